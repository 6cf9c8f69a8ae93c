/*
 * Replacement for the app's backend (https://service.example/, not reachable): a JDK HttpServer on
 * 127.0.0.1 and a free port (system property backend.port sets one). It answers /api/*.action
 * (form or multipart posts, see Api), /file/ (a multipart POST stores the file and answers its
 * id and URL; GET serves stored and seeded files) and /qr/ (plain HTML share pages). Data come
 * from backend/seed.json on the class path, held in a Store that the write actions change.
 * LoopbackInterceptor sends the app's requests here.
 */
package example.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer {
    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static Api api;
    private static ImServer im;

    private BackendServer() {
    }

    /** Starts the server once (later calls return the same port) and answers its port. */
    public static synchronized int start() {
        if (server != null) return server.getAddress().getPort();
        try {
            ClassLoader loader = BackendServer.class.getClassLoader();
            store = new Store(loader.getResourceAsStream("backend/seed.json"));
            api = new Api(store);
            for (Api.Actions group : api.groups()) {
                InputStream seed = loader.getResourceAsStream("backend/seed-" + group.seedName() + ".json");
                if (seed != null) store.merge(seed);
            }
            // The seed holds plain passwords; the app posts them as EncryptUtils.EncryptPassword gives them.
            for (JSONObject u : store.rows("users")) u.put("password", EncryptUtils.EncryptPassword(u.getString("password")));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 0)), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend server: " + e.getMessage(), e);
        }
        Handler handler = new Handler();
        server.createContext("/api/", handler);
        server.createContext("/file/", handler);
        server.createContext("/qr/", handler);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        // HttpServer's dispatcher thread takes the daemon flag of the thread that starts it; a
        // daemon one lets the JVM of a test or the launcher exit without stop().
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The IM side: a login name resolves to the stored user's imId.
        im = new ImServer();
        im.setLoginResolver(new ImServer.LoginResolver() {
            @Override
            public String imIdOf(String userName) {
                JSONObject u = store.first("users", "userName", userName);
                return u == null ? userName : u.getString("imId");
            }
        });
        try {
            im.start();
        } catch (IOException e) {
            throw new IllegalStateException("IM server: " + e.getMessage(), e);
        }
        return server.getAddress().getPort();
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The running server's data (e.g. the SMS codes sendCode stored, table "smsCodes"). */
    public static synchronized Store store() {
        return store;
    }

    /** The IM server started with this one (e.g. to send a consultant's message). */
    public static synchronized ImServer im() {
        return im;
    }

    public static synchronized void stop() {
        if (server != null) {
            im.stop();
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** A parsed request: text parameters in body order, and the uploaded files. */
    private static final class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        /** Names of the posted (body) text parameters. */
        final List<String> bodyKeys = new ArrayList<>();
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                Request req = parse(ex);
                if (path.startsWith("/file/")) {
                    file(ex, path.substring(6), req);
                } else if (path.startsWith("/qr/") || path.endsWith("/share.action") || path.endsWith("/topicContent.action")) {
                    send(ex, 200, "text/html; charset=utf-8", Pages.page(store, path.substring(path.lastIndexOf('/') + 1), req.params).getBytes(StandardCharsets.UTF_8));
                } else {
                    String action = path.substring(5).replace(".action", "");
                    if (!signed(ex.getRequestHeaders().getFirst("BdyAuthCode"), req)) {
                        // HttpUtils reports 401 as an UnauthorizedException (auth failure)
                        send(ex, 401, Api.answer("401", "签名错误", null));
                        return;
                    }
                    JSONObject answer = api.call(action, req.params);
                    if (answer == null) {
                        send(ex, 404, "text/plain", ("unknown action " + action).getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, answer);
                    }
                }
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * RequestHelper signs the non-empty text values of a posted map with
     * EncryptUtils.paramsEncrypt (which sorts them, so the order doesn't matter), and sends no
     * header when there are none. Files and query parameters aren't signed.
     */
    static boolean signed(String header, Request req) {
        List<String> values = new ArrayList<>();
        for (String k : req.bodyKeys) {
            String v = req.params.get(k);
            if (v != null && !v.isEmpty()) values.add(v);
        }
        if (values.isEmpty()) return header == null || header.isEmpty();
        try {
            return header != null && header.equals(EncryptUtils.paramsEncrypt(values.toArray(new String[0])));
        } catch (Exception e) {
            return false;
        }
    }

    private static void file(HttpExchange ex, String id, Request req) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            if (req.files.isEmpty()) {
                send(ex, 400, Api.answer(Api.FAILED, "没有文件", null));
                return;
            }
            List<String> ids = new ArrayList<>();
            synchronized (store) {
                for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
                    String name = req.fileNames.get(f.getKey()), ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
                    String newId = "u" + (store.files.size() + 1) + ext;
                    store.files.put(newId, f.getValue());
                    ids.add(newId);
                }
            }
            JSONObject answer = Api.answer(Api.OK, "成功", ids.size() == 1 ? ids.get(0) : String.join(",", ids));
            answer.put("url", "https://service.example/file/" + ids.get(0));
            send(ex, 200, answer);
            return;
        }
        if (id.isEmpty()) id = String.valueOf(req.params.get("id"));
        byte[] data;
        synchronized (store) {
            data = store.files.get(id);
        }
        if (data == null && !id.contains("..")) {
            InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/files/" + id);
            if (in != null) data = Store.read(in);
        }
        if (data == null) {
            send(ex, 404, "text/plain", ("no file " + id).getBytes(StandardCharsets.UTF_8));
        } else {
            String type = id.endsWith(".png") ? "image/png" : id.matches(".*\\.jpe?g") ? "image/jpeg"
                    : id.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
            send(ex, 200, type, data);
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, req, false);
        byte[] body = Store.read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), req, true);
        }
        return req;
    }

    private static void form(String s, Request req, boolean body) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            req.params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            if (body) req.bodyKeys.add(k);
        }
    }

    /** Splits a multipart body; ISO-8859-1 maps bytes to chars one to one. */
    private static void multipart(byte[] body, String boundary, Request req) {
        String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
        int at = all.indexOf(sep);
        while (at >= 0) {
            int start = at + sep.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + sep, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next);
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                String head = part.substring(0, headEnd);
                byte[] content = part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = attr(head, "name"), fileName = attr(head, "filename");
                if (name != null && fileName != null) {
                    req.files.put(name, content);
                    req.fileNames.put(name, fileName);
                } else if (name != null) {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                    req.bodyKeys.add(name);
                }
            }
            at = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static void send(HttpExchange ex, int status, JSONObject answer) throws IOException {
        // Rows shared between answers are written out in full, never as {"$ref": ...}.
        send(ex, status, "application/json; charset=utf-8",
                JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
        ex.close();
    }
}
