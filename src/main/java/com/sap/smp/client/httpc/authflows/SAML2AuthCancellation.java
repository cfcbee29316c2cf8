package com.sap.smp.client.httpc.authflows;

/**
 * Why the SAML2 response filter cancelled a conversation.
 */
public enum SAML2AuthCancellation {
    /** A second challenge came right after a successful sign-in. */
    DOUBLE_CHALLENGE,
    /** No provider gave a configuration for the challenge. */
    NO_CONFIG,
    /** The web sign-in did not succeed. */
    UNSUCCESSFUL_AUTH
}
