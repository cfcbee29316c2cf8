package com.sap.client.odata.v4.core;

/**
 * A function with two parameters.
 */
public interface Function2<T1, T2, R> {

    R call(T1 value1, T2 value2);
}
