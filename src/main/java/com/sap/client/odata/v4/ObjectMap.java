package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.AnyAsObject;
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

/** Container for map values of java.lang.Object. */
@SuppressWarnings({ "unused", "EmptyMethod" })
public class ObjectMap extends MapBase {

  /** Singleton instance of an empty/invalid instance. */
  public @NonNull
  @NotNull static final ObjectMap empty = new ObjectMap(Integer.MIN_VALUE);

  /** Creates a new ObjectMap with initial capacity to hold 16 map entries. */
  public ObjectMap() {
    // 16 is the default entry capacity handed to MapFromString.
    this(16);
  }

  /**
   * Creates a new ObjectMap with initial capacity to hold a number of entries.
   * @param size Initial size.
   */
  public ObjectMap(int size) {
    // Integer.MIN_VALUE selects an EmptyMapFromString backing for the shared empty instance; any
    // other size creates a MapFromString with that capacity. So new ObjectMap(0) is not backed
    // like ObjectMap.empty.
    set_untyped(size == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
                                          : new MapFromString(size));
  }

  // Assigned from the constructor through set_untyped and read only through get_untyped.
  private @NonNull
  @NotNull MapFromString _untyped_;

  /**
   * Removes entry with given key from this Map (if such key exists).
   * @param key Key to delete.
   * @return True, if the entry was found (and has been removed from the Map).
   */
  public boolean delete(@NonNull @NotNull String key) {
    // Passes through deleteWithString's result: true only when an entry was removed.
    return get_untyped().deleteWithString(key);
  }

  /**
   * Returns all name-object pairs from the map as list of #Entry elements.
   * @return All name/value pairs as Entry instances.
   */
  public @NonNull @NotNull EntryList entries() {
    // Capacity is the current entry count, so the list is sized for every entry.
    EntryList entries = new EntryList(get_untyped().size());
    MapIteratorFromString iterator = get_untyped().iteratorFromString();

    // Entries follow the iterator's order with no sorting; sortedEntries gives name order.
    while (iterator.next()) {
      String key = iterator.getKey();
      // Each value is cast back to Object and paired with its key in a new Entry.
      entries.add(_new1(AnyAsObject.cast(iterator.getValue()), key));
    }

    return entries;
  }

  /**
   * Returns the object for defined key; or null, if no such key exists.
   * @param key Key to identify the item.
   * @return Corresponding object, or null if no such key exists.
   */
  public @Nullable
  @org.jetbrains.annotations.Nullable Object get(@NonNull @NotNull String key) {
    // A missing key yields null here; only a non-null result is passed through the cast.
    Object item = get_untyped().getWithString(key);

    if (item != null) {
      return AnyAsObject.cast(item);
    }
    return null;
  }

  /**
   * Returns the object for defined key; throws a fault object if key is not set.
   * @param key Key to identify the item.
   * @return Corresponding object, or causes a fault if no such key exists.
   */
  public @NonNull @NotNull Object getRequired(@NonNull @NotNull String key) {
    // Unlike get, a missing key is not turned into null; getRequiredWithString decides the
    // outcome.
    return AnyAsObject.cast(get_untyped().getRequiredWithString(key));
  }

  /**
   * Checks if the Map includes an entry with given key.
   * @param key Key to identify the item.
   * @return True, if key exists within the Map.
   */
  public boolean has(@NonNull @NotNull String key) {
    return get_untyped().hasWithString(key);
  }

  /**
   * Returns all keys within this map in form of a List of strings.
   * @return Keys as string list.
   */
  public @NonNull @NotNull StringList keys() {
    // Sized from size() before the keys are copied into its untyped storage.
    StringList keys = new StringList(size());
    get_untyped().copyKeysTo(keys.getUntypedList());
    return keys;
  }

  /**
   * Saves an object to this Map under a string key.
   * @param key Key name of the item.
   * @param item Object to save in the Map using given key. */
  public void set(@NonNull @NotNull String key, @NonNull @NotNull Object item) {
    get_untyped().setWithString(key, item);
  }

  /**
   * Saves an object to this Map under a string key and returns this Map to chain call requests.
   * @param key Key name of the item.
   * @param item Object to save in the Map using given key.
   * @return This Map as chained result.
   */
  public @NonNull @NotNull ObjectMap setThis(@NonNull @NotNull String key,
      @NonNull @NotNull Object item) {
    // Same store as set; returning this allows chained setThis calls.
    get_untyped().setWithString(key, item);
    return this;
  }

  private void set_untyped(@NonNull @NotNull MapFromString _untyped_) {
    this._untyped_ = _untyped_;
  }

  /**
   * Returns all name-value pairs from the map as list of #Entry elements.
   * The map entries are sorted by their names.
   * @return All name/value pairs as Entry instances.
   */
  public @NonNull @NotNull EntryList sortedEntries() {
    // Sorting by name is delegated; entries() keeps iterator order instead.
    return Map_sortedEntries_ObjectMap.call(this);
  }

