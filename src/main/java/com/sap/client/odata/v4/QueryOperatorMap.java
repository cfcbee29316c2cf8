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

/**
 * Typed wrapper over a string-keyed MapFromString. Every read casts the stored value back to
 * QueryOperator.
 */
public class QueryOperatorMap extends MapBase {
	
	/**
	 * Constructor
	 */
	
	public QueryOperatorMap() {
		this(16);
	}
	
	/**
	 * Constructor
	 */
	
	public QueryOperatorMap(int capacity) {
		MapFromString untyped;
		// Integer.MIN_VALUE is a marker, not a size: it selects an EmptyMapFromString, which is
		// how the shared empty instance is built. Any other value, including 0 or a negative
		// number, goes to MapFromString unchanged.
		if (capacity == Integer.MIN_VALUE) {
			// The cast is needed because the backing field only accepts a MapFromString.
			untyped = Any_as_core_MapFromString.cast(new EmptyMapFromString());
		} else {
			untyped = new MapFromString(capacity);
		}
		// The backing map is assigned before the constructor returns, so every accessor below
		// finds it set.
		set_untyped(untyped);
	}
	
	/**
	 * Removes an entry from the map.
	 */
	
	public boolean delete(@NonNull @NotNull String key) {
		return get_untyped().deleteWithString(key);
	}
	
	/**
	 * Returns a new list containing the key/value pairs of the map.
	 */
	
	@NonNull @NotNull
	public QueryOperatorMap.EntryList entries() {
		// Sized to the current entry count, so no growth is needed while filling.
		EntryList entries = new EntryList(get_untyped().size());
		MapIteratorFromString iterator = get_untyped().iteratorFromString();
		// next() both advances and reports whether a pair remains. getKey and getValue are
		// therefore read only after it returns true.
		while (iterator.next()) {
			String key = iterator.getKey();
			// Each Entry is a new object that only holds the key and value. Calling setKey or
			// setValue on it never changes this map.
			entries.add(createEntry(Any_as_data_QueryOperator.cast(iterator.getValue()), key));
		}
		return entries;
	}
	
	/**
	 * Returns the value associated to the key, or null if there is none.
	 */
	
