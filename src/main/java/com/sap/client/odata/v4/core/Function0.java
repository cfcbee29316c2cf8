package com.sap.client.odata.v4.core;

/**
 * A function without parameters.
 */
public interface Function0<R> {

    R call();
}
