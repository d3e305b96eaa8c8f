// Stand-in for the shop's REST server and the payment gateway, used by the tests and the start: the JDK HTTP
// server on 127.0.0.1 serving RESTServices/App_* (ShopApi over ShopState), the image folders (one placeholder
// PNG per folder) and the billing stand-in pages (Gateway). Start with ShopServer.start(port), 0 = any free port.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {
    static final Set<String> IMAGE_FOLDERS = Set.of("Banner", "Event", "NotificationImage", "StyleImages", "Thumbnail",
            "MainProduct", "Collection");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ShopState state = new ShopState();
    private final Gateway gateway = new Gateway(state);
    private final ShopApi api = new ShopApi(state, gateway);

    /** One part of a multipart/form-data body. */
    public static class Part {
        public String name = "", fileName = "", contentType = "";
        public byte[] bytes = new byte[0];
    }

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    /** e.g. http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The store: users, cart, wishlist, orders, enquiries, appointments, designs, notifications, sessions. */
    public ShopState state() {
        return state;
    }

    public Gateway gateway() {
        return gateway;
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Shop server stand-in listening at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/RESTServices/")) {
                rest(ex, path.substring("/RESTServices/".length()), body);
            } else if (path.equals("/transaction/transaction.do")) {
                JSONObject out;
                synchronized (state) {
                    out = gateway.jsonData(form(ex, body));
                }
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/transaction/initTrans")) {
                String page;
                synchronized (state) {
                    page = gateway.initTrans(form(ex, body));
                }
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ccavResponseHandler.aspx")) {
                send(ex, 200, "text/html; charset=utf-8", gateway.responsePage(form(ex, body)).getBytes(StandardCharsets.UTF_8));
            } else {
                int slash = path.indexOf('/', 1);
                String folder = slash > 0 ? path.substring(1, slash) : "";
                if (IMAGE_FOLDERS.contains(folder) && slash < path.length() - 1) {
                    String res = "/shopserver/images/" + folder.toLowerCase(Locale.ROOT) + ".png";
                    send(ex, 200, "image/png", readAll(ShopServer.class.getResourceAsStream(res)));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    ShopApi.err("Server error: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void rest(HttpExchange ex, String name, byte[] body) throws IOException {
        ShopApi.Req r = new ShopApi.Req();
        r.body = body;
        r.contentType = header(ex, "Content-Type");
        String host = header(ex, "Host");
        r.base = host.isEmpty() ? baseUrl() : "http://" + host + "/";
        r.query = query(ex.getRequestURI().getRawQuery());
        if (r.contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) r.parts = multipart(body, r.contentType);
        String data = header(ex, "data").trim();
        if (data.isEmpty() && body.length > 0 && r.parts.isEmpty()) data = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject out;
        try {
            if (data.startsWith("[")) r.dataArray = new JSONArray(data);
            else if (!data.isEmpty()) r.data = new JSONObject(data);
            if (!header(ex, "header").trim().isEmpty()) r.header = new JSONObject(header(ex, "header").trim());
            synchronized (state) {
                out = api.call(name, r);
            }
        } catch (JSONException e) {
            out = ShopApi.err("Invalid request data.");
        }
        if (out == null) send(ex, 404, "application/json; charset=utf-8",
                ShopApi.err("No such endpoint: " + name).toString().getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A request header as UTF-8 text (the JDK server hands header bytes over as ISO-8859-1). */
    static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query and form fields (a url-encoded body) together; text that is not validly encoded is kept as is. */
    static Map<String, String> form(HttpExchange ex, byte[] body) {
        Map<String, String> out = query(ex.getRequestURI().getRawQuery());
        out.putAll(query(new String(body, StandardCharsets.UTF_8)));
        return out;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            String[] p = kv.split("=", 2);
            out.put(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> out = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return out;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            Part part = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = param(line, "name");
                    part.fileName = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int end = next - 2; // CRLF before the next delimiter
            part.bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            out.put(part.name, part);
            pos = next;
        }
        return out;
    }

    static String param(String header, String key) {
        for (String p : header.split(";")) {
            String t = p.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return "";
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) return new byte[0];
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            s.transferTo(out);
            return out.toByteArray();
        }
    }
}
