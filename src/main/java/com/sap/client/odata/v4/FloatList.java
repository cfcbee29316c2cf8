/*
 * A list of primitive floats. Each value is stored in the ListBase untyped list as a FloatValue,
 * and every read unwraps it again with FloatValue.unwrap. Search and write methods wrap their
 * float argument with FloatValue.of, so the stored entries always match that form. share, slice
 * and copy build new lists, and toDynamic exposes the list as a DataValueList typed as
 * BasicType.FLOAT.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class FloatList extends ListBase implements Iterable<Float> {
  public FloatList() {
    this(4);
  }

  public FloatList(int capacity) {
    super(capacity);
  }

  public void add(float item) {
    // The primitive is boxed into a FloatValue and passed through validate before it is stored.
    getUntypedList().add(validate(FloatValue.of(item)));
  }

  public void addAll(@NonNull FloatList list) {
    getUntypedList().addAll(list.getUntypedList());
  }

  @NonNull
  public FloatList addThis(float item) {
    add(item);
    return this;
  }

  @NonNull
  public FloatList copy() {
    return slice(0);
  }

  public float first() {
    // FloatValue.unwrap throws a CastException when the entry is not a FloatValue.
    return FloatValue.unwrap(getUntypedList().first());
  }

  @NonNull
  public static FloatList from(@NonNull List<Float> list) {
    return share(new GenericList.OfFloat(list).toAnyList());
  }

  public float get(int index) {
    return FloatValue.unwrap(getUntypedList().get(index));
  }

  public boolean includes(float item) {
    return indexOf(item) != -1;
  }

  public int indexOf(float item) {
    return indexOf(item, 0);
  }

  public int indexOf(float item, int startIndex) {
    // The search key is wrapped with FloatValue.of because the untyped list holds FloatValue
    // entries, not raw floats.
    return getUntypedList().indexOf(FloatValue.of(item), startIndex);
  }

  public void insertAll(int index, @NonNull FloatList items) {
    getUntypedList().insertAll(index, items.getUntypedList());
  }

  public void insertAt(int index, float item) {
    getUntypedList().insertAt(index, FloatValue.of(item));
  }

  @Override
  @NonNull
  public Iterator<Float> iterator() {
    return toGeneric().iterator();
  }

  public float last() {
    return FloatValue.unwrap(getUntypedList().last());
  }

  public int lastIndexOf(float item) {
    return lastIndexOf(item, Integer.MAX_VALUE);
  }

  public int lastIndexOf(float item, int startIndex) {
    return getUntypedList().lastIndexOf(FloatValue.of(item), startIndex);
  }

  public void set(int index, float item) {
    getUntypedList().set(index, FloatValue.of(item));
  }

  @NonNull
  public static FloatList share(@NonNull ListBase list) {
    UntypedList untyped = list.getUntypedList();
    int expected = untyped.length();
    FloatList result = new FloatList(expected);
    boolean mismatch = false;
    for (int i = 0; i < expected; i++) {
      Object item = untyped.get(i);
      // Only FloatValue entries are unwrapped and re-added. For example, a source holding 1.5f as
      // a FloatValue and one string entry yields the list [1.5] with mismatch set to true.
      if (item instanceof FloatValue) {
        result.add(FloatValue.unwrap(item));
      } else {
        mismatch = true;
      }
    }
    // The mismatch flag is handed to shareWith together with the source list.
    result.shareWith(list, mismatch);
    return result;
  }

  public float single() {
    return FloatValue.unwrap(getUntypedList().single());
  }

  @NonNull
  public FloatList slice(int start) {
    return slice(start, Integer.MAX_VALUE);
  }

  @NonNull
  public FloatList slice(int start, int end) {
    UntypedList untyped = getUntypedList();
    int begin = untyped.startRange(start);
    end = untyped.endRange(end);
    // The capacity is the fitted range length, end minus begin, and addRange then copies exactly
    // that span.
    FloatList result = new FloatList(end - begin);
    result.getUntypedList().addRange(untyped, begin, end);
    return result;
  }

  @Nullable
  @Override
  public ListBase toDynamic() {
    // The list is shared into a DataValueList tagged with BasicType.FLOAT, so the item type stays
    // known when the list is used as dynamic data.
    return DataValueList.share(this).withItemType(BasicType.FLOAT);
  }

  @NonNull
  public List<Float> toGeneric() {
    // GenericList.OfFloat is the wrapper that iterator walks, giving Float elements.
    return new GenericList.OfFloat(this);
  }

  @NonNull
  public static final FloatList empty = new FloatList(Integer.MIN_VALUE);
}
