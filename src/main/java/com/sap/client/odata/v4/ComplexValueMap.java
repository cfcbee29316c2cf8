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

/**
 *	A strongly-typed map of string keys and Data Complex values.
 */
public class ComplexValueMap extends MapBase {

// Entry
//-----------------------------------------------------------------------------

	/**
	 *	A key-value pair for storing an entry in a map.
	 */
	static public class Entry {

		/**
		 * No initializer, so value_ is null until setValue is called; getValue therefore passes it
		 * through CheckProperty.isDefined instead of returning it directly.
		 */
		@NonNull
		private ComplexValue value_;

		@NonNull
		public ComplexValue getValue() {
			return CheckProperty.isDefined(this, "value", value_);
		}

		public void setValue(@NonNull ComplexValue _v) {
			value_ = _v;
		}

		/**
		 * Defaults to the empty string, so getKey has a non-null result even on an entry whose key
		 * was never set.
		 */
		@NonNull
		private String key_ = "";

		@NonNull
		public String getKey() {
			return key_;
		}

		public void setKey(@NonNull String _v) {
			key_ = _v;
		}

	}

// EntryList
//-----------------------------------------------------------------------------

	/**
	 *	A variable-length, strongly-typed list of complex value map entries.
	 */
	static public class EntryList extends ListBase implements Iterable<Entry> {

		@Override
		@NonNull
		public Iterator<Entry> iterator() {
			return toGeneric().iterator();
		}

	/// ### operations

		/**
		 *	Adds a new entry at the end of the list.
		 *	@param entry A new entry.
		 */
		public void add(@NonNull Entry entry) {
			// Only add passes the entry through validate; addAll, insertAt, insertAll and set hand
			// their items to the untyped list as given.
			getUntypedList().add(validate(entry));
		}

		/**
		 *	Adds the specified list of entries at the end of this list.
		 *	@param another Another list containing elements to add to the current list.
		 */
		public void addAll(@NonNull EntryList another) {
			getUntypedList().addAll(another.getUntypedList());
		}

		/**
		 *	Fluent-adds a new entry at the end of the list and returns the modified list.
		 *	@param entry A new entry.
		 *	@return The modified list.
		 */
		@NonNull
		public EntryList addThis(@NonNull Entry entry) {
			add(entry);
			return this;
		}

		/**
		 *	Creates a copy of the list.
		 *	@return A shallow copy of the list.
		 */
		@NonNull
		public EntryList copy() {
			// Slicing from 0 to the end gives a new list holding the same Entry objects, so
			// changing an entry through the copy also changes it in this list.
			return slice(0);
		}

		/**
		 *	Returns the first entry of the list.
		 *	@return The first entry in the list.
		 */
		@NonNull
		public Entry first() {
			return Any_as_data_ComplexValueMap_Entry.cast(getUntypedList().first());
		}

		/**
		 *	Creates a list from a list of `complex value map entry`s.
		 *	@return The resulting list.
		 */
		@NonNull
		static public EntryList from(@NonNull List<Entry> list) {
			// Goes through share, so any element that is not an Entry is left out of the typed
			// list and marks it as exotic.
			return EntryList.share(new GenericList<Entry>(list).toAnyList());
		}

		/**
		 *	Returns the item at the specified index.
		 *	@param index An integer between 0 and `length` - 1.
		 *	@return The item at the specified index.
		 */
		@NonNull
		public Entry get(int index) {
			return Any_as_data_ComplexValueMap_Entry.cast(getUntypedList().get(index));
		}

		/**
		 *	Indicates whether the specified `complex value map entry` is contained in the list.
		 *	@param item Any `complex value map entry`.
		 *	@return `true` if found in the list.
		 */
		public boolean includes(@NonNull Entry item) {
			// Depends on indexOf returning -1 when the entry is absent.
			return indexOf(item) != -1;
		}

		/**
		 *	Returns the starting index of the specified entry.
		 *	@param entry The entry to locate in the list.
		 *	@return The index position of the specified entry or -1 if not found.
		 */
		public int indexOf(@NonNull Entry entry) {
			return indexOf(entry, 0);
		}

		/**
		 *	Returns the starting index of the specified entry.
		 *	@param entry The entry to locate in the list.
		 *	@param fromIndex The index of the starting position.
		 *	@return The index position of the specified entry or -1 if not found.
		 */
		public int indexOf(@NonNull Entry entry, int fromIndex) {
			return getUntypedList().indexOf(entry, fromIndex);
		}

		/**
		 *	Inserts the specified list of entries into this list.
		 *	@param index The index where the insertion starts.
		 *	@param any A list of entries to insert into this list.
		 */
		public void insertAll(int index, @NonNull EntryList any) {
			getUntypedList().insertAll(index, any.getUntypedList());
		}

