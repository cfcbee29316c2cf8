/*
 * Stand-in for the HTTP conversation library of the mobile SDK (outside code, not in the first
 * commit): the request filters that follow the current one.
 */
package com.sap.smp.client.httpc.filters;

import java.io.IOException;

public interface IRequestFilterChain {

    /** Runs the remaining filters and returns their verdict (null: the request is sent). */
    Object filter() throws IOException;
}
