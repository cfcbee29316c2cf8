package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
  * An untyped list.
  *<p>
  * Each element in a list is either of type Null or of type Object,
  * which can in turn have any type like Boolean, Integer, List, etc.
  */
public class UntypedList
{
  /**
   * A negative capacity is clamped to 0, because the ArrayList constructor throws
   * IllegalArgumentException for a negative value.
   */
  public UntypedList(final int capacity)
  {
    final int finalCapacity = IntMath.max(0, capacity);
    _list = new ArrayList<>(finalCapacity);
  }


  /**
    * Append the specified value to the list.
    *
    * @param value - The value to append to the list.
    *   The value may be NULL, of the nullable object type.
    */
  public void add(@Nullable final Object value)
  {
    _list.add(value);
  }


  /**
    * Append all of the values in another list to this one,
    * in the range of indexes starting at 0 (zero) and going up to but not including the length of the other list.
    */
  public void addAll(@NonNull final UntypedList list)
  {
    // Passing this list appends one copy of its current elements, because addRange fixes its end
    // index before the loop starts.
    addRange(list, 0, list.length());
  }


  /**
    * Append the specified number of null elements to the list.
    *
    * @param nulls - The number of null elements to append.
    *   <br>The "length" property of this list is increased by the number of nulls.
    */
  public void addNulls(final int nulls)
  {
    // Zero or a negative count appends nothing.
    for (int i = 0; i < nulls; ++i) {
      add(null);
    }
  }


  /**
    * Append the values in a subrange of another list to this one.
    * <br>Each index value should be within the bounds of the other list.
    * Invalid index values are adjusted.
    *
    * @param list - The list from which the subrange is taken.
    * @param fromIndex - The index of the first element that is included in the subrange.
    * @param toIndex - The index after the last element that is included in the subrange.
    */
  public void addRange(@NonNull final UntypedList list, final int fromIndex, final int toIndex)
  {
    // Find the valid range of indexes.
    final int beginIndex = list.startRange(fromIndex);
    // Example with a source length of 5: fromIndex -2 and toIndex 10 give begin 3 and end 5, so
    // two elements are copied. If begin is not below end, the loop copies nothing.
    final int endIndex = list.endRange(toIndex);

    // Reserve enough space for the subrange.
    reserve(length() + endIndex - beginIndex);

    // Append each element in the subrange to this list.
    for (int i = beginIndex; i < endIndex; ++i) {
      add(list.get(i));
    }
  }


  /**
    * Clear the list.
    * <br>The count will become zero.
    */
  public void clear()
  {
    _list.clear();
  }


  /**
    * Normalize a subrange end index.
    * <br>The normalized value will be a valid end index.
    * Invalid index values are also adjusted to be valid.
    *
    * @param index - The subrange end index.
    *   <br>A negative index value is treated as relative to the end of the list.
    *   This means, for example, that an index of -1 specifies the last element.
    *
    * @return The normalized index value.
    *   <br>The returned index can safely be used in a slice method of this list.
    */
  public int endRange(final int index)
  {
    // Example with length 5: -1 gives 4, -7 is clamped to 0, and 9 is clipped to 5.
    if (index < 0) {
      return IntMath.max(0, length() + index);
    } else {
      return IntMath.min(index, length());
    }
  }


  /**
    * Get the first element in the list.
    *
    * @return The initial element in the list.
    *
    * @exception  EmptyListException  The list must not be empty;
    *   that is, its length must not be zero.
    */
  @Nullable
  public Object first()
  {
    // Checked here so that an empty list raises EmptyListException rather than the
    // ListIndexException from get.
    if (length() == 0) {
      throw EmptyListException.withMessage("first");
    }

    final Object value = get(0);

    return value;
  }


  /**
    * Get the element at the specified index in the list.
    *
    * @param index - The zero-based index of the element to get.
    *
    * @return The element at the index position.
    *   <br>Note that null values may be returned.
    *
    * @exception  ListIndexException  The index must be within range:
    *   The value must be greater than or equal to 0 (zero)
    *   and less than the length of the list.
    */
  @Nullable
  public Object get(final int index)
  {
    final int length = length();

    if ((index < 0) || (index >= length)) {
      throw ListIndexException.withMessage("get: index = " + IntFunction.toString(index) + ", length = " + IntFunction.toString(length));
    }

    return _list.get(index);
  }


  @NonNull
  private Comparer getComparer()
  {
    // The comparer must have been set with use() before sort() is called, even on an empty list.
    return CheckProperty.isDefined(this, "_comparer", _comparer);
  }


