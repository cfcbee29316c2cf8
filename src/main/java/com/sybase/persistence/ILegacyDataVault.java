package com.sybase.persistence;

import java.util.Iterator;

/**
 * A data vault of the former storage format, read to move its entries into a current vault.
 */
interface ILegacyDataVault {

    boolean isLegacyVaultPresent();

    boolean canBeOpenedWithDefaultPassword();

    boolean unlock(char[] firstPassword, char[] secondPassword);

    Iterator<DataEntry> retrieveAllDataEntries();

    Long getRetryCount();

    int getRetryLimit();

    Long getLastUnlockTime();

    DataVault.DVPasswordPolicy getPasswordPolicy();

    void delete();
}
