/*
 * Stand-in weather service for runs and tests (not app code): a small HTTP server on 127.0.0.1 that
 * answers the two request shapes the app sends, from a city data file (see cities.txt beside it).
 *   GET /v1/public/yql?q=...text="CITY")...u='c|f'...&format=json   (tiles/WeatherTile, weather/WeatherTileSettings)
 *   GET /data/2.5/weather?q=CITY&units=metric|imperial&APPID=...      (weather/WeatherActivity)
 * A city it does not know gets what the app treats as not found: results null, or HTTP 404.
 * Start: java stubs/weatherservice/WeatherService.java [cityFile] [port]  (defaults: cities.txt beside it, 8765).
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The APPID in requests is ignored here, unlike OpenWeatherMap, which refuses calls without a
 * valid key. Each answer also carries only the few fields built below, while the real services
 * send many more, such as OpenWeatherMap's main.temp_min and main.temp_max.
 */
public class WeatherService {

    /** Serves the cities of cityFile on 127.0.0.1:port (0 = a free port: read it from getAddress()). */
    public static HttpServer start(Path cityFile, int port) throws IOException {
        Map<String, String[]> cities = new HashMap<>();
        for (String line : Files.readAllLines(cityFile, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] f = line.split(";");
                cities.put(f[0].trim().toLowerCase(), f);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/public/yql", exchange -> {
            Matcher city = Pattern.compile("text=\"([^\"]*)\"").matcher(param(exchange, "q"));
            Matcher unit = Pattern.compile("u='([^']*)'").matcher(param(exchange, "q"));
            String[] c = city.find() ? cities.get(city.group(1).trim().toLowerCase()) : null;
            if (c == null) {
                send(exchange, 200, "{\"query\":{\"count\":0,\"results\":null}}");
            } else {
                send(exchange, 200, "{\"query\":{\"count\":1,\"results\":{\"channel\":{"
                        + "\"location\":{\"city\":\"" + c[0] + "\",\"region\":\"" + c[1] + "\",\"country\":\"" + c[2] + "\"},"
                        + "\"item\":{\"condition\":{\"temp\":\"" + temp(c, unit.find() && unit.group(1).equalsIgnoreCase("f"))
                        + "\",\"text\":\"" + c[4] + "\"}}}}}}");
            }
        });
        server.createContext("/data/2.5/weather", exchange -> {
            String[] c = cities.get(param(exchange, "q").trim().toLowerCase());
            if (c == null) {
                send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
            } else {
                send(exchange, 200, "{\"name\":\"" + c[0] + "\","
                        + "\"weather\":[{\"main\":\"" + c[4] + "\"}],\"main\":{\"temp\":"
                        + temp(c, "imperial".equals(param(exchange, "units"))) + "}}");
            }
        });
        server.start();
        return server;
    }

    private static int temp(String[] city, boolean fahrenheit) {
        int celsius = Integer.parseInt(city[3].trim());
        return fahrenheit ? Math.round(celsius * 9 / 5f + 32) : celsius;
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Path cityFile = args.length > 0 ? Paths.get(args[0]) : Paths.get("stubs/weatherservice/cities.txt");
        HttpServer server = start(cityFile, args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("Weather stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
