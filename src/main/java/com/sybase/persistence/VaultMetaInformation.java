package com.sybase.persistence;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;

/**
 * The meta information of one private data vault, kept in {@link DataVaultStorage}. The salts, the
 * derivation fingerprint and the retry counters are stored plain (they are needed to unlock); the
 * version number is encrypted with the entry key, so only the right key reads it, and the times
 * and the policy with the value key.
 */
final class VaultMetaInformation implements MetaInformation {

    /** The version number of the vault format, kept encrypted as the proof of the right key. */
    static final String VERSION = "1";

    private static final String ENTRY_KEY_SALT = "EntryKeySalt";
    private static final String ENTRY_VALUE_SALT = "EntryValueSalt";
    private static final String DERIVATION_FINGERPRINT = "DerivationFingerprint";
    private static final String RETRY_COUNT = "RetryCount";
    private static final String RETRY_LIMIT = "RetryLimit";
    private static final String VERSION_NUMBER = "VersionNumber";
    private static final String LOCK_TIMEOUT = "LockTimeout";
    private static final String LAST_UNLOCK_TIME = "LastUnlockTime";
    private static final String LAST_PASSWORD_RESET_TIME = "LastPasswordResetTime";
    private static final String EXPIRATION_DAYS = "ExpirationDays";

    private final DataVaultStorage storage;
    private final String vaultId;
    private final EncryptionHelper encryptionHelper;

    VaultMetaInformation(DataVaultStorage storage, String vaultId, EncryptionHelper encryptionHelper) {
        this.storage = storage;
        this.vaultId = vaultId;
        this.encryptionHelper = encryptionHelper;
    }

    /** Writes the meta information of a new vault: its salts and the derivation it uses. */
    void initialize(byte[] entryKeySalt, byte[] entryValueSalt, byte[] derivationFingerprint) {
        storage.saveMeta(vaultId, ENTRY_KEY_SALT, entryKeySalt);
        storage.saveMeta(vaultId, ENTRY_VALUE_SALT, entryValueSalt);
        storage.saveMeta(vaultId, DERIVATION_FINGERPRINT, derivationFingerprint);
        setRetryCount(0);
    }

    /** Writes what the keys of a new vault protect: the version number and the policy. */
    void protect(DataEntryEncryptionKeys keys, DataVault.DVPasswordPolicy policy, long now) {
        storage.saveMeta(vaultId, VERSION_NUMBER,
                encryptionHelper.encryptWithInternalIv(keys.getEntryKey(), VERSION.getBytes(StandardCharsets.UTF_8)));
        savePlain(RETRY_LIMIT, policy.getRetryLimit());
        saveProtected(keys, LOCK_TIMEOUT, policy.getLockTimeout());
        saveProtected(keys, EXPIRATION_DAYS, policy.getExpirationDays());
        saveProtected(keys, LAST_PASSWORD_RESET_TIME, now);
        saveProtected(keys, LAST_UNLOCK_TIME, now);
    }

    @Override
    public byte[] getPreferredDerivationFingerprint() {
        return storage.loadMeta(vaultId, DERIVATION_FINGERPRINT);
    }

    @Override
    public long getRetryCount() {
        return loadPlain(RETRY_COUNT);
    }

    @Override
    public void setRetryCount(long retryCount) {
        savePlain(RETRY_COUNT, retryCount);
    }

    @Override
    public long getRetryLimit() {
        return loadPlain(RETRY_LIMIT);
    }

    @Override
    public long getLockTimeout(DataEntryEncryptionKeys keys) {
        return loadProtected(keys, LOCK_TIMEOUT);
    }

    @Override
    public long getLastUnlockTime(DataEntryEncryptionKeys keys) {
        return loadProtected(keys, LAST_UNLOCK_TIME);
    }

    @Override
    public void setLastUnlockTime(DataEntryEncryptionKeys keys, long time) {
        saveProtected(keys, LAST_UNLOCK_TIME, time);
    }

    @Override
    public long getLastPasswordResetTime(DataEntryEncryptionKeys keys) {
        return loadProtected(keys, LAST_PASSWORD_RESET_TIME);
    }

    @Override
    public byte[] getEntryKeySalt() {
        return storage.loadMeta(vaultId, ENTRY_KEY_SALT);
    }

    @Override
    public byte[] getEntryValueSalt() {
        return storage.loadMeta(vaultId, ENTRY_VALUE_SALT);
    }

    @Override
    public boolean isVersionNumberReadable(SecretKey entryKey) {
        byte[] encrypted = storage.loadMeta(vaultId, VERSION_NUMBER);
        if (encrypted == null) {
            return false;
        }
        try {
            return VERSION.equals(new String(encryptionHelper.decryptWithInternalIv(entryKey, encrypted), StandardCharsets.UTF_8));
        } catch (DataVaultException e) {
            // another key: the padding or the hash of the record does not fit
            return false;
        }
    }

    @Override
    public DataVault.DVPasswordPolicy getPolicy(DataEntryEncryptionKeys keys) {
        DataVault.DVPasswordPolicy policy = new DataVault.DVPasswordPolicy();
        policy.setRetryLimit((int) getRetryLimit());
        policy.setLockTimeout((int) getLockTimeout(keys));
        policy.setExpirationDays((int) loadProtected(keys, EXPIRATION_DAYS));
        return policy;
    }

    private long loadPlain(String name) {
        byte[] value = storage.loadMeta(vaultId, name);
        return value == null ? 0 : Long.parseLong(new String(value, StandardCharsets.UTF_8));
    }

    private void savePlain(String name, long value) {
        storage.saveMeta(vaultId, name, Long.toString(value).getBytes(StandardCharsets.UTF_8));
    }

    private long loadProtected(DataEntryEncryptionKeys keys, String name) {
        byte[] value = storage.loadMeta(vaultId, name);
        return value == null ? 0
                : Long.parseLong(new String(encryptionHelper.decryptWithInternalIv(keys.getEntryValueKey(), value), StandardCharsets.UTF_8));
    }

    private void saveProtected(DataEntryEncryptionKeys keys, String name, long value) {
        storage.saveMeta(vaultId, name,
                encryptionHelper.encryptWithInternalIv(keys.getEntryValueKey(), Long.toString(value).getBytes(StandardCharsets.UTF_8)));
    }
}
