package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import lombok.val;

@SuppressWarnings("all")
public class XmlAttributeList extends ListBase implements Iterable<XmlAttribute> {
	/** 
	 Initializes a new list.
	*/
	public XmlAttributeList() {
		// With no argument, the list starts with a capacity of 4.
		super(4);
	}
	public XmlAttributeList(int capacity) {
		super(capacity);
	}
	/** 
	 Adds the specified item to the list.
		@param item The item to add. {@code null} is not a valid value for this parameter.
	*/
	public void add(@NonNull XmlAttribute item) {
		// add passes the item through validate. insertAt, set and addAll hand their items to the
		// untyped list directly.
		getUntypedList().add(validate(item));
	}
	/** 
	 Adds a range of items to the list.
		@param collection The items to add. {@code null} is not a valid value for this parameter.
	*/
	public void addAll(@NonNull XmlAttributeList collection) {
		getUntypedList().addAll(collection.getUntypedList());
	}
	/** 
	 Adds the specified item to this list.
		@return Returns this list.
		@param item The item to add. {@code null} is not a valid value for this parameter.
	*/
	@NonNull public XmlAttributeList addThis(@NonNull XmlAttribute item) {
		add(item);
		return this;
	}
	/** 
	 Returns a copy of the list.
	*/
	@NonNull public XmlAttributeList copy() {
		// A copy is slice(0), which uses Integer.MAX_VALUE as the end index.
		return slice(0);
	}
	/** 
	 Gets the first item in the list.
	*/
	@NonNull public XmlAttribute first() {
		// If the stored item is not an XmlAttribute, the cast throws CastException.
		return Any_as_xml_XmlAttribute.cast(getUntypedList().first());
	}
	/** 
	 Creates a new list from the specified collection.
		This method is inefficient. It will always copy the entire collection.
	*/
	@NonNull public static XmlAttributeList from(@NonNull List<XmlAttribute> collection) {
		// The collection is wrapped and then filtered through share, so any item that is not an
		// XmlAttribute is dropped.
		return XmlAttributeList.share(new GenericList<XmlAttribute>(collection).toAnyList());
	}
	/** 
	 Gets an item from the list.
		@param index The index of the item to return.
	*/
	@NonNull public XmlAttribute get(int index) {
		return Any_as_xml_XmlAttribute.cast(getUntypedList().get(index));
	}
	/** 
	 Checks if the list contains the specified item.
		@param item The item to find.
	*/
	public boolean includes(@NonNull XmlAttribute item) {
		// -1 is the not-found result from indexOf.
		return (indexOf(item) != -1);
	}
	/** 
	 Returns the index of the specified item, if found; -1 otherwise.
		This method uses equality to find the item.
	*/
	public int indexOf(@NonNull XmlAttribute item) {
		return indexOf(item, 0);
	}
	/** 
	 Returns the index of the specified item, if found; -1 otherwise.
		This method uses equality to find the item.
		@param startIndex The first index of the range to check.
	*/
	public int indexOf(@NonNull XmlAttribute item, int startIndex) {
		return getUntypedList().indexOf(item, startIndex);
	}
	/** 
	 Inserts a range of items at the specified index.
		@param collection The items to insert. {@code null} is not a valid value for this parameter.
	*/
	public void insertAll(int index, @NonNull XmlAttributeList collection) {
		getUntypedList().insertAll(index, collection.getUntypedList());
	}
	/** 
	 Inserts an item at the specified index.
		@param index The index at which to add the item.
		@param item The item to add. {@code null} is not a valid value for this parameter.
	*/
	public void insertAt(int index, @NonNull XmlAttribute item) {
		getUntypedList().insertAt(index, item);
	}
	@Override
	@NonNull public Iterator<XmlAttribute> iterator() {
		// Iteration goes through a new GenericList wrapper each time.
		return toGeneric().iterator();
	}
	/** 
	 Gets the last item in the list.
	*/
	@NonNull public XmlAttribute last() {
		return Any_as_xml_XmlAttribute.cast(getUntypedList().last());
	}
	/** 
	 Returns the index of the specified item, if found; -1 otherwise.
		This method uses equality to find the item.
		@param item The item to find.
	*/
	public int lastIndexOf(@NonNull XmlAttribute item) {
		// Integer.MAX_VALUE is used as the starting point for the backward search.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}
	/** 
	 Returns the index of the specified item, if found; -1 otherwise.
		This method uses equality to find the item.
		@param item The item to find.
		@param fromIndex The first index of the range to check.
	*/
	public int lastIndexOf(@NonNull XmlAttribute item, int fromIndex) {
		return getUntypedList().lastIndexOf(item, fromIndex);
	}
	/** 
	 Replaces the item at the specified index with a new item.
		@param index The index of the item to be replaced.
		@param item The item to add. {@code null} is not a valid value for this parameter.
	*/
	public void set(int index, @NonNull XmlAttribute item) {
		getUntypedList().set(index, item);
	}
	/** 
	 Converts a list to a typed collection. This cast is always safe.
	*/
	@NonNull public List<XmlAttribute> toGeneric() {
		return new GenericList<XmlAttribute>(this);
	}
	/** 
	 Gets the single item in the list.
		The list must contain exactly one item.
	*/
	@NonNull public XmlAttribute single() {
		return Any_as_xml_XmlAttribute.cast(getUntypedList().single());
	}
	/** 
	 Gets all items starting from the specified start index.
		@param startIndex The start index of the range.
	*/
	@NonNull public XmlAttributeList slice(int startIndex) {
		return slice(startIndex, Integer.MAX_VALUE);
	}
	/** 
	 Gets all items starting from the specified start index up to, but not including, the specified end index.
		@param startIndex The start index of the range, inclusive.
		@param endIndex The end index of the range, exclusive.
	*/
	@NonNull public XmlAttributeList slice(int startIndex, int endIndex) {
		val t0 = getUntypedList();
		// startRange and endRange turn the requested bounds into the indices actually copied.
		val t1 = t0.startRange(startIndex);
		val t2 = t0.endRange(endIndex);
		// The new list is sized to the copied range. For example, slice(1, 3) gives a capacity of
		// 3 - 1 = 2, if both bounds are kept as given.
		val t3 = new XmlAttributeList(t2 - t1);
		t3.getUntypedList().addRange(t0, t1, t2);
		return t3;
	}
	/** 
	 An empty list.
	*/
	@NonNull public static final XmlAttributeList empty = new XmlAttributeList(Integer.MIN_VALUE);
	/** 
	 Converts a list to another list, keeping only the items of the matching type. Consider this method to
		be an implementation detail.
		@param value The list to convert.
	*/
	@NonNull public static XmlAttributeList share(@NonNull ListBase value) {
		val list_ = value.getUntypedList();
		val count_ = list_.length();
		// count_ is an upper bound on the capacity. Items of other types are not copied.
		val copy_ = new XmlAttributeList(count_);
		boolean hasInvalid_ = false;
		for (int i = 0; i < (count_); i++) {
			val item = list_.get(i);
			// Items that are not XmlAttribute, including null, are skipped instead of causing a
			// failure.
			if (item instanceof XmlAttribute) copy_.add((XmlAttribute)item);
			else hasInvalid_ = true;
		}
		// hasInvalid_ tells shareWith whether anything was dropped during filtering.
		copy_.shareWith(value, hasInvalid_);
		return copy_;
	}
}
