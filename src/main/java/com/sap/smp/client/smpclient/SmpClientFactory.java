/*
 * Registers, for each of the four entity types in SmpClientMetadata, an ObjectFactory that builds
 * a new instance of the matching entity class, then runs SmpClientStaticResolver. registerAll is
 * called from SmpClientMetadata while its document field is first initialized.
 */
package com.sap.smp.client.smpclient;

import android.support.annotation.NonNull;

import com.sap.client.odata.v4.core.ObjectFactory;

import org.jetbrains.annotations.NotNull;

/* package */
@SuppressWarnings("unused")
abstract class SmpClientFactory {
  public static void registerAll() {
    SmpClientMetadata.EntityTypes.Capability.registerFactory(new CreateCapability());
    SmpClientMetadata.EntityTypes.Connection.registerFactory(new CreateConnection());
    SmpClientMetadata.EntityTypes.Endpoint.registerFactory(new CreateEndpoint());
    SmpClientMetadata.EntityTypes.FeatureVectorPolicy.registerFactory(new CreateFeatureVectorPolicy());
  
    // Runs last, once all four entity types have a factory registered.
    SmpClientStaticResolver.resolve();
  }

  /**
   * Each factory's create returns a fresh entity on every call, passing false to the entity
   * constructor.
   */
  static class CreateCapability extends ObjectFactory {
    @NonNull
    @NotNull
    @Override
    public Object create() {
      return new Capability(false);
    }
  }

  static class CreateConnection extends ObjectFactory {
    @NonNull
    @NotNull
    @Override
    public Object create() {
      return new Connection(false);
    }
  }

  static class CreateEndpoint extends ObjectFactory {
    @NonNull
    @NotNull
    @Override
    public Object create() {
      return new Endpoint(false);
    }
  }

  static class CreateFeatureVectorPolicy extends ObjectFactory {
    @NonNull
    @NotNull
    @Override
    public Object create() {
      return new FeatureVectorPolicy(false);
    }
  }

}
