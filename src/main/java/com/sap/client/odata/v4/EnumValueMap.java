/*
 * Keeps EnumValue objects under string keys by wrapping a MapFromString that every public method
 * reaches through getUntyped, casting values back to EnumValue on the way out. Callers add by name
 * or by explicit key, then read single values, copies of the keys, values or key/value pairs, or
 * sorted forms built by helper classes. The nested Entry type carries one key/value pair, and
 * EntryList holds those pairs in a ListBase-backed list that can be built from, or shared with,
 * other lists. A capacity of Integer.MIN_VALUE selects an EmptyMapFromString, which is how the
 * static empty instance is made.
 */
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

import org.jetbrains.annotations.NotNull;

public class EnumValueMap extends MapBase {
  /**
   * Backing store assigned only by the constructor through setUntyped; no other method replaces
   * it, so the static empty instance keeps its EmptyMapFromString.
   */
  @NonNull @NotNull private MapFromString _untyped_;

  /**
   * Built with the Integer.MIN_VALUE sentinel, so it wraps an EmptyMapFromString instead of a
   * MapFromString; being public and static, it is one object shared by every caller.
   */
  @NonNull @NotNull public static final EnumValueMap empty = new EnumValueMap(Integer.MIN_VALUE);

  /**
   * Uses the value's own name as the key, so add(v) stores exactly what set(v.getName(), v) would.
   */
  public void add(@NonNull @NotNull EnumValue value) {
    set(value.getName(), value);
  }

  public boolean delete(@NonNull @NotNull String key) {
    return getUntyped().deleteWithString(key);
  }

  @NonNull @NotNull
  public EntryList entries() {
    // Sized up front to the map's current entry count, so for a map of 3 entries the list starts
    // with capacity 3.
    @NonNull @NotNull final EntryList result = new EntryList(getUntyped().size());

    @NonNull @NotNull final MapIteratorFromString iterator = getUntyped().iteratorFromString();
    // Each step pairs the iterator's key with its value cast back to EnumValue, and the pair
    // becomes a new Entry through newEntry.
    while (iterator.next()) {
      final String entryKey = iterator.getKey();
      final EnumValue entryValue = Any_as_data_EnumValue.cast(iterator.getValue());
      result.add(newEntry(entryValue, entryKey));
    }

    return result;
  }

  @Nullable @org.jetbrains.annotations.Nullable
  public EnumValue get(@NonNull @NotNull String key) {
    @Nullable final Object result = getUntyped().getWithString(key);
    // An absent key comes back from getWithString as null and is returned as null without casting;
    // only a present value is cast.
    return result != null ? Any_as_data_EnumValue.cast(result) : null;
  }

  @NonNull @NotNull
  public EnumValue getRequired(@NonNull @NotNull String key) {
    // Unlike get, this leaves the absent-key case to getRequiredWithString and casts whatever it
    // returns.
    return Any_as_data_EnumValue.cast(getUntyped().getRequiredWithString(key));
  }

  @Override
  @NonNull @NotNull
  public UntypedMap getUntypedMap() {
    return getUntyped();
  }

  @NonNull @NotNull
  private MapFromString getUntyped() {
    // Every read and write in this class goes through this accessor, so the
    // CheckProperty.isDefined guard on the '_untyped' property applies to each of them.
    return CheckProperty.isDefined(this, "_untyped", _untyped_);
  }

  public boolean has(@NonNull @NotNull String key) {
    return getUntyped().hasWithString(key);
  }

  @NonNull @NotNull
  public StringList keys() {
    // Pre-sized to size(), then copyKeysTo writes the keys straight into the result's untyped list
    // instead of going through StringList.add.
    @NonNull @NotNull final StringList result = new StringList(size());
    getUntyped().copyKeysTo(result.getUntypedList());

    return result;
  }

  public void set(@NonNull @NotNull String key, @NonNull @NotNull EnumValue value) {
    getUntyped().setWithString(key, value);
  }

