// Stands in for the publisher's and the wind guide's servers (hosts mobile.publisher.example, api.windguide.example, mobile.navigator-app.example), answering from the data files in stubs/data.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Reached through the JVM's proxy settings, so requests carry the absolute URI (host and path).
 * Every answer is computed per request from the files below the data directory.
 */
public final class StandInServer {

    private static final String PUBLISHER = "mobile.publisher.example";
    private static final String WIND_GUIDE = "api.windguide.example";
    private static final String PICTURES = "mobile.navigator-app.example";
    /** A spot is windy when its maximum forecast wind reaches this many knots. */
    static final double WINDY_KNOTS = 12;
    private static final Pattern PICTURE_PATH = Pattern.compile("/bundles/aufmacher-android/(\\d+)_PIC\\.jpg");
    private static final int[] BEAUFORT_KNOTS = {1, 4, 7, 11, 17, 22, 28, 34, 41, 48, 56, 64};

    private record Response(int status, String type, byte[] body) {
        static Response text(int status, String type, String body) {
            return new Response(status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private record Slot(int hour, double knots, int direction, double celsius) {}
    private record Forecast(String name, List<Slot> slots) {}

    private final File dataDir;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final HttpServer server;

    private StandInServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on the loopback address; port 0 takes any free port. */
    public static StandInServer start(File dataDir, int port) {
        try {
            return new StandInServer(dataDir, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        StandInServer stub = start(dir, port);
        System.out.println("StandInServer on 127.0.0.1:" + stub.port() + ", data " + dir.getAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            URI uri = exchange.getRequestURI();
            response = route(uri.getHost().toLowerCase(Locale.ROOT), uri.getPath(), query(uri.getRawQuery()));
        } catch (RuntimeException | IOException e) {
            response = Response.text(500, "text/plain", "error: " + e + "\n");
        }
        exchange.getResponseHeaders().set("Content-Type", response.type());
        exchange.sendResponseHeaders(response.status(), response.body().length == 0 ? -1 : response.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body());
        }
    }

    private Response route(String host, String path, Map<String, String> q) throws IOException {
        switch (host + path) {
            case PUBLISHER + "/bundle-deamon.php": return bundle(q.get("region"), "directory-only".equals(q.get("option")));
            case PUBLISHER + "/directory-deamon.php": return directoryChanges(parseLong(q.get("timestamp")));
            case WIND_GUIDE + "/wind/forecast-html.php": return forecastHtml(q);
            case WIND_GUIDE + "/wind/forecast.php": return windySpots(q.getOrDefault("spots", ""));
            case WIND_GUIDE + "/notifications/notifications.php": return notification(parseLong(q.get("timestamp")), q.get("lang"));
            default: break;
        }
        Matcher m = PICTURE_PATH.matcher(path);
        if (host.equals(PICTURES) && m.matches()) {
            File picture = new File(dataDir, "pictures/" + m.group(1) + "_PIC.jpg");
            return picture.isFile() ? new Response(200, "image/jpeg", Files.readAllBytes(picture.toPath())) : notFound();
        }
        return notFound();
    }

    /** The bundle zip of region N, flat entries; directory-only keeps directory.plist and the pictures. */
    private Response bundle(String region, boolean directoryOnly) throws IOException {
        File[] files = region != null && region.matches("\\d{1,9}")
                ? new File(dataDir, "bundles/" + Integer.parseInt(region)).listFiles(File::isFile) : null;
        if (files == null) {
            return notFound();
        }
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                String name = file.getName();
                if (directoryOnly && !name.equals("directory.plist") && !name.matches("(?i).*\\.(jpe?g|png|gif)")) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return new Response(200, "application/zip", bytes.toByteArray());
    }

    /** "(n1,n2,...)": the regions whose directory changed after the timestamp, from "N=epochMillis" lines. */
    private Response directoryChanges(long since) throws IOException {
        Set<Integer> changed = new TreeSet<>();
        for (String line : lines("directory-changes.txt")) {
            String[] kv = line.split("=", 2);
            if (kv.length == 2 && Long.parseLong(kv[1].trim()) > since) {
                changed.add(Integer.parseInt(kv[0].trim()));
            }
        }
        return Response.text(200, "text/plain", "(" + join(changed) + ")");
    }

    private Response forecastHtml(Map<String, String> q) throws IOException {
        Forecast forecast = forecasts().get(q.getOrDefault("spot", "").trim());
        if (forecast == null) {
            return notFound();
        }
        boolean de = q.getOrDefault("lang", "en").toLowerCase(Locale.ROOT).startsWith("de");
        boolean metric = "1".equals(q.get("metric"));
        String unit = q.getOrDefault("wind", "bft").toLowerCase(Locale.ROOT);
        Map<String, String> units = Map.of("bft", "Bft", "knots", "kn", "kmh", "km/h", "ms", "m/s", "mph", "mph");
        if (!units.containsKey(unit)) {
            unit = "bft";
        }
        String[] compass = de ? new String[] {"N", "NO", "O", "SO", "S", "SW", "W", "NW"}
                : new String[] {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        String degrees = metric ? "&deg;C" : "&deg;F";
        // The app joins the lines without separators, so every line ends with a tag.
        StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head>\n")
                .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n")
                .append("<title>").append(escape(forecast.name())).append("</title>\n")
                .append("<link rel=\"stylesheet\" href=\"./wgstyle.css\">\n")
                .append("<style type=\"text/css\">body{background-color:black;} td,th{padding:2px 6px;text-align:center;}</style>\n")
                .append("</head><body>\n<h1>").append(de ? "Vorhersage f&uuml;r " : "Forecast for ").append(escape(forecast.name())).append("</h1>\n")
                .append("<table class=\"forecast\">\n<tr><th>").append(de ? "Zeit" : "Time").append("</th><th>Wind (")
                .append(units.get(unit)).append(")</th><th>").append(de ? "Richtung" : "Direction").append("</th><th>")
                .append(de ? "Temperatur" : "Temperature").append(" (").append(degrees).append(")</th></tr>\n");
        for (Slot s : forecast.slots()) {
            double temp = metric ? s.celsius() : s.celsius() * 9 / 5 + 32;
            h.append(String.format(Locale.ROOT, "<tr><td>%02d:00</td><td>%s</td><td>%d&deg; %s</td><td>%d%s</td></tr>\n",
                    s.hour(), windSpeed(s.knots(), unit), s.direction(), compass[Math.floorMod(Math.round(s.direction() / 45f), 8)],
                    Math.round(temp), degrees));
        }
        return Response.text(200, "text/html", h.append("</table>\n</body></html>\n").toString());
    }

    static String windSpeed(double knots, String unit) {
        switch (unit) {
            case "knots": return String.valueOf(Math.round(knots));
            case "kmh": return String.valueOf(Math.round(knots * 1.852));
            case "ms": return String.format(Locale.ROOT, "%.1f", knots * 0.5144);
            case "mph": return String.valueOf(Math.round(knots * 1.1508));
            default:
                long rounded = Math.round(knots);
                int bft = 0;
                while (bft < BEAUFORT_KNOTS.length && rounded >= BEAUFORT_KNOTS[bft]) {
                    bft++;
                }
                return String.valueOf(bft);
        }
    }

    /** "(a,b,...)": the asked spots known to forecast.txt whose maximum wind reaches WINDY_KNOTS. */
    private Response windySpots(String spots) throws IOException {
        Map<String, Forecast> forecasts = forecasts();
        Set<String> windy = new LinkedHashSet<>();
        for (String id : spots.split(",")) {
            Forecast f = forecasts.get(id.trim());
            if (f != null && f.slots().stream().anyMatch(s -> s.knots() >= WINDY_KNOTS)) {
                windy.add(id.trim());
            }
        }
        return Response.text(200, "text/plain", "(" + join(windy) + ")");
    }

    /** The newest notification of the language published after the timestamp; empty when none. */
    private Response notification(long since, String lang) throws IOException {
        String wanted = lang != null && lang.toLowerCase(Locale.ROOT).startsWith("de") ? "de" : "en";
        long newest = Long.MIN_VALUE;
        String html = "";
        for (String line : lines("notifications.txt")) {
            String[] parts = line.split(";", 3);
            long time = parts.length == 3 ? Long.parseLong(parts[0].trim()) : Long.MIN_VALUE;
            if (time > since && time > newest && parts[1].trim().equals(wanted)) {
                newest = time;
                html = parts[2];
            }
        }
        return Response.text(200, "text/html", html);
    }

    /** forecast.txt lines "ID;name;hour:knots:directionDeg:tempC,...", keyed by ID. */
    private Map<String, Forecast> forecasts() throws IOException {
        Map<String, Forecast> result = new HashMap<>();
        for (String line : lines("forecast.txt")) {
            String[] parts = line.split(";", 3);
            List<Slot> slots = new ArrayList<>();
            for (String slot : parts[2].split(",")) {
                String[] v = slot.trim().split(":");
                slots.add(new Slot(Integer.parseInt(v[0]), Double.parseDouble(v[1]), Integer.parseInt(v[2]), Double.parseDouble(v[3])));
            }
            result.put(parts[0].trim(), new Forecast(parts[1].trim(), slots));
        }
        return result;
    }

    /** The non-blank lines of a data file that are not '#' comments; none when the file is missing. */
    private List<String> lines(String name) throws IOException {
        File file = new File(dataDir, name);
        List<String> result = new ArrayList<>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isBlank() && !line.trim().startsWith("#")) {
                    result.add(line.trim());
                }
            }
        }
        return result;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                result.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    /** A missing or malformed timestamp counts as 0, so everything is newer. */
    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String join(Set<?> values) {
        return String.join(",", values.stream().map(String::valueOf).toList());
    }

    /** HTML-escapes and writes non-ASCII characters as numeric entities. */
    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        s.codePoints().forEach(c -> b.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;"
                : c < 128 ? String.valueOf((char) c) : "&#" + c + ";"));
        return b.toString();
    }

    private static Response notFound() {
        return Response.text(404, "text/plain", "not found\n");
    }
}
