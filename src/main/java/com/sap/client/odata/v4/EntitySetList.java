/*
 * Holds an ordered list of EntitySet items on top of ListBase's untyped list, casting each element
 * back to EntitySet whenever it is read. Single adds go through validate, while bulk, insert and
 * set operations write straight to the untyped list. share and slice build new lists from other
 * lists. topSortWithForeignKeys reorders this list in place by walking the navigation bindings of
 * each entity set's type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.MutableBoolean;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class EntitySetList extends ListBase implements Iterable<EntitySet> {

    /**
     * Built with Integer.MIN_VALUE as its capacity instead of a real size, the same value
     * EntitySetMap's constructor checks for.
     */
    @NonNull
    public static final EntitySetList empty = new EntitySetList(Integer.MIN_VALUE);

    public EntitySetList() {
        this(4);
    }

    public EntitySetList(int capacity) {
        super(capacity);
    }

    public void add(@NonNull EntitySet item) {
        getUntypedList().add(validate(item));
    }

    /**
     * Appends the other list's untyped items directly, without the validate step that add applies
     * to a single item.
     */
    public void addAll(@NonNull EntitySetList items) {
        getUntypedList().addAll(items.getUntypedList());
    }

    @NonNull
    public EntitySetList addThis(@NonNull EntitySet item) {
        add(item);
        return this;
    }

    @NonNull
    public EntitySetList copy() {
        // slice(0) runs to Integer.MAX_VALUE as its end, so the copy spans the whole list as
        // bounded by endRange.
        return slice(0);
    }

    @NonNull
    public EntitySet first() {
        return Any_as_data_EntitySet.cast(getUntypedList().first());
    }

    @NonNull
    public static EntitySetList from(@NonNull List<EntitySet> items) {
        // Wraps the java.util list and passes it through share, which keeps only the elements that
        // are EntitySet instances.
        return share(new GenericList<EntitySet>(items).toAnyList());
    }

    @NonNull
    public EntitySet get(int index) {
        return Any_as_data_EntitySet.cast(getUntypedList().get(index));
    }

    @NonNull
    @Override
    public Comparer getComparer() {
        return SortByName.singleton;
    }

    public boolean includes(@NonNull EntitySet item) {
        return indexOf(item) != -1;
    }

    public int indexOf(@NonNull EntitySet item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull EntitySet item, int startIndex) {
        return getUntypedList().indexOf(item, startIndex);
    }

    public void insertAll(int startIndex, @NonNull EntitySetList items) {
        getUntypedList().insertAll(startIndex, items.getUntypedList());
    }

    public void insertAt(int index, @NonNull EntitySet item) {
        getUntypedList().insertAt(index, item);
    }

    @NonNull
    @Override
    public Iterator<EntitySet> iterator() {
        return toGeneric().iterator();
    }

    @NonNull
    public EntitySet last() {
        return Any_as_data_EntitySet.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull EntitySet item) {
        // Starting at Integer.MAX_VALUE lets the untyped list search backward from its end.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull EntitySet item, int startIndex) {
        return getUntypedList().lastIndexOf(item, startIndex);
    }

    public void set(int index, @NonNull EntitySet item) {
        getUntypedList().set(index, item);
    }

    @NonNull
    public static EntitySetList share(@NonNull ListBase _items) {
        // Copies each EntitySet element into a new list of the source's length. Any other element
        // sets isShared, and the new list is then linked to the source by shareWith with that
        // flag. For a source holding an EntitySet and a String, the new list holds one item and
        // isShared is true.
        UntypedList items = _items.getUntypedList();
        int length = items.length();
        EntitySetList list = new EntitySetList(length);
        boolean isShared = false;
        for (int i = 0; i < length; ++i) {
            Object item = items.get(i);
            if (item instanceof EntitySet) {
                list.add((EntitySet)item);
            } else {
                isShared = true;
            }
        }
        list.shareWith(_items, isShared);
        return list;
    }

    @NonNull
    public EntitySet single() {
        return Any_as_data_EntitySet.cast(getUntypedList().single());
    }

    @NonNull
    public EntitySetList slice(int startIndex) {
        return slice(startIndex, Integer.MAX_VALUE);
    }

    @NonNull
    public EntitySetList slice(int startIndex, int endIndex) {
        UntypedList thisList = getUntypedList();
        // Both bounds are adjusted by the untyped list first, and the new list's capacity is the
        // adjusted span endIndex - startIndex.
        startIndex = thisList.startRange(startIndex);
        endIndex = thisList.endRange(endIndex);
        EntitySetList resultList = new EntitySetList(endIndex - startIndex);
        resultList.getUntypedList().addRange(thisList, startIndex, endIndex);
        return resultList;
    }

    @NonNull
    public List<EntitySet> toGeneric() {
        return new GenericList<EntitySet>(this);
    }

    /**
     * Runs a depth-first topological sort keyed by target path. The outer loop keeps starting
     * visits until as many names are finished as the list has items, so sets that no earlier set
     * reaches are still visited. Returns false when any visit met a set that was still in
     * progress, which means a cycle of foreign-key navigations.
     */
    boolean topSortWithForeignKeys() {
        StringSet finished = new StringSet();
        StringSet inProgress = new StringSet();
        EntitySetList result = new EntitySetList();
        MutableBoolean cycleFound = new MutableBoolean();
        while (finished.size() < length()) {
            for (int i = 0, n = length(); i < n; ++i) {
                EntitySet node = get(i);
                String name = node.getTargetPath();
                if (!finished.has(name) && !inProgress.has(name)) {
                    topVisitWithForeignKeys(node, finished, inProgress, result, cycleFound);
                }
            }
        }

        // Reverse the accumulated list.
        result.reverse();
        // Replaces this list's contents with the reversed result, which can also hold bound sets
        // reached only through navigation bindings. Example: if A navigates with foreign keys to
        // B, the visit appends B then A, and the reverse leaves A before B.
        clear();
        addAll(result);
        return !cycleFound.getValue();
    }

    /**
     * Marks node as in progress and recurses into the set bound to each navigation property whose
     * hasForeignKeys() returns 1. It then moves the node to finished and appends it, so each set
     * is appended after the sets it reaches.
     */
    private void topVisitWithForeignKeys(
        @NonNull EntitySet node,
        @NonNull StringSet finished,
        @NonNull StringSet inProgress,
        @NonNull EntitySetList result,
        @NonNull MutableBoolean cycleFound
    ) {
        String name = node.getTargetPath();
        if (finished.has(name)) {
            return;
        }
        // Reaching a name that is still in progress means the walk came back around. The cycle is
        // recorded and this branch stops, which keeps the recursion finite.
        if (inProgress.has(name)) {
            cycleFound.setValue(true);
            return;
        }

        inProgress.add(name);

        EntityType type = node.getEntityType();
        PropertyList navigationProperties = type.getNavigationProperties();
        for (int i = 0, n = navigationProperties.length(); i < n; ++i) {
            Property navigationProperty = navigationProperties.get(i);
            if (navigationProperty.hasForeignKeys() != 1) {
                continue;
            }
            EntitySet nextNode = node.getPathBindings().get(navigationProperty.getName());
            // A navigation property with no binding in this set's path bindings is skipped; unlike
            // EntitySet.getBinding, this raises no error.
            if (nextNode == null) {
                continue;
            }
            topVisitWithForeignKeys(nextNode, finished, inProgress, result, cycleFound);
        }

        finished.add(name);
        // The result of delete is discarded, because the name was added to inProgress earlier in
        // this same visit.
        Ignore.valueOf_boolean(inProgress.delete(name));
        result.add(node);
    }

    /**
     * Orders entity sets by getName, which is the qualified name, using StringFunction.compareTo.
     * getComparer hands out this one shared instance.
     */
    static class SortByName extends Comparer {
        @NonNull
        public static final SortByName singleton = new SortByName();

        @Override
        public int compare(@Nullable Object _left, @Nullable Object _right) {
            EntitySet left = Any_as_data_EntitySet.cast(_left);
            EntitySet right = Any_as_data_EntitySet.cast(_right);
            return StringFunction.compareTo(left.getName(), right.getName());
        }
    }

}
