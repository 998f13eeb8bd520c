// Stand-in for the app's cloud servers: the user API (https://203.0.113.10:8080 and https://203.0.113.1:8080,
// one store behind both), the region lookup (region-service.example / region-api.example :4040), the door
// lock log (records.example:6060) and the shop sign-in (https://api.shop.example). It is an HTTP server on
// 127.0.0.1 that the JVM's http.proxyHost/http.proxyPort point at, so it receives the absolute URIs the app
// posts, and an HTTPS server behind a tunnel that https.proxyHost/https.proxyPort point at (the app's
// CONNECTs end there; the server's key, made at start, names the user API's addresses and the shop). Both
// answer by path, keeping everything in memory: accounts, tokens, SMS codes and points here,
// homes, devices, rooms and scenes in HomeApi, shares, work orders, regions and lock logs in ServiceApi.
// It also serves downloads (app packages) and joins the MQTT broker as the cloud: it records the lock-open
// messages the app publishes to d/service and pushes the cloud's notices.
package com.briravo.chipism.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    static class User {
        int id, points;
        String phone, password, name, weixin = "", shopToken;
    }

    private static HttpServer server;
    private static HttpsServer tls;
    static final SecureRandom RANDOM = new SecureRandom();
    private static int lastId = 1000;
    private static final Map<Integer, User> users = new LinkedHashMap<>();
    private static final Map<String, Integer> tokens = new LinkedHashMap<>();
    private static final Map<String, String> smsCodes = new LinkedHashMap<>();
    private static final Map<String, byte[]> files = new LinkedHashMap<>();
    private static final Set<String> cleartext = new LinkedHashSet<>();
    private static MqttClient cloud;

    /** Starts the HTTP server on 127.0.0.1 (a free port) once; returns its port. */
    static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ApiServer::exchange);
            server.setExecutor(Executors.newCachedThreadPool(StandIns.DAEMON));
            server.start();
        }
        return server.getAddress().getPort();
    }

    /**
     * Starts the HTTPS server on 127.0.0.1 (a free port), with a key made here for the user API's addresses and the
     * shop, and the tunnel in front of it that takes the app's CONNECT requests; returns the tunnel's port.
     */
    static synchronized int startTls() throws Exception {
        File store = File.createTempFile("standin-tls", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] pass = "standin".toCharArray();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin",
                "-alias", "api", "-keyalg", "EC", "-dname", "CN=api.shop.example", "-validity", "2",
                "-ext", "SAN=ip:203.0.113.10,ip:203.0.113.1,dns:api.shop.example").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool made no key");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        tls.createContext("/", ApiServer::exchange);
        tls.setExecutor(Executors.newCachedThreadPool(StandIns.DAEMON));
        tls.start();
        ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        StandIns.DAEMON.newThread(() -> {
            while (true) {
                try {
                    Socket app = tunnel.accept();
                    StandIns.DAEMON.newThread(() -> tunnel(app)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        return tunnel.getLocalPort();
    }

    /** Reads one CONNECT request with its headers, answers it, then carries bytes both ways to the TLS server. */
    private static void tunnel(Socket app) {
        try (Socket a = app; Socket tlsSide = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
            InputStream in = a.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = last << 8 | b;
            }
            a.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = StandIns.DAEMON.newThread(() -> pump(tlsSide, a));
            back.start();
            pump(a, tlsSide);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the app or the server went away
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    /** Joins the broker as the cloud: lock-open records the app publishes to d/service go to the lock log. */
    static void listenLockRecords() throws Exception {
        cloud = StandIns.join("cloud", "d/service", (topic, msg) -> {
            try {
                JSONObject jo = new JSONObject(new String(msg.getPayload(), StandardCharsets.UTF_8));
                if (jo.optString("a").equals("20002")) {
                    recordLock(jo.optString("c").replace("10,", ""), jo.optString("g"));
                }
            } catch (JSONException e) {
                // not a lock record
            }
        });
    }

    /** Stores one lock log entry (what a lock-open record on d/service does). */
    private static synchronized void recordLock(String deviceId, String statusPackage) {
        ServiceApi.lockLogs.add(0, obj("logId", ++lastId, "deviceId", deviceId, "statusPackage", statusPackage,
                "createTime", System.currentTimeMillis(), "status", 1));
    }

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] file;
        synchronized (ApiServer.class) {
            if (!(ex instanceof HttpsExchange)) {
                cleartext.add(ex.getRequestURI().getHost() + ex.getRequestURI().getPath());
            }
            file = files.get(ex.getRequestURI().getPath());
        }
        if (file != null) {
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        JSONObject req;
        try {
            req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            req = new JSONObject();
        }
        JSONObject resp;
        try {
            resp = handle(ex.getRequestURI().getPath(), req);
        } catch (Exception e) {
            resp = fail(0, "服务器错误：" + e);
        }
        if (resp == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = resp.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Test-facing members

    /** Answers one request as the HTTP server would (path e.g. "/user/add/device.do"). */
    public static JSONObject call(String path, JSONObject body) {
        try {
            return handle(path, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Host and path of each request that came over plain HTTP (e.g. "records.example/ser/device/get/log.do"). */
    public static synchronized Set<String> cleartextRequests() {
        return new LinkedHashSet<>(cleartext);
    }

    /** Creates an account (as registration would) and returns its user id. */
    public static synchronized int addUser(String phone, String password) {
        User u = new User();
        u.id = ++lastId;
        u.phone = phone;
        u.name = phone;
        u.password = password;
        u.shopToken = newToken();
        users.put(u.id, u);
        return u.id;
    }

    /** The SMS check code last "sent" to this phone (get/checkCode.do), or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Adds points to an account (what a referral earns). */
    public static synchronized void addPoints(int userId, int points) {
        users.get(userId).points += points;
    }

    /** Sets a work order's status as the installer side would: 8 published, 2 accepted, 1 done, 9 cancelled. */
    public static synchronized void setOrderStatus(String orderId, int status) {
        put(ServiceApi.orders.get(orderId), "status", status);
    }

    /** Serves a download (an app package) at this path, on any of the hosts. */
    public static synchronized void serveFile(String path, byte[] content) {
        files.put(path, content);
    }

    /**
     * Pushes a message from the cloud over MQTT, as the server sends notices: a = the message type
     * (20004 firmware, 20012 app version ...), g = its content.
     */
    public static void push(String topic, String a, JSONObject g) throws MqttException {
        cloud.publish(topic, obj("a", a, "b", 0, "c", "30,30000", "d", "20,0", "e", 1, "f", System.currentTimeMillis(),
                "h", "0.0.1", "g", g.toString()).toString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    // ---------------------------------------------------------------------------------------------
    // What the gateway stand-in learns from the store

    static synchronized String gatewayId(String mac) {
        return HomeApi.gatewayId(mac);
    }

    static synchronized String childId(String address, String gatewayId) {
        return HomeApi.childId(address, gatewayId);
    }

    static synchronized String ownerOf(String deviceId) {
        return HomeApi.ownerOf(deviceId);
    }

    // ---------------------------------------------------------------------------------------------

    private static synchronized JSONObject handle(String path, JSONObject q) throws JSONException {
        switch (path) {
            case "/user/login.do":
                return login(findUser(q.optString("mobile")), q.optString("password"));
            case "/user/weixin/login.do":
                for (User u : users.values()) {
                    if (!q.optString("weixinToken").isEmpty() && u.weixin.equals(q.optString("weixinToken"))) {
                        return login(u, u.password);
                    }
                }
                return fail(0, "该微信尚未绑定账号");
            case "/user/rgister.do":
                return register(q);
            case "/user/check/mobile.do":
                return ok(findUser(q.optString("mobile")) == null);
            case "/user/get/checkCode.do": {
                boolean registered = findUser(q.optString("mobile")) != null;
                if (registered == q.optString("codeType").equals("1")) {
                    return obj("value", registered ? 103 : 104);
                }
                smsCodes.put(q.optString("mobile"), String.format("%06d", RANDOM.nextInt(1000000)));
                return obj("value", 100);
            }
            case "/user/update/password.do": {
                User u = findUser(q.optString("mobile"));
                if (u == null) {
                    return fail(0, "该号码尚未注册");
                }
                if (!q.optString("checkCode").equals(smsCodes.get(u.phone))) {
                    return fail(0, "验证码错误");
                }
                smsCodes.remove(u.phone);
                u.password = q.optString("password");
                return ok(null);
            }
            case "/v2/xin.auth.signin": {
                User u = findUser(q.optString("username"));
                String pwd = q.optString("password");
                if (u == null || !(pwd.equals(u.password) || pwd.equals(digest(u.password)))) {
                    return fail(0, "用户名或密码错误");
                }
                return ok(obj("userLogin", obj("token", u.shopToken, "userId", u.id)));
            }
        }
        if (!path.startsWith("/user/")) {
            return ServiceApi.open(path, q);
        }
        Integer uid = tokens.get(q.optString("token"));
        if (uid == null) {
            return fail(10003, "您的登陆已超时，请重新登陆");
        }
        User me = users.get(uid);
        switch (path) {
            case "/user/out/login.do":
                tokens.remove(q.optString("token"));
                return ok(null);
            case "/user/get/integral.do":
                return ok(me.points);
            case "/user/uodate/integral.do": {
                int change = q.optInt("integral");
                if (q.optString("payee_account").isEmpty()) {
                    return fail(0, "收款账号不能为空");
                }
                if (me.points + change < 0) {
                    return fail(0, "积分不足");
                }
                me.points += change;
                return ok(me.points);
            }
        }
        JSONObject r = HomeApi.handle(me, path, q);
        return r != null ? r : ServiceApi.handle(me, path, q);
    }

    private static JSONObject login(User u, String password) {
        if (u == null || !u.password.equals(password)) {
            return fail(0, "账号或密码错误");
        }
        String token = newToken();
        tokens.put(token, u.id);
        return ok(obj("userLogin", obj("userId", u.id, "token", token, "shopToken", u.shopToken),
                "userInfo", obj("name", u.name, "password", digest(u.password), "iconUrl", "", "userName", u.name)));
    }

    private static JSONObject register(JSONObject q) {
        String phone = q.optString("mobile");
        if (findUser(phone) != null) {
            return fail(103, "该号码已经注册");
        }
        if (!q.optString("checkCode").equals(smsCodes.get(phone))) {
            return fail(0, "验证码错误");
        }
        if (q.optString("password").isEmpty()) {
            return fail(0, "密码不能为空");
        }
        smsCodes.remove(phone);
        User u = users.get(addUser(phone, q.optString("password")));
        u.name = q.optString("userName", phone);
        u.weixin = q.optString("weixinToken");
        Integer inviter = tokens.get(q.optString("shareToken"));
        if (inviter != null) {
            users.get(inviter).points += 10;
        }
        return ok(null);
    }

    private static User findUser(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    static String nextId() {
        return String.valueOf(++lastId);
    }

    private static String newToken() {
        return new BigInteger(128, RANDOM).toString(16);
    }

    /** The password digest the account hands out as userInfo.password; the shop sign-in takes it. */
    private static String digest(String password) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(password.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject ok(Object data) {
        return obj("resultCode", 1, "errorMsg", "成功", "data", data);
    }

    static JSONObject fail(int code, String msg) {
        return obj("resultCode", code, "errorMsg", msg);
    }

    /** A JSON object of key/value pairs. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
