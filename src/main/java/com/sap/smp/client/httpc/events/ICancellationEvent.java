package com.sap.smp.client.httpc.events;

/**
 * The {@code ICancellationEvent} interface describes the cancellation of a conversation.
 */
public interface ICancellationEvent extends IBaseEvent {
}
