package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptyMapFromString;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;
import java.util.List;

/**
 * The EntityValueMap collection class contains an unordered set
 * of String-EntityValue Entry pairs.
 * 
 */
public class EntityValueMap extends MapBase
{
   /**
    * Backing store for all entries. Every access goes through getUntyped(), which checks that this
    * field has been set.
    */
   private @NonNull MapFromString _untyped_;

   /**
    * @hide
    */
   public final static @NonNull EntityValueMap empty = new EntityValueMap(Integer.MIN_VALUE);

   /**
    * Constructs an empty EntityValueMap with a default initial capacity.
    * 
    */
   public EntityValueMap()
   {
      // Default initial capacity of 16 slots. The map still grows past this as entries are added.
      this(16);
   }

   /**
    * @hide
    */
   public EntityValueMap(int capacity)
   {
      // Integer.MIN_VALUE is a sentinel capacity that selects an EmptyMapFromString. The shared
      // `empty` instance is built this way. Any other value creates a regular MapFromString sized
      // to that capacity.
      setUntyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
   }

   /**
    * Removes the specified element from the map and returns true if the element was found.
    * 
    * @param key
    * @return
    */
   public boolean delete(@NonNull String key)
   {
      // Returns false, and changes nothing, when the key is absent.
      return getUntyped().deleteWithString(key);
   }

   /**
    * <p>The <b>entries</b> method returns an EntryList containing the key-value pairs of all entries in the map.
    * The returned EntryList has a fixed size and does not reflect any changes made to the map.</p>
    * 
    * <p class="note"><b>Note:</b> Iterating using the <code>entries</code>
    * method is less efficient than using the <code>keys</code> method to iterate over the keys and
    * getting the associated EntityValue using the get method.</p>
    * 
    * @return EntryList of key-value pairs.
    */
   public @NonNull EntryList entries()
   {
      // The list is presized to the current entry count and filled in one pass. It is a snapshot,
      // so later set/delete calls on the map do not affect it.
      EntryList result = new EntryList(getUntyped().size());
      MapIteratorFromString it = getUntyped().iteratorFromString();
      // next() must return true before getKey/getValue are read. The loop ends when next() reports
      // no further entry, so an empty map yields an empty list.
      while (it.next())
      {
         String key = it.getKey();
         // A new Entry object is created for every pair on every call. Stored values are cast to
         // EntityValue here, not when they are set.
         result.add(newEntry(Any_as_data_EntityValue.cast(it.getValue()), key));
      }
      return result;
   }

   /**
    * Returns the EntityValue entry in the map for the specified key or null if the key cannot be found.
    * 
    * @param key
    * @return
    */
   public @Nullable EntityValue get(@NonNull String key)
   {
      // A null result means the key is not present. set only accepts non-null values, so null
      // never stands for a stored value.
      Object untyped = getUntyped().getWithString(key);
      // The cast runs only on non-null results, so a missing key returns null rather than failing
      // in the cast.
      return untyped != null ? Any_as_data_EntityValue.cast(untyped) : null;
   }

   /**
    * @hide
    */
   public @NonNull EntityValue getRequired(@NonNull String key)
   {
      // Unlike get, this never returns null. A missing key is handled by getRequiredWithString
      // instead.
      return Any_as_data_EntityValue.cast(getUntyped().getRequiredWithString(key));
   }

   /**
    * @hide
    */
   @Override
   public @NonNull UntypedMap getUntypedMap()
   {
      return getUntyped();
   }

   /**
    * @hide
    */
   private @NonNull MapFromString getUntyped()
   {
      // isDefined guards against _untyped_ being read before the constructor has assigned it. Its
      // result must be cast back to MapFromString.
      return CheckProperty.isDefined(this, "_untyped", _untyped_);
   }

   /**
    * Returns whether the specified key is present in the map.
    * 
    * @param key
    * @return
    */
   public boolean has(@NonNull String key)
   {
      return getUntyped().hasWithString(key);
   }

   /**
    * The <b>keys</b> method returns a collection containing the string keys of all present entries.
    * While this collection provides efficient readonly access to the key information, any changes
    * made to the map have no effect on the collection!
    * 
    * @return StringList of map keys.
    */
   public @NonNull StringList keys()
   {
      // Presized to size() and filled by copying keys into the new list's backing storage. This is
      // a snapshot that later map changes do not update.
      StringList result = new StringList(size());
      getUntyped().copyKeysTo(result.getUntypedList());
      return result;
   }

   /**
    * Sets a string-EntityValue entry. If the key already exists, its value is replaced with the new value.
    * 
    * @param key
    * @param value
    */
   public void set(@NonNull String key, @NonNull EntityValue value)
   {
      getUntyped().setWithString(key, value);
   }

   /**
    * Same as set, but returns this so calls can be chained.
    */
   public @NonNull EntityValueMap setThis(@NonNull String key, @NonNull EntityValue value)
   {
      getUntyped().setWithString(key, value);
      return this;
   }

