package com.sybase.persistence;

import javax.crypto.SecretKey;

/**
 * The information a data vault keeps about itself. Salts, derivation fingerprint and retry counters
 * are readable while the vault is locked; the rest is protected by the vault's keys.
 */
interface MetaInformation {

    /** @return the fingerprint of the key derivation the vault was created with, or null if unknown */
    byte[] getPreferredDerivationFingerprint();

    long getRetryCount();

    void setRetryCount(long retryCount);

    long getRetryLimit();

    /** @return the lock timeout in seconds, 0 for none */
    long getLockTimeout(DataEntryEncryptionKeys keys);

    long getLastUnlockTime(DataEntryEncryptionKeys keys);

    void setLastUnlockTime(DataEntryEncryptionKeys keys, long time);

    long getLastPasswordResetTime(DataEntryEncryptionKeys keys);

    byte[] getEntryKeySalt();

    byte[] getEntryValueSalt();

    /** @return whether the entry key decrypts the version number the vault keeps, i.e. is the right key */
    boolean isVersionNumberReadable(SecretKey entryKey);

    DataVault.DVPasswordPolicy getPolicy(DataEntryEncryptionKeys keys);
}
