/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

public class OnlineHelper {
}
