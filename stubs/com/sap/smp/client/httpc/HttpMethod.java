/*
 * Stand-in for the HTTP conversation library of the mobile SDK (outside code, not in the first
 * commit): the HTTP methods a conversation can send.
 */
package com.sap.smp.client.httpc;

public enum HttpMethod {
    GET, POST, PUT, DELETE, OPTIONS, HEAD, TRACE, CONNECT, PATCH, MERGE
}
