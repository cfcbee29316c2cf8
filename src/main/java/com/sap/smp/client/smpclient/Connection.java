/*
 * Gives typed Java access to one entity of the Connection type by reading and writing its property
 * values through the inherited EntityValue data store. Every getter fetches a raw value with
 * getDataValue(Property) and converts it to a Java type. Most setters wrap a Java value and store
 * it with setDataValue. The two list properties, Capability and FeatureVectorPolicy, go through
 * their own list wrappers and setEntityList instead. Each accessor uses a static Property handle
 * that is looked up by name from SmpClientMetadata.EntityTypes.Connection when the class is
 * initialised. ApplicationConnectionId, the property that key() builds lookup keys from, is the
 * one scalar handled with non-null conversions throughout.
 */
package com.sap.smp.client.smpclient;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sap.client.odata.v4.BooleanValue;
import com.sap.client.odata.v4.EntityKey;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.client.odata.v4.IntValue;
import com.sap.client.odata.v4.LocalDateTime;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.StringValue;

/**
 * Entity wrapper bound to the Connection entity type. isProxy is overridden to return true for
 * every instance, so base-class code that checks it always sees a proxy. The warning suppression
 * covers the whole class, including the setters whose parameters shadow the static Property
 * fields.
 */
@SuppressWarnings("all") public class Connection extends EntityValue {

    /**
     * Delegates with initialize set to true, so a plain new Connection() gets whatever default
     * set-up the superclass does when that flag is set.
     */
    public Connection() {
        this(true);
    }

    /**
     * Binds the instance to SmpClientMetadata.EntityTypes.Connection through the superclass
     * constructor, which is why getDataValue and setDataValue accept this class's Property
     * handles. The initialize flag is passed through unchanged, so the base class decides what
     * false skips.
     */
    public Connection(final boolean initialize) {
        super(initialize, SmpClientMetadata.EntityTypes.Connection);
    }

    /**
     * copyEntity returns a base-typed entity, and the helper cast narrows it to Connection.
     * Callers therefore get the typed accessors on the copy without casting it themselves.
     */
    @NonNull public Connection copy() {
        return Any_as_com_sap_smp_client_smpclient_Connection.cast(copyEntity());
    }

    /**
     * Same narrowing as copy(), applied to the entity returned by getOldEntity. The result is
     * declared non-null, so callers do not null-check it before using the getters.
     */
    @NonNull public Connection getOld() {
        return Any_as_com_sap_smp_client_smpclient_Connection.cast(getOldEntity());
    }

    /**
     * Boolean getters return a boxed value that can be null when the property holds no value.
     * Assigning the result straight to a primitive boolean would throw NullPointerException on
     * null, so callers test for null first.
     */
    @Nullable public Boolean getAndroidGcmPushEnabled() {
        return BooleanValue.toNullable(getDataValue(AndroidGcmPushEnabled));
    }

    @Nullable public String getAndroidGcmRegistrationId() {
        return StringValue.toNullable(getDataValue(AndroidGcmRegistrationId));
    }

    /**
     * String getters follow one pattern: StringValue.toNullable converts the stored data value
     * into a Java String, or null when the value is absent.
     */
    @Nullable public String getAndroidGcmSenderId() {
        return StringValue.toNullable(getDataValue(AndroidGcmSenderId));
    }

    @Nullable public String getApnsDeviceToken() {
        return StringValue.toNullable(getDataValue(ApnsDeviceToken));
    }

    @Nullable public Boolean getApnsPushEnable() {
        return BooleanValue.toNullable(getDataValue(ApnsPushEnable));
    }

    /**
     * Unlike the other scalar getters, this one uses StringValue.unwrap and is declared non-null,
     * because this property is the one key() builds lookup keys from. If it was never set, the
     * call does not fall back to null the way the toNullable getters do.
     */
    public @NonNull String getApplicationConnectionId() {
        return StringValue.unwrap(getDataValue(ApplicationConnectionId));
    }

    @Nullable public String getApplicationVersion() {
        return StringValue.toNullable(getDataValue(ApplicationVersion));
    }

    /**
     * Integer getters use IntValue.toNullable and return a boxed Integer. A missing value comes
     * back as null, so unboxing it to int without a check throws NullPointerException.
     */
    @Nullable public Integer getBlackberryBESListenerPort() {
        return IntValue.toNullable(getDataValue(BlackberryBESListenerPort));
    }

    @Nullable public String getBlackberryDevicePin() {
        return StringValue.toNullable(getDataValue(BlackberryDevicePin));
    }

    @Nullable public Integer getBlackberryListenerType() {
        return IntValue.toNullable(getDataValue(BlackberryListenerType));
    }

    @Nullable public String getBlackberryPushAppID() {
        return StringValue.toNullable(getDataValue(BlackberryPushAppID));
    }

    @Nullable public String getBlackberryPushBaseURL() {
        return StringValue.toNullable(getDataValue(BlackberryPushBaseURL));
    }

    @Nullable public Boolean getBlackberryPushEnabled() {
        return BooleanValue.toNullable(getDataValue(BlackberryPushEnabled));
    }

    @Nullable public Integer getBlackberryPushListenerPort() {
        return IntValue.toNullable(getDataValue(BlackberryPushListenerPort));
    }

