package com.sap.smp.client.httpc.events;

import com.sap.smp.client.httpc.IConversationContext;

/**
 * The {@code IBaseEvent} interface is the common base of the events of a conversation.
 */
public interface IBaseEvent {

    /**
     * Returns the context of the conversation the event belongs to. The context outlives
     * restarts of the conversation, so filters can keep state across them.
     * @return The context of the conversation
     */
    IConversationContext getConversationContext();
}
