package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.PropertyMap;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.EmptyMapFromString;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UnexpectedException;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;
import java.util.List;

/**
 * JSON object.
 */
public class JsonObject extends JsonElement
{
    /**
     * Empty JSON object.
     */
    @NonNull
    public final static JsonObject empty = new JsonObject(Integer.MIN_VALUE);

    /**
     * Initializes a new instance of the JsonObject class.
     */
    public JsonObject()
    {
        // 16 is the initial capacity of the backing map.
        this(16);
    }

    /**
     * Removes all keys from the JSON object.
     */
    public void clear()
    {
        MapFromString map = get_untyped();
        map.clear();
    }

    /**
     * Removes a key from the JSON object.
     * @param key - The key to remove.
     * @return true if the key was present.
     */
    public boolean delete(@NonNull String key)
    {
        MapFromString map = get_untyped();
        return map.deleteWithString(key);
    }

    @Override
    public int getType()
    {
        return 5;
    }

    /**
     * Gets the entries (key value pairs) in the map.
     * This method returns the entries in internal, arbitrary order.
     */
    @NonNull
    public EntryList entries()
    {
        MapFromString map = get_untyped();
        // The list is sized to the map so it does not need to grow while filling.
        EntryList entries = new EntryList(map.size());
        MapIteratorFromString iter = map.iteratorFromString();
        while (iter.next()) {
            String key = iter.getKey();
            // Each entry is a new Entry object holding the same element reference as the map.
            // Replacing an entry's value leaves the map unchanged, but changing the element itself
            // is seen through the map.
            entries.add(newEntry(Any_asNullable_json_JsonElement.cast(iter.getValue()), key));
        }
        return entries;
    }

    /**
     * Casts a JSON element to a JSON object.
     * @param value - The element to cast.
     */
    @NonNull
    public static JsonObject fromElement(@Nullable JsonElement value)
    {
        // A null argument is not an instance of JsonObject, so it throws like any other wrong
        // type.
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        throw JsonException.withCause(CastException.cannotCast(value, "com.sap.client.odata.v4.json.JsonObject"));
    }

    /**
     * Gets an element at the specified key.
     * @param key - The name of the key to get.
     */
    @Nullable
    public JsonElement get(@NonNull String key)
    {
        MapFromString map = get_untyped();
        Object value = map.getWithString(key);
        // A null result means either that the key is absent or that it holds a null value. Callers
        // that must tell these apart use has().
        return value != null ? Any_asNullable_json_JsonElement.cast(value) : null;
    }

    /**
     * Gets an array value of a key in the JSON object.
     * @param name - The key of the value to retrieve.
     */
    @NonNull
    public JsonArray getArray(@NonNull String name)
    {
        JsonElement element = get(name);
        // A key stored with a null value is reported as missing here too, because get returns null
        // for both.
        if (element == null) {
            throw JsonException.withMessage(CharBuffer.join3("Missing required field \"", name, "\" of type array."));
        }
        // A present value of another JSON type throws a JsonException wrapping the cast failure,
        // not the missing-field message.
        if (!(element instanceof JsonArray)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonArray"));
        }
        return (JsonArray) element;
    }

    /**
     * Gets a boolean value of a key in the JSON object.
     * @param name - The key of the value to retrieve.
     */
    public boolean getBoolean(@NonNull String name)
    {
        JsonElement element = get(name);
        if (element == null) {
            throw JsonException.withMessage(CharBuffer.join3("Missing required field \"", name, "\" of type boolean."));
        }
        if (!(element instanceof JsonBoolean)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonBoolean"));
        }
        return ((JsonBoolean) element).getValue();
    }

    /**
     * Custom comparer for sorting the fields.
     */
    @Nullable
    public FieldOrdering getCustomOrdering()
    {
        // When this is null, sortedEntries does not use a custom ordering.
        return customOrdering_;
    }

