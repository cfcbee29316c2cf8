/*
 * Stand-in for the HTTP conversation library of the mobile SDK (outside code, not in the first
 * commit): the response filters that follow the current one.
 */
package com.sap.smp.client.httpc.filters;

import java.io.IOException;

public interface IResponseFilterChain {

    /** Runs the remaining filters and returns their verdict (null: the response goes on to the listener). */
    Object filter() throws IOException;
}
