package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * List containing instances of type {@link Annotation}.
 */
public class AnnotationList extends ListBase implements Iterable<Annotation> {
    /**
     * One static instance shared by every user of AnnotationList.empty. It is built with
     * Integer.MIN_VALUE as its capacity instead of a real size.
     */
    public static final @NonNull AnnotationList empty = new AnnotationList(Integer.MIN_VALUE);

    /**
     * Create empty list with initial capacity for 4 items.
     */
    public AnnotationList() {
        this(4);
    }

    /**
     * Create empty list with capacity for `initialCapacity` items.
     */
    public AnnotationList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Add `item` to the list.
     */
    public void add(@NonNull Annotation item) {
        // Only add passes the item through validate. addAll, insertAt, insertAll and set store
        // items as given.
        getUntypedList().add(validate(item));
    }

    /**
     * Add `items` to this list.
     */
    public void addAll(@NonNull AnnotationList items) {
        // Appends the other list's underlying items directly, one by one, without calling validate
        // on them.
        getUntypedList().addAll(items.getUntypedList());
    }

    /**
     * Add `item` to the list and return this list instance.
     */
    public @NonNull AnnotationList addThis(@NonNull Annotation item) {
        add(item);
        return this;
    }

    /**
     * Get a shallow copy of the list.
     * @see slice
     */
    public @NonNull AnnotationList copy() {
        // Whole-list slice. The new list holds the same Annotation references.
        return slice(0);
    }

    /**
     * Get first item in the list.
     * Throw `Undefined Access` error if the list is empty.
     */
    public @NonNull Annotation first() {
        return Any_as_data_Annotation.cast(getUntypedList().first());
    }

    /**
     * Get list for items of the given `array`.
     * @see toGeneric
     */
    public static @NonNull AnnotationList from(@NonNull List<Annotation> array) {
        // The typed array is wrapped and then filtered through share, so the result holds every
        // element that is an Annotation.
        return AnnotationList.share(new GenericList<>(array).toAnyList());
    }

    /**
     * Get item at given `index` position.
     * Throw `undefinedAccess` error if `index` is out of range.
     */
    public @NonNull Annotation get(int index) {
        return Any_as_data_Annotation.cast(getUntypedList().get(index));
    }

    /**
     * Lists of annotations order by term name and then by qualifier.
     */
    @Override
    public @NonNull Comparer getComparer() {
        return SortByName.singleton;
    }

    /**
     * Both arguments are cast to Annotation, so this comparer is meant only for lists of
     * Annotation.
     */
    static class SortByName extends Comparer {
        @Override
        public int compare(@Nullable Object left, @Nullable Object right) {
            Annotation l = Any_as_data_Annotation.cast(left);
            Annotation r = Any_as_data_Annotation.cast(right);
            // Term name is the primary key. The qualifier is checked only when the names tie.
            int value = StringFunction.compareTo(l.getTerm().getName(), r.getTerm().getName());

            if (value == 0) {
                // A null qualifier compares as the empty string, so null and "" qualifiers on the
                // same term tie at 0.
                value = StringFunction.compareTo(StringDefault.emptyIfNull(l.getQualifier()), StringDefault.emptyIfNull(r.getQualifier()));
            }
            return value;
        }

        public static final @NonNull SortByName singleton = new SortByName();
    }

    /**
     * Check if the `target` is contained in the list.
     */
    public boolean includes(@NonNull Annotation target) {
        // A start of 0 searches the whole list; -1 is the not-found marker.
        return indexOf(target) != -1;
    }

    /**
     * Get index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int indexOf(@NonNull Annotation target) {
        return indexOf(target, 0);
    }

    /**
     * Get index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int indexOf(@NonNull Annotation target, int start) {
        return getUntypedList().indexOf(target, start);
    }

    /**
     * Insert `items` at specified `index` position into the list.
     * Throw an `undefinedAccess` error if the `index` is out of range.
     */
    public void insertAll(int index, @NonNull AnnotationList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    /**
     * Insert `item` at specified `index` position into the list.
     * Throw an error if the `index` is out of range.
     */
    public void insertAt(int index, @NonNull Annotation item) {
        getUntypedList().insertAt(index, item);
    }

    /**
     * Get iterator for this list.
     */
    @Override
    public @NonNull Iterator<Annotation> iterator() {
        // Iterates a new GenericList wrapper built on each call.
        return toGeneric().iterator();
    }

    /**
     * Get last item in the list.
     * Throw `undefinedAccess` error if list is empty.
     */
    public @NonNull Annotation last() {
        return Any_as_data_Annotation.cast(getUntypedList().last());
    }

    /**
     * Get last index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int lastIndexOf(@NonNull Annotation target) {
        // Integer.MAX_VALUE as start puts no index past the start, so the backward search covers
        // the whole list.
        return lastIndexOf(target, Integer.MAX_VALUE);
    }

    /**
     * Get last index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int lastIndexOf(@NonNull Annotation target, int start) {
        return getUntypedList().lastIndexOf(target, start);
    }

    /**
     * Set `value` at specified `index` position.
     * Throw an `undefinedAccess` error if the `index` is out of range.
     */
    public void set(int index, @NonNull Annotation value) {
        getUntypedList().set(index, value);
    }

    /**
     * Get list of items extracted from `list`.
     */
    public static @NonNull AnnotationList share(@NonNull ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int length = untypedList.length();
        // Sized to the source length, which is an upper bound because non-matching items are
        // dropped.
        AnnotationList result = new AnnotationList(length);
        boolean mixed = false;
        for (int index = 0; index < length; index++) {
            Object item = untypedList.get(index);
            if (item instanceof Annotation) {
                result.add((Annotation) item);
            }
            else {
                // Items that are not Annotation are skipped, not cast. For example, a source of 3
                // items with 1 foreign item gives a 2-item result with mixed set to true.
                mixed = true;
            }
        }
        // Runs after the loop so it receives the final mixed flag and the filled result.
        result.shareWith(list, mixed);
        return result;
    }

    /** Get single item in list.
     * Throw `undefinedAccess` error is list length is not 1.
     */
    public @NonNull Annotation single() {
        return Any_as_data_Annotation.cast(getUntypedList().single());
    }

    /**
     * Get a subrange slice copy of this list from `start` index position to end.
     */
    public @NonNull AnnotationList slice(int start) {
        // Integer.MAX_VALUE as end, bounded by endRange, makes the slice run to the end of the
        // list.
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Get a subrange slice copy of this list from `start` index position to but not including `end` index position.
     */
    public @NonNull AnnotationList slice(int start, int end) {
        UntypedList untypedList = getUntypedList();
        int fromIndex = untypedList.startRange(start);
        int toIndex = untypedList.endRange(end);
        // The capacity is the bounded range size. For example, slice(0, 2) on 3 items gives
        // capacity 2 and copies items 0 and 1.
        AnnotationList result = new AnnotationList(toIndex - fromIndex);
        result.getUntypedList().addRange(untypedList, fromIndex, toIndex);
        return result;
    }

    /**
     * Returns a new GenericList around this list on every call.
     */
    public @NonNull List<Annotation> toGeneric() {
        return new GenericList<>(this);
    }
}