    /**
     * Gets an array value of a key in the JSON object.
     * @param name - The key of the value to retrieve.
     */
    @Nullable
    public JsonArray getNullableArray(@NonNull String name)
    {
        JsonElement element = get(name);
        // A missing key and a stored null both give null. Only a value of another type throws.
        if (element == null) {
            return null;
        }
        if (!(element instanceof JsonArray)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonArray"));
        }
        return (JsonArray) element;
    }

    /**
     * Gets a boolean value of a key in the JSON object.
     * @param name - The key of the value to retrieve.
     */
    @Nullable
    public Boolean getNullableBoolean(@NonNull String name)
    {
        JsonElement element = get(name);
        if (element == null) {
            return null;
        }
        if (!(element instanceof JsonBoolean)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonBoolean"));
        }
        return ((JsonBoolean) element).getValue();
    }

    /**
     * Gets an object value of a key in the JSON object.
     * @param name - The key of the value to retrieve.
     */
    @Nullable
    public JsonObject getNullableObject(@NonNull String name)
    {
        JsonElement element = get(name);
        if (element == null) {
            return null;
        }
        if (!(element instanceof JsonObject)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonObject"));
        }
        return (JsonObject) element;
    }

    /**
     * Gets a string value of a key in the JSON object.
     * @param name - The key of the value to retrieve.
     */
    @Nullable
    public String getNullableString(@NonNull String name)
    {
        JsonElement element = get(name);
        if (element == null) {
            return null;
        }
        if (!(element instanceof JsonString)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonString"));
        }
        return ((JsonString) element).getValue();
    }

    /**
     * Gets an object value of a key in the JSON object.
     * @param name - The key of the value to retrieve.
     */
    @NonNull
    public JsonObject getObject(@NonNull String name)
    {
        JsonElement element = get(name);
        if (element == null) {
            throw JsonException.withMessage(CharBuffer.join3("Missing required field \"", name, "\" of type object."));
        }
        if (!(element instanceof JsonObject)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonObject"));
        }
        return (JsonObject) element;
    }

    /**
     * Entries that maybe sorted.
     */
    @NonNull
    public EntryList getOptimizedEntries()
    {
        // This defaults to the shared EntryList.empty and changes only through
        // setOptimizedEntries. Editing the map does not update it.
        return optimizedEntries_;
    }

    /**
     * Gets an element or null from object using required key.
     * @param key - String key.
     */
    @Nullable
    public JsonElement getRequired(@NonNull String key)
    {
        MapFromString map = get_untyped();
        return Any_asNullable_json_JsonElement.cast(map.getRequiredWithString(key));
    }

    /**
     * Gets value of a field.
     * @param name - The key name of the required field.
     */
    @Nullable
    public JsonElement getRequiredField(@NonNull String name)
    {
        JsonElement result = get(name);
        if (result == null) {
            // get returns null both for a missing key and for a key stored with a null value.
            // Checking has() lets an explicit null through and throws only when the key is absent.
            if (!has(name)) {
                throw JsonException.withMessage(CharBuffer.join3("Missing required field \"", name, "\"."));
            }
        }
        return result;
    }

    /**
     * Gets a string value of a key in the JSON object.
     * @param name - The key of the value to retrieve.
     */
    @NonNull
    public String getString(@NonNull String name)
    {
        JsonElement element = get(name);
        if (element == null) {
            throw JsonException.withMessage(CharBuffer.join3("Missing required field \"", name, "\" of type string."));
        }
        if (!(element instanceof JsonString)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonString"));
        }
        return ((JsonString) element).getValue();
    }

    /**
     * Gets the equivalent untyped map.
     */
    @NonNull
    public UntypedMap getUntypedMap()
    {
        return get_untyped();
    }

    /**
     * Checks if a key exists in the JSON object.
     * @param key - The key to check.
     */
    public boolean has(@NonNull String key)
    {
        MapFromString map = get_untyped();
        return map.hasWithString(key);
    }

