package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request the backend stand-in received, as tests read it back.
 *
 * @param host  the Host header without its port, e.g. {@code stations.example}
 * @param path  the path without the query, e.g. {@code /api/v1/radio/search}
 * @param query the raw query string, or "" when there is none
 * @param body  the request body as UTF-8 text ("" for none)
 */
public record Request(String method, String host, String path, String query, String contentType, String body) {

    /** The body read as {@code application/x-www-form-urlencoded} (Fuel's {@code httpPost(params)}). */
    public Map<String, String> form() {
        return decode(body);
    }

    /** The query string's parameters. */
    public Map<String, String> queryParams() {
        return decode(query);
    }

    /** The body read as a JSON object. */
    public Map<String, Object> json() {
        return Json.parseObject(body);
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return m;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
    }
}
