/*
 * Typed list of FeatureVectorPolicy entities built on the OData ListBase, whose untyped backing
 * list holds the items. Reads such as get, first, last and single fetch from that untyped list and
 * cast the element to FeatureVectorPolicy, while writes go to it. share is the path for adapting
 * any ListBase: it copies the matching items into a new wrapper and then links the wrapper to the
 * source, and both from and FeatureVectorPolicy.list reach it. Conversions run the other way
 * through toEntityList, toDynamic and toGeneric, and iteration is built on toGeneric.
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

public class FeatureVectorPolicyList extends ListBase implements Iterable<FeatureVectorPolicy> {
    /**
     * One static instance, so every reference to empty sees the same object.
     */
    @NonNull
    @NotNull public static final FeatureVectorPolicyList empty = new FeatureVectorPolicyList(Integer.MIN_VALUE);

    public FeatureVectorPolicyList() {
        this(4);
    }

    public FeatureVectorPolicyList(int capacity) {
        super(capacity);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override/**
     *  Converts this list to a list of dynamic entity values.
     */
    public ListBase toDynamic() {
        // The dynamic form of this list is the entity-value view built by toEntityList, tagged
        // with the FeatureVectorPolicy item type.
        return toEntityList();
    }

    @NonNull
    @NotNull/**
     *  Converts this list to an equivalent list of entity values.
     */
    public EntityValueList toEntityList() {
        return EntityValueList.share(this).withItemType(SmpClientMetadata.EntityTypes.FeatureVectorPolicy);
    }

    @NonNull
    @NotNull/**
     *  Converts this list to an equivalent java.util.List of FeatureVectorPolicy elements.
     */
    public List<FeatureVectorPolicy> toGeneric() {
        return new GenericList<FeatureVectorPolicy>(this);
    }

    /**
     * Only add routes the item through validate before storing it; addAll, insertAt, insertAll and
     * set hand items or lists straight to the untyped list.
     */
    public void add(@NonNull @NotNull FeatureVectorPolicy item) {
        //noinspection ConstantConditions
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull @NotNull FeatureVectorPolicyList source) {
        //noinspection ConstantConditions
        getUntypedList().addAll(source.getUntypedList());
    }

    @NonNull
    @NotNull/**
     *  Adds an item to this collection and returns this instance (for chaining method calls).
     */
    public FeatureVectorPolicyList addThis(@NonNull @NotNull FeatureVectorPolicy item) {
        add(item);
        return this;
    }

    @NonNull
    @NotNull/**
     *  Gets a shallow copy of this list.
     */
    public FeatureVectorPolicyList copy() {
        // Slicing from index 0 with the default end index yields a new list whose backing storage
        // is filled by addRange.
        return slice(0);
    }

    @NonNull
    @NotNull
    public FeatureVectorPolicy first() {
        return Any_as_com_sap_smp_client_smpclient_FeatureVectorPolicy.cast(this.getUntypedList().first());
    }

    @NonNull
    @NotNull/**
     *  Gets a new FeatureVectorPolicyList instance containing the specified existing items.
     */
    public static FeatureVectorPolicyList from(@NonNull @NotNull List<FeatureVectorPolicy> source) {
        // The java.util.List is wrapped, turned into an untyped list and passed through share, so
        // the result is filtered and linked the same way as any other shared source.
        return share(new GenericList<FeatureVectorPolicy>(source).toAnyList());
    }

    @NonNull
    @NotNull
    public FeatureVectorPolicy get(final int index) {
        return Any_as_com_sap_smp_client_smpclient_FeatureVectorPolicy.cast(this.getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull FeatureVectorPolicy item) {
        // includes treats an index of -1 as not found.
        return indexOf(item) != -1;
    }

    public int indexOf(@NonNull @NotNull FeatureVectorPolicy item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull @NotNull FeatureVectorPolicy item, final int index) {
        return this.getUntypedList().indexOf(item, index);
    }

    public void insertAll(final int index, @NonNull @NotNull FeatureVectorPolicyList source) {
        this.getUntypedList().insertAll(index, source.getUntypedList());
    }

    public void insertAt(final int index, @NonNull @NotNull FeatureVectorPolicy item) {
        this.getUntypedList().insertAt(index, item);
    }

    @Override
    @NonNull
    @NotNull/**
     *  Gets an iterator for traversing over the elements in this list.
     */
    public Iterator<FeatureVectorPolicy> iterator() {
        // Each call builds a fresh GenericList view through toGeneric and iterates that.
        return this.toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public FeatureVectorPolicy last() {
        return Any_as_com_sap_smp_client_smpclient_FeatureVectorPolicy.cast(this.getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull FeatureVectorPolicy item) {
        // Integer.MAX_VALUE is passed as the start position of the backward search, leaving the
        // untyped list's lastIndexOf to decide where the search actually begins.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull FeatureVectorPolicy item, final int index) {
        return this.getUntypedList().lastIndexOf(item, index);
    }

    public void set(final int index, @NonNull @NotNull FeatureVectorPolicy item) {
        this.getUntypedList().set(index, item);
    }

    @NonNull
    @NotNull/**
     *  Gets a FeatureVectorPolicyList sharing internal list with the specified ListBase.
     */
    public static FeatureVectorPolicyList share(@NonNull @NotNull ListBase source) {
        UntypedList list = source.getUntypedList();
        final int length = list.length();

        // The wrapper is pre-sized to the source length, the most items it can receive.
        FeatureVectorPolicyList wrapper = new FeatureVectorPolicyList(length);
        boolean alien = false;

        // Only FeatureVectorPolicy items are added; for example, a source of three entries where
        // one is of another type gives a wrapper of two items with alien set to true.
        for (int i = 0; i < length; i++) {
            Object item = list.get(i);

            if (item instanceof FeatureVectorPolicy) {
                wrapper.add((FeatureVectorPolicy)item);
            } else {
                alien = true;
            }
        }

        // After filling, the wrapper is linked to the source through shareWith, which receives
        // whether any item was skipped.
        wrapper.shareWith(source, alien);
        return wrapper;
    }

    @NonNull
    @NotNull
    public FeatureVectorPolicy single() {
        return Any_as_com_sap_smp_client_smpclient_FeatureVectorPolicy.cast(this.getUntypedList().single());
    }

    @NonNull
    @NotNull/**
     *  Gets a range of elements from this collection as a new collection.
     */
    public FeatureVectorPolicyList slice(final int startIndex) {
        // Integer.MAX_VALUE is used as the end index, so this overload reaches as far as endRange
        // allows.
        return slice(startIndex, Integer.MAX_VALUE);
    }

    @NonNull
    @NotNull/**
     *  Gets a range of elements from this collection as a new collection.
     */
    public FeatureVectorPolicyList slice(final int startIndex, final int endIndex) {
        UntypedList source = this.getUntypedList();
        // startRange and endRange turn the requested indices into the bounds actually used, and
        // end - start sizes the new list; for example, start 1 and end 4 give a capacity of 3.
        final int start = source.startRange(startIndex);
        final int end = source.endRange(endIndex);

        FeatureVectorPolicyList list = new FeatureVectorPolicyList(end - start);
        // addRange fills the new list from the source's backing list between the computed start
        // and end.
        list.getUntypedList().addRange(source, start, end);
        return list;
    }

}
