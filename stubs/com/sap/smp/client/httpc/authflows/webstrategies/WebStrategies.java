/*
 * Stand-in for the web sign-in strategies of the mobile SDK's authentication flows (outside code,
 * not in the first commit). The device shows the sign-in in a web view; this plain stand-in has no
 * UI: it walks the sign-in over HTTP, GET <finishEndpoint>?<finishEndpointParam>=true, following the
 * redirects of the sign-in service with the process's cookie jar (the one the conversations use, so
 * the session the sign-in opens reaches them). The sign-in succeeded when the walk ends with a 2xx
 * answer at the finish endpoint's path.
 */
package com.sap.smp.client.httpc.authflows.webstrategies;

import android.content.Context;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.authflows.WebCertificateRequestHandler;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebStrategies {

    public static final WebStrategies inst = new WebStrategies();

    private WebStrategies() {
    }

    /** @return the strategy for the finish endpoint */
    public SAML2WebStrategy resolve(String finishEndpoint, String finishEndpointParam) {
        return new HttpSignInStrategy();
    }

    private static final class HttpSignInStrategy implements SAML2WebStrategy {
        @Override
        public void startSaml2Authentication(Context context, String finishEndpoint, String finishEndpointParam,
                WebCertificateRequestHandler certificateRequestHandler, SAML2AuthenticationCompleteCallback callback) {
            final URL finish;
            final URL start;
            try {
                finish = new URL(finishEndpoint);
                start = new URL(finishEndpoint + (finishEndpoint.contains("?") ? "&" : "?") + finishEndpointParam + "=true");
            } catch (MalformedURLException e) {
                callback.onComplete(false);
                return;
            }
            final AtomicBoolean success = new AtomicBoolean();
            IHttpConversation conversation = new HttpConversationManager(context).create(start);
            conversation.setMethod(HttpMethod.GET);
            conversation.setResponseListener(event -> success.set(event.getResponseStatusCode() / 100 == 2
                    && event.getResponseURL().getPath().equals(finish.getPath())));
            conversation.setFlowListener(IConversationFlowListener.prepareFor()
                    .completion(() -> callback.onComplete(success.get()))
                    .build());
            conversation.start();
        }
    }
}