    /**
     * Gets the keys in the map.
     * This method returns the keys in internal, arbitrary order.
     */
    @NonNull
    public StringList keys()
    {
        MapFromString map = get_untyped();
        StringList result = new StringList(map.size());
        map.copyKeysTo(result.getUntypedList());
        return result;
    }

    /**
     * Adds or updates a key in the JSON object.
     * The order of the keys does not change.
     * @param key - The key to add or update.
     * @param value - The value to set this property to.
     */
    public void set(@NonNull String key, @Nullable JsonElement value)
    {
        MapFromString map = get_untyped();
        // A null value still stores the key, so has() then returns true while get returns null.
        map.setWithString(key, value);
    }

    /**
     * Adds or updates a key from an array in the JSON object.
     * The order of the keys does not change.
     * @param name - The key to add or update.
     * @param value - The array to set this property to.
     */
    public void setArray(@NonNull String name, @NonNull JsonArray value)
    {
        set(name, value);
    }

    /**
     * Adds or updates a key from a boolean in the JSON object.
     * The order of the keys does not change.
     * @param name - The key to add or update.
     * @param value - The boolean to set this property to.
     */
    public void setBoolean(@NonNull String name, boolean value)
    {
        set(name, JsonValue.fromBoolean(value));
    }

    /**
     * Custom comparer for sorting the fields.
     */
    public void setCustomOrdering(@Nullable FieldOrdering value)
    {
        customOrdering_ = value;
    }

    /**
     * Adds or updates a key from a number in the JSON object.
     * The order of the keys does not change.
     * @param name - The key to add or update.
     * @param value - The number to set this property to.
     */
    public void setNumber(@NonNull String name, @NonNull String value)
    {
        set(name, JsonNumber.of(value));
    }

    /**
     * Adds or updates a key from an object in the JSON object.
     * The order of the keys does not change.
     * @param name - The key to add or update.
     * @param value - The object to set this property to.
     */
    public void setObject(@NonNull String name, @NonNull JsonObject value)
    {
        set(name, value);
    }

    /**
     * Entries that maybe sorted.
     */
    public void setOptimizedEntries(@NonNull EntryList value)
    {
        optimizedEntries_ = value;
    }

    /**
     * Adds or updates a key from a string in the JSON object.
     * The order of the keys does not change.
     * @param name - The key to add or update.
     * @param value - The string to set this property to.
     */
    public void setString(@NonNull String name, @NonNull String value)
    {
        set(name, JsonValue.fromString(value));
    }

    /**
     * Adds or updates a key in the JSON object.
     * The order of the keys does not change.
     * @param key - The key to add or update.
     * @param value - The value to set this property to.
     */
    @NonNull
    public JsonObject setThis(@NonNull String key, @Nullable JsonElement value)
    {
        MapFromString map = get_untyped();
        map.setWithString(key, value);
        return this;
    }

    /**
     * Gets the number of keys in the JSON object.
     */
    public int size()
    {
        MapFromString map = get_untyped();
        return map.size();
    }

    /**
     * Gets the entries (key value pairs) of the map sorted by key.
     */
    @NonNull
    public EntryList sortedEntries()
    {
        FieldOrdering order = getCustomOrdering();
        if (order != null) {
            // Copy values to allow independent sorting.
            EntryList result = this.entries();
            // sortWith reorders only this fresh list, never the map's own iteration order.
            result.sortWith(order);
            return result;
        }
        return Map_sortedEntries_JsonObject.call(this);
    }

    /**
     * Gets the keys of the map sorted by key.
     */
    @NonNull
    public StringList sortedKeys()
    {
        return Map_sortedKeys_JsonObject.call(this);
    }

    /**
     * Gets the values in the map sorted by key.
     */
    @NonNull
    public JsonArray sortedValues()
    {
        return Map_sortedValues_JsonObject.call(this);
    }

