package com.sap.client.odata.v4.core;

/**
 * An action with one parameter and no result.
 */
public interface Action1<T> {

    void call(T value);
}
