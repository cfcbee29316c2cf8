/*
 * Holds a JSON array as a growable list of nullable JsonElement values, kept in an UntypedList
 * that every operation reaches through get_untyped, so an unset list is caught by CheckProperty.
 * Typed getters fetch an element by index and cast it, throwing a JsonException that wraps a
 * CastException when the element is null or of another class. Copies are made by slice into a new
 * array with its own list, and toString writes the array as JSON text through a JsonOutputStream.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptyList;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.UnexpectedException;
import com.sap.client.odata.v4.core.UntypedList;

public class JsonArray extends JsonElement
{
    /**
     * Backing storage, set only by the constructors through set_untyped.
     */
    @NonNull
    private UntypedList _untyped_;

    public JsonArray()
    {
        // Starts with room for 4 elements.
        this(4);
    }

    public JsonArray(int initLength)
    {
        // Integer.MIN_VALUE is a sentinel, not a capacity: it selects an EmptyList, which the
        // shared empty instance below relies on; any other value becomes the UntypedList's initial
        // length.
        if (initLength == Integer.MIN_VALUE)
        {
            this.set_untyped(new EmptyList());
        }
        else
        {
            this.set_untyped(new UntypedList(initLength));
        }
    }

    public void add(@Nullable JsonElement item)
    {
        this.getUntypedList().add(item);
    }

    public void addAll(@NonNull JsonArray items)
    {
        this.getUntypedList().addAll(items.getUntypedList());
    }

    /**
     * Same as add but returns this so calls chain, e.g. new JsonArray().addThis(a).addThis(b).
     */
    @NonNull
    public JsonArray addThis(@Nullable JsonElement item)
    {
        this.add(item);
        return this;
    }

    public void clear()
    {
        this.get_untyped().clear();
    }

    @NonNull
    public JsonArray copy()
    {
        // Slices from index 0 to the end, giving a new array with its own list, so later adds or
        // removes on one array do not change the other's length.
        return this.slice(0);
    }

    @Nullable
    public JsonElement first()
    {
        return Any_asNullable_json_JsonElement.cast(this.getUntypedList().first());
    }

    @NonNull
    public static JsonArray fromElement(@Nullable JsonElement element)
    {
        // A null element also fails instanceof, so null is rejected with the same cast error.
        if (!(element instanceof JsonArray))
        {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonArray"));
        }
        return (JsonArray) element;
    }

    @Nullable
    public JsonElement get(int at)
    {
        return Any_asNullable_json_JsonElement.cast(this.getUntypedList().get(at));
    }

    @NonNull
    public JsonArray getArray(int at)
    {
        // getArray, getObject and getString share this shape: fetch by index, then throw a
        // JsonException if the element is null or not of the wanted class.
        JsonElement element = this.get(at);
        if (!(element instanceof JsonArray))
        {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonArray"));
        }
        return (JsonArray) element;
    }

    @NonNull
    public JsonObject getObject(int at)
    {
        JsonElement element = this.get(at);
        if (!(element instanceof JsonObject))
        {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonObject"));
        }
        return (JsonObject) element;
    }

    @NonNull
    public String getString(int at)
    {
        JsonElement element = this.get(at);
        if (!(element instanceof JsonString))
        {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonString"));
        }
        return ((JsonString) element).getValue();
    }

    @NonNull
    public UntypedList getUntypedList()
    {
        return this.get_untyped();
    }

    @NonNull
    private UntypedList get_untyped()
    {
        return CheckProperty.isDefined(this, "_untyped", this._untyped_);
    }

    public boolean includes(@Nullable JsonElement item)
    {
        // Goes through indexOf, so matching uses NullableObject.equal rather than reference
        // identity.
        return this.indexOf(item) != -1;
    }

    public int indexOf(@Nullable JsonElement item)
    {
        return this.indexOf(item, 0);
    }

    public int indexOf(@Nullable JsonElement item, int from)
    {
        int itemIndex = from;
        int length = this.length();
        // Linear scan upward from from; if from is at or past the end the loop never runs and -1
        // is returned.
        while (itemIndex < length)
        {
            if (NullableObject.equal(this.get(itemIndex), item))
            {
                return itemIndex;
            }
            itemIndex = itemIndex + 1;
        }
        return -1;
    }

    public void insertAll(int index, @NonNull JsonArray items)
    {
        this.getUntypedList().insertAll(index, items.getUntypedList());
    }

    public void insertAt(int index, @Nullable JsonElement item)
    {
        this.getUntypedList().insertAt(index, item);
    }

    public boolean isEmpty()
    {
        return this.get_untyped().length() == 0;
    }

    @Nullable
    public JsonElement last()
    {
        return Any_asNullable_json_JsonElement.cast(this.getUntypedList().last());
    }

    public int lastIndexOf(@Nullable Object item)
    {
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@Nullable Object item, int from)
    {
        // from is an exclusive upper bound clamped to the length: with 5 elements and from =
        // Integer.MAX_VALUE the scan starts at index 4; with from = 3 it starts at index 2.
        int itemIndex = IntMath.min(from, this.length()) - 1;
        while (itemIndex >= 0)
        {
            // Matches only the identical instance, via ==, unlike indexOf.
            if (this.get(itemIndex) == item)
            {
                return itemIndex;
            }
            itemIndex = itemIndex + (-1);
        }
        return -1;
    }

    public int length()
    {
        return this.get_untyped().length();
    }

    public void removeAt(int at)
    {
        this.get_untyped().removeAt(at);
    }

    public void removeRange(int from, int to)
    {
        this.get_untyped().removeRange(from, to);
    }

    public void reverse()
    {
        this.getUntypedList().reverse();
    }

    public void set(int at, @Nullable JsonElement item)
    {
        this.getUntypedList().set(at, item);
    }

    private void set_untyped(@NonNull UntypedList _untyped_)
    {
        this._untyped_ = _untyped_;
    }

    @Nullable
    public JsonElement single()
    {
        return Any_asNullable_json_JsonElement.cast(this.getUntypedList().single());
    }

    @NonNull
    public JsonArray slice(int from)
    {
        return this.slice(from, Integer.MAX_VALUE);
    }

    @NonNull
    public JsonArray slice(int from, int to)
    {
        UntypedList untypedList = this.getUntypedList();
        // The bounds actually copied are those returned by startRange and endRange, not the raw
        // arguments; slice(from) passes Integer.MAX_VALUE as to.
        int startIndex = untypedList.startRange(from);
        int endIndex = untypedList.endRange(to);
        // Sized to exactly the number of elements about to be copied.
        JsonArray result = new JsonArray(endIndex - startIndex);
        result.getUntypedList().addRange(untypedList, startIndex, endIndex);
        return result;
    }

    public void sort()
    {
        this.getUntypedList().sort();
    }

    /**
     * @return JSON source code for this array.
     */
    @Override
    @NonNull
    public String toString()
    {
        try
        {
            JsonOutputStream stream = JsonOutputStream.withBuffer();
            stream.writeElement(this);
            return stream.toString();
        }
        catch (RuntimeException e)
        {
            // Any runtime failure while writing is rethrown wrapped in an UnexpectedException.
            throw UnexpectedException.withCause(e);
        }
    }

    /**
     * Returns the element type.
     * @return the type of element.
     */
    @Override
    public int getType() { return 4; }

    @NonNull
    public static final JsonArray empty = new JsonArray(Integer.MIN_VALUE);
}