    /**
     * Returns a string that represents the current object.
     */
    @Override
    @NonNull
    public String toString()
    {
        // Any RuntimeException raised while writing is rethrown as UnexpectedException, so
        // toString fails with a single exception type.
        try {
            JsonOutputStream b = JsonOutputStream.withBuffer();
            b.writeElement(this);
            return b.toString();
        } catch (RuntimeException ime) {
            throw UnexpectedException.withCause(ime);
        }
    }

    /**
     * Gets the values in the map.
     * This method returns the values in internal, arbitrary order, which
     * may differ from the order of keys returned by {@link JsonObject#keys keys}.
     */
    @NonNull
    public JsonArray values()
    {
        MapFromString map = get_untyped();
        JsonArray values = new JsonArray(map.size());
        map.copyValuesTo(values.getUntypedList());
        return values;
    }

    /**
     * Sets the field ordering for the given OData version.
     * @param version - The OData version.
     */
    @NonNull
    public JsonObject withVersion(int version)
    {
        FieldOrdering ordering;
        // Versions are compared as integers. Values of 401 and above select the 4.01 ordering and
        // exactly 400 selects the 4.0 ordering. Every smaller value, including zero and negatives,
        // selects the V3 ordering.
        if (version >= 401) {
            ordering = new FieldOrdering_ODataV4_01();
        } else if (version == 400) {
            ordering = new FieldOrdering_ODataV4();
        } else {
            ordering = new FieldOrdering_ODataV3();
        }
        // This replaces any ordering set earlier. The new ordering has no property map, so
        // navigation properties are not recognized until setPropertyMap is called on it.
        setCustomOrdering(ordering);
        return this;
    }

    /**
     * Custom comparer for sorting the fields.
     */
    @Nullable
    private FieldOrdering customOrdering_;

    /**
     * Entries that maybe sorted.
     */
    @NonNull
    private EntryList optimizedEntries_ = EntryList.empty;

    /**
     * Initializes a new instance of the JsonObject class.
     * Integer.MIN_VALUE creates an object backed by an empty map.
     */
    public JsonObject(int count)
    {
        // Integer.MIN_VALUE is the sentinel used by the shared empty instance. Any other count is
        // passed on as the initial capacity of a new map.
        if (count == Integer.MIN_VALUE) {
            set_untyped(Any_as_core_MapFromString.cast(new EmptyMapFromString()));
        } else {
            set_untyped(new MapFromString(count));
        }
    }

    /**
     * Creates an entry.
     */
    @NonNull
    private static Entry newEntry(@Nullable JsonElement value, @NonNull String key)
    {
        Entry entry = new Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }

    @NonNull
    private MapFromString get_untyped()
    {
        return CheckProperty.isDefined(this, "_untyped", _untyped_);
    }

    private void set_untyped(@NonNull MapFromString value)
    {
        _untyped_ = value;
    }

    // Map with string keys and JsonElement values.
    @NonNull
    private MapFromString _untyped_;

    /**
     * Comparer for Entries to be used with JSON object key ordering.
     */
    public abstract static class FieldOrdering extends Comparer
    {
        @Nullable
        public PropertyMap getPropertyMap()
        {
            // While this is null, the orderings cannot detect navigation properties and sort them
            // with the regular properties.
            return propertyMap_;
        }

        public void setPropertyMap(@Nullable PropertyMap value)
        {
            propertyMap_ = value;
        }

        // Property map.
        @Nullable
        private PropertyMap propertyMap_;
    }

    /**
     * Comparer for Json objects for sorting.
     * Sorts by field weight first, then by key.
     */
    static class FieldOrdering_ODataV3 extends FieldOrdering
    {
        /**
         * Compares two entries by key.
         * @param a - First object to compare.
         * @param b - Second object to compare.
         * @return 0 if equal, negative if a sorts first, positive if b sorts first.
         */
        @Override
        public int compare(@Nullable Object a, @Nullable Object b)
        {
            String ai = Any_as_json_JsonObject_Entry.cast(a).getKey();
            String bi = Any_as_json_JsonObject_Entry.cast(b).getKey();
            int aIndex = order(ai);
            int bIndex = order(bi);
            if (aIndex == bIndex) {
                // Keys of equal weight are ordered by string comparison.
                return StringFunction.compareTo(ai, bi);
            }
            // Weights are 1, 3 or 4, so the difference cannot overflow.
            return aIndex - bIndex;
        }

