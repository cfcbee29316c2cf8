/*
 * Typed list of SortItem over the untyped storage that ListBase provides. Most methods forward to
 * getUntypedList() and cast results back through Any_as_data_SortItem. Only add passes items
 * through validate; insertAt, set, addAll and insertAll hand values to the untyped list directly.
 * share builds a typed list from another ListBase, slice and copy build new lists, and toGeneric
 * and iterator expose the list as a java.util.List.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SortItemList extends ListBase implements Iterable<SortItem> {

	/**
	 * The value 4 is the starting capacity passed on to ListBase.
	 */
	public SortItemList() {
		this(4);
	}

	public SortItemList(int capacity) {
		super(capacity);
	}

	public void add(@NonNull @NotNull SortItem value) {
		getUntypedList().add(validate(value));
	}

	public void addAll(@NonNull @NotNull SortItemList other) {
		getUntypedList().addAll(other.getUntypedList());
	}

	@NonNull @NotNull public SortItemList addThis(@NonNull @NotNull SortItem value) {
		add(value);
		return this;
	}

	@NonNull @NotNull public SortItemList copy() {
		return slice(0);
	}

	@NonNull @NotNull public SortItem first() {
		return Any_as_data_SortItem.cast(getUntypedList().first());
	}

	/**
	 * Wraps the Java list in a GenericList, converts it to the untyped form and goes through
	 * share, so each element is checked and added again one by one.
	 */
	@NonNull @NotNull public static SortItemList from(@NonNull @NotNull List<SortItem> list) {
		return SortItemList.share(new GenericList<SortItem>(list).toAnyList());
	}

	@NonNull @NotNull public SortItem get(int index) {
		return Any_as_data_SortItem.cast(getUntypedList().get(index));
	}

	public boolean includes(@NonNull @NotNull SortItem value) {
		return indexOf(value) != -1;
	}

	public int indexOf(@NonNull @NotNull SortItem value) {
		return indexOf(value, 0);
	}

	public int indexOf(@NonNull @NotNull SortItem value, int fromIndex) {
		return getUntypedList().indexOf(value, fromIndex);
	}

	public void insertAll(int index, @NonNull @NotNull SortItemList other) {
		getUntypedList().insertAll(index, other.getUntypedList());
	}

	public void insertAt(int index, @NonNull @NotNull SortItem value) {
		getUntypedList().insertAt(index, value);
	}

	@NonNull @NotNull public Iterator<SortItem> iterator() {
		return toGeneric().iterator();
	}

	@NonNull @NotNull public SortItem last() {
		return Any_as_data_SortItem.cast(getUntypedList().last());
	}

	public int lastIndexOf(@NonNull @NotNull SortItem value) {
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	public int lastIndexOf(@NonNull @NotNull SortItem value, int fromIndex) {
		return getUntypedList().lastIndexOf(value, fromIndex);
	}

	public void set(int index, @NonNull @NotNull SortItem value) {
		getUntypedList().set(index, value);
	}

	/**
	 * Copies each element that is a SortItem into a new list sized to the source length and skips
	 * the rest. The issues flag records whether anything was skipped, and shareWith then ties the
	 * new list to the source with that flag. Example: a source of [item, string, item] gives a
	 * two-item list with issues true.
	 */
	@NonNull @NotNull public static SortItemList share(@NonNull @NotNull ListBase list) {
		boolean issues = false;
		UntypedList all = list.getUntypedList();
		int length = all.length();
		SortItemList shared = new SortItemList(length);
		for (int i = 0; i < length; i++) {
			Object value = all.get(i);
			if (value instanceof SortItem) {
				shared.add((SortItem) value);
			}
			else {
				issues = true;
			}
		}
		shared.shareWith(list, issues);
		return shared;
	}

	@NonNull @NotNull public SortItem single() {
		return Any_as_data_SortItem.cast(getUntypedList().single());
	}

	@NonNull @NotNull public SortItemList slice(int startIndex) {
		return slice(startIndex, Integer.MAX_VALUE);
	}

	/**
	 * Both bounds go through startRange and endRange before use. The result is created with
	 * capacity end - start and filled by addRange from that same range.
	 */
	@NonNull @NotNull public SortItemList slice(int startIndex, int endIndex) {
		UntypedList all = getUntypedList();
		int start = all.startRange(startIndex);
		int end = all.endRange(endIndex);
		SortItemList result = new SortItemList(end - start);
		result.getUntypedList().addRange(all, start, end);
		return result;
	}

	@NonNull @NotNull public List<SortItem> toGeneric() {
		return new GenericList<SortItem>(this);
	}

	/**
	 * A single static instance shared by every caller, created with capacity Integer.MIN_VALUE
	 * instead of the default 4.
	 */
	@NonNull @NotNull public static final SortItemList empty = new SortItemList(Integer.MIN_VALUE);

}
