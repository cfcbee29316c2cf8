package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 Create a list of byte values.

 To create a list, use ByteList(), ByteList.share, or ByteList.from. The ByteList constructor is most
 efficient. The ByteList.share and ByteList.from functions use copy operations, which is less efficient.
*/
public class ByteList extends ListBase implements Iterable<Byte>
{
   /** A shared empty list. */
   public static final @NonNull ByteList empty = new ByteList(Integer.MIN_VALUE);

   public ByteList()
      { super(4); }

   public ByteList(int minCapacity)
      { super(minCapacity); }

   public void add(byte item)
      { getUntypedList().add(validate(ByteValue.of(item))); }

   public void addAll(@NonNull ByteList list)
      { getUntypedList().addAll(list.getUntypedList()); }

   public @NonNull ByteList addThis(byte item)
      { add(item); return ByteList.this; }

   /**
    Create a new list containing the elements of this list. This is a shallow copy of all the elements.
    @return A ByteList with the same items.
    */
   public @NonNull ByteList copy()
      { return slice(0); }

   /**
    @return The first item of the list.
    */
   public byte first()
      { return ByteValue.unwrap(getUntypedList().first()); }
   
   /**
    * Get an item of this list.
    * 
    * @param index Must be a valid index (0 <= index && index < size).
    */
   public byte get(int index)
      { return ByteValue.unwrap(getUntypedList().get(index)); }
   
   /**
    Test whether the list includes an item. 
   */
   public boolean includes(byte item)
      { return this.indexOf(item) != -1; }
   
   /**
    Find the index of an item.
    -- Returns -1 if the item is not found.
   */
   public int indexOf(byte item)
      { return indexOf(item,0); }

   /**
    Find the index of an item, searching from start.

   @param item The item to search for.
   @param start The index to start searching from.
   @return The index of the Byte, or -1 if not found.
   */
   public int indexOf(byte item, int start)
      { return getUntypedList().indexOf(ByteValue.of(item),start); }

   public void insertAll(int index, @NonNull ByteList items)
      { getUntypedList().insertAll(index,items.getUntypedList()); }

   /**
    Insert a value into the list, at any position (0 <= index && index <= size).
   */
   public void insertAt(int index, byte item)
      { getUntypedList().insertAt(index,ByteValue.of(item)); }
   
   /**
    Use iterator() to return the elements of the ByteList
    in a loop like:
    for (Byte item: list) System.out.println(item);
   */
   @Override public @NonNull Iterator<Byte> iterator()
      { return this.toGeneric().iterator(); }

   /** 
    @return The final item of the list.
    */
   public byte last()
      { return ByteValue.unwrap(getUntypedList().last()); }
   
   /**
    Find the index of the last occurrence of an item.

   @param item The item to search for.
   @return The index of the Byte, or -1 if not found.
   */
   public int lastIndexOf(byte item)
      { return lastIndexOf(item,Integer.MAX_VALUE); }


   /**
    Find the index of the last occurrence of an item, searching backwards from start.

    @param item The item to search for.
    @param start The index to start searching backwards from.
    @return The index of the Byte, or -1 if not found.
    */
   public int lastIndexOf(byte item, int start)
      { return getUntypedList().lastIndexOf(ByteValue.of(item),start); }

   /**
    Replace an item in the list.

    @param index Must be a valid index (0 <= index && index < size).
    @param item The item to put in the list.
   */
   public void set(int index, byte item)
      { getUntypedList().set(index,ByteValue.of(item)); }

   /** 
    Create a ByteList that shares the elements of source.
    @param source The list whose elements are copied.
    @return A new ByteList.
    */
   public static @NonNull ByteList share(@NonNull ListBase source)
   {
      final UntypedList sourceList = source.getUntypedList();
      final int length = sourceList.length();
      final ByteList list = new ByteList(length);
      boolean idle = true;
      for (int i = 0; i < length; ++i) {
         final Object item = sourceList.get(i);
         if (item instanceof ByteValue)
            list.add(ByteValue.unwrap(item));
         else 
            idle = false;
      }
      list.shareWith(source,!idle);
      return list;
   }
   
   /** 
    * Create a ByteList from a generic list of bytes.
    * 
    * @param values Create a ByteList with the same values as the values parameter.
    * @return A new ByteList.
    */
   public static @NonNull ByteList from(@NonNull List<Byte> values)
   {
      return ByteList.share(new GenericList.OfByte(values).toAnyList());
   }
   
  /**
   Get the only item in the list, and 
   raise an error if the list is not a singleton.
   @return The item in the singleton list values.
   */
   public byte single()
      { return ByteValue.unwrap(getUntypedList().single()); } 

   /**
    Return the elements of the list from start to the end of the list.
    @param start The start index.
    @return The elements from start to the end of the list.
    */
   public @NonNull ByteList slice(int start)
      { return slice(start,Integer.MAX_VALUE); }

   /**
    Return the elements of the list from start up to, but not including, the end index.

    @param start The start index.
    @param end The end index.
    @return The elements from start to end.
    */
   public @NonNull ByteList slice(int start, int end)
   {
      final UntypedList values = getUntypedList();
      start = values.startRange(start);
      end = values.endRange(end);
      ByteList copy = new ByteList(end - start);
      copy.getUntypedList().addRange(values,start,end);
      return copy;
   }
   
   @Override
   public @Nullable ListBase toDynamic()
      { return DataValueList.share(this).withItemType(BasicType.BYTE); }

   /**
    Create a generic list whose items are the elements of the ByteList, by forwarding calls to
    `this` ByteList.
  */
   public @NonNull List<Byte> toGeneric()
      { return new GenericList.OfByte(ByteList.this); }
}
