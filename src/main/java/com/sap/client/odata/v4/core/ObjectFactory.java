package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

/**
 * Creates new instances of one class, such as the generated proxy classes of entity and complex
 * types.
 */
public abstract class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * Each call returns a new instance.
     */
    @NonNull
    public abstract Object create();
}
