/*
 * Represents one Endpoint entity over the generic EntityValue, storing three properties through
 * getDataValue and setDataValue with Property handles fetched once from the metadata's Endpoint
 * entity type. EndpointName is the only key part and is declared non-null, while RemoteURL and
 * AnonymousAccess may be null. copy and getOld narrow the base class's untyped results with the
 * Endpoint cast helper, and list turns an EntityValueList into a typed EndpointList through share.
 */
package com.sap.smp.client.smpclient;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sap.client.odata.v4.BooleanValue;
import com.sap.client.odata.v4.EntityKey;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.StringValue;

import org.jetbrains.annotations.NotNull;

public class Endpoint extends EntityValue {
    /**
     * The Property handles are public, static and not final; because they are volatile, a
     * reassignment made by one thread is visible to threads that read the field later.
     */
    @NonNull
    @NotNull
    public static volatile Property RemoteURL = SmpClientMetadata.EntityTypes.Endpoint.getProperty("RemoteURL");
    @NonNull
    @NotNull
    public static volatile Property EndpointName = SmpClientMetadata.EntityTypes.Endpoint.getProperty("EndpointName");
    @NonNull
    @NotNull
    public static volatile Property AnonymousAccess = SmpClientMetadata.EntityTypes.Endpoint.getProperty("AnonymousAccess");
    
    public Endpoint() {
        this(true);
    }
    
    /**
     * Attaches the instance to the Endpoint entity type from metadata and forwards initiallyActive
     * unchanged; the no-argument form always passes true.
     */
    public Endpoint(boolean initiallyActive) {
        super(initiallyActive, SmpClientMetadata.EntityTypes.Endpoint);
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.Endpoint copy() {
        // copyEntity returns an untyped value, which the cast helper returns as an Endpoint or
        // rejects with CastException.
        return Any_as_com_sap_smp_client_smpclient_Endpoint.cast(copyEntity());
    }
    
    @Nullable
    @org.jetbrains.annotations.Nullable
    public Boolean getAnonymousAccess() {
        // Returns a boxed Boolean that may be null, so unboxing it straight into a boolean throws
        // NullPointerException when no value is present.
        return BooleanValue.toNullable(getDataValue(Endpoint.AnonymousAccess));
    }
    
    @NonNull
    @NotNull
    public String getEndpointName() {
        // Read through StringValue.unwrap and declared non-null, because this is the key property.
        return StringValue.unwrap(getDataValue(Endpoint.EndpointName));
    }
    
    @NonNull
    @NotNull
    public com.sap.smp.client.smpclient.Endpoint getOld() {
        // Gives the earlier state kept by the base class, narrowed to Endpoint in the same way as
        // copy.
        return Any_as_com_sap_smp_client_smpclient_Endpoint.cast(getOldEntity());
    }
    
    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getRemoteURL() {
        // Read through StringValue.toNullable and declared nullable, unlike getEndpointName.
        return StringValue.toNullable(getDataValue(Endpoint.RemoteURL));
    }
    
    @Override
    public boolean isProxy() {
        return true;
    }
    
    @NonNull
    @NotNull
    public static EntityKey key(@NonNull @NotNull String endpointName) {
        // The only key part is EndpointName; for example key("main") gives a key whose
        // EndpointName is "main".
        return new EntityKey().with("EndpointName", StringValue.of(endpointName));
    }
    
    @NonNull
    @NotNull
    public static com.sap.smp.client.smpclient.EndpointList list(@NonNull @NotNull EntityValueList entities) {
        // Delegates to EndpointList.share, which keeps the Endpoint items and flags the result as
        // dynamic when other items are present.
        return com.sap.smp.client.smpclient.EndpointList.share(entities);
    }
    
    public void setAnonymousAccess(@Nullable @org.jetbrains.annotations.Nullable Boolean value) {
        // ofNullable lets a null Boolean through, matching the nullable getter.
        setDataValue(Endpoint.AnonymousAccess, BooleanValue.ofNullable(value));
    }
    
    public void setEndpointName(@NonNull @NotNull String value) {
        setDataValue(Endpoint.EndpointName, StringValue.of(value));
    }
    
    public void setRemoteURL(@Nullable @org.jetbrains.annotations.Nullable String value) {
        // Accepts null through ofNullable, whereas setEndpointName uses StringValue.of and is
        // declared non-null.
        setDataValue(Endpoint.RemoteURL, StringValue.ofNullable(value));
    }
}
