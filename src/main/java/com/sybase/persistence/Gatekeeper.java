package com.sybase.persistence;

import android.util.Log;

import java.util.Arrays;

import javax.crypto.SecretKey;

/**
 * Component which abstracts away the concept of "unlock" and "lock".
 *
 * Handles the determination of correct password, the verification whether a password entry was successful and whether
 * it has to be discarded.
 *
 * <p>After a call to {@link #unlockDirectly(char[])} or a completed {@link UnlockProcess}, {@link #getKeys()}
 * returns non-null until the vault is locked.
 */
final class Gatekeeper {

    /** Error message */
    private static final String ERR_MSG_PASSWORD_EXPIRED = "Password has expired.";

    /** Error message */
    private final static String ERR_MSG_USED_DERIVATION_UNKNOWN = "The method using which the encryption keys" +
                " were computed for this data vault are not known. This can happen in case the data vault is" +
                " corrupted or the library is malfunctioning.";

    private final String dataVaultId;

    private final DataVaultLifecycleManager<?> lifecycleManager;

    private final MetaInformation metaInformation;

    /** Holds the keys if they are computed and are currently considered valid for encryption/decryption, otherwise null. */
   private DataEntryEncryptionKeys keys;

    /** The preferred key derivation for this vault. */
    private final EncryptionKeyDerivation preferredDerivation;

    /** Further key derivations which may have been used to create this data vault, or null if there are none. */
    private final EncryptionKeyDerivation[] additionalDerivations;

    Gatekeeper(String dataVaultId, DataVaultLifecycleManager<?> lifecycleManager,
                      MetaInformation metaInformation, EncryptionKeyDerivation preferredDerivation,
               EncryptionKeyDerivation... additionalDerivations) {
        this.dataVaultId = dataVaultId;
        this.lifecycleManager = lifecycleManager;
        this.metaInformation = metaInformation;
        this.preferredDerivation = preferredDerivation;
        // An empty varargs array is stored as null, so later code only needs to check for null.
        this.additionalDerivations = (additionalDerivations == null || additionalDerivations.length <= 0) ? null : additionalDerivations;
    }

    final void unlockDirectly(char[] password) {
        keys = createKeys(password, preferredDerivation, false);
    }

    final UnlockProcess beginUnlock(char[] password) {
        // Without a stored fingerprint every derivation is tried, preferred first. With one, only
        // the matching derivation is tried.
        final byte[] usedDerivationFingerprint = metaInformation.getPreferredDerivationFingerprint();

        if(usedDerivationFingerprint == null) {
            /* Since we don't know which derivation was used to create this vault, let's see whether
             * the password works for any of the present derivations, checking the preferred derivation first. */

            final DataEntryEncryptionKeys prefDerivationKeys = createKeys(password, preferredDerivation, true);
            if (prefDerivationKeys != null) {
                // The same object is passed for both key sets, so isEncryptedWithPreferredKeys
                // returns true.
                return new UnlockProcess(prefDerivationKeys, preferredDerivation, prefDerivationKeys, password);
            }

            if (additionalDerivations != null) {
                for (EncryptionKeyDerivation candidate : additionalDerivations) {
                    final DataEntryEncryptionKeys additionalDerivationKeys = createKeys(password, candidate, true);
                    if (additionalDerivationKeys != null) {
                        // Preferred keys are derived unchecked because the vault data was not
                        // written with them. Being a different object, they make
                        // isEncryptedWithPreferredKeys return false.
                        return new UnlockProcess(additionalDerivationKeys, candidate, createKeys(password, preferredDerivation, false), password);
                    }
                }
            }

        } else {
            // Locate the derivation used to create this data vault

            EncryptionKeyDerivation encrykDerivUsedToCreateVault = null;

            if (Arrays.equals(usedDerivationFingerprint, preferredDerivation.fingerprint())) {
                encrykDerivUsedToCreateVault = preferredDerivation;
            } else if (additionalDerivations != null) {
                for (EncryptionKeyDerivation additionalDerivation : additionalDerivations) {
                    if (Arrays.equals(usedDerivationFingerprint, additionalDerivation.fingerprint())) {
                        encrykDerivUsedToCreateVault = additionalDerivation;
                        break;
                    }
                }
            }

            if (encrykDerivUsedToCreateVault == null) {
                // An unmatched fingerprint throws instead of counting as a failed attempt.
                throw new DataVaultException(ERR_MSG_USED_DERIVATION_UNKNOWN, 0);
            }

            final DataEntryEncryptionKeys keys = createKeys(password, encrykDerivUsedToCreateVault, true);

            if (keys != null) {
                final DataEntryEncryptionKeys prefDerivationKeys;

                // equals compares derivation parameters, so an equal but distinct instance still
                // reuses the same keys object and keeps isEncryptedWithPreferredKeys true.
                if(preferredDerivation.equals(encrykDerivUsedToCreateVault)) {
                    prefDerivationKeys = keys;
                } else {
                    prefDerivationKeys = createKeys(password, preferredDerivation, false);
                }
                return new UnlockProcess(keys, encrykDerivUsedToCreateVault, prefDerivationKeys, password);
            }
        }

        // No key can be created that fits at this moment. Let's try to increase the retry count.
        long retryCount = metaInformation.getRetryCount();
        // This is reached only when no derivation could read the version number. The count is
        // stored before the limit check, so it is kept even if deletion follows. A limit of 0 or
        // less disables deletion. With a limit of 3, the fourth failure deletes the vault.
        ++retryCount;
        metaInformation.setRetryCount(retryCount);
        final long retryLimit = metaInformation.getRetryLimit();
        if (retryLimit > 0 && retryCount > retryLimit) {
            Log.w("DataVault", "Destroying data vault due to too many failed unlock attempts.");
            lifecycleManager.deleteVault(dataVaultId);
            throw new DataVaultException("Vault deleted", 3);
        }

        // Null signals a wrong password that has not exhausted the retry limit.
        return null;
    }

