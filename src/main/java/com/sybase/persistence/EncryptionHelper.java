package com.sybase.persistence;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/** Helper class for encryption/decryption related operations, created for a specific cipher. */
final class EncryptionHelper {

    /** Error message */
    private static final String ERR_MSG_BAD_TRANSFORMATION = "The specified transformation could not have been used to initialize a proper cipher.";

    /** IV size used internally when using no external IV. */
    private static final int INTERNAL_IV_SIZE = 16;

    /** Cipher used by this helper instance. */
    private final Cipher cipher;

    /** Byte array to lower-case hex string conversion. */
    private static String byteArrayToHexString(byte[] bytes) {
        // Records carry hashes produced here, so changing the digit case would make existing
        // records fail the hash comparison on decryption.
        final char digitChars[] = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        final int len = bytes.length;
        final StringBuilder res = new StringBuilder(len*2);
        for(int i = 0; i < len; i++) {
            // Masking drops sign extension, so byte -1 becomes 255 and gives "ff" rather than a
            // negative index. An empty array yields "".
            final int v = 0xff & bytes[i];
            final int nibble1 = v >> 4;
            final int nibble2 = v & 0xf;
            res.append(digitChars[nibble1]).append(digitChars[nibble2]);
        }
        return res.toString();
    }

    /** Hex string to byte array conversion. */
    private static byte[] hexStringToByteArray(String dataContentHex) {
        final int len = dataContentHex.length();
        // Two hex characters make one byte, so "0aff" gives {10, -1}. An odd length makes
        // charAt(i+1) throw StringIndexOutOfBoundsException, and a non-hex character makes
        // parseInt throw NumberFormatException. Neither is wrapped in DataVaultException.
        final byte[] ret = new byte[len/2];
        final StringBuilder workingBuffer = new StringBuilder(2);
        // setLength(2) creates both slots, so setCharAt can overwrite them on every pass.
        workingBuffer.setLength(2);
        for(int i = 0; i < len; i += 2) {
            workingBuffer.setCharAt(0,dataContentHex.charAt(i));
            workingBuffer.setCharAt(1,dataContentHex.charAt(i+1));
            // parseInt yields 0 to 255, and the cast maps 128..255 onto -128..-1.
            ret[i/2] = (byte) Integer.parseInt(workingBuffer.toString(), 16);
        }
        return ret;
    }

