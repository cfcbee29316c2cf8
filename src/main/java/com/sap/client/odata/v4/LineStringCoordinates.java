/*
 * A typed list of PointCoordinates for one line string. Points live in the UntypedList that
 * ListBase manages and are cast back to PointCoordinates on every read. It also converts to and
 * from Well-Known Text: formatWKT joins each point's short form with commas inside parentheses,
 * and parseWKT splits the inner text and parses each piece as a point, requiring at least one.
 * share adopts another list's storage, while slice copies a range into a fresh list; copy uses
 * slice.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LineStringCoordinates extends ListBase implements Iterable<PointCoordinates> {
    /**
     * Integer.MIN_VALUE makes the ListBase constructor install an EmptyList as storage, which
     * gives one shared sentinel for an empty line string.
     */
    public static final @NonNull @NotNull LineStringCoordinates empty = new LineStringCoordinates(Integer.MIN_VALUE);

    /**
     * Starts with room for four points.
     */
    public LineStringCoordinates() {
        this(4);
    }

    public LineStringCoordinates(final int capacity) {
        super(capacity);
    }

    /**
     * Only add passes the value through validate; addAll, insertAll, insertAt and set write to the
     * storage directly.
     */
    public void add(final @NonNull @NotNull PointCoordinates value) {
        getUntypedList().add(this.validate(value));
    }

    public void addAll(final @NonNull @NotNull LineStringCoordinates values) {
        getUntypedList().addAll(values.getUntypedList());
    }

    /**
     * Returns this so calls chain, for example new LineStringCoordinates().addThis(a).addThis(b).
     */
    public @NonNull @NotNull LineStringCoordinates addThis(final @NonNull @NotNull PointCoordinates value) {
        this.add(value);
        return this;
    }

    /**
     * A full-range slice, so the copy has its own UntypedList, and later adds or removes on either
     * list leave the other unchanged.
     */
    public @NonNull @NotNull LineStringCoordinates copy() {
        return this.slice(0);
    }

    public @NonNull @NotNull PointCoordinates first() {
        return Any_as_data_PointCoordinates.cast(this.getUntypedList().first());
    }

    @NonNull @NotNull String formatWKT() {
        return this.formatWKT(true);
    }
    /**
     * With fullForm, the output starts with the LineString keyword; without it, only the
     * parenthesised list is written. Each point is written by formatWKT(false, false). For two
     * points whose short forms are A and B, the result is LineString(A,B), or (A,B) without the
     * keyword.
     */
    @NonNull @NotNull String formatWKT(final boolean fullForm) {
        final CharBuffer result = new CharBuffer();
        result.append(fullForm ? "LineString" : "");
        result.append("(");
        result.append(List_map_LineStringCoordinates_StringList.call(this, x -> x.formatWKT(false, false)).join(","));
        result.append(")");
        return result.toString();
    }

    /**
     * Copies the values into a GenericList, converts that to an untyped list, and passes it to
     * share, so the result takes over that intermediate storage.
     */
    public static @NonNull @NotNull LineStringCoordinates from(final @NonNull @NotNull List<PointCoordinates> values) {
        return LineStringCoordinates.share(new GenericList<PointCoordinates>(values).toAnyList());
    }

    public @NonNull @NotNull PointCoordinates get(final int index) {
        return Any_as_data_PointCoordinates.cast(getUntypedList().get(index));
    }

    /**
     * Relies on indexOf returning -1 when the point is absent.
     */
    public boolean includes(final @NonNull @NotNull PointCoordinates value) {
        return -1 != this.indexOf(value);
    }

    public int indexOf(final @NonNull @NotNull PointCoordinates value) {
        return this.indexOf(value, 0);
    }

    public int indexOf(final @NonNull @NotNull PointCoordinates value, final int startIndex) {
        return getUntypedList().indexOf(value, startIndex);
    }

    public void insertAll(final int at, final @NonNull @NotNull LineStringCoordinates values) {
        getUntypedList().insertAll(at, values.getUntypedList());
    }

    public void insertAt(final int at, final @NonNull @NotNull PointCoordinates value) {
        getUntypedList().insertAt(at, value);
    }

    @Override
    public @NonNull @NotNull Iterator<PointCoordinates> iterator() {
        return this.toGeneric().iterator();
    }

    public @NonNull @NotNull PointCoordinates last() {
        return Any_as_data_PointCoordinates.cast(this.getUntypedList().last());
    }

    public int lastIndexOf(final @NonNull @NotNull PointCoordinates value) {
        // Passes Integer.MAX_VALUE as the start so the backward search covers the whole list.
        return this.lastIndexOf(value, Integer.MAX_VALUE);
    }
    public int lastIndexOf(final @NonNull @NotNull PointCoordinates value, final int startIndex) {
        return getUntypedList().lastIndexOf(value, startIndex);
    }

    static @NonNull @NotNull LineStringCoordinates parseWKT(final @NonNull @NotNull String text) {
        return LineStringCoordinates.parseWKT(text, true);
    }
    /**
     * Passes the kind name and fullForm to expectKindParens, gets back the text inside the
     * parentheses, and parses each comma-separated piece as a short-form point.
     */
    static @NonNull @NotNull LineStringCoordinates parseWKT(final @NonNull @NotNull String text, final boolean fullForm) {
        final String coordinates = WellKnownText.expectKindParens(text, "LineString", fullForm);
        final StringList values = WellKnownText.splitWithComma(coordinates);
        // Presized to the number of comma-separated pieces, which is the number of points on
        // success.
        final LineStringCoordinates result = new LineStringCoordinates(values.length());
        for (int index = 0, count = values.length(); index < count; index += 1) {
            result.add(PointCoordinates.parseWKT(values.get(index), false));
        }
        // A result with no points is rejected after parsing, and the exception message includes
        // the inner coordinate text.
        if (result.length() < 1) {
            throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid line string coordinates (at least one point is required): ", coordinates));
        }

        return result;
    }

    public void set(final int at, final @NonNull @NotNull PointCoordinates value) {
        getUntypedList().set(at, value);
    }

    public static @NonNull @NotNull LineStringCoordinates share(final @NonNull @NotNull ListBase base) {
        // dynamic records whether base holds any item that is not a PointCoordinates. If it holds
        // none, shareWith makes result adopt base's UntypedList. Otherwise base is switched to
        // result's filtered storage. For example, base holding [p1, x, p2] leaves both lists on
        // one storage holding [p1, p2].
        boolean dynamic = false;
        final UntypedList list = base.getUntypedList();
        final int count = list.length();
        final LineStringCoordinates result = new LineStringCoordinates(count);

        for (int index = 0; index < count; index += 1) {
            final Object value = list.get(index);
            if (value instanceof PointCoordinates) {
                result.add((PointCoordinates)value);
            } else {
                dynamic = true;
            }
        }

        // [NOTE: must pass ownership of "_untyped" to "result"]
        result.shareWith(base, dynamic);
        return result;
    }

    public @NonNull @NotNull PointCoordinates single() {
        return Any_as_data_PointCoordinates.cast(this.getUntypedList().single());
    }

    public @NonNull @NotNull LineStringCoordinates slice(final int begin) {
        return this.slice(begin, Integer.MAX_VALUE);
    }
    /**
     * startRange and endRange turn begin and end into indices within the list. The new list is
     * sized to exactly endIndex - startIndex, and that range is copied into it.
     */
    public @NonNull @NotNull LineStringCoordinates slice(final int begin, final int end) {
        final UntypedList list = this.getUntypedList();
        final int startIndex = list.startRange(begin);
        final int endIndex = list.endRange(end);
        final LineStringCoordinates result = new LineStringCoordinates(endIndex - startIndex);
        result.getUntypedList().addRange(list, startIndex, endIndex);
        return result;
    }

    /**
     * Wraps this list as a java.util.List; iterator is served through this wrapper.
     */
    public @NonNull @NotNull List<PointCoordinates> toGeneric() {
        return new GenericList<PointCoordinates>(this);
    }

}
