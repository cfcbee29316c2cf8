package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * Typed list of parser frames, used as a stack. The stream pushes with add, reads the top with
 * last and pops with removeLast.
 */
class JsonElementStack extends ListBase
implements Iterable<JsonElementFrame>
{
    //-----------------------------------------------------------------------
    // Properties
    //-----------------------------------------------------------------------

    @NonNull public static final JsonElementStack empty =
            new JsonElementStack(Integer.MIN_VALUE);

    //-----------------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------------

    /** Creates an instance. */
    public JsonElementStack() {
        // Starts with room for four frames, one per open array or object.
        this(4);
    }

    public JsonElementStack(int capacity) {
        super(capacity);
    }

    //-----------------------------------------------------------------------
    // Operations
    //-----------------------------------------------------------------------

    public void add(@NonNull JsonElementFrame item)
    {
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull JsonElementStack items)
    {
        getUntypedList().addAll(items.getUntypedList());
    }

    /**
     * Inline version of {@link #add}.
     * @param item The item to add.
     * @return <code>this</code>
     */
    @NonNull public JsonElementStack addThis(@NonNull JsonElementFrame item)
    {
        this.add(item);
        return this;
    }

    @NonNull public JsonElementStack copy()
    {
        // Full-range slice: start 0, limit Integer.MAX_VALUE.
        return this.slice(0);
    }

    @NonNull public JsonElementFrame first()
    {
        return Any_as_json_JsonElementFrame.cast(getUntypedList().first());
    }

    /**
     * Creates an instance optimized for fast access from a given list of items.
     * @param items The list to be used to initialize this instance.
     */
    @NonNull @SuppressWarnings("unchecked") public static JsonElementStack from(
    @NonNull List<JsonElementFrame> items)
    {
        // Create an unshared copy of the list items.
        return share(new GenericList<>(items).toAnyList());
    }

    @NonNull public JsonElementFrame get(int index)
    {
        return Any_as_json_JsonElementFrame.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull JsonElementFrame item)
    {
        // indexOf returns -1 when the item is absent.
        return this.indexOf(item) != -1;
    }

    public int indexOf(@NonNull JsonElementFrame item)
    {
        return this.indexOf(item, 0);
    }

    /** Finds the index of an object matching the target. */
    public int indexOf(@NonNull JsonElementFrame target, int startIndex)
    {
        return getUntypedList().indexOf(target, startIndex);
    }

    /**
     * Inserts the specified elements into this instance at a specified index.
     * @param index The index.
     * @param items The items to insert.
     */
    public void insertAll(int index, @NonNull JsonElementStack items)
    {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    /** Inserts an element into this instance. */
    public void insertAt(int index, @NonNull JsonElementFrame item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    @NonNull public Iterator<JsonElementFrame> iterator()
    {
        // Each call iterates a new list built by toGeneric.
        return this.toGeneric().iterator();
    }

    /** Returns the last element. */
    @NonNull public JsonElementFrame last()
    {
        return Any_as_json_JsonElementFrame.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull JsonElementFrame item)
    {
        // Starts at Integer.MAX_VALUE so the start position does not limit the backward search.
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull JsonElementFrame target, int startIndex)
    {
        return getUntypedList().lastIndexOf(target, startIndex);
    }

    public void set(int index, @NonNull JsonElementFrame item)
    {
        getUntypedList().set(index, item);
    }

    /**
     * Creates an instance from an already-created list (used internally).
     * @param items The list to be used to initialize this instance.
     */
    @NonNull public static JsonElementStack share(@NonNull ListBase items)
    {
        // Copy all frame elements of the untyped list into a new list.

        boolean hasNulls = false;
        // Only elements that are frames are copied into the typed list. Any other value, including
        // null (instanceof is false for it), is skipped and flagged, and the flag is passed to
        // shareWith together with the source.
        final UntypedList sourceValues = items.getUntypedList();
        final int count = sourceValues.length();
        final JsonElementStack array = new JsonElementStack(count);
        for (int index = 0; index < count; ++index)
        {
            final Object value = sourceValues.get(index);
            if (value instanceof JsonElementFrame)
            {
                array.add((JsonElementFrame)value);
            }
            else
            {
                // Do not add a value that is not a frame.
                hasNulls = true;
            }
        }

        // Adopt the original's untyped list to get any unsupported value types.
        array.shareWith(items, hasNulls);
        return array;
    }

    /**
     * Gets the single value in this collection.
     */
    @NonNull public JsonElementFrame single()
    {
        return Any_as_json_JsonElementFrame.cast(getUntypedList().single());
    }

    /**
     * Returns a subset of this list starting at element index startIndex.
     */
    @NonNull public JsonElementStack slice(int startIndex)
    {
        return this.slice(startIndex, Integer.MAX_VALUE);
    }

    /**
     * Returns a subset of this list from startIndex to limitIndex as a list.
     */
    @NonNull public JsonElementStack slice(int startIndex, int limitIndex)
    {
        final UntypedList sourceArray = this.getUntypedList();
        startIndex = sourceArray.startRange(startIndex);
        limitIndex = sourceArray.endRange(limitIndex);
        // The target is sized from the adjusted bounds, not the requested ones.
        final JsonElementStack targetArray =
                new JsonElementStack(limitIndex - startIndex);
        targetArray.getUntypedList().addRange(sourceArray, startIndex,
                limitIndex);
        return targetArray;
    }

    /** Creates a new list from this collection. */
    @NonNull public List<JsonElementFrame> toGeneric()
    {
        return new GenericList<>(this);
    }
}
