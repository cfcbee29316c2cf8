/*
 * Answers a WebView client-certificate request by letting the user pick a key alias from the
 * Android system KeyChain, filtered by the request's key types, issuers, host and port. The chosen
 * alias's certificate chain and private key are then passed to `request.proceed`. A failure to
 * load either one cancels the request, and choosing no alias ignores it.
 */
package com.sap.smp.client.httpc.authflows;

import android.app.Activity;
import android.os.Build;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.webkit.ClientCertRequest;

import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) // ClientCertRequest API introduced in API 21
public final class SystemKeyChainBasedCertRequestHandler implements WebCertificateRequestHandler {
    @Override
    public void onClientCertificateRequested(final Activity activity, final ClientCertRequest request) {
        final ClientLogger logger = Supportability.getInstance().getClientLogger(activity, "com.sap.smp.authflows");
        // The picker reports its choice through the callback, so this method returns before the
        // request is answered; the final null means no alias is preselected.
        KeyChain.choosePrivateKeyAlias(activity, new KeyChainAliasCallback() {
            @Override
            public void alias(@Nullable final String s) {
                if (s != null) {
                    X509Certificate[] certificateChain;
                    try {
                        certificateChain = KeyChain.getCertificateChain(activity, s);
                    } catch (KeyChainException | InterruptedException e) {
                        if (logger != null) {
                            logger.logError("Unable to retrieve certificate chain from system KeyChain", e);
                        }
                        // `cancel` is used on load failures; per the WebView API, the choice is
                        // remembered for the host and port, unlike `ignore`.
                        request.cancel();
                        return;
                    }
                    PrivateKey privateKey;
                    try {
                        privateKey = KeyChain.getPrivateKey(activity, s);
                    } catch (KeyChainException | InterruptedException e) {
                        if (logger != null) {
                            logger.logError("Unable to retrieve private key from system KeyChain", e);
                        }
                        request.cancel();
                        return;
                    }
                    request.proceed(privateKey, certificateChain);
                } else {
                    // A null alias means the user chose no certificate; `ignore` answers the
                    // request without remembering that choice.
                    request.ignore();
                }
            }
        }, request.getKeyTypes(), request.getPrincipals(), request.getHost(), request.getPort(), null);
    }
}