        /**
         * Weight of a v3 field: "__" fields first, then regular properties,
         * then navigation properties and "__next".
         */
        private int order(@NonNull String ai)
        {
            // Every "__" key except "__next" gets weight 1 and sorts before all other keys.
            // "__next" gets weight 4 and sorts together with the navigation properties at the end.
            if (StringFunction.startsWith(ai, "__")) { // All "__" are considered annotations.
                return !StringOperator.equal(ai, "__next") ? 1 : 4;
            }
            // Check for navigation property.
            PropertyMap properties = getPropertyMap();
            // Without a property map no key is seen as a navigation property, so every key not
            // starting with "__" gets weight 3.
            if (properties != null) {
                Property property = properties.get(ai);
                if (property != null) {
                    if (property.isNavigation()) {
                        return 4;
                    }
                }
            }
            return 3;
        }
    }

    /**
     * Comparer for Json objects for sorting.
     */
    static class FieldOrdering_ODataV4 extends FieldOrdering
    {
        /**
         * Compares two entries by key.
         * @param a - First object to compare.
         * @param b - Second object to compare.
         * @return 0 if equal, negative if a sorts first, positive if b sorts first.
         */
        @Override
        public int compare(@Nullable Object a, @Nullable Object b)
        {
            String ai = Any_as_json_JsonObject_Entry.cast(a).getKey();
            String bi = Any_as_json_JsonObject_Entry.cast(b).getKey();
            // Get weight of fields.
            int aIndex = order(ai);
            int bIndex = order(bi);
            // Both regular properties or both navigation properties.
            if ((aIndex == 4 && bIndex == 4) || (aIndex == 5 && bIndex == 5)) {
                // Additional checks must be done for "Foo@odata.bind".
                int aLength = ai.length();
                int bLength = bi.length();
                if (aLength < bLength && StringFunction.startsWith(bi, "@", aLength) && StringFunction.startsWith(bi, ai)) {
                    return 1; // Annotation of a property sorts before the property.
                }
                // This is the mirror case, where a is the annotation. It returns -1 so a sorts
                // first.
                if (aLength > bLength && StringFunction.startsWith(ai, "@", bLength) && StringFunction.startsWith(ai, bi)) {
                    return -1; // Annotation of a property sorts before the property.
                }
            }
            if (aIndex != bIndex) {
                // Weights lie between 1 and 7, so the subtraction cannot overflow and its sign
                // gives the order.
                return aIndex - bIndex;
            }
            // Keys with equal weight and no annotation relation fall back to string order.
            return StringFunction.compareTo(ai, bi);
        }

