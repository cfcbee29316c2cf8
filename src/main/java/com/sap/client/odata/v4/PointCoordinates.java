/*
 * Holds the coordinates of one point as a list of doubles, boxed as DoubleValue in ListBase's
 * untyped list. x is at index 0, y at 1 and z at 2, while m is read from the last element.
 * Latitude, longitude and altitude map onto y, x and z, and the x, y and z setters pad the list
 * with zeros up to the index they write. formatWKT and parseWKT convert to and from well-known
 * text: space-separated numbers, optionally wrapped in "Point(...)". Parsing rejects non-numeric
 * items and fewer than two values.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.NullableDouble;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class PointCoordinates extends ListBase implements Iterable<Double> {

    /**
     * Shared instance created with Integer.MIN_VALUE, which is passed to ListBase unchanged.
     */
    @NonNull
    public final static PointCoordinates empty = new PointCoordinates(Integer.MIN_VALUE);

    public PointCoordinates() {
        this(4);
    }
    public PointCoordinates(int initialCapacity) {
        super(initialCapacity);
    }
    /**
     * Boxes the value with DoubleValue.of and passes it through validate; insertAt and set box
     * their values without validating them.
     */
    public void add(double value) {
        getUntypedList().add(validate(DoubleValue.of(value)));
    }
    public void addAll(@NonNull PointCoordinates values) {
        getUntypedList().addAll(values.getUntypedList());
    }
    @NonNull
    public PointCoordinates addThis(double value) {
        add(value);
        return this;
    }
    @NonNull
    public PointCoordinates copy() {
        return slice(0);
    }
    public double first() {
        return DoubleValue.unwrap(getUntypedList().first());
    }
    @NonNull
    String formatWKT() {
        return formatWKT(true, true);
    }
    @NonNull
    String formatWKT(boolean isOpen) {
        return formatWKT(isOpen, true);
    }
    /**
     * Either flag adds the parentheses, and only isOpen adds the "Point" prefix. So (true, any)
     * gives "Point(x y)", (false, true) gives "(x y)", and (false, false) gives just "x y", with
     * each coordinate formatted by SchemaFormat.formatDouble.
     */
    @NonNull
    String formatWKT(boolean isOpen, boolean isClosed) {
        CharBuffer buf = new CharBuffer();
        buf.append(isOpen ? "Point" : "");
        if (isOpen || isClosed)
            buf.append("(");
        buf.append(List_map_PointCoordinates_StringList.call(this, (v) -> SchemaFormat.formatDouble(v)).join(" "));
        if (isOpen || isClosed)
            buf.append(")");
        return buf.toString();
    }
    @NonNull
    public static PointCoordinates from(@NonNull List<Double> values) {
        return share(new GenericList.OfDouble(values).toAnyList());
    }
    public double get(int index) {
        return DoubleValue.unwrap(getUntypedList().get(index));
    }

    /**
     Get the altitude (z-coordinate) of the point.
     */
    public double getAltitude() { return getZ(); }

    public double getLatitude() {
        return getY();
    }
    public double getLongitude() {
        return getX();
    }
    /**
     * m is always the last element, so it coincides with y on a two-value point and with z on a
     * three-value point.
     */
    public double getM() {
        return last();
    }
    public double getMeasure() {
        return getM();
    }
    public double getX() {
        return get(0);
    }
    public double getY() {
        return get(1);
    }
    public double getZ() {
        return get(2);
    }
    public boolean includes(double value) {
        return indexOf(value) != -1;
    }
    public int indexOf(double value) {
        return indexOf(value, 0);
    }
    public int indexOf(double value, int fromIndex) {
        return getUntypedList().indexOf(DoubleValue.of(value), fromIndex);
    }
    public void insertAll(int index, @NonNull PointCoordinates values) {
        getUntypedList().insertAll(index, values.getUntypedList());
    }
    public void insertAt(int index, double value) {
        getUntypedList().insertAt(index, DoubleValue.of(value));
    }
    @NonNull
    @Override
    public Iterator<Double> iterator() {
        return toGeneric().iterator();
    }
    public double last() {
        return DoubleValue.unwrap(getUntypedList().last());
    }
    public int lastIndexOf(double value) {
        return lastIndexOf(value, Integer.MAX_VALUE);
    }
    public int lastIndexOf(double value, int fromIndex) {
        return getUntypedList().lastIndexOf(DoubleValue.of(value), fromIndex);
    }
    @NonNull
    static PointCoordinates parseWKT(@NonNull String value) {
        return parseWKT(value, true);
    }
    @NonNull
    static PointCoordinates parseWKT(@NonNull String value, boolean isClosed) {
        String tmp = StringFunction.trim(value);
        if (isClosed || StringFunction.startsWith(tmp, "("))
            tmp = WellKnownText.expectKindParens(tmp, "Point", isClosed);

        StringList items = WellKnownText.splitWithSpace(tmp);
        PointCoordinates result = new PointCoordinates(items.length());
        int len = items.length();
        for (int ix = 0; ix < len; ix++) {
            Double item = SchemaFormat.parseDouble(items.get(ix));
            if (item == null)
                throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid point coordinates: ", tmp));
            result.add(NullableDouble.getValue(item));
        }
        // A single coordinate such as "5" parses but is rejected here.
        if (result.length() < 2)
            throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid point coordinates (at least two dimensions are required): ", tmp));
        return result;
    }
    public void set(int index, double value) {
        getUntypedList().set(index, DoubleValue.of(value));
    }

    /**
     Set the altitude (z-coordinate) of the point to value.
     */
    public void setAltitude(double value) {
        setZ(value);
    }

    public void setLatitude(double value) {
        setY(value);
    }
    public void setLongitude(double value) {
        setX(value);
    }
    /**
     * Pads missing leading coordinates with 0.0 before writing. Likewise, setZ(7) on an empty list
     * gives [0, 0, 7].
     */
    public void setX(double value) {
        while (this.length() < 1)
            this.add(0.0);
        this.set(0, value);
    }
    public void setY(double value) {
        while (this.length() < 2)
            this.add(0.0);
        this.set(1, value);
    }
    public void setZ(double value) {
        while (this.length() < 3)
            this.add(0.0);
        this.set(2, value);
    }
    /**
     * Copies each DoubleValue item of the source in order; any other item is skipped and sets
     * isStale, which is passed to shareWith with the source list.
     */
    @NonNull
    public static PointCoordinates share(@NonNull ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int len = untypedList.length();
        PointCoordinates sharedList = new PointCoordinates(len);
        boolean isStale = false;
        for (int ix = 0; ix < len; ix++) {
            Object item = untypedList.get(ix);
            if (item instanceof DoubleValue)
                sharedList.add(DoubleValue.unwrap(item));
            else
                isStale = true;
        }
        sharedList.shareWith(list, isStale);
        return sharedList;
    }
    public double single() {
        return DoubleValue.unwrap(getUntypedList().single());
    }
    @NonNull
    public PointCoordinates slice(int startIndex) {
        return slice(startIndex, Integer.MAX_VALUE);
    }
    /**
     * Indexes are adjusted by startRange and endRange before the capacity endIndex - startIndex is
     * computed and the range is copied.
     */
    @NonNull
    public PointCoordinates slice(int startIndex, int endIndex) {
        UntypedList untypedList = getUntypedList();
        startIndex = untypedList.startRange(startIndex);
        endIndex = untypedList.endRange(endIndex);
        PointCoordinates listCopy = new PointCoordinates(endIndex - startIndex);
        listCopy.getUntypedList().addRange(untypedList, startIndex, endIndex);
        return listCopy;
    }
    @NonNull
    public List<Double> toGeneric() {
        return new GenericList.OfDouble(this);
    }
    @NonNull
    public static PointCoordinates withLatitudeLongitude(double latitude, double longitude) {
        return withXY(longitude, latitude);
    }
    @NonNull
    public static PointCoordinates withXY(double x, double y) {
        return new PointCoordinates(2).addThis(x).addThis(y);
    }
    @NonNull
    public static PointCoordinates withXYM(double x, double y, double m) {
        return new PointCoordinates(3).addThis(x).addThis(y).addThis(m);
    }
    @NonNull
    public static PointCoordinates withXYZ(double x, double y, double z) {
        return new PointCoordinates(3).addThis(x).addThis(y).addThis(z);
    }
    @NonNull
    public static PointCoordinates withXYZM(double x, double y, double z, double m) {
        return new PointCoordinates(4).addThis(x).addThis(y).addThis(z).addThis(m);
    }
}
