/*
 * Typed list of AnnotationToResolve entries built over ListBase's untyped storage. Writes go to
 * getUntypedList(), and reads cast each slot back through Any_as_csdl_AnnotationToResolve.cast.
 * Bulk operations, such as addAll, insertAll and slice, work on the underlying untyped lists
 * directly. The share and from methods build a typed view that is tied to another ListBase through
 * shareWith.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class AnnotationToResolveList extends ListBase implements Iterable<AnnotationToResolve> {

    /**
     * A single static instance that all callers share. It is built with Integer.MIN_VALUE as its
     * capacity instead of a real size.
     */
    @NotNull @NonNull public static final AnnotationToResolveList empty = new AnnotationToResolveList(Integer.MIN_VALUE);

    /**
     * When no size is given, the list starts with room for 4 entries.
     */
    public AnnotationToResolveList() { this(4);}

    @NotNull @NonNull public AnnotationToResolve get(int index) {
        // If the slot holds something that is not an AnnotationToResolve, the cast throws a
        // CastException instead of returning it.
        return Any_as_csdl_AnnotationToResolve.cast(getUntypedList().get(index));
    }

    public AnnotationToResolveList(int capacity) { super(capacity); }

    public void set(int index, @NotNull @NonNull AnnotationToResolve element) {
        getUntypedList().set(index, element);
    }

    public void add(@NotNull @NonNull AnnotationToResolve element) {
        // Only add passes the element through validate before storing it. The set, insertAt and
        // bulk methods store elements as given.
        getUntypedList().add(validate(element));
    }

    public void insertAt(int index, @NotNull @NonNull AnnotationToResolve element) {
        getUntypedList().insertAt(index, element);
    }

    public void addAll(@NotNull @NonNull AnnotationToResolveList elements) {
        getUntypedList().addAll(elements.getUntypedList());
    }

    public void insertAll(int index, @NotNull @NonNull AnnotationToResolveList elements) {
        getUntypedList().insertAll(index, elements.getUntypedList());
    }

    @NotNull @NonNull public List<AnnotationToResolve> toGeneric() {
        return new GenericList<>(this);
    }

    @NotNull @NonNull public AnnotationToResolveList addThis(
            @NotNull @NonNull AnnotationToResolve element) {
        add(element);
        return this;
    }

    public int indexOf(@NotNull @NonNull AnnotationToResolve element) {
        return indexOf(element, 0);
    }

    public int lastIndexOf(@NotNull @NonNull AnnotationToResolve element) {
        // Integer.MAX_VALUE is used as the end so that the search covers the whole list from the
        // back.
        return lastIndexOf(element, Integer.MAX_VALUE);
    }

    public boolean includes(@NotNull @NonNull AnnotationToResolve element) {
        // The search reports a missing element as -1, so any other index means the element is
        // present.
        return indexOf(element) != -1;
    }

    public int indexOf(@NotNull @NonNull AnnotationToResolve element, int start) {
        return getUntypedList().indexOf(element, start);
    }

    public int lastIndexOf(@NotNull @NonNull AnnotationToResolve element, int end) {
        return getUntypedList().lastIndexOf(element, end);
    }

    /**
     * Copies every slot that is an AnnotationToResolve into a new list and sets hasSideBinding
     * when any slot holds another type. It then ties the result to the source with that flag. For
     * example, a source of [a, x, b], where x is a different type, gives [a, b] with the flag set
     * to true.
     */
    @NotNull @NonNull public static AnnotationToResolveList share(@NotNull @NonNull ListBase source) {
        UntypedList sourceArray = source.getUntypedList();
        int count = sourceArray.length();
        boolean hasSideBinding = false;
        // The capacity is the full source length, even though slots of other types are skipped
        // later.
        AnnotationToResolveList result = new AnnotationToResolveList(count);
        for (int i = 0; i < count; ++i) {
            Object value = sourceArray.get(i);
            if (value instanceof AnnotationToResolve) {
                result.add((AnnotationToResolve) value);
            }
            else {
                hasSideBinding = true;
            }
        }
        result.shareWith(source, hasSideBinding);
        return result;
    }

    @NotNull @NonNull public AnnotationToResolve first() {
        return Any_as_csdl_AnnotationToResolve.cast(getUntypedList().first());
    }

    @NotNull @NonNull public AnnotationToResolve last() {
        return Any_as_csdl_AnnotationToResolve.cast(getUntypedList().last());
    }

    @NotNull @NonNull public AnnotationToResolve single() {
        return Any_as_csdl_AnnotationToResolve.cast(getUntypedList().single());
    }

    @Override
    @NotNull @NonNull public Iterator<AnnotationToResolve> iterator() {
        // Iteration goes through a GenericList view of this list, so each element is cast when it
        // is read.
        return toGeneric().iterator();
    }

    @NotNull @NonNull public AnnotationToResolveList slice(int start, int end) {
        UntypedList source = getUntypedList();
        // startRange and endRange turn the requested bounds into the indexes that are actually
        // used. The new list's capacity is the difference between them.
        int start1 = source.startRange(start);
        int end1 = source.endRange(end);
        AnnotationToResolveList result = new AnnotationToResolveList(end1 - start1);
        result.getUntypedList().addRange(source, start1, end1);
        return result;
    }

    @NotNull @NonNull public AnnotationToResolveList slice(int start) {
        // Passing Integer.MAX_VALUE as the end leaves it to endRange to stop at the list's real
        // end.
        return slice(start, Integer.MAX_VALUE);
    }

    @NotNull @NonNull public AnnotationToResolveList copy() {
        // A copy is a slice from index 0 to the end. It is a new list, so later adds or removals
        // on either list do not change the other.
        return slice(0);
    }

    @NotNull @NonNull public static AnnotationToResolveList from(@NotNull @NonNull List<AnnotationToResolve> generic) {
        // Wraps the java.util.List in a GenericList, converts it to an untyped list, and then runs
        // share so that the result is tied to that list.
        return share(new GenericList<>(generic).toAnyList());
    }
}
