/*
 * Boolean token that also keeps its matching JsonBoolean: the constructor passes the value to the
 * superclass and then stores JsonBoolean.of(value), so toElement returns one of the shared
 * JsonBoolean.TRUE or FALSE instances rather than a new element.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;

class JsonBooleanTokenWithElement extends JsonBooleanToken
{
    @NonNull
    private JsonBoolean element_;

    public JsonBooleanTokenWithElement(boolean newValue)
    {
        super(newValue);
        this.setElement(JsonBoolean.of(newValue));
    }

    @NonNull
    public JsonBoolean getElement()
    {
        return CheckProperty.isDefined(this, "element", this.element_);
    }

    public void setElement(@NonNull JsonBoolean _element)
    {
        this.element_ = _element;
    }

    @NonNull
    @Override
    JsonElement toElement()
    {
        return this.getElement();
    }
}
