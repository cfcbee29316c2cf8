package com.sap.smp.client.httpc.authflows;

/**
 * How a SAML2 challenge is answered: the response header that marks a challenge, and the finish
 * endpoint the web sign-in ends at, with the name of its query parameter.
 */
public class SAML2Config {

    public final String header;
    public final String finishEndpoint;
    public final String finishEndpointParam;
    /**
     * Answers client certificate requests of the sign-in page; null when none is expected.
     */
    public WebCertificateRequestHandler certificateRequestHandler;

    public SAML2Config(String header, String finishEndpoint, String finishEndpointParam) {
        this.header = header;
        this.finishEndpoint = finishEndpoint;
        this.finishEndpointParam = finishEndpointParam;
    }
}
