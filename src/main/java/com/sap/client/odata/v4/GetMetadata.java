/*
 * CSDL fetcher that loads service metadata through an OnlineODataProvider, which must be set
 * before fetch is called.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.csdl.CsdlFetcher;

class GetMetadata extends CsdlFetcher {
  @Override @NonNull public
  String fetch(@NonNull String metadataUrl, @NonNull String etag) {
    // The etag is ignored, so each fetch asks the provider for the metadata document again.
    Ignore.valueOf_string(etag);
    return getProvider().getMetadata(metadataUrl);
  }

  @NonNull public
  OnlineODataProvider getProvider() {
    return CheckProperty.isDefined(this, "provider", provider_);
  }

  @NonNull private
  OnlineODataProvider provider_;

  public
  void setProvider(@NonNull OnlineODataProvider value) {
    provider_ = value;
  }
}
