package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 Create a list of boolean values.

 To create a list, use BooleanList(), BooleanList.share, or BooleanList.from. The BooleanList constructor is most
 efficient. The BooleanList.share and BooleanList.from functions use copy operations, which is less efficient.
*/
public class BooleanList extends ListBase implements Iterable<Boolean>
{
   /** A shared empty list. */
   public static final @NonNull BooleanList empty = new BooleanList(Integer.MIN_VALUE);

   /**
    * The default capacity of 4 only presizes storage; the list starts empty.
    */
   public BooleanList()
      { super(4); }

   /**
    * The capacity is handed to ListBase; slice and share size new lists exactly with it.
    */
   public BooleanList(int minCapacity)
      { super(minCapacity); }

   /**
    * Only add passes the item through validate; insertAt and set store BooleanValue.of(item)
    * directly.
    */
   public void add(boolean item)
      { getUntypedList().add(validate(BooleanValue.of(item))); }

   /**
    * The other list's untyped items are appended as they are, without re-wrapping.
    */
   public void addAll(@NonNull BooleanList list)
      { getUntypedList().addAll(list.getUntypedList()); }

   /**
    * Returns this list, so calls can be chained.
    */
   public @NonNull BooleanList addThis(boolean item)
      { add(item); return BooleanList.this; }

   /**
    Create a new list containing the elements of this list. This is a shallow copy of all the elements.
    @return A BooleanList with the same items.
    */
   public @NonNull BooleanList copy()
      { return slice(0); }

   /**
    @return The first item of the list.
    */
   public boolean first()
      { return BooleanValue.unwrap(getUntypedList().first()); }
   
   /**
    * Get an item of this list.
    * 
    * @param index Must be a valid index (0 <= index && index < size).
    */
   public boolean get(int index)
      { return BooleanValue.unwrap(getUntypedList().get(index)); }
   
   /**
    Test whether the list includes an item. 
   */
   public boolean includes(boolean item)
      { return this.indexOf(item) != -1; }
   
   /**
    Find the index of an item.
    -- Returns -1 if the item is not found.
   */
   public int indexOf(boolean item)
      { return indexOf(item,0); }

   /**
    Find the index of an item, searching from start.

   @param item The item to search for.
   @param start The index to start searching from.
   @return The index of the boolean, or -1 if not found.
   */
   public int indexOf(boolean item, int start)
      { return getUntypedList().indexOf(BooleanValue.of(item),start); }

   /**
    * The items of the other list are inserted before index, and their order is kept.
    */
   public void insertAll(int index, @NonNull BooleanList items)
      { getUntypedList().insertAll(index,items.getUntypedList()); }

   /**
    Insert a value into the list, at any position (0 <= index && index <= size).
   */
   public void insertAt(int index, boolean item)
      { getUntypedList().insertAt(index,BooleanValue.of(item)); }
   
   /**
    Use iterator() to return the elements of the BooleanList
    in a loop like:
    for (Boolean item: list) System.out.println(item);
   */
   @Override public @NonNull Iterator<Boolean> iterator()
      { return this.toGeneric().iterator(); }

   /** 
    @return The final item of the list.
    */
   public boolean last()
      { return BooleanValue.unwrap(getUntypedList().last()); }
   
   /**
    Find the index of the last occurrence of an item.

   @param item The item to search for.
   @return The index of the Boolean, or -1 if not found.
   */
   public int lastIndexOf(boolean item)
      { return lastIndexOf(item,Integer.MAX_VALUE); }


   /**
    Find the index of the last occurrence of an item, searching backwards from start.

    @param item The item to search for.
    @param start The index to start searching backwards from.
    @return The index of the Boolean, or -1 if not found.
    */
   public int lastIndexOf(boolean item, int start)
      { return getUntypedList().lastIndexOf(BooleanValue.of(item),start); }

   /**
    Replace an item in the list.

    @param index Must be a valid index (0 <= index && index < size).
    @param item The item to put in the list.
   */
   public void set(int index, boolean item)
      { getUntypedList().set(index,BooleanValue.of(item)); }

   /** 
    Create a BooleanList that shares the elements of source.
    @param source The list whose elements are copied.
    @return A new BooleanList.
    */
   public static @NonNull BooleanList share(@NonNull ListBase source)
   {
      final UntypedList sourceList = source.getUntypedList();
      final int length = sourceList.length();
      // Presized to the source length, which is the most items this loop can add.
      final BooleanList list = new BooleanList(length);
      // idle stays true only while every source item is a BooleanValue; items of any other type
      // are skipped, not converted.
      boolean idle = true;
      for (int i = 0; i < length; ++i) {
         final Object item = sourceList.get(i);
         if (item instanceof BooleanValue)
            list.add(BooleanValue.unwrap(item));
         else 
            idle = false;
      }
      // The second argument is true when at least one source item was skipped.
      list.shareWith(source,!idle);
      return list;
   }
   
   /** 
    * Create a BooleanList from a generic list of booleans.
    * 
    * @param values Create a BooleanList with the same values as the values parameter.
    * @return A new BooleanList.
    */
   public static @NonNull BooleanList from(@NonNull List<Boolean> values)
   {
      // Goes through share, so converted items that are not BooleanValue are dropped rather than
      // causing a failure.
      return BooleanList.share(new GenericList.OfBoolean(values).toAnyList());
   }
   
  /**
   Get the only item in the list, and 
   raise an error if the list is not a singleton.
   @return The item in the singleton list values.
   */
   public boolean single()
      { return BooleanValue.unwrap(getUntypedList().single()); } 

   /**
    Return the elements of the list from start to the end of the list.
    @param start The start index.
    @return The elements from start to the end of the list.
    */
   public @NonNull BooleanList slice(int start)
      { return slice(start,Integer.MAX_VALUE); }

   /**
    Return the elements of the list from start up to, but not including, the end index.

    @param start The start index.
    @param end The end index.
    @return The elements from start to end.
    */
   public @NonNull BooleanList slice(int start, int end)
   {
      // start and end are normalized by the untyped list before the copy is sized.
      final UntypedList values = getUntypedList();
      start = values.startRange(start);
      // slice(start) passes Integer.MAX_VALUE as end, so endRange has to bring it within the list
      // length.
      end = values.endRange(end);
      // end - start is the exact count copied by addRange.
      BooleanList copy = new BooleanList(end - start);
      copy.getUntypedList().addRange(values,start,end);
      return copy;
   }
   
   /**
    * The result is a DataValueList over this list, tagged with BOOLEAN as its item type.
    */
   @Override
   public @Nullable ListBase toDynamic()
      { return DataValueList.share(this).withItemType(BasicType.BOOLEAN); }

   /**
    Create a generic list whose items are the elements of the BooleanList, by forwarding calls to
    `this` BooleanList.
  */
   public @NonNull List<Boolean> toGeneric()
      { return new GenericList.OfBoolean(BooleanList.this); }
}