        /**
         * Weight of a v4 field: context, type, other annotations, properties,
         * navigation properties, delta link, next link.
         */
        private int order(@NonNull String ai)
        {
            int aiLength = ai.length();
            // Keys that start with "@" and are longer than one character are annotations of the
            // object itself. They get weight 1, 2, 3, 6 or 7. A bare "@" falls through to the
            // property checks below. The full order is context (1), type (2), other annotations
            // (3), properties (4), navigation properties (5), delta link (6) and next link (7).
            if (aiLength > 1 && ai.charAt(0) == '@') { // All "@xxxx" fields are considered annotations.
                // Index 7 is the first character after the seven-character prefix "@odata.", so
                // testing it together with the exact length rules out most keys before the full
                // string comparison. A length of at least 8 keeps charAt(7) in range.
                if (aiLength >= 8) {
                    char ai7 = ai.charAt(7);
                    // "@odata.context" has 14 characters. Each test below pairs a key's exact
                    // length with its eighth character, for example 11 and 't' for "@odata.type".
                    if (aiLength == 14 && ai7 == 'c' && StringOperator.equal(ai, "@odata.context")) {
                        return 1;
                    }
                    if (aiLength == 11 && ai7 == 't' && StringOperator.equal(ai, "@odata.type")) {
                        return 2;
                    }
                    if (aiLength == 16 && ai7 == 'd' && StringOperator.equal(ai, "@odata.deltaLink")) {
                        return 6;
                    }
                    if (aiLength == 15 && ai7 == 'n' && StringOperator.equal(ai, "@odata.nextLink")) {
                        return 7;
                    }
                }
                return 3;
            }
            // Check for navigation property.
            PropertyMap properties = getPropertyMap();
            if (properties != null) {
                int atPosition = StringFunction.indexOfChar(ai, '@', 1); // Search for "@" after the first character.
                Property property;
                if (atPosition == -1) {
                    property = properties.get(ai);
                } else {
                    property = properties.get(StringFunction.slice(ai, 0, atPosition));
                }
                if (property != null) {
                    if (property.isNavigation()) {
                        return 5;
                    }
                }
            }
            return 4; // Not navigation property or annotation.
        }
    }

    static class FieldOrdering_ODataV4_01 extends FieldOrdering
    {
        /**
         * Compares two entries by key.
         * @param a - First object to compare.
         * @param b - Second object to compare.
         * @return 0 if equal, negative if a sorts first, positive if b sorts first.
         */
        @Override
        public int compare(@Nullable Object a, @Nullable Object b)
        {
            String ai = Any_as_json_JsonObject_Entry.cast(a).getKey();
            String bi = Any_as_json_JsonObject_Entry.cast(b).getKey();
            // Get weight of fields.
            int aIndex = order(ai);
            int bIndex = order(bi);
            // Both regular properties or both navigation properties.
            if ((aIndex == 4 && bIndex == 4) || (aIndex == 5 && bIndex == 5)) {
                // Additional checks must be done for "Foo@bind".
                int aLength = ai.length();
                int bLength = bi.length();
                // Example: "Orders" compared with "Orders@bind" returns 1, which places the
                // annotation before the property it annotates.
                if (aLength < bLength && StringFunction.startsWith(bi, "@", aLength) && StringFunction.startsWith(bi, ai)) {
                    return 1; // Annotation of a property sorts before the property.
                }
                if (aLength > bLength && StringFunction.startsWith(ai, "@", bLength) && StringFunction.startsWith(ai, bi)) {
                    return -1; // Annotation of a property sorts before the property.
                }
            }
            if (aIndex != bIndex) {
                return aIndex - bIndex;
            }
            return StringFunction.compareTo(ai, bi);
        }

        /**
         * Weight of a v4.01 field: context, type, other annotations, properties,
         * navigation properties, delta link, next link.
         */
        private int order(@NonNull String ai)
        {
            int aiLength = ai.length();
            // Weights: context 1, type 2, other annotations 3, properties 4, navigation properties
            // 5, delta link 6, next link 7.
            if (aiLength > 1 && ai.charAt(0) == '@') { // All "@xxxx" fields are considered annotations.
                if (aiLength >= 2) {
                    // Index 1 is the first character after "@" and is in range because the length
                    // is above 1. Each test pairs it with an exact length: 8 for "@context", 5 for
                    // "@type", 10 for "@deltaLink" and 9 for "@nextLink".
                    char ai1 = ai.charAt(1);
                    if (aiLength == 8 && ai1 == 'c' && StringOperator.equal(ai, "@context")) {
                        return 1;
                    }
                    if (aiLength == 5 && ai1 == 't' && StringOperator.equal(ai, "@type")) {
                        return 2;
                    }
                    if (aiLength == 10 && ai1 == 'd' && StringOperator.equal(ai, "@deltaLink")) {
                        return 6;
                    }
                    if (aiLength == 9 && ai1 == 'n' && StringOperator.equal(ai, "@nextLink")) {
                        return 7;
                    }
                }
                return 3;
            }
            // Check for navigation property.
            PropertyMap properties = getPropertyMap();
            if (properties != null) {
                // For "Orders@bind" the lookup uses "Orders", so an annotation of a navigation
                // property shares its weight 5.
                int atPosition = StringFunction.indexOfChar(ai, '@', 1); // Search for "@" after the first character.
                Property property;
                if (atPosition == -1) {
                    property = properties.get(ai);
                } else {
                    property = properties.get(StringFunction.slice(ai, 0, atPosition));
                }
                if (property != null) {
                    if (property.isNavigation()) {
                        return 5;
                    }
                }
            }
            return 4; // Not navigation property or annotation.
        }
    }

