package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Typed wrapper over the untyped list held by ListBase. Every read casts the stored element back
 * to QueryOperator.
 */
public class QueryOperatorList extends ListBase implements Iterable<QueryOperator> {
	
	/**
	 * Constructor
	 */
	
	public QueryOperatorList() {
		this(4);
	}
	
	/**
	 * Constructor
	 */
	
	public QueryOperatorList(int capacity) {
		// The shared empty instance passes Integer.MIN_VALUE here unchanged, as a marker rather
		// than a real size.
		super(capacity);
	}
	
	/**
	 * Appends an item.
	 */
	
	public void add(@NonNull @NotNull QueryOperator item) {
		getUntypedList().add(validate(item));
	}
	
	/**
	 * Appends all elements.
	 */
	
	public void addAll(@NonNull @NotNull QueryOperatorList other) {
		getUntypedList().addAll(other.getUntypedList());
	}
	
	/**
	 * Appends an item (optional).
	 */
	
	@NonNull @NotNull
	public QueryOperatorList addThis(@NonNull @NotNull QueryOperator item) {
		add(item);
		return this;
	}
	
	/**
	 * Creates a new list that is a copy of this list.
	 */
	
	@NonNull @NotNull
	public QueryOperatorList copy() {
		// A copy is a slice from 0. Only the list is new, and this method clones none of the
		// QueryOperator items.
		return slice(0);
	}
	
	/**
	 * Gets the first item.
	 */
	
	@NonNull @NotNull
	public QueryOperator first() {
		return Any_as_data_QueryOperator.cast(getUntypedList().first());
	}
	
	/**
	 * Provides a new list with elements from {@link List}.
	 */
	
	@NonNull @NotNull
	public static QueryOperatorList from(@NonNull @NotNull List<QueryOperator> elements) {
		// Goes through share, so an element that is not a QueryOperator at run time is left out of
		// the result.
		return share(new GenericList<QueryOperator>(elements).toAnyList());
	}
	
	/**
	 * Gets the item for the specified position.
	 */
	
	@NonNull @NotNull
	public QueryOperator get(int pos) {
		return Any_as_data_QueryOperator.cast(getUntypedList().get(pos));
	}
	
	/**
	 * Indicates, whether this list includes the item.
	 */
	
	public boolean includes(@NonNull @NotNull QueryOperator item) {
		// indexOf reports an absent item as -1.
		return indexOf(item) != -1;
	}
	
	/**
	 * Gets the first position of specified item.
	 */
	
	public int indexOf(@NonNull @NotNull QueryOperator searchElement) {
		return indexOf(searchElement, 0);
	}
	
	/**
	 * Gets the first position of specified item.
	 */
	
	public int indexOf(@NonNull @NotNull QueryOperator searchElement, int fromIndex) {
		return getUntypedList().indexOf(searchElement, fromIndex);
	}
	
	/**
	 * Inserts all items from list.
	 */
	
	public void insertAll(int pos, @NonNull @NotNull QueryOperatorList other) {
		getUntypedList().insertAll(pos, other.getUntypedList());
	}
	
	/**
	 * Inserts a single item.
	 */
	
	public void insertAt(int pos, @NonNull @NotNull QueryOperator item) {
		getUntypedList().insertAt(pos, item);
	}
	
	/**
	 * Makes this list iterable in the Java API.
	 */
	
	@SuppressWarnings({"Java8ReplaceLambdaWithMethodRef", "NullableProblems"})
	@Override
	@NonNull @NotNull
	public Iterator<QueryOperator> iterator() {
		// Each call wraps this list in a new GenericList and iterates over that.
		return toGeneric().iterator();
	}
	
	/**
	 * Gets the last item.
	 */
	
	@NonNull @NotNull
	public QueryOperator last() {
		return Any_as_data_QueryOperator.cast(getUntypedList().last());
	}
	
	/**
	 * Gets the last position of specified element.
	 */
	
	public int lastIndexOf(@NonNull @NotNull QueryOperator searchElement) {
		// Integer.MAX_VALUE puts no caller limit on where the backward search starts.
		return lastIndexOf(searchElement, Integer.MAX_VALUE);
	}
	
	/**
	 * Gets the last position of specified element.
	 */
	
	public int lastIndexOf(@NonNull @NotNull QueryOperator searchElement, int fromIndex) {
		return getUntypedList().lastIndexOf(searchElement, fromIndex);
	}
	
	/**
	 * Sets the item for the specified position.
	 */
	
	public void set(int pos, @NonNull @NotNull QueryOperator item) {
		getUntypedList().set(pos, item);
	}
	
	/**
	 * Creates a new list sharing items with existing list.
	 */
	
	@NonNull @NotNull
	public static QueryOperatorList share(@NonNull @NotNull ListBase other) {
		@SuppressWarnings("PrivateMemberAccessBetweenOuterAndInnerClass")
		@NonNull @NotNull UntypedList otherUntypedList = other.getUntypedList();
		int otherCount = otherUntypedList.length();
		// The source length is an upper bound, because skipped items make the result shorter. A
		// source of 5 with 2 non-QueryOperator items yields 3 items and someNotDerived true.
		@NonNull @NotNull QueryOperatorList list = new QueryOperatorList(otherCount);
		boolean someNotDerived = false;
		for (int i = 0; i < otherCount; i++) {
			@NonNull @NotNull Object otherItem = otherUntypedList.get(i);
			// Matching items keep their source order. Anything else is dropped and only recorded
			// through the flag.
			if (otherItem instanceof QueryOperator) {
				list.add((QueryOperator) otherItem);
			} else {
				someNotDerived = true;
			}
		}
		// The flag is passed only after the whole source has been scanned, so it covers every
		// item.
		list.shareWith(other, someNotDerived);
		return list;
	}
	
	/**
	 * Gets the single item.
	 */
	
	@NonNull @NotNull
	public QueryOperator single() {
		return Any_as_data_QueryOperator.cast(getUntypedList().single());
	}
	
	/**
	 * Returns a section of a list.
	 */
	
	@NonNull @NotNull
	public QueryOperatorList slice(int start) {
		// Passing Integer.MAX_VALUE leaves the end to endRange, so the slice runs to whatever end
		// it yields.
		return slice(start, Integer.MAX_VALUE);
	}
	
	/**
	 * Returns a section of a list.
	 */
	
	@NonNull @NotNull
	public QueryOperatorList slice(int start, int end) {
		@NonNull @NotNull UntypedList untypedList = getUntypedList();
		// Both bounds are normalized by the untyped list before the capacity end2 - start2 is
		// computed. The raw arguments are never used as indexes here.
		int start2 = untypedList.startRange(start);
		int end2 = untypedList.endRange(end);
		@NonNull @NotNull QueryOperatorList list = new QueryOperatorList(end2 - start2);
		list.getUntypedList().addRange(untypedList, start2, end2);
		return list;
	}
	
	/**
	 * Converts to {@link List} of {@link QueryOperator}.
	 */
	
	@NonNull @NotNull
	public List<QueryOperator> toGeneric() {
		return new GenericList<QueryOperator>(this);
	}
	
	/**
	 * Empty list.
	 */
	
	@NonNull @NotNull
	public static final QueryOperatorList empty = new QueryOperatorList(Integer.MIN_VALUE);
}
