package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.events.IReceiveEvent;

/**
 * Supplies the {@link SAML2Config} for a response that may carry a SAML2 challenge; null when it
 * has none for it.
 */
public interface SAML2ConfigProvider {

    SAML2Config onSAML2Challenge(IReceiveEvent event);
}
