/*
 * Holds DataSchema objects in an untyped list inherited from ListBase, with typed wrappers that
 * cast elements back on read and a comparer that orders schemas by namespace. Reads such as get,
 * first, last and single go through getUntypedList and Any_as_data_DataSchema.cast. copy, slice
 * and share build new instances and fill them element by element or range by range. The static
 * share and from methods turn any ListBase or java.util.List into a DataSchemaList, dropping
 * elements of other types.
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

public class DataSchemaList extends ListBase implements Iterable<DataSchema> {
	/**
	 * Shared instance built with Integer.MIN_VALUE as its size, which is passed unchanged to the
	 * ListBase constructor.
	 */
	@NonNull public static final DataSchemaList empty = new DataSchemaList(Integer.MIN_VALUE);

	public DataSchemaList() {
		this (4);
	}

	public DataSchemaList(int size) {
		super(size);
	}

	public void add(@NonNull DataSchema value) {
		// Unlike insertAt and set, add passes the value through validate before storing it.
		getUntypedList().add(validate(value));
	}

	public void addAll(@NonNull DataSchemaList values) {
		getUntypedList().addAll(values.getUntypedList());
	}

	/**
	 * Returns this so calls can be chained, e.g. list.addThis(a).addThis(b).
	 */
	@NonNull public DataSchemaList addThis(@NonNull DataSchema value) {
		add(value);
		return this;
	}

	@NonNull public DataSchemaList copy() {
		// A slice from index 0 with an open end, so the copy is a new list holding the same
		// elements in the same order.
		return slice(0);
	}

	@Override
	@NonNull public Comparer getComparer() {
		// Sorting uses SortByName, which compares namespaces rather than any other field.
		return SortByName.singleton;
	}

	@NonNull public DataSchema first() {
		//noinspection ConstantConditions : cast will raise exception if broken
		return Any_as_data_DataSchema.cast(getUntypedList().first());
	}

	@NonNull public static DataSchemaList from(@NonNull List<DataSchema> list) {
		// Wraps the java list in a GenericList, converts it to an untyped list and hands it to
		// share, which keeps only DataSchema elements.
		return share(new GenericList<>(list).toAnyList());
	}

	@NonNull public DataSchema get(int index) {
		//noinspection ConstantConditions : cast will raise exception if broken
		return Any_as_data_DataSchema.cast(getUntypedList().get(index));
	}

	public boolean includes(@NonNull DataSchema value) {
		// indexOf reports a missing value as -1.
		return indexOf(value) != -1;
	}

	public int indexOf(@NonNull DataSchema value) {
		return indexOf(value, 0);
	}

	public int indexOf(@NonNull DataSchema value, int fromIndex) {
		return getUntypedList().indexOf(value, fromIndex);
	}

	public void insertAll(int index, @NonNull DataSchemaList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(int index, @NonNull DataSchema value) {
		getUntypedList().insertAt(index, value);
	}

	@NonNull public Iterator<DataSchema> iterator() {
		return toGeneric().iterator();
	}

	@NonNull public DataSchema last() {
		//noinspection ConstantConditions : cast will raise exception if broken
		return Any_as_data_DataSchema.cast(getUntypedList().last());
	}

	public int lastIndexOf(@NonNull DataSchema value) {
		// Starting from Integer.MAX_VALUE makes the backward search begin at the end of the list.
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	public int lastIndexOf(@NonNull DataSchema value, int fromIndex) {
		return getUntypedList().lastIndexOf(value, fromIndex);
	}

	public void set(int index, @NonNull DataSchema value) {
		getUntypedList().set(index, value);
	}

	/**
	 * Copies every DataSchema from values into a new list sized to values' length and skips
	 * anything else. For example, three elements where one is not a DataSchema give a two-element
	 * list with filtered set to true. That flag is then passed with the source to shareWith.
	 */
	@NonNull public static DataSchemaList share(@NonNull ListBase values) {
		UntypedList list = values.getUntypedList();
		int length = list.length();
		DataSchemaList list2 = new DataSchemaList(length);
		boolean filtered = false;
		for (int index = 0; index < length; index++) {
			Object value = list.get(index);
			if (value instanceof DataSchema) {
				list2.add((DataSchema) value);
			} else {
				filtered = true;
			}
		}
		list2.shareWith(values, filtered);
		return list2;
	}

	@NonNull public DataSchema single() {
		//noinspection ConstantConditions : cast will raise exception if broken
		return Any_as_data_DataSchema.cast(getUntypedList().single());
	}

	@NonNull public DataSchemaList slice(int startIndex) {
		// Passes Integer.MAX_VALUE as the end index and leaves its bounding to endRange.
		return slice(startIndex, Integer.MAX_VALUE);
	}

	@NonNull public DataSchemaList slice(int startIndex, int endIndex) {
		UntypedList list = getUntypedList();
		// startRange and endRange turn the requested bounds into the indices actually used. The
		// new list is sized to their difference and filled with that range by addRange.
		int startIndex2 = list.startRange(startIndex);
		int endIndex2 = list.endRange(endIndex);
		DataSchemaList result = new DataSchemaList(endIndex2 - startIndex2);
		result.getUntypedList().addRange(list, startIndex2, endIndex2);
		return result;
	}

	@NonNull public List<DataSchema> toGeneric() {
		// Each call wraps this list in a new GenericList, and iterator goes through the same
		// wrapper.
		return new GenericList<>(this);
	}

	/**
	 * Orders DataSchema values by namespace with StringFunction.compareTo, so both arguments must
	 * cast to DataSchema.
	 */
	static class SortByName extends Comparer {
		@NonNull public static final SortByName singleton = new SortByName();

		@Override
		public int compare(@Nullable Object a, @Nullable Object b) {
			//noinspection ConstantConditions : cast will raise exception if broken
			DataSchema x = Any_as_data_DataSchema.cast(a);
			//noinspection ConstantConditions : cast will raise exception if broken
			DataSchema y = Any_as_data_DataSchema.cast(b);
			return StringFunction.compareTo(x.getNamespace(), y.getNamespace());
		}
	}
}
