package com.sap.client.odata.v4.core;

/**
 * An action without parameters or result.
 */
public interface Action0 {

    /**
     * Checked exceptions cannot escape, so the action throws RuntimeException or Error only.
     */
    void call();
}
