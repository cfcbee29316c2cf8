/*
 * Holds an ordered, growable list of data values backed by the untyped list from ListBase.
 * Alongside it the list keeps a data type and an optional read link, next link, total count and
 * reference flag, which it only stores. Most operations forward to the untyped list and cast
 * stored objects back to DataValue on read. Static factories turn Java lists or other ListBase
 * instances into this type by filtering out items that are not data values, while slice and copy
 * build new lists over an index range. The data type starts as DataInternal.DATA_LIST_TYPE and can
 * be replaced by withType or withItemType.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DataValueList extends ListBase implements Iterable<DataValue> {

    /**
     * This flag and the three fields below are plain metadata: only their setters change them, and
     * slice and copy do not carry them into the new list.
     */
    private boolean isReference_ = false;

    @Nullable
    @org.jetbrains.annotations.Nullable
    private String readLink_;

    @Nullable
    @org.jetbrains.annotations.Nullable
    private String nextLink_;

    @Nullable
    @org.jetbrains.annotations.Nullable
    private Long totalCount_;

    @NonNull
    @NotNull
    public static DataValueList castRequired(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        // Uses the required cast, in contrast to the nullable cast used by getNullable.
        return Any_as_data_DataValueList.cast(value);
    }

    /**
     * Lists built by the constructors, slice, copy and share start with this default until
     * withType or withItemType replaces it.
     */
    @NonNull
    @NotNull
    private DataType _type = DataInternal.DATA_LIST_TYPE;

    public DataValueList(int length) {
        super(length);
    }

    /**
     * Four is only the initial capacity; the list starts empty, as cloneMutable and slice rely on
     * when they add items after construction.
     */
    public DataValueList() {
        this(4);
    }

    public void add(@NonNull @NotNull DataValue value) {
        // The value returned by validate, which comes from ListBase, is what gets stored.
        // addNullable, set and insertAt store their argument without it.
        getUntypedList().add(validate(value));
    }

    public void addAll(@NonNull @NotNull DataValueList segment) {
        getUntypedList().addAll(segment.getUntypedList());
    }

    @NonNull
    @NotNull
    public DataValueList addNullable(@Nullable @org.jetbrains.annotations.Nullable DataValue that) {
        // Bypasses validate and accepts null, which is read back with getNullable rather than get.
        getUntypedList().add(that);
        return this;
    }

    @NonNull
    @NotNull
    public DataValueList addThis(@NonNull @NotNull DataValue that) {
        add((that));
        return this;
    }

    @NonNull
    @NotNull
    public DataValueList copy() {
        // A copy is a full slice into a new backing list, but it has the default data type and
        // none of the link, count or reference fields.
        return slice(0);
    }

    /**
     * Non-null lists are equal when their lengths match and every pair at the same index passes
     * DataEquality. For example, [a, b] against [a] fails at the length check before any element
     * is compared.
     */
    public static boolean equal(@Nullable @org.jetbrains.annotations.Nullable DataValueList list,
            @Nullable @org.jetbrains.annotations.Nullable DataValueList other) {
        if (list != null && other != null) {
            loop_a: {
                int n = list.length();
                if (n != other.length()) {
                    break loop_a;
                }
                int i_ = 0;
                while (true) {
                    if (!(i_ < n)) {
                        break;
                    }
                    int i = i_;
                    DataValue value = list.getNullable(i);
                    DataValue otherValue = other.getNullable(i);
                    if (!DataEquality.singleton.equal(value, otherValue)) {
                        break loop_a;
                    }
                    i_ += 1;
                }
                return true;
            }
            return false;
        } else {
            // When at least one argument is null, two nulls give true and exactly one null gives
            // false.
            return (null != list) == (null != other);
        }
    }

    @NonNull
    @NotNull
    public DataValue first() {
        // Reads through the required cast, whereas getNullable uses the nullable one.
        return Any_as_data_DataValue.cast(getUntypedList().first());
    }

    @NonNull
    @NotNull
    public DataValue get(int i) {
        return Any_as_data_DataValue.cast(getUntypedList().get(i));
    }

    @Override
    @NonNull
    @NotNull
    public DataType getDataType() {
        return this._type;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getNextLink() {
        return this.nextLink_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataValue getNullable(int i) {
        return Any_asNullable_data_DataValue.cast(getUntypedList().get(i));
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getReadLink() {
        return this.readLink_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public Long getTotalCount() {
        return this.totalCount_;
    }

    public boolean includes(@NonNull @NotNull DataValue value) {
        // The value counts as found at any index other than -1; matching is done by the untyped
        // list's indexOf.
        return -1 != indexOf((value));
    }

    public int indexOf(@NonNull @NotNull DataValue value) {
        return indexOf(((value)), 0);
    }

    public int indexOf(@NonNull @NotNull DataValue value, int position) {
        return getUntypedList().indexOf((value), position);
    }

    public void insertAll(int i, @NonNull @NotNull DataValueList segment) {
        getUntypedList().insertAll(i, segment.getUntypedList());
    }

    public void insertAt(int i, @NonNull @NotNull DataValue value) {
        getUntypedList().insertAt(i, (value));
    }

    public boolean isReference() {
        return this.isReference_;
    }

    @NonNull
    @NotNull
    @Override
    public Iterator<DataValue> iterator() {
        return toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public DataValue last() {
        return Any_as_data_DataValue.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull DataValue value) {
        // Passes Integer.MAX_VALUE as the position, leaving the bounding of the search to the
        // untyped list's lastIndexOf.
        return lastIndexOf(((value)), Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull DataValue value, int position) {
        return getUntypedList().lastIndexOf((value), position);
    }

    public void set(int i, @NonNull @NotNull DataValue value) {
        getUntypedList().set(i, (value));
    }

    public void setNextLink(@Nullable @org.jetbrains.annotations.Nullable String next_link) {
        this.nextLink_ = next_link;
    }

    public void setNullable(int i, @Nullable @org.jetbrains.annotations.Nullable DataValue that) {
        getUntypedList().set(i, that);
    }

    public void setReadLink(@Nullable @org.jetbrains.annotations.Nullable String read_link) {
        this.readLink_ = read_link;
    }

    public void setReference(boolean is_reference) {
        this.isReference_ = is_reference;
    }

    public void setTotalCount(@Nullable @org.jetbrains.annotations.Nullable Long total_count) {
        this.totalCount_ = total_count;
    }

    @NonNull
    @NotNull
    public DataValueList slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    @NonNull
    @NotNull
    public DataValueList slice(int start, int end) {
        UntypedList items = getUntypedList();
        // startRange and endRange turn the requested bounds into the index range actually copied,
        // and the new list's capacity is exactly that range. slice(0) reaches here with end
        // Integer.MAX_VALUE.
        int fromIndex = items.startRange(start);
        int toIndexExclusive = items.endRange(end);
        DataValueList slice = new DataValueList(toIndexExclusive - fromIndex);
        slice.getUntypedList().addRange((items), fromIndex, toIndexExclusive);
        return slice;
    }

    @NonNull
    @NotNull
    public DataValue single() {
        return Any_as_data_DataValue.cast(getUntypedList().single());
    }

    @NonNull
    @NotNull
    public static DataValueList from(@NonNull @NotNull List<DataValue> list) {
        // share keeps only DataValue instances, so any null in the Java list is dropped;
        // fromNullable goes through shareNullable instead.
        return share(new GenericList<>(list).toAnyList());
    }

    @NonNull
    @NotNull
    public static DataValueList fromNullable(@NonNull @NotNull List<DataValue> list) {
        return shareNullable(new GenericList<>(list).toAnyList());
    }

    @NonNull
    @NotNull
    public static DataValueList share(@NonNull @NotNull ListBase base) {
        UntypedList items = base.getUntypedList();
        int length = items.length();
        DataValueList list = new DataValueList(length);
        // Records whether any item was dropped; shareWith receives this together with the source
        // list.
        boolean skipped = false;
        // Items that are not data values are skipped.
        for (int i = 0; i < length; i++) {
            Object item = items.get(i);
            if (item instanceof DataValue) {
                list.add((DataValue) item);
            } else {
                skipped = true;
            }
        }
        list.shareWith(base, skipped);
        return list;
    }

    @NonNull
    @NotNull
    public static DataValueList shareNullable(@NonNull @NotNull ListBase array) {
        return Share_withNullable_DataValueList.call(array);
    }

    @NonNull
    @NotNull
    public List<DataValue> toGeneric() {
        // Wraps this list in a GenericList, which iterator also uses.
        return new GenericList<DataValue>(this);
    }

    @NonNull
    @NotNull
    public DataValueList withItemType(@NonNull @NotNull DataType data_type) {
        // Wraps the item type, so withItemType(t) stores DataType.listOf(t) while withType(t)
        // stores t itself.
        this._type = DataType.listOf((data_type));
        return this;
    }

    @NonNull
    @NotNull
    public DataValueListWithNulls withNulls() {
        // Builds the nullable view through DataValueListWithNulls.share, with this list as the
        // source.
        return DataValueListWithNulls.share(this);
    }

    @NonNull
    @NotNull
    public DataValueList withType(@NonNull @NotNull DataType data_type) {
        this._type = (data_type);
        return this;
    }

    /**
     * Created with Integer.MIN_VALUE as its length rather than zero; this one instance is shared
     * by every caller.
     */
    @NonNull
    @NotNull
    public static final DataValueList empty = new DataValueList(Integer.MIN_VALUE);
}
