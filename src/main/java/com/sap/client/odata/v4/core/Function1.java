package com.sap.client.odata.v4.core;

/**
 * A function with one parameter.
 */
public interface Function1<T, R> {

    R call(T value);
}
