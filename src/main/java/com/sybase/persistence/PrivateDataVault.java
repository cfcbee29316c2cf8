package com.sybase.persistence;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * A password-protected key/value store of one user, kept on the device. Entry names and values are
 * encrypted with keys derived from the password; a vault has to be unlocked with its password
 * before its values can be read or written.
 */
public class PrivateDataVault {

    /** Cipher of the entry names and values. */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** Entry names are encrypted with a fixed IV, so a name always gives the same stored name. */
    private static final byte[] NAME_IV = new byte[16];

    private static final int SALT_LENGTH = 32;

    /** Flags of an entry that holds a string. */
    private static final int FLAG_STRING = 1;

    /** Error codes of the vault. */
    private static final int ERR_NOT_INITIALIZED = 1;
    private static final int ERR_WRONG_PASSWORD = 2;
    private static final int ERR_LOCKED = 8;

    private static final DataVaultLifecycleManager<PrivateDataVault> LIFECYCLE = new DataVaultLifecycleManager<PrivateDataVault>() {
        @Override
        public void deleteVault(String dataVaultId) {
            PrivateDataVault.deleteVault(dataVaultId);
        }
    };

    private static DataVaultStorage storage;

    /** The context the storage was opened with. */
    private static Context storageContext;

    private final String id;
    private final EncryptionHelper encryptionHelper = new EncryptionHelper(TRANSFORMATION);
    private final VaultMetaInformation metaInformation;
    private final Gatekeeper gatekeeper;

    private PrivateDataVault(String id) {
        this.id = id;
        this.metaInformation = new VaultMetaInformation(storage, id, encryptionHelper);
        this.gatekeeper = new Gatekeeper(id, LIFECYCLE, metaInformation, derivation());
    }

    private static EncryptionKeyDerivation derivation() {
        return new EncryptionKeyDerivation("PBKDF2WithHmacSHA1", 4096, 256, "AES");
    }

    /** Opens the storage of the vaults of the app the context belongs to; to be called before any other method. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (storage == null || storageContext != app) {
            storage = new DataVaultStorage(app);
            storageContext = app;
        }
    }

    /**
     * Creates the vault of the identifier, replacing one that exists, protected by the password.
     * @return the new vault, unlocked
     */
    public static synchronized PrivateDataVault createVault(String id, char[] password) {
        checkInitialized();
        DataVault.DVPasswordPolicy policy = new DataVault.DVPasswordPolicy();
        policy.validatePassword(password);
        storage.deleteVault(id);
        SecureRandom random = new SecureRandom();
        byte[] entryKeySalt = new byte[SALT_LENGTH];
        byte[] entryValueSalt = new byte[SALT_LENGTH];
        random.nextBytes(entryKeySalt);
        random.nextBytes(entryValueSalt);

        PrivateDataVault vault = new PrivateDataVault(id);
        vault.metaInformation.initialize(entryKeySalt, entryValueSalt, derivation().fingerprint());
        vault.gatekeeper.unlockDirectly(password);
        vault.metaInformation.protect(vault.gatekeeper.getKeys(), policy, System.currentTimeMillis());
        return vault;
    }

    /** @return the vault of the identifier, locked, or null when there is none */
    public static synchronized PrivateDataVault getVault(String id) {
        checkInitialized();
        PrivateDataVault vault = new PrivateDataVault(id);
        return vault.metaInformation.getEntryKeySalt() != null ? vault : null;
    }

    /** Destroys the vault of the identifier with everything it holds; nothing happens when there is none. */
    public static synchronized void deleteVault(String id) {
        checkInitialized();
        storage.deleteVault(id);
    }

    /**
     * Unlocks the vault.
     * @throws DataVaultException when the password is wrong (after too many wrong passwords, when the
     * policy sets a retry limit, the vault is deleted) or has expired
     */
    public synchronized void unlock(char[] password) {
        Gatekeeper.UnlockProcess unlockProcess = gatekeeper.beginUnlock(password);
        if (unlockProcess == null) {
            throw new DataVaultException("The password of the data vault is incorrect.", ERR_WRONG_PASSWORD);
        }
        unlockProcess.complete(true, false);
    }

    /** @return the string stored under the key, or null when there is none */
    public synchronized String getString(String key) {
        DataEntryEncryptionKeys keys = unlockedKeys();
        DataEntry entry = storage.loadEntry(id, encryptName(keys, key));
        if (entry == null || entry.getValue() == null) {
            return null;
        }
        return new String(encryptionHelper.decryptWithInternalIv(keys.getEntryValueKey(), entry.getValue()), StandardCharsets.UTF_8);
    }

    /** Stores the string under the key; a null value removes the key. */
    public synchronized void setString(String key, String value) {
        DataEntryEncryptionKeys keys = unlockedKeys();
        String name = encryptName(keys, key);
        if (value == null) {
            storage.deleteEntry(id, name);
        } else {
            byte[] encrypted = encryptionHelper.encryptWithInternalIv(keys.getEntryValueKey(), value.getBytes(StandardCharsets.UTF_8));
            storage.saveEntry(id, new DataEntry(name, encrypted, FLAG_STRING));
        }
    }

    private DataEntryEncryptionKeys unlockedKeys() {
        gatekeeper.checkLockTimeout();
        DataEntryEncryptionKeys keys = gatekeeper.getKeys();
        if (keys == null) {
            throw new DataVaultException("The data vault is locked.", ERR_LOCKED);
        }
        return keys;
    }

    private String encryptName(DataEntryEncryptionKeys keys, String key) {
        return encryptionHelper.encryptWithExternalIv(keys.getEntryKey(), NAME_IV, key);
    }

    private static void checkInitialized() {
        if (storage == null) {
            throw new DataVaultException("The data vaults are not initialized.", ERR_NOT_INITIALIZED);
        }
    }
}
