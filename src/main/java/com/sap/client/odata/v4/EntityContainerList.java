package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A list of entity containers. */
public class EntityContainerList extends ListBase implements Iterable<EntityContainer>
{
    /** Create an entity container list with some default capacity (4). */
    public EntityContainerList()
    {
        // The default capacity of 4 only sizes the initial storage. It does not limit the length
        // of the list.
        this(4);
    }

    /** Create an entity container list with the specified capacity (number of entity containers that can be included before reallocation is required). */
    public EntityContainerList(int capacity)
    {
        super(capacity);
    }

    /** Add an entity container. */
    public void add(@NonNull @NotNull EntityContainer value)
    {
        // Only add passes the value through validate. addAll, insertAt, insertAll and set hand
        // values straight to the untyped list.
        getUntypedList().add(validate(value));
    }

    /** Add a list of entity containers. */
    public void addAll(@NonNull @NotNull EntityContainerList values)
    {
        getUntypedList().addAll(values.getUntypedList());
    }

    /** Add an entity container to this entity container list, and return this list to support chaining of call sequences. */
    @NonNull
    @NotNull
    public EntityContainerList addThis(@NonNull @NotNull EntityContainer value)
    {
        add(value);
        return this;
    }

    /** Create a copy of this list, including a copy of the underlying data. */
    @NonNull
    @NotNull
    public EntityContainerList copy()
    {
        // Copies the elements into a new list, so adding or removing items in either list does not
        // affect the other. The containers themselves are shared by both lists.
        return slice(0);
    }

    /** Get the first entity container from the list. */
    @NonNull
    @NotNull
    public EntityContainer first()
    {
        return Any_as_data_EntityContainer.cast(getUntypedList().first());
    }

    /** Create a shared entity container list from a generic list. */
    @NonNull
    @NotNull
    public static EntityContainerList from(@NonNull @NotNull List<EntityContainer> xlist)
    {
        // The generic list is first turned into an untyped list and then shared, so the same
        // filtering as in share applies.
        return share(new GenericList<EntityContainer>(xlist).toAnyList());
    }

    /** Get the entity container at a particular index of the list. The index must be between zero and the number of entity containers less one. */
    @NonNull
    @NotNull
    public EntityContainer get(int index)
    {
        return Any_as_data_EntityContainer.cast(getUntypedList().get(index));
    }

    /** Get the implicit sort for entity containers. */
    @Override
    @NonNull
    @NotNull
    public Comparer getComparer()
    {
        // The implicit sort orders containers by name, as defined by SortByName.
        return SortByName.singleton;
    }

    /** Check if this list includes an entity container. */
    public boolean includes(@NonNull @NotNull EntityContainer value)
    {
        return indexOf(value) != -1;
    }

    /** Get the index of an entity container in the list (by searching forward from the beginning of the list). Returns -1 if no such index exists. */
    public int indexOf(@NonNull @NotNull EntityContainer value)
    {
        return indexOf(value, 0);
    }

    /** Get the index of an entity container in the list (by searching forward from the specified index). Returns -1 if no such index exists. */
    public int indexOf(@NonNull @NotNull EntityContainer value, int index)
    {
        return getUntypedList().indexOf(value, index);
    }

    /** Insert all entity containers from a list into this list, at the specified index. */
    public void insertAll(int index, @NonNull @NotNull EntityContainerList values)
    {
        getUntypedList().insertAll(index, values.getUntypedList());
    }

    /** Insert a entity container into the list, so that it falls in the specified position. */
    public void insertAt(int index, @NonNull @NotNull EntityContainer value)
    {
        getUntypedList().insertAt(index, value);
    }

    /** Create an iterator for entity containers in the list, supporting its 'for' statement. */
    @Override
    @NonNull
    @NotNull
    public Iterator<EntityContainer> iterator()
    {
        // Iterates through a fresh GenericList view built over this list.
        return toGeneric().iterator();
    }

    /** Get the last entity container from the list. */
    @NonNull
    @NotNull
    public EntityContainer last()
    {
        return Any_as_data_EntityContainer.cast(getUntypedList().last());
    }

