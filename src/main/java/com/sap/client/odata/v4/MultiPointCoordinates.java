/*
 * Keeps a typed list of PointCoordinates on ListBase's untyped storage, casting each element it
 * reads through Any_as_data_PointCoordinates. parseWKT turns MultiPoint text into points by
 * splitting the parenthesised body on commas and parsing each part as an unnamed point. formatWKT
 * reverses this, joining each point's text with commas. share adopts any ListBase, adding only
 * real PointCoordinates and recording through shareWith whether others were present, and from
 * feeds a java.util.List into share. slice and copy copy a normalised range into a new list.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MultiPointCoordinates extends ListBase implements Iterable<PointCoordinates> {

    public static final @NonNull @NotNull MultiPointCoordinates empty = new MultiPointCoordinates(Integer.MIN_VALUE);

    public MultiPointCoordinates() {
        // The default capacity of 4 goes to ListBase.
        this(4);
    }

    public MultiPointCoordinates(int capacity) {
        super(capacity);

    }

    public void add(@NonNull @NotNull PointCoordinates item) {
        // Unlike insertAt, set and the bulk inserts, add and addThis run the item through validate
        // first.
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull @NotNull MultiPointCoordinates list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    public @NonNull @NotNull MultiPointCoordinates addThis(@NonNull @NotNull PointCoordinates item) {
        // Returning this allows chained calls such as points.addThis(p).addThis(q).
        this.add(item);

        return this;
    }

    public @NonNull @NotNull MultiPointCoordinates copy() {
        // Equivalent to slice(0, Integer.MAX_VALUE), with the end normalised by endRange before
        // copying.
        return slice(0);
    }

    public @NonNull @NotNull PointCoordinates first() {
        return Any_as_data_PointCoordinates.cast(getUntypedList().first());
    }

    @NonNull
    @NotNull
    String formatWKT() {
        return formatWKT(true);
    }

    @NonNull
    @NotNull
    String formatWKT(boolean isCompleteValueWithName) {
        CharBuffer buffer = new CharBuffer();
        buffer.append(isCompleteValueWithName ? "MultiPoint" : "");
        buffer.append("(");
        // Each point is formatted with formatWKT(false, true) and the results are joined with
        // commas. Points with texts A and B yield MultiPoint(A,B) with the name, or (A,B) without
        // it.
        buffer.append(List_map_MultiPointCoordinates_StringList.call(this, x -> x.formatWKT(false, true)).join(","));
        buffer.append(")");

        return buffer.toString();
    }

    public static @NonNull @NotNull MultiPointCoordinates from(@NonNull @NotNull java.util.List<PointCoordinates> generic) {
        // The input list is wrapped in a GenericList and converted with toAnyList, so that share
        // does the type filtering.
        return MultiPointCoordinates.share(new GenericList<PointCoordinates>(generic).toAnyList());
    }

    public @NonNull @NotNull PointCoordinates get(int index) {
        return Any_as_data_PointCoordinates.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull PointCoordinates item) {
        // True exactly when indexOf, searching from position 0, finds a match rather than
        // returning -1.
        return indexOf(item) != -1;
    }

    public int indexOf(@NonNull @NotNull PointCoordinates item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull @NotNull PointCoordinates item, int startSearch) {
        return getUntypedList().indexOf(item, startSearch);
    }

    public void insertAll(int index, @NonNull @NotNull MultiPointCoordinates list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull PointCoordinates item) {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public @NonNull @NotNull Iterator<PointCoordinates> iterator() {
        return toGeneric().iterator();
    }

    public @NonNull @NotNull PointCoordinates last() {
        return Any_as_data_PointCoordinates.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull PointCoordinates item) {
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull PointCoordinates item, int startSearch) {
        return getUntypedList().lastIndexOf(item, startSearch);
    }

    static @NonNull @NotNull MultiPointCoordinates parseWKT(@NonNull @NotNull String input) {
        return parseWKT(input, true);
    }

    static @NonNull @NotNull MultiPointCoordinates parseWKT(@NonNull @NotNull String input, boolean isCompleteValueWithName) {
        // The kind name MultiPoint is checked only when isCompleteValueWithName is true. The inner
        // text is then split on commas, and every part is parsed as an unnamed point.
        StringList coordinateValues = WellKnownText.splitWithComma(WellKnownText.expectKindParens(input, "MultiPoint", isCompleteValueWithName));
        // Sized to the number of comma-separated parts, which each yield one point.
        MultiPointCoordinates result = new MultiPointCoordinates(coordinateValues.length());
        int count = coordinateValues.length();

        for (int i = 0; i < count; i++) {
            result.add(PointCoordinates.parseWKT(coordinateValues.get(i), false));
        }

        return result;
    }

    public void set(int index, @NonNull @NotNull PointCoordinates item) {
        getUntypedList().set(index, item);
    }

    public static @NonNull @NotNull MultiPointCoordinates share(@NonNull @NotNull ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int itemCount = untypedList.length();
        MultiPointCoordinates result = new MultiPointCoordinates(itemCount);
        // Raised when any source element is not a PointCoordinates. Such elements are left out of
        // result, yet still reported to shareWith.
        boolean isInvalidAllowed = false;

        for (int i = 0; i < itemCount; i++) {
            Object item = untypedList.get(i);

            if (item instanceof PointCoordinates) {
                result.add((PointCoordinates)item);
            } else {
                isInvalidAllowed = true;
            }
        }

        // Runs after every element has been examined, so the flag covers the whole source.
        result.shareWith(list, isInvalidAllowed);

        return result;
    }

    public @NonNull @NotNull PointCoordinates single() {
        return Any_as_data_PointCoordinates.cast(getUntypedList().single());
    }

    public @NonNull @NotNull MultiPointCoordinates slice(int startIndex) {
        return slice(startIndex, Integer.MAX_VALUE);
    }

    public @NonNull @NotNull MultiPointCoordinates slice(int startIndex, int endIndex) {
        UntypedList source = getUntypedList();
        // The bounds are normalised first, so the capacity endIndex - startIndex matches the range
        // that addRange copies.
        startIndex = source.startRange(startIndex);
        endIndex = source.endRange(endIndex);
        MultiPointCoordinates result = new MultiPointCoordinates(endIndex - startIndex);
        result.getUntypedList().addRange(source, startIndex, endIndex);

        return result;
    }

    public @NonNull @NotNull java.util.List<PointCoordinates> toGeneric() {
        // Each call returns a new GenericList view over this list, and iterator depends on it.
        return new GenericList<PointCoordinates>(this);
    }
}