  @NonNull
  private Equality getEquality()
  {
    return CheckProperty.isDefined(this, "_equality", _equality);
  }


  /**
    * Find the index of the first occurrence of the specified value in the list.
    *
    * @param value - The value to look for in the list.
    *   The value may be NULL, of the nullable object type.
    *
    * @return  The zero-based index of the first element with the specified value in the list.
    *  If the value could not be found, then -1 (negative one) is returned.
    */
  public int indexOf(@Nullable final Object value)
  {
    return indexOf(value, 0);
  }


  /**
    * Find the index of the first occurrence of the specified value in the list
    * where the index is equal to or greater than the specified starting index.
    *
    * @param value - The value to look for in the list.
    *   The value may be NULL, of the nullable object type.
    * @param fromIndex - The start index of the part of the list to search.
    *   An index value must not be negative.
    *
    * @return  The zero-based index of the first element with the specified value.
    *   <br>The search was started with the element at the starting index and continued to the end of the list.
    *   <br>If the value could not be found, then -1 (negative one) is returned.
    *   <br>Note that if the starting index equals or exceeds the length of the list, then the value will not be found.
    */
  public int indexOf(@Nullable final Object value, final int fromIndex)
  {
    final int length = length();

    // The equality is fetched only when the range is not empty, so a search that is out of range
    // does not need use() first. A negative fromIndex reaches get, which throws
    // ListIndexException.
    if (fromIndex < length) {
      final Equality equality = getEquality();

      for (int i = fromIndex; i < length; ++i) {
        if (equality.equal(value, get(i))) {
          return i;
        }
      }
    }

    return -1;
  }


  /**
    * Insert all of the elements in another list at the specified index into this list.
    *
    * @param index - The zero-based index at which the other list is inserted.
    *   The index may equal the length of the list,
    *   to APPEND the other list at the end of this list.
    * @param list - The other list that is inserted.
    * <br>The elements within the other list will affect the "length" property of this list.
    */
  public void insertAll(final int index, @NonNull final UntypedList list)
  {
    final int listLength = list.length();
    // The result is built in a separate list, so inserting this list into itself reads unchanged
    // elements. addRange normalizes the index: a negative index counts from the end and a large
    // one appends. Example: [a,b,c] with index 1 and [x,y] gives [a,x,y,b,c].
    final UntypedList result = new UntypedList(length() + listLength);

    // Append the initial part of this list.
    result.addRange(this, 0, index);

    // Insert the entire other list.
    result.addAll(list);

    // Append the final part of this list.
    result.addRange(this, index, length());

    // Only the backing list is replaced; the comparer and equality set by use() are kept.
    _list = result._list;
  }


  /**
    * Insert the specified value at the specified index position in the list.
    *
    * @param index - The zero-based index at which the specified value is inserted.
    *   An index must not be negative.
    *   The index must not exceed the length of the list.
    * @param value - The value to insert into the list.
    *   The value may be NULL, of the nullable object type.
    *   <br>The "length" property of this list is increased by 1 (one).
    */
  public void insertAt(final int index, @Nullable final Object value)
  {
    // There is no range check here, so an invalid index raises the IndexOutOfBoundsException of
    // ArrayList.add rather than ListIndexException.
    _list.add(index, value);
  }


  /**
    * Test if the list is empty.
    *
    * @return True if the length of the list is zero; otherwise false.
    */
  public boolean isEmpty()
  {
    return length() == 0;
  }


  /**
    * Get the last element in the list.
    *
    * @return The final element in the list.
    *   <br>Note that this value may be null.
    *
    * @exception EmptyListException  The list must not be empty;
    *   that is, its length must not be zero.
    */
  @Nullable
  public Object last()
  {
    final int lastIndex = length() - 1;

    if (lastIndex < 0) {
      throw EmptyListException.withMessage("last");
    }

    final Object value = get(lastIndex);

    return value;
  }


  /**
    * Find the index of the last occurrence of the specified value in the list.
    *
    * @param value - The value to look for in the list.
    *   The value may be NULL, of the nullable object type.
    *
    * @return The zero-based index of the last element with the specified value in the list.
    *   <br>If the value could not be found, then -1 (negative one) is returned.
    */
  public int lastIndexOf(@Nullable final Object value)
  {
    // Integer.MAX_VALUE is clipped to the length, so the search begins at the last element.
    return lastIndexOf(value, Integer.MAX_VALUE);
  }


