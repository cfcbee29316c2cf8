/*
 * Keeps DataMethod values in a string-keyed map backed by a MapFromString, and offers typed
 * lookups, key and value lists, and key/value Entry pairs. EntryList wraps an untyped list and
 * casts each stored item back to Entry on read. entries() walks the map iterator and pairs each
 * key with its value through _new1. Every map operation goes through get_untyped(), so the
 * constructor must assign the backing map before any other call. Sorted views are built by
 * separate helper classes.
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

public class DataMethodMap extends MapBase {
  public static class Entry {
    public @NonNull String getKey() { return key_; }
    public void setKey(@NonNull String key) { key_ = key; }
    private @NonNull String key_ = "";

    /**
     * value_ has no initial value, so the getter passes it through CheckProperty.isDefined and
     * depends on setValue having run first.
     */
    public @NonNull DataMethod getValue() { return CheckProperty.isDefined(this, "value", value_); }
    public void setValue(@NonNull DataMethod value) { value_ = value; }
    private @NonNull DataMethod value_;
  }

  public static class EntryList extends ListBase implements Iterable<Entry> {
    /**
     * Shared instance whose Integer.MIN_VALUE size is handed unchanged to ListBase.
     */
    public static final @NonNull EntryList empty = new EntryList(Integer.MIN_VALUE);

    public EntryList(int requestedSize) {
      super(requestedSize);
    }

    public EntryList() {
      this(4);
    }

    /**
     * Single items pass through ListBase.validate before they reach the untyped list.
     */
    public void add(@NonNull Entry item) { getUntypedList().add(validate(item)); }

    public @NonNull EntryList addThis(@NonNull Entry item) {
      add(item);
      return this;
    }

    /**
     * Appends the source's untyped items directly, without calling validate on each one.
     */
    public void addAll(@NonNull EntryList source) {
      getUntypedList().addAll(source.getUntypedList());
    }

    public @NonNull EntryList copy() {
      // slice(0) uses Integer.MAX_VALUE as the end, which endRange clamps, so the copy holds every
      // item in a new backing list.
      return slice(0);
    }

    public @NonNull Entry first() {
      return Any_as_data_DataMethodMap_Entry.cast(getUntypedList().first());
    }

    /**
     * Wraps the Java list, converts it to an untyped list, and lets share filter out any non-Entry
     * items.
     */
    public static @NonNull EntryList from(
        @NonNull List<Entry> source) {
      return share(
        new GenericList<Entry>(source).toAnyList());
    }

    public @NonNull Entry get(int index) {
      return Any_as_data_DataMethodMap_Entry.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull Entry searchElement) {
      return indexOf(searchElement) != -1;
    }

    public int indexOf(@NonNull Entry searchElement) {
      return indexOf(searchElement, 0);
    }

    public int indexOf(
        @NonNull Entry searchElement, int fromIndex) {
      return getUntypedList().indexOf(searchElement, fromIndex);
    }

    public void insertAll(int index, @NonNull EntryList items) {
      getUntypedList().insertAll(index, items.getUntypedList());
    }

    public void insertAt(int index, @NonNull Entry value) {
      getUntypedList().insertAt(index, value);
    }

    public @NonNull Iterator<Entry> iterator() {
      return toGeneric().iterator();
    }

    public @NonNull Entry last() {
      return Any_as_data_DataMethodMap_Entry.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull Entry searchElement) {
      // Integer.MAX_VALUE as the start index lets the backward search begin at the last item.
      return lastIndexOf(searchElement, Integer.MAX_VALUE);
    }

    public int lastIndexOf(
        @NonNull Entry searchElement, int fromIndex) {
      return getUntypedList().lastIndexOf(searchElement, fromIndex);
    }

    public void set(int index, @NonNull Entry value) {
      getUntypedList().set(index, value);
    }

    /**
     * Copies only the items that are Entry instances. For example, a source holding an Entry, a
     * String and another Entry yields a two-item list with hasForeignObjects set to true.
     * shareWith then receives the source and that flag.
     */
    public static @NonNull EntryList share(@NonNull ListBase source) {
      UntypedList sourceList = source.getUntypedList();
      int size = sourceList.length();
      EntryList result = new EntryList(size);
      // Set when the source holds items that are not entries.
      boolean hasForeignObjects = false;

      for (int i0 = 0; i0 < size; i0++) {
        Object item = sourceList.get(i0);
        if (item instanceof Entry) {
          result.add((Entry)item);
        } else {
          hasForeignObjects = true;
        }
      }

      result.shareWith(source, hasForeignObjects);
      return result;
    }

    public @NonNull Entry single() {
      return Any_as_data_DataMethodMap_Entry.cast(getUntypedList().single());
    }

    public @NonNull EntryList slice(int begin) {
      return slice(begin, Integer.MAX_VALUE);
    }

    /**
     * startRange and endRange turn the requested bounds into indexes, and the new list is sized to
     * their difference before the range is copied into it.
     */
    public @NonNull EntryList slice(int begin, int end) {
      UntypedList sourceList = getUntypedList();
      int beginIx = sourceList.startRange(begin);
      int endIx = sourceList.endRange(end);
      EntryList result = new EntryList(endIx - beginIx);
      UntypedList resultList = result.getUntypedList();
      resultList.addRange(sourceList, beginIx, endIx);
      return result;
    }

    public @NonNull List<Entry> toGeneric() {
      return new GenericList<Entry>(this);
    }
  }

  public static final @NonNull DataMethodMap empty = new DataMethodMap(Integer.MIN_VALUE);

  public DataMethodMap() {
    // Sixteen is the default capacity passed to the new MapFromString.
    this(16);
  }

  public DataMethodMap(int requestedSize) {
    // Integer.MIN_VALUE selects an empty backing map.
    set_untyped(requestedSize == Integer.MIN_VALUE ?
        Any_as_core_MapFromString.cast(new EmptyMapFromString()) :
        new MapFromString(requestedSize));
  }

  /**
   * The key is the method's local name, so add(m) does the same as set(m.getLocalName(), m).
   */
  public void add(@NonNull DataMethod value) {
    set(value.getLocalName(), value);
  }

  public boolean delete(@NonNull String key) {
    return get_untyped().deleteWithString(key);
  }

  /**
   * Each key/value pair becomes a fresh Entry, appended in the order the map iterator yields them;
   * the list is presized to the map's size.
   */
  public @NonNull EntryList entries() {
    EntryList result = new EntryList(get_untyped().size());
    MapIteratorFromString it = get_untyped().iteratorFromString();

    while (it.next()) {
      String key = it.getKey();
      result.add(_new1(Any_as_data_DataMethod.cast(it.getValue()), key));
    }

    return result;
  }

  /**
   * An absent key returns null; getRequired delegates the missing-key case to
   * getRequiredWithString instead.
   */
  public @Nullable DataMethod get(@NonNull String key) {
    Object item = get_untyped().getWithString(key);
    if (item != null) {
      return Any_as_data_DataMethod.cast(item);
    } else {
      return null;
    }
  }

  public @NonNull DataMethod getRequired(@NonNull String key) {
    return Any_as_data_DataMethod.cast(
        get_untyped().getRequiredWithString(key));
  }

  public @NonNull UntypedMap getUntypedMap() {
    return get_untyped();
  }

  /**
   * Single access point to the backing map, checked through CheckProperty.isDefined.
   */
  private @NonNull MapFromString get_untyped() {
    return CheckProperty.isDefined(this, "_untyped", _untyped_);
  }

  private @NonNull MapFromString _untyped_;

  public boolean has(@NonNull String key) {
    return get_untyped().hasWithString(key);
  }

  /**
   * Presized to size() and then filled by copyKeysTo, which writes straight into the untyped list.
   */
  public @NonNull StringList keys() {
    StringList result = new StringList(size());
    UntypedList resultList = result.getUntypedList();
    get_untyped().copyKeysTo(resultList);
    return result;
  }

  public void set(@NonNull String key, @NonNull DataMethod value) {
    get_untyped().setWithString(key, value);
  }

  /**
   * Same store as set, but returns this so calls can be chained.
   */
  public @NonNull DataMethodMap setThis(@NonNull String key, @NonNull DataMethod value) {
    get_untyped().setWithString(key, value);
    return this;
  }

  private void set_untyped(@NonNull MapFromString value) {
    _untyped_ = value;
  }

  public @NonNull EntryList sortedEntries() {
    return Map_sortedEntries_DataMethodMap.call(this);
  }

  public @NonNull StringList sortedKeys() {
    return Map_sortedKeys_DataMethodMap.call(this);
  }

  public @NonNull DataMethodList sortedValues() {
    return Map_sortedValues_DataMethodMap.call(this);
  }

  /**
   * Values are copied in the backing map's own order; sortedValues gives an ordered view.
   */
  public @NonNull DataMethodList values() {
    DataMethodList result = new DataMethodList(size());
    UntypedList resultList = result.getUntypedList();
    get_untyped().copyValuesTo(resultList);
    return result;
  }

  /**
   * Builds the Entry that entries() appends for each key/value pair the map iterator yields.
   */
  private static @NonNull Entry _new1(@NonNull DataMethod value, @NonNull String key) {
    Entry result = new Entry();
    result.setValue(value);
    result.setKey(key);
    return result;
  }
}
