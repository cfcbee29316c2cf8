/*
 * Keeps Connection entities in a typed ListBase, with most work delegated to the untyped list from
 * getUntypedList. get, first, last and single cast each stored Object through the Connection cast
 * helper, so an item of any other type throws CastException when it is read rather than when it is
 * stored. share and from build a ConnectionList from another list, copying only Connection items
 * and passing a dynamic flag to shareWith when anything else was found. toEntityList and toDynamic
 * present the list as an EntityValueList tagged with the Connection entity type, and toGeneric and
 * iterator present it as a java.util.List.
 */
package com.sap.smp.client.smpclient;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sap.client.odata.v4.EntityValueList;
import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ConnectionList extends ListBase implements Iterable<com.sap.smp.client.smpclient.Connection> {
    /**
     * One static instance returned to all callers, created by passing Integer.MIN_VALUE to the
     * capacity constructor.
     */
    @NonNull
    @NotNull
    public static final com.sap.smp.client.smpclient.ConnectionList empty = new com.sap.smp.client.smpclient.ConnectionList(Integer.MIN_VALUE);
    
    /**
     * Uses a capacity of 4 by default.
     */
    public ConnectionList() {
        this(4);
    }
    
    public ConnectionList(int initialCapacity) {
        super(initialCapacity);
    }
    
    public void add(@NonNull @NotNull com.sap.smp.client.smpclient.Connection value) {
        // add is the storing path that calls validate, and addThis and share reach it too; addAll,
        // insertAll, insertAt and set store values without that call.
        getUntypedList().add(validate(value));
    }
    
    public void addAll(@NonNull @NotNull com.sap.smp.client.smpclient.ConnectionList values) {
        getUntypedList().addAll(values.getUntypedList());
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.ConnectionList addThis(@NonNull @NotNull com.sap.smp.client.smpclient.Connection value) {
        add(value);
        // Returning this allows chaining, so new ConnectionList().addThis(x).addThis(y) holds two
        // items.
        return this;
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.ConnectionList copy() {
        // Expands to slice(0, Integer.MAX_VALUE), giving a new list object that holds every item
        // in the range startRange and endRange permit.
        return slice(0);
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.Connection first() {
        return Any_as_com_sap_smp_client_smpclient_Connection.cast(getUntypedList().first());
    }
    
    @NonNull
    @NotNull
    public static com.sap.smp.client.smpclient.ConnectionList from(@NonNull @NotNull List<com.sap.smp.client.smpclient.Connection> values) {
        // The java.util.List is wrapped in a GenericList and turned into an untyped list with
        // toAnyList, then passed through share, which drops any non-Connection element and sets
        // the dynamic flag.
        return com.sap.smp.client.smpclient.ConnectionList.share(new GenericList<com.sap.smp.client.smpclient.Connection>(values).toAnyList());
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.Connection get(int index) {
        return Any_as_com_sap_smp_client_smpclient_Connection.cast(getUntypedList().get(index));
    }
    
    public boolean includes(@NonNull @NotNull com.sap.smp.client.smpclient.Connection value) {
        // A result of -1 from indexOf counts as absent; any other index counts as present.
        return indexOf(value) != -1;
    }
    
    public int indexOf(@NonNull @NotNull com.sap.smp.client.smpclient.Connection value) {
        // Searches the whole list, starting at index 0.
        return indexOf(value, 0);
    }
    
    public int indexOf(@NonNull @NotNull com.sap.smp.client.smpclient.Connection value, int fromIndex) {
        return getUntypedList().indexOf(value, fromIndex);
    }
    
    public void insertAll(int insertAt, @NonNull @NotNull com.sap.smp.client.smpclient.ConnectionList values) {
        getUntypedList().insertAll(insertAt, values.getUntypedList());
    }
    
    public void insertAt(int insertAt, @NonNull @NotNull com.sap.smp.client.smpclient.Connection value) {
        getUntypedList().insertAt(insertAt, value);
    }
    
    @NonNull
    @NotNull
    @Override
    public Iterator<com.sap.smp.client.smpclient.Connection> iterator() {
        // Builds a fresh GenericList wrapper through toGeneric on every call and returns its
        // iterator, so for-each loops see typed Connection values.
        return this.toGeneric().iterator();
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.Connection last() {
        return Any_as_com_sap_smp_client_smpclient_Connection.cast(getUntypedList().last());
    }
    
    public int lastIndexOf(@NonNull @NotNull com.sap.smp.client.smpclient.Connection value) {
        // Integer.MAX_VALUE as fromIndex makes the search for the last match begin at the far end
        // of the list, within what the untyped lastIndexOf allows.
        return lastIndexOf(value, Integer.MAX_VALUE);
    }
    
    public int lastIndexOf(@NonNull @NotNull com.sap.smp.client.smpclient.Connection value, int fromIndex) {
        return getUntypedList().lastIndexOf(value, fromIndex);
    }
    
    public void set(int index, @NonNull @NotNull com.sap.smp.client.smpclient.Connection value) {
        getUntypedList().set(index, value);
    }
    
    @NonNull
    @NotNull
    public static com.sap.smp.client.smpclient.ConnectionList share(@NonNull @NotNull ListBase values) {
        // Works from the source's untyped list, so any ListBase may be passed, not just a
        // ConnectionList.
        UntypedList internalList = values.getUntypedList();
        int listSize = internalList.length();
        boolean dynamic = false;
        // Sized to the whole source length, even if the loop skips some items.
        com.sap.smp.client.smpclient.ConnectionList result = new com.sap.smp.client.smpclient.ConnectionList(listSize);
        for (int i = 0; i < listSize; i++) {
            Object value = internalList.get(i);
            if (value instanceof com.sap.smp.client.smpclient.Connection) {
                // Adding through add means every kept item is validated exactly as a direct add
                // would be.
                result.add(((com.sap.smp.client.smpclient.Connection)value));
                continue;
            }
            // Items of another type mark the shared list as dynamic.
            dynamic = true;
        }
        // Runs once the loop has seen every item; for example a source of [other, Connection]
        // gives a one-item result and shareWith receives dynamic = true, while a source of only
        // Connection items gives dynamic = false.
        result.shareWith(values, dynamic);
        return result;
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.Connection single() {
        // Takes the one item from the untyped list and casts it, throwing CastException if it is
        // not a Connection.
        return Any_as_com_sap_smp_client_smpclient_Connection.cast(getUntypedList().single());
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.ConnectionList slice(int start) {
        // Leaves the end open by passing Integer.MAX_VALUE for endRange to bound.
        return slice(start, Integer.MAX_VALUE);
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.ConnectionList slice(int start, int end) {
        UntypedList internalList = getUntypedList();
        // The requested bounds go through startRange and endRange, and the result's capacity is
        // their difference; for example from 2 and to 5 give a capacity of 3, which addRange then
        // fills from the source.
        final int from = internalList.startRange(start);
        final int to = internalList.endRange(end);
        com.sap.smp.client.smpclient.ConnectionList result = new com.sap.smp.client.smpclient.ConnectionList(to - from);
        result.getUntypedList().addRange(internalList, from, to);
        return result;
    }
    
    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public ListBase toDynamic() {
        // Hands back the EntityValueList view from toEntityList as this list's dynamic form,
        // though the return type is declared nullable.
        return toEntityList();
    }
    
    @NonNull
    @NotNull
    public EntityValueList toEntityList() {
        // Shares this list as an EntityValueList and marks that view with the Connection entity
        // type from SmpClientMetadata.
        return EntityValueList.share(this).withItemType(SmpClientMetadata.EntityTypes.Connection);
    }
    
    @NonNull
    @NotNull
    public List<com.sap.smp.client.smpclient.Connection> toGeneric() {
        return new GenericList<com.sap.smp.client.smpclient.Connection>(this);
    }
}
