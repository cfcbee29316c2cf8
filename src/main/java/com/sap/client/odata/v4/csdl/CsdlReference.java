/*
 * Models a CSDL reference as a version number, a uri string and an IncludeList of Include entries,
 * each with a namespace and an optional alias. IncludeList is a typed wrapper over ListBase's
 * untyped storage, and element reads go through Any_as_csdl_CsdlReference_Include.cast. share and
 * from build a list that holds only the Include elements, and slice does the copying behind copy.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class CsdlReference {
    private int version_; // int
    private @NonNull String uri_; // string
    private @NonNull IncludeList includes_; // List<Include>

    /**
     * Every field starts non-null: version 0, an empty uri and a fresh IncludeList per instance,
     * so two references never share an include list unless setIncludes is given the same one.
     */
    public CsdlReference() {
        version_ = 0;
        uri_ = "";
        includes_ = new IncludeList();
    }

    public @NonNull IncludeList getIncludes() { return includes_; }
    public @NonNull String getUri() { return uri_; }
    public int getVersion() { return version_; }
    /**
     * Stores the given list itself, so later changes made through either reference show up in
     * both.
     */
    public void setIncludes(@NonNull IncludeList value) { includes_ = value; }
    public void setUri(@NonNull String value) { uri_ = value; }
    public void setVersion(int value) { version_ = value; }

/**
 * An EDM include element.
 */

    public static class Include {
        /**
         * Left null when no alias is set, unlike namespace_, which starts as an empty string.
         */
        private @Nullable String alias_; // string?
        private @NonNull String namespace_ = ""; // string

        public @Nullable String getAlias() { return alias_; }
        public @NonNull String getNamespace() { return namespace_; }
        public void setAlias(@Nullable String value) { alias_ = value; }
        public void setNamespace(@NonNull String value) { namespace_ = value; }
    }

/**
 * A list of EDM include elements.
 */

    @SuppressWarnings("WeakerAccess") // 'IncludeList'.
    public static class IncludeList extends ListBase implements Iterable<Include> {
        public IncludeList() {
            // Four is the starting capacity when none is given.
            this(4);
        }

        public IncludeList(int capacity) {
            super(capacity);
        }

// Housekeeping.

        public @Override @NonNull Iterator<Include> iterator() {
            // Builds a new GenericList wrapper on each call rather than keeping one.
            return toGeneric().iterator();
        }

// Fluent methods.

        public @NonNull IncludeList addThis(@NonNull Include value) {
            add(value);
            return this; // Support fluent style.
        }

// Factory.

        @SuppressWarnings("WeakerAccess")
        public static @NonNull IncludeList share(@NonNull ListBase list) {
            // Set once any source element is not an Include; that element is dropped, and the flag
            // becomes shareWith's second argument.
            boolean mutable = false;

            UntypedList oldItems = list.getUntypedList();

            int oldLength = oldItems.length();

            IncludeList newItems = new IncludeList(oldLength); // Supply capacity for optimized 'Array' performance.

            for (int i = 0; i < oldLength; ++i) {
                Object oldItem = oldItems.get(i);

                // null fails instanceof, so null entries are dropped too: a source of an include,
                // a null and another include yields two items and a true flag.
                if (oldItem instanceof Include) {
                    newItems.add((Include)oldItem);
                } else {
                    mutable = true; // At least one item is not an Include.
                }
            }

            if (mutable) {
                newItems.shareWith(list, true);
            } else {
                newItems.shareWith(list, false);
            }

            return newItems;
        }

        public static @NonNull IncludeList from(@NonNull List<Include> items) {
            // Routes a Java list through GenericList and toAnyList, so share applies the same
            // Include-only filter.
            return share(new GenericList<>(items).toAnyList());
        }

// Element access and mutation.

        public void add(@NonNull Include item) {
            // Only add goes through validate; insertAt and set store the item as given.
            getUntypedList().add(validate(item));
        }

        public void addAll(@NonNull IncludeList items) {
            getUntypedList().addAll(items.getUntypedList());
        }

        public @NonNull Include first() {
            return Any_as_csdl_CsdlReference_Include.cast(getUntypedList().first());
        }

        public @NonNull Include get(int index) {
            return Any_as_csdl_CsdlReference_Include.cast(getUntypedList().get(index));
        }

        public boolean includes(@NonNull Include item) {
            // indexOf returning -1 means the item is absent.
            return indexOf(item) != -1;
        }

        public int indexOf(@NonNull Include item) {
            return indexOf(item, 0);
        }

        public int indexOf(@NonNull Include item, int start) {
            return getUntypedList().indexOf(item, start);
        }

        public void insertAll(int index, @NonNull IncludeList items) {
            getUntypedList().insertAll(index, items.getUntypedList());
        }

        public void insertAt(int index, @NonNull Include item) {
            getUntypedList().insertAt(index, item);
        }

        public @NonNull Include last() {
            return Any_as_csdl_CsdlReference_Include.cast(getUntypedList().last());
        }

        public int lastIndexOf(@NonNull Include item) {
            // Integer.MAX_VALUE as the start places no caller limit on where the backward search
            // begins.
            return lastIndexOf(item, Integer.MAX_VALUE);
        }

        public int lastIndexOf(@NonNull Include item, int start) {
            return getUntypedList().lastIndexOf(item, start);
        }

        public void set(int index, @NonNull Include item) {
            getUntypedList().set(index, item);
        }

        public @NonNull Include single() {
            return Any_as_csdl_CsdlReference_Include.cast(getUntypedList().single());
        }

// Conversions.

        /**
         * Returns a copy of the list.
         *
         * @return a copy of the list.
         */
        public @NonNull IncludeList copy() {
            return slice(0); // Does all the work.
        }

        public @NonNull List<Include> toGeneric() {
            return new GenericList<>(this);
        }

// 'List'.

        public @NonNull IncludeList slice(int start) {
            // An end of Integer.MAX_VALUE leaves endRange to work out the usable end.
            return slice(start, Integer.MAX_VALUE);
        }

        public @NonNull IncludeList slice(int start, int end) {
            UntypedList oldItems = getUntypedList();

            // from and until come from startRange and endRange, and until - from is the number of
            // items addRange copies, which is also used as the capacity.
            int from = oldItems.startRange(start);
            int until = oldItems.endRange(end);

            IncludeList newItems = new IncludeList(until - from); // Supply capacity optimized. Length known.

            newItems.getUntypedList().addRange(oldItems, from, until);

            return newItems;
        }

        /**
         * One static final instance is shared by all callers, built with Integer.MIN_VALUE as the
         * capacity passed to ListBase.
         */
        public static final @NonNull IncludeList empty = new IncludeList(Integer.MIN_VALUE);
    }
}
