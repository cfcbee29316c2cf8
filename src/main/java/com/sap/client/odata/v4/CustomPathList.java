package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 *	A variable-length, strongly-typed list of custom property paths.
 */
public class CustomPathList extends ListBase implements Iterable<CustomPath> {

	@Override
	@NonNull
	public Iterator<CustomPath> iterator() {
		// Iterates over a GenericList view built on each call.
		return toGeneric().iterator();
	}

/// ### operations

	/**
	 *	Adds a new custom path at the end of the list.
	 *	@param path A `custom path`.
	 */
	public void add(@NonNull CustomPath path) {
		// Only add passes the item through validate; addAll, insertAt, insertAll and set store
		// items as given.
		getUntypedList().add(validate(path));
	}

	/**
	 *	Adds the specified list of custom paths at the end of this list.
	 *	@param another Another list containing elements to add to the current list.
	 */
	public void addAll(@NonNull CustomPathList another) {
		getUntypedList().addAll(another.getUntypedList());
	}

	/**
	 *	Fluent-adds a new custom path at the end of the list and returns the modified list.
	 *	@param item A custom path.
	 *	@return The modified list.
	 */
	@NonNull
	public CustomPathList addThis(@NonNull CustomPath item) {
		add(item);
		return this;
	}

	/**
	 *	Creates a copy of the list.
	 *	@return A shallow copy of the list.
	 */
	@NonNull
	public CustomPathList copy() {
		// Copies the list but not the CustomPath objects, so they stay shared with this list.
		return slice(0);
	}

	/**
	 *	Returns the first custom path of the list.
	 *	@return The first custom path in the list.
	 */
	@NonNull
	public CustomPath first() {
		return Any_as_data_CustomPath.cast(getUntypedList().first());
	}

	/**
	 *	Creates a list from a list of `custom path`s.
	 *	@return The resulting list.
	 */
	@NonNull
	static public CustomPathList from(@NonNull List<CustomPath> list) {
		// Goes through share, so any element that is not a CustomPath is left out and marks the
		// list as exotic.
		return CustomPathList.share(new GenericList<CustomPath>(list).toAnyList());
	}

	/**
	 *	Returns the item at the specified index.
	 *	@param index An integer between 0 and `length` - 1.
	 *	@return The item at the specified index.
	 */
	@NonNull
	public CustomPath get(int index) {
		return Any_as_data_CustomPath.cast(getUntypedList().get(index));
	}

	/**
	 *	Indicates whether the specified custom path is contained in the list.
	 *	@param item A `custom path`.
	 *	@return `true` if found in the list.
	 */
	public boolean includes(@NonNull CustomPath item) {
		// Depends on indexOf returning -1 when the item is absent.
		return indexOf(item) != -1;
	}

	/**
	 *	Returns the starting index of the specified custom path.
	 *	@param value The custom path to locate in the list.
	 *	@return The index position of the specified item or -1 if not found.
	 */
	public int indexOf(@NonNull CustomPath value) {
		return indexOf(value, 0);
	}

	/**
	 *	Returns the starting index of the specified custom path.
	 *	@param value The custom path to locate in the list.
	 *	@param fromIndex The index of the starting position.
	 *	@return The index position of the specified item or -1 if not found.
	 */
	public int indexOf(@NonNull CustomPath value, int fromIndex) {
		return getUntypedList().indexOf(value, fromIndex);
	}

	/**
	 *	Inserts the specified list of custom paths into this list.
	 *	@param index The index where the insertion starts.
	 *	@param another A list of custom paths to insert into this list.
	 */
	public void insertAll(int index, @NonNull CustomPathList another) {
		getUntypedList().insertAll(index, another.getUntypedList());
	}

	/**
	 *	Inserts a new custom path at the specified index.
	 *	@param index The index where the new item is inserted.
	 *	@param item The new custom path.
	 */
	public void insertAt(int index, @NonNull CustomPath item) {
		getUntypedList().insertAt(index, item);
	}

	/**
	 *	Returns the last custom path of the list.
	 *	@return The last item in the list.
	 */
	@NonNull
	public CustomPath last() {
		return Any_as_data_CustomPath.cast(getUntypedList().last());
	}

	/**
	 *	Returns the last index position of the specified custom path.
	 *	@param value The custom path to locate in the list.
	 *	@return The index position of the specified item or -1 if not found.
	 */
	public int lastIndexOf(@NonNull CustomPath value) {
		// Integer.MAX_VALUE stands for "from the end", so the backward search covers the whole
		// list.
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	/**
	 *	Returns last starting index of the specified custom path.
	 *	@param value The custom path to locate in the list.
	 *	@param fromIndex The index of the starting position.
	 *	@return The index position of the specified item or -1 if not found.
	 */
	public int lastIndexOf(@NonNull CustomPath value, int fromIndex) {
		return getUntypedList().lastIndexOf(value, fromIndex);
	}

	/**
	 *	Replaces an existing item at the specified index.
	 *	@param item A custom path.
	 *	@param index An integer between 0 and `length` - 1.
	 */
	public void set(int index, @NonNull CustomPath item) {
		getUntypedList().set(index, item);
	}

	/**
	 *	Creates a list from an existing boxed list - used internally.
	 *	@param box An instance of a boxed list.
	 *	@return The unboxed list.
	 */
	@NonNull
	static public CustomPathList share(@NonNull ListBase box) {
		// Copies only CustomPath items into a list sized to the box length; any other item only
		// sets exotic. For example, 4 items with one foreign item give 3 items and exotic true.
		UntypedList list = box.getUntypedList();
		int length = list.length();
		CustomPathList result = new CustomPathList(length);
		boolean exotic = false;
		for (int i = 0; i < length; ++i) {
			Object item = list.get(i);
			if (item instanceof CustomPath) result.add((CustomPath) item);
			else exotic = true;
		}
		// Runs after the loop so the result is complete before it is linked to the box.
		result.shareWith(box, exotic);
		return result;
	}

	/**
	 *	Returns the single custom path of the list if and only if it contains exactly one element.
	 *	@return The single item in the list.
	 */
	@NonNull
	public CustomPath single() {
		return Any_as_data_CustomPath.cast(getUntypedList().single());
	}

	/**
	 *	Creates a new list from the specified range.
	 *	@param start The index of the first element in the returned list.
	 *	@return A list containing the specified range.
	 */
	@NonNull
	public CustomPathList slice(int start) {
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 *	Creates a new list from the specified range.
	 *	@param start The index of the first element in the returned list.
	 *	@param end The end index of the range (exclusive).
	 *	@return A list containing the specified range.
	 */
	@NonNull
	public CustomPathList slice(int start, int end) {
		UntypedList list = getUntypedList();
		// Bounds are normalized first so end - start is the actual length. For example, slice(1)
		// on a 3-item list turns end Integer.MAX_VALUE into 3 and gives capacity 2.
		start = list.startRange(start);
		end = list.endRange(end);
		CustomPathList result = new CustomPathList(end - start);
		result.getUntypedList().addRange(list, start, end);
		return result;
	}

	/**
	 *	Converts the list to a generic list.
	 *	@return The converted list.
	 */
	@NonNull
	public List<CustomPath> toGeneric() {
		return new GenericList<CustomPath>(this);
	}

	/**
	 * Integer.MIN_VALUE is a sentinel capacity; this one instance is shared by all users of
	 * CustomPathList.empty.
	 */
	static public final CustomPathList empty = new CustomPathList(Integer.MIN_VALUE);

	public CustomPathList() {
		// Default capacity when none is given.
		this(4); }

	public CustomPathList(int capacity) {
		super(capacity);
	}

}
