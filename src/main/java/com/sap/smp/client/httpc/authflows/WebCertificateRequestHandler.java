package com.sap.smp.client.httpc.authflows;

import android.app.Activity;
import android.webkit.ClientCertRequest;

/**
 * Answers the client certificate request of a sign-in page shown in a web view.
 */
public interface WebCertificateRequestHandler {

    void onClientCertificateRequested(Activity activity, ClientCertRequest request);
}
