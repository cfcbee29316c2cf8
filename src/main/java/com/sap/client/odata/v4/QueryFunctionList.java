/*
 * Typed list of QueryFunction values that keeps its elements in the untyped list held by ListBase
 * and casts them back through Any_as_data_QueryFunction on every read. share and from build a
 * typed list from an untyped or java.util list, dropping elements of other types. slice and copy
 * build new lists over an index range, and iteration goes through a GenericList view.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class QueryFunctionList
extends    ListBase
implements Iterable<QueryFunction> {

    /**
     * Copies the query functions of the given list into a new typed list.
     * Sharing is marked when elements of other types were skipped.
     */
    public static @NonNull QueryFunctionList share(@NonNull ListBase untypedList) {
        UntypedList untypedInternal = untypedList.getUntypedList();
        int length = untypedInternal.length();

        QueryFunctionList result = new QueryFunctionList(length);
        boolean shareWith = false;
        // Each QueryFunction is appended through add, and any other element is dropped and sets
        // shareWith. A three-element source with one foreign item therefore yields two elements
        // and calls shareWith(untypedList, true).
        for (int i = 0; i < length; ++i) {
            Object item = untypedInternal.get(i);
            if (item instanceof QueryFunction) {
                QueryFunction typedItem = (QueryFunction) item;
                result.add(typedItem);
            } else {
                shareWith = true;
            }
        }
        result.shareWith(untypedList, shareWith);
        return result;
    }

    public QueryFunctionList() {
        this(4);
    }

    public QueryFunctionList(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(@NonNull QueryFunction value) {
        // The value passes through ListBase's validate before it reaches the untyped list.
        this.getUntypedList().add(validate(value));
    }

    public void addAll(@NonNull QueryFunctionList list) {
        this.getUntypedList().addAll(list.getUntypedList());
    }

    @NonNull
    public QueryFunctionList addThis(@NonNull QueryFunction value) {
        this.add(value);
        return this;
    }

    @NonNull
    public QueryFunctionList copy() {
        // Slicing from 0 to Integer.MAX_VALUE fills a new list with the whole range, so adding to
        // or setting elements in the copy leaves this list unchanged.
        return this.slice(0);
    }

    @NonNull
    public QueryFunction first() {
        return Any_as_data_QueryFunction.cast(this.getUntypedList().first());
    }

    @NonNull
    public static QueryFunctionList from(@NonNull List<QueryFunction> list) {
        // The java.util list is wrapped in a GenericList and converted to an untyped list, then
        // filtered by share, so only QueryFunction instances remain.
        return QueryFunctionList.share(new GenericList<QueryFunction>(list).toAnyList());
    }

    @NonNull
    public QueryFunction get(int index) {
        return Any_as_data_QueryFunction.cast(this.getUntypedList().get(index));
    }

    public boolean includes(@NonNull QueryFunction value) {
        // indexOf reports a miss as -1, and this test depends on that.
        return this.indexOf(value) != -1;
    }

    public int indexOf(@NonNull QueryFunction searchElement) {
        return this.indexOf(searchElement, 0);
    }

    public int indexOf(@NonNull QueryFunction searchElement, int fromIndex) {
        return this.getUntypedList().indexOf(searchElement, fromIndex);
    }

    public void insertAll(int index, @NonNull QueryFunctionList list) {
        this.getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, @NonNull QueryFunction value) {
        this.getUntypedList().insertAt(index, value);
    }

    @Override
    public @NonNull Iterator<QueryFunction> iterator() {
        // toGeneric creates a fresh GenericList view on every call, and iteration runs over that
        // view.
        return this.toGeneric().iterator();
    }

    @NonNull
    public QueryFunction last() {
        return Any_as_data_QueryFunction.cast(this.getUntypedList().last());
    }

    public int lastIndexOf(@NonNull QueryFunction searchElement) {
        // Passes Integer.MAX_VALUE, the largest possible start index, so the backward search
        // covers the whole list.
        return this.lastIndexOf(searchElement, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull QueryFunction searchElement, int fromIndex) {
        return this.getUntypedList().lastIndexOf(searchElement, fromIndex);
    }

    public void set(int index, @NonNull QueryFunction value) {
        this.getUntypedList().set(index, value);
    }

    @NonNull
    public QueryFunction single() {
        return Any_as_data_QueryFunction.cast(this.getUntypedList().single());
    }

    @NonNull
    public QueryFunctionList slice(int start) {
        return this.slice(start, Integer.MAX_VALUE);
    }

    @NonNull
    public QueryFunctionList slice(int start, int end) {
        UntypedList source = this.getUntypedList();
        // startRange and endRange convert start and end into indices in source. The new list is
        // presized to their difference before addRange copies that range.
        int beginIndex = source.startRange(start);
        int endIndex = source.endRange(end);

        QueryFunctionList result = new QueryFunctionList(endIndex - beginIndex);
        result.getUntypedList().addRange(source, beginIndex, endIndex);
        return result;
    }

    @NonNull
    public List<QueryFunction> toGeneric() {
        return new GenericList<QueryFunction>(this);
    }

    /**
     * Uses Integer.MIN_VALUE as its capacity, the same sentinel that QueryFunctionMap's
     * constructor treats as a request for an empty backing map.
     */
    public static final @NonNull QueryFunctionList empty = new QueryFunctionList(Integer.MIN_VALUE);
}
