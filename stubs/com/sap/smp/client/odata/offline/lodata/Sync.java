/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the
 * exchange with the backend. Instead of the engine's own synchronisation protocol it talks OData V2
 * JSON to the service of the store on the stand-in server, through the HTTP conversation named in
 * the stream parameters (OfflineStoreHttpConversation, which sends through the app's conversation
 * manager): $metadata and the defining requests on open and refresh, the queued requests on flush
 * (a change set as one $batch).
 */
package com.sap.smp.client.odata.offline.lodata;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sap.smp.client.odata.offline.common.OfflineStoreHttpConversation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Sync {

    static final class SyncException extends Exception {
        final int code;

        SyncException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Store store;
    private final OfflineStoreHttpConversation conversation;
    private final String serviceUrl;
    private String csrfToken;

    private Sync(Store store, OfflineStoreHttpConversation conversation) {
        this.store = store;
        this.conversation = conversation;
        StoreInfo info = store.info;
        String root = store.getServiceRoot() == null ? "" : store.getServiceRoot();
        if (root.startsWith("http://") || root.startsWith("https://")) {
            serviceUrl = root.endsWith("/") ? root : root + "/";
        } else {
            String suffix = info.urlSuffix == null ? "" : info.urlSuffix.replaceAll("^/+|/+$", "");
            serviceUrl = (info.enableHttps ? "https" : "http") + "://" + info.host + ":" + info.port
                    + (suffix.isEmpty() ? "" : "/" + suffix) + "/" + root.replaceAll("^/+|/+$", "") + "/";
        }
    }

    static Sync of(Store store, String streamParms) throws SyncException {
        OfflineStoreHttpConversation conversation = OfflineStoreHttpConversation.fromStreamParms(streamParms);
        if (conversation == null) {
            throw new SyncException(LODataError.NO_CONNECTION, "No HTTP conversation to reach the backend of store " + store.info.storeName);
        }
        return new Sync(store, conversation);
    }

    // ---- download ----

    String metadata() throws SyncException {
        OfflineStoreHttpConversation.HttpResult r = send("GET", serviceUrl + "$metadata", null, "application/xml");
        if (r.status != 200) {
            throw failure("$metadata", r);
        }
        return r.text();
    }

    /** Downloads every defining request of the store into the data. */
    void download(LocalData into) throws SyncException {
        for (String[] definingRequest : into.definingRequests) {
            if (store.cancelled) {
                throw new SyncException(LODataError.NETWORK_ERROR, "Download cancelled");
            }
            EntitySet set = setOf(into, definingRequest[1]);
            String url = serviceUrl + definingRequest[1].replaceAll("^/+", "");
            while (url != null) {
                OfflineStoreHttpConversation.HttpResult r = send("GET", url, null, "application/json");
                if (r.status != 200) {
                    throw failure(definingRequest[0] + " (" + definingRequest[1] + ")", r);
                }
                JsonElement d;
                try {
                    d = JsonParser.parseString(r.text()).getAsJsonObject().get("d");
                    for (JsonObject entity : LocalData.entities(d)) {
                        into.merge(set, entity);
                    }
                } catch (RuntimeException e) {
                    throw new SyncException(LODataError.PAYLOAD_ERROR, "Unreadable answer to " + definingRequest[1] + ": " + e);
                }
                JsonElement next = d != null && d.isJsonObject() ? d.getAsJsonObject().get("__next") : null;
                url = next == null || next.isJsonNull() ? null : absolute(next.getAsString());
            }
        }
    }

    /** The entity set a defining request reads: its first segment, followed through navigation properties. */
    private static EntitySet setOf(LocalData data, String url) throws SyncException {
        EntitySet set = null;
        for (String segment : Store.split(url)[0].split("/")) {
            String name = segment.contains("(") ? segment.substring(0, segment.indexOf('(')) : segment;
            if (name.isEmpty() || name.startsWith("$")) {
                continue;
            }
            set = set == null ? data.edm.entitySet(name) : set.navigationTargets.get(set.getEntityType().navigation(name) == null
                    ? name : set.getEntityType().navigation(name).getName());
            if (set == null) {
                throw new SyncException(LODataError.RESOURCE_NOT_FOUND, "Defining request " + url + " names no entity set of the service");
            }
        }
        if (set == null) {
            throw new SyncException(LODataError.INVALID_REQUEST, "Defining request " + url + " names no entity set");
        }
        return set;
    }

    // ---- flush ----

    /** Sends the queued requests in order; a refused one goes to the ErrorArchive. */
    void flush(LODataSyncProgressListener progressListener) throws SyncException {
        if (progressListener != null) {
            progressListener.updateSyncProgress(new ProgressStatus(ProgressState.UPLOADING, 0, 0, 0));
        }
        LocalData data = store.data;
        Map<Long, String> sentPaths = new HashMap<>();
        try {
            while (!data.queue.isEmpty()) {
                if (store.cancelled) {
                    break;
                }
                List<LocalData.QueuedRequest> group = new ArrayList<>();
                for (LocalData.QueuedRequest q : data.queue) {
                    if (q.group == data.queue.get(0).group) {
                        group.add(q);
                    }
                }
                if (group.get(0).changeSet && group.size() > 1) {
                    sendChangeSet(data, group, sentPaths);
                } else {
                    for (LocalData.QueuedRequest q : group) {
                        sendSingle(data, q, sentPaths);
                    }
                }
                data.queue.removeAll(group);
                for (LocalData.QueuedRequest q : group) {
                    LocalData.Row row = data.byEid.get(q.targetEid);
                    if (row != null && !row.error && !pending(data, row.eid)) {
                        row.local = false;
                    }
                }
                store.save();
            }
        } catch (Store.EngineException e) {
            throw new SyncException(e.code, e.getMessage());
        }
    }

    private static boolean pending(LocalData data, long eid) {
        for (LocalData.QueuedRequest q : data.queue) {
            if (q.targetEid == eid) {
                return true;
            }
        }
        return false;
    }

    private void sendSingle(LocalData data, LocalData.QueuedRequest q, Map<Long, String> sentPaths) throws SyncException {
        String path = path(data, q, sentPaths);
        Map<String, String> headers = new LinkedHashMap<>();
        String method = q.method.equals("PATCH") ? "MERGE" : q.method;
        if (!q.method.equals("POST")) {
            headers.put("If-Match", etag(data, q));
        }
        csrf(headers);
        OfflineStoreHttpConversation.HttpResult r = send(method, serviceUrl + path, body(data, q), "application/json", headers);
        if (r.status >= 200 && r.status < 300) {
            apply(data, q, r.status == 204 ? null : r.text(), r.header("Location"), sentPaths);
        } else {
            refused(data, q, path, r.status, r.text());
        }
    }

    private void sendChangeSet(LocalData data, List<LocalData.QueuedRequest> group, Map<Long, String> sentPaths) throws SyncException {
        String batch = "batch_" + UUID.randomUUID();
        String changeSet = "changeset_" + UUID.randomUUID();
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(batch).append("\r\nContent-Type: multipart/mixed; boundary=").append(changeSet).append("\r\n\r\n");
        int n = 0;
        Map<Long, String> created = new HashMap<>(); // entities created in this change set: the Content-ID of their request
        for (LocalData.QueuedRequest q : group) {
            n++;
            String method = q.method.equals("PATCH") ? "MERGE" : q.method;
            String body = body(data, q);
            String contentId = q.contentId != null ? q.contentId : String.valueOf(n);
            // a child of an entity created here names it by Content-ID: the backend gives that entity its own key
            String path = created.containsKey(q.parentEid) ? "$" + created.get(q.parentEid) + "/" + q.navigation : path(data, q, sentPaths);
            if (q.method.equals("POST")) {
                created.put(q.targetEid, contentId);
            }
            sb.append("--").append(changeSet).append("\r\nContent-Type: application/http\r\nContent-Transfer-Encoding: binary\r\n")
                    .append("Content-ID: ").append(contentId).append("\r\n\r\n")
                    .append(method).append(' ').append(encode(path)).append(" HTTP/1.1\r\n")
                    .append("Accept: application/json\r\n");
            if (!q.method.equals("POST")) {
                sb.append("If-Match: ").append(etag(data, q)).append("\r\n");
            }
            if (body != null) {
                sb.append("Content-Type: application/json\r\n\r\n").append(body).append("\r\n");
            } else {
                sb.append("\r\n");
            }
        }
        sb.append("--").append(changeSet).append("--\r\n\r\n--").append(batch).append("--\r\n");
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "multipart/mixed; boundary=" + batch);
        csrf(headers);
        OfflineStoreHttpConversation.HttpResult r = send("POST", serviceUrl + "$batch", sb.toString(), "multipart/mixed", headers);
        if (r.status < 200 || r.status >= 300) {
            refused(data, group.get(0), path(data, group.get(0), sentPaths), r.status, r.text());
            return;
        }
        List<String[]> responses = new ArrayList<>();
        for (String[] part : parts(r.text(), boundary(r.header("Content-Type")))) {
            String type = header(part[0], "Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/mixed")) {
                for (String[] inner : parts(part[1], boundary(type))) {
                    responses.add(inner);
                }
            } else {
                responses.add(part);
            }
        }
        List<int[]> statuses = new ArrayList<>();
        List<String[]> answers = new ArrayList<>();
        for (String[] part : responses) {
            String http = part[1].replace("\r\n", "\n");
            int headEnd = http.indexOf("\n\n");
            String head = headEnd < 0 ? http : http.substring(0, headEnd);
            String body = headEnd < 0 ? "" : http.substring(headEnd + 2).trim();
            String[] statusLine = head.split("\n")[0].trim().split(" ");
            int status = statusLine.length > 1 ? Integer.parseInt(statusLine[1]) : 500;
            statuses.add(new int[]{status});
            answers.add(new String[]{body, header(head.substring(head.indexOf('\n') + 1), "Location")});
        }
        if (statuses.size() != group.size() || statuses.stream().anyMatch(s -> s[0] < 200 || s[0] >= 300)) {
            int at = 0;
            while (at < statuses.size() - 1 && statuses.get(at)[0] >= 200 && statuses.get(at)[0] < 300) {
                at++;
            }
            int status = statuses.isEmpty() ? r.status : statuses.get(at)[0];
            String message = statuses.isEmpty() ? r.text() : answers.get(at)[0];
            refused(data, group.get(0), path(data, group.get(0), sentPaths), status, message);
            return;
        }
        for (int i = 0; i < group.size(); i++) {
            apply(data, group.get(i), answers.get(i)[0].isEmpty() ? null : answers.get(i)[0], answers.get(i)[1], sentPaths);
        }
    }

    /** The path of a queued request now: the entity's current keys, which a flushed create may have changed. */
    private static String path(LocalData data, LocalData.QueuedRequest q, Map<Long, String> sentPaths) {
        if (q.url.startsWith("$")) {
            return q.url;
        }
        if (q.parentEid != 0) {
            LocalData.Row parent = data.byEid.get(q.parentEid);
            String parentPath = parent != null ? data.readLink(parent) : sentPaths.get(q.parentEid);
            return parentPath != null ? parentPath + "/" + q.navigation : q.url;
        }
        if (q.method.equals("POST") || q.targetEid == 0) {
            return q.url;
        }
        LocalData.Row row = data.byEid.get(q.targetEid);
        String p = row != null ? data.readLink(row) : sentPaths.get(q.targetEid);
        return p != null ? p : q.url;
    }

    private static String etag(LocalData data, LocalData.QueuedRequest q) {
        LocalData.Row row = data.byEid.get(q.targetEid);
        return row != null && row.etag != null ? row.etag : "*";
    }

    /** The queued body, with the entity's current key values (they may come from a flushed create). */
    private static String body(LocalData data, LocalData.QueuedRequest q) {
        LocalData.Row row = data.byEid.get(q.targetEid);
        if (q.body == null || row == null || q.method.equals("POST") || q.body.startsWith("{\"uri\"")) {
            return q.body;
        }
        JsonObject o = JsonParser.parseString(q.body).getAsJsonObject();
        for (Property key : row.set.getEntityType().getKeyProperties()) {
            o.add(key.getName(), Value.toJson(key.getEdmType(), row.values.get(key.getName())));
        }
        return o.toString();
    }

    /** Takes the backend's version of a flushed entity. */
    private void apply(LocalData data, LocalData.QueuedRequest q, String body, String location, Map<Long, String> sentPaths) {
        LocalData.Row row = data.byEid.get(q.targetEid);
        if (row == null) {
            return;
        }
        try {
            if (body != null && !body.isEmpty()) {
                JsonElement d = JsonParser.parseString(body).getAsJsonObject().get("d");
                if (d != null && d.isJsonObject()) {
                    LocalData.Row server = new LocalData.Row();
                    LocalData.readValues(row.set.getEntityType(), d.getAsJsonObject(), server);
                    row.values.putAll(server.values);
                    if (server.etag != null) {
                        row.etag = server.etag;
                    }
                }
            } else if (location != null && q.method.equals("POST")) {
                String segment = location.substring(location.lastIndexOf('/') + 1);
                int paren = segment.indexOf('(');
                if (paren > 0 && segment.endsWith(")")) {
                    row.values.putAll(Store.keyValues(row.set.getEntityType(), segment.substring(paren + 1, segment.length() - 1)));
                }
            }
        } catch (RuntimeException | Store.EngineException e) {
            store.log(ClientLogLevel.WARNING, "Answer to " + q.method + " " + q.url + " not read: " + e);
        }
        sentPaths.put(row.eid, data.readLink(row));
    }

    /** Records a refused request in the ErrorArchive and marks the entity it concerns. */
    private void refused(LocalData data, LocalData.QueuedRequest q, String path, int status, String message) throws SyncException {
        if (status == 401) {
            throw new SyncException(LODataError.AUTHENTICATION_FAILED, "The backend refused the credentials (401)");
        }
        EntitySet archive = data.edm.entitySet(Edm.ERROR_ARCHIVE);
        LocalData.Row e = data.add(archive);
        e.values.put("RequestID", q.id);
        e.values.put("RequestMethod", q.method);
        e.values.put("RequestURL", path);
        e.values.put("RequestBody", q.body);
        e.values.put("CustomTag", q.customTag);
        e.values.put("HTTPStatusCode", (long) status);
        e.values.put("Message", message);
        e.values.put("Domain", "");
        try {
            JsonObject error = JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("error");
            e.values.put("Code", error.get("code").getAsString());
            e.values.put("InnerError", error.has("innererror") ? error.get("innererror").toString() : null);
        } catch (RuntimeException notJson) {
            e.values.put("Code", String.valueOf(status));
        }
        LocalData.Row affected = data.byEid.get(q.targetEid);
        if (affected != null) {
            affected.error = true;
            LocalData.link(e, Edm.AFFECTED_ENTITY, affected);
        }
        store.log(ClientLogLevel.ERROR, q.method + " " + path + " refused with " + status + ": " + message);
        if (store.requestErrorListener != null) {
            store.requestErrorListener.requestFailed(new ModifyRequestFailure(q.method, path, q.customTag, status, message));
        }
    }

    // ---- HTTP ----

    private void csrf(Map<String, String> headers) throws SyncException {
        if (csrfToken == null) {
            Map<String, String> fetch = new LinkedHashMap<>();
            fetch.put("X-CSRF-Token", "Fetch");
            OfflineStoreHttpConversation.HttpResult r = send("HEAD", serviceUrl, null, "application/json", fetch);
            csrfToken = r.header("X-CSRF-Token") == null ? "" : r.header("X-CSRF-Token");
        }
        if (!csrfToken.isEmpty()) {
            headers.put("X-CSRF-Token", csrfToken);
        }
    }

    private OfflineStoreHttpConversation.HttpResult send(String method, String url, String body, String accept) throws SyncException {
        return send(method, url, body, accept, new LinkedHashMap<>());
    }

    private OfflineStoreHttpConversation.HttpResult send(String method, String url, String body, String accept, Map<String, String> extra)
            throws SyncException {
        Map<String, String> headers = new LinkedHashMap<>(store.info.customHeaders);
        headers.put("Accept", accept);
        headers.put("DataServiceVersion", "2.0");
        headers.put("MaxDataServiceVersion", "2.0");
        if (body != null && !extra.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json");
        }
        if (!store.info.customCookies.isEmpty()) {
            StringBuilder cookies = new StringBuilder();
            for (Map.Entry<String, String> c : store.info.customCookies.entrySet()) {
                cookies.append(cookies.length() > 0 ? "; " : "").append(c.getKey()).append('=').append(c.getValue());
            }
            headers.put("Cookie", cookies.toString());
        }
        headers.putAll(extra);
        try {
            OfflineStoreHttpConversation.HttpResult r = conversation.send(method, encode(url), headers,
                    body == null ? null : body.getBytes(StandardCharsets.UTF_8));
            if (r.status == 401) {
                throw new SyncException(LODataError.AUTHENTICATION_FAILED, "The backend refused the credentials (401) for " + url);
            }
            return r;
        } catch (IOException e) {
            throw new SyncException(LODataError.NETWORK_ERROR, "The backend could not be reached at " + url + ": " + e.getMessage());
        }
    }

    private SyncException failure(String what, OfflineStoreHttpConversation.HttpResult r) {
        return new SyncException(LODataError.BACKEND_ERROR, "The backend answered " + what + " with " + r.status + ": " + r.text());
    }

    private String absolute(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : serviceUrl + url.replaceAll("^/+", "");
    }

    /** Percent-encodes what may not stand in a URL (spaces, quotes kept as they are). */
    static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append(String.format("%%%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    // ---- multipart ----

    private static String boundary(String contentType) {
        if (contentType == null) {
            return "";
        }
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                return p.substring(9).replace("\"", "");
            }
        }
        return "";
    }

    /** The parts of a multipart body as {headers, content}. */
    private static List<String[]> parts(String body, String boundary) {
        List<String[]> out = new ArrayList<>();
        if (boundary.isEmpty()) {
            return out;
        }
        String[] chunks = body.replace("\r\n", "\n").split("--" + java.util.regex.Pattern.quote(boundary));
        for (int i = 1; i < chunks.length; i++) {
            String chunk = chunks[i];
            if (chunk.startsWith("--")) {
                break;
            }
            chunk = chunk.replaceFirst("^\n", "");
            int end = chunk.indexOf("\n\n");
            out.add(end < 0 ? new String[]{chunk, ""} : new String[]{chunk.substring(0, end), chunk.substring(end + 2)});
        }
        return out;
    }

    private static String header(String headers, String name) {
        for (String line : headers.split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }
}
