package com.sap.client.odata.v4.json;

import androidx.annotation.Nullable;

/**
 * Internal stack frame entry
 */
class JsonElementFrame
{
    // All fields are nullable.
    @Nullable private JsonArray theArray;
    /**
     * The stream's frame factories set exactly one of these fields and leave the other null;
     * callers test which one is null to tell the frame's kind.
     */
    @Nullable private JsonObject theObject;

    /** @return The array object of this frame, or null */
    @Nullable public JsonArray getTheArray()
    {
        return theArray;
    }

    /** @return The object of this frame, or null. */
    @Nullable public JsonObject getTheObject()
    {
        return theObject;
    }

    public void setTheArray(@Nullable JsonArray theArray)
    {
        this.theArray = theArray;
    }

    public void setTheObject(@Nullable JsonObject theObject)
    {
        this.theObject = theObject;
    }
}
