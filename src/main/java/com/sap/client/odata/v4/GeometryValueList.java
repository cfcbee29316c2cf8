/*
 * Typed list of GeometryValue items layered over the UntypedList that ListBase holds. Each
 * accessor reads from that untyped storage and casts back with GeometryValue.castRequired. Lists
 * can be built empty, copied or sliced, or converted from a java.util.List through share. They can
 * also be exposed as a generic List view or as a DataValueList tagged with the geometry item type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public
class GeometryValueList extends ListBase implements Iterable<GeometryValue> {
  @NonNull public static final
  GeometryValueList empty = new GeometryValueList(Integer.MIN_VALUE);

  public
  GeometryValueList() {
    this(4);
  }

  public
  GeometryValueList(int capacity) {
    super(capacity);
  }

  public
  void add(@NonNull GeometryValue item) {
    // add runs the item through ListBase.validate before storing it in the untyped list.
    getUntypedList().add(validate(item));
  }

  public
  void addAll(@NonNull GeometryValueList items) {
    getUntypedList().addAll(items.getUntypedList());
  }

  @NonNull public
  GeometryValueList addThis(@NonNull GeometryValue item) {
    add(item);
    return this;
  }

  @NonNull public
  GeometryValueList copy() {
    // Copies through slice from index 0 up to Integer.MAX_VALUE, giving a new list rather than a
    // shared view.
    return slice(0);
  }

  @NonNull public
  GeometryValue first() {
    return GeometryValue.castRequired(getUntypedList().first());
  }

  @NonNull public static
  GeometryValueList from(@NonNull List<GeometryValue> list) {
    // The java list is wrapped in a GenericList and converted with toAnyList, and share then
    // builds the typed result from it.
    return share(new GenericList<GeometryValue>(list).toAnyList());
  }

  @NonNull public
  GeometryValue get(int index) {
    return GeometryValue.castRequired(getUntypedList().get(index));
  }

  public
  boolean includes(@NonNull GeometryValue item) {
    // indexOf reports -1 when the item is absent, so includes is true for any found position.
    return indexOf(item) != -1;
  }

  @Override @NonNull public
  Iterator<GeometryValue> iterator() {
    return toGeneric().iterator();
  }

  @NonNull public
  GeometryValue last() {
    return GeometryValue.castRequired(getUntypedList().last());
  }

  public
  int indexOf(@NonNull GeometryValue item) {
    return indexOf(item, 0);
  }

  public
  int indexOf(@NonNull GeometryValue item, int fromIndex) {
    return getUntypedList().indexOf(item, fromIndex);
  }

  public
  void insertAll(int index, @NonNull GeometryValueList items) {
    getUntypedList().insertAll(index, items.getUntypedList());
  }

  public
  void insertAt(int index, @NonNull GeometryValue item) {
    getUntypedList().insertAt(index, item);
  }

  public
  int lastIndexOf(@NonNull GeometryValue item) {
    // Passing Integer.MAX_VALUE as the starting index makes the backward search begin from the end
    // of the list.
    return lastIndexOf(item, Integer.MAX_VALUE);
  }

  public
  int lastIndexOf(@NonNull GeometryValue item, int fromIndex) {
    return getUntypedList().lastIndexOf(item, fromIndex);
  }

  public
  void set(int index, @NonNull GeometryValue item) {
    getUntypedList().set(index, item);
  }

  @NonNull public static
  GeometryValueList share(@NonNull ListBase other) {
    UntypedList untyped = other.getUntypedList();
    int len = untyped.length();
    GeometryValueList result = new GeometryValueList(len);
    boolean needWithItemType = false;
    // GeometryValue items are added to the result; any other item is left out. A left-out item
    // sets needWithItemType, which is passed to shareWith together with the source list.
    for (int ii = 0; ii < len; ii++) {
      Object obj = untyped.get(ii);
      if (obj instanceof GeometryValue) {
        GeometryValue item = (GeometryValue)obj;
        result.add(item);
      } else {
        needWithItemType = true;
      }
    }
    result.shareWith(other, needWithItemType);
    return result;
  }

  @NonNull public
  GeometryValue single() {
    return GeometryValue.castRequired(getUntypedList().single());
  }

  @NonNull public
  GeometryValueList slice(int start) {
    return slice(start, Integer.MAX_VALUE);
  }

  @NonNull public
  GeometryValueList slice(int start, int end) {
    UntypedList untyped = getUntypedList();
    // startRange and endRange adjust the requested bounds against the untyped list. The result is
    // sized to end - start before that range is copied into it.
    start = untyped.startRange(start);
    end = untyped.endRange(end);
    GeometryValueList result = new GeometryValueList(end - start);
    result.getUntypedList().addRange(untyped, start, end);
    return result;
  }

  @NonNull public
  List<GeometryValue> toGeneric() {
   // Wraps this list in a GenericList; iterator goes through the same view.
   return new GenericList<GeometryValue>(this);
  }

  @Override @Nullable public
  ListBase toDynamic() {
    // Shares this list as a DataValueList and tags it with BasicType.GEOMETRY_VALUE as its item
    // type.
    return DataValueList.share(this).withItemType(BasicType.GEOMETRY_VALUE);
  }
}