  /**
     * Find the index of the last occurrence of the specified value in the list
     * where the index is less than the specified index.
     *
     * @param value - The value to look for in the list.
     *   The value may be NULL, of the nullable object type.
     * @param fromIndex - The index after the part of the list to search.
     *   <br>A negative value is allowed.
     *   The "fromIndex" value will be clipped to the length of the list.
     *
     * @return The zero-based index of the last element with the specified value.
     *   <br>The search started with the element before the given index and proceeded to the beginning of the list.
     *   <br>If the value could not be found, then -1 (negative one) is returned.
     */
  public int lastIndexOf(@Nullable final Object value, final int fromIndex)
  {
    // Example with length 5: fromIndex 3 searches indexes 2 to 0. A fromIndex of 0 or less gives
    // -1, so nothing is searched and no equality is needed.
    final int maxIndex = IntMath.min(fromIndex, length()) - 1;

    if (maxIndex >= 0) {
      final Equality equality = getEquality();

      for (int i = maxIndex; i >= 0; --i) {
        if (equality.equal(value, get(i))) {
          return i;
        }
      }
    }

    return -1;
  }


  /**
     * Get the number of elements in the list.
     *
     * @return  The number of elements in the list.
     */
  public int length()
  {
    return _list.size();
  }


  // Merge the sorted subranges [fromIndex, toIndex - 1] and [toIndex, lastIndex] through the temporary list.
  private void merge(@NonNull final UntypedList tempList, final int fromIndex, final int toIndex, final int lastIndex, @NonNull final Comparer comparer)
  {
    // Both bounds are inclusive. Ties take the left element (<= 0), so equal elements keep their
    // order and the sort is stable.
    int leftIndex = fromIndex;
    int tempIndex = fromIndex;
    final int fromToIndex = toIndex - 1;
    int toLastIndex = toIndex;
    final int count = lastIndex - fromIndex + 1;

    // Put the smaller element of both subranges into the temporary list.
    while ((leftIndex <= fromToIndex) && (toLastIndex <= lastIndex)) {
      final Object value1 = get(leftIndex);
      final Object value2 = get(toLastIndex);

      if (comparer.compare(value1, value2) <= 0) {
        tempList.set(tempIndex, value1);
        ++leftIndex;
      } else {
        tempList.set(tempIndex, value2);
        ++toLastIndex;
      }

      ++tempIndex;
    }

    // Copy the remaining elements of the first subrange into the temporary list.
    while (leftIndex <= fromToIndex) {
      tempList.set(tempIndex, get(leftIndex));
      ++tempIndex;
      ++leftIndex;
    }

    // Copy the remaining elements of the second subrange into the temporary list.
    while (toLastIndex <= lastIndex) {
      tempList.set(tempIndex, get(toLastIndex));
      ++tempIndex;
      ++toLastIndex;
    }

    // Copy the merged elements back into this list.
    int arrLastIndex = lastIndex;

    // Writes back exactly count = lastIndex - fromIndex + 1 positions; for example, fromIndex 2
    // and lastIndex 6 copy 5 elements. The temporary list must be as long as this list, because
    // set checks bounds.
    for (int counter = 0; counter < count; ++counter) {
      set(arrLastIndex, tempList.get(arrLastIndex));
      --arrLastIndex;
    }
  }


  /**
   * toIndex is inclusive. A range of two is settled with one comparison and swapped only when
   * strictly greater, which keeps the sort stable.
   */
  private void mergeSort(@NonNull final UntypedList tempList, final int fromIndex, final int toIndex, @NonNull final Comparer comparer)
  {
    final int size = toIndex - fromIndex + 1;

    if (size <= 1) {
      return;
    }

    if (size == 2) {
      final Object value1 = get(fromIndex);
      final Object value2 = get(toIndex);

      if (comparer.compare(value1, value2) > 0) {
        set(fromIndex, value2);
        set(toIndex, value1);
      }

      return;
    }

    // Example: fromIndex 0 and toIndex 4 give center 2, with halves [0,2] and [3,4].
    final int center = (fromIndex + toIndex) / 2;
    final int secondFromIndex = center + 1;

    mergeSort(tempList, fromIndex, center, comparer);
    mergeSort(tempList, secondFromIndex, toIndex, comparer);

    final Object leftValue = get(center);
    final Object rightValue = get(secondFromIndex);
    final int cmpValue = comparer.compare(leftValue, rightValue);

    /*
      The two sorted halves only need merging if the last element of the first half
      is greater than the first element of the second half.
    */
    if (cmpValue > 0) {
      merge(tempList, fromIndex, secondFromIndex, toIndex, comparer);
    }
  }