    /**
     * Reads the Capability value and requires it to be an EntityValueList via castRequired, then
     * wraps it with CapabilityList.share so callers get the typed list. The non-null declaration
     * relies on that required cast rather than on a null check here.
     */
    public @NonNull CapabilityList getCapability() {
        return CapabilityList.share(EntityValueList.castRequired(getDataValue(Capability)));
    }

    @Nullable public Boolean getCollectClientUsageReports() {
        return BooleanValue.toNullable(getDataValue(CollectClientUsageReports));
    }

    @Nullable public String getConnectionLogLevel() {
        return StringValue.toNullable(getDataValue(ConnectionLogLevel));
    }

    /**
     * LocalDateTime is already a data-value type, so it needs no wrapper conversion. castOptional
     * only narrows the stored value, returning null when it is absent, and setCreatedAt stores the
     * object as given.
     */
    @Nullable public LocalDateTime getCreatedAt() {
        return LocalDateTime.castOptional(getDataValue(CreatedAt));
    }

    @Nullable public String getCustomCustom1() {
        return StringValue.toNullable(getDataValue(CustomCustom1));
    }

    @Nullable public String getCustomCustom2() {
        return StringValue.toNullable(getDataValue(CustomCustom2));
    }

    @Nullable public String getCustomCustom3() {
        return StringValue.toNullable(getDataValue(CustomCustom3));
    }

    @Nullable public String getCustomCustom4() {
        return StringValue.toNullable(getDataValue(CustomCustom4));
    }

    @Nullable public String getCustomizationBundleId() {
        return StringValue.toNullable(getDataValue(CustomizationBundleId));
    }

    /**
     * Device-related string getters differ only in the Property handle they pass, so adding a
     * similar property means adding a static handle, a getter and a setter that all name it.
     */
    @Nullable public String getDeviceIMSI() {
        return StringValue.toNullable(getDataValue(DeviceIMSI));
    }

    @Nullable public String getDeviceModel() {
        return StringValue.toNullable(getDataValue(DeviceModel));
    }

    @Nullable public String getDevicePhoneNumber() {
        return StringValue.toNullable(getDataValue(DevicePhoneNumber));
    }

    @Nullable public String getDeviceSubType() {
        return StringValue.toNullable(getDataValue(DeviceSubType));
    }

    @Nullable public String getDeviceType() {
        return StringValue.toNullable(getDataValue(DeviceType));
    }

    @Nullable public String getE2ETraceLevel() {
        return StringValue.toNullable(getDataValue(E2ETraceLevel));
    }

    /**
     * ETag is read like any other string property. The value comes from the entity's own data
     * store, so it reflects what was last loaded or set on this object.
     */
    @Nullable public String getETag() {
        return StringValue.toNullable(getDataValue(ETag));
    }

    @Nullable public String getEmail() {
        return StringValue.toNullable(getDataValue(Email));
    }

    @Nullable public Boolean getEnableAppSpecificClientUsageKeys() {
        return BooleanValue.toNullable(getDataValue(EnableAppSpecificClientUsageKeys));
    }

    /**
     * Same pattern as getCapability, applied to the FeatureVectorPolicy property: castRequired on
     * the stored value, then FeatureVectorPolicyList.share for typed access.
     */
    public @NonNull FeatureVectorPolicyList getFeatureVectorPolicy() {
        return FeatureVectorPolicyList.share(EntityValueList.castRequired(getDataValue(FeatureVectorPolicy)));
    }

    /**
     * The policy list and this Boolean are separate properties, so a Connection can carry either
     * one without the other. Nothing in this class keeps them consistent.
     */
    @Nullable public Boolean getFeatureVectorPolicyAllEnabled() {
        return BooleanValue.toNullable(getDataValue(FeatureVectorPolicyAllEnabled));
    }

    @Nullable public String getFormFactor() {
        return StringValue.toNullable(getDataValue(FormFactor));
    }

    @Nullable public Boolean getInAppMessaging() {
        return BooleanValue.toNullable(getDataValue(InAppMessaging));
    }

    @Nullable public String getLastKnownLocation() {
        return StringValue.toNullable(getDataValue(LastKnownLocation));
    }

    /**
     * Returns the stored integer as-is. This class applies no unit conversion or range check, so
     * callers must interpret the value themselves.
     */
    @Nullable public Integer getLogEntryExpiry() {
        return IntValue.toNullable(getDataValue(LogEntryExpiry));
    }

    @Nullable public Integer getMaxConnectionWaitTimeForClientUsage() {
        return IntValue.toNullable(getDataValue(MaxConnectionWaitTimeForClientUsage));
    }

    @Nullable public String getMpnsChannelURI() {
        return StringValue.toNullable(getDataValue(MpnsChannelURI));
    }

    @Nullable public Boolean getMpnsPushEnable() {
        return BooleanValue.toNullable(getDataValue(MpnsPushEnable));
    }

    @Nullable public Boolean getPasswordPolicyDefaultPasswordAllowed() {
        return BooleanValue.toNullable(getDataValue(PasswordPolicyDefaultPasswordAllowed));
    }

