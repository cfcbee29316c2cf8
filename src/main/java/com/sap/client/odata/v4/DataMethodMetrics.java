/*
 * Holds three DataMetric slots for a data method, named for online execution time, result bytes
 * and gzip result bytes. Each field starts unset, and each getter passes it through
 * CheckProperty.isDefined together with its property name, so the matching setter must run before
 * the getter is called.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;

public class DataMethodMetrics {
  public @NonNull DataMetric getOnlineExecuteMethodTime() { return CheckProperty.isDefined(this, "onlineExecuteMethodTime", onlineExecuteMethodTime_); }
  public void setOnlineExecuteMethodTime(@NonNull DataMetric value) { onlineExecuteMethodTime_ = value; }
  private @NonNull DataMetric onlineExecuteMethodTime_;

  public @NonNull DataMetric getOnlineMethodResultBytes() { return CheckProperty.isDefined(this, "onlineMethodResultBytes", onlineMethodResultBytes_); }
  public void setOnlineMethodResultBytes(@NonNull DataMetric value) { onlineMethodResultBytes_ = value; }
  private @NonNull DataMetric onlineMethodResultBytes_;

  /**
   * The gzip slot is a separate DataMetric from onlineMethodResultBytes, and each slot must be set
   * on its own.
   */
  public @NonNull DataMetric getOnlineMethodResultBytes_gzip() { return CheckProperty.isDefined(this, "onlineMethodResultBytes_gzip", onlineMethodResultBytes_gzip_); }
  public void setOnlineMethodResultBytes_gzip(@NonNull DataMetric value) { onlineMethodResultBytes_gzip_ = value; }
  private @NonNull DataMetric onlineMethodResultBytes_gzip_;
}
