/*
 * A small stand-in of the app's news server, for local runs and tests: the real server is not
 * reachable from here. It answers the app's five calls from news-data.txt and icons/ beside this
 * file, on 127.0.0.1 only. From the project root:
 *     java stubs/newsserver/NewsServer.java 8089
 * and the app is pointed at it with the JVM property news.server=http://127.0.0.1:8089/ .
 * Tests start it in-process with NewsServer.start(port). Paths are matched by their ending, since
 * each caller of the app names its own host.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class NewsServer {

    static final Path DIR = Paths.get("stubs", "newsserver");

    /** Every suggested paper as its request body "location=name=link", in the order received. */
    public static final List<String> suggestedPapers = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("News server on http://127.0.0.1:" + args[0] + "/");
    }

    public static HttpServer start(int port) throws IOException {
        final List<String[]> records = new ArrayList<String[]>();
        for (String line : Files.readAllLines(DIR.resolve("news-data.txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                records.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, records);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, List<String[]> records) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        List<String> items = new ArrayList<String>();
        String reply = null;
        String type = "application/json; charset=utf-8";
        byte[] icon = null;

        if (path.endsWith("/news/newsapps.php")) {
            // NEWS_PAPER_REQUEST=<app_name>
            String app = body.substring(body.indexOf('=') + 1);
            for (String[] r : records) {
                if (r[0].equals("paper") && r[1].equals(app)) {
                    items.add("{" + fields("news_paper_name", r[2], "news_paper_link", r[3], "news_paper_image_link", r[4]) + "}");
                }
            }
            reply = "[" + String.join(",", items) + "]";
        } else if (path.endsWith("/news/news_config.php")) {
            // <app_name>=APP_CONFIG
            String app = body.substring(0, body.lastIndexOf('='));
            for (String[] r : records) {
                if (r[0].equals("config") && r[1].equals(app)) {
                    items.add("{" + fields("news_app_name", r[1], "app_ad_status", r[2]) + "}");
                }
            }
            reply = "[" + String.join(",", items) + "]";
        } else if (path.endsWith("/newsapi/v1/main.php")) {
            // Form-encoded: dummy, news_language, app_name, state, content_limit, page_offset (from 1).
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            List<String[]> feed = new ArrayList<String[]>();
            for (String[] r : records) {
                if (r[0].equals("article") && r[1].equals(form.get("state"))) {
                    feed.add(r);
                }
            }
            int limit = Integer.parseInt(form.get("content_limit"));
            int page = Integer.parseInt(form.get("page_offset"));
            for (int i = (page - 1) * limit; i < Math.min(feed.size(), page * limit); i++) {
                String[] r = feed.get(i);
                String item = fields("headlines", r[5], "description", r[6], "link", r[7], "news_feed_name", r[4],
                        "image_url", r[8], "news_category", r[3], "news_language", r[2], "state", r[1]);
                if (items.isEmpty()) {
                    item += "," + fields("total_num_of_links", String.valueOf(feed.size()),
                            "content_limit", String.valueOf(limit), "page_offset", String.valueOf(page));
                }
                items.add("{" + item + "}");
            }
            reply = "{\"links\":[" + String.join(",", items) + "]}";
        } else if (path.endsWith("/ln/add_favorites.php")) {
            // <news_location>=<name>=<link>
            String[] paper = body.split("=", 3);
            suggestedPapers.add(body);
            System.out.println("Suggested paper for " + paper[0] + ": " + paper[1] + " " + paper[2]);
            reply = "Thank you, the paper was received.";
            type = "text/plain; charset=utf-8";
        } else if (exchange.getRequestMethod().equals("GET") && path.contains("/news/")) {
            // news/<app_name>/<news_paper_image_link>, spaces as "_"
            String asked = path.substring(path.lastIndexOf("/news/") + "/news/".length());
            for (String[] r : records) {
                if (r[0].equals("paper") && (r[1] + "/" + r[4]).replace(' ', '_').equals(asked)) {
                    icon = Files.readAllBytes(DIR.resolve("icons").resolve(r[4].replace(' ', '_')));
                    type = "image/png";
                }
            }
        }

        int status = icon != null || reply != null ? 200 : 404;
        byte[] data = icon != null ? icon : (status == 200 ? reply : "Not found").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? type : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length);
        exchange.getResponseBody().write(data);
    }

    /** "k1":"v1","k2":"v2" for the pairs given. */
    static String fields(String... pairs) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < pairs.length; i += 2) {
            out.add(quote(pairs[i]) + ":" + quote(pairs[i + 1]));
        }
        return String.join(",", out);
    }

    static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            q.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return q.append('"').toString();
    }
}
