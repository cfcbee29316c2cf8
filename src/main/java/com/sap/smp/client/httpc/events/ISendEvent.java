package com.sap.smp.client.httpc.events;

import java.util.Map;

/**
 * The {@code ISendEvent} interface contains the information of a request
 * that is about to be sent to the host.
 */
public interface ISendEvent extends IBaseEvent {

    /**
     * Returns the mutable collection of the request headers. Headers put into it
     * before the request is sent are transmitted with it.
     * @return Headers of the request
     */
    Map<String, String> getRequestHeaders();
}