   /**
    * @hide
    */
   private void setUntyped(@NonNull MapFromString value)
   {
      _untyped_ = value;
   }

   /**
    * The <b>values</b> method returns an EntityValueList containing the values of all present entries.
    * While the list provides efficient readonly access to ths members, any changes made to the map have no effect on the list.
    * 
    * @return EntityValueList of entity values.
    */
   public @NonNull EntityValueList values()
   {
      // Snapshot of the values, built the same way as keys(). Later map changes are not reflected
      // in it.
      EntityValueList result = new EntityValueList(size());
      getUntyped().copyValuesTo(result.getUntypedList());
      return result;
   }

   /**
    * Builds a detached key/value pair. Changing the returned Entry does not write back into the
    * map.
    */
   private static @NonNull Entry newEntry(@NonNull EntityValue value, @NonNull String key)
   {
      Entry result = new Entry();
      result.setValue(value);
      result.setKey(key);
      return result;
   }

   /**
    * The <b>Entry</b> class contains a key-value pair.
    * 
    */
   public static class Entry
   {
      /**
       * The key defaults to an empty string. value_ has no default, which is why getValue checks
       * it.
       */
      private @NonNull String key_ = "";
      private @NonNull EntityValue value_;

      public @NonNull String getKey()
      {
         return key_;
      }

      public @NonNull EntityValue getValue()
      {
         // Fails through CheckProperty when setValue was never called, instead of returning null.
         return CheckProperty.isDefined(this, "value", value_);
      }

      public void setKey(@NonNull String value)
      {
         key_ = value;
      }

      public void setValue(@NonNull EntityValue value)
      {
         value_ = value;
      }
   }

   /**
    * The <b>EntryList</b> collection class contains an ordered list
    * of EntityValueMap Entry elements.
    * 
    */
   public static class EntryList extends ListBase implements Iterable<Entry>
   {
      /**
       * @hide
       */
      public final static @NonNull EntryList empty = new EntryList(Integer.MIN_VALUE);

      /**
       * Constructs an empty EntryList.
       */
      public EntryList()
      {
         // Default reserved size of 4. Integer.MIN_VALUE is the sentinel used for the shared
         // `empty` list.
         this(4);
      }

      /**
       * @hide
       */
      public EntryList(int reservedSize)
      {
         super(reservedSize);
      }

      /**
       * Appends a new Entry at the end of the EntryList.
       * 
       * @param value
       */
      public void add(@NonNull Entry value)
      {
         // Each element passes through validate() before it is stored.
         getUntypedList().add(validate(value));
      }

      public void addAll(@NonNull EntryList values)
      {
         getUntypedList().addAll(values.getUntypedList());
      }

      public @NonNull EntryList addThis(@NonNull Entry value)
      {
         add(value);
         return this;
      }

      /**
       * Returns a copy of the EntryList. Since an EntryList is
       * mutable, this method is useful for allowing code to alter its contents
       * without destructively altering the passed EntryList instance.
       * 
       * @return A copy of this EntryList.
       */
      public @NonNull EntryList copy()
      {
         // slice(0) covers the whole list, because slice clips its end to the list length.
         return slice(0);
      }

      /**
       * Returns the first element of the EntryList or throws an exception
       * if the EntryList is empty.
       * 
       * @return First element of the EntryList.
       */
      public @NonNull Entry first()
      {
         return Any_as_data_EntityValueMap_Entry.cast(getUntypedList().first());
      }

      /**
       * Constructs and returns a new EntryList from the specified generic list.
       * 
       * @param values The generic list of values.
       * @return A new EntryList instance.
       */
      public static @NonNull EntryList from(@NonNull List<Entry> values)
      {
         // The generic list is converted and then passed to share(). Elements that are not Entry
         // instances are dropped there.
         return share(new GenericList<Entry>(values).toAnyList());
      }

      /**
       * Returns the element of the EntryList at the specified index. The index is a
       * zero-based numeric value, and must be a non-negative integer less than
       * the length of the EntryList.
       * 
       * @param index Element number. Required.
       * @return The element at the specified index.
       */
      public @NonNull Entry get(int index)
      {
         return Any_as_data_EntityValueMap_Entry.cast(getUntypedList().get(index));
      }

      /**
       * Returns whether the EntryList includes the specified element.
       * 
       * @param value The element to find.
       * @return True if the element belongs to the EntryList.
       */
      public boolean includes(@NonNull Entry value)
      {
         return indexOf(value) != -1;
      }

      /**
       * Returns the first index of the element in this EntryList.
       * If the element is not found, -1 is returned.
       * 
       * @param element The element to find.
       * @return -1 or the first index.
       */
      public int indexOf(@NonNull Entry element)
      {
         return indexOf(element, 0);
      }

