package talravia.god.father.bibleesv.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own ranking and profile server, which can't be had here. A small real
 * HTTP server on this machine's loopback address that keeps its users in memory by user id.
 *
 * The app's server setting (UrlStore) is http://127.0.0.1:PORT/ with PORT from getPort().
 * Every request is a GET carrying user=ID; the answer is one JSON object with "ok": true, or an
 * error status (400 bad request, 404 unknown path or user) with "ok": false and "error".
 * <ul>
 * <li>/login?user= : makes the user known (reading time 0).</li>
 * <li>/account?user= : "account": the user's entry.</li>
 * <li>/profile?user=[&amp;name=][&amp;signature=][&amp;country=][&amp;city=] : stores the values given.</li>
 * <li>/submit?user=&amp;time=SECONDS : the user's whole reading time (the app sends its total); "time": it.</li>
 * <li>/rank?user= : "total": the number of known users, "list": the first 20 entries by time.</li>
 * <li>/around?user=&amp;country=&amp;city= : "list": the entries of all users in that country and city.</li>
 * </ul>
 * An entry is {rank, user, name, signature, country, city, time}; rank counts from 1 over all
 * known users by reading time, most first.
 */
public class RankServer {

    static final int LIST_SIZE = 20;

    private HttpServer server;
    private final Map<String, User> users = new HashMap<>();

    private static class User {
        String id;
        String name;
        String signature;
        String country;
        String city;
        long time;
    }

    /**
     * Listens on the loopback address; port 0 takes any free port (see getPort).
     */
    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject body;
        try {
            body = handle(exchange.getRequestURI().getPath(), parseQuery(exchange.getRequestURI().getRawQuery()));
        } catch (RequestException e) {
            status = e.status;
            body = new JSONObject();
            try {
                body.put("ok", false);
                body.put("error", e.getMessage());
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            status = 500;
            body = new JSONObject();
        }
        byte[] bytes = asciiJson(body.toString()).getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JSONObject handle(String path, Map<String, String> query) throws Exception {
        String id = query.get("user");
        if (id == null || id.length() == 0) {
            throw new RequestException(400, "no user");
        }
        JSONObject body = new JSONObject();
        body.put("ok", true);

        if (path.equals("/login")) {
            if (!users.containsKey(id)) {
                User user = new User();
                user.id = id;
                users.put(id, user);
            }
            return body;
        }

        User user = users.get(id);
        if (user == null) {
            throw new RequestException(404, "unknown user");
        }
        List<User> ranked = ranked();

        switch (path) {
            case "/account":
                body.put("account", entry(user, ranked));
                return body;
            case "/profile":
                if (query.containsKey("name")) user.name = query.get("name");
                if (query.containsKey("signature")) user.signature = query.get("signature");
                if (query.containsKey("country")) user.country = query.get("country");
                if (query.containsKey("city")) user.city = query.get("city");
                return body;
            case "/submit":
                long seconds;
                try {
                    seconds = Long.parseLong(query.get("time"));
                } catch (NumberFormatException e) {
                    throw new RequestException(400, "bad time");
                }
                if (seconds < 0) {
                    throw new RequestException(400, "bad time");
                }
                user.time = seconds;
                body.put("time", user.time);
                return body;
            case "/rank": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < ranked.size() && i < LIST_SIZE; i++) {
                    list.put(entry(ranked.get(i), ranked));
                }
                body.put("total", ranked.size());
                body.put("list", list);
                return body;
            }
            case "/around": {
                String country = query.get("country");
                String city = query.get("city");
                if (country == null || city == null) {
                    throw new RequestException(400, "no country or city");
                }
                JSONArray list = new JSONArray();
                for (User other : ranked) {
                    if (country.equals(other.country) && city.equals(other.city)) {
                        list.put(entry(other, ranked));
                    }
                }
                body.put("list", list);
                return body;
            }
            default:
                throw new RequestException(404, "unknown path");
        }
    }

    /**
     * All known users, most reading time first; equal times in user id order.
     */
    private List<User> ranked() {
        List<User> list = new ArrayList<>(users.values());
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                if (a.time != b.time) {
                    return a.time > b.time ? -1 : 1;
                }
                return a.id.compareTo(b.id);
            }
        });
        return list;
    }

    private static JSONObject entry(User user, List<User> ranked) throws Exception {
        JSONObject item = new JSONObject();
        item.put("rank", ranked.indexOf(user) + 1);
        item.put("user", user.id);
        item.put("name", user.name);
        item.put("signature", user.signature);
        item.put("country", user.country);
        item.put("city", user.city);
        item.put("time", user.time);
        return item;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    /**
     * Writes every non-ASCII character as a JSON \\u escape, so the answer reads the same in any
     * default charset.
     */
    private static String asciiJson(String json) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    private static class RequestException extends Exception {
        final int status;

        RequestException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
