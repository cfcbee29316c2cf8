/*
 * Typed list of PropertyPath values kept in ListBase's untyped list, with reads cast back through
 * Any_as_data_PropertyPath. Mutators write straight into that untyped list, and add runs validate
 * first. slice, copy, share and from each build a new PropertyPathList from other storage.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PropertyPathList extends ListBase implements java.lang.Iterable<PropertyPath> {
    /**
     * Shared instance created with the Integer.MIN_VALUE capacity sentinel.
     */
    @NonNull
    @NotNull public static final PropertyPathList empty = new PropertyPathList(Integer.MIN_VALUE);

    @SuppressWarnings("JavadocReference")
    /**
     *  @see #PropertyPathList(int) PropertyPathList(...)
     */
    public PropertyPathList() {
        // Starts with room for 4 paths.
        this(4);
    }

    public PropertyPathList(int capacity) {
        super(capacity);
    }

    /**
     * validate is applied before the path is stored.
     */
    public void add(@NonNull @NotNull PropertyPath item) {
        getUntypedList().add(validate(item));
    }

    /**
     * Appends the other list's untyped contents as they are, without a validate call per item.
     */
    public void addAll(@NonNull @NotNull PropertyPathList list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Chainable form of add that returns this.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #add(PropertyPath) add(...)
     */
    @NonNull
    @NotNull
    public PropertyPathList addThis(@NonNull @NotNull PropertyPath item) {
        add(item);

        return this;
    }

    /**
     * slice(0) builds a new list that begins at index 0, with an end of Integer.MAX_VALUE.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #slice(int) slice(...)
     */
    @NonNull
    @NotNull
    public PropertyPathList copy() {
        return slice(0);
    }

    @NonNull
    @NotNull
    public PropertyPath first() {
        return Any_as_data_PropertyPath.cast(getUntypedList().first());
    }

    /**
     * Routes the java.util.List through GenericList and share; null or non-PropertyPath elements
     * are skipped and reported to shareWith.
     */
    @NonNull
    @NotNull
    public static PropertyPathList from(@NonNull @NotNull List<PropertyPath> list) {
        return share(new GenericList<>(list).toAnyList());
    }

    @NonNull
    @NotNull
    public PropertyPath get(int index) {
        return Any_as_data_PropertyPath.cast(getUntypedList().get(index));
    }

    /**
     * True when indexOf, searching from position 0, finds the path.
     */
    public boolean includes(@NonNull @NotNull PropertyPath item) {
        return indexOf(item) != -1;
    }

    @SuppressWarnings("JavadocReference")
    /**
     *  @see #indexOf(PropertyPath, int) indexOf(...)
     */
    public int indexOf(@NonNull @NotNull PropertyPath item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull @NotNull PropertyPath item, int fromIndex) {
        return getUntypedList().indexOf(item, fromIndex);
    }

    public void insertAll(int index, @NonNull @NotNull PropertyPathList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull PropertyPath item) {
        getUntypedList().insertAt(index, item);
    }

    @Override
    @NonNull
    @NotNull
    public Iterator<PropertyPath> iterator() {
        return toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public PropertyPath last() {
        return Any_as_data_PropertyPath.cast(getUntypedList().last());
    }

    /**
     * Integer.MAX_VALUE as fromIndex lies above any valid index.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #lastIndexOf(PropertyPath, int) lastIndexOf(...)
     */
    public int lastIndexOf(@NonNull @NotNull PropertyPath item) {
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull PropertyPath item, int fromIndex) {
        return getUntypedList().lastIndexOf(item, fromIndex);
    }

    public void set(int index, @NonNull @NotNull PropertyPath item) {
        getUntypedList().set(index, item);
    }

    /**
     * Adds each PropertyPath from the source, keeping its order, to a new list sized to the source
     * length; any other element only sets hasOther, which shareWith receives along with the
     * source. A source [path, 5, path] gives two paths with hasOther true.
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #PropertyPathList(int) PropertyPathList(...)
     */
    @NonNull
    @NotNull
    public static PropertyPathList share(@NonNull @NotNull ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int length = untypedList.length();
        PropertyPathList result = new PropertyPathList(length);
        // Set when the source holds items that are not PropertyPath.
        boolean hasOther = false;

        for (int idx = 0; idx < length; idx++) {
            Object item = untypedList.get(idx);

            if (item instanceof PropertyPath) {
                result.add((PropertyPath)item);
            } else {
                hasOther = true;
            }
        }

        result.shareWith(list, hasOther);

        return result;
    }

    @NonNull
    @NotNull
    public PropertyPath single() {
        return Any_as_data_PropertyPath.cast(getUntypedList().single());
    }

    @NonNull
    @NotNull
    public PropertyPathList slice(int begin) {
        return slice(begin, Integer.MAX_VALUE);
    }

    /**
     * The range comes from startRange(begin) and endRange(end); the new list is sized to to - from
     * and then filled by addRange.
     */
    @NonNull
    @NotNull
    public PropertyPathList slice(int begin, int end) {
        UntypedList source = getUntypedList();
        int from = source.startRange(begin);
        int to = source.endRange(end);
        PropertyPathList result = new PropertyPathList(to - from);

        result.getUntypedList().addRange(source, from, to);

        return result;
    }

    /**
     * Wraps this list in a GenericList; iterator() uses the same wrapper.
     */
    @NonNull
    @NotNull
    public List<PropertyPath> toGeneric() {
        return new GenericList<>(this);
    }
}
