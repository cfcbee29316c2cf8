/*
 * Typed wrapper over an OData v4 entity of the FeatureVectorPolicy entity type from
 * SmpClientMetadata, exposing its eight string properties. Static Property handles are looked up
 * by name when the class loads, and each getter and setter passes its handle to the inherited
 * getDataValue or setDataValue, converting between String and StringValue. Id is handled as
 * required: it is written with StringValue.of and read with unwrap, while the other seven
 * properties use the nullable conversions. The static key method builds a lookup key on Id, and
 * list adapts a generic entity list into the typed FeatureVectorPolicyList.
 */
package com.sap.smp.client.smpclient;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sap.client.odata.v4.EntityKey;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.StringValue;

import org.jetbrains.annotations.NotNull;

public class FeatureVectorPolicy extends EntityValue {

    /**
     * Each handle is resolved once, at class initialization, by looking up its string name on the
     * FeatureVectorPolicy entity type; the accessors below pass these handles rather than names.
     */
    @NonNull
    @NotNull
    public static volatile Property Description = SmpClientMetadata.EntityTypes.FeatureVectorPolicy.getProperty("Description");

    @NonNull
    @NotNull
    public static volatile Property PluginName = SmpClientMetadata.EntityTypes.FeatureVectorPolicy.getProperty("PluginName");

    @NonNull
    @NotNull
    public static volatile Property Version = SmpClientMetadata.EntityTypes.FeatureVectorPolicy.getProperty("Version");

    @NonNull
    @NotNull
    public static volatile Property DisplayName = SmpClientMetadata.EntityTypes.FeatureVectorPolicy.getProperty("DisplayName");

    @NonNull
    @NotNull
    public static volatile Property JSModule = SmpClientMetadata.EntityTypes.FeatureVectorPolicy.getProperty("JSModule");

    @NonNull
    @NotNull
    public static volatile Property Whitelist = SmpClientMetadata.EntityTypes.FeatureVectorPolicy.getProperty("Whitelist");

    /**
     * Id is also the property named by the literal in key(), so this lookup name and that key name
     * must stay the same.
     */
    @NonNull
    @NotNull
    public static volatile Property Id = SmpClientMetadata.EntityTypes.FeatureVectorPolicy.getProperty("Id");

    @NonNull
    @NotNull
    public static volatile Property Name = SmpClientMetadata.EntityTypes.FeatureVectorPolicy.getProperty("Name");

    public FeatureVectorPolicy() {
        this(true);
    }

    /**
     * The no-argument constructor passes true here; in both constructors the entity type is fixed
     * to FeatureVectorPolicy and only the dynamic flag varies.
     */
    public FeatureVectorPolicy(boolean dynamic) {
        super(dynamic, SmpClientMetadata.EntityTypes.FeatureVectorPolicy);
    }

    @Override
    public boolean isProxy() {
        return true;
    }

    @NonNull
    @NotNull/**
     *  Gets a copy of this entity.
     */
    public FeatureVectorPolicy copy() {
        // The result of copyEntity is cast to FeatureVectorPolicy so callers get the typed class;
        // getOld casts getOldEntity the same way.
        return Any_as_com_sap_smp_client_smpclient_FeatureVectorPolicy.cast(copyEntity());
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getDescription() {
        // The seven optional getters use toNullable, which matches their Nullable annotation, so
        // callers must be ready for a null result.
        return StringValue.toNullable(getDataValue(Description));
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getDisplayName() {
        return StringValue.toNullable(getDataValue(DisplayName));
    }

    @NonNull
    @NotNull
    public String getId() {
        // Unlike the other getters, Id is read with unwrap, matching its NonNull annotation as the
        // key property.
        return StringValue.unwrap(getDataValue(Id));
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getJSModule() {
        return StringValue.toNullable(getDataValue(JSModule));
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getName() {
        return StringValue.toNullable(getDataValue(Name));
    }

    @NonNull
    @NotNull/**
     *  Gets the old state of this entity.
     */
    public FeatureVectorPolicy getOld() {
        return Any_as_com_sap_smp_client_smpclient_FeatureVectorPolicy.cast(getOldEntity());
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getPluginName() {
        return StringValue.toNullable(getDataValue(PluginName));
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getVersion() {
        return StringValue.toNullable(getDataValue(Version));
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getWhitelist() {
        return StringValue.toNullable(getDataValue(Whitelist));
    }

    @NonNull
    @NotNull/**
     *  Gets an entity key for the specified id.
     */
    public static EntityKey key(@NonNull @NotNull String id) {
        // Builds a one-part key on the Id property; for example key("p1") gives a key whose Id
        // entry holds the string value p1.
        return new EntityKey().with("Id", StringValue.of(id));
    }

    @NonNull
    @NotNull/**
     *  Gets a list where the element type is FeatureVectorPolicy.
     */
    public static FeatureVectorPolicyList list(@NonNull @NotNull EntityValueList base) {
        // Delegates to FeatureVectorPolicyList.share, which keeps only FeatureVectorPolicy items
        // in the typed wrapper and records whether any others were present.
        return FeatureVectorPolicyList.share(base);
    }

    public void setDescription(@Nullable @org.jetbrains.annotations.Nullable String value) {
        // The optional setters wrap with ofNullable, in line with their Nullable parameter, so
        // null is accepted for these seven properties.
        setDataValue(Description, StringValue.ofNullable(value));
    }

    public void setDisplayName(@Nullable @org.jetbrains.annotations.Nullable String value) {
        setDataValue(DisplayName, StringValue.ofNullable(value));
    }

    public void setId(@NonNull @NotNull String value) {
        // setId uses StringValue.of with a NonNull parameter, keeping the key property non-null.
        setDataValue(Id, StringValue.of(value));
    }

    public void setJSModule(@Nullable @org.jetbrains.annotations.Nullable String value) {
        setDataValue(JSModule, StringValue.ofNullable(value));
    }

    public void setName(@Nullable @org.jetbrains.annotations.Nullable String value) {
        setDataValue(Name, StringValue.ofNullable(value));
    }

    public void setPluginName(@Nullable @org.jetbrains.annotations.Nullable String value) {
        setDataValue(PluginName, StringValue.ofNullable(value));
    }

    public void setVersion(@Nullable @org.jetbrains.annotations.Nullable String value) {
        setDataValue(Version, StringValue.ofNullable(value));
    }

    public void setWhitelist(@Nullable @org.jetbrains.annotations.Nullable String value) {
        setDataValue(Whitelist, StringValue.ofNullable(value));
    }

}
