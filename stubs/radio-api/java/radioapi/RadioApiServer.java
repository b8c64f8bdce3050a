/*
 * Stand-in for the radio web API that the app's Utils.URL names (http://radio-api.example/api/app),
 * with the podcast feeds and images that its data points at. It is not part of the app: the
 * README's start command and the tests start it on this machine and point the JVM's HTTP proxy
 * setting (http.proxyHost, http.proxyPort) at it, which Volley, Picasso and HttpURLConnection
 * follow. It answers from stubs/radio-api/data.json and feeds/, filtered by each request's query,
 * and only for the app's host.
 */
package radioapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class RadioApiServer {
    public static final String HOST = "radio-api.example";

    private final Path dir = Paths.get("stubs", "radio-api");
    private final JsonArray stations;
    private final HttpServer server;

    /** Starts the server on a free loopback port and points the JVM's HTTP proxy at it. */
    public static RadioApiServer start() throws IOException {
        RadioApiServer api = new RadioApiServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
        return api;
    }

    private RadioApiServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(dir.resolve("data.json"))) {
            stations = new JsonParser().parse(reader).getAsJsonArray();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (host == null || !host.split(":")[0].equals(HOST)) {
                send(exchange, 404, "text/plain", "unknown host".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/app/")) {
                api(exchange, path.substring("/api/app/".length()), query);
            } else if (path.startsWith("/podcasts/")) {
                podcastFile(exchange, path.substring("/podcasts/".length()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String method, Map<String, String> query) throws IOException {
        JsonArray out;
        switch (method) {
            case "GetCadenasByPaisAndCategoria":
                out = summaries(s -> is(s, "IdPais", query.get("idPais")) && is(s, "CategoriaId", query.get("idCategoria")));
                break;
            case "GetEmisoras":
                out = listOf(query.get("idCadena"), "Emisoras");
                break;
            case "getcadenasconpodcasts":
                out = summaries(s -> s.has("Podcasts"));
                break;
            case "getpodcasts":
                out = listOf(query.get("IdCadena"), "Podcasts");
                break;
            case "GetImage":
                for (JsonElement e : stations) {
                    JsonObject s = e.getAsJsonObject();
                    if (is(s, "UrlImagen", query.get("name")) && is(s, "CategoriaId", query.get("categoria"))
                            && is(s, "IdPais", query.get("pais"))) {
                        send(exchange, 200, "image/png", image(query.get("name")));
                        return;
                    }
                }
                send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                return;
            default:
                send(exchange, 404, "text/plain", "no such method".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A feed from feeds/, or the image of a podcast whose data names it. */
    private void podcastFile(HttpExchange exchange, String name) throws IOException {
        Path feed = dir.resolve("feeds").resolve(name);
        String url = "http://" + HOST + "/podcasts/" + name;
        if (name.endsWith(".xml") && !name.contains("/") && Files.isRegularFile(feed)) {
            send(exchange, 200, "application/rss+xml", Files.readAllBytes(feed));
            return;
        }
        for (JsonElement e : stations) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("Podcasts")) {
                for (JsonElement p : s.getAsJsonArray("Podcasts")) {
                    if (is(p.getAsJsonObject(), "UrlImagen", url)) {
                        send(exchange, 200, "image/png", image(name));
                        return;
                    }
                }
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The stations that match, each with only the keys of the app's CadenaOnline. */
    private JsonArray summaries(Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonElement e : stations) {
            JsonObject s = e.getAsJsonObject();
            if (filter.test(s)) {
                JsonObject summary = new JsonObject();
                for (String key : new String[] {"Id", "Nombre", "UrlImagen", "CategoriaId"}) {
                    summary.add(key, s.get(key));
                }
                out.add(summary);
            }
        }
        return out;
    }

    /** One station's list under the given key; empty when the station or the list is missing. */
    private JsonArray listOf(String stationId, String key) {
        for (JsonElement e : stations) {
            JsonObject s = e.getAsJsonObject();
            if (is(s, "Id", stationId) && s.has(key)) {
                return s.getAsJsonArray(key);
            }
        }
        return new JsonArray();
    }

    private static boolean is(JsonObject object, String key, String value) {
        return value != null && object.has(key) && object.get(key).getAsString().equals(value);
    }

    /** A plain placeholder: a square of one colour, taken from the name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                out.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
