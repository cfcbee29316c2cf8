package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * The EnumTypeList collection class contains an ordered list
 * of EnumType elements.
 * 
 */
public class EnumTypeList extends ListBase implements Iterable<EnumType>
{
   /**
    * @hide
    */
   public final static @NonNull EnumTypeList empty = new EnumTypeList(Integer.MIN_VALUE);

   /**
    * Constructs an empty EnumTypeList.
    */
   public EnumTypeList()
   {
      // Default reserved size of 4. Integer.MIN_VALUE is the sentinel used for the shared `empty`
      // list.
      this(4);
   }

   /**
    * @hide
    */
   public EnumTypeList(int reservedSize)
   {
      super(reservedSize);
   }

   /**
    * Appends a new EnumType at the end of the EnumTypeList.
    * 
    * @param value
    */
   public void add(@NonNull EnumType value)
   {
      // Each element passes through validate() before it is stored.
      getUntypedList().add(validate(value));
   }

   public void addAll(@NonNull EnumTypeList values)
   {
      getUntypedList().addAll(values.getUntypedList());
   }

   public @NonNull EnumTypeList addThis(@NonNull EnumType value)
   {
      add(value);
      return this;
   }

   /**
    * Returns a copy of the EnumTypeList. Since an EnumTypeList is
    * mutable, this method is useful for allowing code to alter its contents
    * without destructively altering the passed EnumTypeList instance.
    * 
    * @return A copy of this EnumTypeList.
    */
   public @NonNull EnumTypeList copy()
   {
      // slice(0) covers the whole list, because slice clips its end to the list length.
      return slice(0);
   }

   /**
    * Returns the first element of the EnumTypeList or throws an exception
    * if the EnumTypeList is empty.
    * 
    * @return First element of the EnumTypeList.
    */
   public @NonNull EnumType first()
   {
      return Any_as_data_EnumType.cast(getUntypedList().first());
   }

   /**
    * Constructs and returns a new EnumTypeList from the specified generic list.
    * 
    * @param values The generic list of values.
    * @return A new EnumTypeList instance.
    */
   public static @NonNull EnumTypeList from(@NonNull List<EnumType> values)
   {
      // The generic list is converted and passed through share(). Elements that are not EnumType
      // instances are dropped there.
      return share(new GenericList<EnumType>(values).toAnyList());
   }

   /**
    * Returns the element of the EnumTypeList at the specified index. The index is a
    * zero-based numeric value, and must be a non-negative integer less than
    * the length of the EnumTypeList.
    * 
    * @param index Element number. Required.
    * @return The element at the specified index.
    */
   public @NonNull EnumType get(int index)
   {
      return Any_as_data_EnumType.cast(getUntypedList().get(index));
   }

   @Override
   public @NonNull Comparer getComparer()
   {
      // Sorting compares getName(), which for EnumType is the qualified name.
      return SortByName.singleton;
   }

   /**
    * Returns whether the EnumTypeList includes the specified element.
    * 
    * @param value The element to find.
    * @return True if the element belongs to the EnumTypeList.
    */
   public boolean includes(@NonNull EnumType value)
   {
      return indexOf(value) != -1;
   }

   /**
    * Returns the first index of the element in this EnumTypeList.
    * If the element is not found, -1 is returned.
    * 
    * @param element The element to find.
    * @return -1 or the first index.
    */
   public int indexOf(@NonNull EnumType element)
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
   public int indexOf(@NonNull EnumType element, int start)
   {
      return getUntypedList().indexOf(element, start);
   }

   /**
    * Inserts all elements of the specified EnumTypeList at the specified index.
    * 
    * @param index Index of first inserted element.
    * @param newElements EnumTypeList of elements to insert.
    */
   public void insertAll(int index, @NonNull EnumTypeList newElements)
   {
      getUntypedList().insertAll(index, newElements.getUntypedList());
   }

   /**
    * Inserts a new element at the specified index.
    * 
    * @param index Index where the element should be inserted.
    * @param newElement The element to insert.
    */
   public void insertAt(int index, @NonNull EnumType newElement)
   {
      getUntypedList().insertAt(index, newElement);
   }

