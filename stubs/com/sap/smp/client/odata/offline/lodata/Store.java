/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): one
 * offline store. It keeps the store's data in the app's files (LocalData), answers OData reads
 * locally, applies writes locally at once and queues them, and synchronises with the backend
 * through Sync: it downloads the $metadata and the defining requests of the store, flushes the
 * request queue and refreshes, talking OData V2 JSON to the backend (the stand-in server) through
 * the app's HTTP conversation manager, not the engine's own synchronisation protocol.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** An error of one request: HTTP-like status, engine code and text. */
    static final class EngineException extends Exception {
        final int status;
        final int code;

        EngineException(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** What a resource path addresses. */
    static final class Target {
        EntitySet set;
        List<LocalData.Row> rows = new ArrayList<>();
        boolean single;
        LocalData.Row parent;
        NavigationProperty navigation;
        Property property;
        boolean rawValue;
        boolean count;
        boolean links;
        boolean metadata;
        boolean serviceDocument;
    }

    StoreInfo info;
    LocalData data;
    private boolean open;
    LODataRequestErrorListener requestErrorListener;
    LODataLogListener logListener;
    volatile boolean cancelled;

    Store() {
    }

    // ---- open, close ----

    public synchronized void open(StoreInfo storeInfo, String streamParms, Object reserved, LODataRequestErrorListener requestErrorListener,
            LODataStoreListener storeListener, LODataLogListener logListener, Object reserved2, LODataError error) {
        this.info = storeInfo;
        this.requestErrorListener = requestErrorListener;
        this.logListener = logListener;
        cancelled = false;
        state(storeListener, StoreState.OPENING);
        try {
            if (LocalData.dataFile(info.storePath, info.storeName).exists()) {
                data = LocalData.load(info.storePath, info.storeName);
                if (!info.definingRequests.isEmpty()) {
                    data.definingRequests.clear();
                    data.definingRequests.addAll(info.definingRequests);
                }
                log(ClientLogLevel.INFO, "Opened store " + info.storeName + " from " + info.storePath);
            } else {
                state(storeListener, StoreState.INITIALIZING);
                Sync sync = Sync.of(this, streamParms);
                state(storeListener, StoreState.INITIAL_COMMUNICATION);
                LocalData created = new LocalData(Edm.parse(sync.metadata()));
                created.serviceRoot = info.serviceRoot;
                created.definingRequests.addAll(info.definingRequests);
                state(storeListener, StoreState.DOWNLOADING);
                sync.download(created);
                data = created;
                data.save(info.storePath, info.storeName);
                log(ClientLogLevel.INFO, "Created store " + info.storeName + " in " + info.storePath);
            }
        } catch (Sync.SyncException e) {
            error.set(e.code, e.getMessage());
        } catch (Exception e) {
            error.set(LODataError.STORE_FILE_ERROR, "Store " + info.storeName + " could not be opened: " + e);
        }
        if (!error.isOK()) {
            log(ClientLogLevel.ERROR, error.getReason());
            state(storeListener, StoreState.ERR);
            return;
        }
        open = true;
        if (storeListener != null && !data.queue.isEmpty()) {
            storeListener.storeNotification(StoreNotification.PENDING_FLUSH);
        }
        state(storeListener, StoreState.OPEN);
    }

    /**
     * This stub only clears the open flag and leaves the loaded data in memory, so GET requests in
     * executeRequest still succeed afterwards. The engine's close instead closes the store's
     * underlying files.
     */
    public synchronized void close(LODataError error) {
        open = false;
    }

    public void fini(LODataError error) {
    }

    public String getServiceRoot() {
        return data != null && data.serviceRoot != null ? data.serviceRoot : info == null ? null : info.serviceRoot;
    }

    public Edm getEdm() {
        return data == null ? null : data.edm;
    }

    // ---- metadata look-ups ----

    public EntityType getEntityTypeByName(String name, LODataError error) {
        EntityType t = data == null ? null : data.edm.entityType(name);
        if (t == null) {
            error.set(LODataError.RESOURCE_NOT_FOUND, "No entity type " + name);
        }
        return t;
    }

    public synchronized EntitySet getEntitySetFromURL(String url, LODataError error) {
        try {
            return resolve(split(url)[0], Collections.emptyMap()).set;
        } catch (EngineException e) {
            error.set(e.code, e.getMessage());
            return null;
        }
    }

    public synchronized PayloadType getPayloadTypeFromURL(String url, Method method, LODataError error) {
        try {
            Target t = resolve(split(url)[0], Collections.emptyMap());
            return t.metadata ? PayloadType.METADATA : t.serviceDocument ? PayloadType.SERVICE_DOCUMENT
                    : t.count ? PayloadType.COUNT : t.rawValue ? PayloadType.VALUE : t.property != null ? PayloadType.PROPERTY
                    : t.links ? PayloadType.LINKS : t.single ? PayloadType.ENTITY : PayloadType.ENTITY_SET;
        } catch (EngineException e) {
            error.set(e.code, e.getMessage());
            return PayloadType.NONE;
        }
    }

    /**
     * Every media-stream call in this stub only sets NOT_SUPPORTED and returns nothing. The
     * engine's API instead accepts stream requests, so that media resources can be registered,
     * read and written offline.
     */
    public StreamWriter createStreamWriter(RequestSingle request, LODataError error) {
        error.set(LODataError.NOT_SUPPORTED, "Media resources are not kept by this offline store");
        return null;
    }

    public void registerStreamRequest(String url, String eTag, LODataError error) {
        error.set(LODataError.NOT_SUPPORTED, "Media resources are not kept by this offline store");
    }

    public void unregisterStreamRequest(String eTag, LODataError error) {
        error.set(LODataError.NOT_SUPPORTED, "Media resources are not kept by this offline store");
    }

    /**
     * This stub only sets a NOT_SUPPORTED error and sends nothing. The engine's sendStore instead
     * uploads the store's files to the server.
     */
    public void sendStore(String streamParms, LODataError error, Object reserved, String password) {
        error.set(LODataError.NOT_SUPPORTED, "Sending the store is not supported by this offline store");
    }

    // ---- requests ----

    public synchronized Response executeRequest(RequestSingle request) {
        Response r;
        try {
            if (!open && !(request.method == Method.GET && data != null)) {
                throw new EngineException(400, LODataError.STORE_NOT_OPEN, "The store is not open");
            }
            r = request.method == Method.GET ? read(request)
                    : write(request, new HashMap<>(), data.nextRequestId, false);
            if (request.method != Method.GET) {
                save();
            }
        } catch (EngineException e) {
            r = Response.error(e.status, e.code, e.getMessage(), getEdm());
        }
        r.customTag = request.customTag;
        return r;
    }

    public synchronized ResponseBatch executeBatchRequest(RequestBatch batch) {
        ResponseBatch out = new ResponseBatch();
        for (List<RequestSingle> part : batch.changeSets) {
            LocalData before = data.copy();
            Map<String, LocalData.Row> contentIds = new HashMap<>();
            long group = data.nextRequestId;
            List<Response> responses = new ArrayList<>();
            Response failed = null;
            for (RequestSingle request : part) {
                try {
                    if (!open) {
                        throw new EngineException(400, LODataError.STORE_NOT_OPEN, "The store is not open");
                    }
                    Response r = write(request, contentIds, group, true);
                    r.customTag = request.customTag;
                    responses.add(r);
                } catch (EngineException e) {
                    failed = Response.error(e.status, LODataError.CHANGE_SET_FAILED,
                            "Change set rolled back: " + request.method + " " + request.url + ": " + e.getMessage(), getEdm());
                    failed.customTag = request.customTag;
                    break;
                }
            }
            if (failed != null) {
                data = before;
                out.items.add(Collections.singletonList(failed));
                out.changeSet.add(false);
            } else {
                out.items.add(responses);
                out.changeSet.add(true);
            }
        }
        try {
            save();
        } catch (EngineException e) {
            log(ClientLogLevel.ERROR, e.getMessage());
        }
        return out;
    }

    private Response read(RequestSingle request) throws EngineException {
        String[] parts = split(request.url);
        Map<String, String> options = options(parts[1]);
        Target t = resolve(parts[0], Collections.emptyMap());
        Edm edm = data.edm;
        if (t.metadata) {
            return new Response(ResponseType.METADATA_DOCUMENT, 200, edm);
        }
        if (t.serviceDocument) {
            return new Response(ResponseType.SERVICE_DOCUMENT, 200, edm);
        }
        if (t.property != null) {
            Object v = t.rows.get(0).values.get(t.property.getName());
            Value value = v == null ? null : new Value(t.property.getEdmType().valueType(), v);
            Response r = new Response(t.rawValue ? ResponseType.VALUE : ResponseType.ENTITY_TYPE_PROPERTY, 200, edm);
            r.value = value;
            r.propertyResult = new PropertyResult(t.property, value);
            return r;
        }
        if (t.links) {
            List<Link> links = new ArrayList<>();
            for (LocalData.Row row : t.rows) {
                links.add(new Link(data.readLink(row)));
            }
            Response r = new Response(ResponseType.LINKS, 200, edm);
            r.linksResult = new LinksResult(links);
            return r;
        }
        List<LocalData.Row> rows = t.rows;
        String filter = options.get("$filter");
        if (filter != null && !filter.trim().isEmpty()) {
            Filter.Node node;
            try {
                node = Filter.parse(filter);
            } catch (Filter.SyntaxException e) {
                throw new EngineException(400, LODataError.INVALID_REQUEST, e.getMessage());
            }
            List<LocalData.Row> kept = new ArrayList<>();
            for (LocalData.Row row : rows) {
                if (Filter.matches(node, data, row)) {
                    kept.add(row);
                }
            }
            rows = kept;
        }
        if (t.count) {
            Response r = new Response(ResponseType.COUNT, 200, edm);
            r.count = rows.size();
            return r;
        }
        Set<String> select = select(t.set, options.get("$select"));
        Map<String, Object> expand = expand(options.get("$expand"));
        if (t.single) {
            Response r = new Response(ResponseType.ENTITY_TYPE, 200, edm);
            EntityTypeInstance instance = rows.isEmpty() ? null : instance(rows.get(0), select, expand);
            r.entityTypeResult = new EntityTypeResult(rows.isEmpty() ? t.set : rows.get(0).set, instance);
            if (instance != null) {
                headers(r, instance);
            }
            return r;
        }
        rows = new ArrayList<>(rows);
        sort(rows, t.set, options.get("$orderby"));
        int total = rows.size();
        int skip = number(options.get("$skip"), 0);
        int top = number(options.get("$top"), Integer.MAX_VALUE);
        rows = rows.subList(Math.min(skip, rows.size()), (int) Math.min((long) skip + top, rows.size()));
        List<EntityTypeInstance> instances = new ArrayList<>();
        for (LocalData.Row row : rows) {
            instances.add(instance(row, select, expand));
        }
        Response r = new Response(ResponseType.ENTITY_SET, 200, edm);
        r.entitySetResult = new EntitySetResult(t.set, instances,
                "allpages".equalsIgnoreCase(options.get("$inlinecount")) ? total : -1);
        return r;
    }

    /**
     * Applies a create, update or delete to the local data and queues it. In a change set,
     * contentIds maps "$n" to the entity created or addressed by the request with Content-ID n.
     */
    private Response write(RequestSingle request, Map<String, LocalData.Row> contentIds, long group, boolean changeSet) throws EngineException {
        String path = split(request.url)[0];
        Target t = resolve(path, contentIds);
        Edm edm = data.edm;
        LocalData.QueuedRequest q = new LocalData.QueuedRequest();
        q.group = group;
        q.changeSet = changeSet;
        q.contentId = request.contentId;
        q.customTag = request.customTag;
        q.url = path;
        Response r;
        if (t.metadata || t.serviceDocument || t.count || t.property != null) {
            throw new EngineException(405, LODataError.INVALID_REQUEST, request.method + " is not allowed on " + path);
        }
        if (t.links) {
            if (request.linkPayload == null || t.navigation == null) {
                throw new EngineException(400, LODataError.INVALID_REQUEST, "Missing link in " + path);
            }
            Target to = resolve(split(request.linkPayload)[0], contentIds);
            if (!to.single || to.rows.isEmpty()) {
                throw new EngineException(404, LODataError.RESOURCE_NOT_FOUND, "No entity " + request.linkPayload);
            }
            if (request.method == Method.DEL) {
                List<Long> l = t.parent.links.get(t.navigation.getName());
                if (l != null) {
                    l.remove(to.rows.get(0).eid);
                }
            } else {
                if (!t.navigation.isCollection()) {
                    t.parent.links.remove(t.navigation.getName());
                }
                LocalData.link(t.parent, t.navigation.getName(), to.rows.get(0));
            }
            q.method = request.method == Method.DEL ? "DELETE" : request.method.name();
            q.targetEid = t.parent.eid;
            q.body = "{\"uri\":\"" + data.readLink(to.rows.get(0)).replace("\"", "\\\"") + "\"}";
            r = new Response(ResponseType.NOT_SET, 204, edm);
        } else if (request.method == Method.POST) {
            if (t.single) {
                throw new EngineException(405, LODataError.INVALID_REQUEST, "POST needs an entity set or a collection navigation: " + path);
            }
            ModifiedEntityTypeInstance payload = payload(request, t.set);
            LocalData.Row row = data.add(t.set);
            row.values.putAll(payload.values);
            row.local = true;
            if (t.parent != null) {
                LocalData.link(t.parent, t.navigation.getName(), row);
                inheritKeys(t.parent, t.navigation, row);
                q.parentEid = t.parent.eid;
                q.navigation = t.navigation.getName();
            }
            q.method = "POST";
            q.targetEid = row.eid;
            q.body = LocalData.toJson(t.set.getEntityType(), row.values).toString();
            if (request.contentId != null) {
                contentIds.put("$" + request.contentId, row);
            }
            r = new Response(ResponseType.ENTITY_TYPE, 201, edm);
            EntityTypeInstance instance = instance(row, null, Collections.emptyMap());
            r.entityTypeResult = new EntityTypeResult(t.set, instance);
            headers(r, instance);
        } else if (request.method == Method.PUT || request.method == Method.PATCH) {
            LocalData.Row row = single(t, path);
            ModifiedEntityTypeInstance payload = payload(request, row.set);
            for (Property key : row.set.getEntityType().getKeyProperties()) {
                payload.values.remove(key.getName());
            }
            row.values.putAll(payload.values);
            row.local = true;
            q.method = request.method.name();
            q.targetEid = row.eid;
            q.body = LocalData.toJson(row.set.getEntityType(), request.method == Method.PUT ? row.values : payload.values).toString();
            if (request.contentId != null) {
                contentIds.put("$" + request.contentId, row);
            }
            r = new Response(ResponseType.ENTITY_TYPE, 204, edm);
            r.entityTypeResult = new EntityTypeResult(row.set, null);
            r.headers.put("ETag", instance(row, null, Collections.emptyMap()).getETag());
        } else if (request.method == Method.DEL) {
            LocalData.Row row = single(t, path);
            if (Edm.ERROR_ARCHIVE.equals(row.set.getName())) {
                data.remove(row);
                for (Long affected : row.links.getOrDefault(Edm.AFFECTED_ENTITY, Collections.emptyList())) {
                    LocalData.Row a = data.byEid.get(affected);
                    if (a != null && !archived(a)) {
                        a.error = false;
                    }
                }
                return new Response(ResponseType.NOT_SET, 204, edm);
            }
            q.method = "DELETE";
            q.targetEid = row.eid;
            q.url = data.readLink(row);
            data.remove(row);
            r = new Response(ResponseType.NOT_SET, 204, edm);
        } else {
            throw new EngineException(405, LODataError.INVALID_REQUEST, "Method " + request.method + " is not supported");
        }
        q.id = data.nextRequestId++;
        if (!changeSet) {
            q.group = q.id;
        }
        data.queue.add(q);
        return r;
    }

    private boolean archived(LocalData.Row row) {
        for (LocalData.Row e : data.rowsOf(data.edm.entitySet(Edm.ERROR_ARCHIVE))) {
            if (e.links.getOrDefault(Edm.AFFECTED_ENTITY, Collections.emptyList()).contains(row.eid)) {
                return true;
            }
        }
        return false;
    }

    /** A created dependent takes the principal's values for the properties of the association's constraint. */
    private void inheritKeys(LocalData.Row parent, NavigationProperty nav, LocalData.Row child) {
        String[] constraint = nav.relationship == null ? null : data.edm.constraints.get(nav.relationship);
        if (constraint == null || !constraint[0].equals(nav.fromRole)) {
            return;
        }
        for (String[] pair : data.edm.constraintProperties.get(nav.relationship)) {
            Object current = child.values.get(pair[1]);
            if (current == null || "".equals(current)) {
                child.values.put(pair[1], parent.values.get(pair[0]));
            }
        }
    }

    private static ModifiedEntityTypeInstance payload(RequestSingle request, EntitySet set) throws EngineException {
        if (request.entityPayload == null) {
            throw new EngineException(400, LODataError.PAYLOAD_ERROR, "The request has no entity");
        }
        EntityType given = request.entityPayload.entityType;
        if (given != null && given != set.getEntityType()) {
            throw new EngineException(400, LODataError.PAYLOAD_ERROR,
                    "Entity of type " + given.getName() + " does not belong to " + set.getName());
        }
        return request.entityPayload;
    }

    private static LocalData.Row single(Target t, String path) throws EngineException {
        if (!t.single || t.rows.isEmpty()) {
            throw new EngineException(404, LODataError.RESOURCE_NOT_FOUND, "No entity at " + path);
        }
        return t.rows.get(0);
    }

    private void headers(Response r, EntityTypeInstance instance) {
        if (instance.getETag() != null) {
            r.headers.put("ETag", instance.getETag());
        }
        r.headers.put("Location", instance.getReadLink());
    }

    EntityTypeInstance instance(LocalData.Row row, Set<String> select, Map<String, Object> expand) {
        EntityTypeInstance instance = new EntityTypeInstance(data, row, select);
        for (Map.Entry<String, Object> e : expand.entrySet()) {
            NavigationProperty nav = row.set.getEntityType().navigation(e.getKey());
            if (nav == null) {
                continue;
            }
            List<EntityTypeInstance> children = new ArrayList<>();
            for (LocalData.Row child : data.navigate(row, nav)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> sub = (Map<String, Object>) e.getValue();
                children.add(instance(child, null, sub));
            }
            instance.expanded.put(nav.getName(), children);
        }
        return instance;
    }

    // ---- resource paths and query options ----

    /** Splits "path?query" into path (without leading '/') and query; both percent-decoded later. */
    static String[] split(String url) {
        String u = url == null ? "" : url.trim();
        int q = u.indexOf('?');
        String path = q < 0 ? u : u.substring(0, q);
        String query = q < 0 ? "" : u.substring(q + 1);
        path = decode(path).trim();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return new String[]{path, query};
    }

    static Map<String, String> options(String query) {
        Map<String, String> out = new HashMap<>();
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                out.put(decode(part.substring(0, eq)).trim().toLowerCase(), decode(part.substring(eq + 1)).trim());
            }
        }
        return out;
    }

    /** Percent-decoding that leaves '+' as it is. */
    static String decode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (RuntimeException e) {
                    // not an escape: keep the character
                }
            }
            byte[] b = String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    Target resolve(String path, Map<String, LocalData.Row> contentIds) throws EngineException {
        Target t = new Target();
        List<String> segments = segments(path);
        if (segments.isEmpty()) {
            t.serviceDocument = true;
            return t;
        }
        for (int i = 0; i < segments.size(); i++) {
            String segment = segments.get(i);
            int paren = segment.indexOf('(');
            String name = (paren < 0 ? segment : segment.substring(0, paren)).trim();
            String key = paren < 0 ? null : segment.substring(paren + 1, segment.lastIndexOf(')'));
            if (i == 0) {
                if (name.equals("$metadata")) {
                    t.metadata = true;
                    return t;
                }
                if (name.startsWith("$")) {
                    LocalData.Row row = contentIds.get(name);
                    if (row == null) {
                        throw new EngineException(404, LODataError.RESOURCE_NOT_FOUND, "No request with Content-ID " + name.substring(1));
                    }
                    t.set = row.set;
                    t.rows.add(row);
                    t.single = true;
                    continue;
                }
                t.set = data.edm.entitySet(name);
                if (t.set == null) {
                    throw new EngineException(404, LODataError.RESOURCE_NOT_FOUND, "No entity set " + name);
                }
                t.rows = new ArrayList<>(data.rowsOf(t.set));
            } else if (name.equals("$count")) {
                t.count = true;
                continue;
            } else if (name.equals("$value")) {
                t.rawValue = true;
                continue;
            } else if (name.equals("$links")) {
                t.links = true;
                continue;
            } else {
                if (!t.single || t.rows.isEmpty()) {
                    throw new EngineException(404, LODataError.RESOURCE_NOT_FOUND, "No entity before " + segment + " in " + path);
                }
                LocalData.Row from = t.rows.get(0);
                EntityType type = from.set.getEntityType();
                NavigationProperty nav = type.navigation(name);
                if (nav == null) {
                    Property p = type.property(name);
                    if (p == null) {
                        throw new EngineException(404, LODataError.RESOURCE_NOT_FOUND, "No property " + name + " in " + type.getName());
                    }
                    t.property = p;
                    continue;
                }
                t.parent = from;
                t.navigation = nav;
                t.rows = data.navigate(from, nav);
                EntitySet target = from.set.navigationTargets.get(nav.getName());
                t.set = target != null ? target : t.rows.isEmpty() ? data.edm.entitySet(Edm.ERROR_ARCHIVE) : t.rows.get(0).set;
                t.single = !nav.isCollection();
            }
            if (key != null) {
                LocalData.Row row = data.find(t.set, keyValues(t.set.getEntityType(), key));
                if (row == null || !t.rows.contains(row)) {
                    throw new EngineException(404, LODataError.RESOURCE_NOT_FOUND, "No entity " + segment);
                }
                t.rows = new ArrayList<>(Collections.singletonList(row));
                t.single = true;
            }
        }
        return t;
    }

    /** Splits a path at '/' outside quotes. */
    private static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (char c : path.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            }
            if (c == '/' && !quoted) {
                if (sb.length() > 0) {
                    out.add(sb.toString());
                }
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Reads a key predicate body: '4900', 5, or A='x', B='y' (spaces allowed). */
    static Map<String, Object> keyValues(EntityType type, String predicate) throws EngineException {
        Map<String, Object> out = new LinkedHashMap<>();
        List<String> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (char c : predicate.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            }
            if (c == ',' && !quoted) {
                items.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        items.add(sb.toString());
        try {
            for (String item : items) {
                int eq = item.indexOf('=');
                int quote = item.indexOf('\'');
                Property p;
                String literal;
                if (eq > 0 && (quote < 0 || eq < quote)) {
                    p = type.property(item.substring(0, eq).trim());
                    literal = item.substring(eq + 1);
                } else {
                    p = type.getKeyProperties().isEmpty() ? null : type.getKeyProperties().get(0);
                    literal = item;
                }
                if (p == null) {
                    throw new EngineException(400, LODataError.INVALID_REQUEST, "Bad key (" + predicate + ") for " + type.getName());
                }
                out.put(p.getName(), Value.coerce(p.getEdmType(), Filter.parseLiteral(literal)));
            }
        } catch (Filter.SyntaxException | RuntimeException e) {
            throw new EngineException(400, LODataError.INVALID_REQUEST, "Bad key (" + predicate + "): " + e.getMessage());
        }
        return out;
    }

    private static Set<String> select(EntitySet set, String select) {
        if (select == null || select.trim().isEmpty() || select.contains("*")) {
            return null;
        }
        Set<String> out = new HashSet<>();
        for (String name : select.split(",")) {
            Property p = set.getEntityType().property(name.trim());
            if (p != null) {
                out.add(p.getName());
            }
        }
        for (Property key : set.getEntityType().getKeyProperties()) {
            out.add(key.getName());
        }
        return out;
    }

    /** "A/B,C" gives {A: {B: {}}, C: {}}. */
    private static Map<String, Object> expand(String expand) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (expand == null) {
            return out;
        }
        for (String path : expand.split(",")) {
            Map<String, Object> level = out;
            for (String name : path.trim().split("/")) {
                if (!name.isEmpty()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> next = (Map<String, Object>) level.computeIfAbsent(name, k -> new LinkedHashMap<String, Object>());
                    level = next;
                }
            }
        }
        return out;
    }

    private static void sort(List<LocalData.Row> rows, EntitySet set, String orderby) throws EngineException {
        if (orderby == null || orderby.trim().isEmpty()) {
            return;
        }
        List<String[]> keys = new ArrayList<>();
        for (String item : orderby.split(",")) {
            String[] words = item.trim().split("\\s+");
            Property p = set.getEntityType().property(words[0]);
            if (p == null) {
                throw new EngineException(400, LODataError.INVALID_REQUEST, "No property " + words[0] + " to order by");
            }
            keys.add(new String[]{p.getName(), words.length > 1 ? words[1].toLowerCase() : "asc"});
        }
        rows.sort((a, b) -> {
            for (String[] k : keys) {
                int c = Filter.order(a.values.get(k[0]), b.values.get(k[0]));
                if (c != 0) {
                    return k[1].equals("desc") ? -c : c;
                }
            }
            return 0;
        });
    }

    private static int number(String s, int fallback) throws EngineException {
        if (s == null || s.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            throw new EngineException(400, LODataError.INVALID_REQUEST, "Not a number: " + s);
        }
    }

    // ---- synchronisation ----

    public boolean getRequestQueueIsEmpty(LODataError error) {
        return data == null || data.queue.isEmpty();
    }

    public synchronized void flushQueuedRequests(String streamParms, Object reserved, LODataError error,
            LODataSyncProgressListener progressListener, String[] categories) {
        cancelled = false;
        if (data.queue.isEmpty()) {
            return;
        }
        try {
            Sync.of(this, streamParms).flush(progressListener);
        } catch (Sync.SyncException e) {
            error.set(e.code, e.getMessage());
            log(ClientLogLevel.ERROR, e.getMessage());
        }
    }

    public synchronized void refresh(String serviceRoot, String streamParms, Object reserved, LODataError error,
            LODataSyncProgressListener progressListener) {
        cancelled = false;
        try {
            Sync sync = Sync.of(this, streamParms);
            if (progressListener != null) {
                progressListener.updateSyncProgress(new ProgressStatus(ProgressState.DOWNLOADING, 0, 0, 0));
            }
            LocalData fresh = data.copy();
            Set<Long> kept = new HashSet<>();
            EntitySet archive = fresh.edm.entitySet(Edm.ERROR_ARCHIVE);
            for (LocalData.Row e : fresh.rowsOf(archive)) {
                kept.add(e.eid);
                kept.addAll(e.links.getOrDefault(Edm.AFFECTED_ENTITY, Collections.emptyList()));
            }
            for (List<LocalData.Row> list : fresh.rows.values()) {
                for (LocalData.Row r : list) {
                    if (r.local || r.error) {
                        kept.add(r.eid);
                    }
                }
            }
            for (List<LocalData.Row> list : fresh.rows.values()) {
                list.removeIf(r -> !kept.contains(r.eid));
                for (LocalData.Row r : list) {
                    for (List<Long> targets : r.links.values()) {
                        targets.removeIf(eid -> !kept.contains(eid));
                    }
                }
            }
            fresh.byEid.keySet().removeIf(eid -> !kept.contains(eid));
            sync.download(fresh);
            data = fresh;
            save();
        } catch (Sync.SyncException e) {
            error.set(e.code, e.getMessage());
            log(ClientLogLevel.ERROR, e.getMessage());
        } catch (EngineException e) {
            error.set(e.code, e.getMessage());
        }
    }

    public void cancelDownload(LODataError error) {
        cancelled = true;
    }

    public void cancelFlush(LODataError error) {
        cancelled = true;
    }

    void save() throws EngineException {
        try {
            data.save(info.storePath, info.storeName);
        } catch (java.io.IOException e) {
            throw new EngineException(500, LODataError.STORE_FILE_ERROR, "Store files could not be written: " + e.getMessage());
        }
    }

    void log(ClientLogLevel level, String message) {
        if (logListener != null && logListener.getClientLogLevel() != ClientLogLevel.NONE
                && level.ordinal() >= logListener.getClientLogLevel().ordinal()) {
            logListener.log(level, message);
        }
    }

    private static void state(LODataStoreListener listener, StoreState state) {
        if (listener != null) {
            listener.storeStateChanged(state);
        }
    }
}