    @Nullable public Boolean getPasswordPolicyDigitRequired() {
        return BooleanValue.toNullable(getDataValue(PasswordPolicyDigitRequired));
    }

    @Nullable public Boolean getPasswordPolicyEnabled() {
        return BooleanValue.toNullable(getDataValue(PasswordPolicyEnabled));
    }

    /**
     * Like every integer getter here, this adds no range checks on read. For example, a stored 0
     * or a negative number comes back unchanged, and only a missing value yields null.
     */
    @Nullable public Integer getPasswordPolicyExpiresInNDays() {
        return IntValue.toNullable(getDataValue(PasswordPolicyExpiresInNDays));
    }

    @Nullable public Boolean getPasswordPolicyFingerprintEnabled() {
        return BooleanValue.toNullable(getDataValue(PasswordPolicyFingerprintEnabled));
    }

    @Nullable public Integer getPasswordPolicyLockTimeout() {
        return IntValue.toNullable(getDataValue(PasswordPolicyLockTimeout));
    }

    @Nullable public Boolean getPasswordPolicyLowerRequired() {
        return BooleanValue.toNullable(getDataValue(PasswordPolicyLowerRequired));
    }

    /**
     * The password policy values are independent properties. Reading PasswordPolicyMinLength does
     * not consult PasswordPolicyEnabled, so callers combine the flags themselves.
     */
    @Nullable public Integer getPasswordPolicyMinLength() {
        return IntValue.toNullable(getDataValue(PasswordPolicyMinLength));
    }

    @Nullable public Integer getPasswordPolicyMinUniqueChars() {
        return IntValue.toNullable(getDataValue(PasswordPolicyMinUniqueChars));
    }

    @Nullable public Integer getPasswordPolicyRetryLimit() {
        return IntValue.toNullable(getDataValue(PasswordPolicyRetryLimit));
    }

    @Nullable public Boolean getPasswordPolicySpecialRequired() {
        return BooleanValue.toNullable(getDataValue(PasswordPolicySpecialRequired));
    }

    @Nullable public Boolean getPasswordPolicyUpperRequired() {
        return BooleanValue.toNullable(getDataValue(PasswordPolicyUpperRequired));
    }

    @Nullable public String getProxyApplicationEndpoint() {
        return StringValue.toNullable(getDataValue(ProxyApplicationEndpoint));
    }

    @Nullable public String getProxyPushEndpoint() {
        return StringValue.toNullable(getDataValue(ProxyPushEndpoint));
    }

    /**
     * Boolean getter following the same toNullable pattern. Null means no value is stored, which
     * is a different result from false.
     */
    @Nullable public Boolean getPublishedToMobilePlace() {
        return BooleanValue.toNullable(getDataValue(PublishedToMobilePlace));
    }

    @Nullable public String getPushGroup() {
        return StringValue.toNullable(getDataValue(PushGroup));
    }

    @Nullable public String getTimeZone() {
        return StringValue.toNullable(getDataValue(TimeZone));
    }

    @Nullable public Boolean getUploadLogs() {
        return BooleanValue.toNullable(getDataValue(UploadLogs));
    }

    @Nullable public String getUserLocale() {
        return StringValue.toNullable(getDataValue(UserLocale));
    }

    /**
     * UserName is read through a nullable conversion, unlike ApplicationConnectionId. An entity
     * with no user name returns null rather than failing.
     */
    @Nullable public String getUserName() {
        return StringValue.toNullable(getDataValue(UserName));
    }

    @Nullable public String getWnsChannelURI() {
        return StringValue.toNullable(getDataValue(WnsChannelURI));
    }

    @Nullable public Boolean getWnsPushEnable() {
        return BooleanValue.toNullable(getDataValue(WnsPushEnable));
    }

    /**
     * Builds a single-part EntityKey whose part is named "ApplicationConnectionId"; that name must
     * match the metadata property name for lookups to resolve. For example, key("c1") gives a key
     * with one entry mapping ApplicationConnectionId to the string value "c1". StringValue.of is
     * used because key parts here are non-null.
     */
    public static @NonNull EntityKey key(final @NonNull String ApplicationConnectionId) {
        return new EntityKey().with("ApplicationConnectionId", StringValue.of(ApplicationConnectionId));
    }

    /**
     * Wraps an untyped EntityValueList as a ConnectionList, for example a query result, so its
     * elements can be handled as Connection entities.
     */
    public static @NonNull ConnectionList list(final @NonNull EntityValueList entityList) {
        return ConnectionList.share(entityList);
    }

    /**
     * Setters name the static field with its fully qualified class name because the parameter has
     * the same simple name and shadows it. An unqualified name would refer to the Boolean argument
     * instead of the Property. ofNullable lets null be stored as an absent value.
     */
    public void setAndroidGcmPushEnabled(final @Nullable Boolean AndroidGcmPushEnabled) {
        setDataValue(com.sap.smp.client.smpclient.Connection.AndroidGcmPushEnabled, BooleanValue.ofNullable(AndroidGcmPushEnabled));
    }

    public void setAndroidGcmRegistrationId(final @Nullable String AndroidGcmRegistrationId) {
        setDataValue(com.sap.smp.client.smpclient.Connection.AndroidGcmRegistrationId, StringValue.ofNullable(AndroidGcmRegistrationId));
    }

