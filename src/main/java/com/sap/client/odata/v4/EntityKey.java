package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.StringFunction;

import org.jetbrains.annotations.NotNull;

/** An entity key. */
public class EntityKey
{
    /** Get a map of keys for a particular entity. */
    @NonNull
    @NotNull
    public DataValueMap getMap()
    {
        // The map starts empty. Keys are added through with, withProperty or setMap.
        return map_;
    }

    /** Set a map of keys for a particular entity. */
    public void setMap(@NonNull @NotNull DataValueMap map)
    {
        map_ = map;
    }

    /** Create a JSON string representation of this entity key, with key names in sorted order. */
    @Override
    @NonNull
    @NotNull
    public String toString()
    {
        DataValueMap map = getMap();
        StringList keyNames = map.keys();
        // Key names are sorted so the output does not depend on insertion order. Equal key maps
        // therefore give equal strings: {b:2, a:1} is rendered as {"a":1,"b":2}.
        keyNames.sort();
        CharBuffer json = new CharBuffer();
        json.add('{');
        int length = keyNames.length();
        boolean first = true;

        for (int i = 0; i < length; i++)
        {
            String keyName = keyNames.get(i);
            // Every name comes from map.keys(), so each one is present when getRequired is called.
            DataValue keyValue = map.getRequired(keyName);
            // Writes a comma before every pair except the first, so no trailing comma is produced.
            // An empty map gives "{}".
            if (first) { first = false; } else { json.add(','); }
            json.append(StringFunction.toJSON(keyName));
            json.add(':');
            json.append(ConvertDataValue.toJSON(keyValue));
        }

        json.add('}');
        return json.toString();
    }

    /** Add a property value to the key map, and return this entity key. */
    @NonNull
    @NotNull
    public EntityKey with(@NonNull @NotNull String name, @Nullable @org.jetbrains.annotations.Nullable DataValue value)
    {
        // Reuses the same map, so calling with again for a name already present passes the new
        // value to set for that name.
        getMap().set(name, value);
        return this;
    }

    /** Add a property value to the key map, and return this entity key. */
    @NonNull
    @NotNull
    public EntityKey withProperty(@NonNull @NotNull Property property, @Nullable @org.jetbrains.annotations.Nullable DataValue value)
    {
        // The property's name is used as the key, so this matches with(property.getName(), value).
        getMap().set(property.getName(), value);
        return this;
    }

    @NonNull
    @NotNull
    private DataValueMap map_ = new DataValueMap();
}
