/*
 * Stand-in for the app's back-end server (the RMA portal behind ApplicationConstants.getScriptUrl).
 * It answers the scripts the app calls (user.do, rma.do, submit.do, data.do, change_password.do,
 * mobile/data.do, crashReport/submit) over plain HTTP on 127.0.0.1, working on its own in-memory
 * copy of stubs/server/seed.json. The app finds it through the system property rikki.server.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the app's HTTP calls from one JSON state that each instance builds by reading its seed
 * file and adding empty submissions, receivedParts and uploads arrays. Every request goes through
 * handle: multipart bodies go to upload, crash reports are stored as raw text, and downloadApk
 * returns the seed's APK file; all three are answered before the country check. Every other call
 * has its form-encoded jsonData parsed into an envelope and must pass authorized, except
 * matchInitializationCode; dispatch then picks a script method by the "script method" key, and
 * null gives 404. State reads and changes run under this server's lock, and each RMA is served
 * only to the user whose organizationId matches its engineerId.
 */
public class BackendServer {

    /** Header statuses sort as text: below COMPLETED is open, from it on completed. */
    static final String COMPLETED = "R0008";
    static final String PARTS_RECEIVED = "R0007";
    /** rmaInformation keys that only the server changes; a device copy never overwrites them. */
    static final Set<String> SERVER_OWNED = Set.of("rmaNumber", "engineerId", "engineerName", "versionNumber",
            "rmaHeaderStatus", "rmaHeaderStatusName", "rmaConcurrentStatus", "rmaConcurrentStatusName");

