package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.AnyAsObject;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Container for list values (sequences) of java.lang.Object. */
@SuppressWarnings({ "unused", "UnnecessaryInterfaceModifier", "EmptyMethod" })
public class ObjectList extends ListBase implements Iterable<Object> {

    /** Singleton instance of an empty/invalid instance. */
    public @NonNull
    @NotNull static final ObjectList empty = new ObjectList(Integer.MIN_VALUE);

    /** Creates a new empty List with initial capacity to hold 4 items. */
    public ObjectList() {
        this(4);
    }

    /**
     * Creates a new empty List with initial capacity to hold items.
     * @param size Initial size.
     */
    public ObjectList(int size) {
        // The shared empty instance is built through this constructor with Integer.MIN_VALUE;
        // ordinary callers pass an initial capacity.
        super(size);
    }

    /**
     * Adds a new element at the end of this List.
     * @param item Item to add.
     */
    public void add(@NonNull @NotNull Object item) {
        // add, and addThis through it, is the only path here that runs the item through validate
        // before storing it.
        getUntypedList().add(validate(item));
    }

    /**
     * Appends all elements from another List to this List.
     * @param items List with items to append.
     */
    public void addAll(@NonNull @NotNull ObjectList items) {
        // Takes the other list's untyped entries directly, with no per-item validate.
        getUntypedList().addAll(items.getUntypedList());
    }

    /**
     * Adds a new element at the end of this List and returns this List (to chain requests).
     * @param item Item to add.
     * @return This List.
     */
    public @NonNull @NotNull ObjectList addThis(@NonNull @NotNull Object item) {
        add(item);
        return this;
    }

    /**
     * Returns a new editable copy of this collection.
     * @return Editable copy of this list.
     */
    public @NonNull @NotNull ObjectList copy() {
        // A start of 0 with the open end of slice(int) spans every item, so the copy is a new list
        // of the same length.
        return slice(0);
    }

    /**
     * Returns first element of this List.
     * May throw a fault if this List is empty.
     * @return First element.
     */
    public @NonNull @NotNull Object first() {
        return AnyAsObject.cast(getUntypedList().first());
    }

    /**
     * Creates a new immutable List with items provided in a Java list.
     * @param list Java list of Objects.
     * @return New list with given items.
     */
    public static @NonNull
    @NotNull ObjectList from(@NonNull @NotNull List<Object> list) {
        // Every non-null element passes share's type check, so all non-null items of the Java list
        // are kept.
        return share(new GenericList<>(list).toAnyList());
    }

    /**
     * Returns the item at given position; a fault is thrown if the given position is out of range.
     * @param index Position of item to return, must be defined in range 0..count(This)-1.
     * @return Item to return.
     */
    public @NonNull @NotNull Object get(int index) {
        return AnyAsObject.cast(getUntypedList().get(index));
    }

    /**
     * Checks if this List includes a specific item.
     * @param item Item to search.
     * @return True, if found; False, if not found in this List.
     */
    public boolean includes(@NonNull @NotNull Object item) {
        // -1 is the not-found result of indexOf, so any other index means the item is present.
        return indexOf(item) != -1;
    }

    /**
     * Returns index of an item within this List.
     * @param item Item to search.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int indexOf(@NonNull @NotNull Object item) {
        return indexOf(item, 0);
    }

    /**
     * Returns index of an item within this List, starting with defined position.
     * @param item Item to search.
     * @param fromIndex Index to start search; must be defined in range 0..count(This)-1.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int indexOf(@NonNull @NotNull Object item, int fromIndex) {
        return getUntypedList().indexOf(item, fromIndex);
    }

    /**
     * Inserts given items at given position into this List.
     * @param index Target position; must be defined in range 0..count(This).
     * @param items Items to insert.
     */
    public void insertAll(int index, @NonNull @NotNull ObjectList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    /**
     * Inserts given item at given position into this List.
     * @param index Target position; must be defined in range 0..count(This).
     * @param item Item to insert.
     */
    public void insertAt(int index, @NonNull @NotNull Object item) {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public @NonNull @NotNull Iterator<Object> iterator() {
        // Iterates over the GenericList that toGeneric builds on each call, not over the untyped
        // list itself.
        return toGeneric().iterator();
    }

    /**
     * Returns the last element of a List.
     * May throw a fault if this List is empty.
     * @return Last element
     */
    public @NonNull @NotNull Object last() {
        return AnyAsObject.cast(getUntypedList().last());
    }

    /**
     * Returns index of the last occurrence of an item within this List.
     * @param item Item to search.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int lastIndexOf(@NonNull @NotNull Object item) {
        // Integer.MAX_VALUE as fromIndex stands for a backward search starting at the last item.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    /**
     * Returns index of the last occurrence of an item starting with defined position.
     * @param item Item to search.
     * @param fromIndex Index where to start the search. Must be defined in range 0..count(This)-1.
     * @return Its index within this List, or -1 if the item is not included.
     */
    public int lastIndexOf(@NonNull @NotNull Object item, int fromIndex) {
        return getUntypedList().lastIndexOf(item, fromIndex);
    }

    /**
     * Overwrites the given item at given position in this List.
     * @param index Target position; must be defined in range 0..count(This)-1.
     * @param item Item to set.
     */
    public void set(int index, @NonNull @NotNull Object item) {
        getUntypedList().set(index, item);
    }

    /**
     * Creates readonly List based on a non-editable List of same type; for internal use only.
     * @param list List to share.
     * @return New List sharing all items with given list.
     */
    public static @NonNull
    @NotNull ObjectList share(@NonNull @NotNull ListBase list) {
        // Builds the list in one scan of the source. Example: a source of [a, null, b] gives [a,
        // b] with dropped set to true.
        UntypedList anyList = list.getUntypedList();
        int length = anyList.length();
        ObjectList result = new ObjectList(length);
        boolean dropped = false;

        for (int index = 0; index < length; index++) {
            Object item = anyList.get(index);

            // instanceof Object is false only for null, so null entries are the only ones skipped
            // and flagged as dropped.
            if (item instanceof Object) {
                Object jsObject =  item ;
                result.add(jsObject);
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
    public @NonNull @NotNull Object single() {
        return AnyAsObject.cast(getUntypedList().single());
    }

    /**
     * Creates a new list with items from a given range in this List.
     * Throws a fault if given start is not in the range 0..count(this).
     * @param start Index of first item to copy.
     * @return New List with items from request.
     */
    public @NonNull @NotNull ObjectList slice(int start) {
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
    public @NonNull @NotNull ObjectList slice(int start, int end) {
        UntypedList origin = getUntypedList();
        // Both bounds are normalized before use because end - start sizes the new list.
        start = origin.startRange(start);
        end = origin.endRange(end);
        // Example: slice(1, 3) on a list of five items creates a list of capacity 2 holding the
        // items at positions 1 and 2.
        ObjectList resultObjectList =
            new ObjectList(end - start);

        resultObjectList.getUntypedList().addRange(origin, start, end);
        return resultObjectList;
    }

    /**
     * Copies all data into a generic List.
     * @return Copy of all items in a generic (Java) list.
     */
    public @NonNull @NotNull List<Object> toGeneric() {
        // Builds a new GenericList from this list on every call; iterator() depends on this.
        return new GenericList<>(this);
    }

}
