package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Container for list values (sequences) of PolygonCoordinates. */
@SuppressWarnings({ "unused", "UnnecessaryInterfaceModifier", "EmptyMethod" })
public class MultiPolygonCoordinates extends ListBase implements Iterable<PolygonCoordinates> {

    /** Singleton instance of an empty/invalid instance. */
    public @NonNull
    @NotNull static final MultiPolygonCoordinates empty = new MultiPolygonCoordinates(
            Integer.MIN_VALUE);

    /** Creates a new empty List with initial capacity to hold 4 items. */
    public MultiPolygonCoordinates() {
        this(4);
    }

    /**
     * Creates a new empty List with initial capacity to hold items.
     * @param size Initial size.
     */
    public MultiPolygonCoordinates(int size) {
        // The shared empty instance is built through this constructor with Integer.MIN_VALUE;
        // ordinary callers pass an initial capacity.
        super(size);
    }

    /**
     * Adds a new element at the end of this List.
     * @param item Item to add.
     */
    public void add(@NonNull @NotNull PolygonCoordinates item) {
        // add, and addThis through it, is the only path here that runs the item through validate
        // before storing it.
        getUntypedList().add(validate(item));
    }

    /**
     * Appends all elements from another List to this List.
     * @param items List with items to append.
     */
    public void addAll(@NonNull @NotNull MultiPolygonCoordinates items) {
        // Takes the other list's untyped entries directly, with no per-item validate; the source
        // is already a list of this type.
        getUntypedList().addAll(items.getUntypedList());
    }

    /**
     * Adds a new element at the end of this List and returns this List (to chain requests).
     * @param item Item to add.
     * @return This List.
     */
    public @NonNull @NotNull
    MultiPolygonCoordinates addThis(@NonNull @NotNull PolygonCoordinates item) {
        add(item);
        // Returns this same instance, so every call in a chain mutates one list.
        return this;
    }

    /**
     * Returns a new editable copy of this collection.
     * @return Editable copy of this list.
     */
    public @NonNull @NotNull MultiPolygonCoordinates copy() {
        // A start of 0 with the open end of slice(int) spans every item, so the copy is a new list
        // of the same length.
        return slice(0);
    }

    /**
     * Returns first element of this List.
     * May throw a fault if this List is empty.
     * @return First element.
     */
    public @NonNull @NotNull PolygonCoordinates first() {
        return Any_as_data_PolygonCoordinates.cast(getUntypedList().first());
    }

    @NonNull
    @NotNull
    String formatWKT()
    {
      // The no-argument form always writes the MultiPolygon type tag.
      return formatWKT(true);
    }

    @NonNull
    @NotNull
    @SuppressWarnings("SameParameterValue")
    String formatWKT(boolean addTypeTag)
    {
      // Example: for polygons p1 and p2 with addTypeTag true, the text is "MultiPolygon(" + p1 +
      // "," + p2 + ")", where p1 and p2 are their untagged WKT; with false the output starts at
      // the opening parenthesis.
      CharBuffer wkt = new CharBuffer();

      wkt.append(addTypeTag ? "MultiPolygon" : "");
      wkt.append("(");
      wkt.append(List_map_MultiPolygonCoordinates_StringList.call(this, (coordinates) ->
      {
        // Each polygon is written without its own type tag because the outer MultiPolygon tag
        // already names the type; parseWKT reads the items back with skipTypeTag false to match.
        return coordinates.formatWKT(false);
      }).join(","));
      wkt.append(")");

      return wkt.toString();
    }

    /**
     * Creates a new immutable List with items provided in a Java list.
     * @param list Java list of PolygonCoordinates.
     * @return New list with given items.
     */
    public static @NonNull
    @NotNull MultiPolygonCoordinates from(@NonNull @NotNull List<PolygonCoordinates> list) {
        // Going through share means any element that is not a PolygonCoordinates is left out of
        // the result.
        return share(new GenericList<>(list).toAnyList());
    }

    /**
     * Returns the item at given position; a fault is thrown if the given position is out of range.
     * @param index Position of item to return, must be defined in range 0..count(This)-1.
     * @return Item to return.
     */
    public @NonNull @NotNull PolygonCoordinates get(int index) {
        return Any_as_data_PolygonCoordinates.cast(getUntypedList().get(index));
    }

    /**
     * Checks if this List includes a specific item.
     * @param item Item to search.
     * @return True, if found; False, if not found in this List.
     */
    public boolean includes(@NonNull @NotNull PolygonCoordinates item) {
        // -1 is the not-found result of indexOf, so any other index means the item is present.
        return indexOf(item) != -1;
    }

