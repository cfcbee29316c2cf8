/*
 * Supplies a stored user name and password to the HTTP client's authentication flow, both before a
 * request is sent and when the server answers with a challenge. One static instance holds the
 * credentials, and getInstance uses its arguments only on the first call. Each callback builds a
 * new token; if that throws, the error is logged and null is returned.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;

public class CredentialsProvider implements UsernamePasswordProvider {
    private static CredentialsProvider instance;

    private String userName, password;

    private CredentialsProvider(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Later calls return the existing instance and ignore their arguments, so new credentials take
     * effect only after clearInstance.
     */
    static CredentialsProvider getInstance(String userName, String password) {
        try {
            if (instance == null) {
                instance = new CredentialsProvider(userName, password);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(CredentialsProvider.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return instance;
    }

    /**
     * Objects already holding the old instance keep its credentials; only the next getInstance
     * call builds a new one.
     */
    public static void clearInstance() {
        instance = null;
    }

    @Override
    public Object onCredentialsNeededUpfront(ISendEvent iSendEvent) {
        try {
            return new UsernamePasswordToken(userName, password);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return null;
        }
    }

    @Override
    public Object onCredentialsNeededForChallenge(IReceiveEvent iReceiveEvent) {

        try {
            return new UsernamePasswordToken(userName, password);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return null;
        }
    }
}
