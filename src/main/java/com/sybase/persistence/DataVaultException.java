package com.sybase.persistence;

/**
 * Unchecked exception of the data vault, carrying a numeric error code and, for password policy
 * errors, the policy that was violated.
 */
public class DataVaultException extends RuntimeException {

    private static final long serialVersionUID = -2907406420328946135L;

    private final int errorCode;

    private final DataVault.DVPasswordPolicy passwordPolicy;

    public DataVaultException(String message, int errorCode) {
        this(message, errorCode, (Throwable) null);
    }

    public DataVaultException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.passwordPolicy = null;
    }

    public DataVaultException(String message, int errorCode, DataVault.DVPasswordPolicy passwordPolicy) {
        super(message);
        this.errorCode = errorCode;
        this.passwordPolicy = passwordPolicy;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DataVault.DVPasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }
}
