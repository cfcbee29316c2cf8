/*
 * Maps strings to DataSchema values over a MapFromString held in _untyped_, with add keying each
 * schema by its namespace. Every read and write reaches the map through get_untyped, which passes
 * the field through CheckProperty.isDefined first. Results that hold several items are built fresh
 * and sized from the map's current size: keys into a StringList, values into a DataSchemaList and
 * entries into the nested EntryList of Entry pairs. Sorted results come from separate Map_sorted
 * helper classes that receive this map.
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

public class DataSchemaMap extends MapBase {
	/**
	 * Built with Integer.MIN_VALUE, which the constructor turns into an EmptyMapFromString rather
	 * than an ordinary map.
	 */
	@NonNull public static final DataSchemaMap empty = new DataSchemaMap(Integer.MIN_VALUE);

	public DataSchemaMap() {
		// Default capacity of 16 entries.
		this(16);
	}

	public DataSchemaMap(int size) {
		// Integer.MIN_VALUE is the one size that selects EmptyMapFromString, cast to
		// MapFromString. Any other size, zero and negatives included, goes to new
		// MapFromString(size).
		set_untyped(size == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(size));
	}

	/**
	 * The key is the schema's namespace, so two schemas with the same namespace are stored under
	 * the same key.
	 */
	public void add(@NonNull DataSchema value) {
		set(value.getNamespace(), value);
	}

	public boolean delete(@NonNull String key) {
		// Returns the boolean that deleteWithString reports for the key.
		return get_untyped().deleteWithString(key);
	}

	@NonNull public DataSchemaMap.EntryList entries() {
		// Walks the map with a MapIteratorFromString, whose next advances and returns false once
		// no pairs are left, and wraps each key and value in a new Entry.
		DataSchemaMap.EntryList list = new DataSchemaMap.EntryList(get_untyped().size());
		MapIteratorFromString iterator = get_untyped().iteratorFromString();
		while (iterator.next()) {
			String key = iterator.getKey();
			list.add(_new1(Any_as_data_DataSchema.cast(iterator.getValue()), key));
		}
		return list;
	}

	@Nullable public DataSchema get(@NonNull String key) {
		// A null from getWithString is returned as null without casting, so a missing key yields
		// null here. getRequired instead leaves the missing case to getRequiredWithString.
		Object value = get_untyped().getWithString(key);
		//noinspection ConstantConditions : cast will raise exception if broken
		return value != null ? Any_as_data_DataSchema.cast(value) : null;
	}

	@NonNull public DataSchema getRequired(@NonNull String key) {
		//noinspection ConstantConditions : cast will raise exception if broken
		return Any_as_data_DataSchema.cast(get_untyped().getRequiredWithString(key));
	}

	/**
	 * Returns the same MapFromString this class writes to, as held in _untyped_.
	 */
	@NotNull public UntypedMap getUntypedMap() {
		return get_untyped();
	}

	public boolean has(@NonNull String key) {
		return get_untyped().hasWithString(key);
	}

	@NonNull public StringList keys() {
		// The StringList is presized to the map's size before copyKeysTo fills it.
		StringList list = new StringList(size());
		get_untyped().copyKeysTo(list.getUntypedList());
		return list;
	}

	public void set(@NonNull String key, @NonNull DataSchema value) {
		get_untyped().setWithString(key, value);
	}

	@NonNull public DataSchemaMap setThis(@NonNull String key, @NonNull DataSchema value) {
		// Same write as set, but returns this for chaining.
		get_untyped().setWithString(key, value);
		return this;
	}

	private void set_untyped(@NonNull MapFromString _untyped_) {
		this._untyped_ = _untyped_;
	}

	@NonNull public DataSchemaMap.EntryList sortedEntries() {
		// Sorting is delegated to helper classes that take this map, and sortedKeys and
		// sortedValues below do the same.
		return com.sap.client.odata.v4.Map_sortedEntries_DataSchemaMap.call(this);
	}

	@NonNull public StringList sortedKeys() {
		return com.sap.client.odata.v4.Map_sortedKeys_DataSchemaMap.call(this);
	}

	@NonNull public DataSchemaList sortedValues() {
		return com.sap.client.odata.v4.Map_sortedValues_DataSchemaMap.call(this);
	}

	@NonNull public DataSchemaList values() {
		// Presized to size() before copyValuesTo fills it, in the same way as keys.
		DataSchemaList list = new DataSchemaList(size());
		get_untyped().copyValuesTo(list.getUntypedList());
		return list;
	}

	@NonNull private MapFromString get_untyped() {
		// Every accessor goes through here, so CheckProperty.isDefined sees the field under the
		// name "_untyped" before any use.
		return CheckProperty.isDefined(this, "_untyped", _untyped_);
	}

	/**
	 * Set by the constructor through set_untyped and not reassigned anywhere else in this class.
	 */
	@NonNull private MapFromString _untyped_;

	/**
	 * Builds an Entry by setting its value and then its key.
	 */
	@NonNull private static DataSchemaMap.Entry _new1(@NonNull DataSchema value, @NonNull String key) {
		DataSchemaMap.Entry entry = new DataSchemaMap.Entry();
		entry.setValue(value);
		entry.setKey(key);
		return entry;
	}

	/**
	 * A key and DataSchema pair produced by entries. key_ has a default but value_ does not, so
	 * getValue checks it through CheckProperty.isDefined under the name "value".
	 */
	public static class Entry {
		@NonNull private DataSchema value_;
		@NonNull private String key_ = "";

		@NonNull public String getKey() {
			return key_;
		}

		@NonNull public DataSchema getValue() {
			return CheckProperty.isDefined(this, "value", value_);
		}

		public void setKey(@NonNull String key_) {
			this.key_ = key_;
		}

		public void setValue(@NonNull DataSchema value_) {
			this.value_ = value_;
		}
	}

	/**
	 * Typed list of Entry objects shaped like DataSchemaList: reads cast through
	 * Any_as_data_DataSchemaMap_Entry, add goes through validate, and share keeps only Entry
	 * elements. Unlike DataSchemaList, it does not override getComparer.
	 */
	public static class EntryList extends ListBase implements Iterable<DataSchemaMap.Entry> {
		/**
		 * Shared instance built with Integer.MIN_VALUE as its size, which is passed unchanged to
		 * ListBase.
		 */
		@NonNull public static final DataSchemaMap.EntryList empty = new DataSchemaMap.EntryList(Integer.MIN_VALUE);

		public EntryList() {
			this (4);
		}

		public EntryList(int size) {
			super(size);
		}

		public void add(@NonNull DataSchemaMap.Entry value) {
			getUntypedList().add(validate(value));
		}

		public void addAll(@NonNull DataSchemaMap.EntryList values) {
			getUntypedList().addAll(values.getUntypedList());
		}

		@NonNull public DataSchemaMap.EntryList addThis(@NonNull DataSchemaMap.Entry value) {
			add(value);
			return this;
		}

		@NonNull public DataSchemaMap.EntryList copy() {
			return slice(0);
		}

		@NonNull public DataSchemaMap.Entry first() {
			//noinspection ConstantConditions : cast will raise exception if broken
			return Any_as_data_DataSchemaMap_Entry.cast(getUntypedList().first());
		}

		@NonNull public static DataSchemaMap.EntryList from(@NonNull List<DataSchemaMap.Entry> list) {
			return share(new GenericList<>(list).toAnyList());
		}

		@NonNull public DataSchemaMap.Entry get(int index) {
			//noinspection ConstantConditions : cast will raise exception if broken
			return Any_as_data_DataSchemaMap_Entry.cast(getUntypedList().get(index));
		}

		public boolean includes(@NonNull DataSchemaMap.Entry value) {
			return indexOf(value) != -1;
		}

		public int indexOf(@NonNull DataSchemaMap.Entry value) {
			return indexOf(value, 0);
		}

		public int indexOf(@NonNull DataSchemaMap.Entry value, int fromIndex) {
			return getUntypedList().indexOf(value, fromIndex);
		}

		public void insertAll(int index, @NonNull DataSchemaMap.EntryList list) {
			getUntypedList().insertAll(index, list.getUntypedList());
		}

		public void insertAt(int index, @NonNull DataSchemaMap.Entry value) {
			getUntypedList().insertAt(index, value);
		}

		@NonNull public Iterator<DataSchemaMap.Entry> iterator() {
			return toGeneric().iterator();
		}

		@NonNull public DataSchemaMap.Entry last() {
			//noinspection ConstantConditions : cast will raise exception if broken
			return Any_as_data_DataSchemaMap_Entry.cast(getUntypedList().last());
		}

		public int lastIndexOf(@NonNull DataSchemaMap.Entry value) {
			// Integer.MAX_VALUE as fromIndex makes the backward search start at the end.
			return lastIndexOf(value, Integer.MAX_VALUE);
		}

		public int lastIndexOf(@NonNull DataSchemaMap.Entry value, int fromIndex) {
			return getUntypedList().lastIndexOf(value, fromIndex);
		}

		public void set(int index, @NonNull DataSchemaMap.Entry value) {
			getUntypedList().set(index, value);
		}

		/**
		 * Keeps each Entry from values in order and drops the rest. If anything was dropped,
		 * filtered is true when shareWith is called with the source.
		 */
		@NonNull public static DataSchemaMap.EntryList share(@NonNull ListBase values) {
			UntypedList list = values.getUntypedList();
			int length = list.length();
			DataSchemaMap.EntryList list2 = new DataSchemaMap.EntryList(length);
			boolean filtered = false;
			for (int index = 0; index < length; index++) {
				Object value = list.get(index);
				if (value instanceof DataSchemaMap.Entry) {
					list2.add((DataSchemaMap.Entry) value);
				} else {
					filtered = true;
				}
			}
			list2.shareWith(values, filtered);
			return list2;
		}

		@NonNull public DataSchemaMap.Entry single() {
			//noinspection ConstantConditions : cast will raise exception if broken
			return Any_as_data_DataSchemaMap_Entry.cast(getUntypedList().single());
		}

		@NonNull public DataSchemaMap.EntryList slice(int startIndex) {
			return slice(startIndex, Integer.MAX_VALUE);
		}

		@NonNull public DataSchemaMap.EntryList slice(int startIndex, int endIndex) {
			UntypedList list = getUntypedList();
			// The result is sized to endIndex2 minus startIndex2 and filled from that range, so
			// copy, which is slice(0), yields all entries in order.
			int startIndex2 = list.startRange(startIndex);
			int endIndex2 = list.endRange(endIndex);
			DataSchemaMap.EntryList result = new DataSchemaMap.EntryList(endIndex2 - startIndex2);
			result.getUntypedList().addRange(list, startIndex2, endIndex2);
			return result;
		}

		@NonNull public List<DataSchemaMap.Entry> toGeneric() {
			return new GenericList<>(this);
		}
	}
}
