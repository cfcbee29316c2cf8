/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the value
 * of a complex property (never produced by the stand-in, which keeps no complex types).
 */
package com.sap.smp.client.odata.offline.lodata;

public class ComplexTypeInstance {
}
