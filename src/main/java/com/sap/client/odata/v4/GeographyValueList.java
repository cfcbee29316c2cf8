/*
 * A typed list of GeographyValue items, built on the untyped storage that ListBase exposes through
 * getUntypedList. Reads cast the stored object back with Any_as_data_GeographyValue, and writes
 * hand the element to the untyped list. share builds a typed list from any ListBase by keeping
 * only its GeographyValue elements, then links the two lists with shareWith. from, copy and slice
 * all end in a new GeographyValueList, and iteration goes through the GenericList wrapper from
 * toGeneric.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GeographyValueList extends ListBase implements Iterable<GeographyValue> {

    @NonNull
    @NotNull
    public static final GeographyValueList empty = new GeographyValueList(Integer.MIN_VALUE);

    public GeographyValueList() {
        this(4);
    }

    public GeographyValueList(int capacity) {
        super(capacity);
    }

    public void add(@NonNull @NotNull GeographyValue element) {
        // The element goes through validate before it is appended, while insertAt and set hand
        // elements to the untyped list directly.
        getUntypedList().add(validate(element));
    }

    public void addAll(@NonNull @NotNull GeographyValueList elements) {
        getUntypedList().addAll(elements.getUntypedList());
    }

    @NonNull
    @NotNull
    public GeographyValueList addThis(@NonNull @NotNull GeographyValue element) {
        add(element);
        // Returning this lets adds chain, so list.addThis(a).addThis(b) leaves a and then b at the
        // end.
        return this;
    }

    @NonNull
    @NotNull
    public GeographyValueList copy() {
        // slice(0) widens to slice(0, Integer.MAX_VALUE), so the copy is a new list with its own
        // untyped storage holding the full range.
        return slice(0);
    }

    @NonNull
    @NotNull
    public GeographyValue first() {
        return Any_as_data_GeographyValue.cast(getUntypedList().first());
    }

    @NonNull
    @NotNull
    public static GeographyValueList from(@NonNull @NotNull List<GeographyValue> list) {
        // The java.util list is wrapped, turned into an untyped list and given to share, which
        // keeps only its GeographyValue elements.
        return share(new GenericList<>(list).toAnyList());
    }

    @NonNull
    @NotNull
    public GeographyValue get(int index) {
        return Any_as_data_GeographyValue.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull GeographyValue element) {
        // indexOf gives -1 for an absent element, so any other result means a match at or after
        // index 0.
        return indexOf(element) != -1;
    }

    public int indexOf(@NonNull @NotNull GeographyValue element) {
        return indexOf(element, 0);
    }

    public int indexOf(@NonNull @NotNull GeographyValue element, int fromIndex) {
        return getUntypedList().indexOf(element, fromIndex);
    }

    public void insertAll(int index, @NonNull @NotNull GeographyValueList elements) {
        getUntypedList().insertAll(index, elements.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull GeographyValue element) {
        getUntypedList().insertAt(index, element);
    }

    @NonNull
    @Override
    @NotNull
    public Iterator<GeographyValue> iterator() {
        return toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public GeographyValue last() {
        return Any_as_data_GeographyValue.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull GeographyValue element) {
        return lastIndexOf(element, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull GeographyValue element, int fromIndex) {
        return getUntypedList().lastIndexOf(element, fromIndex);
    }

    public void set(int index, @NonNull @NotNull GeographyValue value) {
        getUntypedList().set(index, value);
    }

    @NonNull
    @NotNull
    public static GeographyValueList share(@NonNull @NotNull ListBase list) {
        UntypedList untyped = list.getUntypedList();
        int length = untyped.length();
        GeographyValueList result = new GeographyValueList(length);
        boolean isDynamic = false;
        // Each source element that is a GeographyValue is added, and any other kind is skipped and
        // marks the result dynamic. For example, a source [g1, "x", g2] gives the two-element list
        // [g1, g2] with isDynamic true.
        for (int i = 0; i < length; i++) {
            Object element = untyped.get(i);
            if (element instanceof GeographyValue) {
                result.add((GeographyValue) element);
            } else {
                isDynamic = true;
            }
        }
        // Links the result to the source only after the loop, so the flag reflects every element.
        result.shareWith(list, isDynamic);
        return result;
    }

    @NonNull
    @NotNull
    public GeographyValue single() {
        return Any_as_data_GeographyValue.cast(getUntypedList().single());
    }

    @NonNull
    @NotNull
    public GeographyValueList slice(int startAt) {
        return slice(startAt, Integer.MAX_VALUE);
    }

    @NonNull
    @NotNull
    public GeographyValueList slice(int startAt, int endBefore) {
        UntypedList untyped = getUntypedList();
        // Both bounds are normalised before the capacity is taken from their difference, so
        // slice(1, 3) on five elements copies indexes 1 and 2.
        startAt = untyped.startRange(startAt);
        endBefore = untyped.endRange(endBefore);
        GeographyValueList result = new GeographyValueList(endBefore - startAt);
        result.getUntypedList().addRange(untyped, startAt, endBefore);
        return result;
    }

    @Nullable
    @Override
    public ListBase toDynamic() {
        // Shares this list into a DataValueList whose item type is set to GEOGRAPHY_VALUE.
        return DataValueList.share(this).withItemType(BasicType.GEOGRAPHY_VALUE);
    }

    @NonNull
    @NotNull
    public List<GeographyValue> toGeneric() {
        return new GenericList<>(this);
    }

}
