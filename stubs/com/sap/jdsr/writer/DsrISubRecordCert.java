/*
 * Stand-in for the tracing (DSR writer) library's type of a certificate sub-record (outside code,
 * not in the first commit); only passed through by DSRPassport.
 */
package com.sap.jdsr.writer;

public interface DsrISubRecordCert {
}