    /**
     * Entry is item in entry list.
     */
    public static class Entry
    {
        public Entry()
        {}

        @NonNull
        public String getKey()
        {
            // The key is "" until setKey is called.
            return key_;
        }

        @Nullable
        public JsonElement getValue()
        {
            return value_;
        }

        public void setKey(@NonNull String value)
        {
            key_ = value;
        }

        public void setValue(@Nullable JsonElement value)
        {
            value_ = value;
        }

        @NonNull
        private String key_ = "";

        @Nullable
        private JsonElement value_;
    }

    /**
     * List of entries.
     */
    public static class EntryList extends ListBase implements Iterable<Entry>
    {
        /**
         * Initializes a new instance of the EntryList class.
         */
        public EntryList()
        {
            this(4);
        }

        /**
         * Appends an entry into the list.
         * @param item - The entry to append to this list.
         */
        public void add(@NonNull Entry item)
        {
            // add is the only method in this list that passes an item through validate before
            // storing it.
            getUntypedList().add(validate(item));
        }

        /**
         * Adds all entries of an entry list into this list.
         * @param value - The entry list with entries to append.
         */
        public void addAll(@NonNull EntryList value)
        {
            getUntypedList().addAll(value.getUntypedList());
        }

        /**
         * Appends an entry into the list.
         * @param item - The entry to append to this list.
         */
        @NonNull
        public EntryList addThis(@NonNull Entry item)
        {
            add(item);
            return this;
        }

        /**
         * Creates a new list with elements copied from this instance.
         */
        @NonNull
        public EntryList copy()
        {
            return slice(0);
        }

        /**
         * Initializes a new instance of the EntryList class with the given capacity.
         */
        public EntryList(int initialCapacity)
        {
            super(initialCapacity);
        }

        /**
         * Gets the first item in the list.
         */
        @NonNull
        public Entry first()
        {
            return Any_as_json_JsonObject_Entry.cast(getUntypedList().first());
        }

        /**
         * Creates a new instance from a generic list.
         * @param value - The generic list to initialize with.
         */
        @NonNull
        public static EntryList from(@NonNull List<Entry> value)
        {
            return EntryList.share(new GenericList<>(value).toAnyList());
        }

        /**
         * Gets an entry at the specified index.
         * @param index - An index to get the entry from.
         */
        @NonNull
        public Entry get(int index)
        {
            return Any_as_json_JsonObject_Entry.cast(getUntypedList().get(index));
        }

        /**
         * Checks whether the entry appears in the list.
         * @param item - An entry to check if it belongs to the list.
         */
        public boolean includes(@NonNull Entry item)
        {
            return indexOf(item) != -1;
        }

        /**
         * Gets the index of the first occurrence of the entry in the list.
         * @param item - An entry to get index of.
         */
        public int indexOf(@NonNull Entry item)
        {
            return indexOf(item, 0);
        }

        /**
         * Gets the index of the first occurrence of the entry in the list.
         * @param item - An entry to get index of.
         * @param start - A start index to begin the search.
         */
        public int indexOf(@NonNull Entry item, int start)
        {
            return getUntypedList().indexOf(item, start);
        }

