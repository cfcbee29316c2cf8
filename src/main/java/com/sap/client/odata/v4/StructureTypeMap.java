/*
 * Maps strings to StructureType values, backed by a MapFromString that every operation reaches
 * through get_untyped. The constructor treats capacity Integer.MIN_VALUE as a request for an
 * EmptyMapFromString, which is how the shared empty instance is built. get returns null for a
 * missing key, while getRequired leaves that case to the backing map. entries, keys and values
 * build a new list from the map's current contents on each call. The nested Entry and EntryList
 * types carry the key-value pairs that entries returns.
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

public class StructureTypeMap extends MapBase
{
	/**
	 * Built with capacity Integer.MIN_VALUE, so the constructor backs it with an
	 * EmptyMapFromString, not a normal map.
	 */
	public final static @NonNull @NotNull StructureTypeMap empty = new StructureTypeMap(Integer.MIN_VALUE);

	public StructureTypeMap()
	{
		// Default capacity is 16.
		this(16);
	}

	public StructureTypeMap(int capacity)
	{
		MapFromString _untyped;
		// Integer.MIN_VALUE is the one capacity checked specially; any other value, negative or
		// not, goes to new MapFromString(capacity).
		if (capacity == Integer.MIN_VALUE)
		{
			// The Any_as_core_MapFromString cast lets the empty map be stored in the
			// MapFromString-typed field.
			_untyped = Any_as_core_MapFromString.cast(new EmptyMapFromString());
		}
		else
		{
			_untyped = new MapFromString(capacity);
		}

		// Must run before any other method, because get_untyped checks this field for every
		// operation.
		set_untyped(_untyped);
	}


	public @Nullable StructureType get(@NonNull @NotNull String key)
	{
		Object as = get_untyped().getWithString(key);
		// A null from getWithString means the key is missing and is returned as null. Any other
		// value is cast to StructureType.
		return as != null ? Any_as_data_StructureType.cast(as) : null;
	}

	public @NonNull @NotNull StructureType getRequired(@NonNull @NotNull String key)
	{
		// Unlike get, there is no null branch here; how a missing key is reported depends on
		// getRequiredWithString.
		Object as = get_untyped().getRequiredWithString(key);
		return Any_as_data_StructureType.cast(as);
	}

	/**
	 * Every read and write of the map goes through this check, so a map whose field was never set
	 * fails here instead of later with a null.
	 */
	private @NonNull @NotNull MapFromString get_untyped()
	{
		return CheckProperty.isDefined(this, "_untyped", _untyped_);
	}

	private @NonNull @NotNull MapFromString _untyped_;

	private void set_untyped(@NonNull @NotNull MapFromString value)
	{
		_untyped_ = value;
	}


	/**
	 * Key-value pair created by entries. The key defaults to an empty string, while the value has
	 * no default, so getValue fails the CheckProperty test until setValue has been called.
	 */
	public static class Entry
	{
		private @NonNull @NotNull String key_ = "";

		public @NonNull @NotNull String getKey()
		{
			return key_;
		}

		public void setKey(@NonNull @NotNull String key)
		{
			key_ = key;
		}

		private @NonNull @NotNull StructureType value_;

		public @NonNull @NotNull StructureType getValue()
		{
			return CheckProperty.isDefined(this, "value", value_);
		}

		public void setValue(@NonNull @NotNull StructureType value)
		{
			value_ = value;
		}

	}

	/**
	 * Exposes the same backing map to MapBase, so base-class operations such as size() see the
	 * same contents.
	 */
	@Override public @NonNull @NotNull UntypedMap getUntypedMap()
	{
		return get_untyped();
	}

	/**
	 * Takes the value before the key, the reverse of the order used by set.
	 */
	private static @NonNull @NotNull StructureTypeMap.Entry createEntry(@NonNull @NotNull StructureType value, @NonNull @NotNull String key)
	{
		Entry entry = new Entry();
		entry.setValue(value);
		entry.setKey(key);
		return entry;
	}

	/**
	 * Follows the same pattern as StructureTypeList, but for Entry objects, casting with
	 * Any_as_data_StructureTypeMap_Entry. Only add and addThis validate their argument.
	 */
	public static class EntryList extends ListBase implements Iterable<StructureTypeMap.Entry>
	{
		public final static @NonNull @NotNull EntryList empty = new EntryList(Integer.MIN_VALUE);

		public EntryList()
		{
			this(4);
		}

		public EntryList(int capacity)
		{
			super(capacity);
		}

		public @NonNull @NotNull StructureTypeMap.Entry get(int index)
		{
			return Any_as_data_StructureTypeMap_Entry.cast(getUntypedList().get(index));
		}

		public void add(@NonNull @NotNull StructureTypeMap.Entry value)
		{
			getUntypedList().add(validate(value));
		}

		public void addAll(@NonNull @NotNull EntryList value)
		{
			getUntypedList().addAll(value.getUntypedList());
		}

		public @NonNull @NotNull EntryList addThis(@NonNull @NotNull StructureTypeMap.Entry value)
		{
			add(value);
			return this;
		}

		public @NonNull @NotNull EntryList copy()
		{
			return slice(0);
		}

		public @NonNull @NotNull StructureTypeMap.Entry first()
		{
			return Any_as_data_StructureTypeMap_Entry.cast(getUntypedList().first());
		}

		public static @NonNull @NotNull EntryList from(@NonNull @NotNull List<StructureTypeMap.Entry> values)
		{
			return share(new GenericList<StructureTypeMap.Entry>(values).toAnyList());
		}

		public boolean includes(@NonNull @NotNull StructureTypeMap.Entry value)
		{
			return indexOf(value) != -1;
		}

		public int indexOf(@NonNull @NotNull StructureTypeMap.Entry value)
		{
			return indexOf(value, 0);
		}

		public int indexOf(@NonNull @NotNull StructureTypeMap.Entry value, int start)
		{
			return getUntypedList().indexOf(value, start);
		}

		public void insertAll(int index, @NonNull @NotNull EntryList value)
		{
			getUntypedList().insertAll(index, value.getUntypedList());
		}

		public void insertAt(int index, @NonNull @NotNull StructureTypeMap.Entry value)
		{
			getUntypedList().insertAt(index, value);
		}

		@Override public @NonNull @NotNull Iterator<StructureTypeMap.Entry> iterator()
		{
			return toGeneric().iterator();
		}

		public @NonNull @NotNull StructureTypeMap.Entry last()
		{
			return Any_as_data_StructureTypeMap_Entry.cast(getUntypedList().last());
		}

		public int lastIndexOf(@NonNull @NotNull StructureTypeMap.Entry value)
		{
			return lastIndexOf(value, Integer.MAX_VALUE);
		}

		public int lastIndexOf(@NonNull @NotNull StructureTypeMap.Entry value, int start)
		{
			return getUntypedList().lastIndexOf(value, start);
		}

		public void set(int index, @NonNull @NotNull StructureTypeMap.Entry value)
		{
			getUntypedList().set(index, value);
		}

		/**
		 * Keeps only items that are Entry instances and passes cannotShare to shareWith when any
		 * item was dropped.
		 */
		public static @NonNull @NotNull EntryList share(@NonNull @NotNull ListBase from)
		{
			boolean cannotShare = false;
			UntypedList untyped = from.getUntypedList();
			int length = untyped.length();
			EntryList shared = new EntryList(length);

			for (int index = 0; index < length; index++)
			{
				Object item = untyped.get(index);
				if (item instanceof StructureTypeMap.Entry)
				{
					shared.add((StructureTypeMap.Entry) item);
				}
				else
				{
					cannotShare = true;
				}
			}

			shared.shareWith(from, cannotShare);

			return shared;
		}

		public @NonNull @NotNull StructureTypeMap.Entry single()
		{
			return Any_as_data_StructureTypeMap_Entry.cast(getUntypedList().single());
		}

		public @NonNull @NotNull EntryList slice(int start)
		{
			return slice(start, Integer.MAX_VALUE);
		}

		public @NonNull @NotNull EntryList slice(int start, int end)
		{
			UntypedList from = getUntypedList();
			int startActual = from.startRange(start);
			int endActual = from.endRange(end);
			EntryList sliced = new EntryList(endActual - startActual);
			sliced.getUntypedList().addRange(from, startActual, endActual);
			return sliced;
		}

		public @NonNull @NotNull List<StructureTypeMap.Entry> toGeneric()
		{
			return new GenericList<StructureTypeMap.Entry>(this);
		}
	}

	public void set(@NonNull @NotNull String key, @NonNull @NotNull StructureType value)
	{
		get_untyped().setWithString(key, value);
	}

	/**
	 * Calls setWithString just as set does, but returns this so several set calls can be chained.
	 */
	public @NonNull @NotNull StructureTypeMap setThis(@NonNull @NotNull String key, @NonNull @NotNull StructureType value)
	{
		get_untyped().setWithString(key, value);

		return this;
	}

	/**
	 * Builds new Entry objects on each call, with capacity equal to the current size. The
	 * iterator's next() moves to each pair and returns false once none remain, and getKey/getValue
	 * read the current pair. Order follows iteratorFromString.
	 */
	public @NonNull @NotNull EntryList entries()
	{
		int size = get_untyped().size();

		EntryList entries = new EntryList(size);

		MapIteratorFromString iterator = get_untyped().iteratorFromString();

		while (iterator.next())
		{
			String key = iterator.getKey();

			Entry entry = createEntry(Any_as_data_StructureType.cast(iterator.getValue()), key);

			entries.add(entry);
		}

		return entries;
	}

	/**
	 * Returns the backing map's result, which reports whether the key was removed.
	 */
	public boolean delete(@NonNull @NotNull String key)
	{
		return get_untyped().deleteWithString(key);
	}

	public boolean has(@NonNull @NotNull String key)
	{
		return get_untyped().hasWithString(key);
	}

	public @NonNull @NotNull StringList keys()
	{
		// Sized from size(), which MapBase answers through getUntypedMap, so it reflects the same
		// backing map. copyKeysTo fills a new list that is separate from the map.
		StringList keys = new StringList(size());
		get_untyped().copyKeysTo(keys.getUntypedList());
		return keys;
	}

	public @NonNull @NotNull StructureTypeList values()
	{
		// Same as keys, with values copied into a new StructureTypeList.
		StructureTypeList values = new StructureTypeList(size());
		get_untyped().copyValuesTo(values.getUntypedList());
		return values;
	}
}
