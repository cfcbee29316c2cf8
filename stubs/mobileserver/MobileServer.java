/*
 * Stand-in for the mobile server the app talks to, which can't be had here: device registration under
 * /odata/applications/v4/<appId>/ and the app's OData V2 services (/<appId>/, /myWarehouseMasterDataService/,
 * /myWarehouseTransactionService/), listening on 127.0.0.1 only. Entity definitions and sample data come from
 * mobile-data.json beside this file (or -Dmobileserver.data=<file>), loaded at start and kept in memory for the
 * life of the process. Every request needs HTTP Basic credentials of a user in the data, or the session cookie of
 * the SAML2-style sign-in (signIn below); writes need the X-CSRF-Token handed out on "X-CSRF-Token: Fetch".
 * Data values "$USER" (a row for each user) and "$YEAR" (this year) and dates "@n" (today + n days) are filled at load.
 * Start: java -cp target/classes mobileserver.MobileServer 8080
 */
package mobileserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.Year;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MobileServer {
    static final String DATA_FILE = "mobile-data.json";
    private static final String CRLF = "\r\n";

    private ServerSocket socket;
    private final Set<java.io.Closeable> clients = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mobileserver");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Service> services = new LinkedHashMap<>();
    private final Map<String, String> users = new LinkedHashMap<>();      // upper-case name -> password
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // user -> X-CSRF-Token
    static final String LAUNCHER = "/SAMLAuthLauncher", IDP = "/SAMLIdP", SESSION = "MobileSession", IDP_SESSION = "IdPSession";
    private final Map<String, String> sessions = new ConcurrentHashMap<>();    // session cookie -> user
    private final Map<String, String> idpSessions = new ConcurrentHashMap<>(); // identity provider's cookie -> user
    private final Map<String, String> tickets = new ConcurrentHashMap<>();     // one-time SAMLResponse -> user

    private MobileServer(String data) {
        load(data);
    }

    /** Port 0 picks a free four-digit port (the app's server dialog takes exactly four digits). */
    public static MobileServer start(int port) {
        MobileServer server = new MobileServer(readData());
        Random random = new Random();
        for (int attempt = 0; server.socket == null; attempt++) {
            try {
                ServerSocket socket = new ServerSocket();
                try {
                    socket.bind(new InetSocketAddress("127.0.0.1", port != 0 ? port : 2000 + random.nextInt(8000)), 50);
                    server.socket = socket;
                } catch (IOException e) {
                    socket.close();
                    if (!(e instanceof BindException) || port != 0 || attempt > 100) throw e;
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.pool.execute(() -> {
            while (!server.socket.isClosed()) {
                try {
                    Socket client = server.socket.accept();
                    try {
                        server.pool.execute(() -> server.serve(client));
                    } catch (RuntimeException e) { // stopped meanwhile
                        client.close();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return server;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        clients.add(socket);
        for (var c : new ArrayList<>(clients))
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        MobileServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Mobile server on http://127.0.0.1:" + server.getPort() + "/");
        try {
            Thread.currentThread().join(); // serves until killed
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ------------------------------------------------------------------ model

    static final class Prop {
        final String name;
        final char type; // S string, D decimal, T date (its day at 00:00 UTC: SAP dates carry no time), Z date-time, B boolean, I int32, M time

        Prop(String name, char type) {
            this.name = name;
            this.type = type;
        }
    }

    static final class Nav {
        String name, target;
        String[] from, to; // principal properties -> dependent properties
    }

    static final class EntitySet {
        String name, type;
        Service svc;
        final Map<String, Prop> props = new LinkedHashMap<>();
        final List<String> keys = new ArrayList<>();
        final Map<String, Nav> navs = new LinkedHashMap<>();
        final Map<String, String> auto = new LinkedHashMap<>();
        List<Map<String, Object>> rows = new ArrayList<>();

        Prop prop(String n) {
            return props.get(n.toLowerCase(Locale.ROOT));
        }

        Nav nav(String n) {
            return navs.get(n.toLowerCase(Locale.ROOT));
        }
    }

    static final class Service {
        String name, ns;
        final Map<String, EntitySet> sets = new LinkedHashMap<>();

        EntitySet set(String n) {
            EntitySet s = sets.get(n);
            if (s != null) return s;
            for (EntitySet e : sets.values()) if (e.name.equalsIgnoreCase(n)) return e;
            return null;
        }
    }

    static final class ODataError extends RuntimeException {
        final int status;

        ODataError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Resp {
        int status;
        String type;
        String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status) {
            this.status = status;
        }
    }

    record Ctx(String user, String base) {
    }

    record JDate(long ms) {
    }

    /** Values of a property reached through a navigation (any of them may match). */
    record Multi(List<Object> values) {
    }

    // ------------------------------------------------------------------ loading

    private static String readData() {
        try {
            String prop = System.getProperty("mobileserver.data");
            if (prop != null) return Files.readString(Paths.get(prop));
            var in = MobileServer.class.getResourceAsStream(DATA_FILE);
            if (in != null) try (in) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Path p = Paths.get("stubs", "mobileserver", DATA_FILE);
            if (!Files.exists(p)) { // next to target/classes
                p = Paths.get(MobileServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .resolve("../../stubs/mobileserver/" + DATA_FILE).normalize();
            }
            return Files.readString(p);
        } catch (Exception e) {
            throw new IllegalStateException("Mobile server data not found: " + e, e);
        }
    }

    @SuppressWarnings("unchecked")
    private void load(String text) {
        Map<String, Object> root = (Map<String, Object>) new JsonIn(text).parse();
        String appId = (String) root.get("appId"), wanted = System.getProperty("mobileserver.appId");
        if (wanted != null && !wanted.equals(appId)) root = (Map<String, Object>) new JsonIn(text.replace(appId, wanted)).parse();
        ((Map<String, Object>) root.get("users")).forEach((u, p) -> users.put(u.toUpperCase(Locale.ROOT), (String) p));
        Ctx loading = new Ctx("", "");
        for (Map.Entry<String, Object> se : ((Map<String, Object>) root.get("services")).entrySet()) {
            Map<String, Object> sj = (Map<String, Object>) se.getValue();
            Service svc = new Service();
            svc.name = se.getKey();
            svc.ns = (String) sj.get("ns");
            services.put(svc.name, svc);
            for (Map.Entry<String, Object> e : ((Map<String, Object>) sj.get("sets")).entrySet()) {
                Map<String, Object> d = (Map<String, Object>) e.getValue();
                EntitySet s = new EntitySet();
                s.name = e.getKey();
                s.svc = svc;
                s.type = (String) d.get("type");
                for (String p : words(d.get("props"))) {
                    int c = p.indexOf(':');
                    Prop prop = new Prop(c < 0 ? p : p.substring(0, c), c < 0 ? 'S' : p.charAt(c + 1));
                    s.props.put(prop.name.toLowerCase(Locale.ROOT), prop);
                }
                for (String k : words(d.get("key"))) s.keys.add(s.prop(k).name);
                for (String a : words(d.get("auto"))) s.auto.put(s.prop(a.substring(0, a.indexOf('='))).name, a.substring(a.indexOf('=') + 1));
                if (d.get("nav") != null) ((Map<String, Object>) d.get("nav")).forEach((n, spec) -> {
                    String[] w = words(spec);
                    Nav nav = new Nav();
                    nav.name = n;
                    nav.target = w[0];
                    nav.from = new String[w.length > 1 ? w.length - 1 : s.keys.size()];
                    nav.to = new String[nav.from.length];
                    for (int i = 0; i < nav.from.length; i++) {
                        String j = w.length > 1 ? w[i + 1] : s.keys.get(i);
                        nav.from[i] = j.contains("=") ? j.substring(0, j.indexOf('=')) : j;
                        nav.to[i] = j.contains("=") ? j.substring(j.indexOf('=') + 1) : j;
                    }
                    s.navs.put(n.toLowerCase(Locale.ROOT), nav);
                });
                svc.sets.put(s.name, s);
                String[] cols = d.get("cols") != null ? words(d.get("cols")) : s.props.values().stream().map(p -> p.name).toArray(String[]::new);
                if (d.get("rows") != null) for (Object r : (List<Object>) d.get("rows")) {
                    List<Object> cells = (List<Object>) r;
                    boolean perUser = cells.stream().anyMatch(c -> String.valueOf(c).contains("$USER"));
                    for (String user : perUser ? new ArrayList<>(users.keySet()) : List.of("")) {
                        Map<String, Object> row = blank(s);
                        for (int i = 0; i < cols.length; i++) {
                            Prop p = s.prop(cols[i]);
                            if (p == null) throw new IllegalStateException(s.name + ": no property " + cols[i]);
                            Object v = cells.get(i);
                            if (v instanceof String) v = ((String) v).replace("$USER", user).replace("$YEAR", String.valueOf(Year.now().getValue()));
                            row.put(p.name, coerce(p, v));
                        }
                        fillAuto(s, row, loading);
                        s.rows.add(row);
                    }
                }
            }
        }
        for (Service svc : services.values()) // navigations name their target's properties as declared
            for (EntitySet s : svc.sets.values())
                for (Nav n : s.navs.values()) {
                    EntitySet t = svc.set(n.target);
                    for (int i = 0; i < n.from.length; i++) {
                        n.from[i] = s.prop(n.from[i]).name;
                        n.to[i] = t.prop(n.to[i]).name;
                    }
                }
    }

    private static String[] words(Object o) {
        return o == null ? new String[0] : o.toString().trim().split("\\s+");
    }

    // ------------------------------------------------------------------ HTTP

    /** HTTP/1.1 on one connection; the request target is everything between the method and the version. */
    private void serve(Socket client) {
        clients.add(client);
        try (client; InputStream in = new BufferedInputStream(client.getInputStream());
             OutputStream out = new BufferedOutputStream(client.getOutputStream())) {
            client.setSoTimeout(120_000);
            for (String line; (line = line(in)) != null; ) {
                if (line.isEmpty()) continue;
                int a = line.indexOf(' '), b = line.lastIndexOf(' ');
                if (a < 0 || b <= a) return;
                String method = line.substring(0, a).toUpperCase(Locale.ROOT), version = line.substring(b + 1);
                String target = line.substring(a + 1, b).trim().replace(" ", "%20");
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
                    int c = h.indexOf(':');
                    if (c > 0) headers.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
                    for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) body.write(in.readNBytes(n));
                    while (!line(in).isEmpty()) ;
                } else body.write(in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0").trim())));
                Resp r;
                try {
                    r = dispatch(method, target, headers, body.toString(StandardCharsets.UTF_8));
                } catch (ODataError e) {
                    r = error(e.status, e.getMessage());
                } catch (RuntimeException e) {
                    r = error(500, String.valueOf(e));
                }
                boolean close = version.equals("HTTP/1.0") || "close".equalsIgnoreCase(headers.get("Connection"));
                byte[] b2 = r.body == null || method.equals("HEAD") || r.status == 204 ? new byte[0] : r.body.getBytes(StandardCharsets.UTF_8);
                StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append(CRLF);
                r.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append(CRLF));
                if (r.type != null) head.append("Content-Type: ").append(r.type).append(CRLF);
                head.append("DataServiceVersion: 2.0").append(CRLF).append("Content-Length: ").append(b2.length).append(CRLF);
                if (close) head.append("Connection: close").append(CRLF);
                out.write(head.append(CRLF).toString().getBytes(StandardCharsets.UTF_8));
                out.write(b2);
                out.flush();
                if (close) return;
            }
        } catch (IOException | RuntimeException e) {
            // connection ends
        } finally {
            clients.remove(client);
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static String reason(int status) {
        return switch (status) {
            case 200 -> "OK";
            case 201 -> "Created";
            case 202 -> "Accepted";
            case 204 -> "No Content";
            case 302 -> "Found";
            case 400 -> "Bad Request";
            case 401 -> "Unauthorized";
            case 403 -> "Forbidden";
            case 404 -> "Not Found";
            case 405 -> "Method Not Allowed";
            default -> "Internal Server Error";
        };
    }

    private Resp dispatch(String method, String target, Map<String, String> rh, String body) {
        String[] pathAndQuery = splitTarget(target);
        String path = decode(pathAndQuery[0]);
        if (path.equals(LAUNCHER) || path.equals(IDP)) return signIn(path, pathAndQuery[1], rh);
        String user = sessions.get(cookie(rh, SESSION));
        if (user == null) user = authenticate(rh.get("Authorization"));
        if (user == null) {
            Resp r = error(401, "Unauthorized");
            r.headers.put("WWW-Authenticate", "Basic realm=\"SMP\"");
            r.headers.put("com.sap.cloud.security.login", "login-request"); // the SAML2 challenge the app's config names
            return r;
        }
        Service svc = null;
        String rest = "";
        for (Service s : services.values()) {
            String root = "/" + s.name;
            if (path.equals(root) || path.startsWith(root + "/")) {
                svc = s;
                rest = path.substring(Math.min(path.length(), root.length() + 1));
                break;
            }
        }
        if (svc == null) throw new ODataError(404, "No service at " + path);
        String tunnel = rh.get("X-HTTP-Method");
        if (method.equals("POST") && tunnel != null) method = tunnel.toUpperCase(Locale.ROOT);
        String token = rh.get("X-CSRF-Token");
        boolean fetch = "Fetch".equalsIgnoreCase(token);
        if (fetch) token = tokens.computeIfAbsent(user, u -> UUID.randomUUID().toString());
        else if (!method.equals("GET") && !method.equals("HEAD") && (token == null || !token.equals(tokens.get(user)))) {
            Resp r = error(403, "CSRF token validation failed");
            r.headers.put("X-CSRF-Token", "Required");
            return r;
        }
        String host = rh.get("Host");
        Ctx ctx = new Ctx(user, "http://" + (host != null ? host : "127.0.0.1:" + getPort()));
        Resp r;
        // HEAD answers 200 with an empty body for any path inside a known service, without
        // resolving that path, so a missing entity set or key still reports 200 here; under HTTP,
        // a HEAD request gets the status the same GET would get, which for such a path is 404.
        if (method.equals("HEAD")) r = new Resp(200);
        else if (rest.isEmpty() && method.equals("GET")) r = serviceDocument(svc);
        else if (rest.equals("$metadata")) r = metadata(svc);
        else if (rest.equals("$batch")) r = batch(svc, rh.get("Content-Type"), body, ctx);
        else synchronized (this) {
            r = execute(svc, method, rest, pathAndQuery[1], body, ctx);
        }
        if (fetch) r.headers.put("X-CSRF-Token", token);
        return r;
    }

    /** Raw path (without scheme and authority) and raw query (or null) of a request target. */
    private static String[] splitTarget(String target) {
        String t = target;
        if (t.startsWith("http://") || t.startsWith("https://")) {
            int slash = t.indexOf('/', t.indexOf("//") + 2);
            t = slash < 0 ? "/" : t.substring(slash);
        }
        int q = t.indexOf('?');
        return new String[]{q < 0 ? t : t.substring(0, q), q < 0 ? null : t.substring(q + 1)};
    }

    private String authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int c = pair.indexOf(':');
        String user = c < 0 ? "" : pair.substring(0, c).toUpperCase(Locale.ROOT);
        return c > 0 && pair.substring(c + 1).equals(users.get(user)) ? user : null;
    }

    /**
     * A plain SAML2-style sign-in, without real assertions. The launcher sends a browser that has no session to the
     * identity provider (IDP?SAMLRequest=..); the identity provider knows the user by its own session, opened by a
     * sign-in there with Basic credentials (IDP alone is its sign-in page), and sends the browser back to the
     * launcher with a one-time ticket (?SAMLResponse=..), which the launcher turns into the session cookie.
     */
    private Resp signIn(String path, String query, Map<String, String> rh) {
        Resp r = new Resp(200);
        String user;
        if (path.equals(IDP)) {
            if ((user = authenticate(rh.get("Authorization"))) != null) r.headers.put("Set-Cookie", session(idpSessions, IDP_SESSION, user, IDP));
            else if ((user = idpSessions.get(cookie(rh, IDP_SESSION))) == null) {
                r = error(401, "Sign in at the identity provider");
                r.headers.put("WWW-Authenticate", "Basic realm=\"IdP\"");
            }
            if (user != null && param(query, "SAMLRequest") != null) {
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, user);
                r.status = 302;
                r.headers.put("Location", LAUNCHER + "?SAMLResponse=" + ticket);
            }
        } else if ((user = tickets.remove(String.valueOf(param(query, "SAMLResponse")))) != null) {
            r.headers.put("Set-Cookie", session(sessions, SESSION, user, "/"));
        } else if (!sessions.containsKey(cookie(rh, SESSION))) {
            r.status = 302;
            r.headers.put("Location", IDP + "?SAMLRequest=" + UUID.randomUUID());
        }
        if (r.status == 200) {
            r.type = "text/html";
            r.body = "<html><body>Signed in</body></html>";
        }
        return r;
    }

    /** @return the Set-Cookie value of a new session of the user, kept in the given sessions */
    private static String session(Map<String, String> sessions, String name, String user, String path) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, user);
        return name + "=" + id + "; Path=" + path + "; HttpOnly";
    }

    /** @return the value of the named parameter of the raw query, or null */
    private static String param(String query, String name) {
        if (query != null) for (String p : query.split("&")) if (p.startsWith(name + "=")) return decode(p.substring(name.length() + 1));
        return null;
    }

    /** @return the value of the named cookie of the request, or "" */
    private static String cookie(Map<String, String> rh, String name) {
        for (String c : rh.getOrDefault("Cookie", "").split(";"))
            if (c.trim().startsWith(name + "=")) return c.trim().substring(name.length() + 1);
        return "";
    }

    private static String decode(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ODataError(400, "Bad encoding: " + s);
        }
    }

    static Resp error(int status, String message) {
        Resp r = new Resp(status);
        r.type = "application/json";
        r.body = JsonOut.write(map("error", map("code", "HTTP/" + status, "message", map("lang", "en", "value", String.valueOf(message)))));
        return r;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /**
     * Data responses are always verbose JSON inside a "d" wrapper, because neither the Accept
     * header nor $format is ever read. An OData V2 service answers feeds and entries in Atom XML
     * unless the client asks for JSON.
     */
    private static Resp json(int status, Object d) {
        Resp r = new Resp(status);
        r.type = "application/json";
        r.body = JsonOut.write(Map.of("d", d));
        return r;
    }

    // ------------------------------------------------------------------ service document and $metadata

    private static Resp serviceDocument(Service svc) {
        return json(200, Map.of("EntitySets", new ArrayList<>(svc.sets.keySet())));
    }

    private Resp metadata(Service svc) {
        String ns = svc.ns;
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\"")
                .append(" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n")
                .append("<edmx:DataServices m:DataServiceVersion=\"2.0\">\n")
                .append("<Schema Namespace=\"").append(ns).append("\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">\n");
        StringBuilder assoc = new StringBuilder(), assocSets = new StringBuilder();
        for (EntitySet s : svc.sets.values()) {
            x.append("<EntityType Name=\"").append(s.type).append("\"><Key>");
            for (String k : s.keys) x.append("<PropertyRef Name=\"").append(k).append("\"/>");
            x.append("</Key>\n");
            for (Prop p : s.props.values()) {
                x.append(" <Property Name=\"").append(p.name).append("\" Type=\"Edm.").append(switch (p.type) {
                    case 'D' -> "Decimal\" Precision=\"13\" Scale=\"3";
                    case 'T', 'Z' -> "DateTime\" Precision=\"7";
                    case 'B' -> "Boolean";
                    case 'I' -> "Int32";
                    case 'M' -> "Time\" Precision=\"0";
                    default -> "String";
                }).append("\" Nullable=\"").append(!s.keys.contains(p.name)).append("\"/>\n");
            }
            for (Nav n : s.navs.values()) {
                EntitySet t = svc.set(n.target);
                String from = "FromRole_" + n.name, to = "ToRole_" + n.name;
                x.append(" <NavigationProperty Name=\"").append(n.name).append("\" Relationship=\"").append(ns).append('.')
                        .append(n.name).append("\" FromRole=\"").append(from).append("\" ToRole=\"").append(to).append("\"/>\n");
                assoc.append("<Association Name=\"").append(n.name).append("\"><End Type=\"").append(ns).append('.').append(s.type)
                        .append("\" Multiplicity=\"1\" Role=\"").append(from).append("\"/><End Type=\"").append(ns).append('.')
                        .append(t.type).append("\" Multiplicity=\"*\" Role=\"").append(to).append("\"/>\n <ReferentialConstraint><Principal Role=\"")
                        .append(from).append("\">");
                for (String f : n.from) assoc.append("<PropertyRef Name=\"").append(f).append("\"/>");
                assoc.append("</Principal><Dependent Role=\"").append(to).append("\">");
                for (String f : n.to) assoc.append("<PropertyRef Name=\"").append(f).append("\"/>");
                assoc.append("</Dependent></ReferentialConstraint></Association>\n");
                assocSets.append("<AssociationSet Name=\"").append(n.name).append("Set\" Association=\"").append(ns).append('.')
                        .append(n.name).append("\"><End EntitySet=\"").append(s.name).append("\" Role=\"").append(from)
                        .append("\"/><End EntitySet=\"").append(t.name).append("\" Role=\"").append(to).append("\"/></AssociationSet>\n");
            }
            x.append("</EntityType>\n");
        }
        x.append(assoc).append("<EntityContainer Name=\"").append(ns.replaceAll("\\W", "_"))
                .append("_Entities\" m:IsDefaultEntityContainer=\"true\">\n");
        for (EntitySet s : svc.sets.values())
            x.append("<EntitySet Name=\"").append(s.name).append("\" EntityType=\"").append(ns).append('.').append(s.type).append("\"/>\n");
        x.append(assocSets).append("</EntityContainer>\n</Schema>\n</edmx:DataServices>\n</edmx:Edmx>\n");
        Resp r = new Resp(200);
        r.type = "application/xml";
        r.body = x.toString();
        return r;
    }

    // ------------------------------------------------------------------ resources

    /** What a resource path addresses: a set (or the related rows of a navigation), a single entity, or a count. */
    private static final class Target {
        EntitySet set;
        List<Map<String, Object>> rows;
        Map<String, Object> row, parent;
        Nav nav;
        boolean count;
    }

    private Target resolve(Service svc, String path) {
        Target t = new Target();
        List<String> segs = splitPath(path);
        for (int i = 0; i < segs.size(); i++) {
            String seg = segs.get(i).trim();
            if (seg.equals("$count") && t.set != null && t.row == null && i == segs.size() - 1) {
                t.count = true;
                break;
            }
            int p = seg.indexOf('(');
            String name = p < 0 ? seg : seg.substring(0, p).trim();
            if (t.set == null) {
                t.set = svc.set(name);
                if (t.set == null) throw new ODataError(404, "Resource not found for segment '" + name + "'");
                t.rows = t.set.rows;
            } else {
                Nav n = t.row == null ? null : t.set.nav(name);
                if (n == null) throw new ODataError(404, "Resource not found for segment '" + name + "'");
                t.parent = t.row;
                t.nav = n;
                t.rows = related(t.set, t.row, n);
                t.set = svc.set(n.target);
                t.row = null;
            }
            if (p >= 0) {
                Map<String, Object> key = parseKey(t.set, seg.substring(p + 1, seg.lastIndexOf(')')));
                t.row = t.rows.stream().filter(r -> key.entrySet().stream().allMatch(k -> same(r.get(k.getKey()), k.getValue())))
                        .findFirst().orElseThrow(() -> new ODataError(404, "Resource not found for segment '" + seg + "'"));
            }
        }
        if (t.set == null) throw new ODataError(404, "No resource");
        return t;
    }

    private static List<String> splitPath(String path) {
        List<String> out = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i <= path.length(); i++) {
            if (i == path.length() || path.charAt(i) == '/' && !quoted) {
                if (i > start) out.add(path.substring(start, i));
                start = i + 1;
            } else if (path.charAt(i) == '\'') quoted = !quoted;
        }
        return out;
    }

    private static Map<String, Object> parseKey(EntitySet s, String text) {
        Lexer lx = new Lexer(text);
        Map<String, Object> key = new LinkedHashMap<>();
        while (lx.peek() != null) {
            Object[] tok = lx.next();
            if (tok[0].equals("i") && "=".equals(lx.peekText())) {
                lx.next();
                Prop p = s.prop((String) tok[1]);
                if (p == null) throw new ODataError(400, "Invalid key property " + tok[1]);
                key.put(p.name, lx.next()[2]);
            } else if (tok[0].equals("l") && s.keys.size() == 1) key.put(s.keys.get(0), tok[2]);
            else throw new ODataError(400, "Invalid key predicate (" + text + ")");
            if (",".equals(lx.peekText())) lx.next();
        }
        if (key.size() != s.keys.size()) throw new ODataError(400, "Key predicate (" + text + ") does not match the key of " + s.name);
        return key;
    }

    private List<Map<String, Object>> related(EntitySet s, Map<String, Object> row, Nav n) {
        EntitySet t = s.svc.set(n.target);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : t.rows) {
            boolean match = true;
            for (int i = 0; i < n.from.length && match; i++) match = same(row.get(n.from[i]), r.get(n.to[i]));
            if (match) out.add(r);
        }
        return out;
    }

    private Resp execute(Service svc, String method, String path, String rawQuery, String body, Ctx ctx) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) for (String part : rawQuery.split("&")) {
            if (part.isBlank()) continue;
            int e = part.indexOf('=');
            q.put(decode(e < 0 ? part : part.substring(0, e)).trim(), e < 0 ? "" : decode(part.substring(e + 1)));
        }
        Target t = resolve(svc, path);
        switch (method) {
            case "GET": {
                if (t.row != null) return json(200, entityJson(t.set, t.row, ctx, select(t.set, q), expand(t.set, q.get("$expand"))));
                List<Map<String, Object>> rows = new ArrayList<>(t.rows);
                String filter = q.get("$filter");
                if (filter != null && !filter.isBlank()) {
                    Expr e = new Parser(filter).parse();
                    rows.removeIf(r -> !truth(e.eval(this, t.set, r)));
                }
                if (t.count) {
                    Resp r = new Resp(200);
                    r.type = "text/plain";
                    r.body = String.valueOf(rows.size());
                    return r;
                }
                int total = rows.size();
                if (q.get("$orderby") != null && !q.get("$orderby").isBlank()) rows.sort(orderBy(t.set, q.get("$orderby")));
                int skip = q.get("$skip") == null ? 0 : Integer.parseInt(q.get("$skip").trim());
                int top = q.get("$top") == null ? Integer.MAX_VALUE : Integer.parseInt(q.get("$top").trim());
                rows = rows.subList(Math.min(skip, rows.size()), (int) Math.min(rows.size(), (long) skip + top));
                Map<String, Object> sel = select(t.set, q), exp = expand(t.set, q.get("$expand"));
                List<Object> results = new ArrayList<>();
                for (Map<String, Object> r : rows) results.add(entityJson(t.set, r, ctx, sel, exp));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("results", results);
                if ("allpages".equalsIgnoreCase(String.valueOf(q.get("$inlinecount")).trim())) d.put("__count", String.valueOf(total));
                return json(200, d);
            }
            case "POST": {
                if (t.row != null || t.count) throw new ODataError(405, "POST needs an entity set");
                Map<String, Object> row = create(t.set, body(body), t.parent, t.nav, ctx);
                Resp r = json(201, entityJson(t.set, row, ctx, null, null));
                r.headers.put("Location", uri(t.set, row, ctx));
                return r;
            }
            case "PUT":
            case "MERGE":
            case "PATCH": {
                if (t.row == null) throw new ODataError(405, method + " needs a single entity");
                boolean posted = Boolean.TRUE.equals(t.row.get("PostGM"));
                update(t.set, t.row, body(body), method.equals("PUT"));
                updated(t.set, t.row, posted, ctx);
                return new Resp(204);
            }
            case "DELETE": {
                if (t.row == null) throw new ODataError(405, "DELETE needs a single entity");
                t.set.rows.remove(t.row);
                return new Resp(204);
            }
            default:
                throw new ODataError(405, "Method " + method + " not allowed");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(String body) {
        Object o = body == null || body.isBlank() ? null : new JsonIn(body).parse();
        if (o instanceof Map && ((Map<String, Object>) o).get("d") instanceof Map && ((Map<String, Object>) o).size() == 1)
            o = ((Map<String, Object>) o).get("d");
        if (!(o instanceof Map)) throw new ODataError(400, "Entity expected in the request body");
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> select(EntitySet s, Map<String, String> q) {
        String sel = q.get("$select");
        if (sel == null || sel.isBlank() || sel.contains("*")) return null;
        Map<String, Object> out = new HashMap<>();
        for (String n : sel.split(",")) {
            String name = n.trim();
            // Each $select item must name a property or navigation of this set itself. OData V2
            // allows a path such as Nav/Prop when it is combined with $expand, but in this stub
            // such a path finds neither a property nor a navigation and is refused with 400.
            if (s.prop(name) == null && s.nav(name) == null) throw new ODataError(400, "Property " + name + " not found in type " + s.type);
            out.put(name.toLowerCase(Locale.ROOT), true);
        }
        return out;
    }

    /** $expand as a tree keyed by lower-case navigation names. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> expand(EntitySet s, String exp) {
        if (exp == null || exp.isBlank()) return null;
        Map<String, Object> tree = new HashMap<>();
        for (String path : exp.split(",")) {
            EntitySet cur = s;
            Map<String, Object> node = tree;
            for (String seg : path.trim().split("/")) {
                Nav n = cur.nav(seg.trim());
                if (n == null) throw new ODataError(400, "Navigation property " + seg + " not found in type " + cur.type);
                node = (Map<String, Object>) node.computeIfAbsent(n.name.toLowerCase(Locale.ROOT), k -> new HashMap<String, Object>());
                cur = s.svc.set(n.target);
            }
        }
        return tree;
    }

    private Comparator<Map<String, Object>> orderBy(EntitySet s, String spec) {
        Comparator<Map<String, Object>> c = null;
        for (String item : spec.split(",")) {
            String[] w = item.trim().split("\\s+");
            Prop p = s.prop(w[0]);
            if (p == null) throw new ODataError(400, "Property " + w[0] + " not found in type " + s.type);
            Comparator<Map<String, Object>> one = (a, b) -> compare(a.get(p.name), b.get(p.name));
            if (w.length > 1 && w[1].equalsIgnoreCase("desc")) one = one.reversed();
            c = c == null ? one : c.thenComparing(one);
        }
        return c;
    }

    private String uri(EntitySet s, Map<String, Object> row, Ctx ctx) {
        StringBuilder k = new StringBuilder(ctx.base()).append('/').append(s.svc.name).append('/').append(s.name).append('(');
        for (String key : s.keys) {
            if (s.keys.size() > 1) k.append(key).append('=');
            Object v = row.get(key);
            k.append(v instanceof String ? "'" + ((String) v).replace("'", "''") + "'" : v instanceof Date
                    ? "datetime'" + LocalDateTime.ofEpochSecond(((Date) v).getTime() / 1000, 0, ZoneOffset.UTC) + "'" : String.valueOf(v)).append(',');
        }
        k.setCharAt(k.length() - 1, ')');
        return k.toString().replace("%", "%25").replace(" ", "%20").replace("#", "%23").replace("?", "%3F").replace("&", "%26");
    }

    private Map<String, Object> entityJson(EntitySet s, Map<String, Object> row, Ctx ctx, Map<String, Object> select, Map<String, Object> expand) {
        Map<String, Object> o = new LinkedHashMap<>();
        String uri = uri(s, row, ctx);
        o.put("__metadata", map("uri", uri, "type", s.svc.ns + "." + s.type));
        for (Prop p : s.props.values()) {
            if (select != null && !select.containsKey(p.name.toLowerCase(Locale.ROOT))) continue;
            Object v = row.get(p.name);
            o.put(p.name, v == null ? null : switch (p.type) {
                case 'D' -> ((BigDecimal) v).toPlainString();
                case 'T', 'Z' -> new JDate(((Date) v).getTime());
                default -> v;
            });
        }
        for (Nav n : s.navs.values()) {
            String key = n.name.toLowerCase(Locale.ROOT);
            @SuppressWarnings("unchecked") Map<String, Object> sub = expand == null ? null : (Map<String, Object>) expand.get(key);
            if (sub != null) {
                EntitySet t = s.svc.set(n.target);
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> r : related(s, row, n)) items.add(entityJson(t, r, ctx, null, sub));
                o.put(n.name, Map.of("results", items));
            } else if (select == null || select.containsKey(key)) o.put(n.name, Map.of("__deferred", Map.of("uri", uri + "/" + n.name)));
        }
        return o;
    }

    // ------------------------------------------------------------------ writes

    private static Map<String, Object> blank(EntitySet s) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Prop p : s.props.values()) row.put(p.name, dflt(p));
        return row;
    }

    private static Object dflt(Prop p) {
        return switch (p.type) {
            case 'S' -> "";
            case 'D' -> BigDecimal.ZERO;
            case 'B' -> Boolean.FALSE;
            case 'I' -> 0;
            default -> null;
        };
    }

    static Object coerce(Prop p, Object v) {
        if (v == null || v instanceof String && ((String) v).isEmpty() && p.type != 'S') return dflt(p);
        try {
            return switch (p.type) {
                case 'D' -> new BigDecimal(v.toString().trim());
                case 'I' -> new BigDecimal(v.toString().trim()).intValueExact();
                case 'B' -> v instanceof Boolean ? v : Boolean.valueOf(v.toString().trim().equalsIgnoreCase("true"));
                case 'T' -> day(v instanceof Date ? (Date) v : parseDate(v.toString().trim()));
                case 'Z' -> v instanceof Date ? v : parseDate(v.toString().trim());
                default -> v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
            };
        } catch (RuntimeException e) {
            throw new ODataError(400, "Invalid value '" + v + "' for property " + p.name);
        }
    }

    /**
     * A date as kept (00:00 UTC of the day). A moment within a day (a device's "now") is dated by this server's own
     * calendar, the local one that "@n" and "year" follow, so what is posted today is dated today in any time zone.
     */
    static Date day(Date d) {
        Instant i = d.toInstant();
        return i.equals(i.truncatedTo(ChronoUnit.DAYS)) ? d : Date.from(LocalDate.ofInstant(i, ZoneId.systemDefault()).atStartOfDay(ZoneOffset.UTC).toInstant());
    }

    /** "/Date(ms[+-minutes])/", ISO date-times (local ones are taken as UTC), or "@n" = today + n days. */
    static Date parseDate(String s) {
        if (s.startsWith("@")) return Date.from(LocalDate.now().plusDays(Long.parseLong(s.substring(1))).atStartOfDay(ZoneOffset.UTC).toInstant());
        if (s.startsWith("/Date(") && s.endsWith(")/")) {
            String n = s.substring(6, s.length() - 2);
            int sign = Math.max(n.lastIndexOf('+'), n.lastIndexOf('-'));
            if (sign <= 0) return new Date(Long.parseLong(n));
            long minutes = Long.parseLong(n.substring(sign + 1)) * (n.charAt(sign) == '+' ? 1 : -1);
            return new Date(Long.parseLong(n.substring(0, sign)) - minutes * 60000);
        }
        if (s.length() == 10) return Date.from(LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant());
        if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:\\d\\d$")) return Date.from(OffsetDateTime.parse(s).toInstant());
        return Date.from(LocalDateTime.parse(s).toInstant(ZoneOffset.UTC));
    }

    private static boolean empty(Object v) {
        return v == null || v.toString().isEmpty() || v instanceof Integer && (Integer) v == 0;
    }

    /** Fills empty properties that have a rule: num:START, item:WIDTH (within the other key values), year, guid, now, user. */
    private static void fillAuto(EntitySet s, Map<String, Object> row, Ctx ctx) {
        s.auto.forEach((name, rule) -> {
            if (!empty(row.get(name))) return;
            Prop p = s.prop(name);
            String[] r = rule.split(":");
            Object v;
            switch (r[0]) {
                case "num":
                case "item": {
                    long max = r[0].equals("num") ? Long.parseLong(r[1]) : 0;
                    for (Map<String, Object> o : s.rows) {
                        boolean sibling = r[0].equals("num") || s.keys.stream().allMatch(k -> k.equals(name) || same(o.get(k), row.get(k)));
                        if (sibling && o.get(name) != null && o.get(name).toString().matches("\\d{1,18}"))
                            max = Math.max(max, Long.parseLong(o.get(name).toString()));
                    }
                    String n = String.valueOf(max + 1);
                    v = "0".repeat(Math.max(0, (r[0].equals("num") ? r[1].length() : Integer.parseInt(r[1])) - n.length())) + n;
                    break;
                }
                case "year":
                    v = String.valueOf(Year.now().getValue());
                    break;
                case "guid":
                    v = UUID.randomUUID().toString();
                    break;
                case "now":
                    v = new Date();
                    break;
                case "user":
                    v = ctx.user();
                    break;
                default:
                    throw new IllegalStateException("Unknown rule " + rule);
            }
            row.put(name, coerce(p, v));
        });
    }

    private Map<String, Object> findByKey(EntitySet s, Map<String, Object> row) {
        for (Map<String, Object> r : s.rows)
            if (s.keys.stream().allMatch(k -> same(r.get(k), row.get(k)))) return r;
        return null;
    }

    /**
     * Creates an entity (with deep-inserted children); an existing one with the same key is updated instead. A handling
     * unit check (CheckFlag 'X') of a unit the data does not hold is refused.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> create(EntitySet s, Map<String, Object> in, Map<String, Object> parent, Nav via, Ctx ctx) {
        Map<String, Object> row = blank(s);
        update(s, row, in, false);
        in.forEach((k, v) -> {
            Prop p = s.prop(k);
            if (p != null && s.keys.contains(p.name)) row.put(p.name, coerce(p, v));
        });
        if (via != null) for (int i = 0; i < via.from.length; i++) row.put(via.to[i], parent.get(via.from[i]));
        fillAuto(s, row, ctx);
        Map<String, Object> old = findByKey(s, row);
        // a new material document, or transfer order for one: its number comes from the server's range, not the app's temporary one
        if (old == null && (s.name.equals("MatHeaderSet") || s.name.equals("TOHeaderSet") && !empty(row.get("MatDocNum")))) {
            s.auto.forEach((name, rule) -> {
                if (rule.startsWith("num:")) row.put(name, "");
            });
            fillAuto(s, row, ctx);
        }
        if (old == null && s.name.equals("TOItemsSet") && via != null && empty(row.get("Material"))) {
            Map<String, Object> first = documentItems(s, parent, via, ctx);
            if (first != null) return first;
        }
        if (old == null && s.name.equals("HandlingUnitSet") && "X".equals(row.get("CheckFlag")))
            throw new ODataError(400, "Handling unit " + row.get("handlingUnit") + " does not exist");
        if (old != null) update(s, old, in, false);
        else {
            s.rows.add(row);
            if (s.name.equals("MatPostItemsSet")) post(s.svc, row);
            if (s.name.equals("TOHeaderSet")) transferOrderCreated(s.svc, row);
        }
        Map<String, Object> created = old != null ? old : row;
        in.forEach((k, v) -> {
            Nav n = s.nav(k);
            Object list = v instanceof Map ? ((Map<String, Object>) v).get("results") : v;
            if (n != null && list instanceof List)
                for (Object child : (List<Object>) list) create(s.svc.set(n.target), (Map<String, Object>) child, created, n, ctx);
        });
        return created;
    }

    /**
     * Posts a new material document item as a backend does. Its header gets the ProcessId that the app's lists query,
     * 'GR' for a receipt (movement types 1xx, and 5xx but scrapping 55x) or 'GI' for an issue, and Open 'X' (open for
     * reversal); a reversal names no movement type and stays out of both, but takes back what it reverses (reverse).
     * The item is booked on the order it refers to (book), and the document then holds the order's totals after the
     * posting, whatever the app sent there, as the documents of the data do.
     */
    private void post(Service svc, Map<String, Object> item) {
        String type = item.get("MoveType").toString();
        if (type.isEmpty()) {
            reverse(svc, item);
            return;
        }
        Map<String, Object> header = findByKey(svc.set("MatHeaderSet"), item);
        if (header != null && empty(header.get("ProcessId"))) {
            header.put("ProcessId", receipt(type) ? "GR" : "GI");
            header.put("Open", "X");
        }
        warehouse(header, item);
        book(svc, item, (BigDecimal) item.get("EntryQnt"), header);
    }

    private static boolean receipt(String moveType) {
        return moveType.matches("1\\d\\d|5[0-46-9]\\d");
    }

    /** Items an issue withdraws from: set, its keys = the document item's properties, withdrawn and required quantity; the same of its header. */
    private static final String[][] WITHDRAWALS = {
            {"ProdComponentsSet", "OrderNumber=OrderId ReservationItem=OrderItno", "WithdrawnQuantity ReqQuan", "ProdHeaderSet", "Number=OrderId", "CompIssuedQty CompReqQty"},
            {"MaintComponentSet", "Order=OrderId Item=OrderItno", "WithdrawnQty RequirementQty", "MaintOrderHeaderSet", "Order=OrderId", "IssuedQty Quantity"},
            {"ResItemsSet", "Reservation=ReservNo Item=ResItem", "WithdrawalQty ReqmtQty", "ResHeaderSet", "Reservation=ReservNo", "IssuedQty Quantity"}};

    /**
     * Books an item of a material document on what it refers to, by qty (less than zero to take it back). The purchase
     * order or stock transport order item gains the quantity as received (DelivQty, the order's ReceivedQty) or issued
     * (WithdrQty, IssuedQty), and the order's Status names what is left: 'I' to issue (a supplying plant's part), 'R' to
     * receive, else ''. A receipt for a production order (OrderId) raises that order's ReceivedQty. An issue raises the
     * withdrawn quantity of the production or maintenance order component (OrderId, OrderItno) or else reservation item
     * (ReservNo, ResItem) and its header's issued total. With a header given, the item and header then note the order's
     * totals (TotalQuantity, ReceivedQuantity, IssuedQuantity of the item, Quantity, ReceivedQuantity, IssuedQuantity of the header).
     */
    private void book(Service svc, Map<String, Object> item, BigDecimal qty, Map<String, Object> header) {
        boolean receipt = receipt(item.get("MoveType").toString());
        Map<String, Object> production = empty(item.get("OrderId")) ? null : findByKey(svc.set("ProdHeaderSet"), map("Number", item.get("OrderId")));
        if (production != null && receipt) {
            production.put("ReceivedQty", ((BigDecimal) production.get("ReceivedQty")).add(qty));
            if (header != null) header.put("ReceivedQuantity", production.get("ReceivedQty"));
        }
        for (String[] w : receipt ? new String[0][] : WITHDRAWALS) {
            Map<String, Object> line = findByKey(svc.set(w[0]), keys(w[1], item)), order = findByKey(svc.set(w[3]), keys(w[4], item));
            if (line == null || order == null) continue;
            String[] lineQty = words(w[2]), orderQty = words(w[5]);
            line.put(lineQty[0], ((BigDecimal) line.get(lineQty[0])).add(qty));
            order.put(orderQty[0], ((BigDecimal) order.get(orderQty[0])).add(qty));
            if (header != null) {
                item.putAll(map("TotalQuantity", line.get(lineQty[1]), "IssuedQuantity", line.get(lineQty[0])));
                header.putAll(map("Quantity", order.get(orderQty[1]), "IssuedQuantity", order.get(orderQty[0])));
            }
            return;
        }
        EntitySet orders = svc.set("PoHeaderSet");
        Map<String, Object> order = findByKey(orders, map("PurchaseOrder", item.get("PoNumber")));
        Map<String, Object> line = findByKey(svc.set("PoItemsSet"), map("PoNumber", item.get("PoNumber"), "PoItem", item.get("PoItem")));
        if (order == null || line == null) return;
        String lineQty = receipt ? "DelivQty" : "WithdrQty", orderQty = receipt ? "ReceivedQty" : "IssuedQty";
        line.put(lineQty, ((BigDecimal) line.get(lineQty)).add(qty));
        order.put(orderQty, ((BigDecimal) order.get(orderQty)).add(qty));
        if (header != null) {
            item.putAll(map("TotalQuantity", line.get("Quantity"), "ReceivedQuantity", line.get("DelivQty"), "IssuedQuantity", line.get("WithdrQty")));
            header.putAll(map("Quantity", order.get("Quantity"), "ReceivedQuantity", order.get("ReceivedQty"), "IssuedQuantity", order.get("IssuedQty")));
        }
        List<Map<String, Object>> lines = related(orders, order, orders.nav("PoHeaderToItems"));
        boolean toIssue = !empty(order.get("SupplPlnt")) && lines.stream().anyMatch(l -> compare(l.get("Quantity"), l.get("WithdrQty")) > 0);
        boolean toReceive = lines.stream().anyMatch(l -> compare(l.get("Quantity"), l.get("DelivQty")) > 0);
        order.put("Status", toIssue ? "I" : toReceive ? "R" : "");
    }

    /** The key of a row of another set, as "Key=Property ..." names the item's properties that hold it. */
    private static Map<String, Object> keys(String spec, Map<String, Object> item) {
        Map<String, Object> key = new LinkedHashMap<>();
        for (String k : words(spec)) key.put(k.substring(0, k.indexOf('=')), item.get(k.substring(k.indexOf('=') + 1)));
        return key;
    }

    /**
     * A reversal item names the reversed document (RefDoc) and its item (MatDocItm), as the app's lookup of reversed
     * items reads them. It takes back what that item booked on its order (book), and once every item of that
     * document is reversed, the document is no longer open for reversal (Open '').
     */
    private void reverse(Service svc, Map<String, Object> item) {
        EntitySet headers = svc.set("MatHeaderSet"), items = svc.set("MatPostItemsSet");
        Map<String, Object> original = findByKey(items, map("MatDoc", item.get("RefDoc"), "DocYear", item.get("DocYear"), "MatDocItm", item.get("MatDocItm")));
        if (original != null) book(svc, original, ((BigDecimal) original.get("EntryQnt")).negate(), null);
        Map<String, Object> reversed = findByKey(headers, map("MatDoc", item.get("RefDoc"), "DocYear", item.get("DocYear")));
        if (reversed != null && related(headers, reversed, headers.nav("MaterialHeaderToItems")).stream().allMatch(i -> items.rows.stream()
                .anyMatch(r -> same(r.get("RefDoc"), i.get("MatDoc")) && same(r.get("MatDocItm"), i.get("MatDocItm")))))
            reversed.put("Open", "");
    }

    /**
     * A document posted in a warehouse-managed storage location gets its warehouse number, which the master data names
     * for the item's plant and storage location (WarehouseNumberSet); a receipt so becomes due for a transfer order.
     */
    private void warehouse(Map<String, Object> header, Map<String, Object> item) {
        if (header != null && empty(header.get("WarehouseNum")))
            services.get("myWarehouseMasterDataService").set("WarehouseNumberSet").rows.stream()
                    .filter(w -> same(w.get("Plant"), item.get("Plant")) && same(w.get("StorLocation"), item.get("StgeLoc")))
                    .findFirst().ifPresent(w -> header.put("WarehouseNum", w.get("WarehouseNum")));
    }

    /**
     * A transfer order created for a material document (MatDocNum, MatDocYear) is noted on that document (TONum), so
     * that the document is no longer due for one.
     */
    private void transferOrderCreated(Service svc, Map<String, Object> order) {
        Map<String, Object> doc = findByKey(svc.set("MatHeaderSet"), map("MatDoc", order.get("MatDocNum"), "DocYear", order.get("MatDocYear")));
        if (doc != null) doc.put("TONum", order.get("TransferOrder"));
    }

    /**
     * A transfer order for a material document takes its items from the document's items (material, quantity, unit,
     * plant, storage location), as a backend creates one, in place of the item without material that the app sends.
     * @return the first of them, or null if the order refers to no document of the server
     */
    private Map<String, Object> documentItems(EntitySet s, Map<String, Object> order, Nav via, Ctx ctx) {
        EntitySet headers = s.svc.set("MatHeaderSet");
        Map<String, Object> doc = findByKey(headers, map("MatDoc", order.get("MatDocNum"), "DocYear", order.get("MatDocYear")));
        Map<String, Object> first = null;
        for (Map<String, Object> i : doc == null ? List.<Map<String, Object>>of() : related(headers, doc, headers.nav("MaterialHeaderToItems"))) {
            Map<String, Object> item = create(s, map("Material", i.get("Material"), "Plant", i.get("Plant"), "StorLocation", i.get("StgeLoc"),
                    "UnitOfMeasure", i.get("EntryUom"), "SourceTargQty", i.get("EntryQnt"), "DestTargQty", i.get("EntryQnt"), "RequestedQty", i.get("EntryQnt")), order, via, ctx);
            if (first == null) first = item;
        }
        return first;
    }

    /** Sets the given non-key properties; a replace first resets the others. */
    private static void update(EntitySet s, Map<String, Object> row, Map<String, Object> in, boolean replace) {
        if (replace) for (Prop p : s.props.values()) if (!s.keys.contains(p.name)) row.put(p.name, dflt(p));
        in.forEach((k, v) -> {
            Prop p = s.prop(k);
            if (p != null && !s.keys.contains(p.name)) row.put(p.name, coerce(p, v));
        });
    }

    /**
     * Does what a backend does on an update beyond storing it. A delivery whose PostGM turns on has its goods movement
     * posted: a material document (DocType 'INB' for an inbound delivery, else 'DEL') with an item for each delivery
     * item, its quantity and movement type, referring to the delivery; post() files it as a receipt or an issue. A
     * transfer order item updated with an ActualQty: the source gives up the actual quantity and the difference
     * (SourceActQty). In an order with separate confirmation (SeperateConf 'X') an item not yet picked is so picked
     * (PickConfirmation 'X'), its actual quantity open again for the transfer, and the order stays open; else the
     * item is confirmed: the destination gains the actual quantity (DestActQty), and the transfer order's
     * Confirmation is set once none of its items has a source quantity left.
     */
    private void updated(EntitySet s, Map<String, Object> row, boolean posted, Ctx ctx) {
        if (s.name.equals("PickHeaderSet") && !posted && Boolean.TRUE.equals(row.get("PostGM"))) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> i : related(s, row, s.nav("PickHeaderToItems")))
                items.add(map("Material", i.get("Material"), "Plant", i.get("Plant"), "StgeLoc", i.get("StorgeLoc"), "MoveType", i.get("MovementTyp"),
                        "EntryQnt", i.get("DeliveryQty"), "EntryUom", i.get("BaseUnit"), "DelivNumb", i.get("Delivery"), "DelivItem", i.get("Item")));
            create(s.svc.set("MatHeaderSet"), map("DocType", "EL".equals(row.get("DeliveryType")) ? "INB" : "DEL", "DelivNumb", row.get("Delivery"),
                    "DocDate", new Date(), "ItemCount", String.valueOf(items.size()), "MaterialHeaderToItems", items), null, null, ctx);
        }
        if (s.name.equals("TOItemsSet") && compare(row.get("ActualQty"), BigDecimal.ZERO) > 0) {
            row.put("SourceActQty", ((BigDecimal) row.get("ActualQty")).add((BigDecimal) row.get("DifferenceQty")));
            EntitySet orders = s.svc.set("TOHeaderSet");
            Map<String, Object> order = findByKey(orders, row);
            if (order != null && "X".equals(order.get("SeperateConf")) && empty(row.get("PickConfirmation"))) {
                row.putAll(map("PickConfirmation", "X", "ActualQty", BigDecimal.ZERO));
                return;
            }
            row.put("DestActQty", row.get("ActualQty"));
            if (order != null) order.put("Confirmation", related(orders, order, orders.nav("TOHeaderToItems")).stream()
                    .allMatch(i -> compare(i.get("SourceTargQty"), i.get("SourceActQty")) <= 0));
        }
    }

    // ------------------------------------------------------------------ $batch

    private record Part(Map<String, String> headers, String body) {
    }

    private Resp batch(Service svc, String contentType, String body, Ctx ctx) {
        String ob = "batch_" + UUID.randomUUID();
        StringBuilder out = new StringBuilder();
        for (Part part : multipart(body, boundary(contentType))) {
            out.append("--").append(ob).append(CRLF);
            String type = part.headers().getOrDefault("content-type", "");
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/mixed")) {
                String cb = "changeset_" + UUID.randomUUID();
                StringBuilder cs = new StringBuilder();
                Resp failed = null;
                synchronized (this) {
                    Map<EntitySet, List<Map<String, Object>>> snapshot = new HashMap<>();
                    for (EntitySet s : svc.sets.values()) {
                        List<Map<String, Object>> copy = new ArrayList<>();
                        for (Map<String, Object> r : s.rows) copy.add(new LinkedHashMap<>(r));
                        snapshot.put(s, copy);
                    }
                    Map<String, String> ids = new HashMap<>();
                    for (Part change : multipart(part.body(), boundary(type))) {
                        Part req = httpPart(change.body());
                        String id = change.headers().getOrDefault("content-id", req.headers().get("content-id"));
                        Resp r = batchRequest(svc, req, ids, ctx);
                        if (r.status >= 400) {
                            failed = r;
                            break;
                        }
                        if (id != null && r.headers.containsKey("Location")) ids.put(id.trim(), r.headers.get("Location"));
                        cs.append("--").append(cb).append(CRLF);
                        writeHttp(cs, r, id);
                    }
                    if (failed != null) snapshot.forEach((s, rows) -> s.rows = rows);
                }
                if (failed != null) writeHttp(out, failed, null);
                else out.append("Content-Type: multipart/mixed; boundary=").append(cb).append(CRLF).append(CRLF)
                        .append(cs).append("--").append(cb).append("--").append(CRLF);
            } else synchronized (this) {
                writeHttp(out, batchRequest(svc, httpPart(part.body()), Map.of(), ctx), null);
            }
        }
        out.append("--").append(ob).append("--").append(CRLF);
        Resp r = new Resp(202);
        r.type = "multipart/mixed; boundary=" + ob;
        r.body = out.toString();
        return r;
    }

    /** One request of a batch: headers carry "method" and "url"; "$n" at the start of the URL names an earlier change. */
    private Resp batchRequest(Service svc, Part req, Map<String, String> ids, Ctx ctx) {
        try {
            String url = req.headers().get("url"), method = req.headers().get("method");
            if (url.startsWith("$")) {
                int end = url.indexOf('/') < 0 ? url.length() : url.indexOf('/');
                String ref = ids.get(url.substring(1, end));
                if (ref == null) throw new ODataError(404, "No change with Content-ID " + url.substring(1, end));
                url = ref + url.substring(end);
            }
            String[] pq = splitTarget(url.replace(" ", "%20"));
            String path = pq[0].startsWith("/" + svc.name + "/") ? pq[0].substring(svc.name.length() + 2) : pq[0].replaceFirst("^/", "");
            String tunnel = req.headers().get("x-http-method");
            if (method.equals("POST") && tunnel != null) method = tunnel.toUpperCase(Locale.ROOT);
            if (path.equals("$metadata")) return metadata(svc);
            return execute(svc, method, decode(path), pq[1], req.body(), ctx);
        } catch (ODataError e) {
            return error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            return error(400, String.valueOf(e));
        }
    }

    private static String boundary(String contentType) {
        if (contentType != null) for (String p : contentType.split(";")) {
            String t = p.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) return t.substring(9).replace("\"", "");
        }
        throw new ODataError(400, "Multipart boundary missing");
    }

    private static List<Part> multipart(String body, String boundary) {
        List<Part> parts = new ArrayList<>();
        String d = "--" + boundary;
        int i = body.indexOf(d);
        while (i >= 0 && !body.startsWith("--", i + d.length())) {
            int next = body.indexOf(d, i + d.length());
            if (next < 0) break;
            String chunk = body.substring(i + d.length(), next).replaceFirst("^[ \\t]*\\r?\\n", "").replaceFirst("\\r?\\n$", "");
            parts.add(part(chunk));
            i = next;
        }
        return parts;
    }

    /** Headers (lower-case names) up to the first empty line, then the body. */
    private static Part part(String text) {
        Map<String, String> h = new HashMap<>();
        int end = text.indexOf("\r\n\r\n"), skip = 4;
        if (end < 0 || text.indexOf("\n\n") >= 0 && text.indexOf("\n\n") < end) {
            end = text.indexOf("\n\n");
            skip = 2;
        }
        if (text.startsWith("\r\n") || text.startsWith("\n")) { // no headers
            end = 0;
            skip = text.startsWith("\r\n") ? 2 : 1;
        }
        String head = end < 0 ? text : text.substring(0, end);
        for (String line : head.split("\\r?\\n")) {
            int c = line.indexOf(':');
            if (c > 0) h.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
        }
        return new Part(h, end < 0 ? "" : text.substring(end + skip));
    }

    private static Part httpPart(String text) {
        int nl = text.indexOf('\n');
        String line = (nl < 0 ? text : text.substring(0, nl)).trim();
        int a = line.indexOf(' '), b = line.lastIndexOf(' ');
        if (a < 0) throw new ODataError(400, "Bad request line in batch part");
        Part p = part(nl < 0 ? "" : text.substring(nl + 1));
        p.headers().put("method", line.substring(0, a).toUpperCase(Locale.ROOT));
        p.headers().put("url", (b > a && line.substring(b + 1).startsWith("HTTP/") ? line.substring(a + 1, b) : line.substring(a + 1)).trim());
        return p;
    }

    private static void writeHttp(StringBuilder sb, Resp r, String contentId) {
        sb.append("Content-Type: application/http").append(CRLF).append("Content-Transfer-Encoding: binary").append(CRLF);
        if (contentId != null) sb.append("Content-ID: ").append(contentId).append(CRLF);
        String body = r.body == null ? "" : r.body;
        sb.append(CRLF).append("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append(CRLF);
        r.headers.forEach((k, v) -> sb.append(k).append(": ").append(v).append(CRLF));
        if (r.type != null) sb.append("Content-Type: ").append(r.type).append(CRLF);
        sb.append("DataServiceVersion: 2.0").append(CRLF)
                .append("Content-Length: ").append(body.getBytes(StandardCharsets.UTF_8).length).append(CRLF).append(CRLF)
                .append(body).append(CRLF);
    }

    // ------------------------------------------------------------------ $filter

    interface Expr {
        Object eval(MobileServer server, EntitySet s, Map<String, Object> row);
    }

    static boolean truth(Object v) {
        if (v instanceof Multi) return ((Multi) v).values().stream().anyMatch(MobileServer::truth);
        if (!(v instanceof Boolean)) throw new ODataError(400, "Boolean expression expected in $filter, not '" + v + "'");
        return (Boolean) v;
    }

    static boolean same(Object a, Object b) {
        return a == null || b == null ? a == b : compare(a, b) == 0;
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number) return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return a.toString().compareTo(b.toString());
    }

    /**
     * A name that the set does not declare is looked up among the properties of each navigation's
     * target, and the first match yields a Multi of the values of all related rows; a comparison
     * on it then holds if any one value matches. OData V2 has no such lookup and no any/all
     * operators, and it refuses a property that the type does not declare. This stub gets to that
     * refusal only when no navigation target has the name either.
     */
    private Object member(EntitySet s, Map<String, Object> row, String name) {
        Prop p = s.prop(name);
        if (p != null) return row.get(p.name);
        for (Nav n : s.navs.values()) { // a property of the items: any item may match
            EntitySet t = s.svc.set(n.target);
            Prop tp = t.prop(name);
            if (tp != null) return new Multi(related(s, row, n).stream().map(r -> r.get(tp.name)).toList());
        }
        throw new ODataError(400, "Property " + name + " not found in type " + s.type);
    }

    private static Object compareOp(String op, Object a, Object b) {
        if (a instanceof Multi) return ((Multi) a).values().stream().anyMatch(x -> truth(compareOp(op, x, b)));
        if (b instanceof Multi) return ((Multi) b).values().stream().anyMatch(x -> truth(compareOp(op, a, x)));
        if (op.equals("eq")) return same(a, b);
        if (op.equals("ne")) return !same(a, b);
        if (a == null || b == null) return false;
        int c = compare(a, b);
        return switch (op) {
            case "gt" -> c > 0;
            case "ge" -> c >= 0;
            case "lt" -> c < 0;
            default -> c <= 0;
        };
    }

    private static Object call(String f, List<Object> args) {
        for (int i = 0; i < args.size(); i++)
            if (args.get(i) instanceof Multi) {
                List<Object> out = new ArrayList<>();
                for (Object v : ((Multi) args.get(i)).values()) {
                    List<Object> a = new ArrayList<>(args);
                    a.set(i, v);
                    out.add(call(f, a));
                }
                return new Multi(out);
            }
        String a = args.isEmpty() || args.get(0) == null ? "" : args.get(0).toString();
        String b = args.size() < 2 || args.get(1) == null ? "" : args.get(1).toString();
        // Only these string functions are known here, with sap.islocal as the one exception. OData
        // V2 also defines replace, round, floor, ceiling, year, month, day, hour, minute, second,
        // isof and cast, and any of those ends in a 400 "Unknown function" in this stub.
        return switch (f.toLowerCase(Locale.ROOT)) {
            case "startswith" -> a.startsWith(b);
            case "endswith" -> a.endsWith(b);
            case "substringof" -> b.contains(a);
            case "tolower" -> a.toLowerCase(Locale.ROOT);
            case "toupper" -> a.toUpperCase(Locale.ROOT);
            case "trim" -> a.trim();
            case "length" -> a.length();
            case "indexof" -> a.indexOf(b);
            case "concat" -> a + b;
            case "substring" -> args.size() > 2 ? a.substring(Integer.parseInt(b), Integer.parseInt(b) + Integer.parseInt(args.get(2).toString()))
                    : a.substring(Integer.parseInt(b));
            case "sap.islocal" -> false; // nothing on the server is a local (unsent) record
            default -> throw new ODataError(400, "Unknown function " + f);
        };
    }

    /** Tokens: {"i", name} identifiers, {"l", text, value} literals, {"p", text} punctuation. */
    static final class Lexer {
        private final String s;
        private int i;
        private Object[] peeked;

        Lexer(String s) {
            this.s = s;
        }

        Object[] peek() {
            if (peeked == null) peeked = read();
            return peeked;
        }

        String peekText() {
            Object[] t = peek();
            return t == null ? null : (String) t[1];
        }

        Object[] next() {
            Object[] t = peek();
            peeked = null;
            if (t == null) throw new ODataError(400, "Unexpected end of expression: " + s);
            return t;
        }

        private Object[] read() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            if (i >= s.length()) return null;
            char c = s.charAt(i);
            if ("(),=".indexOf(c) >= 0) return new Object[]{"p", String.valueOf(s.charAt(i++))};
            if (c == '\'') return new Object[]{"l", "'", quoted()};
            if (Character.isDigit(c) || c == '-' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1))) {
                int st = i++;
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || ".eE".indexOf(s.charAt(i)) >= 0
                        || "+-".indexOf(s.charAt(i)) >= 0 && "eE".indexOf(s.charAt(i - 1)) >= 0)) i++;
                BigDecimal n = new BigDecimal(s.substring(st, i));
                if (i < s.length() && "mMdDfFlL".indexOf(s.charAt(i)) >= 0) i++;
                return new Object[]{"l", n.toPlainString(), n};
            }
            if (Character.isLetter(c) || c == '_' || c == '$') {
                int st = i;
                while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_./$".indexOf(s.charAt(i)) >= 0)) i++;
                String w = s.substring(st, i);
                if (i < s.length() && s.charAt(i) == '\'') {
                    String v = quoted();
                    return new Object[]{"l", w, switch (w.toLowerCase(Locale.ROOT)) {
                        case "datetime", "datetimeoffset" -> parseDate(v);
                        default -> v; // guid, time, binary
                    }};
                }
                if (w.equals("true") || w.equals("false")) return new Object[]{"l", w, Boolean.valueOf(w)};
                if (w.equals("null")) return new Object[]{"l", w, null};
                return new Object[]{"i", w};
            }
            throw new ODataError(400, "Unexpected '" + c + "' in: " + s);
        }

        private String quoted() {
            StringBuilder v = new StringBuilder();
            for (i++; ; i++) {
                if (i >= s.length()) throw new ODataError(400, "Unterminated string in: " + s);
                if (s.charAt(i) == '\'') {
                    if (i + 1 < s.length() && s.charAt(i + 1) == '\'') i++;
                    else break;
                }
                v.append(s.charAt(i));
            }
            i++;
            return v.toString();
        }
    }

    /** or > and > not > comparison > primary (parentheses, literals, function calls, properties). */
    static final class Parser {
        private final Lexer lx;

        Parser(String text) {
            lx = new Lexer(text);
        }

        Expr parse() {
            Expr e = or();
            if (lx.peek() != null) throw new ODataError(400, "Unexpected '" + lx.peekText() + "' in $filter");
            return e;
        }

        private boolean word(String w) {
            Object[] t = lx.peek();
            if (t != null && t[0].equals("i") && ((String) t[1]).equalsIgnoreCase(w)) {
                lx.next();
                return true;
            }
            return false;
        }

        private Expr or() {
            Expr l = and();
            while (word("or")) {
                Expr a = l, b = and();
                l = (sv, s, r) -> truth(a.eval(sv, s, r)) || truth(b.eval(sv, s, r));
            }
            return l;
        }

        private Expr and() {
            Expr l = not();
            while (word("and")) {
                Expr a = l, b = not();
                l = (sv, s, r) -> truth(a.eval(sv, s, r)) && truth(b.eval(sv, s, r));
            }
            return l;
        }

        private Expr not() {
            if (word("not")) {
                Expr a = not();
                return (sv, s, r) -> !truth(a.eval(sv, s, r));
            }
            Expr l = primary();
            Object[] t = lx.peek();
            // Only the six comparison operators are recognised after a primary. OData V2's
            // arithmetic operators (add, sub, mul, div and mod) are lexed as identifiers and never
            // consumed, so a filter that uses them fails in parse() with "Unexpected 'add' in
            // $filter" instead of being evaluated.
            if (t != null && t[0].equals("i") && List.of("eq", "ne", "gt", "ge", "lt", "le").contains(((String) t[1]).toLowerCase(Locale.ROOT))) {
                String op = ((String) lx.next()[1]).toLowerCase(Locale.ROOT);
                Expr a = l, b = primary();
                return (sv, s, r) -> compareOp(op, a.eval(sv, s, r), b.eval(sv, s, r));
            }
            return l;
        }

        private Expr primary() {
            Object[] t = lx.next();
            if (t[0].equals("p") && t[1].equals("(")) {
                Expr e = or();
                expect(")");
                return e;
            }
            if (t[0].equals("l")) {
                Object v = t[2];
                return (sv, s, r) -> v;
            }
            if (!t[0].equals("i")) throw new ODataError(400, "Unexpected '" + t[1] + "' in $filter");
            String name = (String) t[1];
            if ("(".equals(lx.peekText())) {
                lx.next();
                List<Expr> args = new ArrayList<>();
                if (!")".equals(lx.peekText())) do args.add(or()); while (",".equals(lx.peekText()) && lx.next() != null);
                expect(")");
                return (sv, s, r) -> {
                    List<Object> vals = new ArrayList<>();
                    for (Expr a : args) vals.add(a.eval(sv, s, r));
                    return call(name, vals);
                };
            }
            return (sv, s, r) -> sv.member(s, r, name);
        }

        private void expect(String p) {
            if (!p.equals(lx.next()[1])) throw new ODataError(400, "'" + p + "' expected in $filter");
        }
    }

    // ------------------------------------------------------------------ JSON

    static final class JsonIn {
        private final String s;
        private int i;

        JsonIn(String s) {
            this.s = s;
        }

        Object parse() {
            Object v = value();
            ws();
            if (i < s.length()) throw err();
            return v;
        }

        private RuntimeException err() {
            return new ODataError(400, "Invalid JSON at offset " + i);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private char at() {
            ws();
            if (i >= s.length()) throw err();
            return s.charAt(i);
        }

        private Object value() {
            char c = at();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (at() == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    if (at() != '"') throw err();
                    String k = string();
                    if (at() != ':') throw err();
                    i++;
                    m.put(k, value());
                    char e = at();
                    i++;
                    if (e == '}') return m;
                    if (e != ',') throw err();
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (at() == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    char e = at();
                    i++;
                    if (e == ']') return l;
                    if (e != ',') throw err();
                }
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (st == i) throw err();
            return new BigDecimal(s.substring(st, i));
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (i++; ; i++) {
                if (i >= s.length()) throw err();
                char c = s.charAt(i);
                if (c == '"') {
                    i++;
                    return b.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(++i);
                    switch (e) {
                        case 'n' -> b.append('\n');
                        case 'r' -> b.append('\r');
                        case 't' -> b.append('\t');
                        case 'b' -> b.append('\b');
                        case 'f' -> b.append('\f');
                        case 'u' -> {
                            b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                        }
                        default -> b.append(e);
                    }
                } else b.append(c);
            }
        }
    }

    static final class JsonOut {
        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            value(sb, v);
            return sb.toString();
        }

        private static void value(StringBuilder sb, Object v) {
            if (v == null || v instanceof Boolean || v instanceof Integer) sb.append(v);
            else if (v instanceof BigDecimal) sb.append(((BigDecimal) v).toPlainString());
            else if (v instanceof JDate) sb.append("\"\\/Date(").append(((JDate) v).ms()).append(")\\/\"");
            else if (v instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    sb.append(sep);
                    string(sb, e.getKey().toString());
                    sb.append(':');
                    value(sb, e.getValue());
                    sep = ",";
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    sb.append(sep);
                    value(sb, o);
                    sep = ",";
                }
                sb.append(']');
            } else string(sb, v.toString());
        }

        private static void string(StringBuilder sb, String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
