/*
 * Builds its JsonNumber once, in the constructor, and hands back that same element from every
 * toElement call, where the base class builds a new one each time.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;

class JsonNumberTokenWithElement extends JsonNumberToken {

    public JsonNumberTokenWithElement(@NonNull final String value) {
        super(value);

        // Built from the same text passed to super, so the cached element matches getValue.
        this.setElement(JsonNumber.of(value));
    }

    @NonNull
    private JsonNumber element_;

    /**
     * @return the element cache, checked to be defined
     */
    @NonNull
    public JsonNumber getElement() {
        return CheckProperty.isDefined(this, "element", element_);
    }

    public void setElement(@NonNull final JsonNumber element) {
        element_ = element;
    }

    @NonNull
    JsonElement toElement() {
        return getElement();
    }
}