      /**
       * Returns the first index of the element in the specified range.
       * If the element is not found, -1 is returned.
       * 
       * @param element The element to find.
       * @param start   The start index. If start is invalid it is clipped to range 0..length.
       * @return -1 or the first index.
       */
      public int indexOf(@NonNull Entry element, int start)
      {
         return getUntypedList().indexOf(element, start);
      }

      /**
       * Inserts all elements of the specified EntryList at the specified index.
       * 
       * @param index Index of first inserted element.
       * @param newElements EntryList of elements to insert.
       */
      public void insertAll(int index, @NonNull EntryList newElements)
      {
         getUntypedList().insertAll(index, newElements.getUntypedList());
      }

      /**
       * Inserts a new element at the specified index.
       * 
       * @param index Index where the element should be inserted.
       * @param newElement The element to insert.
       */
      public void insertAt(int index, @NonNull Entry newElement)
      {
         getUntypedList().insertAt(index, newElement);
      }

      @Override
      public @NonNull Iterator<Entry> iterator()
      {
         // Iteration goes through a generic view of this list, wrapped fresh on each call.
         return toGeneric().iterator();
      }

      /**
       * Returns the last element of the EntryList or throws an exception
       * if the EntryList is empty.
       * 
       * @return Last element of the EntryList.
       */
      public @NonNull Entry last()
      {
         return Any_as_data_EntityValueMap_Entry.cast(getUntypedList().last());
      }

      /**
       * Returns the last index of the element in this EntryList.
       * If the element is not found, -1 is returned.
       * 
       * @param element The element to find.
       * @return -1 or the last index.
       */
      public int lastIndexOf(@NonNull Entry element)
      {
         // Integer.MAX_VALUE is clipped to the list length, so the whole list is searched.
         return lastIndexOf(element, Integer.MAX_VALUE);
      }

      /**
       * Returns the last index of the element in the specified range.
       * If the element is not found, -1 is returned.
       * 
       * @param element The element to find.
       * @param end The end index. If end is invalid it is clipped to range 0..length.
       * @return -1 or the last index.
       */
      public int lastIndexOf(@NonNull Entry element, int end)
      {
         return getUntypedList().lastIndexOf(element, end);
      }

      /**
       * Sets the element at the specified index.
       * 
       * @param index Element number. Required.
       * @param value The element to set at the specified index.
       */
      public void set(int index, @NonNull Entry value)
      {
         getUntypedList().set(index, value);
      }

      /**
       * @hide
       */
      public static @NonNull EntryList share(@NonNull ListBase baseList)
      {
         // Builds a typed list from any ListBase. Only Entry elements are copied in, and source
         // order is kept.
         UntypedList untyped = baseList.getUntypedList();
         int length = untyped.length();
         EntryList result = new EntryList(length);
         boolean partialShare = false;
         for (int index = 0; index < length; index++)
         {
            Object value = untyped.get(index);
            if (value instanceof Entry)
               result.add((Entry)value);
            else
               partialShare = true;
         }
         // shareWith is given the partial flag, because the result may hold fewer elements than
         // the base list.
         result.shareWith(baseList, partialShare);
         return result;
      }

      /**
       * Returns the single element of the EntryList or throws an exception
       * if the EntryList is empty, or if it has more than one element.
       * 
       * @return The single element of the EntryList.
       */
      public @NonNull Entry single()
      {
          return Any_as_data_EntityValueMap_Entry.cast(getUntypedList().single());
       }

      /**
       * Constructs a copy of the EntryList that starts at the specified index.
       * This is an convenience method for <code>slice(start, length)</code>.
       * If start is invalid it is clipped to range 0..length.
       * 
       * @param start The start index.
       * @return A new EntryList.
       */
      public @NonNull EntryList slice(int start)
      {
         // Integer.MAX_VALUE as the end is clipped to the list length, so the slice runs to the
         // end.
         return slice(start, Integer.MAX_VALUE);
      }

      /**
       * Constructs a copy of the EntryList that starts at the specified index, and continues
       * until the specified end index minus one. If start or end are invalid they
       * are clipped to range 0..length.
       * 
       * @param start The start index.
       * @param end The end index.
       * @return A new EntryList.
       */
      public @NonNull EntryList slice(int start, int end)
      {
         UntypedList untyped = getUntypedList();
         // Both bounds are clipped to 0..length before use. For example, on a 5-element list,
         // slice(2, 99) becomes start 2 and end 5, giving 3 elements.
         start = untyped.startRange(start);
         end = untyped.endRange(end);
         // The result is presized to exactly the number of elements copied by addRange.
         final EntryList result = new EntryList(end - start);
         result.getUntypedList().addRange(untyped, start, end);
         return result;
      }

      public @NonNull List<Entry> toGeneric()
      {
         // Wraps this list for use with java.util APIs.
         return new GenericList<Entry>(this);
      }
   }

}
