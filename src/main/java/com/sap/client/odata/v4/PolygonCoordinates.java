/*
 * Typed list of LineStringCoordinates rings that make up a polygon's coordinates, layered on the
 * untyped storage that ListBase exposes through getUntypedList. Accessors cast stored objects back
 * through Any_as_data_LineStringCoordinates, and mutators write into that same untyped list.
 * formatWKT and parseWKT convert to and from Well-Known Text by handing each ring to
 * LineStringCoordinates with the kind prefix turned off. share and from build a typed list from
 * any ListBase or java.util.List by copying the matching items and then calling shareWith.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PolygonCoordinates extends ListBase implements java.lang.Iterable<LineStringCoordinates> {
    /**
     * Shared instance created with Integer.MIN_VALUE as its capacity argument, a sentinel rather
     * than a size; the same value makes PropertyMap pick an EmptyMapFromString.
     */
    @NonNull
    @NotNull public static final PolygonCoordinates empty = new PolygonCoordinates(Integer.MIN_VALUE);

    @SuppressWarnings("JavadocReference")
    /**
     *  @see #PolygonCoordinates(int) PolygonCoordinates(...)
     */
    public PolygonCoordinates() {
        // Default starting capacity is 4 rings.
        this(4);
    }

    public PolygonCoordinates(int capacity) {
        super(capacity);
    }

    /**
     * Each ring passes through ListBase's validate before it is stored.
     */
    public void add(@NonNull @NotNull LineStringCoordinates item) {
        getUntypedList().add(validate(item));
    }

    /**
     * Copies entries straight from the argument's untyped storage, so the appended rings do not go
     * through validate again.
     */
    public void addAll(@NonNull @NotNull PolygonCoordinates list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Same as add but returns this, so calls chain, e.g. new
     * PolygonCoordinates().addThis(outer).addThis(hole).
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #add(LineStringCoordinates) add(...)
     */
    @NonNull
    @NotNull
    public PolygonCoordinates addThis(@NonNull @NotNull LineStringCoordinates item) {
        add(item);

        return this;
    }

    /**
     * A copy is slice(0), which starts at index 0 and passes Integer.MAX_VALUE as the end.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #slice(int) slice(...)
     */
    @NonNull
    @NotNull
    public PolygonCoordinates copy() {
        return slice(0);
    }

    @NonNull
    @NotNull
    public LineStringCoordinates first() {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().first());
    }

    @NonNull
    @NotNull
    String formatWKT() {
        return formatWKT(true);
    }

    /**
     * Writes the kind word, then every ring formatted by LineStringCoordinates.formatWKT(false),
     * joined with commas inside one pair of parentheses; for two rings whose texts are A and B the
     * result is "Polygon(A,B)", or "(A,B)" when withKind is false.
     */
    @NonNull
    @NotNull
    String formatWKT(boolean withKind) {
        CharBuffer buffer = new CharBuffer();

        buffer.append(withKind ? "Polygon" : "");
        buffer.append("(");
        buffer.append(List_map_PolygonCoordinates_StringList.call(this, (item) -> item.formatWKT(false)).join(","));
        buffer.append(")");

        return buffer.toString();
    }

    /**
     * Wraps the java.util.List in a GenericList, turns it into an untyped list and reuses share,
     * so any element that is not a LineStringCoordinates, null included, is left out and reported
     * to shareWith.
     */
    @NonNull
    @NotNull
    public static PolygonCoordinates from(@NonNull @NotNull List<LineStringCoordinates> list) {
        return share(new GenericList<>(list).toAnyList());
    }

    @NonNull
    @NotNull
    public LineStringCoordinates get(int index) {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().get(index));
    }

    /**
     * True when indexOf, searching from position 0, finds the ring.
     */
    public boolean includes(@NonNull @NotNull LineStringCoordinates item) {
        return indexOf(item) != -1;
    }

    @SuppressWarnings("JavadocReference")
    /**
     *  @see #indexOf(LineStringCoordinates, int) indexOf(...)
     */
    public int indexOf(@NonNull @NotNull LineStringCoordinates item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull @NotNull LineStringCoordinates item, int fromIndex) {
        return getUntypedList().indexOf(item, fromIndex);
    }

    public void insertAll(int index, @NonNull @NotNull PolygonCoordinates list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull LineStringCoordinates item) {
        getUntypedList().insertAt(index, item);
    }

    @Override
    @NonNull
    @NotNull
    public Iterator<LineStringCoordinates> iterator() {
        return toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public LineStringCoordinates last() {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().last());
    }

    /**
     * Passes Integer.MAX_VALUE as fromIndex, which is above every valid index.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #lastIndexOf(LineStringCoordinates, int) lastIndexOf(...)
     */
    public int lastIndexOf(@NonNull @NotNull LineStringCoordinates item) {
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull LineStringCoordinates item, int fromIndex) {
        return getUntypedList().lastIndexOf(item, fromIndex);
    }

    @NonNull
    @NotNull
    static PolygonCoordinates parseWKT(@NonNull @NotNull String text) {
        return parseWKT(text, true);
    }

    /**
     * Parses text such as "Polygon(A,B)": expectKindParens checks for the "Polygon" kind when
     * withKind is true and returns the text inside the parentheses, splitWithComma cuts that text
     * into ring strings, and each ring is parsed without a kind prefix.
     */
    @NonNull
    @NotNull
    static PolygonCoordinates parseWKT(@NonNull @NotNull String text, boolean withKind) {
        String inner = WellKnownText.expectKindParens(text, "Polygon", withKind);
        StringList strings = WellKnownText.splitWithComma(inner);
        // Capacity equals the number of ring strings, so the adds below fit the initial size.
        PolygonCoordinates coordinates = new PolygonCoordinates(strings.length());

        for (int i = 0, len = strings.length(); i < len; i++) {
            coordinates.add(LineStringCoordinates.parseWKT(strings.get(i), false));
        }

        // The ring count is checked only after every ring string has been parsed; a polygon with
        // no rings is rejected, and the inner text goes into the message.
        if (coordinates.length() < 1) {
            throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid polygon coordinates (at least one ring is required): ", inner));
        }

        return coordinates;
    }

    public void set(int index, @NonNull @NotNull LineStringCoordinates item) {
        getUntypedList().set(index, item);
    }

    /**
     * Builds a new list of each source element that is a LineStringCoordinates, in source order,
     * then calls shareWith with the source and a flag telling whether any element was skipped; for
     * a source [ring, "x", ring] the result holds two rings and hasOther is true.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #PolygonCoordinates(int) PolygonCoordinates(...)
     */
    @NonNull
    @NotNull
    public static PolygonCoordinates share(@NonNull @NotNull ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int length = untypedList.length();
        PolygonCoordinates result = new PolygonCoordinates(length);
        // Set when the source holds items that are not LineStringCoordinates.
        boolean hasOther = false;

        for (int idx = 0; idx < length; idx++) {
            Object item = untypedList.get(idx);

            if (item instanceof LineStringCoordinates) {
                result.add((LineStringCoordinates)item);
            } else {
                hasOther = true;
            }
        }

        result.shareWith(list, hasOther);

        return result;
    }

    @NonNull
    @NotNull
    public LineStringCoordinates single() {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().single());
    }

    /**
     * Open-ended slice: the end argument is Integer.MAX_VALUE, larger than any index.
     */
    @NonNull
    @NotNull
    public PolygonCoordinates slice(int begin) {
        return slice(begin, Integer.MAX_VALUE);
    }

    /**
     * startRange and endRange turn begin and end into the copy bounds; the result is sized to to -
     * from and then filled by addRange over those bounds.
     */
    @NonNull
    @NotNull
    public PolygonCoordinates slice(int begin, int end) {
        UntypedList source = getUntypedList();
        int from = source.startRange(begin);
        int to = source.endRange(end);
        PolygonCoordinates result = new PolygonCoordinates(to - from);

        result.getUntypedList().addRange(source, from, to);

        return result;
    }

    /**
     * Wraps this list in a GenericList; iterator() relies on the same wrapper.
     */
    @NonNull
    @NotNull
    public List<LineStringCoordinates> toGeneric() {
        return new GenericList<>(this);
    }
}