    /** Get the last index of an entity container in the list (by searching backwards from the end of the list). Returns -1 if no such index exists. */
    public int lastIndexOf(@NonNull @NotNull EntityContainer value)
    {
        // Integer.MAX_VALUE as the start index makes the backward search begin at the last
        // element.
        return lastIndexOf(value, Integer.MAX_VALUE);
    }

    /** Get the last index of an entity container in the list (by searching backwards from the specified index). Returns -1 if no such index exists. */
    public int lastIndexOf(@NonNull @NotNull EntityContainer value, int index)
    {
        return getUntypedList().lastIndexOf(value, index);
    }

    /** Set the entity container at a particular index of the list. The index must be between zero and the number of entity containers less one. */
    public void set(int index, @NonNull @NotNull EntityContainer value)
    {
        getUntypedList().set(index, value);
    }

    /** Create a shared entity container list from an underlying list (of ANY objects). */
    @NonNull
    @NotNull
    public static EntityContainerList share(@NonNull @NotNull ListBase inner)
    {
        // Only elements that are EntityContainer instances are copied into the result. Any other
        // element is left out and marks the result as unshared. For example, inner [c1, "x", c2]
        // gives [c1, c2] with unshared true.
        UntypedList untypedList = inner.getUntypedList();
        int length = untypedList.length();
        EntityContainerList result = new EntityContainerList(length);
        boolean unshared = false;

        for (int i = 0; i < length; i++)
        {
            Object value = untypedList.get(i);

            if (value instanceof EntityContainer)
            {
                result.add((EntityContainer) value);
            }
            else
            {
                unshared = true;
            }
        }

        // Shares the result with inner only after all elements are copied. The unshared flag tells
        // shareWith whether anything was dropped.
        result.shareWith(inner, unshared);
        return result;
    }

    /** Get the single entity container from the list, if the list contains just one entity container. */
    @NonNull
    @NotNull
    public EntityContainer single()
    {
        return Any_as_data_EntityContainer.cast(getUntypedList().single());
    }

    /** Create an entity container list from a slice of the entity container list. The range of the slice starts at an index up to the number of entity containers less one. */
    @NonNull
    @NotNull
    public EntityContainerList slice(int startIndex)
    {
        return slice(startIndex, Integer.MAX_VALUE);
    }

    /**
     * Create an entity container list from a slice of the entity container list.
     * The range of the slice starts at an index up to the number of entity containers less one.
     * The range of the slice ends before a second index up to a maximum of the number of entity containers.
     */
    @NonNull
    @NotNull
    public EntityContainerList slice(int startIndex, int endIndex)
    {
        UntypedList inner = getUntypedList();
        // startRange and endRange adjust the requested bounds first, which is how slice(0) with
        // Integer.MAX_VALUE can stand for the whole list.
        int start = inner.startRange(startIndex);
        int end = inner.endRange(endIndex);
        // The capacity matches the slice length exactly. For example, start 1 and end 4 reserve
        // room for 3 containers.
        EntityContainerList result = new EntityContainerList(end - start);
        result.getUntypedList().addRange(inner, start, end);
        return result;
    }

    /** Create a generic list of entity containers. */
    @NonNull
    @NotNull
    public List<EntityContainer> toGeneric()
    {
        return new GenericList<EntityContainer>(this);
    }

    /**
     * This shared instance is built with capacity Integer.MIN_VALUE, the same value
     * EntityContainerMap treats as a request for an empty map.
     */
    public static final @NonNull @NotNull EntityContainerList empty = new EntityContainerList(Integer.MIN_VALUE);

    /**
     * Compares containers by getName, which is their local name. Two containers with equal names
     * compare as 0, whatever their qualified names are.
     */
    static class SortByName extends Comparer
    {
        @Override
        public int compare(@Nullable @org.jetbrains.annotations.Nullable Object leftAny,
                @Nullable @org.jetbrains.annotations.Nullable Object rightAny)
        {
            EntityContainer leftValue = Any_as_data_EntityContainer.cast(leftAny);
            EntityContainer rightValue = Any_as_data_EntityContainer.cast(rightAny);
            String leftKey = leftValue.getName();
            String rightKey = rightValue.getName();
            return StringFunction.compareTo(leftKey, rightKey);
        }

        public static final @NonNull @NotNull SortByName singleton = new SortByName();
    }
}