    final void lock() {
        keys = null;
    }

    final DataEntryEncryptionKeys getKeys() {
        return keys;
    }

    final void checkLockTimeout() {
        if(null != keys) {
            // The timeout is in seconds, and 0 means never lock. With 300, the vault locks once
            // more than 300,000 ms have passed since the last unlock. A last unlock time in the
            // future, as after the clock moves back, also locks.
            final long timeout = metaInformation.getLockTimeout(keys);
            if(0 == timeout) {
                // no timeout configured
                return;
            }
            final long lastUnlockTime = metaInformation.getLastUnlockTime(keys);
            final long nowTime = System.currentTimeMillis();
            if((lastUnlockTime > nowTime) || ((nowTime - lastUnlockTime) > (timeout * 1000))) {
                lock();
            }
        }
    }

    /** Checks whether the data vault can be opened without a password, i.e. whether the entry key
     * derived with the default password by any of the derivations can decrypt the internal version number.
     * */
    final boolean canBeOpenedWithDefaultPassword() {
        final byte[] entryKeySalt = metaInformation.getEntryKeySalt();
        // derive treats a null password as "use the salt", matching a vault without a password.
        if(metaInformation.isVersionNumberReadable(preferredDerivation.derive(null, entryKeySalt))) {
            return true;
        }
        if(additionalDerivations != null) {
            for(EncryptionKeyDerivation candidate : additionalDerivations) {
                if (metaInformation.isVersionNumberReadable(candidate.derive(null, entryKeySalt))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Derives the key set from the password; returns null if checked and the entry key can't read the version number. */
    private DataEntryEncryptionKeys createKeys(char[] password, EncryptionKeyDerivation enDer, boolean checkAgainstMetaInf) {
        // With checkAgainstMetaInf false this never returns null, and callers passing false rely
        // on that.
        final SecretKey entryKey = enDer.derive(password, metaInformation.getEntryKeySalt());
        if (checkAgainstMetaInf && ! metaInformation.isVersionNumberReadable(entryKey)) {
            return null;
        }
        // The value key is derived only after the entry key passed the check, which avoids a
        // second derivation on failure.
        final SecretKey entryValueKey = enDer.derive(password, metaInformation.getEntryValueSalt());
        return new DataEntryEncryptionKeys(entryKey, entryValueKey);
    }

    /**
     * Holds the outcome of a successful password check until complete applies it. The password
     * stays in memory until then.
     */
    final class UnlockProcess {

        final DataEntryEncryptionKeys successfulKeys, preferredKeys;

        final EncryptionKeyDerivation successfulDerivation;

        private final char[] password;

        private UnlockProcess(DataEntryEncryptionKeys successfulKeys, EncryptionKeyDerivation successfulDerivation, DataEntryEncryptionKeys preferredKeys, char[] password) {
            this.successfulKeys = successfulKeys;
            this.successfulDerivation = successfulDerivation;
            this.preferredKeys = preferredKeys;
            this.password = password;
        }

        boolean isEncryptedWithPreferredKeys() {
            // This is a reference comparison, true only when beginUnlock passed the same object
            // for both.
            return this.successfulKeys == this.preferredKeys;
        }

        void complete(boolean passwordTypeDetermined, boolean mustEncryptedWithPref) {
            try {
                // Check whether the given password satisfies the password policy.
                if (passwordTypeDetermined && password == null) {
                    // Check password against current password policy.
                    metaInformation.getPolicy(successfulKeys).validatePassword(this.password);
                } else if (passwordTypeDetermined) {
                    // Ensure the password has not expired and follows the password policy.
                    final DataVault.DVPasswordPolicy policy = metaInformation.getPolicy(successfulKeys);
                    // Days are converted to milliseconds, so 1 day is 86,400,000. A value of 0
                    // turns off the expiry check.
                    final long expirationDate = policy.getExpirationDays() * 24 * 60 * 60 * 1000;
                    final long now = System.currentTimeMillis();
                    if (expirationDate != 0) {
                        final long pwAge = now - metaInformation.getLastPasswordResetTime(successfulKeys);
                        if (pwAge > expirationDate) {
                            throw new DataVaultException(ERR_MSG_PASSWORD_EXPIRED, 57, policy);
                        }
                    }
                    policy.validatePassword(password);
                }

                metaInformation.setRetryCount(0);

                // This chooses which key set the unlock time is stored under. checkLockTimeout
                // later reads it with the keys assigned below.
                metaInformation.setLastUnlockTime(mustEncryptedWithPref ? this.preferredKeys : this.successfulKeys, System.currentTimeMillis());

                // After unlock the vault always holds the preferred keys, even when another
                // derivation succeeded.
                keys = preferredKeys;
            } finally {
                if (password != null) {
                    // The caller's password array is held by reference, so this wipes it whether
                    // complete succeeds or throws. A later call would see only zeros.
                    Arrays.fill(password, '\0');
                }
            }

        }

    }

}
