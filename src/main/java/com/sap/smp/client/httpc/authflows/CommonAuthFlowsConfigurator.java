package com.sap.smp.client.httpc.authflows;

import android.content.Context;
import android.util.Base64;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

/**
 * Collects the authentication flows an app supports and installs them on a conversation manager:
 * Basic authentication from {@link UsernamePasswordProvider}s, SAML2 through the web sign-in of
 * {@link SAML2ResponseFilter}.
 */
public class CommonAuthFlowsConfigurator {

    private final Context context;
    private final List<UsernamePasswordProvider> basicProviders = new ArrayList<>();
    private final List<SAML2ConfigProvider> saml2Providers = new ArrayList<>();

    public CommonAuthFlowsConfigurator(Context context) {
        this.context = context;
    }

    public CommonAuthFlowsConfigurator supportBasicAuthUsing(UsernamePasswordProvider provider) {
        basicProviders.add(provider);
        return this;
    }

    public CommonAuthFlowsConfigurator supportSaml2AuthUsing(SAML2ConfigProvider provider) {
        saml2Providers.add(provider);
        return this;
    }

    /**
     * Adds the filters of the configured flows to the manager. The SAML2 filter comes first, so a
     * SAML2 challenge is never taken for a Basic one.
     * @return the manager it was given
     */
    public HttpConversationManager configure(HttpConversationManager manager) {
        if (!saml2Providers.isEmpty()) {
            manager.addFilter(new SAML2ResponseFilter(new ArrayList<>(saml2Providers), context));
        }
        if (!basicProviders.isEmpty()) {
            List<UsernamePasswordProvider> providers = new ArrayList<>(basicProviders);
            manager.addFilter(new BasicAuthRequestFilter(providers));
            manager.addFilter(new BasicAuthResponseFilter(providers));
        }
        return manager;
    }

    /** Name of the conversation state the Basic filters share. */
    private static final String BASIC_STATE = "BasicAuth";
    /** The token given for a challenge; it replaces the upfront credentials on the restart. */
    private static final String CHALLENGE_TOKEN = "challenge_token";

    /**
     * Sends the credentials upfront, or those given for a challenge once the conversation was
     * challenged.
     */
    private static final class BasicAuthRequestFilter implements IRequestFilter {
        private final List<UsernamePasswordProvider> providers;

        BasicAuthRequestFilter(List<UsernamePasswordProvider> providers) {
            this.providers = providers;
        }

        @Override
        public Object filter(ISendEvent event, IRequestFilterChain filterChain) throws IOException {
            ConcurrentMap<String, Object> state = event.getConversationContext().getStateMap(BASIC_STATE, false);
            Object token = state != null ? state.get(CHALLENGE_TOKEN) : null;
            for (int i = 0; token == null && i < providers.size(); i++) {
                token = providers.get(i).onCredentialsNeededUpfront(event);
            }
            if (token instanceof UsernamePasswordToken) {
                event.getRequestHeaders().put("Authorization", authorization((UsernamePasswordToken) token));
            }
            return filterChain.filter();
        }

        @Override
        public Object getDescriptor() {
            return FilterDescriptors.BASIC_REQF;
        }
    }

    /**
     * Answers a Basic challenge once per conversation by restarting it with the credentials for the
     * challenge. A challenge of the answered request lets the 401 through to the listener.
     */
    private static final class BasicAuthResponseFilter implements IResponseFilter {
        private final List<UsernamePasswordProvider> providers;

        BasicAuthResponseFilter(List<UsernamePasswordProvider> providers) {
            this.providers = providers;
        }

        @Override
        public Object filter(IReceiveEvent event, IResponseFilterChain filterChain) throws IOException {
            if (event.getResponseStatusCode() != 401 || !isBasicChallenge(event)) {
                return filterChain.filter();
            }
            ConcurrentMap<String, Object> state = event.getConversationContext().getStateMap(BASIC_STATE, true);
            if (state.containsKey(CHALLENGE_TOKEN)) {
                return filterChain.filter();
            }
            Object token = null;
            for (int i = 0; token == null && i < providers.size(); i++) {
                token = providers.get(i).onCredentialsNeededForChallenge(event);
            }
            if (!(token instanceof UsernamePasswordToken)) {
                return filterChain.filter();
            }
            state.put(CHALLENGE_TOKEN, token);
            return RESTART_SIGNAL;
        }

        /** A 401 without WWW-Authenticate, or with a Basic one, is taken for a Basic challenge. */
        private static boolean isBasicChallenge(IReceiveEvent event) {
            List<String> challenges = event.getResponseHeaders().get("WWW-Authenticate");
            if (challenges == null || challenges.isEmpty()) {
                return true;
            }
            for (String challenge : challenges) {
                if (challenge != null && challenge.trim().regionMatches(true, 0, "Basic", 0, 5)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Object getDescriptor() {
            return FilterDescriptors.BASIC_RESPF;
        }
    }

    private static String authorization(UsernamePasswordToken token) {
        String credentials = token.getUsername() + ":" + token.getPassword();
        return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
