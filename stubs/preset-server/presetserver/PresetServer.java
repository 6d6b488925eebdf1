/*
 * Stand-in for the preset server that http/PresetDBService calls (outside code that can't be had):
 * serves the two calls from a data folder, on 127.0.0.1 only, with no dependencies.
 *   GET /smart_wallpapers.php?cat=<category>&p=<page>  JSON array of the presets of that category,
 *       PAGE_SIZE per page, pages from 0; an empty array past the last page. Each preset carries
 *       Preset's field names, with imageUrl and imageUrlSmall made into this server's image URLs.
 *   GET /SmartImages/<file>  an image file of the data folder.
 * The data folder holds presets.json (an array of objects with Preset's field names plus
 * "category"; imageUrl and imageUrlSmall name files beside it), re-read on every request.
 * Run: java stubs/preset-server/presetserver/PresetServer.java <port> <dataDir>; tests: PresetServer.start.
 */
package presetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses presets.json afresh on each /smart_wallpapers.php request with the small Json reader, so
 * numbers come back as Double. It keeps the entries of the requested category, removes their
 * category key and prefixes the image names with the request's Host header or the local port. It
 * then cuts out one page and writes it back with Json.write, which prints whole doubles without a
 * fraction so integer fields keep their form. A page past the end, even a huge one, gives an empty
 * array, because the offset is computed as a long and clamped to the list size.
 */
public class PresetServer {
    public static final int PAGE_SIZE = 4;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/preset-server/data");
        HttpServer server = start(port, dir);
        System.out.println("Preset server at http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + dir);
    }

    /**
     * Listens on 127.0.0.1 (port 0 picks a free one: getAddress().getPort()); stop(0) ends it.
     */
    public static HttpServer start(int port, final File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/smart_wallpapers.php", exchange -> presets(exchange, dir));
        server.createContext("/SmartImages/", exchange -> image(exchange, dir));
        server.start();
        return server;
    }

    private static void presets(HttpExchange exchange, File dir) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int page;
        try {
            page = Integer.parseInt(query.getOrDefault("p", "0"));
        } catch (NumberFormatException e) {
            page = -1;
        }
        String category = query.get("cat");
        if (category == null || page < 0) {
            send(exchange, 400, "text/plain", "cat and a page p >= 0 are needed\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String images = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/SmartImages/";
        List<Object> matching = new ArrayList<>();
        for (Object item : (List<?>) new Json(new String(Files.readAllBytes(new File(dir, "presets.json").toPath()), StandardCharsets.UTF_8)).value()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> preset = new LinkedHashMap<>((Map<String, Object>) item);
            if (category.equals(preset.remove("category"))) {
                preset.computeIfPresent("imageUrl", (k, v) -> images + v);
                preset.computeIfPresent("imageUrlSmall", (k, v) -> images + v);
                matching.add(preset);
            }
        }
        int from = (int) Math.min((long) page * PAGE_SIZE, matching.size());
        List<Object> pageItems = matching.subList(from, Math.min(from + PAGE_SIZE, matching.size()));
        send(exchange, 200, "application/json; charset=utf-8", Json.write(pageItems).getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange, File dir) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/SmartImages/".length());
        File file = new File(dir, name);
        // Only plain image file names of the data folder itself.
        if (!name.matches("[A-Za-z0-9_-]+\\.(png|jpe?g)") || !file.isFile()) {
            send(exchange, 404, "text/plain", ("no image " + name + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Just enough JSON: objects, arrays, strings, numbers, true, false, null.
     */
    static class Json {
        private final String s;
        private int i;

        Json(String text) {
            s = text;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                while (!next('}')) {
                    skip();
                    String key = (String) value();
                    next(':');
                    map.put(key, value());
                    next(',');
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                while (!next(']')) {
                    list.add(value());
                    next(',');
                }
                return list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                        }
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            return word.equals("null") ? null : Double.valueOf(word);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private boolean next(char c) {
            skip();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        static String write(Object value) {
            StringBuilder b = new StringBuilder();
            if (value instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (value instanceof List) {
                b.append('[');
                for (Object item : (List<?>) value) {
                    b.append(b.length() > 1 ? "," : "").append(write(item));
                }
                return b.append(']').toString();
            }
            if (value instanceof String) {
                b.append('"');
                for (char c : ((String) value).toCharArray()) {
                    b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return b.append('"').toString();
            }
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return String.valueOf(value);
        }
    }
}
