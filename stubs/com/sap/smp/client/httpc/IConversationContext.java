/*
 * Stand-in for the HTTP conversation library of the mobile SDK (outside code, not in the first
 * commit): the state of one conversation, kept across its restarts.
 */
package com.sap.smp.client.httpc;

import java.util.concurrent.ConcurrentMap;

public interface IConversationContext {

    /**
     * @param key    name of the state map, e.g. the simple name of the filter that owns it
     * @param create whether to create the map when there is none yet
     * @return the state map of the key, or null when there is none and create is false
     */
    ConcurrentMap<String, Object> getStateMap(String key, boolean create);
}
