package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import lombok.val;

@SuppressWarnings("all")
public class XmlCommentList extends ListBase implements Iterable<XmlComment> {
	/** 
	 Initializes a new list.
	*/
	public XmlCommentList() {
		// With no argument, the list starts with a capacity of 4.
		super(4);
	}
	public XmlCommentList(int capacity) {
		super(capacity);
	}
	/** 
	 Adds the specified item to the list.
		@param item The item to add. {@code null} is not a valid value for this parameter.
	*/
	public void add(@NonNull XmlComment item) {
		// add runs the item through validate. insertAt, set and addAll do not call it themselves.
		getUntypedList().add(validate(item));
	}
	/** 
	 Adds a range of items to the list.
		@param collection The items to add. {@code null} is not a valid value for this parameter.
	*/
	public void addAll(@NonNull XmlCommentList collection) {
		getUntypedList().addAll(collection.getUntypedList());
	}
	/** 
	 Adds the specified item to this list.
		@return Returns this list.
		@param item The item to add. {@code null} is not a valid value for this parameter.
	*/
	@NonNull public XmlCommentList addThis(@NonNull XmlComment item) {
		add(item);
		return this;
	}
	/** 
	 Returns a copy of the list.
	*/
	@NonNull public XmlCommentList copy() {
		// copy is slice(0), so the end index passed on is Integer.MAX_VALUE.
		return slice(0);
	}
	/** 
	 Gets the first item in the list.
	*/
	@NonNull public XmlComment first() {
		// If the stored item is not an XmlComment, the cast throws CastException.
		return Any_as_xml_XmlComment.cast(getUntypedList().first());
	}
	/** 
	 Creates a new list from the specified collection.
		This method is inefficient. It will always copy the entire collection.
	*/
	@NonNull public static XmlCommentList from(@NonNull List<XmlComment> collection) {
		// Wrapping and then calling share copies the whole collection and drops any item that is
		// not an XmlComment.
		return XmlCommentList.share(new GenericList<XmlComment>(collection).toAnyList());
	}
	/** 
	 Gets an item from the list.
		@param index The index of the item to return.
	*/
	@NonNull public XmlComment get(int index) {
		return Any_as_xml_XmlComment.cast(getUntypedList().get(index));
	}
	/** 
	 Checks if the list contains the specified item.
		@param item The item to find.
	*/
	public boolean includes(@NonNull XmlComment item) {
		return (indexOf(item) != -1);
	}
	/** 
	 Returns the index of the specified item, if found; -1 otherwise.
		This method uses equality to find the item.
	*/
	public int indexOf(@NonNull XmlComment item) {
		return indexOf(item, 0);
	}
	/** 
	 Returns the index of the specified item, if found; -1 otherwise.
		This method uses equality to find the item.
		@param startIndex The first index of the range to check.
	*/
	public int indexOf(@NonNull XmlComment item, int startIndex) {
		return getUntypedList().indexOf(item, startIndex);
	}
	/** 
	 Inserts a range of items at the specified index.
		@param collection The items to insert. {@code null} is not a valid value for this parameter.
	*/
	public void insertAll(int index, @NonNull XmlCommentList collection) {
		getUntypedList().insertAll(index, collection.getUntypedList());
	}
	/** 
	 Inserts an item at the specified index.
		@param index The index at which to add the item.
		@param item The item to add. {@code null} is not a valid value for this parameter.
	*/
	public void insertAt(int index, @NonNull XmlComment item) {
		getUntypedList().insertAt(index, item);
	}
	@Override
	@NonNull public Iterator<XmlComment> iterator() {
		// Each call builds a new GenericList wrapper and iterates over that.
		return toGeneric().iterator();
	}
	/** 
	 Gets the last item in the list.
	*/
	@NonNull public XmlComment last() {
		return Any_as_xml_XmlComment.cast(getUntypedList().last());
	}
	/** 
	 Returns the index of the specified item, if found; -1 otherwise.
		This method uses equality to find the item.
		@param item The item to find.
	*/
	public int lastIndexOf(@NonNull XmlComment item) {
		// The backward search is given Integer.MAX_VALUE as its starting index.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}
	/** 
	 Returns the index of the specified item, if found; -1 otherwise.
		This method uses equality to find the item.
		@param item The item to find.
		@param fromIndex The first index of the range to check.
	*/
	public int lastIndexOf(@NonNull XmlComment item, int fromIndex) {
		return getUntypedList().lastIndexOf(item, fromIndex);
	}
	/** 
	 Replaces the item at the specified index with a new item.
		@param index The index of the item to be replaced.
		@param item The item to add. {@code null} is not a valid value for this parameter.
	*/
	public void set(int index, @NonNull XmlComment item) {
		getUntypedList().set(index, item);
	}
	/** 
	 Converts a list to a typed collection. This cast is always safe.
	*/
	@NonNull public List<XmlComment> toGeneric() {
		return new GenericList<XmlComment>(this);
	}
	/** 
	 Gets the single item in the list.
		The list must contain exactly one item.
	*/
	@NonNull public XmlComment single() {
		return Any_as_xml_XmlComment.cast(getUntypedList().single());
	}
	/** 
	 Gets all items starting from the specified start index.
		@param startIndex The start index of the range.
	*/
	@NonNull public XmlCommentList slice(int startIndex) {
		return slice(startIndex, Integer.MAX_VALUE);
	}
	/** 
	 Gets all items starting from the specified start index up to, but not including, the specified end index.
		@param startIndex The start index of the range, inclusive.
		@param endIndex The end index of the range, exclusive.
	*/
	@NonNull public XmlCommentList slice(int startIndex, int endIndex) {
		val t0 = getUntypedList();
		// startRange and endRange turn the requested bounds into the indices actually copied.
		val t1 = t0.startRange(startIndex);
		val t2 = t0.endRange(endIndex);
		// Capacity equals the range length. For example, slice(2, 5) gives 5 - 2 = 3, if both
		// bounds are kept as given.
		val t3 = new XmlCommentList(t2 - t1);
		t3.getUntypedList().addRange(t0, t1, t2);
		return t3;
	}
	/** 
	 An empty list.
	*/
	@NonNull public static final XmlCommentList empty = new XmlCommentList(Integer.MIN_VALUE);
	/** 
	 Converts a list to another list, keeping only the items of the matching type. Consider this method to
		be an implementation detail.
		@param value The list to convert.
	*/
	@NonNull public static XmlCommentList share(@NonNull ListBase value) {
		val list_ = value.getUntypedList();
		val count_ = list_.length();
		// count_ is an upper bound on the capacity, because items of other types are skipped.
		val copy_ = new XmlCommentList(count_);
		boolean hasInvalid_ = false;
		for (int i = 0; i < (count_); i++) {
			val item = list_.get(i);
			// Items that are not XmlComment, including null, are left out instead of throwing.
			if (item instanceof XmlComment) copy_.add((XmlComment)item);
			else hasInvalid_ = true;
		}
		// hasInvalid_ reports to shareWith whether any item was dropped.
		copy_.shareWith(value, hasInvalid_);
		return copy_;
	}
}
