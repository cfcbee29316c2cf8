/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the
 * parameters a store is opened with.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreInfo {
    String storeName;
    String storePath;
    String serviceRoot;
    String host;
    String urlSuffix = "";
    int port;
    boolean enableHttps;
    final List<String[]> definingRequests = new ArrayList<>();
    final Map<String, String> customHeaders = new LinkedHashMap<>();
    final Map<String, String> customCookies = new LinkedHashMap<>();

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setServiceRoot(String serviceRoot) {
        this.serviceRoot = serviceRoot;
    }

    /** The stand-in keeps its files unencrypted. */
    public void setStoreEncryptionKey(String key) {
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setURLSuffix(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }

    public void setExtraStreamParms(String extraStreamParms) {
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setEnableHttps(boolean enableHttps) {
        this.enableHttps = enableHttps;
    }

    /**
     * This setting and the next three are dropped here, but the library passes each one on to the
     * native engine.
     */
    public void setEnableRepeatableRequests(boolean enable) {
    }

    public void setPageSize(int pageSize) {
    }

    public void setServerSupportsBind(boolean serverSupportsBind) {
    }

    public void setEnableIndividualErrorArchiveDeletion(boolean enable) {
    }

    public void addDefiningRequest(String name, String url, boolean retrieveStreams, LODataError error) {
        if (name == null || url == null || url.isEmpty()) {
            LODataError.set(error, LODataError.INVALID_REQUEST, "Defining request " + name + " has no URL");
            return;
        }
        // retrieveStreams is dropped here, but the native engine downloads the media streams of
        // such a request when it is true.
        definingRequests.add(new String[]{name, url});
    }

    public void addCustomHeader(String name, String value, LODataError error) {
        customHeaders.put(name, value);
    }

    public void addCustomCookie(String name, String value, LODataError error) {
        customCookies.put(name, value);
    }

    public void fini() {
    }
}
