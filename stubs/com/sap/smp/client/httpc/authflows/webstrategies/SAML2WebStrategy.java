/*
 * Stand-in for the web sign-in strategies of the mobile SDK's authentication flows (outside code,
 * not in the first commit): a way to run the SAML2 web sign-in.
 */
package com.sap.smp.client.httpc.authflows.webstrategies;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.WebCertificateRequestHandler;

public interface SAML2WebStrategy {

    /**
     * Runs the sign-in that starts at the finish endpoint and ends back at it; calls the callback
     * exactly once, with whether it succeeded.
     */
    void startSaml2Authentication(Context context, String finishEndpoint, String finishEndpointParam,
            WebCertificateRequestHandler certificateRequestHandler, SAML2AuthenticationCompleteCallback callback);
}
