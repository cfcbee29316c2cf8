/*
 * Package-private map from string keys to MutableInt objects, backed by one untyped string-keyed
 * map that each method reaches through getUntyped. Writes store the MutableInt as given, and reads
 * cast the stored object back with Any_as_core_MutableInt. entries builds Entry pairs from the
 * map's iterator, and keys and values copy into new lists sized from size(). The nested types are
 * also package-private.
 */
package com.sap.client.odata.v4.xml;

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
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;
import java.util.List;

class XmlMutableIntMap extends MapBase {
	/**
	 * The default of 16 goes through the int constructor, so it gets a real MapFromString.
	 */
	public XmlMutableIntMap() {
		this(16);
	}

	/**
	 * Only the exact value Integer.MIN_VALUE selects EmptyMapFromString. Any other capacity is
	 * passed straight to MapFromString.
	 */
	public XmlMutableIntMap(int capacity) {
		// Integer.MIN_VALUE marks the shared empty instance
		setUntyped(capacity == Integer.MIN_VALUE
				? Any_as_core_MapFromString.cast(new EmptyMapFromString())
				: new MapFromString(capacity));
	}

	public boolean delete(@NonNull String key) {
		return getUntyped().deleteWithString(key);
	}

	/**
	 * Iterates the map with next(), reading the key and value only after next() returns true. Each
	 * pair becomes a new Entry built by newEntry. For example, keys x and y give a two-entry list
	 * in the iterator's order.
	 */
	@NonNull
	public EntryList	entries() {
		EntryList list = new EntryList(getUntyped().size());
		MapIteratorFromString i = getUntyped().iteratorFromString();
		while (i.next()) {
			String key = i.getKey();
			list.add(newEntry(Any_as_core_MutableInt.cast(i.getValue()), key));
		}
		return list;
	}

	/**
	 * Returns null when the key is absent. Otherwise it casts the stored object to MutableInt.
	 */
	@Nullable
	public MutableInt get(@NonNull String key) {
		Object value = getUntyped().getWithString(key);
		if (value != null)
			return Any_as_core_MutableInt.cast(value);
		return null;
	}

	/**
	 * The cast is applied to whatever getRequiredWithString returns, and the handling of a missing
	 * key stays with that call.
	 */
	@NonNull
	public MutableInt getRequired(@NonNull String key) {
		return Any_as_core_MutableInt.cast(getUntyped().getRequiredWithString(key));
	}

	@Override
	@NonNull
	public UntypedMap getUntypedMap() {
		return getUntyped();
	}

	/**
	 * CheckProperty.isDefined receives the name "_untyped" with the field's value, and every
	 * operation depends on this check.
	 */
	@NonNull
	private MapFromString getUntyped() {
		return CheckProperty.isDefined(this, "_untyped", untyped);
	}

	public boolean has(@NonNull String key) {
		return getUntyped().hasWithString(key);
	}

	/**
	 * Presized from size(), then filled through copyKeysTo into the StringList's untyped list.
	 */
	@NonNull
	public StringList keys() {
		StringList list = new StringList(size());
		getUntyped().copyKeysTo(list.getUntypedList());
		return list;
	}

	public void set(@NonNull String key, @NonNull MutableInt value) {
		getUntyped().setWithString(key, value);
	}

	/**
	 * Stores the value the same way set does, then returns this so calls can chain.
	 */
	@NonNull
	public XmlMutableIntMap setThis(@NonNull String key, @NonNull MutableInt value) {
		getUntyped().setWithString(key, value);
		return this;
	}

	private void setUntyped(@NonNull MapFromString value) {
		untyped = value;
	}

	/**
	 * Fills a new XmlMutableIntList through copyValuesTo into its untyped list.
	 */
	@NonNull
	public XmlMutableIntList	values() {
		XmlMutableIntList	list = new XmlMutableIntList(size());
		getUntyped().copyValuesTo(list.getUntypedList());
		return list;
	}

	/**
	 * The shared instance built with the Integer.MIN_VALUE sentinel, so it is backed by
	 * EmptyMapFromString.
	 */
	public static final @NonNull XmlMutableIntMap empty = new XmlMutableIntMap(Integer.MIN_VALUE);
	/**
	 * Both constructor paths assign this field through setUntyped.
	 */
	private @NonNull MapFromString untyped;

		/**
		 * Pair object that entries produces. value_ has no initial value and must be set before
		 * getValue, which checks it with CheckProperty.isDefined.
		 */
		static class Entry
		{
			@NonNull
			private MutableInt value_;

			@NonNull
			public MutableInt getValue() { return CheckProperty.isDefined(this, "value", value_); }

