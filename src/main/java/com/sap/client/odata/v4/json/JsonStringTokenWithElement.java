/*
 * A string token that builds its JsonString element once in the constructor and returns that
 * stored element from toElement, rather than creating a new one per call. setElement can replace
 * the element, and getElement reads it through CheckProperty.isDefined.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;

class JsonStringTokenWithElement extends JsonStringToken
{
    @NonNull
    private JsonString element_;

    @NonNull
    public JsonString getElement() { return CheckProperty.isDefined(this, "element", element_); }

    public void setElement(@NonNull JsonString value) { this.element_ = value; }

    @NonNull
    @Override
    JsonElement toElement()
    {
        JsonString value = getElement();
        return value;
    }

    public JsonStringTokenWithElement(@NonNull String stringValue)
    {
        super(stringValue);
        // The element is built from the same text the superclass stores, so getValue and toElement
        // agree until setElement replaces the element.
        JsonString value = JsonString.of(stringValue);
        setElement(value);
    }

}
