// Stand-in for the innovations web API, as README.md tells. Run from the project's root:
// java stubs/server/ApiServer.java
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        start(8765);
    }

    public static HttpServer start(int port) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs/innovations.tsv")))
            rows.add(line.split("\t"));
        String[] keys = rows.remove(0);
        int categoryColumn = Arrays.asList(keys).indexOf("category_id");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/innovations", exchange -> {
            String query = "&" + exchange.getRequestURI().getQuery();
            String category = param(query, "category_filter", null);
            send(exchange, 200, rows.stream()
                    .filter(row -> category == null || row[categoryColumn].equals(category))
                    .skip(Long.parseLong(param(query, "start", "0")))
                    .limit(Long.parseLong(param(query, "items", "10")))
                    .map(row -> {
                        StringJoiner item = new StringJoiner(",", "{", "}");
                        for (int i = 0; i < keys.length; i++)
                            item.add(quote(keys[i]) + ":" + quote(row[i]));
                        return item.toString();
                    })
                    .collect(Collectors.joining(",", "[", "]")).getBytes("UTF-8"));
        });
        server.createContext("/photos/", exchange -> {
            Path photo = Path.of("stubs/photos", Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(photo))
                send(exchange, 200, Files.readAllBytes(photo));
            else
                send(exchange, 404, new byte[0]);
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String param(String query, String name, String fallback) {
        Matcher m = Pattern.compile("&" + name + "=([^&]*)").matcher(query);
        return m.find() ? m.group(1) : fallback;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
