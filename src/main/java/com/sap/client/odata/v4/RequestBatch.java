package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.http.HttpHeaders;

/** A request batch combines multiple requests into a single call to the server. */
public class RequestBatch {
  void setHttpRequest(@NonNull Object v) { this.httpRequest_ = v; }
  void setMimeStream(@NonNull Object v) { this.mimeStream_ = v; }

  void setStreamResponse(boolean v) { this.streamResponse_ = v; }

  public void setContinueOnError(boolean v) { this.continueOnError_ = v; }

  public void setError(@Nullable DataServiceException v) { this.error_ = v; }

  public void setStatus(int v) { this.status_ = v; }

  /**
   * Adds a change set to the request batch.
   * @param changes the change set to add
   */
  public void addChanges(@NonNull ChangeSet changes) {
    addChanges(changes, HttpHeaders.empty, RequestOptions.none);
  }

  /**
   * Adds a change set to the request batch.
   * @param changes the change set to add
   * @param headers the additional HTTP headers to send with the change set
   */
  public void addChanges(@NonNull ChangeSet changes,
    @NonNull HttpHeaders headers) {
    addChanges(changes, headers, RequestOptions.none);
  }

  /**
   * Adds a change set to the request batch. Empty change sets are ignored.
   * @param changes the change set to add
   * @param headers the additional HTTP headers to send with the change set
   * @param options the options to apply to the change set
   */
  public void addChanges(@NonNull ChangeSet changes,
    @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
    // Empty change sets add nothing to any of the three lists, so positions stay aligned across
    // requests, headers and options.
    if (changes.size() != 0) {
      // The lists _requests, _headers and _options are parallel: index i in each describes the
      // same request, so every add must append to all three.
      this._requests.add(changes);
      this._headers.add(headers);
      this._options.add(options);
    }
  }

  /**
   * Adds a data query to the request batch.
   * @param query the data query to add
   */
  public void addQuery(@NonNull DataQuery query) {
    addQuery(query, HttpHeaders.empty, RequestOptions.none);
  }

  /**
   * Adds a data query to the request batch.
   * @param query the data query to add
   * @param headers the additional HTTP headers to send with the data query
   */
  public void addQuery(@NonNull DataQuery query,
    @NonNull HttpHeaders headers) {
    addQuery(query, headers, RequestOptions.none);
  }

  /**
   * Adds a data query to the request batch.
   * @param query the data query to add
   * @param headers the additional HTTP headers to send with the data query
   * @param options the options to apply to the data query
   */
  public void addQuery(@NonNull DataQuery query,
    @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
    // Queries are not checked for duplicates. Adding the same query twice gives it two positions,
    // and the result lookups only ever use the first.
    this._requests.add(query);
    this._headers.add(headers);
    this._options.add(options);
  }

  /** Adds a query result for an added data query. */
  public void addQueryResult(@NonNull DataQuery query, @NonNull QueryResult res) {
    // The result list is matched to the request count, so result i belongs to request i even if
    // requests were added after earlier results.
    int reqCount = this._requests.length();
    if (this._results.length() != reqCount) {
      // _results starts as the shared AnyList.empty, so it is replaced by a new list rather than
      // appended to.
      if (this._results.isEmpty()) this._results = new AnyList(reqCount);
      while (this._results.length() < reqCount) this._results.add(null); // force count
    }

    for (int i = 0; i < reqCount; ++i) {
      // Matching is by identity, not equality, and the first matching position wins.
      if (this._requests.get(i) == query) {
        this._results.set(i, res);
        return;
      }
    }

    throw UsageException.withMessage("Cannot add result for query that isn't part of the request batch!");
  }

  /** Gets the change set associated with the given request or throws an exception. */
  @NonNull
  public ChangeSet getChangeSet(int pos) {
    // Throws for out-of-range positions as well as for positions holding a query.
    if (!isChangeSet(pos)) throw new UndefinedException();
    return Any_as_data_ChangeSet.cast(this._requests.get(pos));
  }

  /** Gets whether request processing should continue when errors occur. */
  public boolean getContinueOnError() { return this.continueOnError_; }

  /** Gets the data query associated with the given request or throws an exception. */
  @NonNull
  public DataQuery getDataQuery(int pos) {
    if (!isDataQuery(pos)) throw new UndefinedException();
    return Any_as_data_DataQuery.cast(this._requests.get(pos));
  }

  /** Gets the error that occurred for the request batch. */
  @Nullable
  public DataServiceException getError() { return this.error_; }

  /** Gets the function associated with the given request or throws an exception. */
  @NonNull
  public DataQuery getFunction(int pos) {
    // A function is a data query whose method call targets a function. Plain queries at the same
    // position are rejected here.
    if (!isFunction(pos)) throw new UndefinedException();
    return Any_as_data_DataQuery.cast(this._requests.get(pos));
  }

  /** Gets the custom HTTP headers associated with the given request. */
  @NonNull
  public HttpHeaders getHeaders(int pos) {
    return Any_as_http_HttpHeaders.cast(this._headers.get(pos));
  }

