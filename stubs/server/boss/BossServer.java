// Stand-in for the app's BOSS backend (mm/core/config/Urls.java): a small HTTP server on loopback
// that answers every endpoint the app calls, with the state of BossState (seeded from
// stubs/server/seed.json). Its SMS-code side is a plain stand-in: the code is always "123456".
package boss;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Paths: /BOSS/services/ + the relative URL of each invoke item (Urls.baseUrl; the community
 * engine's "services/lock/..." lands on the same paths), util/ImageUpload (multipart, part
 * "imageFile", header checkKey), util/ImageDownload and util/ImageDownloadBySize (GET, ?imageId=).
 * Requests are the URL-encoded form "context=JSON&checkKey=JSON"; replies are
 * {"success", "reCode", "context"}.
 */
public final class BossServer {
    public static final String SMS_CODE = BossState.SMS_CODE;
    public static final String SKEY = "YOUR_SKEY";
    private static final String PREFIX = "/BOSS/services/";
    private static BossServer running;
    private static boolean verbose;
    /**
     * Names, JVM-wide (system properties), how to stop the server holding the port: a test class
     * with another Robolectric sandbox (e.g. another graphics mode) loads this class again, with its
     * own "running".
     */
    private static final String HOLDER = "boss.server.stop";
    private final Runnable stopper = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    private final HttpServer http;
    private BossState state = new BossState();
    private final Map<String, String> lastBodies = new HashMap<>();
    private final Map<String, JSONObject> lastCheckKeys = new HashMap<>();

    /** Starts the server on the port of the setting dorvizo.host (default 18080); returns the running one if started. */
    public static synchronized BossServer start() {
        Object holder = System.getProperties().get(HOLDER);
        if (running == null || holder != running.stopper) {
            if (holder instanceof Runnable) {
                ((Runnable) holder).run();
            }
            running = new BossServer(port());
            System.getProperties().put(HOLDER, running.stopper);
        }
        return running;
    }

    private static int port() {
        String host = System.getProperty("dorvizo.host");
        int p = host == null ? -1 : URI.create(host).getPort();
        return p > 0 ? p : 18080;
    }

    private BossServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public void stop() {
        synchronized (BossServer.class) {
            http.stop(0);
            System.getProperties().remove(HOLDER, stopper);
            if (running == this) {
                running = null;
            }
        }
    }

    /** Back to the seed; forgets the recorded requests. */
    public synchronized void reset() {
        state = new BossState();
        lastBodies.clear();
        lastCheckKeys.clear();
    }

    /** The last form body posted to a path, decoded ("context=JSON&checkKey=JSON"), named as the app's relative URL, e.g. "UserLoginForLock" or "lock/queryKeysForUser". */
    public synchronized String lastBody(String name) {
        return lastBodies.get(name);
    }

    /** The last checkKey form field sent to a path, parsed; null if none or not JSON. */
    public synchronized JSONObject lastCheckKey(String name) {
        return lastCheckKeys.get(name);
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        start();
        System.out.println("BOSS stand-in listening on http://127.0.0.1:" + port() + PREFIX);
        Thread.currentThread().join();
    }

    // ---- HTTP ----------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (verbose) {
                System.out.println(method + " " + ex.getRequestURI());
            }
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            if (name.isEmpty()) {
                send(ex, 404, "text/plain", new byte[0]);
            } else if ("GET".equals(method) && (name.equals("util/ImageDownload") || name.equals("util/ImageDownloadBySize"))) {
                download(ex);
            } else if (!"POST".equals(method)) {
                send(ex, 405, "text/plain", new byte[0]);
            } else if (name.equals("util/ImageUpload")) {
                json(ex, upload(ex));
            } else if (!knows(name)) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                json(ex, api(name, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized boolean knows(String name) {
        return state.knows(name);
    }

    /**
     * Form body "context=<JSON>&checkKey=<JSON>", read as a servlet container reads a form: split at
     * each '&', each name and value URL-decoded; the first of a repeated name counts.
     */
    private synchronized JSONObject api(String name, String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            form.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        String context = form.get("context");
        lastBodies.put(name, "context=" + context + "&checkKey=" + form.get("checkKey"));
        if (context == null || !form.containsKey("checkKey")) {
            return BossState.prompt("请求格式错误");
        }
        JSONObject checkKey = parse(form.get("checkKey"));
        lastCheckKeys.put(name, checkKey);
        if (!checkSumOk(checkKey)) {
            return BossState.prompt("校验失败");
        }
        JSONObject req = context.isEmpty() || "null".equals(context) ? new JSONObject() : parse(context);
        if (req == null) {
            return BossState.prompt("请求格式错误");
        }
        return state.call(name, req);
    }

    private static JSONObject parse(String text) {
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** checkSum = lower-case hex MD5(clientID + checkTime + SKEY) (HttpEngine.generateCheckKey). */
    static boolean checkSumOk(JSONObject checkKey) {
        if (checkKey == null || checkKey.getString("clientID") == null || checkKey.getString("checkTime") == null) {
            return false;
        }
        return md5(checkKey.getString("clientID") + checkKey.getString("checkTime") + SKEY)
                .equals(checkKey.getString("checkSum"));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** multipart/form-data with one part named "imageFile"; the reply context is the new image id. */
    private JSONObject upload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!checkSumOk(parse(ex.getRequestHeaders().getFirst("checkKey")))) {
            return BossState.reply(false, "", "校验失败");
        }
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return BossState.reply(false, "", "上传格式错误");
        }
        String boundary = type.substring(b + "boundary=".length()).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"imageFile\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n--" + boundary, start + 4);
        if (end < 0 || end == start + 4) {
            return BossState.reply(false, "", "没有收到图片");
        }
        synchronized (this) {
            return BossState.reply(true, "", state.storeImage(Arrays.copyOfRange(body, start + 4, end)));
        }
    }

    /** Serves the stored bytes (ImageDownloadBySize does not rescale: the app's image loader scales). */
    private void download(HttpExchange ex) throws IOException {
        String imageId = null;
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("imageId=")) {
                imageId = decode(pair.substring("imageId=".length()));
            }
        }
        byte[] bytes;
        synchronized (this) {
            bytes = state.image(imageId);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", bytes);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange ex, JSONObject reply) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
