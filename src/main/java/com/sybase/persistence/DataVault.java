package com.sybase.persistence;

import java.util.HashSet;
import java.util.Set;

/**
 * Common definitions of the data vaults.
 */
public final class DataVault {

    private DataVault() {
    }

    /**
     * The rules a data vault password has to follow, the number of failed unlocks a vault survives
     * and the times after which a password expires and an unlocked vault locks again. The defaults
     * impose nothing.
     */
    public static class DVPasswordPolicy {

        /** Error code of a password that breaks the policy. */
        private static final int ERR_PASSWORD_POLICY = 5;

        private int retryLimit;
        private boolean isDefaultPasswordAllowed = true;
        private int minLength;
        private boolean hasDigits;
        private boolean hasUpper;
        private boolean hasLower;
        private boolean hasSpecial;
        private int expirationDays;
        private int minUniqueChars;
        private int lockTimeout;

        public DVPasswordPolicy() {
        }

        public int getRetryLimit() {
            return retryLimit;
        }

        /** @param retryLimit failed unlocks after which the vault is deleted; 0 for no limit */
        public void setRetryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
        }

        public void setIsDefaultPasswordAllowed(boolean isDefaultPasswordAllowed) {
            this.isDefaultPasswordAllowed = isDefaultPasswordAllowed;
        }

        public void setMinLength(int minLength) {
            this.minLength = minLength;
        }

        public void setHasDigits(boolean hasDigits) {
            this.hasDigits = hasDigits;
        }

        public void setHasUpper(boolean hasUpper) {
            this.hasUpper = hasUpper;
        }

        public void setHasLower(boolean hasLower) {
            this.hasLower = hasLower;
        }

        public void setHasSpecial(boolean hasSpecial) {
            this.hasSpecial = hasSpecial;
        }

        public int getExpirationDays() {
            return expirationDays;
        }

        /** @param expirationDays days after which a password expires; 0 for never */
        public void setExpirationDays(int expirationDays) {
            this.expirationDays = expirationDays;
        }

        public void setMinUniqueChars(int minUniqueChars) {
            this.minUniqueChars = minUniqueChars;
        }

        public int getLockTimeout() {
            return lockTimeout;
        }

        /** @param lockTimeout seconds after an unlock at which the vault locks again; 0 for never */
        public void setLockTimeout(int lockTimeout) {
            this.lockTimeout = lockTimeout;
        }

        /**
         * Checks the password against the policy. A null or empty password stands for the default
         * password.
         * @throws DataVaultException naming the first rule the password breaks
         */
        public void validatePassword(char[] password) {
            if (password == null || password.length == 0) {
                if (!isDefaultPasswordAllowed) {
                    throw new DataVaultException("The default password is not allowed.", ERR_PASSWORD_POLICY, this);
                }
                return;
            }
            if (password.length < minLength) {
                throw new DataVaultException("The password is shorter than " + minLength + " characters.", ERR_PASSWORD_POLICY, this);
            }
            boolean digit = false, upper = false, lower = false, special = false;
            Set<Character> unique = new HashSet<>();
            for (char c : password) {
                digit |= Character.isDigit(c);
                upper |= Character.isUpperCase(c);
                lower |= Character.isLowerCase(c);
                special |= !Character.isLetterOrDigit(c);
                unique.add(c);
            }
            if (hasDigits && !digit) {
                throw new DataVaultException("The password has no digit.", ERR_PASSWORD_POLICY, this);
            }
            if (hasUpper && !upper) {
                throw new DataVaultException("The password has no upper-case letter.", ERR_PASSWORD_POLICY, this);
            }
            if (hasLower && !lower) {
                throw new DataVaultException("The password has no lower-case letter.", ERR_PASSWORD_POLICY, this);
            }
            if (hasSpecial && !special) {
                throw new DataVaultException("The password has no special character.", ERR_PASSWORD_POLICY, this);
            }
            if (unique.size() < minUniqueChars) {
                throw new DataVaultException("The password has fewer than " + minUniqueChars + " different characters.", ERR_PASSWORD_POLICY, this);
            }
        }
    }
}
