/*
 * Keeps a typed list of LineStringCoordinates on top of ListBase's untyped storage, and each
 * reading accessor casts the stored element back through Any_as_data_LineStringCoordinates. It
 * converts to and from Well-Known Text. parseWKT splits the text inside the outer parentheses on
 * commas and parses each part as an unnamed line string, while formatWKT joins the unnamed text of
 * each line string with commas. share builds a typed list from any ListBase and then calls
 * shareWith, and from reaches share through a GenericList wrapper. copy and slice build new lists
 * by copying a range with addRange.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MultiLineStringCoordinates extends ListBase implements Iterable<LineStringCoordinates> {

    public static final @NonNull @NotNull MultiLineStringCoordinates empty = new MultiLineStringCoordinates(Integer.MIN_VALUE);

    public MultiLineStringCoordinates() {
        // The default initial capacity of 4 is passed on to ListBase.
        this(4);
    }

    public MultiLineStringCoordinates(int capacity) {
        super(capacity);

    }

    public void add(@NonNull @NotNull LineStringCoordinates item) {
        // Only add, and addThis through it, pass the item through validate before storing.
        // insertAt, set, addAll and insertAll write into the untyped list directly.
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull @NotNull MultiLineStringCoordinates list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    public @NonNull @NotNull MultiLineStringCoordinates addThis(@NonNull @NotNull LineStringCoordinates item) {
        // Returns the same list so that adds can chain: list.addThis(a).addThis(b) leaves a and
        // then b at the end.
        this.add(item);

        return this;
    }

    public @NonNull @NotNull MultiLineStringCoordinates copy() {
        // A copy is slice(0), whose end is Integer.MAX_VALUE; endRange normalises that end before
        // the elements are copied into a new list.
        return slice(0);
    }

    public @NonNull @NotNull LineStringCoordinates first() {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().first());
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
        // With the name, two line strings whose unnamed texts are A and B give
        // MultiLineString(A,B). Without it the result is only (A,B).
        buffer.append(isCompleteValueWithName ? "MultiLineString" : "");
        buffer.append("(");
        buffer.append(List_map_MultiLineStringCoordinates_StringList.call(this, x -> x.formatWKT(false)).join(","));
        buffer.append(")");

        return buffer.toString();
    }

    public static @NonNull @NotNull MultiLineStringCoordinates from(@NonNull @NotNull java.util.List<LineStringCoordinates> generic) {
        return MultiLineStringCoordinates.share(new GenericList<LineStringCoordinates>(generic).toAnyList());
    }

    public @NonNull @NotNull LineStringCoordinates get(int index) {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull LineStringCoordinates item) {
        // Relies on indexOf reporting -1 when no element from position 0 onward matches.
        return indexOf(item) != -1;
    }

    public int indexOf(@NonNull @NotNull LineStringCoordinates item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull @NotNull LineStringCoordinates item, int startSearch) {
        return getUntypedList().indexOf(item, startSearch);
    }

    public void insertAll(int index, @NonNull @NotNull MultiLineStringCoordinates list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull LineStringCoordinates item) {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public @NonNull @NotNull Iterator<LineStringCoordinates> iterator() {
        return toGeneric().iterator();
    }

    public @NonNull @NotNull LineStringCoordinates last() {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull LineStringCoordinates item) {
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull LineStringCoordinates item, int startSearch) {
        return getUntypedList().lastIndexOf(item, startSearch);
    }

    static @NonNull @NotNull MultiLineStringCoordinates parseWKT(@NonNull @NotNull String input) {
        return parseWKT(input, true);
    }

    static @NonNull @NotNull MultiLineStringCoordinates parseWKT(@NonNull @NotNull String input, boolean isCompleteValueWithName) {
        // When isCompleteValueWithName is true, expectKindParens checks for the kind name
        // MultiLineString. The text inside the parentheses is then split on commas, and each part
        // is parsed below as a line string without a name.
        StringList coordinateValues = WellKnownText.splitWithComma(WellKnownText.expectKindParens(input, "MultiLineString", isCompleteValueWithName));
        // Capacity is sized to the number of parts, and every part becomes one element, in input
        // order.
        MultiLineStringCoordinates result = new MultiLineStringCoordinates(coordinateValues.length());
        int count = coordinateValues.length();

        for (int i = 0; i < count; i++) {
            result.add(LineStringCoordinates.parseWKT(coordinateValues.get(i), false));
        }

        return result;
    }

    public void set(int index, @NonNull @NotNull LineStringCoordinates item) {
        getUntypedList().set(index, item);
    }

    public static @NonNull @NotNull MultiLineStringCoordinates share(@NonNull @NotNull ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int itemCount = untypedList.length();
        MultiLineStringCoordinates result = new MultiLineStringCoordinates(itemCount);
        // This becomes true as soon as any source element is not a LineStringCoordinates. Such
        // elements are skipped by the loop, so a source holding a line string and a string gives a
        // result with one element and the flag set.
        boolean isInvalidAllowed = false;

        for (int i = 0; i < itemCount; i++) {
            Object item = untypedList.get(i);

            if (item instanceof LineStringCoordinates) {
                result.add((LineStringCoordinates)item);
            } else {
                isInvalidAllowed = true;
            }
        }

        // Called only after the loop, so the flag reflects every element of the source.
        result.shareWith(list, isInvalidAllowed);

        return result;
    }

    public @NonNull @NotNull LineStringCoordinates single() {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().single());
    }

    public @NonNull @NotNull MultiLineStringCoordinates slice(int startIndex) {
        return slice(startIndex, Integer.MAX_VALUE);
    }

    public @NonNull @NotNull MultiLineStringCoordinates slice(int startIndex, int endIndex) {
        UntypedList source = getUntypedList();
        // The source normalises both bounds before the capacity endIndex - startIndex is computed
        // and that range is copied.
        startIndex = source.startRange(startIndex);
        endIndex = source.endRange(endIndex);
        MultiLineStringCoordinates result = new MultiLineStringCoordinates(endIndex - startIndex);
        result.getUntypedList().addRange(source, startIndex, endIndex);

        return result;
    }

    public @NonNull @NotNull java.util.List<LineStringCoordinates> toGeneric() {
        // Wraps this list in a GenericList, and iterator builds a new one of these on each call.
        return new GenericList<LineStringCoordinates>(this);
    }
}
