package com.sap.smp.client.odata.offline.common;

import com.sap.smp.client.httpc.HttpConversationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Options of an offline store. OfflineStore reads the fields when the store opens.
 */
public class OfflineStoreOptions {

	public String storeName;

	public String storePath;

	public String serviceRoot;

	public String storeEncryptionKey;

	public String host;

	public String port;

	public String urlSuffix;

	public String extraStreamParms;

	public boolean enableRepeatableRequests;

	public boolean enableHTTPS;

	public boolean serverSupportsBind;

	public boolean enableIndividualErrorArchiveDeletion;

	public int pageSize;

	public HttpConversationManager conversationManager;

	public Map<String, String> customHeaders = new HashMap<String, String>();

	public Map<String, String> customCookies = new HashMap<String, String>();

	private final List<DefiningRequest> definingRequests = new ArrayList<DefiningRequest>();

	/**
	 * The defining requests, in the order they were added; the list itself is filled by the caller.
	 */
	public List<DefiningRequest> getDefiningRequests() {
		return definingRequests;
	}
}
