/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the
 * contents of one store - metadata, entities, links between them and the request queue - and its
 * two files: <storePath>/<storeName>.udb (JSON: metadata document, defining requests, entities)
 * and <storeName>.rq.udb (JSON: the request queue).
 */
package com.sap.smp.client.odata.offline.lodata;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LocalData {

    /** One entity of the store. */
    static final class Row {
        long eid;
        EntitySet set;
        Map<String, Object> values = new LinkedHashMap<>();
        String etag;
        boolean local;
        boolean error;
        Map<String, List<Long>> links = new HashMap<>();

        Row copy() {
            Row r = new Row();
            r.eid = eid;
            r.set = set;
            r.values = new LinkedHashMap<>(values);
            r.etag = etag;
            r.local = local;
            r.error = error;
            for (Map.Entry<String, List<Long>> e : links.entrySet()) {
                r.links.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            return r;
        }
    }

    /** One request waiting to be sent; requests of one change set share a group. */
    static final class QueuedRequest {
        long id;
        long group;
        boolean changeSet;
        String contentId;
        String method;
        /** Path as given, relative to the service root; rebuilt from targetEid/parentEid when sent. */
        String url;
        String navigation;
        String body;
        String customTag;
        long targetEid;
        long parentEid;

        QueuedRequest copy() {
            QueuedRequest q = new QueuedRequest();
            q.id = id;
            q.group = group;
            q.changeSet = changeSet;
            q.contentId = contentId;
            q.method = method;
            q.url = url;
            q.navigation = navigation;
            q.body = body;
            q.customTag = customTag;
            q.targetEid = targetEid;
            q.parentEid = parentEid;
            return q;
        }
    }

    final Edm edm;
    String serviceRoot;
    final List<String[]> definingRequests = new ArrayList<>();
    final Map<String, List<Row>> rows = new LinkedHashMap<>();
    final Map<Long, Row> byEid = new HashMap<>();
    List<QueuedRequest> queue = new ArrayList<>();
    long nextEid = 1;
    long nextRequestId = 1;

    LocalData(Edm edm) {
        this.edm = edm;
        for (EntitySet s : edm.getDefaultEntityContainer().getEntitySets()) {
            rows.put(s.getName(), new ArrayList<>());
        }
    }

    static File dataFile(String path, String name) {
        return new File(path, name + ".udb");
    }

    static File queueFile(String path, String name) {
        return new File(path, name + ".rq.udb");
    }

    List<Row> rowsOf(EntitySet set) {
        return rows.get(set.getName());
    }

    Row add(EntitySet set) {
        Row r = new Row();
        r.eid = nextEid++;
        r.set = set;
        rowsOf(set).add(r);
        byEid.put(r.eid, r);
        return r;
    }

    void remove(Row r) {
        rowsOf(r.set).remove(r);
        byEid.remove(r.eid);
        for (List<Row> list : rows.values()) {
            for (Row other : list) {
                for (List<Long> targets : other.links.values()) {
                    targets.remove(r.eid);
                }
            }
        }
    }

    /** A deep copy, used to roll back a failed change set. */
    LocalData copy() {
        LocalData d = new LocalData(edm);
        d.serviceRoot = serviceRoot;
        d.definingRequests.addAll(definingRequests);
        for (Map.Entry<String, List<Row>> e : rows.entrySet()) {
            for (Row r : e.getValue()) {
                Row c = r.copy();
                d.rows.get(e.getKey()).add(c);
                d.byEid.put(c.eid, c);
            }
        }
        for (QueuedRequest q : queue) {
            d.queue.add(q.copy());
        }
        d.nextEid = nextEid;
        d.nextRequestId = nextRequestId;
        return d;
    }

    /** The key predicate of the row, e.g. (MatDoc='4900',DocYear='2024') or ('4900') for one key. */
    String keyPredicate(Row r) {
        List<Property> keys = r.set.getEntityType().getKeyProperties();
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < keys.size(); i++) {
            Property k = keys.get(i);
            if (i > 0) {
                sb.append(',');
            }
            if (keys.size() > 1) {
                sb.append(k.getName()).append('=');
            }
            Object v = r.values.get(k.getName());
            sb.append(v == null && k.getEdmType() == EdmType.STRING ? "''" : Value.literal(k.getEdmType(), v));
        }
        return sb.append(')').toString();
    }

    String readLink(Row r) {
        return r.set.getName() + keyPredicate(r);
    }

    /** Rows of the set whose keys equal the given values (the first one if several). */
    Row find(EntitySet set, Map<String, Object> keyValues) {
        for (Row r : rowsOf(set)) {
            boolean match = true;
            for (Property k : set.getEntityType().getKeyProperties()) {
                Object want = keyValues.get(k.getName());
                Object have = r.values.get(k.getName());
                if (!Filter.same(want == null && k.getEdmType() == EdmType.STRING ? "" : want,
                        have == null && k.getEdmType() == EdmType.STRING ? "" : have)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return r;
            }
        }
        return null;
    }

    /**
     * The rows a navigation property leads to: the links the store holds (from $expand in the
     * defining requests or from local creates), else the referential constraint of the association.
     */
    List<Row> navigate(Row from, NavigationProperty nav) {
        List<Row> out = new ArrayList<>();
        List<Long> linked = from.links.get(nav.getName());
        if (linked != null) {
            for (Long eid : linked) {
                Row r = byEid.get(eid);
                if (r != null) {
                    out.add(r);
                }
            }
            return out;
        }
        EntitySet target = from.set.navigationTargets.get(nav.getName());
        String[] constraint = nav.relationship == null ? null : edm.constraints.get(nav.relationship);
        if (target == null || constraint == null) {
            return out;
        }
        boolean fromPrincipal = constraint[0].equals(nav.fromRole);
        for (Row r : rowsOf(target)) {
            boolean match = true;
            for (String[] pair : edm.constraintProperties.get(nav.relationship)) {
                Object mine = from.values.get(fromPrincipal ? pair[0] : pair[1]);
                Object theirs = r.values.get(fromPrincipal ? pair[1] : pair[0]);
                if (mine == null || !Filter.same(mine, theirs)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                out.add(r);
            }
        }
        return out;
    }

    /** Adds a link unless it is there already. */
    static void link(Row from, String navigation, Row to) {
        List<Long> targets = from.links.computeIfAbsent(navigation, k -> new ArrayList<>());
        if (!targets.contains(to.eid)) {
            targets.add(to.eid);
        }
    }

    // ---- OData V2 JSON entities ----

    /**
     * Puts a downloaded entity into the set, replacing the row with the same keys unless that row
     * holds local changes, and does the same for expanded navigation properties, linking them.
     */
    Row merge(EntitySet set, JsonObject json) {
        Row incoming = new Row();
        incoming.set = set;
        readValues(set.getEntityType(), json, incoming);
        Row row = find(set, incoming.values);
        if (row == null) {
            row = add(set);
        }
        if (!row.local) {
            row.values = incoming.values;
            row.etag = incoming.etag;
        }
        for (NavigationProperty nav : set.getEntityType().getNavigationProperties()) {
            JsonElement content = json.get(nav.getName());
            EntitySet target = set.navigationTargets.get(nav.getName());
            if (content == null || target == null || (content.isJsonObject() && content.getAsJsonObject().has("__deferred"))) {
                continue;
            }
            List<Long> targets = new ArrayList<>();
            for (JsonObject child : entities(content)) {
                targets.add(merge(target, child).eid);
            }
            row.links.put(nav.getName(), targets);
        }
        return row;
    }

    /** Entities of a payload: {"results":[...]}, [...], a single object, or null (none). */
    static List<JsonObject> entities(JsonElement content) {
        List<JsonObject> out = new ArrayList<>();
        if (content == null || content.isJsonNull()) {
            return out;
        }
        if (content.isJsonObject() && content.getAsJsonObject().has("results")) {
            content = content.getAsJsonObject().get("results");
        }
        if (content.isJsonArray()) {
            for (JsonElement e : content.getAsJsonArray()) {
                out.add(e.getAsJsonObject());
            }
        } else if (content.isJsonObject()) {
            out.add(content.getAsJsonObject());
        }
        return out;
    }

    static void readValues(EntityType type, JsonObject json, Row into) {
        for (Property p : type.getProperties()) {
            if (json.has(p.getName())) {
                into.values.put(p.getName(), Value.fromJson(p.getEdmType(), json.get(p.getName())));
            }
        }
        JsonElement meta = json.get("__metadata");
        if (meta != null && meta.isJsonObject() && meta.getAsJsonObject().has("etag")) {
            into.etag = meta.getAsJsonObject().get("etag").getAsString();
        }
    }

    static JsonObject toJson(EntityType type, Map<String, Object> values) {
        JsonObject o = new JsonObject();
        for (Property p : type.getProperties()) {
            if (values.containsKey(p.getName())) {
                o.add(p.getName(), Value.toJson(p.getEdmType(), values.get(p.getName())));
            }
        }
        return o;
    }

    // ---- files ----

    void save(String path, String name) throws IOException {
        JsonObject d = new JsonObject();
        d.addProperty("serviceRoot", serviceRoot);
        d.addProperty("metadata", edm.metadataDocument);
        d.addProperty("nextEid", nextEid);
        JsonArray drs = new JsonArray();
        for (String[] dr : definingRequests) {
            JsonArray a = new JsonArray();
            a.add(dr[0]);
            a.add(dr[1]);
            drs.add(a);
        }
        d.add("definingRequests", drs);
        JsonObject sets = new JsonObject();
        for (Map.Entry<String, List<Row>> e : rows.entrySet()) {
            JsonArray list = new JsonArray();
            for (Row r : e.getValue()) {
                JsonObject o = new JsonObject();
                o.addProperty("eid", r.eid);
                if (r.etag != null) {
                    o.addProperty("etag", r.etag);
                }
                if (r.local) {
                    o.addProperty("local", true);
                }
                if (r.error) {
                    o.addProperty("error", true);
                }
                o.add("v", toJson(r.set.getEntityType(), r.values));
                if (!r.links.isEmpty()) {
                    JsonObject l = new JsonObject();
                    for (Map.Entry<String, List<Long>> le : r.links.entrySet()) {
                        JsonArray t = new JsonArray();
                        le.getValue().forEach(t::add);
                        l.add(le.getKey(), t);
                    }
                    o.add("l", l);
                }
                list.add(o);
            }
            if (list.size() > 0) {
                sets.add(e.getKey(), list);
            }
        }
        d.add("sets", sets);
        JsonObject q = new JsonObject();
        q.addProperty("nextRequestId", nextRequestId);
        JsonArray qa = new JsonArray();
        for (QueuedRequest r : queue) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("group", r.group);
            o.addProperty("changeSet", r.changeSet);
            o.addProperty("contentId", r.contentId);
            o.addProperty("method", r.method);
            o.addProperty("url", r.url);
            o.addProperty("navigation", r.navigation);
            o.addProperty("body", r.body);
            o.addProperty("customTag", r.customTag);
            o.addProperty("targetEid", r.targetEid);
            o.addProperty("parentEid", r.parentEid);
            qa.add(o);
        }
        q.add("queue", qa);
        new File(path).mkdirs();
        Files.write(dataFile(path, name).toPath(), d.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(queueFile(path, name).toPath(), q.toString().getBytes(StandardCharsets.UTF_8));
    }

    static LocalData load(String path, String name) throws Exception {
        JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(dataFile(path, name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        LocalData data = new LocalData(Edm.parse(d.get("metadata").getAsString()));
        data.serviceRoot = string(d, "serviceRoot");
        data.nextEid = d.get("nextEid").getAsLong();
        for (JsonElement e : d.getAsJsonArray("definingRequests")) {
            data.definingRequests.add(new String[]{e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()});
        }
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("sets").entrySet()) {
            EntitySet set = data.edm.entitySet(e.getKey());
            for (JsonElement re : e.getValue().getAsJsonArray()) {
                JsonObject o = re.getAsJsonObject();
                Row r = new Row();
                r.eid = o.get("eid").getAsLong();
                r.set = set;
                r.etag = string(o, "etag");
                r.local = o.has("local");
                r.error = o.has("error");
                readValues(set.getEntityType(), o.getAsJsonObject("v"), r);
                if (o.has("l")) {
                    for (Map.Entry<String, JsonElement> le : o.getAsJsonObject("l").entrySet()) {
                        List<Long> t = new ArrayList<>();
                        le.getValue().getAsJsonArray().forEach(x -> t.add(x.getAsLong()));
                        r.links.put(le.getKey(), t);
                    }
                }
                data.rowsOf(set).add(r);
                data.byEid.put(r.eid, r);
            }
        }
        File qf = queueFile(path, name);
        if (qf.exists()) {
            JsonObject q = JsonParser.parseString(new String(Files.readAllBytes(qf.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            data.nextRequestId = q.get("nextRequestId").getAsLong();
            for (JsonElement e : q.getAsJsonArray("queue")) {
                JsonObject o = e.getAsJsonObject();
                QueuedRequest r = new QueuedRequest();
                r.id = o.get("id").getAsLong();
                r.group = o.get("group").getAsLong();
                r.changeSet = o.get("changeSet").getAsBoolean();
                r.contentId = string(o, "contentId");
                r.method = string(o, "method");
                r.url = string(o, "url");
                r.navigation = string(o, "navigation");
                r.body = string(o, "body");
                r.customTag = string(o, "customTag");
                r.targetEid = o.get("targetEid").getAsLong();
                r.parentEid = o.get("parentEid").getAsLong();
                data.queue.add(r);
            }
        }
        return data;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
