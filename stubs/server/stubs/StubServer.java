/*
 * Stand-in for the three web APIs that the app calls (clist.by, codeforces.com and
 * www.codechef.com), which can't be reached here: an HTTPS server on 127.0.0.1:443 that answers
 * each call from the data file it is given and the time now. The app's host names reach it through
 * stubs/hosts (-Djdk.net.hosts.file); its certificate is the key store named by
 * javax.net.ssl.trustStore, which the client trusts. See README.md, "Stand-ins".
 *
 * The data file holds {"contests": [...], "users": [...]}. A contest has "resource" (such as
 * "hackerearth.com", "codeforces.com" or "codechef.com"), "id", "name", "start" and "end" (Unix
 * seconds) and, for clist.by, "href". A user holds the Codeforces user fields it has.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** The path and query of each request answered, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Path data;
    private final HttpsServer server;

    public StubServer(Path data) throws Exception {
        this.data = data;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.createContext("/api/v1/json/contest/", answer(this::clist));
        server.createContext("/api/contest.list", answer(this::codeforcesContests));
        server.createContext("/api/user.info", answer(this::codeforcesUser));
        server.createContext("/api/list/contests/all", answer(this::codechef));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Api {
        JSONObject answer(JSONObject data, Map<String, String> query, long now) throws JSONException;
    }

    private HttpHandler answer(Api api) {
        return (HttpExchange exchange) -> {
            byte[] body;
            try {
                requests.add(exchange.getRequestURI().toString());
                JSONObject json = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
                body = api.answer(json, query(exchange.getRequestURI().getRawQuery()),
                        System.currentTimeMillis() / 1000).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // Every answer, FAILED ones included, goes out with HTTP status 200, while Codeforces
            // sends its FAILED replies with status 400.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static List<JSONObject> contestsOf(JSONObject data, String resource) throws JSONException {
        List<JSONObject> contests = new ArrayList<>();
        JSONArray all = data.getJSONArray("contests");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("resource").equals(resource)) {
                contests.add(all.getJSONObject(i));
            }
        }
        return contests;
    }

    private static String format(String pattern, TimeZone zone, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        return format.format(new Date(seconds * 1000));
    }

    // clist.by: the resource's contests by end, latest first, at most limit, times in UTC
    private JSONObject clist(JSONObject data, Map<String, String> query, long now) throws JSONException {
        // Only resource__name and limit are read. clist.by's other filters, its order_by parameter
        // and its API key are ignored, and the reply lacks the meta object that clist.by's replies
        // carry.
        List<JSONObject> contests = contestsOf(data, query.get("resource__name"));
        contests.sort((a, b) -> Long.compare(b.optLong("end"), a.optLong("end")));
        JSONArray objects = new JSONArray();
        int limit = Integer.parseInt(query.getOrDefault("limit", "1000"));
        TimeZone utc = TimeZone.getTimeZone("UTC");
        for (JSONObject c : contests.subList(0, Math.min(limit, contests.size()))) {
            objects.put(new JSONObject().put("id", c.getLong("id")).put("event", c.getString("name"))
                    .put("start", format("yyyy-MM-dd'T'HH:mm:ss", utc, c.getLong("start")))
                    .put("end", format("yyyy-MM-dd'T'HH:mm:ss", utc, c.getLong("end")))
                    .put("duration", c.getLong("end") - c.getLong("start")).put("href", c.getString("href")));
        }
        return new JSONObject().put("objects", objects);
    }

    // codeforces.com: every contest, its phase and relative time taken from now
    private JSONObject codeforcesContests(JSONObject data, Map<String, String> query, long now) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject c : contestsOf(data, "codeforces.com")) {
            long start = c.getLong("start");
            long end = c.getLong("end");
            // Each contest gets only these five fields, and the gym parameter is not read.
            // Codeforces' contest.list also returns type and frozen for each contest.
            result.put(new JSONObject().put("id", c.getLong("id")).put("name", c.getString("name"))
                    .put("phase", now < start ? "BEFORE" : now < end ? "CODING" : "FINISHED")
                    .put("durationSeconds", end - start).put("startTimeSeconds", start)
                    .put("relativeTimeSeconds", now - start));
        }
        return new JSONObject().put("status", "OK").put("result", result);
    }

    private JSONObject codeforcesUser(JSONObject data, Map<String, String> query, long now) throws JSONException {
        // The whole handles value is taken as one handle, while Codeforces reads it as a
        // semicolon-separated list and returns one result per handle.
        String handle = query.getOrDefault("handles", "");
        if (handle.isEmpty()) {
            return failed("handles: Field should not be empty");
        }
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("handle").equals(handle)) {
                return new JSONObject().put("status", "OK").put("result", new JSONArray().put(users.getJSONObject(i)));
            }
        }
        return failed("handles: User with handle " + handle + " not found");
    }

    private static JSONObject failed(String comment) throws JSONException {
        return new JSONObject().put("status", "FAILED").put("comment", comment);
    }

    // www.codechef.com: running and upcoming contests, times in this machine's zone
    private JSONObject codechef(JSONObject data, Map<String, String> query, long now) throws JSONException {
        JSONArray present = new JSONArray();
        JSONArray future = new JSONArray();
        for (JSONObject c : contestsOf(data, "codechef.com")) {
            JSONObject contest = new JSONObject().put("contest_code", c.getString("id"))
                    .put("contest_name", c.getString("name"))
                    .put("contest_start_date", format("dd MMM yyyy HH:mm:ss", TimeZone.getDefault(), c.getLong("start")))
                    .put("contest_end_date", format("dd MMM yyyy HH:mm:ss", TimeZone.getDefault(), c.getLong("end")));
            if (now < c.getLong("start")) {
                future.put(contest);
            } else if (now < c.getLong("end")) {
                present.put(contest);
            }
        }
        return new JSONObject().put("status", "success").put("present_contests", present).put("future_contests", future);
    }
}
