/*
 * Holds EntityType values in an untyped list inherited from ListBase and offers typed add, lookup,
 * insertion, slicing and iteration over it. Each read passes the element that the untyped list
 * returns through Any_as_data_EntityType.cast. share and from build a typed list from any ListBase
 * by keeping only its EntityType elements. getComparer supplies SortByName, so callers that sort
 * through the comparer order types by name.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings({
"unused",
"EnhancedSwitchMigration",
"RedundantSuppression",
"RedundantCast",
"StringOperationCanBeSimplified",
"StringConcatenationInLoop",
"UnnecessarySemicolon",
"ConstantConditions",
})
public class EntityTypeList extends ListBase implements Iterable<EntityType> {
    // Single shared instance, constructed with capacity Integer.MIN_VALUE rather than a real size.
    @NonNull
    public static final EntityTypeList empty = new EntityTypeList(Integer.MIN_VALUE);

    public EntityTypeList() {
        this(4);
    }

    public EntityTypeList(int capacity) {
        super(capacity);
    }

    // Only add passes the item through validate before storing it; insertAt and set hand the item
    // straight to the untyped list.
    public void add(@NonNull EntityType item) {
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull EntityTypeList items) {
        getUntypedList().addAll(items.getUntypedList());
    }

    @NonNull
    public EntityTypeList addThis(@NonNull EntityType item) {
        add(item);
        return this;
    }

    @NonNull
    public EntityTypeList copy() {
        // slice(0) runs from index 0 with Integer.MAX_VALUE as the end, which endRange adjusts
        // before the copy is sized.
        return slice(0);
    }

    @NonNull
    public EntityType first() {
        return Any_as_data_EntityType.cast(getUntypedList().first());
    }

    @NonNull
    public static EntityTypeList from(@NonNull List<EntityType> items) {
        // Wraps the Java list in GenericList, converts it to an untyped list, and lets share pick
        // out the EntityType elements.
        return share(new GenericList<EntityType>(items).toAnyList());
    }

    @NonNull
    public EntityType get(int index) {
        return Any_as_data_EntityType.cast(getUntypedList().get(index));
    }

    @NonNull
    public Comparer getComparer() {
        return SortByName.singleton;
    }

    public boolean includes(@NonNull EntityType item) {
        // indexOf reports -1 when the search from position 0 finds nothing, so any other result
        // means the item is present.
        return indexOf(item) != -1;
    }

    public int indexOf(@NonNull EntityType item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull EntityType item, int i) {
        return getUntypedList().indexOf(item, i);
    }

    public void insertAll(int index, @NonNull EntityTypeList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    public void insertAt(int index, @NonNull EntityType item) {
        getUntypedList().insertAt(index, item);
    }

    @NonNull 
	public Iterator<EntityType> iterator() {
        // Each call builds a fresh GenericList view over this list and iterates that view.
        return this.toGeneric().iterator();
    }

    @NonNull
    public EntityType last() {
        return Any_as_data_EntityType.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull EntityType item) {
        // Integer.MAX_VALUE is passed as the position so the two-argument search starts with no
        // upper limit on index.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull EntityType item, int i) {
        return getUntypedList().lastIndexOf(item, i);
    }

    public void set(int index, @NonNull EntityType item) {
        getUntypedList().set(index, item);
    }

    @NonNull
    public static EntityTypeList share(@NonNull ListBase list) {
        UntypedList original = list.getUntypedList();
        int length = original.length();
        EntityTypeList result = new EntityTypeList(length);
        boolean hasOther = false;

        // Copies only elements that are EntityType instances, keeping their order, and sets
        // hasOther if any element had another type; shareWith then receives the source list and
        // that flag. For example, a source of [A, "x", B] gives a result of [A, B] with hasOther
        // true.
        for (int i = 0; i < length; i++) {
            Object item = original.get(i);
            if (item instanceof EntityType) {
                result.add((EntityType) item); 
            } else {
                hasOther = true;
            }
        }

        result.shareWith(list, hasOther);
        return result;
    }

    @NonNull
    public EntityType single() {
        return Any_as_data_EntityType.cast(getUntypedList().single());
    }

    @NonNull
    public EntityTypeList slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    @NonNull
    public EntityTypeList slice(int start, int end) {
        UntypedList list = getUntypedList();
        // startRange and endRange adjust the requested bounds first, and the adjusted values size
        // the result as end - start and choose the copied range; start 2 and end 5 give a capacity
        // of three.
        start = list.startRange(start);
        end = list.endRange(end);
        EntityTypeList result = new EntityTypeList(end - start);
        result.getUntypedList().addRange(list, start, end);
        return result;
    }

    @NonNull
    public List<EntityType> toGeneric() {
        return new GenericList<EntityType>(this);
    }

    static class SortByName extends Comparer {
        @NonNull
        static public final SortByName singleton = new SortByName();

        /**
         * Orders two types by getName through StringFunction.compareTo; both arguments are cast
         * first, so each must be an EntityType.
         */
        public int compare(@Nullable Object objectA, @Nullable Object objectB) {
            EntityType a = Any_as_data_EntityType.cast(objectA);
            EntityType b = Any_as_data_EntityType.cast(objectB);
            return StringFunction.compareTo(a.getName(), b.getName());
        }
    }
}
