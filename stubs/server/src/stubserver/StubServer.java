/*
 * Stand-in for the app's backend (not the real server): a small HTTP server on 127.0.0.1 with its
 * state in memory. It serves the ?g=SWG&m=..&a=.. endpoints that the app calls (logic in Api), the
 * file uploads and downloads, the web pages of ServerUrls as plain HTML, and the chat relay that the
 * EaseMob stand-in uses. Start: StubServer.start(port) in-process, or main(port) alone.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    private final HttpServer server;
    private final Api api;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api = new Api("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot bind port " + port, e);
        }
    }

    public String url() {
        return api.base;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean form = body.length > 0 && !path.equals("/upload")
                    && (type == null || !type.startsWith("image/")) && body[0] != '{';
            if (form) p.putAll(params(new String(body, StandardCharsets.UTF_8)));
            Api.Reply r;
            synchronized (api) {
                if (path.equals("/upload")) {
                    r = api.upload(p.get("key"), body);
                } else if (path.startsWith("/files/")) {
                    r = api.file(path.substring(7), p);
                } else if (path.startsWith("/chat/")) {
                    r = api.chat(path.substring(6), p);
                } else if (path.startsWith("/Tpl/") || "Html".equals(p.get("m"))) {
                    r = api.page(path, p);
                } else if (path.equals("/") && p.containsKey("a")) {
                    r = api.call(p.get("m"), p.get("a"), p,
                            ex.getRequestHeaders().getFirst("APP-TOKEN"),
                            ex.getRequestHeaders().getFirst("User-Agent"));
                } else {
                    r = new Api.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(r.body);
            }
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
            byte[] b = ("{\"code\":400,\"msg\":\"" + e + "\"}").replace("\n", " ").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                m.put(k, v);
            } catch (Exception e) {
                // a malformed pair is skipped
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