  @NonNull @NotNull
  public EnumValueMap setThis(@NonNull @NotNull String key, @NonNull @NotNull EnumValue value) {
    getUntyped().setWithString(key, value);
    return this;
  }

  private void setUntyped(@NonNull @NotNull MapFromString newValue) {
    _untyped_ = newValue;
  }

  @NonNull @NotNull
  public EntryList sortedEntries() {
    // Sorting happens outside this class in Map_sortedEntries_EnumValueMap, which receives the
    // whole map; sortedKeys and sortedValues delegate the same way.
    return Map_sortedEntries_EnumValueMap.call(this);
  }

  @NonNull @NotNull
  public StringList sortedKeys() {
    return Map_sortedKeys_EnumValueMap.call(this);
  }

  @NonNull @NotNull
  public EnumValueList sortedValues() {
    return Map_sortedValues_EnumValueMap.call(this);
  }

  @NonNull @NotNull
  public EnumValueList values() {
    @NonNull @NotNull final EnumValueList result = new EnumValueList(size());
    // Same pattern as keys(): capacity from size(), then copyValuesTo fills the result's untyped
    // list directly.
    getUntyped().copyValuesTo(result.getUntypedList());

    return result;
  }

  @NonNull @NotNull
  private static Entry newEntry(
    @NonNull @NotNull EnumValue value,
    @NonNull @NotNull String key) {

    // Value is set before key; both setters only assign a field, so the order does not change the
    // result.
    @NonNull @NotNull final Entry result = new Entry();
    result.setValue(value);
    result.setKey(key);

    return result;
  }

  public EnumValueMap() {
    // Default capacity 16: new EnumValueMap() runs this(16) and so wraps new MapFromString(16).
    this(16);
  }

  public EnumValueMap(int capacity) {
    // Integer.MIN_VALUE marks the shared immutable empty map
    @NonNull @NotNull final MapFromString defValue =
      capacity == Integer.MIN_VALUE
      ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
      : new MapFromString(capacity);
    setUntyped(defValue);
  }

  public static class Entry {
    /**
     * Has no initial value, so getValue reads it through CheckProperty.isDefined, whereas key_
     * starts as "" and getKey returns it directly.
     */
    @NonNull @NotNull private EnumValue value_;
    @NonNull @NotNull private String key_;

    @NonNull @NotNull
    public String getKey() {
      return key_;
    }

    @NonNull @NotNull
    public EnumValue getValue() {
      return CheckProperty.isDefined(this, "value", value_);
    }

    public void setKey(@NonNull @NotNull String newValue) {
      key_ = newValue;
    }

    public void setValue(@NonNull @NotNull EnumValue newValue) {
      value_ = newValue;
    }

    public Entry() {
      // Only the key gets a default; the value stays unassigned until setValue, which newEntry
      // always calls before returning the entry.
      key_ = "";
    }
  }

  /**
   * Typed list of Entry objects over ListBase's untyped list; every read casts the stored element
   * back with Any_as_data_EnumValueMap_Entry.
   */
  public static class EntryList extends ListBase implements Iterable<Entry> {
    public void add(@NonNull @NotNull Entry element) {
      // Only add passes the element through validate; addAll, insertAt, insertAll and set give
      // elements to the untyped list as they are.
      getUntypedList().add(validate(element));
    }

    public void addAll(@NonNull @NotNull EntryList otherList) {
      getUntypedList().addAll(otherList.getUntypedList());
    }

    @NonNull @NotNull
    public EntryList addThis(@NonNull @NotNull Entry element) {
      add(element);
      return this;
    }

    @NonNull @NotNull
    public EntryList copy() {
      // copy is slice(0), which becomes slice(0, Integer.MAX_VALUE) with the bounds normalized by
      // startRange and endRange, and yields a new list.
      return slice(0);
    }