  /**
   * Returns all values of this map.
   * @return All values.
   */
  public @NonNull @NotNull ObjectList values() {
    // Sized from size() before the values are copied into its untyped storage.
    ObjectList values = new ObjectList(size());
    get_untyped().copyValuesTo(values.getUntypedList());
    return values;
  }

  @Override
  public @NonNull @NotNull UntypedMap getUntypedMap() {
    // Exposes the same backing map, so changes made through it show in this ObjectMap.
    return get_untyped();
  }

  private @NonNull
  @NotNull MapFromString get_untyped() {
    // Every read of the backing map goes through this definedness check and the cast to
    // MapFromString.
    return CheckProperty.isDefined(this, "_untyped", _untyped_);
  }

  private static @NonNull
  @NotNull Entry _new1(@NonNull @NotNull Object value, @NonNull @NotNull String key) {
    // A fresh Entry per call, so entries() never shares Entry objects between the lists it
    // returns.
    Entry entry = new Entry();
    entry.setValue(value);
    entry.setKey(key);
    return entry;
  }

  /** Container for list values (sequences) of ObjectMap.Entry. */
  @SuppressWarnings({ "UnnecessaryInterfaceModifier", "EmptyMethod" })
  public static class EntryList extends ListBase implements Iterable<Entry> {

    /** Singleton instance of an empty/invalid instance. */
    public @NonNull
    @NotNull static final EntryList empty = new EntryList(Integer.MIN_VALUE);

    /** Creates a new empty List with initial capacity to hold 4 items. */
    public EntryList() {
      this(4);
    }

    /**
     * Creates a new empty List with initial capacity to hold items.
     * @param size Initial size.
     */
    public EntryList(int size) {
      // The shared empty instance is built through this constructor with Integer.MIN_VALUE;
      // ordinary callers pass an initial capacity.
      super(size);
    }

    /**
     * Adds a new element at the end of this List.
     * @param item Item to add.
     */
    public void add(@NonNull @NotNull Entry item) {
      // add, and addThis through it, is the only path here that runs the item through validate
      // before storing it.
      getUntypedList().add(validate(item));
    }

    /**
     * Appends all elements from another List to this List.
     * @param items List with items to append.
     */
    public void addAll(@NonNull @NotNull EntryList items) {
      // Takes the other list's untyped entries directly, with no per-item validate.
      getUntypedList().addAll(items.getUntypedList());
    }

    /**
     * Adds a new element at the end of this List and returns this List (to chain requests).
     * @param item Item to add.
     * @return This List.
     */
    public @NonNull @NotNull EntryList addThis(@NonNull @NotNull Entry item) {
      add(item);
      return this;
    }

    /**
     * Returns a new editable copy of this collection.
     * @return Editable copy of this list.
     */
    public @NonNull @NotNull EntryList copy() {
      // A start of 0 with the open end of slice(int) spans every item, so the copy is a new list
      // of the same length.
      return slice(0);
    }

    /**
     * Returns first element of this List.
     * May throw a fault if this List is empty.
     * @return First element.
     */
    public @NonNull @NotNull Entry first() {
      return Any_as_data_ObjectMap_Entry.cast(getUntypedList().first());
    }

    /**
     * Creates a new immutable List with items provided in a Java list.
     * @param list Java list of ObjectMap.Entry.
     * @return New list with given items.
     */
    public static @NonNull
    @NotNull EntryList from(@NonNull @NotNull List<Entry> list) {
      // Going through share means any element that is not an Entry is left out of the result.
      return share(new GenericList<>(list).toAnyList());
    }

    /**
     * Returns the item at given position; a fault is thrown if the given position is out of range.
     * @param index Position of item to return, must be defined in range 0..count(This)-1.
     * @return Item to return.
     */
    public @NonNull @NotNull Entry get(int index) {
      return Any_as_data_ObjectMap_Entry.cast(getUntypedList().get(index));
    }

    /**
     * Checks if this List includes a specific item.
     * @param item Item to search.
     * @return True, if found; False, if not found in this List.
     */
    public boolean includes(@NonNull @NotNull Entry item) {
      // -1 is the not-found result of indexOf, so any other index means the item is present.
      return indexOf(item) != -1;
    }

    /**
     * Returns index of an item within this List.
     * @param item Item to search.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int indexOf(@NonNull @NotNull Entry item) {
      return indexOf(item, 0);
    }

    /**
     * Returns index of an item within this List, starting with defined position.
     * @param item Item to search.
     * @param fromIndex Index to start search; must be defined in range 0..count(This)-1.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int indexOf(@NonNull @NotNull Entry item, int fromIndex) {
      return getUntypedList().indexOf(item, fromIndex);
    }

    /**
     * Inserts given items at given position into this List.
     * @param index Target position; must be defined in range 0..count(This).
     * @param items Items to insert.
     */
    public void insertAll(int index, @NonNull @NotNull EntryList items) {
      getUntypedList().insertAll(index, items.getUntypedList());
    }

    /**
     * Inserts given item at given position into this List.
     * @param index Target position; must be defined in range 0..count(This).
     * @param item Item to insert.
     */
    public void insertAt(int index, @NonNull @NotNull Entry item) {
      getUntypedList().insertAt(index, item);
    }

