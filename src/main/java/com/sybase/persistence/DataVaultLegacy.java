package com.sybase.persistence;

import android.database.Cursor;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The legacy implementation of the {@link ILegacyDataVault} interface.
 */
abstract class DataVaultLegacy implements ILegacyDataVault {
    // available configuration values
    private static final String NAME_CHECK_VALUE = "CheckValue";
    private static final String NAME_RETRY_LIMIT = "RetryLimit";
    private static final String NAME_DEFAULT_PASSWORD_ALLOWED = "DefaultPasswordAllowed";
    private static final String NAME_MIN_LENGTH = "MinLength";
    private static final String NAME_HAS_DIGITS = "HasDigits";
    private static final String NAME_HAS_UPPER = "HasUpper";
    private static final String NAME_HAS_LOWER = "HasLower";
    private static final String NAME_HAS_SPECIAL = "HasSpecial";
    private static final String NAME_PASSWORD_TIMEOUT = "PasswordTimeout";
    private static final String NAME_MIN_UNIQUE_CHARS = "MinUniqueChars";
    private static final String NAME_LOCK_TIMEOUT = "LockTimeout";
    private static final String NAME_LAST_UNLOCK_TIME = "LastUnlockTime";
    private static final String NAME_RETRY_COUNT = "RetryCount";

    // fixed password and salt used to derive the retry key
    private static final String PASSWORD_FOR_RETRY_COUNTS = "{DDB45DB3-2637-4dd1-9031-00113148FE44}";
    private static final String SALT_FOR_RETRY_COUNTS = "{C33149A9-AF63-4ba9-838B-4D2AB4775BAA}";

    protected static final byte[] INIT_VECTOR = new byte[16]; // 16 zero bytes for IV.
    // all of those fields are initialized once, and re-used.
    protected static final MessageDigest MESSAGE_DIGEST;
    protected static final byte[] PASSWORD_CHECK_VALUE;

