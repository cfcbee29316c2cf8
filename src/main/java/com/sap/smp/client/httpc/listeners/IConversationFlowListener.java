package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ICancellationEvent;

import java.io.IOException;

/**
 * The {@code IConversationFlowListener} interface is used to define
 * handlers for various events in the lifecycle of a request.
 */
public interface IConversationFlowListener extends
  ICancellationByRequestFilterListener,
  ICancellationByRequestListenerListener,
  ICancellationByResponseFilterListener,
  IExternalCancellationListener,
  IMaximumRestartsReachedListener,
  ICommunicationErrorListener,
  IConversationCompletionListener {

  /**
   * Creates and returns an {@link IConversationFlowListener.Builder} to which the listeners
   * of the needed event types can be added. When you're done, call {@link IConversationFlowListener.Builder#build()}.
   *
   * <p>All setter methods of the builder return the same {@code IConversationFlowListener.Builder}
   * instance so that the calls can be chained.</p>
   *
   * <p>Here's an example where a listener for cancellation by a request filter and one for
   * cancellation by a request listener are registered:</p>
   *
   * <pre class="prettyprint">
   *
   * final IConversationFlowListener conversationFlowListener = IConversationFlowListener.prepareFor()
   *   .cancellationByRequestFilter(new ICancellationByRequestFilterListener() {
   *     public void onCancellationByRequestFilter(ICancellationEvent event) {
   *       closeConnections();
   *     }
   *   })
   *   .cancellationByRequestListener(new ICancellationByRequestListenerListener() {
   *     public void onCancellationByRequestListener(ICancellationEvent event) {
   *       closeConnections();
   *     }
   *   })
   *   .build();
   *
   * </pre>
   */
  static Builder prepareFor() {
    // Each call returns a new builder, so separately prepared listeners share no state.
    return new Builder();
  }

  /**
   * Builder for {@code IConversationFlowListener}. Can be acquired by calling {@link IConversationFlowListener#prepareFor()}.
   */
  public static class Builder {

    /**
     * All listener fields start as null. An event type whose listener is never set is ignored by
     * the built listener.
     */
    private ICancellationByRequestFilterListener cancellationByRequestFilterListener;

    private ICancellationByRequestListenerListener cancellationByRequestListenerListener;

    private ICancellationByResponseFilterListener cancellationByResponseFilterListener;

    private IExternalCancellationListener externalCancellationListener;

    private IMaximumRestartsReachedListener maximumRestartsReachedListener;

    private ICommunicationErrorListener communicationErrorListener;

    private IConversationCompletionListener conversationCompletionListener;

    /**
     * Package-private so that code outside the package gets builders only through prepareFor().
     */
    Builder() {
    }

    /**
     * Builds an {@code IConversationFlowListener} instance based on the provided listener implementations.
     */
    public IConversationFlowListener build() {
      // Copies the listener references set so far into a new immutable instance. Setter calls made
      // after build() do not affect instances already built, and the same builder can build again.
      return new BuiltListener(
        cancellationByRequestFilterListener, cancellationByRequestListenerListener,
          cancellationByResponseFilterListener, externalCancellationListener,
          maximumRestartsReachedListener, communicationErrorListener, conversationCompletionListener
      );
    }

    /**
     * Sets the listener that handles the cancellation of the request processing by a request filter.
     */
    public Builder cancellationByRequestFilter(ICancellationByRequestFilterListener listener) {
      // A later call replaces the earlier listener, and passing null clears it. The same holds for
      // every setter below.
      cancellationByRequestFilterListener = listener;
      return this;
    }

    /**
     * Sets the listener that handles the cancellation of the request processing by a request listener.
     */
    public Builder cancellationByRequestListener(ICancellationByRequestListenerListener listener) {
      cancellationByRequestListenerListener = listener;
      return this;
    }

    /**
     * Sets the listener that handles the cancellation of the request processing by a response filter.
     */
    public Builder cancellationByResponseFilter(ICancellationByResponseFilterListener listener) {
      cancellationByResponseFilterListener = listener;
      return this;
    }

    /**
     * Sets the listener that handles the external cancellation of the request processing.
     */
    public Builder externalCancellation(IExternalCancellationListener listener) {
      externalCancellationListener = listener;
      return this;
    }

    /**
     * Sets the listener that handles the cancellation of the request processing when the maximum number of
     * restarts has been reached.
     */
    public Builder maximumRestartsReached(IMaximumRestartsReachedListener listener) {
      maximumRestartsReachedListener = listener;
      return this;
    }

    /**
     * Sets the listener that handles communication errors.
     */
    public Builder communicationError(ICommunicationErrorListener listener) {
      communicationErrorListener = listener;
      return this;
    }

    /**
     * Sets the listener that is notified when the processing of the request has finished.
     */
    public Builder completion(IConversationCompletionListener listener) {
      conversationCompletionListener = listener;
      return this;
    }

    /**
     * Forwards each event to the listener set for its type, and does nothing for types with no
     * listener. Any exception thrown by a delegate reaches the caller unchanged.
     */
    private static class BuiltListener implements IConversationFlowListener {

      private final ICancellationByRequestFilterListener cancellationByRequestFilterListener;

      private final ICancellationByRequestListenerListener cancellationByRequestListenerListener;

      private final ICancellationByResponseFilterListener cancellationByResponseFilterListener;

      private final IExternalCancellationListener externalCancellationListener;

      private final IMaximumRestartsReachedListener maximumRestartsReachedListener;

      private final ICommunicationErrorListener communicationErrorListener;

      private final IConversationCompletionListener conversationCompletionListener;

      /**
       * Any argument may be null. The null checks in the handlers cover this.
       */
      private BuiltListener(ICancellationByRequestFilterListener cancellationByRequestFilterListener,
        ICancellationByRequestListenerListener cancellationByRequestListenerListener,
        ICancellationByResponseFilterListener cancellationByResponseFilterListener, IExternalCancellationListener externalCancellationListener,
        IMaximumRestartsReachedListener maximumRestartsReachedListener, ICommunicationErrorListener communicationErrorListener,
        IConversationCompletionListener conversationCompletionListener) {
        this.cancellationByRequestFilterListener = cancellationByRequestFilterListener;
        this.cancellationByRequestListenerListener = cancellationByRequestListenerListener;
        this.cancellationByResponseFilterListener = cancellationByResponseFilterListener;
        this.externalCancellationListener = externalCancellationListener;
        this.maximumRestartsReachedListener = maximumRestartsReachedListener;
        this.communicationErrorListener = communicationErrorListener;
        this.conversationCompletionListener = conversationCompletionListener;
      }

      @Override
      public void onCancellationByRequestFilter(ICancellationEvent event) {
        // A missing listener means the event is dropped silently. There is no fallback handler.
        if (cancellationByRequestFilterListener != null) {
          cancellationByRequestFilterListener.onCancellationByRequestFilter(event);
        }
      }

      @Override
      public void onCancellationByRequestListener(ICancellationEvent event) {
        if (cancellationByRequestListenerListener != null) {
          cancellationByRequestListenerListener.onCancellationByRequestListener(event);
        }
      }

      @Override
      public void onCancellationByResponseFilter(ICancellationEvent event) {
        if (cancellationByResponseFilterListener != null) {
          cancellationByResponseFilterListener.onCancellationByResponseFilter(event);
        }
      }

      @Override
      public void onExternalCancellation(ICancellationEvent event) {
        if (externalCancellationListener != null) {
          externalCancellationListener.onExternalCancellation(event);
        }
      }

      @Override
      public void onMaximumRestartsReached(ICancellationEvent event) {
        if (maximumRestartsReachedListener != null) {
          maximumRestartsReachedListener.onMaximumRestartsReached(event);
        }
      }

      @Override
      public void onCommunicationError(IOException e) {
        if (communicationErrorListener != null) {
          communicationErrorListener.onCommunicationError(e);
        }
      }

      @Override
      public void onCompletion() {
        if (conversationCompletionListener != null) {
          conversationCompletionListener.onCompletion();
        }
      }
    }
  }
}