   @Override
   public @NonNull Iterator<EnumType> iterator()
   {
      return toGeneric().iterator();
   }

   /**
    * Returns the last element of the EnumTypeList or throws an exception
    * if the EnumTypeList is empty.
    * 
    * @return Last element of the EnumTypeList.
    */
   public @NonNull EnumType last()
   {
      return Any_as_data_EnumType.cast(getUntypedList().last());
   }

   /**
    * Returns the last index of the element in this EnumTypeList.
    * If the element is not found, -1 is returned.
    * 
    * @param element The element to find.
    * @return -1 or the last index.
    */
   public int lastIndexOf(@NonNull EnumType element)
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
   public int lastIndexOf(@NonNull EnumType element, int end)
   {
      return getUntypedList().lastIndexOf(element, end);
   }

   /**
    * Sets the element at the specified index.
    * 
    * @param index Element number. Required.
    * @param value The element to set at the specified index.
    */
   public void set(int index, @NonNull EnumType value)
   {
      getUntypedList().set(index, value);
   }

   /**
    * @hide
    */
   public static @NonNull EnumTypeList share(@NonNull ListBase baseList)
   {
      // Builds a typed list from any ListBase. Only EnumType elements are copied in, and source
      // order is kept.
      UntypedList untyped = baseList.getUntypedList();
      int length = untyped.length();
      EnumTypeList result = new EnumTypeList(length);
      boolean partialShare = false;
      for (int index = 0; index < length; index++)
      {
         Object value = untyped.get(index);
         if (value instanceof EnumType)
            result.add((EnumType)value);
         else
            partialShare = true;
      }
      // shareWith is given the partial flag, because the result may hold fewer elements than the
      // base list.
      result.shareWith(baseList, partialShare);
      return result;
   }

   /**
    * Returns the single element of the EnumTypeList or throws an exception
    * if the EnumTypeList is empty, or if it has more than one element.
    * 
    * @return The single element of the EnumTypeList.
    */
   public @NonNull EnumType single()
   {
       return Any_as_data_EnumType.cast(getUntypedList().single());
    }

   /**
    * Constructs a copy of the EnumTypeList that starts at the specified index.
    * This is an convenience method for <code>slice(start, length)</code>.
    * If start is invalid it is clipped to range 0..length.
    * 
    * @param start The start index.
    * @return A new EnumTypeList.
    */
   public @NonNull EnumTypeList slice(int start)
   {
      // Integer.MAX_VALUE as the end is clipped to the list length, so the slice runs to the end.
      return slice(start, Integer.MAX_VALUE);
   }

   /**
    * Constructs a copy of the EnumTypeList that starts at the specified index, and continues
    * until the specified end index minus one. If start or end are invalid they
    * are clipped to range 0..length.
    * 
    * @param start The start index.
    * @param end The end index.
    * @return A new EnumTypeList.
    */
   public @NonNull EnumTypeList slice(int start, int end)
   {
      UntypedList untyped = getUntypedList();
      // Both bounds are clipped to 0..length before use. For example, on a 4-element list,
      // slice(-3, 2) becomes start 0 and end 2, giving 2 elements.
      start = untyped.startRange(start);
      end = untyped.endRange(end);
      // The result is presized to exactly the number of elements copied by addRange.
      final EnumTypeList result = new EnumTypeList(end - start);
      result.getUntypedList().addRange(untyped, start, end);
      return result;
   }

   public @NonNull List<EnumType> toGeneric()
   {
      return new GenericList<EnumType>(this);
   }

   /**
    * One shared instance is used as the comparer for every EnumTypeList.
    */
   static class SortByName extends Comparer
   {
      public final static @NonNull SortByName singleton = new SortByName();

      @Override
      public int compare(@Nullable Object left, @Nullable Object right)
      {
         // Both arguments are cast to EnumType, so this comparer is only meant for lists of
         // EnumType.
         EnumType l = Any_as_data_EnumType.cast(left);
         EnumType r = Any_as_data_EnumType.cast(right);
         // Compares qualified names through StringFunction.compareTo.
         return StringFunction.compareTo(l.getName(), r.getName());
      }
   }

}
