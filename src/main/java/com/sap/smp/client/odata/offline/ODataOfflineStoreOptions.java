package com.sap.smp.client.odata.offline;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.odata.offline.common.DefiningRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Options of an offline store; ODataOfflineStore copies them into the OfflineStoreOptions of the
 * same names.
 */
public class ODataOfflineStoreOptions {

    public String host;

    /** The port as text; it must be a number. */
    public String port;

    public boolean enableHTTPS;

    /** Null in demo mode: the store then works on its local files only. */
    public HttpConversationManager conversationManager;

    public String storeName;

    /** The service root, relative to host and port (or an absolute URL). */
    public String serviceRoot;

    /** Where the store files are kept; the app's files directory when null. */
    public String storePath;

    public Map<String, String> customHeaders = new HashMap<String, String>();

    final List<DefiningRequest> definingRequests = new ArrayList<DefiningRequest>();

    /**
     * Adds a request whose result the store downloads and keeps; the order is kept.
     *
     * @param url OData URL relative to the service root, e.g. "PoHeaderSet?$expand=PoHeaderToItems"
     */
    public void addDefiningRequest(String name, String url, boolean retrieveStreams) {
        definingRequests.add(new DefiningRequest(name, url, retrieveStreams));
    }
}
