/*
 * Keeps ErrorResponse objects in order on top of ListBase's untyped list, casting each element
 * back with Any_as_data_ErrorResponse when it is read. Lists can be built directly, copied or
 * sliced into new lists, or made from a Java List or another ListBase through share, which keeps
 * only ErrorResponse items and records whether any were dropped. It is also the type of
 * ErrorResponse's details field, so nested errors are held here.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ErrorResponseList extends ListBase implements Iterable<ErrorResponse> {
  /**
   * add is the only insert that calls validate; addAll, insertAt, insertAll and set give elements
   * to the untyped list directly.
   */
  public void add(@NonNull @NotNull ErrorResponse element) {
    getUntypedList().add(validate(element));
  }

  public void addAll(@NonNull @NotNull ErrorResponseList otherList) {
    getUntypedList().addAll(otherList.getUntypedList());
  }

  @NonNull @NotNull
  public ErrorResponseList addThis(@NonNull @NotNull ErrorResponse element) {
    add(element);
    return this;
  }

  @NonNull @NotNull
  public ErrorResponseList copy() {
    // slice(0) runs to Integer.MAX_VALUE, so the copy is a new list spanning the whole normalized
    // range.
    return slice(0);
  }

  @NonNull @NotNull
  public ErrorResponse first() {
    return Any_as_data_ErrorResponse.cast(getUntypedList().first());
  }

  @NonNull @NotNull
  public static ErrorResponseList from(@NonNull @NotNull List<ErrorResponse> items) {
    // The Java list is wrapped in a GenericList and turned into an any-list, then share filters
    // it, so only ErrorResponse items end up in the result.
    return share(new GenericList<>(items).toAnyList());
  }

  @NonNull @NotNull
  public ErrorResponse get(int index) {
    return Any_as_data_ErrorResponse.cast(getUntypedList().get(index));
  }

  public boolean includes(@NonNull @NotNull ErrorResponse searchElement) {
    // Present means indexOf, searching from index 0, returned anything but -1.
    return indexOf(searchElement) != -1;
  }

  public int indexOf(@NonNull @NotNull ErrorResponse searchElement) {
    return indexOf(searchElement, 0);
  }

  public int indexOf(@NonNull @NotNull ErrorResponse searchElement, int fromIndex) {
    return getUntypedList().indexOf(searchElement, fromIndex);
  }

  public void insertAll(int index, @NonNull @NotNull ErrorResponseList newItems) {
    getUntypedList().insertAll(index, newItems.getUntypedList());
  }

  public void insertAt(int index, @NonNull @NotNull ErrorResponse element) {
    getUntypedList().insertAt(index, element);
  }

  @Override
  @NonNull @NotNull
  public Iterator<ErrorResponse> iterator() {
    // Iterates through a new GenericList view built on each call.
    return toGeneric().iterator();
  }

  @NonNull @NotNull
  public ErrorResponse last() {
    return Any_as_data_ErrorResponse.cast(getUntypedList().last());
  }

  public int lastIndexOf(@NonNull @NotNull ErrorResponse searchElement) {
    return lastIndexOf(searchElement, Integer.MAX_VALUE);
  }

  public int lastIndexOf(@NonNull @NotNull ErrorResponse searchElement, int fromIndex) {
    return getUntypedList().lastIndexOf(searchElement, fromIndex);
  }

  public void set(int index, @NonNull @NotNull ErrorResponse element) {
    getUntypedList().set(index, element);
  }

  @NonNull @NotNull
  public static ErrorResponseList share(@NonNull @NotNull ListBase foreign) {
    @NonNull @NotNull final UntypedList foreignUntyped = foreign.getUntypedList();
    final int len = foreignUntyped.length();
    @NonNull @NotNull final ErrorResponseList outList = new ErrorResponseList(len);

    boolean foreignItems = false;
    // Keeps ErrorResponse items in their order and skips the rest; a foreign list [r1, 7, r2]
    // gives [r1, r2] with foreignItems set to true.
    for (int i = 0; i < len; ++i) {
      final Object item = foreignUntyped.get(i);
      if (item instanceof ErrorResponse) {
        outList.add((ErrorResponse)item);
      } else {
        foreignItems = true;
      }
    }

    // shareWith is called after copying and is told whether any item was skipped.
    outList.shareWith(foreign, foreignItems);
    return outList;
  }

  @NonNull @NotNull
  public ErrorResponse single() {
    return Any_as_data_ErrorResponse.cast(getUntypedList().single());
  }

  @NonNull @NotNull
  public ErrorResponseList slice(int begin) {
    return slice(begin, Integer.MAX_VALUE);
  }

  @NonNull @NotNull
  public ErrorResponseList slice(int begin, int end) {
    final UntypedList currentUntyped = getUntypedList();
    // startRange and endRange normalize the bounds first, so the capacity end - begin uses the
    // normalized values, e.g. 2 and 5 give capacity 3.
    begin = currentUntyped.startRange(begin);
    end = currentUntyped.endRange(end);
    @NonNull @NotNull final ErrorResponseList result = new ErrorResponseList(end - begin);
    result.getUntypedList().addRange(currentUntyped, begin, end);
    return result;
  }

  @NonNull @NotNull
  public List<ErrorResponse> toGeneric() {
    return new GenericList<>(this);
  }

  public ErrorResponseList() {
    // Default capacity 4, as in the other typed lists.
    this(4);
  }

  public ErrorResponseList(int capacity) {
    super(capacity);
  }

  /**
   * Built with the Integer.MIN_VALUE sentinel passed to the ListBase constructor, the same value
   * EnumValueMap uses for its empty instance.
   */
  @NonNull @NotNull public static final ErrorResponseList empty = new ErrorResponseList(Integer.MIN_VALUE);
}
