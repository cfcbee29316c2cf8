/*
 * Stand-in for the web sign-in strategies of the mobile SDK's authentication flows (outside code,
 * not in the first commit): told once when a SAML2 web sign-in has ended.
 */
package com.sap.smp.client.httpc.authflows.webstrategies;

public interface SAML2AuthenticationCompleteCallback {

    void onComplete(boolean success);
}
