/*
 * Typed list of XmlName values built on the untyped list that ListBase holds. Each accessor
 * forwards to getUntypedList(), and reads cast the result back through Any_as_xml_XmlName. share
 * and from build a new list from another ListBase or a java.util.List, keeping only XmlName items.
 * slice and copy fill new lists, and iteration goes through a GenericList made on each call.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class XmlNameList extends ListBase implements Iterable<XmlName>  {

	// public constants

	@NonNull public static final XmlNameList empty = new XmlNameList(Integer.MIN_VALUE);


	// public methods

	public XmlNameList() { this(4); }

	public XmlNameList(int capacity) { super(capacity); }

	/**
	 * The item passes through validate before it is stored.
	 */
	public void add(@NonNull XmlName item) {
		getUntypedList().add(validate(item));
	}

	/**
	 * Unlike add, the other list's items are appended as they stand, without going through
	 * validate.
	 */
	public void addAll(@NonNull XmlNameList yours) { getUntypedList().addAll(yours.getUntypedList()); }

	@NonNull
	public XmlNameList addThis(@NonNull XmlName item) {
		add(item);
		return this;
	}

	@NonNull
	public XmlNameList copy() { return slice(0); }

	@NonNull
	public XmlName first() { return Any_as_xml_XmlName.cast(getUntypedList().first()); }

	/**
	 * Wraps the java List in a GenericList, converts it with toAnyList, and passes the result to
	 * share so that the same filtering applies.
	 */
	@NonNull
	public static XmlNameList from(@NonNull List<XmlName> source) {
		return share(new GenericList<XmlName>(source).toAnyList());
	}

	@NonNull
	public XmlName get(int index) { return Any_as_xml_XmlName.cast(getUntypedList().get(index)); }

	/**
	 * Relies on indexOf returning -1 for an absent value.
	 */
	public boolean includes(@NonNull XmlName value) { return indexOf(value) != -1; }

	public int indexOf(@NonNull XmlName value) { return indexOf(value, 0); }

	public int indexOf(@NonNull XmlName value, int fromIndex) {
		return getUntypedList().indexOf(value, fromIndex);
	}

	public void insertAll(int index, @NonNull XmlNameList source) {
		getUntypedList().insertAll(index, source.getUntypedList());
	}

	public void insertAt(int index, @NonNull XmlName value) {
		getUntypedList().insertAt(index, value);
	}

	/**
	 * toGeneric builds a new GenericList each time, so each iteration starts from its own wrapper.
	 */
	@Override public @NonNull Iterator<XmlName> iterator() {
		return toGeneric().iterator();
	}

	@NonNull
	public XmlName last() { return Any_as_xml_XmlName.cast(getUntypedList().last()); }

	/**
	 * Passes Integer.MAX_VALUE as the start index, the same upper bound that slice(int) uses.
	 */
	public int lastIndexOf(@NonNull XmlName value) {
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	public int lastIndexOf(@NonNull XmlName value, int fromIndex) {
		return getUntypedList().lastIndexOf(value, fromIndex);
	}

	public void set(int index, @NonNull XmlName value) {
		getUntypedList().set(index, value);
	}

	/**
	 * Copies each XmlName from the source's untyped list and skips everything else. For example,
	 * three items with one non-XmlName give a two-item result with cache set to true, and that
	 * flag goes to shareWith.
	 */
	@NonNull
	public static XmlNameList share(@NonNull ListBase source) {
		UntypedList list = source.getUntypedList();
		int count = list.length();
		XmlNameList result = new XmlNameList(count);
		boolean cache = false;
		for (int i = 0; i < count; ++i) {
			Object item = list.get(i);
			if (item instanceof XmlName) { result.add((XmlName) item); }
			else { cache = true; }
		}
		result.shareWith(source, cache);
		return result;
	}

	@NonNull
	public XmlName single() {
		return Any_as_xml_XmlName.cast(getUntypedList().single());
	}

	@NonNull
	public XmlNameList slice(int fromIndex) { return slice(fromIndex, Integer.MAX_VALUE); }

	/**
	 * The bounds are normalised by startRange and endRange before they are used, and the new
	 * list's capacity is taken from the normalised difference. copy is slice(0), which is slice(0,
	 * Integer.MAX_VALUE).
	 */
	@NonNull
	public XmlNameList slice(int fromIndex, int toIndex) {
		UntypedList source = getUntypedList();
		fromIndex = source.startRange(fromIndex);
		toIndex = source.endRange(toIndex);
		XmlNameList result = new XmlNameList(toIndex - fromIndex);
		result.getUntypedList().addRange(source, fromIndex, toIndex);
		return result;
	}

	@NonNull
	public List<XmlName> toGeneric() { return new GenericList<XmlName>(this); }
}
