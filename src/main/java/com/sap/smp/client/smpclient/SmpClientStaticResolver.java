package com.sap.smp.client.smpclient;

import com.sap.client.odata.v4.core.Ignore;

/* package */
@SuppressWarnings("unused")
abstract class SmpClientStaticResolver {
  /**
   * Reading one static field of each class initializes it, so the entity set, entity type and
   * property handles are all looked up here, once the factories are registered.
   */
  public static void resolve() {
    Ignore.valueOf_any(SmpClientMetadata.EntitySets.Capabilities);
    Ignore.valueOf_any(SmpClientMetadata.EntityTypes.Capability);
    Ignore.valueOf_any(Capability.Category);
    Ignore.valueOf_any(Connection.ApplicationConnectionId);
    Ignore.valueOf_any(Endpoint.EndpointName);
    Ignore.valueOf_any(FeatureVectorPolicy.Id);
  }
}