        /**
         * Inserts all entries of an entry list at a given position.
         * @param index - An index to insert the values from list at.
         * @param value - The entry list with entries to insert.
         */
        public void insertAll(int index, @NonNull EntryList value)
        {
            getUntypedList().insertAll(index, value.getUntypedList());
        }

        /**
         * Inserts an entry into the list at the specified position.
         * @param index - An index to insert the value at.
         * @param item - An entry to insert.
         */
        public void insertAt(int index, @NonNull Entry item)
        {
            getUntypedList().insertAt(index, item);
        }

        @Override
        @NonNull
        public Iterator<Entry> iterator()
        {
            // Each call builds a new GenericList view over this list and iterates that.
            return toGeneric().iterator();
        }

        /**
         * Gets the last item in the list.
         */
        @NonNull
        public Entry last()
        {
            return Any_as_json_JsonObject_Entry.cast(getUntypedList().last());
        }

        /**
         * Gets a zero-based position of last occurrence of an entry.
         * @param item - An entry to find.
         */
        public int lastIndexOf(@NonNull Entry item)
        {
            // Integer.MAX_VALUE as the start makes the search cover the whole list from its end.
            return lastIndexOf(item, Integer.MAX_VALUE);
        }

        /**
         * Gets a zero-based position of last occurrence of an entry before start position.
         * @param item - An entry to find.
         * @param start - A position to stop search and return result.
         */
        public int lastIndexOf(@NonNull Entry item, int start)
        {
            return getUntypedList().lastIndexOf(item, start);
        }

        /**
         * Sets the entry at the specified index.
         * @param index - An index to store the value at.
         * @param item - An entry to store.
         */
        public void set(int index, @NonNull Entry item)
        {
            getUntypedList().set(index, item);
        }

        /**
         * Creates an entry list sharing the items of another list.
         */
        @NonNull
        public static EntryList share(@NonNull ListBase value)
        {
            UntypedList untypedList = value.getUntypedList();
            int count = untypedList.length();
            EntryList shared = new EntryList(count);
            boolean hasInvalidItems = false;
            Object item;
            for (int i = 0; i < count; i++) {
                item = untypedList.get(i);
                // Items that are not Entry objects are left out, so the new list can be shorter
                // than the source. hasInvalidItems passes that fact on to shareWith.
                if (item instanceof Entry) {
                    shared.add((Entry) item);
                } else {
                    hasInvalidItems = true;
                }
            }
            shared.shareWith(value, hasInvalidItems);
            return shared;
        }

        /**
         * Gets the only item in the list.
         */
        @NonNull
        public Entry single()
        {
            return Any_as_json_JsonObject_Entry.cast(getUntypedList().single());
        }

        /**
         * Creates a new list with a sublist of elements from this instance.
         * @param start - An index to start from.
         */
        @NonNull
        public EntryList slice(int start)
        {
            // Integer.MAX_VALUE as the end makes the slice run to the end of the list. copy relies
            // on this through slice(0).
            return slice(start, Integer.MAX_VALUE);
        }

        /**
         * Creates a new list with a sublist of elements from this instance.
         * @param start - An index to start from.
         * @param end - An index to end before, exclusive.
         */
        @NonNull
        public EntryList slice(int start, int end)
        {
            UntypedList source = getUntypedList();
            int firstIndex = source.startRange(start);
            int endIndex = source.endRange(end);
            EntryList result = new EntryList(endIndex - firstIndex);
            result.getUntypedList().addRange(source, firstIndex, endIndex);
            return result;
        }

        @NonNull
        public List<Entry> toGeneric()
        {
            return new GenericList<>(this);
        }

        /**
         * Empty entry list.
         */
        @NonNull
        public final static EntryList empty = new EntryList(Integer.MIN_VALUE);
    }

}
