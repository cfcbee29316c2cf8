/*
 * Package-private typed list of MutableInt objects kept in ListBase's untyped storage. Each read
 * casts the stored object back with Any_as_core_MutableInt. XmlMutableIntMap.values fills one of
 * these lists.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

class XmlMutableIntList extends ListBase implements Iterable<MutableInt> {
	/**
	 * The default starting capacity is 4, which is smaller than the map's default of 16.
	 */
	public XmlMutableIntList() { this(4); }

	public XmlMutableIntList(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Of all the insertion paths, only this one calls ListBase.validate.
	 */
	public void add(@NonNull MutableInt value) {
		getUntypedList().add(validate(value));
	}

	public void addAll(@NonNull XmlMutableIntList collection) {
		getUntypedList().addAll(collection.getUntypedList());
	}

	@NonNull
	public XmlMutableIntList addThis(@NonNull MutableInt value) {
		add(value);
		return this;
	}

	/**
	 * Calls slice(0), which extends to Integer.MAX_VALUE and so yields a new list with every item.
	 */
	@NonNull
	public XmlMutableIntList copy() {
		return slice(0);
	}

	@NonNull
	public MutableInt first() {
		return Any_as_core_MutableInt.cast(getUntypedList().first());
	}

	/**
	 * Converts the java.util list to an any-list and then filters it through share.
	 */
	@NonNull
	public static XmlMutableIntList from(@NonNull List<MutableInt> value) {
		return share(new GenericList<>(value).toAnyList());
	}

	@NonNull
	public MutableInt get(int index) {
		return Any_as_core_MutableInt.cast(getUntypedList().get(index));
	}

	/**
	 * True exactly when indexOf, searching from index 0, finds the value.
	 */
	public boolean includes(@NonNull MutableInt value) {
		return indexOf(value) != -1;
	}

	public int indexOf(@NonNull MutableInt value) {
		return indexOf(value, 0);
	}

	public int indexOf(@NonNull MutableInt value, int start) {
		return getUntypedList().indexOf(value, start);
	}

	public void insertAll(int index, @NonNull XmlMutableIntList collection) {
		getUntypedList().insertAll(index, collection.getUntypedList());
	}

	public void insertAt(int index, @NonNull MutableInt item) {
		getUntypedList().insertAt(index, item);
	}

	@Override
	@NonNull
	public Iterator<MutableInt>	iterator() {
		return toGeneric().iterator();
	}

	@NonNull
	public MutableInt last() {
		return Any_as_core_MutableInt.cast(getUntypedList().last());
	}

	/**
	 * Starts from Integer.MAX_VALUE, so the caller places no upper limit on the backward search.
	 */
	public int lastIndexOf(@NonNull MutableInt value) {
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	public int lastIndexOf(@NonNull MutableInt value, int start) {
		return getUntypedList().lastIndexOf(value, start);
	}

	public void set(int index, @NonNull MutableInt value) {
		getUntypedList().set(index, value);
	}

	/**
	 * Builds a new list that holds only the source's MutableInt items, in their original order,
	 * presized to the source length. If any item was of another type, hasForeign goes to shareWith
	 * as true. For example, [m1, "x", m2] becomes [m1, m2] with the flag set.
	 */
	@NonNull
	public static XmlMutableIntList share(@NonNull ListBase list) {
		UntypedList untypedList = list.getUntypedList();
		int n = untypedList.length();
		XmlMutableIntList newList = new XmlMutableIntList(n);
		boolean hasForeign = false;
		for (int i = 0; i < n; ++i) {
			Object item;
			item = untypedList.get(i);
			if (item instanceof MutableInt)
				newList.add((MutableInt)item);
			else hasForeign = true;
		}
		newList.shareWith(list, hasForeign);
		return newList;
	}

	@NonNull
	public MutableInt single() {
		return Any_as_core_MutableInt.cast(getUntypedList().single());
	}

	@NonNull
	public XmlMutableIntList slice(int start) {
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 * The new list's capacity is endIndex - startIndex, computed after startRange and endRange
	 * have been applied, and addRange copies that span.
	 */
	@NonNull
	public XmlMutableIntList slice(int start, int end) {
		UntypedList untypedList = getUntypedList();
		int startIndex = untypedList.startRange(start);
		int endIndex = untypedList.endRange(end);
		XmlMutableIntList newList = new XmlMutableIntList(endIndex - startIndex);
		newList.getUntypedList().addRange(untypedList, startIndex, endIndex);
		return newList;
	}

	@NonNull
	public List<MutableInt> toGeneric() {
		return new GenericList<MutableInt>(this);
	}

	/**
	 * Built with the Integer.MIN_VALUE sentinel and shared by all users of
	 * XmlMutableIntList.empty.
	 */
	public static final @NonNull	XmlMutableIntList empty = new XmlMutableIntList(Integer.MIN_VALUE);
}
