// Stand-in for the Wi-Fi gateway (device type 16) and the RF devices and door locks behind it. It answers
// the app's UDP discovery on port 3000 (when the datagram names its MAC), serves the app's TCP link (JSON
// messages with no delimiter, envelope or bare inner command) and also joins the MQTT broker, where commands
// published to d/<its device id> are handled the same way and answered on a/<user id>. It learns its own
// device id, its owner and its children's device ids from the cloud stand-in's store (ApiServer).
package com.briravo.chipism.standin;

import com.briravo.chipism.util.JsonStream;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static com.briravo.chipism.standin.ApiServer.obj;

public class Gateway {

    /** One RF device paired to the gateway: 5-byte address (4 id bytes + a type byte) and its state. */
    public static class Child {
        private final int[] address;
        private volatile boolean on;
        private volatile int red, blue, green, scene, brightness = 255;

        Child(int[] address) {
            this.address = address;
        }

        /** Upper-case hex of the 5 address bytes, as the app stores it in deviceAddress. */
        public String address() {
            StringBuilder sb = new StringBuilder();
            for (int b : address) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        }

        public boolean isOn() {
            return on;
        }

        public void setOn(boolean on) {
            this.on = on;
        }

        /** Last colour frame: {red, blue, green}. */
        public int[] colour() {
            return new int[]{red, blue, green};
        }

        public int scene() {
            return scene;
        }

        public int brightness() {
            return brightness;
        }

        boolean isLight() {
            return address[4] == 0x04 || address[4] == 0x0A || address[4] == 0x10;
        }
    }

    static final List<Gateway> ALL = new CopyOnWriteArrayList<>();
    private static final ScheduledExecutorService TIMER = Executors.newScheduledThreadPool(2, StandIns.DAEMON);
    private static DatagramSocket discovery;

    private final String mac;
    private volatile ServerSocket server;
    private final int port;
    private volatile boolean lan = true;
    private final List<Child> children = new CopyOnWriteArrayList<>();
    private final List<String> irSent = new CopyOnWriteArrayList<>();
    private final ExecutorService mqttWork = Executors.newSingleThreadExecutor(StandIns.DAEMON);
    private volatile String learnCode = "A1B2C3D4E5F60718";
    private volatile String version = "V1.100";
    private volatile double temperature = 26.5, humidity = 55.0;
    private volatile String boundId;
    private MqttClient mqtt;

    /** Starts a gateway with this MAC (12 hex digits) and a socket, a colour light and a switch; call after StandIns.start(). */
    public static synchronized Gateway start(String mac) throws IOException {
        Gateway g = find(mac);
        if (g != null) {
            return g;
        }
        startDiscovery();
        EspTouchResponder.start();
        Gateway gw = new Gateway(normalize(mac));
        ALL.add(gw);
        for (int type : new int[]{0x01, 0x04, 0x25}) {
            gw.addChild(type);
        }
        try {
            gw.mqtt = StandIns.join("gw/" + gw.mac, "d/+", (topic, msg) -> {
                String text = new String(msg.getPayload(), StandardCharsets.UTF_8);
                if (topic.equals("d/" + gw.deviceId())) {
                    gw.mqttWork.execute(() -> gw.fromMqtt(text));
                }
            });
        } catch (MqttException e) {
            throw new IOException("gateway " + mac + " could not join the broker", e);
        }
        TIMER.scheduleWithFixedDelay(gw::publishOnline, 0, 5, TimeUnit.SECONDS);
        return gw;
    }

    static Gateway find(String mac) {
        for (Gateway g : ALL) {
            if (g.mac.equals(normalize(mac))) {
                return g;
            }
        }
        return null;
    }

    static boolean isOnline(String mac) {
        Gateway g = find(mac);
        return g != null && g.mqtt != null && g.mqtt.isConnected();
    }

    private Gateway(String mac) throws IOException {
        this.mac = mac;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        port = server.getLocalPort();
        listen();
    }