		/**
		 *	Inserts a new entry at the specified index.
		 *	@param index The index where the new entry is inserted.
		 *	@param entry The new entry.
		 */
		public void insertAt(int index, @NonNull Entry entry) {
			getUntypedList().insertAt(index, entry);
		}

		/**
		 *	Returns the last entry of the list.
		 *	@return The last entry in the list.
		 */
		@NonNull
		public Entry last() {
			return Any_as_data_ComplexValueMap_Entry.cast(getUntypedList().last());
		}

		/**
		 *	Returns the last index position of the specified entry.
		 *	@param entry The entry to locate in the list.
		 *	@return The index position of the specified entry or -1 if not found.
		 */
		public int lastIndexOf(@NonNull Entry entry) {
			// Integer.MAX_VALUE stands for "from the end", so the backward search covers the whole
			// list.
			return lastIndexOf(entry, Integer.MAX_VALUE);
		}

		/**
		 *	Returns last starting index of the specified entry.
		 *	@param item The entry to locate in the list.
		 *	@param from The index of the starting position.
		 *	@return The index position of the specified entry or -1 if not found.
		 */
		public int lastIndexOf(@NonNull Entry item, int from) {
			return getUntypedList().lastIndexOf(item, from);
		}

		/**
		 *	Replaces an existing item at the specified index.
		 *	@param item A `complex value map entry`.
		 *	@param index An integer between 0 and `length` - 1.
		 */
		public void set(int index, @NonNull Entry item) {
			getUntypedList().set(index, item);
		}

		/**
		 *	Creates a list from an existing boxed list - used internally.
		 *	@param box An instance of a boxed list.
		 *	@return The unboxed list.
		 */
		@NonNull
		static public EntryList share(@NonNull ListBase box) {
			// Every Entry is copied into a new list sized to the box length, and anything else
			// only sets exotic. For example, a box of 3 items with one non-Entry gives a 2-item
			// result with exotic true.
			UntypedList list = box.getUntypedList();
			int length = list.length();
			EntryList result = new EntryList(length);
			boolean exotic = false;
			for (int i = 0; i < length; ++i) {
				Object item = list.get(i);
				if (item instanceof Entry) result.add((Entry) item); else exotic = true;
			}
			// Must run after the loop, so the result is already filled when it is linked to the
			// box.
			result.shareWith(box, exotic);
			return result;
		}

		/**
		 *	Returns the single entry of the list if and only if it contains exactly one element.
		 *	@return The single entry in the list.
		 */
		@NonNull
		public Entry single() {
			return Any_as_data_ComplexValueMap_Entry.cast(getUntypedList().single());
		}

		/**
		 *	Creates a new list from the specified range.
		 *	@param start The index of the first element in the returned list.
		 *	@return A list containing the specified range.
		 */
		@NonNull
		public EntryList slice(int start) {
			return slice(start, Integer.MAX_VALUE);
		}

		/**
		 *	Creates a new list from the specified range.
		 *	@param start The index of the first element in the returned list.
		 *	@param end The index immediately after the last element in the returned list.
		 *	@return A list containing the specified range.
		 */
		@NonNull
		public EntryList slice(int start, int end) {
			UntypedList list = getUntypedList();
			// Both bounds are normalized before the capacity is computed, so end - start is the
			// real length. For example, slice(2) on a 5-item list turns end Integer.MAX_VALUE into
			// 5, giving a capacity of 3.
			start = list.startRange(start);
			end = list.endRange(end);
			EntryList result = new EntryList(end - start);
			result.getUntypedList().addRange(list, start, end);
			return result;
		}

		/**
		 *	Converts the list to a generic list.
		 *	@return The converted list.
		 */
		@NonNull
		public List<Entry> toGeneric() {
			return new GenericList<Entry>(this);
		}

		/**
		 * Integer.MIN_VALUE is a sentinel capacity; this one instance is shared by every caller
		 * that uses EntryList.empty.
		 */
		static public final EntryList empty = new EntryList(Integer.MIN_VALUE);

		public EntryList() {
			// Default capacity when none is given.
			this(4); }

		public EntryList(int capacity) {
			super(capacity);
		}

	}

// ComplexValueMap
//-----------------------------------------------------------------------------

	/**
	 *	Creates a new, empty map.
	 */
	public ComplexValueMap() {
		this(16);
	}

