/*
 * Exposes the parsed CSDL metadata document and handles to its four entity sets and four entity
 * types, all read from SmpClientMetadataParser.parsed. Initializing document first registers the
 * entity factories and marks the parsed document as having generated proxies; SmpClient's
 * constructor installs this document on its provider.
 */
package com.sap.smp.client.smpclient;

import android.support.annotation.NonNull;

import com.sap.client.odata.v4.EntitySet;
import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.csdl.CsdlDocument;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public abstract class SmpClientMetadata {
  public static @NonNull @NotNull volatile CsdlDocument document = resolve();

  /**
   * Returns the same object held in SmpClientMetadataParser.parsed, so document and the set and
   * type fields all refer to one parsed document.
   */
  private static @NonNull @NotNull CsdlDocument resolve() {
    SmpClientFactory.registerAll();
  
    SmpClientMetadataParser.parsed.setGeneratedProxies(true);
  
    return SmpClientMetadataParser.parsed;
  }

  public abstract static class EntitySets {
    /**
     * Each name must match an entity set in the parsed metadata; SmpClient's query methods pass
     * these sets to fromDefault.
     */
    public static @NonNull @NotNull volatile EntitySet Capabilities = SmpClientMetadataParser.parsed.getEntitySet("Capabilities");
    public static @NonNull @NotNull volatile EntitySet Connections = SmpClientMetadataParser.parsed.getEntitySet("Connections");
    public static @NonNull @NotNull volatile EntitySet Endpoints = SmpClientMetadataParser.parsed.getEntitySet("Endpoints");
    public static @NonNull @NotNull volatile EntitySet FeatureVectorPolicies = SmpClientMetadataParser.parsed.getEntitySet("FeatureVectorPolicies");

  }

  public abstract static class EntityTypes {
    /**
     * SmpClientFactory.registerAll attaches its factories to these type handles.
     */
    public static @NonNull @NotNull volatile EntityType Capability = SmpClientMetadataParser.parsed.getEntityType("applications.Capability");
    public static @NonNull @NotNull volatile EntityType Connection = SmpClientMetadataParser.parsed.getEntityType("applications.Connection");
    public static @NonNull @NotNull volatile EntityType Endpoint = SmpClientMetadataParser.parsed.getEntityType("applications.Endpoint");
    public static @NonNull @NotNull volatile EntityType FeatureVectorPolicy = SmpClientMetadataParser.parsed.getEntityType("applications.FeatureVectorPolicy");

  }

}