  /** Gets the HTTP request to be made. */
  @NonNull
  Object getHttpRequest() {
    // httpRequest_ has no initializer and is set only through setHttpRequest.
    return CheckProperty.isDefined(this, "httpRequest", this.httpRequest_);
  }

  /** Gets the MIME stream to be sent. */
  @NonNull
  Object getMimeStream() {
    return CheckProperty.isDefined(this, "mimeStream", this.mimeStream_);
  }

  /** Gets the options associated with the given request. */
  @NonNull
  public RequestOptions getOptions(int pos) {
    return Any_as_data_RequestOptions.cast(this._options.get(pos));
  }

  /** Gets the query result associated with the given data query or throws an exception. */
  @NonNull
  public QueryResult getQueryResult(@NonNull DataQuery query) {
    // For example, with three requests and only the result for position 0 added, a query at
    // position 2 finds a null slot. It is reported as unprocessed, not as missing.
    int n = size();
    for (int i = 0; i < n; ++i) {
      // Matching is by identity, as in addQueryResult.
      if (isDataQuery(i) && query == this.getDataQuery(i)) {
        if (i < this._results.length()) {
          Object it = this._results.get(i);
          if (it instanceof QueryResult) return (QueryResult) it;
        }
        throw UsageException.withMessage("Cannot get result for query since the batch has not been processed!");
      }
    }

    throw UsageException.withMessage("Cannot get result for query that isn't part of the request batch!");
  }

  /** Gets the HTTP status code. */
  public int getStatus() { return this.status_; }

  /** Gets whether the body of the response will be streamed. */
  boolean getStreamResponse() { return this.streamResponse_; }

  /**
   * Invokes an OData function.
   * @param method the function to invoke
   */
  @NonNull
  public DataQuery invokeFunction(@NonNull DataMethod method) {
    return invokeFunction(method, ParameterList.empty, HttpHeaders.empty, RequestOptions.none);
  }

  /**
   * Invokes an OData function.
   * @param method the function to invoke
   * @param parameters the parameters to pass to the function
   */
  @NonNull
  public DataQuery invokeFunction(@NonNull DataMethod method, @NonNull ParameterList parameters) {
    return invokeFunction(method, parameters, HttpHeaders.empty, RequestOptions.none);
  }

  /**
   * Invokes an OData function.
   * @param method the function to invoke
   * @param parameters the parameters to pass to the function
   * @param headers the additional HTTP headers to send with the function
   */
  @NonNull
  public DataQuery invokeFunction(@NonNull DataMethod method, @NonNull ParameterList parameters,
      @NonNull HttpHeaders headers) {
    return invokeFunction(method, parameters, headers, RequestOptions.none);
  }

  /**
   * Invokes an OData function.
   * @param method the function to invoke
   * @param parameters the parameters to pass to the function
   * @param headers the additional HTTP headers to send with the function
   * @param options the options to apply to the data query
   */
  @NonNull
  public DataQuery invokeFunction(@NonNull DataMethod method, @NonNull ParameterList parameters,
      @NonNull HttpHeaders headers, @NonNull RequestOptions options) {
    // Non-functions are rejected before anything is added, so the three lists stay unchanged.
    if (!method.isFunction())
      throw new UndefinedException();

    // The created query is returned so the caller can pass it to getQueryResult after processing.
    DataQuery query = new DataQuery().invoke(method, parameters);
    this._requests.add(query);
    this._headers.add(headers);
    this._options.add(options);
    return query;
  }

  /** In a request batch, checks whether the given request is a change set. */
  public boolean isChangeSet(int pos) {
    // The bounds checks make out-of-range positions return false instead of throwing.
    return pos >= 0 && pos < this._requests.length() && (this._requests.get(pos) instanceof ChangeSet);
  }

  /** In a request batch, checks whether the given request is a data query. */
  public boolean isDataQuery(int pos) {
    return pos >= 0 && pos < this._requests.length() && (this._requests.get(pos) instanceof DataQuery);
  }

  /** In a request batch, checks whether the given request is a function. */
  public boolean isFunction(int pos) {
    if (!isDataQuery(pos)) return false;
    Object it = this._requests.get(pos);
    if (!(it instanceof DataQuery)) return false;
    // A query without a method call is a plain data query, not a function.
    DataMethodCall call = ((DataQuery) it).getMethodCall();
    return call != null && call.getMethod().isFunction();
  }

  /** Gets the number of requests in the request batch. */
  public int size() { return this._requests.length(); }

  @NonNull
  private ObjectList _requests = new ObjectList();
  /**
   * Stays the shared empty list until the first addQueryResult replaces it.
   */
  @NonNull
  private AnyList _results = AnyList.empty;
  @NonNull
  private ObjectList _headers = new ObjectList();
  @NonNull
  private ObjectList _options = new ObjectList();
  private boolean streamResponse_ = false;
  /**
   * By default, processing continues when errors occur.
   */
  private boolean continueOnError_ = true;
  @Nullable
  private DataServiceException error_;
  /**
   * Stays 0 until setStatus is called.
   */
  private int status_ = 0;

  @NonNull
  private Object httpRequest_;
  @NonNull
  private Object mimeStream_;
}
