package com.sap.smp.client.httpc.authflows;

/**
 * The descriptors of the filters the authentication flows add.
 */
public final class FilterDescriptors {

    public static final Object SAML2_RESPF = "SAML2ResponseFilter";
    public static final Object BASIC_REQF = "BasicAuthRequestFilter";
    public static final Object BASIC_RESPF = "BasicAuthResponseFilter";

    private FilterDescriptors() {
    }
}
