/*
 * Stand-in for the supportability (client logging) library of the mobile SDK (outside code, not in
 * the first commit): one entry of a log file.
 */
package com.sap.smp.client.supportability;

import java.util.Date;

public interface ClientLogEntry {

    Date getDate();

    String getMessage();
}