  /**
    * Delete and return the last element in the list.
    *
    * @return  The final element in the list.
    *   <br>Note that this value may be null.
    *
    * @exception EmptyListException  The list must not be empty;
    *   that is, its length must not be zero.
    */
  @Nullable
  public Object pop()
  {
    int lastIndex = length();

    if (lastIndex == 0) {
      throw EmptyListException.withMessage("pop");
    }

    --lastIndex;

    final Object value = get(lastIndex);

    // Read before removal, because removeAt does not return the element.
    removeAt(lastIndex);

    return value;
  }


  /**
    * Append the specified value to the list.
    *
    * @param value - The value to append to the list.
    *   The value may be null.
    *
    * @return The new length of the list.
    */
  public int push(@Nullable final Object value)
  {
    add(value);
    // Returns the length after the append; for example, pushing onto an empty list returns 1.
    return length();
  }


  /**
    * Remove the element at the specified index position in the list.
    *
    * @param index - The zero-based index of the element to delete.
    *   An index must not be negative.
    *   The index must not exceed the length of the list minus 1 (one).
    *   <br>The "length" property of this list is reduced by 1 (one).
    */
  public void removeAt(final int index)
  {
    final int length = length();

    if ((index < 0) || (index >= length)) {
      throw ListIndexException.withMessage("removeAt: index = " + IntFunction.toString(index) + ", length = " + IntFunction.toString(length));
    }

    // index is a primitive int, so ArrayList.remove(int) removes by position, not by value.
    _list.remove(index);
  }


  /**
    * Remove the first element from the list.
    *
    * @exception ListIndexException  The list must not be empty;
    *   that is, its length must not be zero.
    *
    * @postcondition length = length@pre - 1
    */
  public void removeFirst()
  {
    removeAt(0);
  }


  /**
    * Remove the last element from the list.
    *
    * @exception ListIndexException  The list must not be empty;
    *   that is, its length must not be zero.
    *
    * @postcondition length == length@pre - 1
    */
  public void removeLast()
  {
    // On an empty list the index is -1, which makes removeAt throw ListIndexException.
    removeAt(length() - 1);
  }


  /**
    * Remove a subrange of elements from the list.
    * <br>Each index value should be within the bounds of the list.
    * Invalid index values are adjusted.
    *
    * @param fromIndex - The index of the first element that is included in the subrange.
    * @param toIndex - The index after the last element that is included in the subrange.
    */
  public void removeRange(final int fromIndex, final int toIndex)
  {
    final int beginIndex = startRange(fromIndex);
    final int endIndex = endRange(toIndex);

    // The guard matters because subList throws when begin exceeds end, which happens when the
    // normalized indexes are reversed.
    if (beginIndex < endIndex) {
      _list.subList(beginIndex, endIndex).clear();
    }
  }


  /**
    * Reserve space in the list for a specified number of elements.
    *
    * @param lengthNeeded - The number of elements that are needed in the list.
    */
  public void reserve(final int lengthNeeded)
  {
    // The length stays the same; a value at or below the current capacity has no effect.
    _list.ensureCapacity(lengthNeeded);
  }


  /**
    * Reverse the order of the list.
    */
  public void reverse()
  {
    int length = length();
    // With an odd length the middle element stays in place; length 5 swaps (0,4) and (1,3).
    final int halfLength = length / 2;

    for (int i = 0; i < halfLength; ++i) {
      final int index2 = --length;
      final Object value1 = get(i);
      final Object value2 = get(index2);

      set(i, value2);
      set(index2, value1);
    }
  }


  /**
    * Assign a value to the element at the specified index position in the list.
    *
    * @param index - The zero-based index of the element to change.
    *   An index must not be negative.
    *   The index value must be less than the length of the list.
    * @param value - The value to assign to the element.
    *   The value may be NULL, of the nullable object type.
    */
  public void set(final int index, @Nullable final Object value)
  {
    final int length = length();

    if ((index < 0) || (index >= length)) {
      throw ListIndexException.withMessage("set: index = " + IntFunction.toString(index) + ", length = " + IntFunction.toString(length));
    }

    _list.ensureCapacity(index + 1);
    _list.set(index, value);
  }


  private void setComparer(@NonNull final Comparer comparer)
  {
    _comparer = comparer;
  }


  private void setEquality(@NonNull final Equality equality)
  {
    _equality = equality;
  }


