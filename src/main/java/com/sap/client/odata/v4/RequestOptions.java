package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Represents optional information for an OData request. */
public class RequestOptions {
  public RequestOptions() { }

  /** Sets up a capture of the HTTP request after sending the request. */
  @NonNull
  RequestOptions afterSend(@NonNull Object httpRequest) {
    // Unlike beforeSend, capturing after sending also enables sending an empty update entity. Both
    // methods change this instance and return it for chaining.
    this._captureAfter = true;
    this._httpRequest = httpRequest;
    this._sendEmptyUpdate = true;
    return this;
  }

  /** Sets up a capture of the HTTP request before sending the request. */
  @NonNull
  RequestOptions beforeSend(@NonNull Object httpRequest) {
    this._captureBefore = true;
    this._httpRequest = httpRequest;
    return this;
  }

  /**
   * Enables making the current request cancelable using the indicated cancel
   * token.
   */
  @NonNull
  public RequestOptions cancelable(@NonNull CancelToken cancelToken) {
    this.setCancelToken(cancelToken);
    return this;
  }

  /** Clears the capture settings and the captured HTTP request. */
  void clearCapture() {
    this._captureBefore = false;
    this._captureAfter = false;
    // The empty-update setting enabled by afterSend is left as it is.
    this._httpRequest = null;
  }

  /** Creates a copy of the current set of request options. */
  @NonNull
  public RequestOptions copy() {
    // The copy is always a plain RequestOptions, even when copying none. It holds the same
    // captured request, cancel token, request ID and timestamp objects, not copies of them.
    return RequestOptions._new1(
      this.getHttpRequest(),
      this.getSendEmptyUpdate(),
      this.getUpdateMode(),
      this.isPartOfBatch(),
      this.getRepeatabilityFirstSent(),
      this.getCaptureBefore(),
      this.getCancelToken(),
      this.getRepeatabilityRequestID(),
      this.getPreferNoContent(),
      this.getCaptureAfter());
  }

  /** Gets the cancel token to use. */
  @Nullable
  public CancelToken getCancelToken() { return this._cancelToken; }

  /** Gets whether the HTTP request should be captured. */
  boolean getCapture() { return this._captureBefore || this._captureAfter; }

  /** Gets whether the HTTP request should be captured after sending it. */
  boolean getCaptureAfter() { return this._captureAfter; }

  /** Gets whether the HTTP request should be captured before sending it. */
  boolean getCaptureBefore() { return this._captureBefore; }

  /** Gets the captured HTTP request object. */
  @Nullable
  Object getHttpRequest() { return this._httpRequest; }

  /** Gets whether not to expect a response entity from the server. */
  public boolean getPreferNoContent() { return this._preferNoContent; }

  /**
   * Gets the time of the first attempt to send the request; or <c>undefined</c>
   * if it is not repeatable.
   */
  @Nullable
  public GlobalDateTime getRepeatabilityFirstSent() { return this._repeatabilityFirstSent; }

  /** Gets the Repeatability-Request-ID of the request or <c>undefined</c>. */
  @Nullable
  public GuidValue getRepeatabilityRequestID() { return this._repeatabilityRequestID; }

  /** Gets whether an empty entity for non-data updates can be sent. */
  public boolean getSendEmptyUpdate() { return this._sendEmptyUpdate; }

  /** Gets the client update mode. */
  @NonNull
  public UpdateMode getUpdateMode() { return this._updateMode; }

  /** Indicates that the current set of options will be used in a batch request. */
  @NonNull
  RequestOptions inBatch() {
    // Changes this instance, so options shared between requests are all marked as part of a batch.
    this._isPartOfBatch = true;
    return this;
  }

  /** Gets whether the operation is part of a batch request. */
  boolean isPartOfBatch() { return this._isPartOfBatch; }

  /** The default request options */
  @NonNull
  public static final RequestOptions none = new ImmutableRequestOptions();

  /** Returns the default request options if the given options are <c>undefined</c>. */
  @NonNull
  public static RequestOptions noneIfNull(@Nullable RequestOptions options) {
    return Default_none_RequestOptions.ifNull(options);
  }

  /**
   * Sets the Repeatability-Request-ID and the Repeatability-First-Sent values
   * of the request.
   */
  @NonNull
  public RequestOptions repeatable(@NonNull GuidValue requestID, @NonNull GlobalDateTime firstSent) {
    // Both values are set together so a repeatable request always carries an ID and a first-sent
    // time.
    this._repeatabilityRequestID = requestID;
    this._repeatabilityFirstSent = firstSent;
    return this;
  }

  /** Sets the cancel token to use. */
  public void setCancelToken(@Nullable CancelToken v) { this._cancelToken = v; }

  /** Sets whether not to expect a response entity from the server. */
  public void setPreferNoContent(boolean v) { this._preferNoContent = v; }

  /** Sets the time of the initial call to the request operation. */
  public void setRepeatabilityFirstSent(@Nullable GlobalDateTime v) { this._repeatabilityFirstSent = v; }

  /** Sets the id of the request that allows identification of repeated requests. */
  public void setRepeatabilityRequestID(@Nullable GuidValue v) { this._repeatabilityRequestID = v; }

  /** Sets whether an empty entity for non-data updates can be sent. */
  public void setSendEmptyUpdate(boolean v) { this._sendEmptyUpdate = v; }

  /** Sets the client update mode. */
  public void setUpdateMode(@NonNull UpdateMode v) { this._updateMode = v; }

  @NonNull
  private static RequestOptions _new1(
    @Nullable Object httpRequest_,
    boolean sendEmptyUpdate_,
    @NonNull UpdateMode updateMode_,
    boolean isPartOfBatch_,
    @Nullable GlobalDateTime repeatabilityFirstSent_,
    boolean captureBefore_,
    @Nullable CancelToken cancelToken_,
    @Nullable GuidValue repeatabilityRequestID_,
    boolean preferNoContent_,
    boolean captureAfter_)
  {
    // Fields without public setters are written directly. Every field read by copy must also be
    // assigned here, or copies lose it.
    RequestOptions newObj = new RequestOptions();
    newObj._httpRequest = httpRequest_;
    newObj.setSendEmptyUpdate(sendEmptyUpdate_);
    newObj.setUpdateMode(updateMode_);
    newObj._isPartOfBatch = isPartOfBatch_;
    newObj.setRepeatabilityFirstSent(repeatabilityFirstSent_);
    newObj._captureBefore = captureBefore_;
    newObj.setCancelToken(cancelToken_);
    newObj.setRepeatabilityRequestID(repeatabilityRequestID_);
    newObj.setPreferNoContent(preferNoContent_);
    newObj._captureAfter = captureAfter_;
    return newObj;
  }

  @Nullable
  private CancelToken _cancelToken = null;
  private boolean _preferNoContent = false;
  @Nullable
  private GlobalDateTime _repeatabilityFirstSent = null;
  @Nullable
  private GuidValue _repeatabilityRequestID = null;
  /**
   * Empty updates are only sent when enabled, either explicitly or through afterSend.
   */
  private boolean _sendEmptyUpdate = false;
  /**
   * Updates merge by default.
   */
  @NonNull
  private UpdateMode _updateMode = UpdateMode.MERGE;
  private boolean _isPartOfBatch = false;

  private boolean _captureBefore = false;
  private boolean _captureAfter = false;

  @Nullable
  private Object _httpRequest = null;
}