			public void setValue(@NonNull MutableInt value) { this.value_ = value; }

			@NonNull
			private String key_ = "";

			@NonNull
			public String getKey() { return key_; }

			public void setKey(@NonNull String key) { this.key_ = key; }
		}

		/**
		 * Typed list of Entry objects over ListBase, with casts on every read.
		 */
		static class EntryList extends ListBase implements Iterable<Entry>
		{
			public EntryList() { this(4); }

			public EntryList(int initialCapacity) {
				super(initialCapacity);
			}

			/**
			 * validate is applied here only. insertAt, set and the bulk adds store items without
			 * it.
			 */
			public void add(@NonNull Entry value) {
				getUntypedList().add(validate(value));
			}

			public void addAll(@NonNull EntryList collection) {
				getUntypedList().addAll(collection.getUntypedList());
			}

			@NonNull
			public EntryList addThis(@NonNull Entry value) {
				add(value);
				return this;
			}

			@NonNull
			public EntryList copy() {
				return slice(0);
			}

			@NonNull
			public Entry first() {
				return Any_as_xml_XmlMutableIntMap_Entry.cast(getUntypedList().first());
			}

			/**
			 * Wraps the list in a GenericList, converts it with toAnyList, then keeps only the
			 * Entry items through share.
			 */
			@NonNull
			public static EntryList from(@NonNull List<Entry> value) {
				return share(new GenericList<>(value).toAnyList());
			}

			@NonNull
			public Entry get(int index) {
				return Any_as_xml_XmlMutableIntMap_Entry.cast(getUntypedList().get(index));
			}

			public boolean includes(@NonNull Entry value) {
				return indexOf(value) != -1;
			}

			public int indexOf(@NonNull Entry value) {
				return indexOf(value, 0);
			}

			public int indexOf(@NonNull Entry value, int start) {
				return getUntypedList().indexOf(value, start);
			}

			public void insertAll(int index, @NonNull EntryList collection) {
				getUntypedList().insertAll(index, collection.getUntypedList());
			}

			public void insertAt(int index, @NonNull Entry item) {
				getUntypedList().insertAt(index, item);
			}

			@Override
			@NonNull
			public Iterator<Entry>	iterator() {
				return toGeneric().iterator();
			}

			@NonNull
			public Entry last() {
				return Any_as_xml_XmlMutableIntMap_Entry.cast(getUntypedList().last());
			}

			public int lastIndexOf(@NonNull Entry value) {
				return lastIndexOf(value, Integer.MAX_VALUE);
			}

			public int lastIndexOf(@NonNull Entry value, int start) {
				return getUntypedList().lastIndexOf(value, start);
			}

			public void set(int index, @NonNull Entry value) {
				getUntypedList().set(index, value);
			}

			/**
			 * Copies each Entry from the source into a new list presized to the source length. Any
			 * item of another type sets hasForeign, and shareWith then ties the new list to the
			 * source with that flag.
			 */
			@NonNull
			public static EntryList share(@NonNull ListBase list) {
				UntypedList untypedList = list.getUntypedList();
				int n = untypedList.length();
				EntryList newList = new EntryList(n);
				boolean hasForeign = false;
				for (int i = 0; i < n; ++i) {
					Object item;
					item = untypedList.get(i);
					if (item instanceof Entry)
						newList.add((Entry)item);
					else hasForeign = true;
				}
				newList.shareWith(list, hasForeign);
				return newList;
			}

			@NonNull
			public Entry single() {
				return Any_as_xml_XmlMutableIntMap_Entry.cast(getUntypedList().single());
			}

			@NonNull
			public EntryList slice(int start) {
				return slice(start, Integer.MAX_VALUE);
			}

			/**
			 * The range is normalised through startRange and endRange, and the new list's capacity
			 * comes from their difference.
			 */
			@NonNull
			public EntryList slice(int start, int end) {
				UntypedList untypedList = getUntypedList();
				int startIndex = untypedList.startRange(start);
				int endIndex = untypedList.endRange(end);
				EntryList newList = new EntryList(endIndex - startIndex);
				newList.getUntypedList().addRange(untypedList, startIndex, endIndex);
				return newList;
			}

			@NonNull
			public List<Entry> toGeneric() {
				return new GenericList<Entry>(this);
			}

			public static final @NonNull	EntryList empty = new EntryList(Integer.MIN_VALUE);
		}

	/**
	 * Builds a fresh Entry for each iterated pair in entries.
	 */
	@NonNull
		private static Entry newEntry(@NonNull MutableInt value, @NonNull String key) {
		Entry entry = new Entry();
		entry.setValue(value);
		entry.setKey(key);
		return entry;
	}
}
