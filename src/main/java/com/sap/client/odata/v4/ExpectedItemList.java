/*
 * A typed list of ExpectedItem values built on the untyped list kept by ListBase. Writes store
 * items as they are, and reads cast each entry back with Any_as_data_ExpectedItem. copy and slice
 * build new lists, while share and from build a typed list from another ListBase. Iteration goes
 * through the GenericList wrapper returned by toGeneric.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/* internal */
class ExpectedItemList extends ListBase implements Iterable<ExpectedItem> {
  public ExpectedItemList() {
    // With no capacity given, the list starts with room for four items.
    this(4);
  }

  public ExpectedItemList(int capacity) {
    super(capacity);
  }

  public void add(@NonNull ExpectedItem item) {
    // The item passes through ListBase.validate before it is stored.
    getUntypedList().add(validate(item));
  }

  public void addAll(@NonNull ExpectedItemList list) {
    getUntypedList().addAll(list.getUntypedList());
  }

  @NonNull
  public ExpectedItemList addThis(@NonNull ExpectedItem item) {
    add(item);
    return this;
  }

  @NonNull
  public ExpectedItemList copy() {
    // The slice starts at index 0 and has no end bound, so the copy is a new list holding every
    // item in the same order.
    return slice(0);
  }

  @NonNull
  public ExpectedItem first() {
    return Any_as_data_ExpectedItem.cast(getUntypedList().first());
  }

  @NonNull
  public static ExpectedItemList from(@NonNull List<ExpectedItem> list) {
    // The Java list is wrapped in a GenericList and turned into an any-typed list, which share
    // then converts.
    return share(new GenericList<>(list).toAnyList());
  }

  @NonNull
  public ExpectedItem get(int index) {
    return Any_as_data_ExpectedItem.cast(getUntypedList().get(index));
  }

  public boolean includes(@NonNull ExpectedItem item) {
    // This relies on indexOf returning -1 when no match exists from index 0 onward.
    return indexOf(item) != -1;
  }

  public int indexOf(@NonNull ExpectedItem item) {
    return indexOf(item, 0);
  }

  public int indexOf(@NonNull ExpectedItem item, int startIndex) {
    return getUntypedList().indexOf(item, startIndex);
  }

  public void insertAll(int index, @NonNull ExpectedItemList items) {
    getUntypedList().insertAll(index, items.getUntypedList());
  }

  public void insertAt(int index, @NonNull ExpectedItem item) {
    getUntypedList().insertAt(index, item);
  }

  @Override
  @NonNull
  public Iterator<ExpectedItem> iterator() {
    return toGeneric().iterator();
  }

  @NonNull
  public ExpectedItem last() {
    return Any_as_data_ExpectedItem.cast(getUntypedList().last());
  }

  public int lastIndexOf(@NonNull ExpectedItem item) {
    // Integer.MAX_VALUE is passed as the start, leaving the untyped list to fit the bound to its
    // length.
    return lastIndexOf(item, Integer.MAX_VALUE);
  }

  public int lastIndexOf(@NonNull ExpectedItem item, int startIndex) {
    return getUntypedList().lastIndexOf(item, startIndex);
  }

  public void set(int index, @NonNull ExpectedItem item) {
    getUntypedList().set(index, item);
  }

  @NonNull
  public static ExpectedItemList share(@NonNull ListBase list) {
    UntypedList untyped = list.getUntypedList();
    int expected = untyped.length();
    // The result is sized to the source length, even though non-matching entries are skipped.
    ExpectedItemList result = new ExpectedItemList(expected);
    boolean mismatch = false;
    for (int i = 0; i < expected; i++) {
      Object item = untyped.get(i);
      // Only ExpectedItem entries are copied. Any other entry is dropped and flagged, so a source
      // of three entries with one foreign value yields two items and mismatch set to true.
      if (item instanceof ExpectedItem) {
        result.add((ExpectedItem) item);
      } else {
        mismatch = true;
      }
    }
    // The mismatch flag is handed to shareWith together with the source list.
    result.shareWith(list, mismatch);
    return result;
  }

  @NonNull
  public ExpectedItem single() {
    return Any_as_data_ExpectedItem.cast(getUntypedList().single());
  }

  @NonNull
  public ExpectedItemList slice(int start) {
    return slice(start, Integer.MAX_VALUE);
  }

  @NonNull
  public ExpectedItemList slice(int start, int end) {
    UntypedList untyped = getUntypedList();
    // startRange and endRange fit the requested bounds to the list before they size the result.
    // For example, copy passes Integer.MAX_VALUE as the end and relies on endRange to bound it.
    int begin = untyped.startRange(start);
    end = untyped.endRange(end);
    ExpectedItemList result = new ExpectedItemList(end - begin);
    result.getUntypedList().addRange(untyped, begin, end);
    return result;
  }

  @NonNull
  public List<ExpectedItem> toGeneric() {
    // This wrapper is what iterator walks over.
    return new GenericList<>(this);
  }

  @NonNull
  public static final ExpectedItemList empty = new ExpectedItemList(Integer.MIN_VALUE);
}
