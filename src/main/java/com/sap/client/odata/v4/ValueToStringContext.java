/*
 * Provides a data context built on a shared empty CSDL document, with version code 400 and bind
 * options 16, that always reports having no metadata.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.csdl.CsdlDocument;

class ValueToStringContext extends DataContext {

    public ValueToStringContext() {
        super(EMPTY_CSDL);
        super.setVersionCode(400);
        super.setBindOptions(16);
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean hasMetadata() {
        return false;
    }

    @NonNull
    private static final CsdlDocument EMPTY_CSDL = new CsdlDocument();

}
