/*
 * Character stream wrapping an HTTP response stream. Reads are forwarded to the inner stream.
 * close releases the request through the owning OnlineODataProvider and records optional metrics.
 * The data service, HTTP request and inner stream must be set before use; the start time and the
 * time, byte and gzip metrics may also be set. A start time of -1 marks the metrics as already
 * recorded.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.http.HttpRequest;

class GetCharStream extends CharStream {
  @Override public
  void close() {
    // The finally block releases the HTTP request and records metrics even if closing the inner
    // stream throws.
    try {
      getInnerStream().close();
    } finally {
      HttpRequest httpRequest = getHttpRequest();
      getDataService().closeHttpRequest(httpRequest);
      // Setting the start time to -1 afterwards keeps a second close from adding the same metrics
      // again, though closeHttpRequest still runs each time.
      if (getStartTime() != -1L) {
        // The elapsed value is SystemClock.microTime minus the stored start time, and it is added
        // to timeTaken when that metric is set.
        long millisec = SystemClock.microTime() - getStartTime();
        DataMetric timeTaken = getTimeTaken();
        if (timeTaken != null) {
          timeTaken.add(millisec);
        }
        DataMetric bytesRead = getBytesRead();
        if (bytesRead != null) {
          bytesRead.add(httpRequest.getResponseDataCount());
        }
        DataMetric gzipBytes = getGzipBytes();
        // A zero gzip count is skipped, so gzipBytes only grows for responses that reported
        // compressed bytes.
        if (gzipBytes != null && httpRequest.getResponseGzipCount() != 0) {
          gzipBytes.add(httpRequest.getResponseGzipCount());
        }
        setStartTime(-1);
      }
    }
  }

  @Nullable public
  DataMetric getBytesRead() {
    return bytesRead_;
  }

  @Nullable private
  DataMetric bytesRead_;

  @NonNull public
  OnlineODataProvider getDataService() {
    return CheckProperty.isDefined(this, "dataService", dataService_);
  }

  @NonNull private
  OnlineODataProvider dataService_;

  @Nullable public
  DataMetric getGzipBytes() {
    return gzipBytes_;
  }

  @Nullable private
  DataMetric gzipBytes_;

  @NonNull public
  HttpRequest getHttpRequest() {
    return CheckProperty.isDefined(this, "httpRequest", httpRequest_);
  }

  @NonNull private
  HttpRequest httpRequest_;

  @NonNull public
  CharStream getInnerStream() {
    return CheckProperty.isDefined(this, "innerStream", innerStream_);
  }

  @NonNull private
  CharStream innerStream_;

  public
  long getStartTime() {
    return startTime_;
  }

  private
  long startTime_ = 0;

  @Nullable public
  DataMetric getTimeTaken() {
    return timeTaken_;
  }

  @Nullable private
  DataMetric timeTaken_;

  @Override public
  int readChar() {
    return getInnerStream().readChar();
  }

  @Override @Nullable public
  String readString() {
    // Passes Integer.MAX_VALUE as the count to the inner stream, the largest amount that can be
    // requested.
    return readString(Integer.MAX_VALUE);
  }

  @Override @Nullable public
  String readString(int count) {
    return getInnerStream().readString(count);
  }

  public
  void setBytesRead(@Nullable DataMetric value) {
    bytesRead_ = value;
  }

  public
  void setDataService(@NonNull OnlineODataProvider value) {
    dataService_ = value;
  }

  public
  void setGzipBytes(@Nullable DataMetric value) {
    gzipBytes_ = value;
  }

  public
  void setHttpRequest(@NonNull HttpRequest value) {
    httpRequest_ = value;
  }

  public
  void setInnerStream(@NonNull CharStream value) {
    innerStream_ = value;
  }

  public
  void setStartTime(long value) {
    startTime_ = value;
  }

  public
  void setTimeTaken(@Nullable DataMetric value) {
    timeTaken_ = value;
  }
}
