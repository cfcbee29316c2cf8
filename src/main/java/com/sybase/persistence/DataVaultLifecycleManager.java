package com.sybase.persistence;

/**
 * Creates, finds and destroys the data vaults of one kind.
 *
 * @param <T> the kind of data vault
 */
interface DataVaultLifecycleManager<T> {

    /** Destroys the data vault with the identifier and everything stored in it. */
    void deleteVault(String dataVaultId);
}
