/*
 * Works with a request filter to carry the server's CSRF token. On each response it logs the
 * details, reads the X-CSRF-Token header, and stores the first value as the request filter's last
 * token before passing the response down the chain. One shared instance is kept. getInstance binds
 * the context and request filter only on its first call, and clearInstance drops the instance so
 * the next call binds new ones.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;
import android.util.Log;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.httpc.utils.SAPLoggerUtils;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.Supportability;

import java.util.List;

public class XCSRFTokenResponseFilter implements IResponseFilter {

	private Context context;
	private XCSRFTokenRequestFilter requestFilter;
	private static XCSRFTokenResponseFilter instance = null;
	
	private XCSRFTokenResponseFilter(Context context, XCSRFTokenRequestFilter requestFilter){
		try{
			this.context = context;
			this.requestFilter = requestFilter;
		} catch(Exception e){
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
		}
	}

	public static void clearInstance(){
		instance = null;
	}

	public static XCSRFTokenResponseFilter getInstance(Context context, XCSRFTokenRequestFilter requestFilter) {

		try{
			// Once an instance exists, the arguments are ignored.
			if (instance == null) {
					instance = new XCSRFTokenResponseFilter(context, requestFilter);
			}
		} catch(Exception e){
			DliteLogger.WriteLog(XCSRFTokenResponseFilter.class, AppSettings.LogLevel.Error, e.getMessage());
		}
		return instance;
	}

	@Override
	public Object filter(IReceiveEvent receiveEvent,IResponseFilterChain filterChain) {

		try{
			SAPLoggerUtils.logResponseDetails(receiveEvent,
					Supportability.getInstance().getClientLogger(this.context, this.getClass().getCanonicalName()),
					ClientLogLevel.INFO, true, true);

			// Only the first header value is used. A missing header leaves the request filter's
			// stored token unchanged.
			List<String> xcsrfTokens = receiveEvent.getResponseHeaders().get("X-CSRF-Token");
			Log.i("XCSRFTokenFilter", "xcsrfTokens received:" + (xcsrfTokens != null));
			if (xcsrfTokens != null) {
				String xcsrfToken = xcsrfTokens.get(0);
				if (xcsrfToken != null){
					requestFilter.setLastXCSRFToken(xcsrfToken);
				}
			}
			return filterChain.filter();
		} catch(Exception e){
			DliteLogger.WriteLog(XCSRFTokenResponseFilter.class, AppSettings.LogLevel.Error, e.getMessage());
		}
		// Reached only after an exception; the chain is not continued and null is returned.
		return null;
	}

	@Override
	public Object getDescriptor() {
		return "XCSRFTokenResponseFilter";
	}
}