    public void setAndroidGcmSenderId(final @Nullable String AndroidGcmSenderId) {
        setDataValue(com.sap.smp.client.smpclient.Connection.AndroidGcmSenderId, StringValue.ofNullable(AndroidGcmSenderId));
    }

    public void setApnsDeviceToken(final @Nullable String ApnsDeviceToken) {
        setDataValue(com.sap.smp.client.smpclient.Connection.ApnsDeviceToken, StringValue.ofNullable(ApnsDeviceToken));
    }

    public void setApnsPushEnable(final @Nullable Boolean ApnsPushEnable) {
        setDataValue(com.sap.smp.client.smpclient.Connection.ApnsPushEnable, BooleanValue.ofNullable(ApnsPushEnable));
    }

    /**
     * Uses StringValue.of and a non-null parameter, matching getApplicationConnectionId's use of
     * unwrap. Changing this property on an entity changes the identity key() would build for it.
     */
    public void setApplicationConnectionId(final @NonNull String ApplicationConnectionId) {
        setDataValue(com.sap.smp.client.smpclient.Connection.ApplicationConnectionId, StringValue.of(ApplicationConnectionId));
    }

    public void setApplicationVersion(final @Nullable String ApplicationVersion) {
        setDataValue(com.sap.smp.client.smpclient.Connection.ApplicationVersion, StringValue.ofNullable(ApplicationVersion));
    }

    /**
     * Integer setters wrap with IntValue.ofNullable, so passing null clears the stored value
     * rather than storing zero.
     */
    public void setBlackberryBESListenerPort(final @Nullable Integer BlackberryBESListenerPort) {
        setDataValue(com.sap.smp.client.smpclient.Connection.BlackberryBESListenerPort, IntValue.ofNullable(BlackberryBESListenerPort));
    }

    public void setBlackberryDevicePin(final @Nullable String BlackberryDevicePin) {
        setDataValue(com.sap.smp.client.smpclient.Connection.BlackberryDevicePin, StringValue.ofNullable(BlackberryDevicePin));
    }

    public void setBlackberryListenerType(final @Nullable Integer BlackberryListenerType) {
        setDataValue(com.sap.smp.client.smpclient.Connection.BlackberryListenerType, IntValue.ofNullable(BlackberryListenerType));
    }

    public void setBlackberryPushAppID(final @Nullable String BlackberryPushAppID) {
        setDataValue(com.sap.smp.client.smpclient.Connection.BlackberryPushAppID, StringValue.ofNullable(BlackberryPushAppID));
    }

    public void setBlackberryPushBaseURL(final @Nullable String BlackberryPushBaseURL) {
        setDataValue(com.sap.smp.client.smpclient.Connection.BlackberryPushBaseURL, StringValue.ofNullable(BlackberryPushBaseURL));
    }

    public void setBlackberryPushEnabled(final @Nullable Boolean BlackberryPushEnabled) {
        setDataValue(com.sap.smp.client.smpclient.Connection.BlackberryPushEnabled, BooleanValue.ofNullable(BlackberryPushEnabled));
    }

    public void setBlackberryPushListenerPort(final @Nullable Integer BlackberryPushListenerPort) {
        setDataValue(com.sap.smp.client.smpclient.Connection.BlackberryPushListenerPort, IntValue.ofNullable(BlackberryPushListenerPort));
    }

    /**
     * List properties are written through Property.setEntityList rather than setDataValue.
     * EntityValueList.share turns the typed CapabilityList back into the base list type the
     * property expects.
     */
    public void setCapability(final @NonNull CapabilityList Capability) {
        com.sap.smp.client.smpclient.Connection.Capability.setEntityList(this, EntityValueList.share(Capability));
    }

    public void setCollectClientUsageReports(final @Nullable Boolean CollectClientUsageReports) {
        setDataValue(com.sap.smp.client.smpclient.Connection.CollectClientUsageReports, BooleanValue.ofNullable(CollectClientUsageReports));
    }

    public void setConnectionLogLevel(final @Nullable String ConnectionLogLevel) {
        setDataValue(com.sap.smp.client.smpclient.Connection.ConnectionLogLevel, StringValue.ofNullable(ConnectionLogLevel));
    }

    /**
     * Stores the LocalDateTime object as given, with no wrapping step, mirroring getCreatedAt's
     * direct castOptional. A null argument is passed to setDataValue unchanged.
     */
    public void setCreatedAt(final @Nullable LocalDateTime CreatedAt) {
        setDataValue(com.sap.smp.client.smpclient.Connection.CreatedAt, CreatedAt);
    }

    public void setCustomCustom1(final @Nullable String CustomCustom1) {
        setDataValue(com.sap.smp.client.smpclient.Connection.CustomCustom1, StringValue.ofNullable(CustomCustom1));
    }

    public void setCustomCustom2(final @Nullable String CustomCustom2) {
        setDataValue(com.sap.smp.client.smpclient.Connection.CustomCustom2, StringValue.ofNullable(CustomCustom2));
    }

    public void setCustomCustom3(final @Nullable String CustomCustom3) {
        setDataValue(com.sap.smp.client.smpclient.Connection.CustomCustom3, StringValue.ofNullable(CustomCustom3));
    }

