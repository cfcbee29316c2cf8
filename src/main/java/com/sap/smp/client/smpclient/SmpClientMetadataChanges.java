package com.sap.smp.client.smpclient;

import android.support.annotation.NonNull;

import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.core.UnexpectedException;
import com.sap.client.odata.v4.csdl.CsdlDocument;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

/* package */
@SuppressWarnings("unused")
abstract class SmpClientMetadataChanges {
  /**
   * Points the static handles of SmpClientMetadata and of the entity classes at the elements of
   * the given (refreshed) document, and registers the entity factories on its entity types.
   */
  public static void merge(@NonNull @NotNull CsdlDocument metadata) {
    SmpClientMetadata.EntitySets.Capabilities = metadata.getEntitySet("Capabilities");
    SmpClientMetadata.EntitySets.Connections = metadata.getEntitySet("Connections");
    SmpClientMetadata.EntitySets.Endpoints = metadata.getEntitySet("Endpoints");
    SmpClientMetadata.EntitySets.FeatureVectorPolicies = metadata.getEntitySet("FeatureVectorPolicies");
    SmpClientMetadata.EntityTypes.Capability = metadata.getEntityType("applications.Capability");
    SmpClientMetadata.EntityTypes.Connection = metadata.getEntityType("applications.Connection");
    SmpClientMetadata.EntityTypes.Endpoint = metadata.getEntityType("applications.Endpoint");
    SmpClientMetadata.EntityTypes.FeatureVectorPolicy = metadata.getEntityType("applications.FeatureVectorPolicy");
    mergeProperties(Capability.class, SmpClientMetadata.EntityTypes.Capability);
    mergeProperties(Connection.class, SmpClientMetadata.EntityTypes.Connection);
    mergeProperties(Endpoint.class, SmpClientMetadata.EntityTypes.Endpoint);
    mergeProperties(FeatureVectorPolicy.class, SmpClientMetadata.EntityTypes.FeatureVectorPolicy);
    SmpClientFactory.registerAll();
    SmpClientMetadata.document = metadata;
  }

  /**
   * Each static Property field of the class is replaced by the property of the same name in the
   * new entity type.
   */
  private static void mergeProperties(@NonNull @NotNull Class<?> proxyClass, @NonNull @NotNull EntityType entityType) {
    for (Field field : proxyClass.getFields()) {
      if (field.getType() == Property.class && Modifier.isStatic(field.getModifiers())) {
        try {
          Property property = (Property) field.get(null);
          field.set(null, entityType.getProperty(property.getName()));
        }
        catch (IllegalAccessException e) {
          throw UnexpectedException.withCause(new RuntimeException(e));
        }
      }
    }
  }
}
