package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

/**
 * Only TRUE and FALSE exist, because the constructor is private and create is called only for
 * them. Instances can therefore be compared by reference.
 */
public class JsonBoolean extends JsonElement
{
    private JsonBoolean()
    { }

    @NonNull
    private static JsonBoolean create(boolean value_)
    {
        JsonBoolean jb = new JsonBoolean();
        jb.value_ = value_;
        return jb;
    }

    /**
     * Returns the actual boolean value of this element.
     * @return the boolean element's value.
     */
    public boolean getValue() { return value_; }
    private boolean value_ = false;

    /**
     * Returns the {@link JsonBoolean#TRUE} or {@link JsonBoolean#FALSE} element for this value.
     * @param value - the value to convert to a boolean element.
     * @return A boolean element with the given value.
     */
    @NonNull
    public static JsonBoolean of(boolean value)
    {
        // Returns one of the two shared instances and never allocates.
        return value ? JsonBoolean.TRUE : JsonBoolean.FALSE;
    }

    /**
     * @return JSON source code for this boolean.
     */
    @Override
    @NonNull
    public String toString()
    {
        return this.getValue() ? "true" : "false";
    }

    /**
     * Returns the element type.
     * @return the type of element.
     */
    @Override
    public int getType() { return 1; }

    /**
     * These are built in declaration order during class initialisation, through create.
     */
    @NonNull
    public static final JsonBoolean FALSE = create(false);

    @NonNull
    public static final JsonBoolean TRUE = create(true);
}