    private void listen() {
        ServerSocket s = server;
        Thread t = new Thread(() -> acceptLoop(s), "gateway-" + mac);
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------------------------------------
    // Test-facing members

    public String mac() {
        return mac;
    }

    /** Its device id: the gateway with its MAC in the cloud store, else the id the last bind (cmd 21) gave it. */
    public String deviceId() {
        String id = ApiServer.gatewayId(mac);
        return id != null ? id : boundId;
    }

    public int tcpPort() {
        return port;
    }

    /**
     * Puts the gateway on the phone's LAN or takes it off (the phone away from home): off, it answers
     * no discovery, refuses TCP connections and goes silent on open links; MQTT stays up.
     */
    public synchronized void setLanReachable(boolean reachable) throws IOException {
        if (reachable == lan) {
            return;
        }
        lan = reachable;
        if (reachable) {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            server = s;
            listen();
        } else {
            server.close();
        }
    }

    public List<Child> children() {
        return children;
    }

    /** Pairs one more RF child of this type byte (0x01 socket, 0x04 colour light, 0x0A CW light, 0x10 strip, 0x25 switch). */
    public Child addChild(int typeByte) {
        int[] m = bytes(mac);
        Child c = new Child(new int[]{m[3], m[4], m[5], children.size() + 1, typeByte});
        children.add(c);
        return c;
    }

    /** Every ir_data the gateway was asked to send (cmd 120), oldest first. */
    public List<String> irSent() {
        return irSent;
    }

    /** The code the next learn (cmd 121) answers with; null makes it answer a timeout (code 2). */
    public void setLearnCode(String hex) {
        learnCode = hex;
    }

    public void setClimate(double temperature, double humidity) {
        this.temperature = temperature;
        this.humidity = humidity;
    }

    public String version() {
        return version;
    }

    // ---------------------------------------------------------------------------------------------

    private static synchronized void startDiscovery() throws IOException {
        if (discovery != null) {
            return;
        }
        discovery = new DatagramSocket(null);
        discovery.setReuseAddress(true);
        discovery.setBroadcast(true);
        discovery.bind(new InetSocketAddress(3000));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!discovery.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    discovery.receive(p);
                    JSONObject msg = new JSONObject(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                    JSONObject g = inner(msg);
                    Gateway gw = g == null || g.optInt("cmd") != 19 ? null : find(g.optString("mac"));
                    if (gw != null && gw.lan) {
                        byte[] out = gw.envelope(userOf(msg, gw), 0, obj("cmd", 19, "code", 0, "tcp_port", gw.tcpPort()), false)
                                .getBytes(StandardCharsets.UTF_8);
                        discovery.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                    }
                } catch (IOException | JSONException e) {
                    // not a discovery datagram, or the socket closed
                }
            }
        }, "gateway-discovery");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                BlockingQueue<String> out = new LinkedBlockingQueue<>();
                Thread writer = new Thread(() -> {
                    try {
                        OutputStream os = s.getOutputStream();
                        while (!s.isClosed()) {
                            String text = out.take();
                            for (String more = out.poll(); more != null; more = out.poll()) {
                                text += more; // as TCP may: messages back to back in one write,
                            }
                            if (!lan) {
                                continue;
                            }
                            int half = text.length() / 2; // and a write split across two reads
                            os.write(text.substring(0, half).getBytes(StandardCharsets.US_ASCII));
                            os.flush();
                            Thread.sleep(30);
                            os.write(text.substring(half).getBytes(StandardCharsets.US_ASCII));
                            os.flush();
                        }
                    } catch (IOException | InterruptedException e) {
                        // link closed
                    }
                });
                writer.setDaemon(true);
                writer.start();
                Thread reader = new Thread(() -> {
                    try {
                        readObjects(s, out);
                    } catch (IOException e) {
                        // link closed
                    }
                    writer.interrupt();
                    try {
                        s.close();
                    } catch (IOException e) {
                        // already closed
                    }
                });
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // server closed
            }
        }
    }

    /** Splits the stream into JSON objects with the app's own JsonStream. */
    private void readObjects(Socket s, BlockingQueue<String> out) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        JsonStream stream = new JsonStream();
        char[] buf = new char[2048];
        for (int n; (n = in.read(buf)) != -1; ) {
            for (String text : stream.feed(new String(buf, 0, n))) {
                try {
                    if (lan) {
                        handle(new JSONObject(text), out::add);
                    }
                } catch (JSONException e) {
                    // not JSON
                }
            }
        }
    }

    private void fromMqtt(String text) {
        try {
            JSONObject msg = new JSONObject(text);
            String uid = userOf(msg, this);
            handle(msg, reply -> publish("a/" + uid, reply));
        } catch (JSONException e) {
            // not JSON
        }
    }

    private void handle(JSONObject msg, Consumer<String> send) {
        JSONObject g = inner(msg);
        if (g == null) {
            return;
        }
        String uid = userOf(msg, this);
        switch (g.optInt("cmd")) {
            case 1:
                send.accept(envelope(uid, 0, obj("cmd", 1, "code", 0, "version", version), false));
                break;
            case 20:
                send.accept(envelope(uid, 0, obj("cmd", 20), false));
                break;
            case 21: {
                String d = msg.optString("d");
                boundId = d.substring(d.indexOf(',') + 1);
                send.accept(envelope(uid, 0, obj("cmd", 21, "code", 0), true));
                TIMER.execute(this::publishOnline);
                break;
            }
            case 100: { // one or more 10-value RF frames back to back
                int[] data = ints(g.optJSONArray("data"));
                for (int i = 0; i + 10 <= data.length; i += 10) {
                    rf(Arrays.copyOfRange(data, i, i + 10), uid, send);
                }
                break;
            }
            case 103: {
                int[] f = ints(g.optJSONArray("data"));
                int answer = f.length < 17 ? 0 : f[9] == 0x22 ? 0xB1 : f[9] == 0x24 ? 0x10 : 0;
                if (answer != 0) {
                    f[9] = answer;
                    f[16] = 0;
                    for (int i = 7; i < 16; i++) {
                        f[16] += f[i];
                    }
                    f[16] %= 256;
                    send.accept(envelope(uid, 0, obj("cmd", 102, "data", array(f)), false));
                }
                break;
            }
            case 110:
                send.accept(envelope(uid, 0, obj("cmd", 110, "temperature", temperature, "humidity", humidity), false));
                break;
            case 120:
                irSent.add(g.optString("ir_data"));
                send.accept(envelope(uid, 0, obj("cmd", 120, "code", 0), false));
                break;
            case 121: {
                String code = learnCode;
                JSONObject learned = code == null ? obj("cmd", 121, "code", 2) : obj("cmd", 121, "code", 0, "ir_data", code);
                TIMER.schedule(() -> send.accept(envelope(uid, 0, learned, false)), code == null ? 10 : 1, TimeUnit.SECONDS);
                break;
            }
            case 6:
                for (int p = 20; p <= 100; p += 20) {
                    send.accept(envelope(uid, 0, obj("cmd", 6, "status", 0, "progress", p), false));
                }
                version = g.optString("version", version);
                break;
        }
    }

    /** One RF frame: [0x01, a0..a4, opcode, value, x, y]. */
    private void rf(int[] f, String uid, Consumer<String> send) {
        if (f[6] == 0x43) { // search: every child of the asked type answers with its address
            for (Child c : children) {
                if (f[5] == 0xFF || f[5] == c.address[4]) {
                    int[] a = c.address;
                    send.accept(envelope(uid, 0, obj("cmd", 100, "data", array(0x01, a[0], a[1], a[2], a[3], a[4], 0x43, 0, 0, 0)), false));
                }
            }
            return;
        }
        Child c = null;
        for (Child o : children) {
            if (o.address[0] == f[1] && o.address[1] == f[2] && o.address[2] == f[3] && o.address[3] == f[4] && o.address[4] == f[5]) {
                c = o;
            }
        }
        if (c == null) {
            return;
        }
        switch (f[6]) {
            case 0x10:
                c.on = f[7] == 0xFF;
                break;
            case 0x79:
                c.on = true;
                break;
            case 0x78:
                c.on = false;
                break;
            case 0x11: // state query
                break;
            case 0x80:
                c.red = f[7];
                c.blue = f[8];
                c.green = f[9];
                return;
            case 0x82:
                c.scene = f[7];
                return;
            case 0x8B:
                c.brightness = f[7];
                return;
            default:
                return;
        }
        int[] a = c.address;
        JSONArray state = c.isLight()
                ? array(0x01, a[0], a[1], a[2], a[3], a[4], 0x11, c.on ? 0x79 : 0x78)
                : array(0x01, a[0], a[1], a[2], a[3], a[4], 0x11, c.on ? 0xFF : 0x00, 0, 0, 0);
        String id = deviceId() == null ? null : ApiServer.childId(c.address(), deviceId());
        send.accept(envelope(uid, id == null ? 0 : Integer.parseInt(id), obj("cmd", 100, "data", state), false));
    }

    private void publishOnline() {
        String id = deviceId(), owner = ApiServer.ownerOf(id);
        if (owner != null) {
            publish("a/" + owner, obj("a", "20001", "b", 0, "c", "10," + id, "d", "20," + owner, "e", 1,
                    "f", System.currentTimeMillis(), "h", "0.0.1", "g", obj("online", 1).toString()).toString());
        }
    }

    private void publish(String topic, String text) {
        try {
            if (mqtt.isConnected()) {
                mqtt.publish(topic, text.getBytes(StandardCharsets.UTF_8), 1, false);
            }
        } catch (MqttException e) {
            // broker gone
        }
    }

    /** The message envelope; g carries the inner command as JSON text, "code" is repeated outside for bind. */
    private String envelope(String uid, int b, JSONObject g, boolean outerCode) {
        String id = deviceId();
        JSONObject e = obj("a", "20000", "b", b, "c", "10," + (id == null ? "10000" : id), "d", "20," + uid, "e", 1,
                "f", System.currentTimeMillis(), "h", "0.0.1", "g", g.toString());
        if (outerCode) {
            ApiServer.put(e, "code", 0);
        }
        return e.toString();
    }

    /** The inner command: "g" as JSON text or object, or the message itself when it comes bare. */
    private static JSONObject inner(JSONObject msg) {
        Object g = msg.opt("g");
        if (g instanceof JSONObject) {
            return (JSONObject) g;
        }
        if (g != null) {
            try {
                return new JSONObject(g.toString());
            } catch (JSONException e) {
                return null;
            }
        }
        return msg.has("cmd") ? msg : null;
    }

    /** The user behind a command: "c" = "20,<user id>", else the gateway's owner in the store. */
    private static String userOf(JSONObject msg, Gateway gw) {
        String c = msg.optString("c");
        if (c.startsWith("20,") && c.length() > 3 && !c.endsWith("null")) {
            return c.substring(3);
        }
        String owner = ApiServer.ownerOf(gw.deviceId());
        return owner == null ? "0" : owner;
    }

    private static int[] ints(JSONArray a) {
        int[] r = new int[a == null ? 0 : a.length()];
        for (int i = 0; i < r.length; i++) {
            r[i] = a.optInt(i);
        }
        return r;
    }

    private static JSONArray array(int... values) {
        JSONArray a = new JSONArray();
        for (int v : values) {
            a.put(v);
        }
        return a;
    }

    static String normalize(String mac) {
        return mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
    }

    static int[] bytes(String hex) {
        int[] r = new int[hex.length() / 2];
        for (int i = 0; i < r.length; i++) {
            r[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return r;
    }
}