    /** Compute a SHA-256 of the given byte array, returned as lower-case hex string. */
    private static String calculateSHA256(byte[] input) throws NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(input);
        final byte[] digest = md.digest();
        return byteArrayToHexString(digest);
    }

    /** Creates an {@code EncryptionHelper} based on the supplied transformation. */
    EncryptionHelper(String transformation) {
        try {
            // One Cipher per helper is reused by every method below. That is why they are
            // synchronized: init and doFinal on the shared instance must not interleave between
            // threads.
            cipher = Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new DataVaultException(ERR_MSG_BAD_TRANSFORMATION, 4, e);
        }
    }

    /** Encrypt given byte array into byte array with given key and given IV.
     * Throws if execution of the encryption method fails.
     */
    synchronized byte[] encryptWithExternalIv(SecretKey key, byte[] iv, byte[] plaintext) {
        try {
            final IvParameterSpec ivSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            final byte[] encrypted = cipher.doFinal(plaintext);

            return encrypted;
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException e) {
            throw new DataVaultException(e.getMessage(), 7, e);
        }
    }

    /** Encrypt given string into a hex string with given key and given IV.
     * Throws if execution of the encryption method fails.
     */
    synchronized String encryptWithExternalIv(SecretKey key, byte[] iv, String plaintextUnicode) {
        // Text is UTF-8 encoded and the ciphertext hex-encoded. decryptWithExternalIv(String)
        // reverses both steps.
        final byte[] plaintext = plaintextUnicode.getBytes(Charset.forName("UTF-8"));
        final byte[] encrypted = encryptWithExternalIv(key, iv, plaintext);
        return byteArrayToHexString(encrypted);
    }


    /** Decrypt given hex-encoded data into string with given key and given IV.
     * Throws if execution of the decryption method fails.
     */
    synchronized String decryptWithExternalIv(SecretKey key, byte[] iv, String dataContentHex) {
        final byte[] encrypted = hexStringToByteArray(dataContentHex);
        // Calling the byte[] overload is fine because this thread already holds the monitor, and
        // Java monitors are reentrant.
        return new String(decryptWithExternalIv(key, iv, encrypted), Charset.forName("UTF-8"));
    }

    /** Decrypt given byte array into byte array with given key and given IV.
     * Throws if execution of the decryption method fails.
     */
    synchronized byte[] decryptWithExternalIv(SecretKey key, byte[] iv, byte[] encrypted) {
        try {
            final IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            return cipher.doFinal(encrypted);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException
                | BadPaddingException | IllegalBlockSizeException e) {
            throw new DataVaultException(e.getMessage(), 7, e);
        }
    }

    /**
     * Encrypt given byte array into byte array with given key and randomly generated IV.
     * The IV is stored as first {@code INTERNAL_IV_SIZE} bytes of the returned byte array.
     * One round of SHA-256 is performed on the data. The calculated SHA-256 value is appended to
     * the data before encryption, so that it can be verified on decryption.
     * Throws if execution of the encryption method fails.
     */
    synchronized byte[] encryptWithInternalIv(SecretKey key, byte[] plaintext) {
        // Each record gets a fresh random IV, which travels unencrypted as the first 16 bytes of
        // the result.
        final byte[] iv = new byte[INTERNAL_IV_SIZE];
        final SecureRandom srng = new SecureRandom();
        srng.nextBytes(iv);
        final IvParameterSpec ivSpec = new IvParameterSpec(iv);

        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);

            final int plainDataLen = plaintext.length;
            final String sha = calculateSHA256(plaintext);
            // The hash is appended as 64 hex characters, not as the 32 raw digest bytes. For
            // example, 10 plaintext bytes become 74 bytes before encryption. decryptWithInternalIv
            // relies on this 64-byte tail.
            final byte[] shaBytes = sha.getBytes(Charset.forName("UTF-8"));

            final byte[] plaintextWithAppendedHash = new byte[plainDataLen + shaBytes.length];
            System.arraycopy(plaintext,0,plaintextWithAppendedHash,0,plainDataLen);
            System.arraycopy(shaBytes,0,plaintextWithAppendedHash,plainDataLen,shaBytes.length);

            final byte[] encrypted = cipher.doFinal(plaintextWithAppendedHash);

            // The result layout is the IV (16 bytes) followed by the ciphertext.
            final byte[] preppedForInternal = new byte[iv.length + encrypted.length];
            System.arraycopy(iv,0,preppedForInternal,0,iv.length);
            System.arraycopy(encrypted,0,preppedForInternal,iv.length,encrypted.length);

            return preppedForInternal;
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException e) {
            throw new DataVaultException(e.getMessage(), 7, e);
        }
    }

    /**
     * Decrypt given byte array with given key.
     * The IV is read from the given data as first {@code INTERNAL_IV_SIZE} bytes.
     * One round of SHA-256 is performed on the data. The calculated SHA-256 value is verified with
     * the value stored with the data.
     * Throws if execution of the decryption method fails.
     */
    synchronized byte[] decryptWithInternalIv(SecretKey key, byte[] data) {
        // Data of exactly 16 bytes holds an IV but no ciphertext, so it is rejected before
        // decryption.
        if(data.length <= INTERNAL_IV_SIZE) {
            throw new DataVaultException("Data record too short", 0);
        }

        final byte[] iv = new byte[INTERNAL_IV_SIZE];
        System.arraycopy(data,0,iv,0,iv.length);
        final IvParameterSpec ivSpec = new IvParameterSpec(iv);

        try {
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            final byte[] payloadData = new byte[data.length - iv.length];
            System.arraycopy(data,iv.length,payloadData,0,payloadData.length);

            final byte[] decrypted = cipher.doFinal(payloadData);

            // The appended hash is the hex form of a SHA-256 digest: 64 characters.
            if(decrypted.length < (128/2)) {
                throw new DataVaultException("No hash code in data record", 0);
            }

            // The last 64 bytes are the stored hash and everything before them is the plaintext.
            final byte[] decryptedPayload = new byte[decrypted.length-(128/2)];
            final byte[] decryptedHashBytes = new byte[128/2];
            System.arraycopy(decrypted,0,decryptedPayload,0,decryptedPayload.length);
            System.arraycopy(decrypted,decryptedPayload.length,decryptedHashBytes,0,decryptedHashBytes.length);

            final String decryptedHash = new String(decryptedHashBytes,Charset.forName("UTF-8"));
            final String computedHash = calculateSHA256(decryptedPayload);
            if(! decryptedHash.equals(computedHash)) {
                throw new DataVaultException("Corrupt data record", 0);
            }

            return decryptedPayload;

        } catch (InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException e) {
            throw new DataVaultException(e.getMessage(), 6, e);
        }
    }

}
