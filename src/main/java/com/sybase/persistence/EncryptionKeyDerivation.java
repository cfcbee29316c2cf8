package com.sybase.persistence;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A key derivation algorithm using PBKDF2 implementations provided by the platform but adding
 * a form of comparison, the {@link #fingerprint()} which is used inside {@link com.sybase.persistence.Gatekeeper}
 * to decide how to unlock a given data vault in the case of multiple available derivations.
 */
final class EncryptionKeyDerivation {

    /** Error Message */
    private static final String ERR_MSG_CRYPTO_INIT_FAILURE = "Failure initializing necessary cryptographic components";

    /** Error Message */
    private static final String ERR_MSG_KEY_GENERATION_FAILED = "Key could not be generated";

    /** Factory to produce keys for the given key derivation algorithm. */
    private final SecretKeyFactory secretKeyFactory;

    /** The number of PBKDF2 iterations which will be performed to generate a key */
    private final int iterationCount;

    /** The length, in bits, of the key we want to create */
    private final int keyLength;

    /** The algorithm which the derived key is intended to be used for. */
    private final String algorithm;


    /** Creates an {@code EncryptionKeyDerivation}. */
    EncryptionKeyDerivation(String secretKeyFactoryAlgorithm, int iterationCount, int keyLength, String algorithm) {
        try {
            this.secretKeyFactory = SecretKeyFactory.getInstance(secretKeyFactoryAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new DataVaultException(ERR_MSG_CRYPTO_INIT_FAILURE, 0, e);
        }

        this.iterationCount = iterationCount;
        this.keyLength = keyLength;
        this.algorithm = algorithm;
    }

    @Override
    public int hashCode() {
        // This combines the same four values that equals compares, so equal derivations hash
        // alike.
        int result = secretKeyFactory.getAlgorithm().hashCode();
        result = 31 * result + iterationCount;
        result = 31 * result + keyLength;
        result = 31 * result + algorithm.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EncryptionKeyDerivation that = (EncryptionKeyDerivation) o;

        if (iterationCount != that.iterationCount) return false;
        if (keyLength != that.keyLength) return false;
        // Factories are compared by algorithm name only, not by instance.
        if (!secretKeyFactory.getAlgorithm().equals(that.secretKeyFactory.getAlgorithm())) return false;
        if (!algorithm.equals(that.algorithm)) return false;

        return true;
    }

    SecretKey derive(char[] password, byte[] saltForKeyDerivation) {
        SecretKey tmpKey;
        try {
            // Without a password, the salt itself is used as password.
            if(password == null || password.length == 0) {
                password = new char[saltForKeyDerivation.length];
                for (int i = 0; i < saltForKeyDerivation.length; i++) {
                    password[i] = (char) saltForKeyDerivation[i];
                }
            }

            final PBEKeySpec keySpec = new PBEKeySpec(password, saltForKeyDerivation, iterationCount, keyLength);
            tmpKey = secretKeyFactory.generateSecret(keySpec);
            // This clears the password held by the key spec once the key exists.
            keySpec.clearPassword();
        } catch (InvalidKeySpecException e) {
            throw new DataVaultException(ERR_MSG_KEY_GENERATION_FAILED, 0, e);
        }

        // The raw key bytes are rewrapped under the target cipher algorithm rather than keeping
        // the name the factory's key carries.
        return new SecretKeySpec(tmpKey.getEncoded(), algorithm);
    }

    byte[] fingerprint() {
        try {
            // The result is compared byte for byte with the fingerprint held by MetaInformation,
            // so the inputs, their order and the UTF-8 encoding must stay fixed. For example, an
            // iterationCount of 1000 is hashed as the four ASCII bytes "1000".
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
            md5.update(secretKeyFactory.getAlgorithm().getBytes(CHARSET_UTF8));
            md5.update(Integer.toString(iterationCount).getBytes(CHARSET_UTF8));
            md5.update(Integer.toString(keyLength).getBytes(CHARSET_UTF8));
            md5.update(algorithm.getBytes(CHARSET_UTF8));
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new DataVaultException(ERR_MSG_CRYPTO_INIT_FAILURE, 0, e);
        }
    }
}
