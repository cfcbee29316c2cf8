package com.sap.client.odata.v4.core;

/**
 * An action that is set up now and run later.
 */
public abstract class RunAction {

    public RunAction() {
    }

    public abstract void run();
}