    public void setCustomCustom4(final @Nullable String CustomCustom4) {
        setDataValue(com.sap.smp.client.smpclient.Connection.CustomCustom4, StringValue.ofNullable(CustomCustom4));
    }

    public void setCustomizationBundleId(final @Nullable String CustomizationBundleId) {
        setDataValue(com.sap.smp.client.smpclient.Connection.CustomizationBundleId, StringValue.ofNullable(CustomizationBundleId));
    }

    public void setDeviceIMSI(final @Nullable String DeviceIMSI) {
        setDataValue(com.sap.smp.client.smpclient.Connection.DeviceIMSI, StringValue.ofNullable(DeviceIMSI));
    }

    public void setDeviceModel(final @Nullable String DeviceModel) {
        setDataValue(com.sap.smp.client.smpclient.Connection.DeviceModel, StringValue.ofNullable(DeviceModel));
    }

    public void setDevicePhoneNumber(final @Nullable String DevicePhoneNumber) {
        setDataValue(com.sap.smp.client.smpclient.Connection.DevicePhoneNumber, StringValue.ofNullable(DevicePhoneNumber));
    }

    public void setDeviceSubType(final @Nullable String DeviceSubType) {
        setDataValue(com.sap.smp.client.smpclient.Connection.DeviceSubType, StringValue.ofNullable(DeviceSubType));
    }

    public void setDeviceType(final @Nullable String DeviceType) {
        setDataValue(com.sap.smp.client.smpclient.Connection.DeviceType, StringValue.ofNullable(DeviceType));
    }

    public void setE2ETraceLevel(final @Nullable String E2ETraceLevel) {
        setDataValue(com.sap.smp.client.smpclient.Connection.E2ETraceLevel, StringValue.ofNullable(E2ETraceLevel));
    }

    /**
     * Writes ETag like any other string property. The setter adds no check or side effect on any
     * other property.
     */
    public void setETag(final @Nullable String ETag) {
        setDataValue(com.sap.smp.client.smpclient.Connection.ETag, StringValue.ofNullable(ETag));
    }

    public void setEmail(final @Nullable String Email) {
        setDataValue(com.sap.smp.client.smpclient.Connection.Email, StringValue.ofNullable(Email));
    }

    public void setEnableAppSpecificClientUsageKeys(final @Nullable Boolean EnableAppSpecificClientUsageKeys) {
        setDataValue(com.sap.smp.client.smpclient.Connection.EnableAppSpecificClientUsageKeys, BooleanValue.ofNullable(EnableAppSpecificClientUsageKeys));
    }

    /**
     * Mirrors setCapability for the FeatureVectorPolicy list: it unwraps the typed list with share
     * and writes it with setEntityList on this entity.
     */
    public void setFeatureVectorPolicy(final @NonNull FeatureVectorPolicyList FeatureVectorPolicy) {
        com.sap.smp.client.smpclient.Connection.FeatureVectorPolicy.setEntityList(this, EntityValueList.share(FeatureVectorPolicy));
    }

    public void setFeatureVectorPolicyAllEnabled(final @Nullable Boolean FeatureVectorPolicyAllEnabled) {
        setDataValue(com.sap.smp.client.smpclient.Connection.FeatureVectorPolicyAllEnabled, BooleanValue.ofNullable(FeatureVectorPolicyAllEnabled));
    }

    public void setFormFactor(final @Nullable String FormFactor) {
        setDataValue(com.sap.smp.client.smpclient.Connection.FormFactor, StringValue.ofNullable(FormFactor));
    }

    public void setInAppMessaging(final @Nullable Boolean InAppMessaging) {
        setDataValue(com.sap.smp.client.smpclient.Connection.InAppMessaging, BooleanValue.ofNullable(InAppMessaging));
    }

    public void setLastKnownLocation(final @Nullable String LastKnownLocation) {
        setDataValue(com.sap.smp.client.smpclient.Connection.LastKnownLocation, StringValue.ofNullable(LastKnownLocation));
    }

    public void setLogEntryExpiry(final @Nullable Integer LogEntryExpiry) {
        setDataValue(com.sap.smp.client.smpclient.Connection.LogEntryExpiry, IntValue.ofNullable(LogEntryExpiry));
    }

    public void setMaxConnectionWaitTimeForClientUsage(final @Nullable Integer MaxConnectionWaitTimeForClientUsage) {
        setDataValue(com.sap.smp.client.smpclient.Connection.MaxConnectionWaitTimeForClientUsage, IntValue.ofNullable(MaxConnectionWaitTimeForClientUsage));
    }

    public void setMpnsChannelURI(final @Nullable String MpnsChannelURI) {
        setDataValue(com.sap.smp.client.smpclient.Connection.MpnsChannelURI, StringValue.ofNullable(MpnsChannelURI));
    }

    public void setMpnsPushEnable(final @Nullable Boolean MpnsPushEnable) {
        setDataValue(com.sap.smp.client.smpclient.Connection.MpnsPushEnable, BooleanValue.ofNullable(MpnsPushEnable));
    }

