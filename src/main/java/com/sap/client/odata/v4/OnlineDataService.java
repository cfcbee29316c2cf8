/*
 * Wraps a data service built on an online provider and passes service options and tracing flags
 * through to that provider. Nothing is cached here, so each setter changes the provider's state
 * directly.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 * Convenient wrapper around a data service; to be used with an online data provider.
 */
public class OnlineDataService extends DataService
{
  public OnlineDataService(@NonNull @NotNull OnlineODataProvider service)
  {
    super(service);
  }

  @NonNull
  @NotNull
  public OnlineODataProvider getOnlineProvider()
  {
    // The constructor accepts only an OnlineODataProvider, which is what this cast relies on.
    return Any_as_data_OnlineODataProvider.cast(getProvider());
  }

  @NonNull
  @NotNull
  public ServiceOptions getServiceOptions()
  {
    return getOnlineProvider().getServiceOptions();
  }

  public boolean getTraceRequests()
  {
    return getOnlineProvider().getTraceRequests();
  }

  public boolean getTraceWithData()
  {
    return getOnlineProvider().getTraceWithData();
  }

  public void setTraceRequests(boolean traceRequests)
  {
    getOnlineProvider().setTraceRequests(traceRequests);
  }

  public void setTraceWithData(boolean traceDataToo)
  {
    getOnlineProvider().setTraceWithData(traceDataToo);
  }
}