    @NonNull @NotNull
    public Entry first() {
      return Any_as_data_EnumValueMap_Entry.cast(getUntypedList().first());
    }

    @NonNull @NotNull
    public static EntryList from(@NonNull @NotNull List<Entry> items) {
      // Wraps the Java list in a GenericList, turns it into an any-list and passes that to share,
      // so items that are not Entry objects are handled as share handles them.
      return share(new GenericList<>(items).toAnyList());
    }

    @NonNull @NotNull
    public Entry get(int index) {
      return Any_as_data_EnumValueMap_Entry.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull Entry searchElement) {
      // Found means indexOf returned anything other than -1, searching from index 0.
      return indexOf(searchElement) != -1;
    }

    public int indexOf(@NonNull @NotNull Entry searchElement) {
      return indexOf(searchElement, 0);
    }

    public int indexOf(@NonNull @NotNull Entry searchElement, int fromIndex) {
      return getUntypedList().indexOf(searchElement, fromIndex);
    }

    public void insertAll(int index, @NonNull @NotNull EntryList newItems) {
      getUntypedList().insertAll(index, newItems.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull Entry element) {
      getUntypedList().insertAt(index, element);
    }

    @Override
    @NonNull @NotNull
    public Iterator<Entry> iterator() {
      // Each call builds a fresh GenericList view over this list and returns that view's iterator.
      return toGeneric().iterator();
    }

    @NonNull @NotNull
    public Entry last() {
      return Any_as_data_EnumValueMap_Entry.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull Entry searchElement) {
      return lastIndexOf(searchElement, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull Entry searchElement, int fromIndex) {
      return getUntypedList().lastIndexOf(searchElement, fromIndex);
    }

    public void set(int index, @NonNull @NotNull Entry element) {
      getUntypedList().set(index, element);
    }

    @NonNull @NotNull
    public static EntryList share(@NonNull @NotNull ListBase foreign) {
      @NonNull @NotNull final UntypedList foreignUntyped = foreign.getUntypedList();
      final int len = foreignUntyped.length();
      @NonNull @NotNull final EntryList outList = new EntryList(len);

      boolean foreignItems = false;
      // Copies only the Entry instances, in order; for a foreign list [e1, "x", e2] the result
      // holds e1 and e2, and foreignItems becomes true.
      for (int i = 0; i < len; ++i) {
        final Object item = foreignUntyped.get(i);
        if (item instanceof Entry) {
          outList.add((Entry)item);
        } else {
          foreignItems = true;
        }
      }

      // shareWith runs after copying and is told whether any item was skipped.
      outList.shareWith(foreign, foreignItems);
      return outList;
    }

    @NonNull @NotNull
    public Entry single() {
      return Any_as_data_EnumValueMap_Entry.cast(getUntypedList().single());
    }

    @NonNull @NotNull
    public EntryList slice(int begin) {
      return slice(begin, Integer.MAX_VALUE);
    }

    @NonNull @NotNull
    public EntryList slice(int begin, int end) {
      final UntypedList currentUntyped = getUntypedList();
      // Bounds are normalized by the untyped list before the size is computed; begin 1 and end 4
      // give a new list with capacity 4 - 1 = 3.
      begin = currentUntyped.startRange(begin);
      end = currentUntyped.endRange(end);
      @NonNull @NotNull final EntryList result = new EntryList(end - begin);
      result.getUntypedList().addRange(currentUntyped, begin, end);
      return result;
    }

    @NonNull @NotNull
    public List<Entry> toGeneric() {
      return new GenericList<>(this);
    }

    public EntryList() {
      this(4);
    }

    public EntryList(int capacity) {
      super(capacity);
    }

    /**
     * Passes to the ListBase constructor the same Integer.MIN_VALUE sentinel that EnumValueMap's
     * constructor treats as its empty marker.
     */
    @NonNull @NotNull public static final EntryList empty = new EntryList(Integer.MIN_VALUE);
  }
}
