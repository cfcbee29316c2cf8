/*
 * A typed list of JsonStringToken layered over the untyped storage that ListBase provides. Each
 * method fetches getUntypedList, and reads cast items back with Any_as_json_JsonStringToken. add
 * passes its value through validate, while insertAt, set and the bulk methods hand values straight
 * to the untyped list. share copies the JsonStringToken items of any ListBase into a new list and
 * records the link with shareWith; from uses it to wrap a java.util List. slice and copy build new
 * lists over an index range.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

class JsonStringTokenList extends ListBase implements Iterable<JsonStringToken>
{
    public JsonStringTokenList(int capacity) { super(capacity); }
    /**
     * A capacity of 4 is only the initial size.
     */
    public JsonStringTokenList() { this(4); }

    /**
     * Of the single-value mutators, only add runs the value through validate; insertAt and set
     * store it directly.
     */
    public void add(@NonNull JsonStringToken value)
    {
        UntypedList untypedList = getUntypedList();
        untypedList.add(validate(value));
    }

    /**
     * Appends every item of the argument in order, without passing the items through validate.
     */
    public void addAll(@NonNull JsonStringTokenList list)
    {
        UntypedList untypedList = getUntypedList();
        UntypedList listNew = list.getUntypedList();
        untypedList.addAll(listNew);
    }

    @NonNull
    public JsonStringTokenList addThis(@NonNull JsonStringToken value) { add(value); return this; }

    /**
     * Slice from index 0 to the end: a new list holding the same token references.
     */
    @NonNull
    public JsonStringTokenList copy() { return slice(0); }

    /**
     * Casts what UntypedList.first returns; behaviour on an empty list is the untyped list's.
     */
    @NonNull
    public JsonStringToken first()
    {
        UntypedList untypedList = getUntypedList();
        Object object = untypedList.first();
        JsonStringToken _value = Any_as_json_JsonStringToken.cast(object);
        return _value;
    }

    /**
     * Wraps the Java list as a GenericList, converts it to a ListBase and shares it. The result is
     * a new typed list holding every JsonStringToken from value.
     */
    @NonNull
    public static JsonStringTokenList from(@NonNull List<JsonStringToken> value)
    {
        GenericList<JsonStringToken> genericList = new GenericList<JsonStringToken>(value);
        ListBase anyList = genericList.toAnyList();
        JsonStringTokenList tokensList = share(anyList);
        return tokensList;
    }

    @NonNull
    public JsonStringToken get(int index)
    {
        UntypedList untypedList = getUntypedList();
        Object object = untypedList.get(index);
        JsonStringToken _value = Any_as_json_JsonStringToken.cast(object);
        return _value;
    }

    /**
     * indexOf returns -1 when the token is absent, so this is true for any match from index 0.
     */
    public boolean includes(@NonNull JsonStringToken value) { return indexOf(value) != -1; }

    public int indexOf(@NonNull JsonStringToken value) { return indexOf(value, 0); }

    public int indexOf(@NonNull JsonStringToken value, int startIndex) { return getUntypedList().indexOf(value, startIndex); }

    public void insertAll(int index, @NonNull JsonStringTokenList list)
    {
        UntypedList untypedList = getUntypedList();
        UntypedList listNew = list.getUntypedList();
        untypedList.insertAll(index, listNew);
    }

    public void insertAt(int index, @NonNull JsonStringToken value)
    {
        UntypedList untypedList = getUntypedList();
        untypedList.insertAt(index, value);
    }

    @NonNull @Override
    public Iterator<JsonStringToken> iterator() { return toGeneric().iterator(); }

    @NonNull
    public JsonStringToken last()
    {
        UntypedList untypedList = getUntypedList();
        Object object = untypedList.last();
        JsonStringToken _value = Any_as_json_JsonStringToken.cast(object);
        return _value;
    }

    /**
     * Passes Integer.MAX_VALUE as the start so the whole list is in range for the backward search.
     */
    public int lastIndexOf(@NonNull JsonStringToken value) { return lastIndexOf(value, Integer.MAX_VALUE); }

    public int lastIndexOf(@NonNull JsonStringToken value, int startIndex) { return getUntypedList().lastIndexOf(value, startIndex); }

    public void set(int index, @NonNull JsonStringToken value)
    {
        UntypedList untypedList = getUntypedList();
        untypedList.set(index, value);
    }

    // Copies the matching items of the parent list; non-matching items mark the share as partial.
    @NonNull
    public static JsonStringTokenList share(@NonNull ListBase parentList)
    {
        UntypedList parentUntypedList = parentList.getUntypedList();
        int length = parentUntypedList.length();
        // The derived list is sized to the parent's length, an upper bound because non-matching
        // items are dropped. Example: a parent holding two tokens and one other object yields a
        // two-item list shared with _partial true.
        JsonStringTokenList derivedList = new JsonStringTokenList(length);
        boolean _partial = false;
        for (int index = 0;  index < length;  index++)
        {
            Object object = parentUntypedList.get(index);
            if (object instanceof JsonStringToken)
            {
                derivedList.add((JsonStringToken) object);
            }
            else
            {
                _partial = true;
            }
        }
        derivedList.shareWith(parentList, _partial);
        return derivedList;
    }

    @NonNull
    public JsonStringToken single()
    {
        UntypedList untypedList = getUntypedList();
        Object object = untypedList.single();
        JsonStringToken _value = Any_as_json_JsonStringToken.cast(object);
        return _value;
    }

    @NonNull
    public JsonStringTokenList slice(int min) { return slice(min, Integer.MAX_VALUE); }

    /**
     * startRange and endRange turn min and max into indexes. max is exclusive, since the new
     * length is maxIndex - minIndex, and slice(min) passes Integer.MAX_VALUE to mean through the
     * end.
     */
    @NonNull
    public JsonStringTokenList slice(int min, int max)
    {
        UntypedList untypedList = getUntypedList();
        int minIndex = untypedList.startRange(min);
        int maxIndex = untypedList.endRange(max);
        int length = maxIndex - minIndex;
        JsonStringTokenList tokensList = new JsonStringTokenList(length);
        UntypedList untypedListNew = tokensList.getUntypedList();
        untypedListNew.addRange(untypedList, minIndex, maxIndex);
        return tokensList;
    }

    /**
     * Wraps this list as a java.util List, and iterator iterates over that wrapper.
     */
    @NonNull
    public List<JsonStringToken> toGeneric() { return new GenericList<JsonStringToken>(this); }

    @NonNull
    public static final JsonStringTokenList empty = new JsonStringTokenList(Integer.MIN_VALUE);

}