	/**
	 *	Creates a new, empty map having the specified capacity.
	 *	@param capacity The capacity of the new map.
	 */
	public ComplexValueMap(int capacity) {
		// Integer.MIN_VALUE selects an EmptyMapFromString instead of a sized map; this is how the
		// static empty map below is built.
		set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
	}

	/**
	 *	Removes the specified `string` key from the map.
	 *	@param key A `string` key.
	 *	@return *true* if the key existed and has been removed, *false* if the key did not exist.
	 */
	public boolean delete(@NonNull String key) {
		return get_untyped().deleteWithString(key);
	}

	/**
	 *	Returns a list of key-value pairs for each element of the map for which it has a value.
	 *	@return A list of *string*-`complex value` pairs.
	 */
	@NonNull
	public EntryList entries() {
		// The result is presized to the map size. Entries follow the map's iteration order, and
		// each one holds the stored ComplexValue object itself.
		EntryList result = new EntryList(get_untyped().size());
		MapIteratorFromString iterator = get_untyped().iteratorFromString();
		while (iterator.next()) { String key = iterator.getKey();
			result.add(newEntry(Any_as_data_ComplexValue.cast(iterator.getValue()), key));
		};
		return result;
	}

	/**
	 *	Returns the `complex value` data for the provided `string` key. If the key does not exist in the Map object, null is returned.
	 *	@param key A `string` key.
	 *	@return The `complex value` data for the provided key or null.
	 */
	@Nullable
	public ComplexValue get(@NonNull String key) {
		Object result = get_untyped().getWithString(key);
		// A null lookup result means the key is absent, and it is returned as null rather than
		// cast.
		return result != null ? Any_as_data_ComplexValue.cast(result) : null;
	}

	/**
	 *	Returns the required `complex value` data for the provided `string` key.
	 *	@param key A `string` key.
	 *	@return The `complex value` data for the provided key.
	 */
	@NonNull
	public ComplexValue getRequired(@NonNull String key) {
		// Has no null branch of its own; an absent key is left to getRequiredWithString.
		return Any_as_data_ComplexValue.cast(get_untyped().getRequiredWithString(key));
	}

	/**
	 *	Returns the untyped version of the current Map object.
	 */
	@Override
	@NonNull
	public UntypedMap getUntypedMap() {
		return get_untyped();
	}

	@NonNull
	private MapFromString get_untyped() {
		// Every constructor assigns _untyped_ through set_untyped, so this check only fails on an
		// object that skipped them.
		return CheckProperty.isDefined(this, "_untyped", this._untyped_);
	}

/// ### operations

	/**
	 *	Indicates whether the specified `string` key exists in the map.
	 */
	public boolean has(@NonNull String key) {
		return get_untyped().hasWithString(key);
	}

	/**
	 *	Returns a list containing all keys in the map that have values associated with them.
	 *	@return A list of string keys in the map.
	 */
	@NonNull
	public StringList keys() {
		// Presized to the current size, and the keys come in the map's own order.
		StringList result = new StringList(size());
		get_untyped().copyKeysTo(result.getUntypedList());
		return result;
	}

	/**
	 *	Adds or updates a complex value in the map.
	 *	@param key A key for updating an existing `complex value` in the map.
	 *	@param value A `complex value` to update in the map.
	 */
	public void set(@NonNull String key, @NonNull ComplexValue value) {
		// Replaces any value already stored under the key.
		get_untyped().setWithString(key, value);
	}

	/**
	 *	Adds a `complex value` in the map - supports fluent API.
	 *	@param key A `string` key.
	 *	@param value A `complex value` for adding to the map.
	 *	@return The modified `complex value` map.
	 */
	@NonNull
	public ComplexValueMap setThis(@NonNull String key, @NonNull ComplexValue value) {
		// Same effect as set, but returns this so calls can be chained.
		get_untyped().setWithString(key, value);
		return this;
	}

	private void set_untyped(@NonNull MapFromString _v) {
		_untyped_ = _v;
	}

	@NonNull
	public ComplexValueList values() {
		// Values are copied in the map's order, and the ComplexValue objects themselves are shared
		// with the map.
		ComplexValueList result = new ComplexValueList(size());
		get_untyped().copyValuesTo(result.getUntypedList());
		return result;
	}

	@NonNull
	static private Entry newEntry(@NonNull ComplexValue value, @NonNull String key) {
		Entry result = new Entry();
		result.setValue(value);
		result.setKey(key);
		return result;
	}

	@NonNull
	private MapFromString _untyped_;

	/**
	 * Built with the Integer.MIN_VALUE sentinel, so it is backed by an EmptyMapFromString and
	 * shared by all callers.
	 */
	static public final ComplexValueMap empty = new ComplexValueMap(Integer.MIN_VALUE);

}
