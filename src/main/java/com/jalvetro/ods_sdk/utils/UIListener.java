/*
 * Callbacks for OData request success, request failure with a code, and deregistration success.
 */
package com.jalvetro.ods_sdk.utils;

public interface UIListener {
    void onODataRequestSuccess(String message);

    void onODataRequestError(Exception e, int code);

    public void onODataDeregisterSuccess(String message);
}