    public void setPasswordPolicyDefaultPasswordAllowed(final @Nullable Boolean PasswordPolicyDefaultPasswordAllowed) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyDefaultPasswordAllowed, BooleanValue.ofNullable(PasswordPolicyDefaultPasswordAllowed));
    }

    public void setPasswordPolicyDigitRequired(final @Nullable Boolean PasswordPolicyDigitRequired) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyDigitRequired, BooleanValue.ofNullable(PasswordPolicyDigitRequired));
    }

    public void setPasswordPolicyEnabled(final @Nullable Boolean PasswordPolicyEnabled) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyEnabled, BooleanValue.ofNullable(PasswordPolicyEnabled));
    }

    public void setPasswordPolicyExpiresInNDays(final @Nullable Integer PasswordPolicyExpiresInNDays) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyExpiresInNDays, IntValue.ofNullable(PasswordPolicyExpiresInNDays));
    }

    public void setPasswordPolicyFingerprintEnabled(final @Nullable Boolean PasswordPolicyFingerprintEnabled) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyFingerprintEnabled, BooleanValue.ofNullable(PasswordPolicyFingerprintEnabled));
    }

    public void setPasswordPolicyLockTimeout(final @Nullable Integer PasswordPolicyLockTimeout) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyLockTimeout, IntValue.ofNullable(PasswordPolicyLockTimeout));
    }

    public void setPasswordPolicyLowerRequired(final @Nullable Boolean PasswordPolicyLowerRequired) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyLowerRequired, BooleanValue.ofNullable(PasswordPolicyLowerRequired));
    }

    /**
     * Stores the given number without validation. Values such as 0 or negative numbers reach the
     * data store as written.
     */
    public void setPasswordPolicyMinLength(final @Nullable Integer PasswordPolicyMinLength) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyMinLength, IntValue.ofNullable(PasswordPolicyMinLength));
    }

    public void setPasswordPolicyMinUniqueChars(final @Nullable Integer PasswordPolicyMinUniqueChars) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyMinUniqueChars, IntValue.ofNullable(PasswordPolicyMinUniqueChars));
    }

    public void setPasswordPolicyRetryLimit(final @Nullable Integer PasswordPolicyRetryLimit) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyRetryLimit, IntValue.ofNullable(PasswordPolicyRetryLimit));
    }

    /**
     * Boolean setters wrap with BooleanValue.ofNullable. Passing null clears the flag, while false
     * stores an explicit false.
     */
    public void setPasswordPolicySpecialRequired(final @Nullable Boolean PasswordPolicySpecialRequired) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicySpecialRequired, BooleanValue.ofNullable(PasswordPolicySpecialRequired));
    }

    public void setPasswordPolicyUpperRequired(final @Nullable Boolean PasswordPolicyUpperRequired) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PasswordPolicyUpperRequired, BooleanValue.ofNullable(PasswordPolicyUpperRequired));
    }

    public void setProxyApplicationEndpoint(final @Nullable String ProxyApplicationEndpoint) {
        setDataValue(com.sap.smp.client.smpclient.Connection.ProxyApplicationEndpoint, StringValue.ofNullable(ProxyApplicationEndpoint));
    }

    public void setProxyPushEndpoint(final @Nullable String ProxyPushEndpoint) {
        setDataValue(com.sap.smp.client.smpclient.Connection.ProxyPushEndpoint, StringValue.ofNullable(ProxyPushEndpoint));
    }

    public void setPublishedToMobilePlace(final @Nullable Boolean PublishedToMobilePlace) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PublishedToMobilePlace, BooleanValue.ofNullable(PublishedToMobilePlace));
    }

    public void setPushGroup(final @Nullable String PushGroup) {
        setDataValue(com.sap.smp.client.smpclient.Connection.PushGroup, StringValue.ofNullable(PushGroup));
    }

    public void setTimeZone(final @Nullable String TimeZone) {
        setDataValue(com.sap.smp.client.smpclient.Connection.TimeZone, StringValue.ofNullable(TimeZone));
    }

    /**
     * Same Boolean pattern. The qualified field name again avoids the parameter named UploadLogs
     * that shadows the static Property.
     */
    public void setUploadLogs(final @Nullable Boolean UploadLogs) {
        setDataValue(com.sap.smp.client.smpclient.Connection.UploadLogs, BooleanValue.ofNullable(UploadLogs));
    }

    public void setUserLocale(final @Nullable String UserLocale) {
        setDataValue(com.sap.smp.client.smpclient.Connection.UserLocale, StringValue.ofNullable(UserLocale));
    }

    public void setUserName(final @Nullable String UserName) {
        setDataValue(com.sap.smp.client.smpclient.Connection.UserName, StringValue.ofNullable(UserName));
    }

    public void setWnsChannelURI(final @Nullable String WnsChannelURI) {
        setDataValue(com.sap.smp.client.smpclient.Connection.WnsChannelURI, StringValue.ofNullable(WnsChannelURI));
    }

    /**
     * Last of the scalar setters. Any new property needs a setter here that qualifies the static
     * field, as these do, or it will hit the same shadowing problem.
     */
    public void setWnsPushEnable(final @Nullable Boolean WnsPushEnable) {
        setDataValue(com.sap.smp.client.smpclient.Connection.WnsPushEnable, BooleanValue.ofNullable(WnsPushEnable));
    }

    /**
     * Constant override, so every Connection reports itself as a proxy to any base-class logic
     * that consults isProxy.
     */
    @Override
    public boolean isProxy() {
        return true;
    }

    /**
     * Property handles are resolved by name from the Connection entity type when this class is
     * initialised, before any constructor or static method runs. They are static and volatile, and
     * accessors read the field on every call, so reassigning a handle changes which property all
     * later getters and setters touch, across threads.
     */
    public static volatile @NonNull Property ETag = SmpClientMetadata.EntityTypes.Connection.getProperty("ETag");
    /**
     * Handle for the key property used by both getApplicationConnectionId and
     * setApplicationConnectionId. The literal name passed to getProperty must match the one key()
     * uses in its EntityKey.
     */
    public static volatile @NonNull Property ApplicationConnectionId = SmpClientMetadata.EntityTypes.Connection.getProperty("ApplicationConnectionId");
    public static volatile @NonNull Property UserName = SmpClientMetadata.EntityTypes.Connection.getProperty("UserName");
    public static volatile @NonNull Property AndroidGcmPushEnabled = SmpClientMetadata.EntityTypes.Connection.getProperty("AndroidGcmPushEnabled");
    public static volatile @NonNull Property AndroidGcmRegistrationId = SmpClientMetadata.EntityTypes.Connection.getProperty("AndroidGcmRegistrationId");
    public static volatile @NonNull Property AndroidGcmSenderId = SmpClientMetadata.EntityTypes.Connection.getProperty("AndroidGcmSenderId");
    public static volatile @NonNull Property ApnsPushEnable = SmpClientMetadata.EntityTypes.Connection.getProperty("ApnsPushEnable");
    public static volatile @NonNull Property ApnsDeviceToken = SmpClientMetadata.EntityTypes.Connection.getProperty("ApnsDeviceToken");
    public static volatile @NonNull Property ApplicationVersion = SmpClientMetadata.EntityTypes.Connection.getProperty("ApplicationVersion");
    public static volatile @NonNull Property BlackberryPushEnabled = SmpClientMetadata.EntityTypes.Connection.getProperty("BlackberryPushEnabled");
    public static volatile @NonNull Property BlackberryDevicePin = SmpClientMetadata.EntityTypes.Connection.getProperty("BlackberryDevicePin");
    public static volatile @NonNull Property BlackberryBESListenerPort = SmpClientMetadata.EntityTypes.Connection.getProperty("BlackberryBESListenerPort");
    public static volatile @NonNull Property BlackberryPushAppID = SmpClientMetadata.EntityTypes.Connection.getProperty("BlackberryPushAppID");
    public static volatile @NonNull Property BlackberryPushBaseURL = SmpClientMetadata.EntityTypes.Connection.getProperty("BlackberryPushBaseURL");
    public static volatile @NonNull Property BlackberryPushListenerPort = SmpClientMetadata.EntityTypes.Connection.getProperty("BlackberryPushListenerPort");
    public static volatile @NonNull Property BlackberryListenerType = SmpClientMetadata.EntityTypes.Connection.getProperty("BlackberryListenerType");
    public static volatile @NonNull Property CollectClientUsageReports = SmpClientMetadata.EntityTypes.Connection.getProperty("CollectClientUsageReports");
    public static volatile @NonNull Property ConnectionLogLevel = SmpClientMetadata.EntityTypes.Connection.getProperty("ConnectionLogLevel");
    public static volatile @NonNull Property CustomizationBundleId = SmpClientMetadata.EntityTypes.Connection.getProperty("CustomizationBundleId");
    public static volatile @NonNull Property CustomCustom1 = SmpClientMetadata.EntityTypes.Connection.getProperty("CustomCustom1");
    public static volatile @NonNull Property CustomCustom2 = SmpClientMetadata.EntityTypes.Connection.getProperty("CustomCustom2");
    public static volatile @NonNull Property CustomCustom3 = SmpClientMetadata.EntityTypes.Connection.getProperty("CustomCustom3");
    public static volatile @NonNull Property CustomCustom4 = SmpClientMetadata.EntityTypes.Connection.getProperty("CustomCustom4");
    public static volatile @NonNull Property DeviceModel = SmpClientMetadata.EntityTypes.Connection.getProperty("DeviceModel");
    public static volatile @NonNull Property DeviceType = SmpClientMetadata.EntityTypes.Connection.getProperty("DeviceType");
    public static volatile @NonNull Property DeviceSubType = SmpClientMetadata.EntityTypes.Connection.getProperty("DeviceSubType");
    public static volatile @NonNull Property DevicePhoneNumber = SmpClientMetadata.EntityTypes.Connection.getProperty("DevicePhoneNumber");
    public static volatile @NonNull Property DeviceIMSI = SmpClientMetadata.EntityTypes.Connection.getProperty("DeviceIMSI");
    public static volatile @NonNull Property E2ETraceLevel = SmpClientMetadata.EntityTypes.Connection.getProperty("E2ETraceLevel");
    /**
     * The declaration order of these handles differs from the alphabetical order of the accessors.
     * Only the name string passed to getProperty decides which metadata property each handle
     * refers to.
     */
    public static volatile @NonNull Property EnableAppSpecificClientUsageKeys = SmpClientMetadata.EntityTypes.Connection.getProperty("EnableAppSpecificClientUsageKeys");
    public static volatile @NonNull Property FeatureVectorPolicyAllEnabled = SmpClientMetadata.EntityTypes.Connection.getProperty("FeatureVectorPolicyAllEnabled");
    public static volatile @NonNull Property FormFactor = SmpClientMetadata.EntityTypes.Connection.getProperty("FormFactor");
    public static volatile @NonNull Property LogEntryExpiry = SmpClientMetadata.EntityTypes.Connection.getProperty("LogEntryExpiry");
    public static volatile @NonNull Property MaxConnectionWaitTimeForClientUsage = SmpClientMetadata.EntityTypes.Connection.getProperty("MaxConnectionWaitTimeForClientUsage");
    public static volatile @NonNull Property MpnsChannelURI = SmpClientMetadata.EntityTypes.Connection.getProperty("MpnsChannelURI");
    public static volatile @NonNull Property MpnsPushEnable = SmpClientMetadata.EntityTypes.Connection.getProperty("MpnsPushEnable");
    public static volatile @NonNull Property PasswordPolicyEnabled = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyEnabled");
    public static volatile @NonNull Property PasswordPolicyDefaultPasswordAllowed = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyDefaultPasswordAllowed");
    public static volatile @NonNull Property PasswordPolicyMinLength = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyMinLength");
    public static volatile @NonNull Property PasswordPolicyDigitRequired = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyDigitRequired");
    public static volatile @NonNull Property PasswordPolicyUpperRequired = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyUpperRequired");
    public static volatile @NonNull Property PasswordPolicyLowerRequired = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyLowerRequired");
    public static volatile @NonNull Property PasswordPolicySpecialRequired = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicySpecialRequired");
    public static volatile @NonNull Property PasswordPolicyExpiresInNDays = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyExpiresInNDays");
    public static volatile @NonNull Property PasswordPolicyMinUniqueChars = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyMinUniqueChars");
    public static volatile @NonNull Property PasswordPolicyLockTimeout = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyLockTimeout");
    public static volatile @NonNull Property PasswordPolicyRetryLimit = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyRetryLimit");
    public static volatile @NonNull Property PasswordPolicyFingerprintEnabled = SmpClientMetadata.EntityTypes.Connection.getProperty("PasswordPolicyFingerprintEnabled");
    public static volatile @NonNull Property ProxyApplicationEndpoint = SmpClientMetadata.EntityTypes.Connection.getProperty("ProxyApplicationEndpoint");
    /**
     * Each lookup string here is identical to its field name. Renaming a field without also
     * changing its string keeps the original metadata property.
     */
    public static volatile @NonNull Property ProxyPushEndpoint = SmpClientMetadata.EntityTypes.Connection.getProperty("ProxyPushEndpoint");
    public static volatile @NonNull Property PublishedToMobilePlace = SmpClientMetadata.EntityTypes.Connection.getProperty("PublishedToMobilePlace");
    public static volatile @NonNull Property UploadLogs = SmpClientMetadata.EntityTypes.Connection.getProperty("UploadLogs");
    public static volatile @NonNull Property WnsChannelURI = SmpClientMetadata.EntityTypes.Connection.getProperty("WnsChannelURI");
    public static volatile @NonNull Property WnsPushEnable = SmpClientMetadata.EntityTypes.Connection.getProperty("WnsPushEnable");
    public static volatile @NonNull Property InAppMessaging = SmpClientMetadata.EntityTypes.Connection.getProperty("InAppMessaging");
    public static volatile @NonNull Property UserLocale = SmpClientMetadata.EntityTypes.Connection.getProperty("UserLocale");
    public static volatile @NonNull Property TimeZone = SmpClientMetadata.EntityTypes.Connection.getProperty("TimeZone");
    public static volatile @NonNull Property LastKnownLocation = SmpClientMetadata.EntityTypes.Connection.getProperty("LastKnownLocation");
    /**
     * Handle for the date-time property that getCreatedAt and setCreatedAt read and write without
     * a wrapper conversion.
     */
    public static volatile @NonNull Property CreatedAt = SmpClientMetadata.EntityTypes.Connection.getProperty("CreatedAt");
    public static volatile @NonNull Property PushGroup = SmpClientMetadata.EntityTypes.Connection.getProperty("PushGroup");
    public static volatile @NonNull Property Email = SmpClientMetadata.EntityTypes.Connection.getProperty("Email");
    /**
     * Handles for the two list-valued properties. These are read through castRequired and written
     * through setEntityList, unlike the scalar handles above.
     */
    public static volatile @NonNull Property Capability = SmpClientMetadata.EntityTypes.Connection.getProperty("Capability");
    /**
     * Used by getFeatureVectorPolicy and setFeatureVectorPolicy. FeatureVectorPolicyAllEnabled is
     * a separate Boolean handle and is not derived from this list.
     */
    public static volatile @NonNull Property FeatureVectorPolicy = SmpClientMetadata.EntityTypes.Connection.getProperty("FeatureVectorPolicy");
}