    @Override
    public @NonNull @NotNull Iterator<Entry> iterator() {
      // Iterates over the GenericList that toGeneric builds on each call, not over the untyped
      // list itself.
      return toGeneric().iterator();
    }

    /**
     * Returns the last element of a List.
     * May throw a fault if this List is empty.
     * @return Last element
     */
    public @NonNull @NotNull Entry last() {
      return Any_as_data_ObjectMap_Entry.cast(getUntypedList().last());
    }

    /**
     * Returns index of the last occurrence of an item within this List.
     * @param item Item to search.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int lastIndexOf(@NonNull @NotNull Entry item) {
      // Integer.MAX_VALUE as fromIndex stands for a backward search starting at the last item.
      return lastIndexOf(item, Integer.MAX_VALUE);
    }

    /**
     * Returns index of the last occurrence of an item starting with defined position.
     * @param item Item to search.
     * @param fromIndex Index where to start the search. Must be defined in range 0..count(This)-1.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int lastIndexOf(@NonNull @NotNull Entry item, int fromIndex) {
      return getUntypedList().lastIndexOf(item, fromIndex);
    }

    /**
     * Overwrites the given item at given position in this List.
     * @param index Target position; must be defined in range 0..count(This)-1.
     * @param item Item to set.
     */
    public void set(int index, @NonNull @NotNull Entry item) {
      getUntypedList().set(index, item);
    }

    /**
     * Creates readonly List based on a non-editable List of same type; for internal use only.
     * @param list List to share.
     * @return New List sharing all items with given list.
     */
    public static @NonNull
    @NotNull EntryList share(@NonNull @NotNull ListBase list) {
      // Builds the typed list in one scan of the source; capacity is the full source length even
      // when items are skipped.
      UntypedList anyList = list.getUntypedList();
      int length = anyList.length();
      EntryList result = new EntryList(length);
      boolean dropped = false;

      for (int index = 0; index < length; index++) {
        Object item = anyList.get(index);

        // Items of any other type, and null, are skipped and flagged as dropped.
        if (item instanceof Entry) {
          Entry dataEntry = (Entry)( item );
          result.add(dataEntry);
        } else {
          dropped = true;
        }
      }

      // Called after the loop because dropped is only final once every item has been checked.
      result.shareWith(list, dropped);
      return result;
    }

    /**
     * Checks that this List is not empty and returns its only item.
     * Throws a fault if List is empty or includes more than one element.
     * @return Only item of this List.
     */
    public @NonNull @NotNull Entry single() {
      return Any_as_data_ObjectMap_Entry.cast(getUntypedList().single());
    }

    /**
     * Creates a new list with items from a given range in this List.
     * Throws a fault if given start is not in the range 0..count(this).
     * @param start Index of first item to copy.
     * @return New List with items from request.
     */
    public @NonNull @NotNull EntryList slice(int start) {
      // Integer.MAX_VALUE stands for "up to the end"; slice(int, int) normalizes it through
      // endRange.
      return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Creates a new list with items from a given range in this List.
     * Throws a fault if given start or end are not in the range 0..count(this).
     * @param start Index of first item to copy.
     * @param end Index behind last item to copy.
     * @return New List with items from request.
     */
    public @NonNull @NotNull EntryList slice(int start, int end) {
      UntypedList origin = getUntypedList();
      // Both bounds are normalized before use because end - start sizes the new list.
      start = origin.startRange(start);
      end = origin.endRange(end);
      // Example: slice(1, 3) on a list of five entries creates a list of capacity 2 holding the
      // entries at positions 1 and 2.
      EntryList resultEntryList =
        new EntryList(end - start);

      resultEntryList.getUntypedList().addRange(origin, start, end);
      return resultEntryList;
    }

    /**
     * Copies all data into a generic List.
     * @return Copy of all items in a generic (Java) list.
     */
    public @NonNull @NotNull List<Entry> toGeneric() {
      // Builds a new GenericList from this list on every call; iterator() depends on this.
      return new GenericList<>(this);
    }

  }


  /** Key/value entry of an ObjectMap. */
  public static class Entry {

    /** Key of the entry. */
    public @NonNull
    @NotNull String getKey() {
      // key_ starts as "" rather than null, so this getter needs no definedness check, unlike
      // getValue.
      return key_;
    }

    /** Key of the entry. */
    public void setKey(@NonNull @NotNull String key) {
      key_ = key;
    }

    /** Key of the entry. */
    private @NonNull
    @NotNull String key_ = "";

    /** Value of the entry. */
    public @NonNull
    @NotNull Object getValue() {
      // value_ has no initializer, so reading it before setValue hands null to the
      // CheckProperty.isDefined check.
      return CheckProperty.isDefined(this, "value", value_);
    }

    /** Value of the entry. */
    public void setValue(@NonNull @NotNull Object value) {
      value_ = value;
    }

    /** Value of the entry. */
    private @NonNull
    @NotNull Object value_;

  }

}
