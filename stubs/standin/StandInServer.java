// Stand-in for the outside servers the app talks to, which can't be had here (one small HTTP
// server on this machine, JDK classes only):
// - the notice server (.../getNof?app=&type=&date=yyyyMMdd), reached through the app's
//   "noticeServer" setting: it answers the notices of notices.jsonl (one JSON object a line) that
//   match that app and type and are current on that date;
// - the pinyin sound site (/p/mp3/<pinyin>.mp3) and the Korean dictionary site (its search page
//   /search.nhn?query= and its sound links /v?word=), reached through the JVM's HTTP proxy setting
//   (http.proxyHost/http.proxyPort) pointed at this server: it serves the mp3 files of pinyin/ and
//   krdic/, and a search page that shows a word with its sound link when krdic/ holds its sound.
// Start: java -cp target/classes standin.StandInServer [port] [data folder]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    public static final String SOUND_LINK = "http://dic.dn.naver.com/v?word=";

    public final HttpServer server;
    public final File dir;
    /** Requests for notices so far. */
    public final AtomicInteger noticeRequests = new AtomicInteger();

    public StandInServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.endsWith("/getNof")) {
            noticeRequests.incrementAndGet();
            send(exchange, 200, "application/json; charset=utf-8", notices(query).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/search.nhn")) {
            send(exchange, 200, "text/html; charset=utf-8", searchPage(query.get("query")).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/v")) {
            sendFile(exchange, new File(dir, "krdic/" + query.get("word") + ".mp3"));
        } else if (path.startsWith("/p/mp3/")) {
            sendFile(exchange, new File(dir, "pinyin/" + new File(path).getName()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The notices of the app and type that are current on the date, as a JSON array. */
    String notices(Map<String, String> query) throws IOException {
        List<String> found = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(dir, "notices.jsonl").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String date = query.get("date");
            boolean current = field(line, "START_DATE").replace("-", "").compareTo(date) <= 0
                    && date.compareTo(field(line, "END_DATE").replace("-", "")) <= 0;
            if (field(line, "NOF_APP").equals(query.get("app")) && field(line, "NOF_TYPE").equals(query.get("type")) && current) {
                found.add(line.trim());
            }
        }
        return "[" + String.join(",", found) + "]";
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1).trim() : "";
    }

    String searchPage(String word) throws IOException {
        if (word == null || !new File(dir, "krdic/" + word + ".mp3").isFile()) {
            return "<html><head>\n<title>'': 네이버 베트남어사전</title>\n</head><body>\n<p>No result</p>\n</body></html>\n";
        }
        return "<html><head>\n<title>" + word + " : 네이버 베트남어사전</title>\n</head><body>\n"
                + "<dl><dt><strong>" + word + "</strong> <a class=\"play\" href=\"" + SOUND_LINK
                + URLEncoder.encode(word, "UTF-8") + "\">sound</a></dt>\n</dl>\n</body></html>\n";
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, "audio/mpeg", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/standin");
        StandInServer server = new StandInServer(port, dir);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + " serving " + dir);
    }
}
