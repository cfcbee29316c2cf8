/*
 * Keeps ExpandItem objects in order over ListBase's untyped list, with the same add, search, slice
 * and share operations as the other typed lists plus a lookup by Property. forProperty walks the
 * list front to back and returns the first item whose toProperty result matches the given
 * property, and hasProperty reduces that result to a boolean. Because ExpandItem.toProperty yields
 * null for a path that has a parent path, only items with single-step paths can resolve to a
 * property there.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ExpandItemList extends ListBase implements Iterable<ExpandItem> {
  public void add(@NonNull @NotNull ExpandItem element) {
    // Only add runs the element through validate; insertAt, insertAll, addAll and set store
    // elements as given.
    getUntypedList().add(validate(element));
  }

  public void addAll(@NonNull @NotNull ExpandItemList otherList) {
    getUntypedList().addAll(otherList.getUntypedList());
  }

  @NonNull @NotNull
  public ExpandItemList addThis(@NonNull @NotNull ExpandItem element) {
    add(element);
    return this;
  }

  @NonNull @NotNull
  public ExpandItemList copy() {
    // A copy is slice(0), i.e. slice(0, Integer.MAX_VALUE) with the bounds normalized, returned as
    // a new list.
    return slice(0);
  }

  @NonNull @NotNull
  public ExpandItem first() {
    return Any_as_data_ExpandItem.cast(getUntypedList().first());
  }

  /**
   * Returns the first item whose path references the given property, or <code>null</code>.
   */
  @Nullable @org.jetbrains.annotations.Nullable
  public ExpandItem forProperty(@NonNull @NotNull Property value) {
    // Length is read once before the loop, and get casts each element to ExpandItem.
    final int len = length();
    for (int i = 0; i < len; ++i) {
      final ExpandItem current = get(i);
      // toProperty is null when the item's path has a parent path; comparing it with value,
      // including that null case, is left to NullableObject.hasValue.
      if(NullableObject.hasValue(current.toProperty(), value)) {
        return current;
      }
    }

    // Reached on an empty list or when no item matched.
    return null;
  }

  @NonNull @NotNull
  public static ExpandItemList from(@NonNull @NotNull List<ExpandItem> items) {
    // The Java list becomes an any-list through GenericList and is filtered by share, so only
    // ExpandItem items are kept.
    return share(new GenericList<>(items).toAnyList());
  }

  @NonNull @NotNull
  public ExpandItem get(int index) {
    return Any_as_data_ExpandItem.cast(getUntypedList().get(index));
  }

  public boolean hasProperty(@NonNull @NotNull Property value) {
    // True exactly when forProperty finds an item, so it costs the same front-to-back scan.
    return forProperty(value) != null;
  }

  public boolean includes(@NonNull @NotNull ExpandItem searchElement) {
    return indexOf(searchElement) != -1;
  }

  public int indexOf(@NonNull @NotNull ExpandItem searchElement) {
    return indexOf(searchElement, 0);
  }

  public int indexOf(@NonNull @NotNull ExpandItem searchElement, int fromIndex) {
    return getUntypedList().indexOf(searchElement, fromIndex);
  }

  public void insertAll(int index, @NonNull @NotNull ExpandItemList newItems) {
    getUntypedList().insertAll(index, newItems.getUntypedList());
  }

  public void insertAt(int index, @NonNull @NotNull ExpandItem element) {
    getUntypedList().insertAt(index, element);
  }

  @Override
  @NonNull @NotNull
  public Iterator<ExpandItem> iterator() {
    // Each call iterates through a new GenericList view of this list.
    return toGeneric().iterator();
  }

  @NonNull @NotNull
  public ExpandItem last() {
    return Any_as_data_ExpandItem.cast(getUntypedList().last());
  }

  public int lastIndexOf(@NonNull @NotNull ExpandItem searchElement) {
    return lastIndexOf(searchElement, Integer.MAX_VALUE);
  }

  public int lastIndexOf(@NonNull @NotNull ExpandItem searchElement, int fromIndex) {
    return getUntypedList().lastIndexOf(searchElement, fromIndex);
  }

  public void set(int index, @NonNull @NotNull ExpandItem element) {
    getUntypedList().set(index, element);
  }

  @NonNull @NotNull
  public static ExpandItemList share(@NonNull @NotNull ListBase foreign) {
    @NonNull @NotNull final UntypedList foreignUntyped = foreign.getUntypedList();
    final int len = foreignUntyped.length();
    @NonNull @NotNull final ExpandItemList outList = new ExpandItemList(len);

    boolean foreignItems = false;
    for (int i = 0; i < len; ++i) {
      // Non-ExpandItem items are skipped: a foreign list [a, "p", b] yields [a, b] and sets
      // foreignItems to true.
      final Object item = foreignUntyped.get(i);
      if (item instanceof ExpandItem) {
        outList.add((ExpandItem)item);
      } else {
        foreignItems = true;
      }
    }

    // shareWith runs after the copy loop and receives whether any item was dropped.
    outList.shareWith(foreign, foreignItems);
    return outList;
  }

  @NonNull @NotNull
  public ExpandItem single() {
    return Any_as_data_ExpandItem.cast(getUntypedList().single());
  }

  @NonNull @NotNull
  public ExpandItemList slice(int begin) {
    return slice(begin, Integer.MAX_VALUE);
  }

  @NonNull @NotNull
  public ExpandItemList slice(int begin, int end) {
    final UntypedList currentUntyped = getUntypedList();
    begin = currentUntyped.startRange(begin);
    end = currentUntyped.endRange(end);
    // Capacity comes from the normalized bounds, e.g. begin 0 and end 2 give a new list with
    // capacity 2.
    @NonNull @NotNull final ExpandItemList result = new ExpandItemList(end - begin);
    result.getUntypedList().addRange(currentUntyped, begin, end);
    return result;
  }

  @NonNull @NotNull
  public List<ExpandItem> toGeneric() {
    return new GenericList<>(this);
  }

  public ExpandItemList() {
    this(4);
  }

  public ExpandItemList(int capacity) {
    super(capacity);
  }

  /**
   * Passes Integer.MIN_VALUE to the ListBase constructor, the sentinel EnumValueMap treats as its
   * empty marker.
   */
  @NonNull @NotNull public static final ExpandItemList empty = new ExpandItemList(Integer.MIN_VALUE);
}
