/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): request methods.
 */
package com.sap.smp.client.odata.offline.lodata;

public enum Method {
    GET, POST, PUT, PATCH, DEL, NOT_SET
}