    /**
     * Returns index of an item within this List.
     * @param item Item to search.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int indexOf(@NonNull @NotNull PolygonCoordinates item) {
        return indexOf(item, 0);
    }

    /**
     * Returns index of an item within this List, starting with defined position.
     * @param item Item to search.
     * @param fromIndex Index to start search; must be defined in range 0..count(This)-1.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int indexOf(@NonNull @NotNull PolygonCoordinates item, int fromIndex) {
        return getUntypedList().indexOf(item, fromIndex);
    }

    /**
     * Inserts given items at given position into this List.
     * @param index Target position; must be defined in range 0..count(This).
     * @param items Items to insert.
     */
    public void insertAll(int index, @NonNull @NotNull MultiPolygonCoordinates items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    /**
     * Inserts given item at given position into this List.
     * @param index Target position; must be defined in range 0..count(This).
     * @param item Item to insert.
     */
    public void insertAt(int index, @NonNull @NotNull PolygonCoordinates item) {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public @NonNull @NotNull Iterator<PolygonCoordinates> iterator() {
        // Iterates over the GenericList that toGeneric builds on each call, not over the untyped
        // list itself.
        return toGeneric().iterator();
    }

    /**
     * Returns the last element of a List.
     * May throw a fault if this List is empty.
     * @return Last element
     */
    public @NonNull @NotNull PolygonCoordinates last() {
        return Any_as_data_PolygonCoordinates.cast(getUntypedList().last());
    }

    /**
     * Returns index of the last occurrence of an item within this List.
     * @param item Item to search.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int lastIndexOf(@NonNull @NotNull PolygonCoordinates item) {
        // Integer.MAX_VALUE as fromIndex stands for a backward search starting at the last item.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    /**
     * Returns index of the last occurrence of an item starting with defined position.
     * @param item Item to search.
     * @param fromIndex Index where to start the search. Must be defined in range 0..count(This)-1.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int lastIndexOf(@NonNull @NotNull PolygonCoordinates item, int fromIndex) {
        return getUntypedList().lastIndexOf(item, fromIndex);
    }

    @NonNull
    @NotNull
    static MultiPolygonCoordinates parseWKT(@NonNull @NotNull String wkt)
    {
      // The no-argument form expects the MultiPolygon type tag at the start of the text, mirroring
      // formatWKT().
      return parseWKT(wkt, true);
    }

    @NonNull
    @NotNull
    @SuppressWarnings("SameParameterValue")
    static MultiPolygonCoordinates parseWKT(@NonNull @NotNull String wkt, boolean skipTypeTag)
    {
      // The expected kind must stay "MultiPolygon", the word formatWKT writes, or text produced by
      // this class would not parse back.
      wkt = WellKnownText.expectKindParens(wkt, "MultiPolygon", skipTypeTag);
      // Right now: wkt covers the value inside the outmost parentheses.
      StringList items = WellKnownText.splitWithComma(wkt);

      // Capacity is set to the number of comma-separated items found.
      MultiPolygonCoordinates result = new MultiPolygonCoordinates(items.length());
      for (int ixItem = 0, nItems = items.length(); ixItem < nItems; ixItem++)
      {
        // Items are polygons without their own tag, the same untagged form formatWKT emits for
        // each element.
        result.add(PolygonCoordinates.parseWKT(items.get(ixItem), false));
      }

      return result;
    }

    /**
     * Overwrites the given item at given position in this List.
     * @param index Target position; must be defined in range 0..count(This)-1.
     * @param item Item to set.
     */
    public void set(int index, @NonNull @NotNull PolygonCoordinates item) {
        getUntypedList().set(index, item);
    }

    /**
     * Creates readonly List based on a non-editable List of same type; for internal use only.
     * @param list List to share.
     * @return New List sharing all items with given list.
     */
    public static @NonNull
    @NotNull MultiPolygonCoordinates share(@NonNull @NotNull ListBase list) {
        // Builds the typed list in one scan of the source. Example: a source of three items whose
        // middle one is not a PolygonCoordinates gives a result of two items with dropped set to
        // true.
        UntypedList anyList = list.getUntypedList();
        int length = anyList.length();
        MultiPolygonCoordinates result = new MultiPolygonCoordinates(length);
        // Becomes true if any source item was skipped.
        boolean dropped = false;

        for (int index = 0; index < length; index++) {
            Object item = anyList.get(index);

            if (item instanceof PolygonCoordinates) {
                PolygonCoordinates dataPolygonCoordinates = (PolygonCoordinates)( item );
                result.add(dataPolygonCoordinates);
            } else {
                dropped = true;
            }
        }

        // Called after the loop because dropped is only final once every item has been checked.
        result.shareWith(list, dropped);
        return result;
    }

    /**
     * Checks that this List is not empty and returns its only item.
     * Throws a fault if List is empty or includes more than one element.
     * @return Only item of this List.
     */
    public @NonNull @NotNull PolygonCoordinates single() {
        return Any_as_data_PolygonCoordinates.cast(getUntypedList().single());
    }

    /**
     * Creates a new list with items from a given range in this List.
     * Throws a fault if given start is not in the range 0..count(this).
     * @param start Index of first item to copy.
     * @return New List with items from request.
     */
    public @NonNull @NotNull MultiPolygonCoordinates slice(int start) {
        // Integer.MAX_VALUE stands for "up to the end"; slice(int, int) normalizes it through
        // endRange.
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Creates a new list with items from a given range in this List.
     * Throws a fault if given start or end are not in the range 0..count(this).
     * @param start Index of first item to copy.
     * @param end Index behind last item to copy.
     * @return New List with items from request.
     */
    public @NonNull @NotNull MultiPolygonCoordinates slice(int start, int end) {
        UntypedList origin = getUntypedList();
        // Both bounds are normalized before use because end - start sizes the new list; a raw
        // Integer.MAX_VALUE end would otherwise become the capacity.
        start = origin.startRange(start);
        end = origin.endRange(end);
        // Example: slice(1, 3) on a list of five items creates a list of capacity 2 holding the
        // items at positions 1 and 2.
        MultiPolygonCoordinates resultMultiPolygonCoordinates =
            new MultiPolygonCoordinates(end - start);

        resultMultiPolygonCoordinates.getUntypedList().addRange(origin, start, end);
        return resultMultiPolygonCoordinates;
    }

    /**
     * Copies all data into a generic List.
     * @return Copy of all items in a generic (Java) list.
     */
    public @NonNull @NotNull List<PolygonCoordinates> toGeneric() {
        // Builds a new GenericList from this list on every call; iterator() depends on this.
        return new GenericList<>(this);
    }

}
