package com.jalvetro.ods_sdk.StoreHelpers;

import android.text.TextUtils;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;

/**
 * Sends the X-CSRF-Token that the paired response filter received last, or asks for one with
 * "Fetch" while none is known, and identifies the device by its application connection id.
 */
public class XCSRFTokenRequestFilter implements IRequestFilter {

	private String appConnId;
	private volatile String lastXCSRFToken = null;
	/**
	 * One shared instance. The connection id is used only on the first getInstance call after
	 * clearInstance; later calls return the existing filter unchanged.
	 */
	private static XCSRFTokenRequestFilter instance = null;

	private XCSRFTokenRequestFilter(String appConnId){
		this.appConnId = appConnId;
	}

	public static void clearInstance(){
		instance = null;
	}

	public static XCSRFTokenRequestFilter getInstance(String appConnId) {

		try{
			if (instance == null) {
					instance = new XCSRFTokenRequestFilter(appConnId);
			}
		} catch(Exception e){
			DliteLogger.WriteLog(XCSRFTokenRequestFilter.class, AppSettings.LogLevel.Error, e.getMessage());
		}
		return instance;
	}

	public void setLastXCSRFToken(String lastXCSRFToken) {
		this.lastXCSRFToken = lastXCSRFToken;
	}

	@Override
	public Object filter(ISendEvent sendEvent, IRequestFilterChain filterChain) {

		try{
			String xcsrfToken = lastXCSRFToken;
			sendEvent.getRequestHeaders().put("X-CSRF-Token", xcsrfToken != null ? xcsrfToken : "Fetch");
			if (!TextUtils.isEmpty(appConnId)) {
				sendEvent.getRequestHeaders().put("X-SMP-APPCID", appConnId);
			}
			// The chain continues only when no exception occurs; otherwise null is returned
			// without calling it.
			return filterChain.filter();
		} catch(Exception e){
			DliteLogger.WriteLog(XCSRFTokenRequestFilter.class, AppSettings.LogLevel.Error, e.getMessage());
		}
		return null;
	}

	@Override
	public Object getDescriptor() {
		return "XCSRFTokenRequestFilter";
	}
}
