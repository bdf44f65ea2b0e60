// Stand-in for the shop API server: answers from shop-data.json, reached as the JVM HTTP proxy.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ShopServer {
    private static final String SHOP = "api.shop.example";
    private static final String FEED = "api.shop-feed.example";
    private static final String VENDOR = "api.vendor.example";
    private static final String LOG = "api.example";
    private static final String IMAGES = "img.shop.example";

    private final JsonObject data;
    private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> goods = new HashMap<>();
    private final List<JsonObject> topics = new ArrayList<>();
    private final byte[] apk;
    private final HttpServer http;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> posted = new ConcurrentHashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    private ShopServer() throws IOException {
        try (Reader r = new InputStreamReader(ShopServer.class.getResourceAsStream("shop-data.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> kind : data.getAsJsonObject("goods").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : kind.getValue().getAsJsonArray()) {
                list.add(e.getAsJsonObject());
                goods.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
            }
            kinds.put(kind.getKey(), list);
        }
        for (JsonElement e : data.getAsJsonArray("topics")) {
            topics.add(e.getAsJsonObject());
        }
        // These bytes hold only update.txt and no AndroidManifest.xml, so Android's package
        // installer cannot parse them as an app, unlike a real APK download.
        apk = zip(data.getAsJsonObject("update"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("ShopServer on 127.0.0.1:" + start().port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        http.stop(0);
    }

    public List<String> requests() {
        return requests;
    }

    public List<String> posted(String qt) {
        return posted.computeIfAbsent(qt, k -> new CopyOnWriteArrayList<>());
    }

    public JsonObject goods(int id) {
        return goods.get(id);
    }

    public JsonObject topic(int id) {
        for (JsonObject t : topics) {
            if (t.get("id").getAsInt() == id) {
                return t;
            }
        }
        return null;
    }

    public void failWith(String qt, boolean fail) {
        if (fail) {
            failing.add(qt);
        } else {
            failing.remove(qt);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = uri.getRawPath();
        Map<String, String> q = query(uri.getRawQuery(), "&");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String qt = "/qt=log".equals(path) ? "log" : q.get("qt");
        boolean post = "POST".equals(ex.getRequestMethod());
        if (post && qt != null) {
            posted(qt).add(body);
        }

        JsonObject answer = null;
        byte[] out = null;
        String type = "application/json;charset=utf-8";
        synchronized (this) {
            boolean api = "/v1.php".equals(path) && qt != null;
            if (qt != null && failing.contains(qt)) {
                answer = status(0, "测试设定失败");
            } else if (SHOP.equals(host) && api) {
                answer = shop(qt, q, body);
            } else if (FEED.equals(host) && api && qt.equals("topicdetail")) {
                answer = topicDetail(q.get("id"));
            } else if (VENDOR.equals(host) && api && qt.equals("productUpdate")) {
                answer = update(ex.getRequestHeaders().getFirst("vcode"));
            } else if (LOG.equals(host) && "/qt=log".equals(path)) {
                answer = status(1, null);
            } else if (LOG.equals(host) && "//Advertisement.json".equals(path)) {
                answer = status(1, null);
                answer.add("ad", data.get("ad"));
            } else if (VENDOR.equals(host) && path.equals(apkUri().getRawPath())) {
                out = apk;
                type = "application/vnd.android.package-archive";
            } else if (IMAGES.equals(host)) {
                out = png(host + path);
                type = "image/png";
            }
            if (answer != null) {
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        int code = out == null ? 404 : 200;
        if (out == null) {
            out = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        String line = ex.getRequestMethod() + " " + (uri.getHost() != null ? uri : "http://" + host + uri)
                + (post ? " " + body : "") + " -> " + code;
        requests.add(line);
        System.out.println(line);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject shop(String qt, Map<String, String> q, String body) {
        switch (qt) {
            case "home":
                JsonObject home = page(kinds.get("home"), q);
                if (home.getAsJsonObject("pageinfo").get("pageIndex").getAsInt() == 1) {
                    home.add("topic", topics.get(0));
                    home.add("plate", data.get("plates"));
                }
                return home;
            case "picks":
            case "woqu":
            case "inexpensive":
            case "popular":
                return page(kinds.get(qt), q);
            case "topicmore":
                return page(topics, q);
            case "pointValueable":
                return vote(q) ? status(1, null) : status(0, "未知的id");
            case "valueableReport":
                try {
                    String action = JsonParser.parseString(body).getAsJsonObject().get("action").getAsString();
                    for (String one : action.split(";")) {
                        if (!one.isEmpty()) {
                            vote(query(one, "&"));
                        }
                    }
                    return status(1, null);
                } catch (RuntimeException e) {
                    return status(0, "格式错误");
                }
            case "feedback":
                String content = query(body, "&").get("content");
                return content != null && !content.trim().isEmpty()
                        ? status(1, null) : status(0, "内容为空");
            case "dataStatistic":
                return body.isEmpty() ? status(0, "内容为空") : status(1, null);
            default:
                return null;
        }
    }

    private JsonObject page(List<JsonObject> all, Map<String, String> q) {
        int ps = number(q.get("ps"), 10);
        int pi = number(q.get("pi"), 1);
        ps = ps < 1 ? 10 : ps;
        pi = pi < 1 ? 1 : pi;
        JsonObject info = new JsonObject();
        info.addProperty("allCount", all.size());
        info.addProperty("pageSize", ps);
        info.addProperty("pageIndex", pi);
        info.addProperty("pageCount", (all.size() + ps - 1) / ps);
        JsonArray list = new JsonArray();
        for (int i = (pi - 1) * ps; i < Math.min(all.size(), pi * ps); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = status(1, null);
        answer.add("pageinfo", info);
        answer.add("list", list);
        return answer;
    }

    private JsonObject topicDetail(String id) {
        JsonObject topic = topic(number(id, -1));
        if (topic == null) {
            return status(0, "未知的id");
        }
        JsonArray list = new JsonArray();
        for (JsonElement g : topic.getAsJsonArray("goods")) {
            list.add(goods.get(g.getAsInt()));
        }
        JsonObject answer = status(1, null);
        answer.add("topic", topic);
        answer.add("good_list", list);
        return answer;
    }

    /** Adds one to the worth (operatetype 0) or not-worth (1) count of a goods or topic. */
    private boolean vote(Map<String, String> q) {
        int id = number(q.get("id"), -1);
        int op = number(q.get("operatetype"), -1);
        boolean isGoods = "goods".equals(q.get("type"));
        JsonObject target = isGoods ? goods.get(id) : "topic".equals(q.get("type")) ? topic(id) : null;
        if (target == null || op < 0 || op > 1) {
            return false;
        }
        String field = isGoods ? (op == 0 ? "good_num" : "bad_num") : (op == 0 ? "valueNumber" : "unValueNumber");
        target.addProperty(field, target.get(field).getAsInt() + 1);
        return true;
    }

    private JsonObject update(String vcode) {
        JsonObject u = data.getAsJsonObject("update");
        if (u.get("vcode").getAsInt() <= number(vcode, 0)) {
            return status(0, "已是最新版本");
        }
        JsonObject info = new JsonObject();
        info.addProperty("CLVNAME", u.get("vname").getAsString());
        info.addProperty("CLVCODE", u.get("vcode").getAsInt());
        info.addProperty("CLSIZE", apk.length);
        info.addProperty("CLUPDATE", u.get("date").getAsString());
        info.addProperty("APK", apkUri().toString());
        info.addProperty("UPINFO", u.get("info").getAsString());
        info.addProperty("STATUS", u.get("status").getAsInt());
        info.addProperty("HASH", md5(apk));
        JsonObject answer = status(1, null);
        answer.add("clinfo", info);
        return answer;
    }

    private URI apkUri() {
        return URI.create(data.getAsJsonObject("update").get("apk").getAsString());
    }

    private static JsonObject status(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (msg != null) {
            answer.addProperty("msg", msg);
        }
        return answer;
    }

    private static Map<String, String> query(String raw, String separator) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split(separator)) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The update file: a zip with one line of text, its bytes fixed for a given data file. */
    private static byte[] zip(JsonObject update) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("update.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("版本 " + update.get("vname").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid 80x60 PNG whose colour follows the url. */
    private static byte[] png(String url) throws IOException {
        BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[80 * 60];
        Arrays.fill(pixels, url.hashCode() & 0xffffff);
        image.setRGB(0, 0, 80, 60, pixels, 0, 80);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
