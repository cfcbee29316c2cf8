/*
 * Stand-in for the tracing (DSR writer) library's passport interface (outside code, not in the
 * first commit), implemented by com.sap.jdsr.passport.DSRPassport.
 */
package com.sap.jdsr.writer;

public interface DsrIPassport {

    void addSATToTraceFlag();

    void clear();

    DsrISubRecordCert getSubRecordCert();

    boolean isSATSetInTraceFlag();

    boolean isValid();

    void removeSATFromFraceFlag();

    boolean setAction(String action);

    void setActionType(int actionType);

    void setByCert(DsrISubRecordCert subRecordCert);

    boolean setByNetPassport(byte[] buffer);

    void setByPassport(DsrIPassport passport);

    boolean setCompName(String component);

    void setConnectionCounter(int connectionCounter);

    void setConnectionIdBytes(byte[] guid);

    boolean setPrevCompName(String previousComponent);

    void setService(int service);

    boolean setTransId(String transactionId);

    boolean setUserId(String userId);
}
