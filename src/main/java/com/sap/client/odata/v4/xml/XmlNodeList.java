/*
 * Typed list of XmlNode values laid over ListBase's untyped storage, mirroring the XmlName list.
 * Reads are cast back with Any_as_xml_XmlNode. Writes go straight to the untyped list, with only
 * add passing through validate. share and from keep just the XmlNode items from another list and
 * then call shareWith. slice and copy allocate new lists.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class XmlNodeList extends ListBase implements Iterable<XmlNode>  {

	// public constants

	@NonNull public static final XmlNodeList empty = new XmlNodeList(Integer.MIN_VALUE);


	// public methods

	public XmlNodeList() { this(4); }

	public XmlNodeList(int capacity) { super(capacity); }

	public void add(@NonNull XmlNode item) {
		getUntypedList().add(validate(item));
	}

	/**
	 * Appends the other list's untyped items directly, with no validate step per item.
	 */
	public void addAll(@NonNull XmlNodeList yours) { getUntypedList().addAll(yours.getUntypedList()); }

	@NonNull
	public XmlNodeList addThis(@NonNull XmlNode item) {
		add(item);
		return this;
	}

	@NonNull
	public XmlNodeList copy() { return slice(0); }

	@NonNull
	public XmlNode first() { return Any_as_xml_XmlNode.cast(getUntypedList().first()); }

	@NonNull
	public static XmlNodeList from(@NonNull List<XmlNode> source) {
		// A java List reaches share only after being wrapped in a GenericList and turned into an
		// untyped list with toAnyList.
		return share(new GenericList<XmlNode>(source).toAnyList());
	}

	@NonNull
	public XmlNode get(int index) { return Any_as_xml_XmlNode.cast(getUntypedList().get(index)); }

	/**
	 * Depends on indexOf reporting -1 when the node is not found.
	 */
	public boolean includes(@NonNull XmlNode value) { return indexOf(value) != -1; }

	public int indexOf(@NonNull XmlNode value) { return indexOf(value, 0); }

	public int indexOf(@NonNull XmlNode value, int fromIndex) {
		return getUntypedList().indexOf(value, fromIndex);
	}

	public void insertAll(int index, @NonNull XmlNodeList source) {
		getUntypedList().insertAll(index, source.getUntypedList());
	}

	public void insertAt(int index, @NonNull XmlNode value) {
		getUntypedList().insertAt(index, value);
	}

	/**
	 * Each call builds a fresh GenericList through toGeneric and returns that wrapper's iterator.
	 */
	@Override public @NonNull Iterator<XmlNode> iterator() {
		return toGeneric().iterator();
	}

	@NonNull
	public XmlNode last() { return Any_as_xml_XmlNode.cast(getUntypedList().last()); }

	/**
	 * Uses Integer.MAX_VALUE as the starting index and leaves the range handling to the untyped
	 * list.
	 */
	public int lastIndexOf(@NonNull XmlNode value) {
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	public int lastIndexOf(@NonNull XmlNode value, int fromIndex) {
		return getUntypedList().lastIndexOf(value, fromIndex);
	}

	public void set(int index, @NonNull XmlNode value) {
		getUntypedList().set(index, value);
	}

	/**
	 * Only XmlNode instances are added to the result. If any item is something else, cache becomes
	 * true; for example, four items with two non-nodes give two nodes and true. That flag is then
	 * passed to shareWith along with the source.
	 */
	@NonNull
	public static XmlNodeList share(@NonNull ListBase source) {
		UntypedList list = source.getUntypedList();
		int count = list.length();
		XmlNodeList result = new XmlNodeList(count);
		boolean cache = false;
		for (int i = 0; i < count; ++i) {
			Object item = list.get(i);
			if (item instanceof XmlNode) { result.add((XmlNode) item); }
			else { cache = true; }
		}
		result.shareWith(source, cache);
		return result;
	}

	@NonNull
	public XmlNode single() {
		return Any_as_xml_XmlNode.cast(getUntypedList().single());
	}

	@NonNull
	public XmlNodeList slice(int fromIndex) { return slice(fromIndex, Integer.MAX_VALUE); }

	/**
	 * The from and to bounds are first adjusted by startRange and endRange, so the capacity
	 * computed below comes from the adjusted values. The items are then copied across with
	 * addRange.
	 */
	@NonNull
	public XmlNodeList slice(int fromIndex, int toIndex) {
		UntypedList source = getUntypedList();
		fromIndex = source.startRange(fromIndex);
		toIndex = source.endRange(toIndex);
		XmlNodeList result = new XmlNodeList(toIndex - fromIndex);
		result.getUntypedList().addRange(source, fromIndex, toIndex);
		return result;
	}

	@NonNull
	public List<XmlNode> toGeneric() { return new GenericList<XmlNode>(this); }
}
