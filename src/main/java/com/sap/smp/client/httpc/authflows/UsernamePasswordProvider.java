package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;

/**
 * Supplies the user name and password of Basic authentication, as a {@link UsernamePasswordToken}.
 * Returning null means no credentials are given.
 */
public interface UsernamePasswordProvider {

    /**
     * Asked before a request is sent, so the credentials go out without waiting for a challenge.
     */
    Object onCredentialsNeededUpfront(ISendEvent event);

    /**
     * Asked when the host answers with a Basic challenge (401); the request is then sent again with
     * the credentials returned.
     */
    Object onCredentialsNeededForChallenge(IReceiveEvent event);
}
