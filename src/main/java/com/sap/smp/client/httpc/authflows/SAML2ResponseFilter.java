/*
 * Detects a SAML2 challenge in an HTTP response and answers it by running a web-based SAML2 login,
 * then asks for the conversation to be restarted. `filter` takes the first config that a provider
 * returns and calls `hasSAMLChallenge`, which checks a configured header or else inspects the
 * status, content type, query and HTML body. A per-conversation state map flag records a
 * successful login, so a second challenge after the restart cancels instead of looping.
 * `performSaml2Authentication` uses static state shared by all instances (a lock, the current
 * endpoint, a latch and a result array) so that only one web flow runs at a time: callers for the
 * same finish endpoint share the running flow, and callers for a different endpoint wait until it
 * ends.
 */
package com.sap.smp.client.httpc.authflows;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.webstrategies.SAML2AuthenticationCompleteCallback;
import com.sap.smp.client.httpc.authflows.webstrategies.SAML2WebStrategy;
import com.sap.smp.client.httpc.authflows.webstrategies.WebStrategies;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.httpc.utils.BoundedBufferedReader;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SAML2ResponseFilter implements IResponseFilter {

    /**
     * Each `<input` start is paired with the first `>` or `/>` after it, and
     * `SAML_CHALLENGE_PATTERN` (either quote style) is searched only inside that span, so a
     * `SAMLRequest` name elsewhere in the page does not count.
     */
    private static final Pattern INPUT_PATTERN = Pattern.compile("<input\\s", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern INPUT_END_PATTERN = Pattern.compile("/?>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SAML_CHALLENGE_PATTERN = Pattern.compile("name=['\"]SAMLRequest['\"]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final String SAMLREQUEST = "SAMLRequest";
    private static final String SUCCESS_INDICATOR = "success_indicator";

    private final List<SAML2ConfigProvider> providers;
    private final Context appContext;
    private final ClientLogger logger;

    /**
     * `LOCK` guards `currentEndpoint`, `cdl` and `successHolder` as a group, and because they are
     * static, one flow is shared across every filter instance; a non-null `currentEndpoint` means
     * a web flow is in progress for that endpoint.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static volatile String currentEndpoint = null;
    /**
     * Released once by the running flow's callback; `successHolder[0]` then holds that flow's
     * result. Both are replaced each time a new flow starts.
     */
    private static volatile CountDownLatch cdl;
    private static volatile boolean[] successHolder;

    /**
     * Blocks the caller until the web flow for `finishEndpoint` completes and returns its success
     * flag; throws `IllegalStateException` if the thread is interrupted while waiting.
     */
    private static boolean performSaml2Authentication(final ClientLogger logger,
                                                      final boolean logDebugEnabled,
                                                      final boolean logErrorEnabled,
                                                      final Context context,
                                                      final String finishEndpoint,
                                                      final String finishEndpointParam,
                                                      final WebCertificateRequestHandler certificateRequestHandler) {
        if (logDebugEnabled) {
            logger.logDebug("Attempting to acquire global lock for checking the current finish endpoint. Targeted endpoint: " + finishEndpoint);
        }
        LOCK.lock();
        if (logDebugEnabled) {
            logger.logDebug("Lock acquired. Checking whether current endpoint is the target endpoint.");
        }
        // Re-checked in a loop because, after this thread wakes, another caller may already have
        // taken the lock and started a flow for yet another endpoint.
        while (currentEndpoint != null && !currentEndpoint.equals(finishEndpoint)) {
            if (logDebugEnabled) {
                logger.logDebug("Current endpoint differs from targeted one. Waiting for it's completion. Current endpoint: " + currentEndpoint);
            }
            // The latch is read while the lock is held, because once the lock is released a new
            // flow may replace the static field.
            final CountDownLatch cdl = SAML2ResponseFilter.cdl;

            // The lock is released before waiting so other callers can inspect the state
            // meanwhile; the completion callback does not take the lock.
            LOCK.unlock();

            try {
                cdl.await();
            } catch (InterruptedException ie) {
                if (logErrorEnabled) {
                    logger.logError("Waiting on latch was interrupted when waiting for the completion of the previous UI flow", ie);
                }
                throw new IllegalStateException("Waiting on latch was interrupted", ie);
            }

            LOCK.lock();
            if (logDebugEnabled) {
                logger.logDebug("Attempting to acquire global lock to retry checking the current finish endpoint. Targeted endpoint: " + finishEndpoint);
            }
            if (logDebugEnabled) {
                logger.logDebug("Lock acquired. Retrying check whether current endpoint is the target endpoint.");
            }
        }

        // After the loop `currentEndpoint` is either null or equal to `finishEndpoint`; in the
        // equal case this caller joins the running flow's latch and starts nothing.
        if (currentEndpoint == null) {
            if (logDebugEnabled) {
                logger.logDebug("No web view is being shown currently. Start the SAML2 authentication...");
            }

            // The latch and endpoint are set before the strategy starts, so the next caller to
            // take the lock sees this flow as running.
            cdl = new CountDownLatch(1);
            currentEndpoint = finishEndpoint;

            final SAML2WebStrategy strategy = WebStrategies.inst.resolve(finishEndpoint, finishEndpointParam);

            if (logDebugEnabled) {
                logger.logDebug("Using web strategy: " + strategy);
            }

            successHolder = new boolean[1];
            // The callback signals these captured objects, not the static fields, so it still
            // completes its own waiters if a later flow replaces the statics.
            final CountDownLatch flowLatch = cdl;
            final boolean[] flowResult = successHolder;

            strategy.startSaml2Authentication(context, finishEndpoint, finishEndpointParam, certificateRequestHandler, new SAML2AuthenticationCompleteCallback() {
                @Override
                public void onComplete(final boolean success) {
                    if (logDebugEnabled) {
                        logger.logDebug("SAML2 web strategy returned with result (success) '" + success + "' for finish endpoint: " + finishEndpoint);
                    }
                    // The result is written before `countDown`, so any thread returning from
                    // `await` reads it. Clearing the endpoint first lets a new flow start, but
                    // that flow creates a new latch and a new array.
                    currentEndpoint = null;
                    flowResult[0] = success;
                    flowLatch.countDown();
                }
            });

            if (logDebugEnabled) {
                logger.logDebug("Web strategy invoked for authenticating against target finish endpoint: " + finishEndpoint);
            }
        }

        // Copied under the lock so that the wait and the result read refer to the same flow.
        final CountDownLatch cdl = SAML2ResponseFilter.cdl;
        final boolean[] successHolder = SAML2ResponseFilter.successHolder;

        LOCK.unlock();

        if (logDebugEnabled) {
            logger.logDebug("Awaiting for UI flow to finish authentication to target finish endpoint: " + finishEndpoint);
        }

        try {
            cdl.await();
        } catch (InterruptedException ie) {
            if (logErrorEnabled) {
                logger.logError("Waiting on latch was interrupted when waiting for the UI flow of the target finish endpoint to complete: " + finishEndpoint, ie);
            }
            throw new IllegalStateException("Waiting on latch was interrupted", ie);
        }

        if (logDebugEnabled) {
            logger.logDebug("Target finish endpoint UI flow completed: " + finishEndpoint);
        }

        return successHolder[0];
    }

    SAML2ResponseFilter(List<SAML2ConfigProvider> providers, Context appContext) {
        this.providers = providers;
        this.appContext = appContext;
        logger = Supportability.getInstance().getClientLogger(appContext, "com.sap.smp.authflows");
    }

    @Override
    public Object filter(IReceiveEvent event, IResponseFilterChain filterChain) throws IOException {

        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("Asking for SAML2 configuration from provider.");
        }

        // The first non-null config wins; with no providers, or none answering, it stays null and
        // detection relies on inspecting the response only.
        SAML2Config saml2Config = null;
        for (SAML2ConfigProvider provider : providers) {
            saml2Config = provider.onSAML2Challenge(event);
            if (saml2Config != null) {
                break;
            }
        }

        // Fetched without creating it, so it is null until a successful login has been recorded
        // for this conversation.
        ConcurrentMap<String, Object> stateMap = event.getConversationContext().getStateMap(SAML2ResponseFilter.class.getSimpleName(), false);
        if (hasSAMLChallenge(event, saml2Config)) {
            // The flag means a login already succeeded and the restarted request was challenged
            // again, so the conversation is cancelled rather than starting another login.
            if (stateMap != null && stateMap.containsKey(SUCCESS_INDICATOR)) {
                return SAML2AuthCancellation.DOUBLE_CHALLENGE;
            } else if (saml2Config == null) {
                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug("No SAML2 config has been provided. Unable to respont to challenge. Cancelling conversation.");
                }
                return SAML2AuthCancellation.NO_CONFIG;
            } else {
                if (performSaml2Authentication(logger, ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()), ClientLogLevel.ERROR.isEnabled(logger.getLogLevel()), appContext, saml2Config.finishEndpoint, saml2Config.finishEndpointParam, saml2Config.certificateRequestHandler)) {
                    if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                        logger.logDebug("SAML2 challenge has been successfully answered. Restarting conversation.");
                    }
                    // The state map is created only here, on the first success, so that the
                    // restarted request can see the flag.
                    stateMap = stateMap != null ? stateMap : event.getConversationContext().getStateMap(SAML2ResponseFilter.class.getSimpleName(), true);
                    stateMap.put(SUCCESS_INDICATOR, true);
                    return RESTART_SIGNAL;
                } else {
                    if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                        logger.logDebug("Unable to answer SAML2 challenge successfully (most likely: authentication has failed in the WebView). Cancelling conversation.");
                    }
                    return SAML2AuthCancellation.UNSUCCESSFUL_AUTH;
                }
            }
        } else {
            // A response without a challenge clears the flag, so a later challenge in the same
            // conversation triggers a fresh login.
            if (stateMap != null) {
                stateMap.remove(SUCCESS_INDICATOR);
            }
            return filterChain.filter();
        }
    }

    @Override
    public Object getDescriptor() {
        return FilterDescriptors.SAML2_RESPF;
    }

    private boolean hasSAMLChallenge(IReceiveEvent event, final SAML2Config config) {
        // If a non-empty header name is configured and present in the response, that decides the
        // check without reading the body.
        if (config != null && config.header != null && config.header.length() > 0 && event.getResponseHeaders().containsKey(config.header)) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug("SAML2 challenge detected using identifying header: " + config.header);
            }
            return true;
        } else {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug("Inspecting response for SAML2 challenge.");
            }

            // In the inspection path, any status of 400 or above is never treated as a challenge.
            if (event.getResponseStatusCode() >= 400) {
                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug("Response status code is >= 400 --> no SAML2 challenge. Status code: " + event.getResponseStatusCode());
                }
                return false;
            }

            final List<String> header = event.getResponseHeaders().get("Content-Type");
            if (header == null || header.isEmpty()) {
                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug("Response content type is not present --> no SAML2 challenge.");
                }
                return false;
            }

            // Only the first `Content-Type` value is checked, as a prefix, so `text/html;
            // charset=UTF-8` passes while `application/json` does not.
            final String contentType = header.get(0);
            if (contentType == null || !contentType.startsWith("text/html")) {
                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug("Response content type is not 'text/html' --> no SAML2 challenge. Content type: " + contentType);
                }
                return false;
            }

            logger.logDebug("URL :" + event.getResponseURL().toExternalForm());

            // Handle the case with query params
            if (event.getResponseURL().getQuery() != null && event.getResponseURL().getQuery().indexOf(SAMLREQUEST) != -1) {
                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug("Found SAMLRequest parameter in request query params. SAML2 challenge detected");
                }
                // Request query params are present, Found SAMLRequest parameter => SAML2 challenge detected
                return true;
            }

            // Valid HTML direct response.

            final InputStreamReader isr = event.getReader();
            // The whole body is collected into `sb` with each line ending in `\n`; a read error
            // makes the check return false rather than propagate.
            final BoundedBufferedReader br = new BoundedBufferedReader(isr);

            final StringBuilder sb = new StringBuilder();

            try {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (IOException ioe) {
                if (ClientLogLevel.ERROR.isEnabled(logger.getLogLevel())) {
                    logger.logError("Error reading response body line-by-line. SAML2 challenge detection failed.", ioe);
                }
                return false;
            }

            final Matcher match = INPUT_PATTERN.matcher(sb);
            final Matcher matchEnd = INPUT_END_PATTERN.matcher(sb);
            final Matcher matchSAMLChallenge = SAML_CHALLENGE_PATTERN.matcher(sb);

            boolean result = false;
            // Example: for `<input type="hidden" name="SAMLRequest" value="x"/>` the region runs
            // from `<input` up to `/>` and holds the name attribute, so the result is true. An
            // `<input` with no closing `>` after it is skipped, and the loop stops at the first
            // hit.
            while (!result && match.find()) {
                int matchStart = match.start();
                if (matchEnd.find(matchStart)) {
                    matchSAMLChallenge.region(matchStart, matchEnd.start());
                    if (matchSAMLChallenge.find()) {
                        result = true;
                    }
                }
            }

            if (result) {
                logger.logDebug("SAML2 challenge was detected by inspection of the HTML response body.");
            } else {
                logger.logDebug("No SAML2 challenge was detected after inspecting the HTML response body.");
            }

            return result;
        }
    }
}