	@Nullable
	@org.jetbrains.annotations.Nullable
	public QueryOperator get(@NonNull @NotNull String key) {
		Object untypedValue = get_untyped().getWithString(key);
		// A null from the backing map is returned as null rather than passed to the cast.
		if (untypedValue != null) {
			return Any_as_data_QueryOperator.cast(untypedValue);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the value associated to the key, or throws an Exception if there is none.
	 */
	
	@NonNull @NotNull
	public QueryOperator getRequired(@NonNull @NotNull String key) {
		// Use this when a missing key is an error; get returns null instead.
		return Any_as_data_QueryOperator.cast(get_untyped().getRequiredWithString(key));
	}
	
	/**
	 * Gets untyped map
	 */
	
	@NonNull @NotNull @Override
	public UntypedMap getUntypedMap() {
		return get_untyped();
	}
	
	/**
	 * Gets the untyped backing map.
	 */
	
	@NonNull @NotNull
	private MapFromString get_untyped() {
		// The cast holds because set_untyped accepts only a MapFromString, including the empty
		// variant cast in the constructor.
		return CheckProperty.isDefined(this, "_untyped", _untyped_);
	}
	
	/**
	 * Indicates whether an entry exists with the specified key.
	 */
	
	public boolean has(@NonNull @NotNull String key) {
		return get_untyped().hasWithString(key);
	}
	
	/**
	 * Gets keys of this map.
	 */
	
	@NonNull @NotNull
	public StringList keys() {
		// The returned list is created and filled once here. Later changes to the map do not
		// appear in it.
		StringList list = new StringList(size());
		get_untyped().copyKeysTo(list.getUntypedList());
		return list;
	}
	
	/**
	 * Adds a new entry to the map. If the entry already exists, its value is overwritten.
	 */
	
	public void set(@NonNull @NotNull String key, @NonNull @NotNull QueryOperator value) {
		// Writing an existing key replaces its value, so keys stay unique.
		get_untyped().setWithString(key, value);
	}
	
	/**
	 * Adds a new entry to the map. If the entry already exists, its value is overwritten (optional).
	 */
	
	@NonNull @NotNull
	public QueryOperatorMap setThis(@NonNull @NotNull String key, @NonNull @NotNull QueryOperator value) {
		// Does the same write as set and returns this, so calls can be chained.
		get_untyped().setWithString(key, value);
		return this;
	}
	
	/**
	 * Sets the untyped backing map.
	 */
	
	private void set_untyped(@NonNull @NotNull MapFromString value) {
		_untyped_ = value;
	}
	
	/**
	 * Returns a new list containing the values of the map.
	 */
	
	@NonNull @NotNull
	public QueryOperatorList values() {
		// Like keys, this gives a list filled once at call time. Values appear once per key, so
		// equal values under different keys are repeated.
		QueryOperatorList list = new QueryOperatorList(size());
		get_untyped().copyValuesTo(list.getUntypedList());
		return list;
	}
	
	/**
	 * Creates a new entry.
	 */
	
	@NonNull @NotNull
	private static QueryOperatorMap.Entry createEntry(@NonNull @NotNull QueryOperator value, @NonNull @NotNull String key) {
		// Both fields are set here because createEntry is the only place entries() builds an
		// Entry, and both getters are typed non-null.
		Entry entry = new Entry();
		entry.setValue(value);
		entry.setKey(key);
		return entry;
	}
	
	/**
	 * The untyped backing map.
	 */
	
	@NonNull @NotNull
	private MapFromString _untyped_;
	
	/**
	 * Empty map.
	 */
	
	@NonNull @NotNull
	public static final QueryOperatorMap empty = new QueryOperatorMap(Integer.MIN_VALUE);
	
	/**
	 * A holder for one key/value pair taken from the map. It keeps no reference back to the map.
	 */
	public static class Entry {
		
		/**
		 * The key of the entry.
		 */
		
		@NonNull @NotNull
		public String getKey() {
			// Returns the empty string if setKey was never called, because key_ starts as "".
			return key_;
		}
		
		/**
		 * The value of the entry.
		 */
		
		@NonNull @NotNull
		public QueryOperator getValue() {
			// value_ has no default. Reading it before setValue passes the unset field to
			// CheckProperty.isDefined.
			return CheckProperty.isDefined(this, "value", value_);
		}
		
		/**
		 * The key of the entry.
		 */
		
		public void setKey(@NonNull @NotNull String key) {
			key_ = key;
		}
		
		/**
		 * The value of the entry.
		 */
		
		public void setValue(@NonNull @NotNull QueryOperator value) {
			value_ = value;
		}
		
		/**
		 * The key of the entry.
		 */
		
		@NonNull @NotNull
		private String key_ = "";
		
		/**
		 * The value of the entry.
		 */
		
		@NonNull @NotNull
		private QueryOperator value_;
	}
	
	/**
	 * Same shape as QueryOperatorList, holding Entry items. share and from drop anything that is
	 * not an Entry.
	 */
	public static class EntryList extends ListBase implements Iterable<QueryOperatorMap.Entry> {
		
		/**
		 * Constructor
		 */
		
		public EntryList() {
			this(4);
		}
		
		/**
		 * Constructor
		 */
		
		public EntryList(int capacity) {
			super(capacity);
		}
		
		/**
		 * Appends an item.
		 */
		
		public void add(@NonNull @NotNull Entry item) {
			getUntypedList().add(validate(item));
		}
		
		/**
		 * Appends all elements.
		 */
		
		public void addAll(@NonNull @NotNull QueryOperatorMap.EntryList other) {
			getUntypedList().addAll(other.getUntypedList());
		}
		
		/**
		 * Appends an item (optional).
		 */
		
		@NonNull @NotNull
		public QueryOperatorMap.EntryList addThis(@NonNull @NotNull Entry item) {
			add(item);
			return this;
		}
		
		/**
		 * Creates a new list that is a copy of this list.
		 */
		
		@NonNull @NotNull
		public QueryOperatorMap.EntryList copy() {
			return slice(0);
		}
		
		/**
		 * Gets the first item.
		 */
		
		@NonNull @NotNull
		public Entry first() {
			return Any_as_data_QueryOperatorMap_Entry.cast(getUntypedList().first());
		}
		
		/**
		 * Provides a new list with elements from {@link List}.
		 */
		
		@NonNull @NotNull
		public static QueryOperatorMap.EntryList from(@NonNull @NotNull List<QueryOperatorMap.Entry> elements) {
			return share(new GenericList<QueryOperatorMap.Entry>(elements).toAnyList());
		}
		
		/**
		 * Gets the item for the specified position.
		 */
		
		@NonNull @NotNull
		public Entry get(int pos) {
			return Any_as_data_QueryOperatorMap_Entry.cast(getUntypedList().get(pos));
		}
		
		/**
		 * Indicates, whether this list includes the item.
		 */
		
		public boolean includes(@NonNull @NotNull Entry item) {
			return indexOf(item) != -1;
		}
		
		/**
		 * Gets the first position of specified item.
		 */
		
		public int indexOf(@NonNull @NotNull Entry searchElement) {
			return indexOf(searchElement, 0);
		}
		
		/**
		 * Gets the first position of specified item.
		 */
		
		public int indexOf(@NonNull @NotNull Entry searchElement, int fromIndex) {
			return getUntypedList().indexOf(searchElement, fromIndex);
		}
		
		/**
		 * Inserts all items from list.
		 */
		
		public void insertAll(int pos, @NonNull @NotNull QueryOperatorMap.EntryList other) {
			getUntypedList().insertAll(pos, other.getUntypedList());
		}
		
		/**
		 * Inserts a single item.
		 */
		
		public void insertAt(int pos, @NonNull @NotNull Entry item) {
			getUntypedList().insertAt(pos, item);
		}
		
		/**
		 * Makes this list iterable in the Java API.
		 */
		
		@SuppressWarnings({"Java8ReplaceLambdaWithMethodRef", "NullableProblems"})
		@Override
		@NonNull @NotNull
		public Iterator<QueryOperatorMap.Entry> iterator() {
			return toGeneric().iterator();
		}
		
		/**
		 * Gets the last item.
		 */
		
		@NonNull @NotNull
		public Entry last() {
			return Any_as_data_QueryOperatorMap_Entry.cast(getUntypedList().last());
		}
		
		/**
		 * Gets the last position of specified element.
		 */
		
		public int lastIndexOf(@NonNull @NotNull Entry searchElement) {
			return lastIndexOf(searchElement, Integer.MAX_VALUE);
		}
		
		/**
		 * Gets the last position of specified element.
		 */
		
		public int lastIndexOf(@NonNull @NotNull Entry searchElement, int fromIndex) {
			return getUntypedList().lastIndexOf(searchElement, fromIndex);
		}
		
		/**
		 * Sets the item for the specified position.
		 */
		
		public void set(int pos, @NonNull @NotNull Entry item) {
			getUntypedList().set(pos, item);
		}
		
		/**
		 * Creates a new list sharing items with existing list.
		 */
		
		@NonNull @NotNull
		public static QueryOperatorMap.EntryList share(@NonNull @NotNull ListBase other) {
			@SuppressWarnings("PrivateMemberAccessBetweenOuterAndInnerClass")
			@NonNull @NotNull UntypedList otherUntypedList = other.getUntypedList();
			int otherCount = otherUntypedList.length();
			// The source length is an upper bound. Items that are not an Entry are skipped, and
			// the result is shorter by that many.
			@NonNull @NotNull EntryList list = new EntryList(otherCount);
			boolean someNotDerived = false;
			for (int i = 0; i < otherCount; i++) {
				@NonNull @NotNull Object otherItem = otherUntypedList.get(i);
				// Entries keep their source order. Other items only set someNotDerived.
				if (otherItem instanceof Entry) {
					list.add((Entry) otherItem);
				} else {
					someNotDerived = true;
				}
			}
			list.shareWith(other, someNotDerived);
			return list;
		}
		
		/**
		 * Gets the single item.
		 */
		
		@NonNull @NotNull
		public Entry single() {
			return Any_as_data_QueryOperatorMap_Entry.cast(getUntypedList().single());
		}
		
		/**
		 * Returns a section of a list.
		 */
		
		@NonNull @NotNull
		public QueryOperatorMap.EntryList slice(int start) {
			return slice(start, Integer.MAX_VALUE);
		}
		
		/**
		 * Returns a section of a list.
		 */
		
		@NonNull @NotNull
		public QueryOperatorMap.EntryList slice(int start, int end) {
			@NonNull @NotNull UntypedList untypedList = getUntypedList();
			int start2 = untypedList.startRange(start);
			int end2 = untypedList.endRange(end);
			@NonNull @NotNull QueryOperatorMap.EntryList list = new QueryOperatorMap.EntryList(end2 - start2);
			list.getUntypedList().addRange(untypedList, start2, end2);
			return list;
		}
		
		/**
		 * Converts to {@link List} of {@link QueryOperatorMap.Entry}.
		 */
		
		@NonNull @NotNull
		public List<QueryOperatorMap.Entry> toGeneric() {
			return new GenericList<QueryOperatorMap.Entry>(this);
		}
		
		/**
		 * Empty list.
		 */
		
		@NonNull @NotNull
		public static final QueryOperatorMap.EntryList empty = new QueryOperatorMap.EntryList(Integer.MIN_VALUE);
	}
}