    private final HttpServer http;
    private final Path seedDir;
    private final Path uploadDir;
    /** The live state: the seed plus submissions, receivedParts and uploads. Guarded by this. */
    private final JsonObject db;
    private final List<String> crashReports = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private BackendServer(int port, Path seed) throws IOException {
        seedDir = seed.toAbsolutePath().getParent();
        db = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"submissions", "receivedParts", "uploads"}) db.add(k, new JsonArray());
        uploadDir = Files.createTempDirectory("rikki-uploads");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the given port (0 = any free port) with the seed at stubs/server/seed.json. */
    public static BackendServer start(int port) {
        return start(port, Paths.get("stubs/server/seed.json"));
    }

    public static BackendServer start(int port, Path seed) {
        try {
            return new BackendServer(port, seed);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    /** Crash report bodies in arrival order. */
    public List<String> crashReports() { return new ArrayList<>(crashReports); }

    /** The live state (seed data, submissions, receivedParts, uploads); lock on this server to change it. */
    public JsonObject state() { return db; }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] raw = in.readAllBytes();
            String script = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ctype.startsWith("multipart/form-data")) {
                synchronized (this) { reply(ex, upload(raw, ctype), "text/plain", new byte[0]); }
                return;
            }
            String body = new String(raw, StandardCharsets.UTF_8);
            int j = body.indexOf("jsonData=");
            // The form's jsonData value arrives URL-encoded; a crash report is a plain JSON body.
            String json = j >= 0 && !script.equals("crashReport/submit")
                    ? URLDecoder.decode(body.substring(j + "jsonData=".length()), StandardCharsets.UTF_8) : body;
            String method = query.getOrDefault("method", form(j >= 0 ? body.substring(0, j) : "").get("method"));
            if (script.equals("crashReport/submit")) {
                crashReports.add(json);
                reply(ex, 200, "application/json", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("downloadApk".equals(method)) {
                reply(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(seedDir.resolve(db.get("apkFile").getAsString())));
                return;
            }
            JsonObject env = json.trim().startsWith("{") ? JsonParser.parseString(json).getAsJsonObject() : new JsonObject();
            JsonElement data = env.has("data") ? env.get("data") : JsonNull.INSTANCE;
            String key = script + " " + method;
            synchronized (this) {
                if (!key.equals("data.do matchInitializationCode") && !authorized(env)) {
                    reply(ex, 403, "text/plain", "device not authorized".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (key.equals("data.do getLatestVersion")) {
                    reply(ex, 200, "text/plain", db.get("latestVersion").getAsString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Object out = dispatch(key, env, data);
                if (out == null) { reply(ex, 404, "text/plain", ("unknown call " + key).getBytes(StandardCharsets.UTF_8)); return; }
                reply(ex, 200, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("success", false);
            err.addProperty("message", String.valueOf(e));
            reply(ex, 500, "application/json", gson.toJson(err).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object dispatch(String key, JsonObject env, JsonElement data) {
        JsonObject d = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        switch (key) {
            case "data.do matchInitializationCode": return matchCode(str(d, "initialization_code"));
            case "user.do login": return login(d);
            case "rma.do getRMA": return getRma(env, d);
            case "rma.do receiveParts": return pendingParts(caller(env));
            case "submit.do receiveParts": return receiveParts(caller(env), d);
            case "submit.do submitRMA": return storeRma(caller(env), d, true);
            case "rma.do checkNvramStatus": return nvramStatus(caller(env), d);
            case "data.do fetchUpdate": return fetchUpdate(d);
            case "change_password.do changePassword": return changePassword(d);
            case "submit.do syncRMA": return storeRma(caller(env), d, false);   // part sync (SyncRMAPartAsyncTask)
            default: return null;
        }
    }

    private void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ---------------------------------------------------------------- access

    /** A device is served when the country it stores is one an installation code was issued for. */
    private boolean authorized(JsonObject env) {
        String country = str(env, "country_code");
        for (JsonElement c : db.getAsJsonArray("installationCodes"))
            if (str(c.getAsJsonObject(), "countryCode").equals(country)) return true;
        return false;
    }

    /** The logged-in user named by the envelope's userId, or null. */
    private JsonObject caller(JsonObject env) {
        return userById(env.has("userId") && !env.get("userId").isJsonNull() ? env.get("userId").getAsInt() : -1);
    }

    private JsonObject userById(int id) {
        for (JsonElement u : db.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("organizationId").getAsInt() == id) return u.getAsJsonObject();
        return null;
    }

    private static int orgId(JsonObject user) { return user.get("organizationId").getAsInt(); }

    // ---------------------------------------------------------------- scripts

    private JsonObject matchCode(String code) {
        JsonObject r = new JsonObject();
        for (JsonElement c : db.getAsJsonArray("installationCodes")) {
            if (str(c.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) {
                r.addProperty("result", true);
                r.add("countryCode", c.getAsJsonObject().get("countryCode"));
                return r;
            }
        }
        r.addProperty("result", false);
        return r;
    }

    private JsonObject login(JsonObject d) {
        String name = d.has("username") ? str(d, "username") : str(d, "userName");
        JsonObject r = new JsonObject();
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!str(u, "username").equalsIgnoreCase(name.trim()) || !str(u, "password").equals(str(d, "password"))) continue;
            JsonObject user = u.deepCopy();
            user.remove("password");
            user.add("userName", user.get("username"));
            r.addProperty("success", true);
            r.add("data", user);
            if (user.get("lockFlag").getAsInt() == 1) return r;   // the app refuses a locked account itself
            r.add("purge_day", db.get("purgeDay"));
            JsonArray open = new JsonArray();
            for (JsonObject rma : rmasOf(orgId(u))) if (isOpen(rma)) open.add(openRmaEntry(rma));
            r.add("open_rma_list", open);
            return r;
        }
        r.addProperty("success", false);
        r.addProperty("message", "Invalid username or password");
        return r;
    }

    private JsonObject openRmaEntry(JsonObject rma) {
        JsonObject info = rma.getAsJsonObject("rmaInformation");
        JsonObject cust = rma.getAsJsonObject("customerInformation");
        JsonObject mach = rma.getAsJsonObject("machineInformation");
        JsonObject o = info.deepCopy();
        String given = str(cust, "givenName"), family = str(cust, "familyName");
        o.addProperty("primaryCustomerName", (given + " " + family).trim());
        o.add("customerAddress1", val(cust, "address1"));
        o.add("customerAddress2", val(cust, "address2"));
        o.add("customerAddress3", val(cust, "address3"));
        o.add("customerMobileNumber", val(cust, "mobileNumber"));
        o.add("modelDescription", val(mach, "modelDescription"));
        o.add("warrantyStatusName", val(mach, "warrantyStatusName"));
        for (String k : new String[]{"serialNumber", "rmaConcurrentStatus", "rmaHeaderStatus", "transactionTypeId", "problemDescription",
                "warrantyStatus", "engineerId", "engineerName", "createdDate", "centerName"}) o.add(k, val(info, k));
        return o;
    }

    private JsonObject getRma(JsonObject env, JsonObject d) {
        JsonObject user = d.has("userId") && !d.get("userId").isJsonNull()
                ? userById(Integer.parseInt(d.get("userId").getAsString())) : caller(env);
        JsonObject r = new JsonObject();
        r.addProperty("success", user != null);
        if (user == null) return r;
        JsonArray out = new JsonArray();
        for (JsonElement n : d.has("rmaNumbers") ? d.getAsJsonArray("rmaNumbers") : new JsonArray()) {
            JsonObject rma = rma(n.getAsString());
            if (rma == null || engineer(rma) != orgId(user)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"rmaInformation", "machineInformation", "customerInformation", "customerInformationSecondary",
                    "appointmentInformation", "billingSkus", "spares", "parts", "repairActivities"})
                if (rma.has(k)) o.add(k, rma.get(k).deepCopy());
            // the device reads an appointment record for every RMA: an empty one when none is booked
            if (!o.has("appointmentInformation")) o.add("appointmentInformation", new JsonObject());
            out.add(o);
        }
        r.add("data", out);
        return r;
    }

    private JsonObject pendingParts(JsonObject user) {
        JsonObject r = new JsonObject();
        r.addProperty("success", user != null);
        if (user == null) return r;
        JsonArray parts = new JsonArray();
        for (JsonElement p : db.getAsJsonArray("partsAwaitingReceipt")) {
            JsonObject rma = rma(str(p.getAsJsonObject(), "rmaNumber"));
            if (rma != null && engineer(rma) == orgId(user)) parts.add(p.deepCopy());
        }
        r.add("parts", parts);
        return r;
    }

    /** All listed parts must be awaiting this user's receipt; then each moves to receivedParts. */
    private JsonObject receiveParts(JsonObject user, JsonObject d) {
        JsonObject r = new JsonObject();
        JsonArray wanted = d.has("partReceiveDTOS") ? d.getAsJsonArray("partReceiveDTOS") : new JsonArray();
        JsonArray pending = db.getAsJsonArray("partsAwaitingReceipt");
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement w : wanted) {
            JsonElement hit = null;
            for (JsonElement p : pending)
                if (samePart(p.getAsJsonObject(), w.getAsJsonObject())) hit = p;
            JsonObject rma = hit == null ? null : rma(str(hit.getAsJsonObject(), "rmaNumber"));
            if (user == null || rma == null || engineer(rma) != orgId(user)) {
                r.addProperty("success", false);
                r.addProperty("message", "part not awaiting receipt");
                return r;
            }
            found.add(hit);
        }
        for (JsonElement p : found) {
            pending.remove(p);
            JsonObject rec = p.getAsJsonObject().deepCopy();
            rec.addProperty("statusCode", PARTS_RECEIVED);
            rec.addProperty("receivedBy", orgId(user));
            rec.addProperty("receivedDate", now());
            db.getAsJsonArray("receivedParts").add(rec);
            JsonObject rma = rma(str(rec, "rmaNumber"));
            for (JsonElement line : rma.getAsJsonArray("parts"))
                if (samePart(line.getAsJsonObject(), rec)) line.getAsJsonObject().addProperty("runningStatusName", "RCVD");
            if (str(rma.getAsJsonObject("rmaInformation"), "rmaHeaderStatus").compareTo(PARTS_RECEIVED) < 0) setStatus(rma, PARTS_RECEIVED);
        }
        r.addProperty("success", !found.isEmpty());
        return r;
    }

    /**
     * submitRMA (full) and part sync: refused as "outdated" when the RMA is unknown, no longer
     * assigned to the caller, already completed, or the device copy's versionNumber is not the
     * server's. Otherwise the device data is stored, the version goes up, and a final submit
     * (used parts confirmed, or a P2 job outside EC warranty) completes the RMA.
     */
    private JsonObject storeRma(JsonObject user, JsonObject dto, boolean submit) {
        JsonObject r = new JsonObject();
        JsonObject info = dto.has("rmaInformationDto") && dto.get("rmaInformationDto").isJsonObject()
                ? dto.getAsJsonObject("rmaInformationDto") : new JsonObject();
        if (user == null) {
            r.addProperty("success", false);
            r.addProperty("message", "unknown user");
            return r;
        }
        JsonObject rma = rma(str(info, "rmaNumber"));
        JsonObject server = rma == null ? null : rma.getAsJsonObject("rmaInformation");
        if (rma == null || engineer(rma) != orgId(user) || str(server, "rmaHeaderStatus").compareTo(COMPLETED) >= 0
                || !val(info, "versionNumber").equals(val(server, "versionNumber"))) {
            r.addProperty("success", false);
            r.addProperty("message", "outdated");
            return r;
        }
        JsonObject record = new JsonObject();
        record.addProperty("kind", submit ? "submitRMA" : "sync");
        record.addProperty("userId", orgId(user));
        record.addProperty("rmaNumber", str(info, "rmaNumber"));
        record.addProperty("receivedDate", now());
        record.add("dto", dto.deepCopy());
        db.getAsJsonArray("submissions").add(record);

        for (Map.Entry<String, JsonElement> e : info.entrySet())
            if (!SERVER_OWNED.contains(e.getKey()) && !e.getValue().isJsonObject() && !e.getValue().isJsonArray())
                server.add(e.getKey(), e.getValue().deepCopy());
        server.addProperty("modifiedDate", now());
        server.addProperty("versionNumber", server.get("versionNumber").getAsInt() + 1);
        JsonArray lines = rma.getAsJsonArray("parts");
        for (JsonElement p : dto.has("mobilePartChangeDTOs") && dto.get("mobilePartChangeDTOs").isJsonArray()
                ? dto.getAsJsonArray("mobilePartChangeDTOs") : new JsonArray()) {
            JsonObject part = p.getAsJsonObject().deepCopy();
            part.addProperty("rmaNumber", str(info, "rmaNumber"));
            part.addProperty("fromMobile", 0);
            for (int i = lines.size() - 1; i >= 0; i--)
                if (samePart(lines.get(i).getAsJsonObject(), part)) lines.remove(i);
            lines.add(part);
        }
        if (dto.has("rmaRepairActivityDtos") && dto.get("rmaRepairActivityDtos").isJsonArray())
            rma.add("repairActivities", dto.get("rmaRepairActivityDtos").deepCopy());
        if (dto.has("appointmentInformationDto") && dto.get("appointmentInformationDto").isJsonObject())
            rma.add("appointmentInformation", dto.get("appointmentInformationDto").deepCopy());
        if (submit && !str(dto, "nvRamBase64").isEmpty()) rma.addProperty("nvRamCaptured", 1);
        boolean fin = info.has("mobileConfirmedUsedPart") && info.get("mobileConfirmedUsedPart").getAsBoolean()
                || str(server, "serviceType").equals("P2") && !str(server, "warrantyStatus").equals("EC");
        if (submit && fin) {
            setStatus(rma, COMPLETED);
            server.addProperty("rmaClosedDate", now());
        }
        r.addProperty("success", true);
        r.add("rmaInformation", server.deepCopy());
        for (String k : new String[]{"customerInformation", "customerInformationSecondary", "appointmentInformation"})
            if (rma.has(k)) r.add(k, rma.get(k).deepCopy());
        r.add("parts", lines.deepCopy());
        return r;
    }

    private JsonObject nvramStatus(JsonObject user, JsonObject d) {
        JsonObject r = new JsonObject();
        r.addProperty("success", user != null);
        if (user == null) return r;
        JsonArray out = new JsonArray();
        for (JsonElement n : d.has("pendingNvramRmaNumbers") ? d.getAsJsonArray("pendingNvramRmaNumbers") : new JsonArray()) {
            JsonObject rma = rma(n.getAsString());
            if (rma == null || engineer(rma) != orgId(user)) continue;
            JsonObject info = rma.getAsJsonObject("rmaInformation");
            JsonObject o = new JsonObject();
            o.add("rmaNumber", info.get("rmaNumber"));
            o.add("nvRamCaptured", rma.get("nvRamCaptured"));
            for (String k : new String[]{"rmaHeaderStatus", "rmaHeaderStatusName", "rmaConcurrentStatus", "rmaConcurrentStatusName"})
                o.add(k, val(info, k));
            out.add(o);
        }
        r.add("result", out);
        return r;
    }

    /** Rows of each asked table changed on or after the date the device sent (yyyy-MM-dd). */
    private JsonObject fetchUpdate(JsonObject d) {
        JsonObject master = db.getAsJsonObject("masterData");
        JsonArray tables = new JsonArray();
        for (JsonElement t : d.has("updateTables") ? d.getAsJsonArray("updateTables") : new JsonArray()) {
            String name = str(t.getAsJsonObject(), "table_name"), since = str(t.getAsJsonObject(), "update_datetime");
            if (!master.has(name)) continue;
            JsonArray rows = new JsonArray();
            for (JsonElement row : master.getAsJsonArray(name))
                if (str(row.getAsJsonObject(), "update_datetime").compareTo(since) >= 0) rows.add(row.deepCopy());
            if (rows.size() == 0) continue;
            JsonObject table = new JsonObject();   // the app splits the text: tableName first, data right after
            table.addProperty("tableName", name);
            table.add("data", rows);
            tables.add(table);
        }
        JsonObject r = new JsonObject();
        r.add("updateTables", tables);
        return r;
    }

    private JsonObject changePassword(JsonObject d) {
        JsonObject labels = db.getAsJsonObject("changePasswordLabels");
        JsonObject user = userById(d.has("organizationId") && !d.get("organizationId").isJsonNull() ? d.get("organizationId").getAsInt() : -1);
        JsonObject error = new JsonObject();
        if (user == null || !str(user, "password").equals(str(d, "currentPassword")))
            error.addProperty(str(labels, "current"), "Current password is incorrect");
        if (str(d, "newPassword").isEmpty())
            error.addProperty(str(labels, "new"), "New password is required");
        else if (!str(d, "newPassword").equals(str(d, "confirmPassword")))
            error.addProperty(str(labels, "confirm"), "Confirm password does not match the new password");
        JsonObject r = new JsonObject();
        r.addProperty("success", error.size() == 0);
        if (error.size() == 0) user.addProperty("password", str(d, "newPassword"));
        else r.add("error", error);
        return r;
    }

    /** mobile/data.do uploadDatabase: parts package (the envelope), databaseFile, preferenceFile. */
    private int upload(byte[] raw, String ctype) throws IOException {
        String boundary = "--" + ctype.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(raw, StandardCharsets.ISO_8859_1);   // byte-for-byte
        Map<String, String> fields = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            fields.put(name, part.substring(head + 4, part.length() - 2));   // drop the CRLF before the boundary
        }
        if (!fields.containsKey("package") || !fields.containsKey("databaseFile") || !fields.containsKey("preferenceFile")) return 400;
        JsonObject env = JsonParser.parseString(new String(fields.get("package").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!authorized(env)) return 403;
        Path dir = Files.createTempDirectory(uploadDir, "upload");
        JsonObject rec = new JsonObject();
        rec.add("package", env);
        for (String f : new String[]{"databaseFile", "preferenceFile"}) {
            Path file = dir.resolve(Paths.get(fileNames.getOrDefault(f, f)).getFileName().toString());
            Files.write(file, fields.get(f).getBytes(StandardCharsets.ISO_8859_1));
            rec.addProperty(f, file.toString());
        }
        db.getAsJsonArray("uploads").add(rec);
        return 200;
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject rma(String number) {
        for (JsonElement e : db.getAsJsonArray("rmas"))
            if (str(e.getAsJsonObject().getAsJsonObject("rmaInformation"), "rmaNumber").equals(number)) return e.getAsJsonObject();
        return null;
    }

    private List<JsonObject> rmasOf(int engineerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("rmas"))
            if (engineer(e.getAsJsonObject()) == engineerId) list.add(e.getAsJsonObject());
        return list;
    }

    private static int engineer(JsonObject rma) { return rma.getAsJsonObject("rmaInformation").get("engineerId").getAsInt(); }

    private static boolean isOpen(JsonObject rma) {
        return str(rma.getAsJsonObject("rmaInformation"), "rmaHeaderStatus").compareTo(COMPLETED) < 0;
    }

    private void setStatus(JsonObject rma, String code) {
        JsonObject info = rma.getAsJsonObject("rmaInformation");
        JsonElement name = val(db.getAsJsonObject("statusNames"), code);
        info.addProperty("rmaHeaderStatus", code);
        info.add("rmaHeaderStatusName", name);
        info.addProperty("rmaConcurrentStatus", code);
        info.add("rmaConcurrentStatusName", name);
    }

    private static boolean samePart(JsonObject a, JsonObject b) {
        return str(a, "rmaNumber").equals(str(b, "rmaNumber")) && val(a, "itemLineNumber").isJsonPrimitive()
                && val(b, "itemLineNumber").isJsonPrimitive() && a.get("itemLineNumber").getAsLong() == b.get("itemLineNumber").getAsLong();
    }

    private static JsonElement val(JsonObject o, String k) {
        return o != null && o.has(k) ? o.get(k) : JsonNull.INSTANCE;
    }

    private static String str(JsonObject o, String k) {
        JsonElement v = val(o, k);
        return v.isJsonPrimitive() ? v.getAsString() : "";
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
