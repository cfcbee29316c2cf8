/*
 * Holds a single nullable object reference that callers read and replace through one getter and
 * setter.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.Nullable;

class CsdlOwner {
    private @Nullable Object reference_;

    public @Nullable Object getReference() { return reference_; }
    public void setReference(@Nullable Object value) { reference_ = value; }
}
