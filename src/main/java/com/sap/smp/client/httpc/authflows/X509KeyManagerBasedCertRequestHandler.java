/*
 * Answers a WebView client-certificate request without any UI, using a supplied `X509KeyManager`.
 * It picks an alias by the request's key types and accepted issuers, and proceeds with that
 * alias's chain and key when both exist; otherwise it ignores the request.
 */
package com.sap.smp.client.httpc.authflows;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.ClientCertRequest;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) // ClientCertRequest API introduced in API 21
public final class X509KeyManagerBasedCertRequestHandler implements WebCertificateRequestHandler {
    private final X509KeyManager keyManager;

    public X509KeyManagerBasedCertRequestHandler(final X509KeyManager keyManager) {
        this.keyManager = keyManager;
    }

    @Override
    public void onClientCertificateRequested(final Activity activity, final ClientCertRequest request) {
        final String[] keyTypes = request.getKeyTypes();
        final Principal[] principals = request.getPrincipals();

        // A null socket is passed, so the choice rests only on the key types and principals.
        final String alias = keyManager.chooseClientAlias(keyTypes, principals, null);
        X509Certificate[] certificateChain = null;
        PrivateKey privateKey = null;

        if (alias != null) {
            certificateChain = keyManager.getCertificateChain(alias);
            privateKey = keyManager.getPrivateKey(alias);
        }

        // A missing alias, chain or key all lead to `ignore`, so `proceed` only ever receives a
        // complete pair.
        if (certificateChain != null && privateKey != null) {
            request.proceed(privateKey, certificateChain);
        } else {
            request.ignore();
        }
    }
}
