// Stand-in for the app's update server: answers GET /appserver/api/update?packagename=&version=&channel=
// on 127.0.0.1 from a JSON data file naming the package, its latest version, the update text and
// the download URL; the body is gzip-compressed when the client accepts gzip.
package com.dorritor.smartdot.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class UpdateServer {

    /** The data file's fields. */
    static class Latest {
        String packageName;
        String versionName;
        String updateContent;
        String url;
    }

    private final HttpServer server;

    private UpdateServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static UpdateServer start(int port, final Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/appserver/api/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                Latest latest = new Gson().fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), Latest.class);
                String packageName = query.get("packagename");
                JsonObject answer = new JsonObject();
                if (latest.packageName.equals(packageName)) {
                    String version = query.get("version");
                    JsonObject data = new JsonObject();
                    data.addProperty("hasUpdate", compareVersions(version == null ? "" : version, latest.versionName) < 0);
                    data.addProperty("updateContent", latest.updateContent);
                    data.addProperty("url", latest.url);
                    answer.addProperty("code", 1);
                    answer.add("data", data);
                } else {
                    answer.addProperty("code", 0);
                    answer.addProperty("message", "unknown package " + packageName);
                }
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // Compresses the body for a client that accepts gzip, as web servers do.
                String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
                if (accepted != null && accepted.contains("gzip")) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                        gzip.write(body);
                    }
                    body = zipped.toByteArray();
                    exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return new UpdateServer(server);
    }

    /** The base URL with a trailing slash, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersions(String first, String second) {
        String[] a = first.split("\\."), b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = Integer.compare(versionPart(a, i), versionPart(b, i));
            if (difference != 0) return difference;
        }
        return 0;
    }

    // The leading digits of part i ("3-beta" gives 3); none, or no such part, gives 0.
    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Runs the server alone. Arguments: port (default 8080), data file (default stubs/updateserver/latest.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/updateserver/latest.json");
        System.out.println(start(port, dataFile).url());
    }
}
