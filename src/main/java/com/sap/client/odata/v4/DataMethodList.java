/*
 * A typed list of DataMethod values layered over the untyped list held by ListBase. Reads cast
 * each element back with Any_as_data_DataMethod, and writes go to the untyped list. share builds a
 * typed list from any ListBase, skipping elements that are not DataMethod. The default comparer
 * orders methods by qualified name.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DataMethodList extends ListBase
	implements Iterable<DataMethod>
{
	/**
	 * Starts with room for four entries.
	 */
	public DataMethodList ()
	{
		this(4);
	}
	public DataMethodList (int capacity)
	{
		super(capacity);
	}

	/**
	 * Passes the value through validate before appending it.
	 */
	public void add (
		@NonNull DataMethod value
		)
	{
		this.getUntypedList().add(validate(value));
	}
	public void addAll (
		@NonNull DataMethodList values
		)
	{
		this.getUntypedList().addAll(values.getUntypedList());
	}
	@NonNull
	public DataMethodList addThis (
		@NonNull DataMethod value
		)
	{
		this.add(value);
		return this;
	}
	/**
	 * Copies the whole list into a new list via slice(0).
	 */
	@NonNull
	public DataMethodList copy ()
	{
		return this.slice(0);
	}
	@NonNull
	public DataMethod first ()
	{
		return Any_as_data_DataMethod.cast(this.getUntypedList().first());
	}
	@NonNull
	public static DataMethodList from (
		@NonNull List<DataMethod> source
		)
	{
		return share(new GenericList<DataMethod>(source).toAnyList());
	}
	@NonNull
	public DataMethod get (
		int index
		)
	{
		return Any_as_data_DataMethod.cast(this.getUntypedList().get(index));
	}
	@Override
	@NonNull
	public Comparer getComparer()
	{
		return SortByName.singleton;
	}
	public boolean includes (
		@NonNull DataMethod value
		)
	{
		return this.indexOf(value) != -1;
	}
	public int indexOf (
		@NonNull DataMethod value
		)
	{
		return this.indexOf(value, 0);
	}
	public int indexOf (
		@NonNull DataMethod value,
		int startIndex
		)
	{
		return this.getUntypedList().indexOf(value, startIndex);
	}
	public void insertAll (
		int index,
		@NonNull DataMethodList values
		)
	{
		this.getUntypedList().insertAll(index, values.getUntypedList());
	}
	public void insertAt (
		int index,
		@NonNull DataMethod value
		)
	{
		this.getUntypedList().insertAt(index, value);
	}
	/**
	 * Wraps the list in a new GenericList on each call and iterates over that.
	 */
	@Override
	@NonNull
	public Iterator<DataMethod> iterator ()
	{
		return this.toGeneric().iterator();
	}
	@NonNull
	public DataMethod last ()
	{
		return Any_as_data_DataMethod.cast(this.getUntypedList().last());
	}
	/**
	 * Passes Integer.MAX_VALUE as the start position for the backward search.
	 */
	public int lastIndexOf (
		@NonNull DataMethod value
		)
	{
		return this.lastIndexOf(value, Integer.MAX_VALUE);
	}
	public int lastIndexOf (
		@NonNull DataMethod value,
		int startIndex
		)
	{
		return this.getUntypedList().lastIndexOf(value, startIndex);
	}
	public void set (
		int index,
		@NonNull DataMethod value
		)
	{
		this.getUntypedList().set(index, value);
	}
	/**
	 * Copies only the DataMethod elements, in order, into a new list sized to the source count. If
	 * any other element appears, found_default is set and handed to shareWith together with the
	 * source list. For a source of [m1, "x", m2] the result holds m1 and m2 and found_default is
	 * true.
	 */
	@NonNull
	public static DataMethodList share (
		@NonNull ListBase list
		)
	{
		final UntypedList source = list.getUntypedList();
		int source_count = source.length();
		DataMethodList result = new DataMethodList(source_count);
		boolean found_default = false;
		for(int i = 0; i < source_count; i++)
		{
			Object value = source.get(i);
			if(value instanceof DataMethod)
			{
				result.add((DataMethod)value);
			}
			else
			{
				found_default = true;
			}
		}
		result.shareWith(list, found_default);
		return result;
	}
	@NonNull
	public DataMethod single ()
	{
		return Any_as_data_DataMethod.cast(this.getUntypedList().single());
	}
	@NonNull
	public DataMethodList slice (
		int startIndex
		)
	{
		return this.slice(startIndex, Integer.MAX_VALUE);
	}
	/**
	 * startRange and endRange turn the requested bounds into positions in the source, and the new
	 * list is sized to exactly the span between them before addRange fills it.
	 */
	@NonNull
	public DataMethodList slice (
		int startIndex,
		int endIndex
		)
	{
		final UntypedList source = this.getUntypedList();
		int start_index = source.startRange(startIndex);
		int source_count = source.endRange(endIndex);
		DataMethodList result = new DataMethodList(source_count - start_index);
		result.getUntypedList().addRange(source, start_index, source_count);
		return result;
	}
	@NonNull
	public List<DataMethod> toGeneric ()
	{
		return new GenericList<DataMethod>(this);
	}
	@NonNull
	public static final DataMethodList empty = new DataMethodList(Integer.MIN_VALUE);
	/**
	 * Casts both arguments to DataMethod and compares their names, which are the qualified names.
	 */
	static class SortByName extends Comparer
	{
		@Override
		public int compare (
			@Nullable Object a,
			@Nullable Object b
			)
		{
			DataMethod method_a = Any_as_data_DataMethod.cast(a);
			DataMethod method_b = Any_as_data_DataMethod.cast(b);
			return StringFunction.compareTo(method_a.getName(), method_b.getName());
		}
		@NonNull
		public static final SortByName singleton = new SortByName();
	}
}