    static {
        try {
            MESSAGE_DIGEST = MessageDigest.getInstance("SHA-256");
            PASSWORD_CHECK_VALUE = "{32106045-CE45-4c9f-A0D4-DB645755D697}"
                .getBytes(Charset.forName("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The identifier of this DataVault instance. */
    protected final String id;
    /** The key derived from the unlock passwords; set on a successful unlock. */
    protected SecretKey encryptionKey;
    /** Established fixed retry key based on hardcoded data */
    protected final SecretKey retryKey;
    protected final EncryptionHelper encryptionHelper;
    /** The encrypted password check value loaded from the config store. */
    private final byte[] encryptedPasswordCheckValue;
    /**
     * Encryption-independent "database" for data vault config values.
     */
    private final LegacyLowLevelStorage legacyLowLevelStorage;

    // default password and salt, computed from the data vault id
    private static char[] autoComputePassword(final String id) throws DataVaultException {
        return ("!j2H^K)y3i&L5h@6#" + id).toCharArray();
    }

    private static char[] autoComputeSalt(final String id) throws DataVaultException {
        return ("*9yG4n#(2nXY$-3o" + id).toCharArray();
    }

    /**
     * Opens the legacy data vault with the specified identifier and storage.
     *
     * @param id
     *            the container identifier.
     * @param legacyLowLevelStorage
     *            the storage of the data vault.
     */
    DataVaultLegacy(final String id, final LegacyLowLevelStorage legacyLowLevelStorage) {
        // The retry key is derived from hardcoded password and salt, so it never changes
        // and can be used to manage the retry count before the vault is unlocked.
        this.id = id;
        this.legacyLowLevelStorage = legacyLowLevelStorage;
        if (legacyLowLevelStorage.exists()) {
            // establish fixed key
            retryKey = deriveEncryptionKey((id + PASSWORD_FOR_RETRY_COUNTS).toCharArray(),
                    SALT_FOR_RETRY_COUNTS.toCharArray());
            encryptionHelper = new EncryptionHelper("AES/CFB/NoPadding");
            byte[] encryptedCheckValue = legacyLowLevelStorage.loadConfigEntry(encryptionHelper
                    .encryptWithExternalIv(retryKey, INIT_VECTOR, NAME_CHECK_VALUE));
            if (encryptedCheckValue == null) {
                // no check value stored: do not keep this incomplete data vault
                legacyLowLevelStorage.delete();
            }
            this.encryptedPasswordCheckValue = encryptedCheckValue;
        } else {
            retryKey = null;
            encryptionHelper = null;
            encryptedPasswordCheckValue = null;
        }
    }
    
    @Override
    public final boolean isLegacyVaultPresent() {
        return legacyLowLevelStorage.exists();
    }    

    @Override
    public final boolean canBeOpenedWithDefaultPassword() {
        return isKeyValid(deriveEncryptionKey(null, null));
    }

    @Override
    public final boolean unlock(final char[] firstPassword, final char[] secondPassword) {
        final SecretKey key = deriveEncryptionKey(firstPassword, secondPassword);
        if (isKeyValid(key)) {
            this.encryptionKey = key;
            return true;
        } else {
            // increments the retry count if the passwords were invalid
            final long newRetryCount = getRetryCount() + 1;
            final int retryLimit = getRetryLimit();
            if (retryLimit > 0 && newRetryCount > retryLimit) {
                // retry limit is positive and was exceeded: delete the data vault
                this.delete();
            } else {
                setRetryCount(newRetryCount);
            }
            return false;
        }
    }

    @Override
    public final Iterator<DataEntry> retrieveAllDataEntries() {
        final Cursor cursor = legacyLowLevelStorage.allDataEntries();
        return new Iterator<DataEntry>() {
            private boolean next;
            {
                next = cursor.moveToFirst();
                if (!next) {
                    cursor.close();
                }
            }

            @Override
            public boolean hasNext() {
                return next;
            }

            @Override
            public DataEntry next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                try {
                    // ordinal 0
                    final String encryptedName = cursor.getString(0);
                    final String key = encryptionHelper.decryptWithExternalIv(encryptionKey, INIT_VECTOR,
                            encryptedName);

                    // ordinal 1
                    final byte[] encryptedValue = cursor.getBlob(1);
                    final byte[] value = encryptionHelper.decryptWithExternalIv(encryptionKey, INIT_VECTOR,
                            encryptedValue);

                    // ordinal 2
                    final int flags = cursor.getInt(2);
                    return new DataEntry(key, value, flags);
                } finally {
                    next = cursor.moveToNext();
                    if (!next) {
                        cursor.close();
                    }
                }
            }
        };
    }

    @Override
    public final Long getRetryCount() {
        return getConfigValue(NAME_RETRY_COUNT, 0, retryKey);
    }

    @Override
    public final int getRetryLimit() {
        return (int) getConfigValue(NAME_RETRY_LIMIT, 0, retryKey);
    }

    @Override
    public final Long getLastUnlockTime() {
        return getConfigValue(NAME_LAST_UNLOCK_TIME, 0, encryptionKey);
    }

    @Override
    public DataVault.DVPasswordPolicy getPasswordPolicy() {
        final DataVault.DVPasswordPolicy policy = new DataVault.DVPasswordPolicy();

        policy.setRetryLimit(getRetryLimit());
        policy.setIsDefaultPasswordAllowed(getConfigValue(NAME_DEFAULT_PASSWORD_ALLOWED, 0, encryptionKey) != 0);
        policy.setMinLength((int) getConfigValue(NAME_MIN_LENGTH, 0, encryptionKey));
        policy.setHasDigits(getConfigValue(NAME_HAS_DIGITS, 0, encryptionKey) != 0);
        policy.setHasUpper(getConfigValue(NAME_HAS_UPPER, 0, encryptionKey) != 0);
        policy.setHasLower(getConfigValue(NAME_HAS_LOWER, 0, encryptionKey) != 0);
        policy.setHasSpecial(getConfigValue(NAME_HAS_SPECIAL, 0, encryptionKey) != 0);
        policy.setExpirationDays((int) (getConfigValue(NAME_PASSWORD_TIMEOUT, 0, encryptionKey)));
        policy.setMinUniqueChars((int) getConfigValue(NAME_MIN_UNIQUE_CHARS, 0, encryptionKey));
        policy.setLockTimeout((int) getConfigValue(NAME_LOCK_TIMEOUT, 0, encryptionKey));

        return policy;
    }

    @Override
    public final void delete() {
        legacyLowLevelStorage.delete();
    }

    /**
     * Sets current retry count
     */
    private void setRetryCount(long retryCount){
        setConfigValue(NAME_RETRY_COUNT, retryCount, retryKey);
    }    
    
    /**
     * Constructs a SHA-256 based key from the two input passwords.
     */
    private final SecretKey deriveEncryptionKey(char[] firstPassword, char[] secondPassword)
            throws DataVaultException {
        if (firstPassword == null || firstPassword.length == 0) {
            firstPassword = autoComputePassword(id);
        }
        if (secondPassword == null || secondPassword.length == 0) {
            secondPassword = autoComputeSalt(id);
        }
        synchronized (DataVaultLegacy.MESSAGE_DIGEST) {
            // the shared message digest is not thread-safe, so it is guarded by this lock
            final MessageDigest messageDigest = DataVaultLegacy.MESSAGE_DIGEST;
            messageDigest.reset();
            messageDigest.update(charToByteArray(firstPassword));
            messageDigest.update(charToByteArray(secondPassword));
            return new SecretKeySpec(messageDigest.digest(), "AES");
        }        
    }

    /**
     * Checks if the provided key is valid, by decrypting the stored password check value and
     * comparing it to {@link #PASSWORD_CHECK_VALUE}.
     *
     * @param key
     *            the key to check.
     * @return true if the key is the same that has been used when creating this data vault.
     */
    private boolean isKeyValid(final SecretKey key) throws DataVaultException {
        try {
            final byte[] checkValue = encryptionHelper.decryptWithExternalIv(key, INIT_VECTOR,
                    encryptedPasswordCheckValue);
            return Arrays.equals(checkValue, DataVaultLegacy.PASSWORD_CHECK_VALUE);
        } catch (final DataVaultException e) {
            Log.e("DataVaultLegacy", "Error occured while checking if current password is valid.", e);
            return false;
        }
    }

    /**
     * Retrieves, decrypts and returns the config value at the specified key, using the specified
     * encryption key.
     *
     * @param name
     *            the name of the config field to retrieve.
     * @param defaultValue
     *            the value that should be returned if the config key is not present in the
     *            database.
     * @param key
     *            the encryption key to use.
     * @return the config value.
     */
    private long getConfigValue(final String name, final long defaultValue, final SecretKey key) {
        final String encryptedName = encryptionHelper.encryptWithExternalIv(key, INIT_VECTOR, name);
        final byte[] encryptedConfigValue = legacyLowLevelStorage.loadConfigEntry(encryptedName);
        if (encryptedConfigValue == null) {
            return defaultValue;
        }
        final byte[] decryptedConfigValue = encryptionHelper.decryptWithExternalIv(key, INIT_VECTOR,
                encryptedConfigValue);
        return Long.parseLong(new String(decryptedConfigValue, Charset.forName("UTF-8")));
    }

    /**
     * Encrypts the config value and sets it in the database, using the specified encryption key.
     *
     * @param name
     *            the name of the config field to set.
     * @param value
     *            the value that should be set.
     * @param key
     *            the encryption key to use.
     */
    private void setConfigValue(final String name, final long value, final SecretKey key) {
        final String encryptedName = encryptionHelper.encryptWithExternalIv(key, INIT_VECTOR, name);
        final byte[] valueAsByteArray = Long.toString(value).getBytes(Charset.forName("UTF-8"));
        final byte[] encryptedValue = encryptionHelper.encryptWithExternalIv(key, INIT_VECTOR, valueAsByteArray);
        legacyLowLevelStorage.saveConfigEntry(encryptedName, encryptedValue);
    }

    /**
     * Generates a UTF-8 byte array from the input char array, as the digest can only hash
     * byte arrays.
     *
     * @param input
     *            the char array to convert.
     * @return the result of the conversion.
     */
    private static byte[] charToByteArray(final char[] input) {
        final CharBuffer charBuffer = CharBuffer.wrap(input);
        final ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        return Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(),
                byteBuffer.limit());
    }

}
