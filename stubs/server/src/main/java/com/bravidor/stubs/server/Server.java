// Stand-in for the app server and the WeChat/QQ sign-in endpoints (not to be had here): the HTTP side.
package com.bravidor.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's server (which cannot be had here) and for the WeChat and QQ sign-in
 * endpoints the app calls over HTTP. Plain HTTP on 127.0.0.1; state lives in memory, seeded from
 * seed.json. Verification codes and captchas are printed on the console, as an SMS gateway would
 * deliver them. Payment providers answer unpaid: only {@link #markPaid} marks a payment as done.
 * Run: java -jar server-1.0.jar PORT
 */
public final class Server {
    static final String BASE = "/rest/app/v1/";
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Data db = Data.load();
    private final Api api = new Api(db);
    private final Gson gson = Api.GSON;
    private final SecureRandom random = new SecureRandom();

    private Server(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to this phone (the one printed on the console), or null. */
    public String lastCode(String phone) {
        synchronized (db) {
            return db.lastCode(phone);
        }
    }

    /** The last captcha drawn for this login name (the one printed on the console), or null. */
    public String lastCaptcha(String loginName) {
        synchronized (db) {
            return db.captchas.get(loginName);
        }
    }

    /** What a payment provider's success would do: marks that order or recharge paid. */
    public void markPaid(String orderNo) {
        synchronized (db) {
            api.markPaid(orderNo);
        }
    }

    public static void main(String[] args) throws IOException {
        Server s = start(Integer.parseInt(args[0]));
        System.out.println("Stand-in app server listening on http://127.0.0.1:" + s.port() + BASE
                + " (WeChat/QQ sign-in on http://127.0.0.1:" + s.port() + "/)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String root = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            Map<String, String> query = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith(BASE)) {
                post(ex, path.substring(BASE.length()), root);
            } else if (path.equals(BASE + "captcha")) {
                captcha(ex, query.get("loginName"));
            } else if (path.equals(BASE + "agreement")) {
                html(ex, "用户协议", db.agreement);
            } else if (path.startsWith(BASE + "article/")) {
                Data.Article a = null;
                synchronized (db) {
                    for (Data.Article x : db.articles) {
                        if (x.id.equals(path.substring(BASE.length() + 8))) a = x;
                    }
                    if (a != null) a.hits++;
                }
                if (a == null) send(ex, 404, "text/plain", new byte[0]);
                else html(ex, a.title, a.publishTime + "<br/>" + a.content);
            } else if (path.startsWith(BASE + "pile/")) {
                html(ex, "充电桩", "充电桩编号：" + path.substring(BASE.length() + 5) + "<br/>请在运营商页面完成充电。");
            } else if (path.equals("/download/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path.substring(5)));
            } else if (path.startsWith("/avatar/")) {
                byte[] b;
                synchronized (db) {
                    b = db.avatars.get(path.substring(8));
                }
                send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
            } else if (path.equals("/sns/oauth2/access_token")) {
                wechatToken(ex, query);
            } else if (path.equals("/sns/userinfo")) {
                wechatUser(ex, query, root);
            } else if (path.equals("/oauth2.0/me")) {
                String t = query.get("access_token");
                t = t == null ? null : t.replaceFirst("^QQTOKEN_", "");
                // Any non-empty token passes here, the openid and unionid are built from the token
                // text, and client_id is a fixed placeholder; real QQ checks the token it issued
                // and returns the app's own id and the user's real openid.
                String body = t == null || t.isEmpty()
                        ? "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );\n"
                        : "callback( {\"client_id\":\"YOUR_QQ_APP_ID\",\"openid\":\"qqopen_" + t + "\",\"unionid\":\"qqunion_" + t + "\"} );\n";
                send(ex, 200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void post(HttpExchange ex, String name, String root) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>();
        Api.Req q = new Api.Req();
        if (type != null && type.startsWith("multipart/")) {
            q.file = multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        if (form.get("data") != null && !form.get("data").isBlank()) q.d = gson.fromJson(form.get("data"), JsonObject.class);
        q.sessionId = form.get("sessionId");
        q.channel = form.get("channel");
        q.root = root;
        q.base = root + BASE.substring(1);
        Api.Reply r;
        synchronized (db) {
            r = api.call(name, q);
        }
        if (r == null) {
            send(ex, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = gson.toJson(Api.obj("code", r.code, "msg", r.msg, "data", r.data));
        send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** WeChat's code-for-token call; the openid comes from the code, so a test picks the account by its code. */
    private void wechatToken(HttpExchange ex, Map<String, String> query) throws IOException {
        String code = query.get("code");
        // Any non-empty code is accepted, and the same code can be exchanged again and again,
        // while the appid, secret and grant_type parameters are ignored; real WeChat checks the
        // app's credentials and takes each code only once, within a short expiry.
        Object reply = code == null || code.isEmpty() ? Api.obj("errcode", 40029, "errmsg", "invalid code")
                : Api.obj("access_token", "ACCESS_" + code, "expires_in", 7200, "refresh_token", "REFRESH_" + code,
                "openid", "openid_" + code, "scope", "snsapi_userinfo", "unionid", "union_" + code);
        send(ex, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** WeChat's user info; sent without a charset, as the app decodes it as ISO-8859-1 and re-decodes to UTF-8. */
    private void wechatUser(HttpExchange ex, Map<String, String> query, String root) throws IOException {
        String openId = query.getOrDefault("openid", ""), key = openId.startsWith("openid_") ? openId.substring(7) : "";
        // Only a token that this stub built for the same openid passes the check, and the
        // nickname, sex and region are fixed or built from that openid; real WeChat checks the
        // token it issued and returns the signed-in user's own profile.
        Object reply = key.isEmpty() || !("ACCESS_" + key).equals(query.get("access_token"))
                ? Api.obj("errcode", 40001, "errmsg", "invalid credential")
                : Api.obj("openid", openId, "nickname", "微信用户" + key, "sex", 1, "province", "上海", "city", "上海",
                "country", "中国", "headimgurl", root + "img/wx_" + key + ".png", "unionid", "union_" + key);
        send(ex, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void captcha(HttpExchange ex, String loginName) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (db) {
            db.captchas.put(loginName, code);
        }
        System.out.println("[captcha] " + loginName + " " + code);
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3F8));
        g.fillRect(0, 0, 80, 30);
        g.setColor(new Color(0x33557A));
        for (int k = 0; k < 4; k++) {
            int seg = SEGMENTS[code.charAt(k) - '0'], x = 8 + k * 18, y = 5, w = 12, h = 20;
            int[][] r = {{x, y, w, 2}, {x + w - 2, y, 2, h / 2}, {x + w - 2, y + h / 2, 2, h / 2}, {x, y + h - 2, w, 2},
                    {x, y + h / 2, 2, h / 2}, {x, y, 2, h / 2}, {x, y + h / 2 - 1, w, 2}};
            for (int b = 0; b < 7; b++) {
                if ((seg >> b & 1) == 1) g.fillRect(r[b][0], r[b][1], r[b][2], r[b][3]);
            }
        }
        g.dispose();
        send(ex, 200, "image/png", png(img));
    }

    /** A plain coloured square standing for a logo, advert or head image. */
    private byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xFF) / 255f, 0.5f, 0.85f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in update package, version " + db.version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
        send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Puts the text parts into fields and returns the bytes of the file part (null if none). */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> fields) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher m = PART_NAME.matcher(head);
            String name = m.find() ? m.group(1) : "";
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if (head.contains("filename=")) file = content;
            else fields.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int k = from; k <= data.length - what.length; k++) {
            for (int j = 0; j < what.length; j++) {
                if (data[k + j] != what[j]) continue outer;
            }
            return k;
        }
        return -1;
    }
}
