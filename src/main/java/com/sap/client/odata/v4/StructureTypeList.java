/*
 * Gives a typed view of StructureType values over the untyped list that ListBase holds. Reads go
 * to the untyped list and cast each item back with Any_as_data_StructureType. share and from build
 * new lists by copying only items that are StructureType instances. slice and copy build new lists
 * over the clamped range.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StructureTypeList extends ListBase implements Iterable<StructureType>
{
	/**
	 * Passes Integer.MIN_VALUE as the capacity, the same value StructureTypeMap's constructor
	 * checks for to build an empty backing map.
	 */
	public final static @NonNull @NotNull StructureTypeList empty = new StructureTypeList(Integer.MIN_VALUE);

	public StructureTypeList()
	{
		this(4);
	}

	public StructureTypeList(int capacity)
	{
		super(capacity);
	}

	public @NonNull @NotNull StructureType get(int index)
	{
		return Any_as_data_StructureType.cast(getUntypedList().get(index));
	}

	/**
	 * Only add and addThis pass the value through validate; addAll, insertAt, insertAll and set
	 * write to the untyped list directly.
	 */
	public void add(@NonNull @NotNull StructureType value)
	{
		getUntypedList().add(validate(value));
	}

	public void addAll(@NonNull @NotNull StructureTypeList value)
	{
		getUntypedList().addAll(value.getUntypedList());
	}

	public @NonNull @NotNull StructureTypeList addThis(@NonNull @NotNull StructureType value)
	{
		add(value);
		return this;
	}

	public @NonNull @NotNull StructureTypeList copy()
	{
		// slice(0) becomes slice(0, Integer.MAX_VALUE), so the whole list is copied into a new
		// StructureTypeList.
		return slice(0);
	}

	public @NonNull @NotNull StructureType first()
	{
		return Any_as_data_StructureType.cast(getUntypedList().first());
	}

	public static @NonNull @NotNull StructureTypeList from(@NonNull @NotNull List<StructureType> values)
	{
		// Converts the java.util list to an untyped list and rebuilds it through share, so every
		// element is type-checked.
		return share(new GenericList<StructureType>(values).toAnyList());
	}

	public boolean includes(@NonNull @NotNull StructureType value)
	{
		// Searches from index 0 and relies on indexOf returning -1 when the value is absent.
		return indexOf(value) != -1;
	}

	public int indexOf(@NonNull @NotNull StructureType value)
	{
		return indexOf(value, 0);
	}

	public int indexOf(@NonNull @NotNull StructureType value, int start)
	{
		return getUntypedList().indexOf(value, start);
	}

	public void insertAll(int index, @NonNull @NotNull StructureTypeList value)
	{
		getUntypedList().insertAll(index, value.getUntypedList());
	}

	public void insertAt(int index, @NonNull @NotNull StructureType value)
	{
		getUntypedList().insertAt(index, value);
	}

	@Override public @NonNull @NotNull Iterator<StructureType> iterator()
	{
		return toGeneric().iterator();
	}

	public @NonNull @NotNull StructureType last()
	{
		return Any_as_data_StructureType.cast(getUntypedList().last());
	}

	public int lastIndexOf(@NonNull @NotNull StructureType value)
	{
		// Starts the backward search at Integer.MAX_VALUE so that it begins past any real index.
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	public int lastIndexOf(@NonNull @NotNull StructureType value, int start)
	{
		return getUntypedList().lastIndexOf(value, start);
	}

	public void set(int index, @NonNull @NotNull StructureType value)
	{
		getUntypedList().set(index, value);
	}

	/**
	 * Copies every StructureType item into a list sized to the source length and skips any other
	 * item. For example, [A, "x", B] yields [A, B] with cannotShare set to true. shareWith then
	 * receives that flag, so a mixed source is recorded as one that cannot be shared.
	 */
	public static @NonNull @NotNull StructureTypeList share(@NonNull @NotNull ListBase from)
	{
		boolean cannotShare = false;
		UntypedList untyped = from.getUntypedList();
		int length = untyped.length();
		StructureTypeList shared = new StructureTypeList(length);

		for (int index = 0; index < length; index++)
		{
			Object item = untyped.get(index);
			if (item instanceof StructureType)
			{
				shared.add((StructureType) item);
			}
			else
			{
				cannotShare = true;
			}
		}

		shared.shareWith(from, cannotShare);

		return shared;
	}

	public @NonNull @NotNull StructureType single()
	{
		return Any_as_data_StructureType.cast(getUntypedList().single());
	}

	public @NonNull @NotNull StructureTypeList slice(int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 * startRange and endRange clamp the requested bounds to the list, which is why the
	 * one-argument overload can pass Integer.MAX_VALUE to mean through the end. If the range
	 * functions leave the bounds unchanged, slice(1, 3) on five items yields two items and
	 * capacity 2.
	 */
	public @NonNull @NotNull StructureTypeList slice(int start, int end)
	{
		UntypedList from = getUntypedList();
		int startActual = from.startRange(start);
		int endActual = from.endRange(end);
		StructureTypeList sliced = new StructureTypeList(endActual - startActual);
		sliced.getUntypedList().addRange(from, startActual, endActual);
		return sliced;
	}

	/**
	 * Wraps this list in a GenericList, which iterator uses, so iteration goes through the same
	 * typed accessors.
	 */
	public @NonNull @NotNull List<StructureType> toGeneric()
	{
		return new GenericList<StructureType>(this);
	}
}
