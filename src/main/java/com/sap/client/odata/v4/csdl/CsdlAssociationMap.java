/*
 * A string-keyed map of CsdlAssociation values that wraps a MapFromString, or an
 * EmptyMapFromString for the shared empty instance, and casts values back when reading. Writes and
 * lookups go straight to the untyped map. entries, keys and values each build a fresh list sized
 * to the map, so later changes to the map do not reach lists already returned. Entry holds one
 * key/value pair, and EntryList is a typed list of Entry with the same contract as
 * CsdlAssociationList.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.MapBase;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptyMapFromString;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings("WeakerAccess")
class CsdlAssociationMap extends MapBase {
  @NonNull
  public static final CsdlAssociationMap empty = new CsdlAssociationMap(~0x7fffffff);

  public CsdlAssociationMap() {
    this(16);
  }

  public CsdlAssociationMap(int capacity) {
    // Capacity Integer.MIN_VALUE (~0x7fffffff) is the only value that selects EmptyMapFromString.
    // Any other value, including the default of 16, creates a MapFromString with that capacity.
    set_untyped(capacity == ~0x7fffffff
        ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
        : new MapFromString(capacity));
  }

  public boolean delete(@NonNull String string) {
    return get_untyped().deleteWithString(string);
  }

  @NonNull
  public EntryList entries() {
    EntryList result = new EntryList(get_untyped().size());
    MapIteratorFromString untyped = get_untyped().iteratorFromString();
    // next() must be called before getKey and getValue, because it advances to each pair and
    // returns false once the map is exhausted.
    while (untyped.next()) {
      String key = untyped.getKey();
      result.add(newEntry(Any_as_csdl_CsdlAssociation.cast(untyped.getValue()), key));
    }

    return result;
  }

  @Nullable
  public CsdlAssociation get(@NonNull String key) {
    Object any = get_untyped().getWithString(key);
    // A missing key comes back as null from getWithString and is passed through as null. Only a
    // present value is cast.
    return any != null
        ? Any_as_csdl_CsdlAssociation.cast(any)
        : null;
  }

  @NonNull
  public CsdlAssociation getRequired(@NonNull String key) {
    // Unlike get, this delegates to getRequiredWithString and casts whatever it returns, so the
    // missing-key behavior is decided by MapFromString.
    return Any_as_csdl_CsdlAssociation.cast(get_untyped().getRequiredWithString(key));
  }

  @NonNull
  public UntypedMap getUntypedMap() {
    return get_untyped();
  }

  public boolean has(@NonNull String key) {
    return get_untyped().hasWithString(key);
  }

  @NonNull
  public StringList keys() {
    StringList result = new StringList(size());
    // The key list is presized with size() and then filled in place by copyKeysTo.
    get_untyped().copyKeysTo(result.getUntypedList());
    return result;
  }

  public void set(@NonNull String key, @NonNull CsdlAssociation value) {
    get_untyped().setWithString(key, value);
  }

  @NonNull
  public CsdlAssociationMap setThis(@NonNull String key, @NonNull CsdlAssociation value) {
    get_untyped().setWithString(key, value);
    return this;
  }

  @NonNull
  public CsdlAssociationList values() {
    CsdlAssociationList result = new CsdlAssociationList(size());
    // The values list is filled through its own untyped store, which bypasses
    // CsdlAssociationList.add and its validate step.
    get_untyped().copyValuesTo(result.getUntypedList());
    return result;
  }

  @NonNull
  private static Entry newEntry(@NonNull CsdlAssociation value, @NonNull String key) {
    Entry result = new Entry();
    result.setValue(value);
    result.setKey(key);
    return result;
  }

  @NonNull
  private MapFromString get_untyped() {
    // Reads the field through CheckProperty.isDefined, passing the property name "_untyped" for
    // its check.
    return CheckProperty.isDefined(this, "_untyped", _untyped_);
  }

  private void set_untyped(@NonNull MapFromString untyped) {
    _untyped_ = untyped;
  }

  @NonNull
  private MapFromString _untyped_;

  /**
   * A mutable key/value pair produced by entries(). The key starts as an empty string, and the
   * value has no initializer until setValue is called.
   */
  static class Entry {
    @NonNull
    public String getKey() {
      return key_;
    }

    @NonNull
    public CsdlAssociation getValue() {
      // value_ starts unassigned, so reads go through CheckProperty.isDefined with the name
      // "value".
      return CheckProperty.isDefined(this, "value", value_);
    }

    public void setKey(@NonNull String key) {
      key_ = key;
    }

    public void setValue(@NonNull CsdlAssociation value) {
      value_ = value;
    }

    @NonNull
    private String key_ = "";
    @NonNull
    private CsdlAssociation value_;
  }

  static class EntryList extends ListBase implements Iterable<Entry> {
    /**
     * Same Integer.MIN_VALUE capacity convention as CsdlAssociationList.empty.
     */
    @NonNull
    public static final EntryList empty = new EntryList(~0x7fffffff);

    public EntryList() {
      this(4);
    }

    public EntryList(int capacity) {
      super(capacity);
    }

    public void add(@NonNull Entry item) {
      getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull EntryList list) {
      getUntypedList().addAll(list.getUntypedList());
    }

    @NonNull
    public EntryList addThis(@NonNull Entry item) {
      add(item);
      return this;
    }

    @NonNull
    public EntryList copy() {
      return slice(0);
    }

    @NonNull
    public Entry first() {
      return Any_as_csdl_CsdlAssociationMap_Entry.cast(getUntypedList().first());
    }

    @NonNull
    public static EntryList from(@NonNull List<Entry> list) {
      return share(new GenericList<Entry>(list).toAnyList());
    }

    @NonNull
    public Entry get(int index) {
      return Any_as_csdl_CsdlAssociationMap_Entry.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull Entry item) {
      return indexOf(item) != -1;
    }

    public int indexOf(@NonNull Entry item) {
      return indexOf(item, 0);
    }

    public int indexOf(@NonNull Entry item, int startIndex) {
      return getUntypedList().indexOf(item, startIndex);
    }

    public void insertAll(int index, @NonNull EntryList list) {
      getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, @NonNull Entry item) {
      getUntypedList().insertAt(index, item);
    }

    @NonNull
    public Iterator<Entry> iterator() {
      return toGeneric().iterator();
    }

    @NonNull
    public Entry last() {
      return Any_as_csdl_CsdlAssociationMap_Entry.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull Entry item) {
      // Integer.MAX_VALUE (~0x80000000) as the start means the search begins from the end of the
      // list.
      return lastIndexOf(item, ~0x80000000);
    }

    public int lastIndexOf(@NonNull Entry item, int startIndex) {
      return getUntypedList().lastIndexOf(item, startIndex);
    }

    public void set(int index, @NonNull Entry item) {
      getUntypedList().set(index, item);
    }

    @NonNull
    public static EntryList share(@NonNull ListBase list) {
      UntypedList any = list.getUntypedList();
      int n = any.length();
      EntryList result = new EntryList(n);

      // Set when some items are not Entry and were skipped.
      boolean copyStopped = false;
      for (int i = 0; i < n; i++) {
        Object item = any.get(i);
        if (item instanceof Entry) {
          result.add((Entry)item);
        } else {
          copyStopped = true;
        }
      }

      result.shareWith(list, copyStopped);
      return result;
    }

    @NonNull
    public Entry single() {
      return Any_as_csdl_CsdlAssociationMap_Entry.cast(getUntypedList().single());
    }

    @NonNull
    public EntryList slice(int startIndex) {
      // 0x7fffffff is Integer.MAX_VALUE, and endRange adjusts it to the list's actual end.
      return slice(startIndex, 0x7fffffff);
    }

    @NonNull
    public EntryList slice(int startIndex, int stopIndex) {
      UntypedList any = getUntypedList();
      startIndex = any.startRange(startIndex);
      stopIndex = any.endRange(stopIndex);
      EntryList result = new EntryList(stopIndex - startIndex);
      result.getUntypedList().addRange(any, startIndex, stopIndex);
      return result;
    }

    @NonNull
    public List<Entry> toGeneric() {
      return new GenericList<Entry>(this);
    }
  }
}
