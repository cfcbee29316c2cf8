/*
 * Represents one Capability entity as a typed wrapper over the generic EntityValue, reading and
 * writing four properties through getDataValue and setDataValue with Property handles resolved
 * from SmpClientMetadata. The handles are looked up once, when the class is initialized, from the
 * metadata's Capability entity type. copy and getOld pass the base class's untyped results through
 * the Capability cast helper, and list hands an EntityValueList to CapabilityList.share to get a
 * typed view. key assembles the three-part identity that addresses a single entity.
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

public class Capability extends EntityValue {
    /**
     * The Property handles are public, static and not final; volatile makes a reassignment by one
     * thread visible to any thread that reads the field afterwards.
     */
    @NonNull
    @NotNull
    public static volatile Property Category = SmpClientMetadata.EntityTypes.Capability.getProperty("Category");
    @NonNull
    @NotNull
    public static volatile Property ApplicationConnectionId = SmpClientMetadata.EntityTypes.Capability.getProperty("ApplicationConnectionId");
    @NonNull
    @NotNull
    public static volatile Property CapabilityValue = SmpClientMetadata.EntityTypes.Capability.getProperty("CapabilityValue");
    @NonNull
    @NotNull
    public static volatile Property CapabilityName = SmpClientMetadata.EntityTypes.Capability.getProperty("CapabilityName");
    
    public Capability() {
        this(true);
    }
    
    /**
     * Binds the instance to the Capability entity type from metadata and passes the
     * initiallyActive flag through unchanged; the no-argument constructor always passes true.
     */
    public Capability(boolean initiallyActive) {
        super(initiallyActive, SmpClientMetadata.EntityTypes.Capability);
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.Capability copy() {
        // copyEntity yields an untyped value, and the cast helper returns it as a Capability or
        // throws CastException if the copy has another type.
        return Any_as_com_sap_smp_client_smpclient_Capability.cast(copyEntity());
    }
    
    @NonNull
    @NotNull
    public String getApplicationConnectionId() {
        // Declared non-null and read through StringValue.unwrap, as are CapabilityName and
        // Category, which are also the three key parts.
        return StringValue.unwrap(getDataValue(Capability.ApplicationConnectionId));
    }
    
    @NonNull
    @NotNull
    public String getCapabilityName() {
        return StringValue.unwrap(getDataValue(Capability.CapabilityName));
    }
    
    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getCapabilityValue() {
        // Unlike the other three getters, this one reads through StringValue.toNullable and is
        // declared nullable, so callers must handle a null result.
        return StringValue.toNullable(getDataValue(Capability.CapabilityValue));
    }
    
    @NonNull
    @NotNull
    public String getCategory() {
        return StringValue.unwrap(getDataValue(Capability.Category));
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.Capability getOld() {
        // Returns the earlier state held by the base class, narrowed to Capability by the same
        // cast helper that copy uses.
        return Any_as_com_sap_smp_client_smpclient_Capability.cast(getOldEntity());
    }
    
    @Override
    public boolean isProxy() {
        return true;
    }
    
    @NonNull
    @NotNull
    public static EntityKey key(@NonNull @NotNull String applicationConnectionId, @NonNull @NotNull String category, @NonNull @NotNull String capabilityName) {
        // Parts are added in the order ApplicationConnectionId, Category, CapabilityName, using
        // the same names as the Property lookups above; for example key("a1", "c1", "n1") gives
        // ApplicationConnectionId "a1", Category "c1" and CapabilityName "n1".
        return new EntityKey().with("ApplicationConnectionId", StringValue.of(applicationConnectionId))
                .with("Category", StringValue.of(category))
                .with("CapabilityName", StringValue.of(capabilityName));
    }
    
    @NonNull
    @NotNull
    public static com.sap.smp.client.smpclient.CapabilityList list(@NonNull @NotNull EntityValueList entities) {
        // Delegates to CapabilityList.share, which keeps only the Capability items and passes a
        // dynamic flag to shareWith when other items are present.
        return com.sap.smp.client.smpclient.CapabilityList.share(entities);
    }
    
    public void setApplicationConnectionId(@NonNull @NotNull String value) {
        setDataValue(Capability.ApplicationConnectionId, StringValue.of(value));
    }
    
    public void setCapabilityName(@NonNull @NotNull String value) {
        setDataValue(Capability.CapabilityName, StringValue.of(value));
    }
    
    public void setCapabilityValue(@Nullable @org.jetbrains.annotations.Nullable String value) {
        // ofNullable accepts null here, matching the nullable getter; the other three setters use
        // StringValue.of and are declared to take only non-null strings.
        setDataValue(Capability.CapabilityValue, StringValue.ofNullable(value));
    }
    
    public void setCategory(@NonNull @NotNull String value) {
        setDataValue(Capability.Category, StringValue.of(value));
    }
}