  /**
    * Delete and return the first element in the list.
    *
    * @return The initial element in the list.
    *   <br>Note that this value may be null.
    *
    * @exception  EmptyListException  The list must not be empty;
    *   that is, its length must not be zero.
    */
  @Nullable
  public Object shift()
  {
    // removeAt(0) shifts every remaining element down by one.
    if (length() == 0) {
      throw EmptyListException.withMessage("shift");
    }

    final Object value = get(0);

    removeAt(0);

    return value;
  }


  /**
    * Validate a list and return a single element.
    *
    * @return The single element in the list.
    *
    * @exception  NotUniqueException  The list must contain exactly 1 element;
    *   that is, its length must be one.
    */
  @Nullable
  public Object single()
  {
    final int length = length();

    // Both an empty list and one with several elements raise NotUniqueException, not
    // EmptyListException.
    if (length != 1) {
      throw NotUniqueException.withMessage("single: found " + IntFunction.toString(length) + " items");
    }

    final Object value = first();

    return value;
  }


  /**
    * Get a list containing a subrange of elements in this list.
    * <br>Invalid index values are adjusted.
    *
    * @param fromIndex - The index of the first element that is included in the subrange.
    *   <br>A negative index value is treated as relative to the end of the list.
    * @param toIndex - The index after the last element that is included in the subrange.
    *   <br>A negative index value is treated as relative to the end of the list.
    *
    * @return A new list containing a copy of the subrange of elements in this list.
    */
  @NonNull
  public UntypedList slice(final int fromIndex, final int toIndex)
  {
    // Find the valid range of indexes.
    final int beginIndex = startRange(fromIndex);
    // Example with length 5: slice(-3, -1) gives indexes 2 and 3. When begin is not below end, the
    // negative capacity is clamped to 0 and an empty list is returned.
    final int endIndex = endRange(toIndex);

    // Reserve enough space for the subrange.
    final UntypedList result = new UntypedList(endIndex - beginIndex);

    // Append each element in the subrange to the new list.
    result.addRange(this, beginIndex, endIndex);

    return result;
  }


  /**
    * Sort the list using its comparer.
    */
  public void sort()
  {
    sortWith(getComparer());
  }


  /**
     * Sort items of this list using a user-defined comparer object
     *
     * @param comparer - The comparer.
     *
     */
  public void sortWith(@NonNull final Comparer comparer)
  {
    final int length = length();
    // One scratch list serves every recursion level. It is filled with nulls so that the set calls
    // in merge stay within bounds.
    final UntypedList tempList = new UntypedList(length);

    tempList.addNulls(length);

    // The end index is inclusive; an empty list passes -1, which gives size 0 and returns at once.
    mergeSort(tempList, 0, length - 1, comparer);
  }


  /**
    * Normalize a subrange start index.
    * <br>The normalized value will be a valid start index.
    * Invalid index values are also adjusted to be valid.
    *
    * @param fromIndex - The subrange start index.
    *   <br>A negative index value is treated as relative to the end of the list.
    *   This means, for example, that an index of -1 specifies the last element.
    *
    * @return The normalized index value.
    *   <br>The returned index can safely be used in a slice method of this list.
    */
  public int startRange(final int fromIndex)
  {
    // Example with length 5: -2 gives 3, -9 is clamped to 0, and 8 is clipped to 5.
    if (fromIndex < 0) {
      return IntMath.max(0, length() + fromIndex);
    } else {
      return IntMath.min(fromIndex, length());
    }
  }


  /**
    * Represent the list in JSON format.
    *
    * @return The list in JSON format.
    */
  @NonNull
  public String toString()
  {
    // Produces a JSON array whose items are separated by commas without spaces; each item is
    // rendered by NullableObject.toJSON.
    final CharBuffer string = new CharBuffer();
    string.add('[');

    final int length = length();
    for (int i = 0; i < length; ++i) {
      if (i != 0) {
        string.add(',');
      }

      final Object item = get(i);

      final String jsonItem = NullableObject.toJSON(item);

      string.append(jsonItem);
    }

    string.add(']');

    return string.toString();
  }


  /**
   * This is the only way to set the comparer and equality that sort, indexOf and lastIndexOf rely
   * on.
   */
  public void use(@NonNull final Comparer comparer, @NonNull final Equality equality)
  {
    setComparer(comparer);
    setEquality(equality);
  }


  public boolean isMutable()
  {
    return true;
  }


  /**
   * Stays unset until use() is called, and is read only through getComparer.
   */
  @NonNull
  private Comparer _comparer;

  @NonNull
  private Equality _equality;

  /**
   * Not final, because insertAll replaces it.
   */
  private ArrayList<Object> _list;
}
