// Stand-in for the gateway's side of ESP-touch provisioning. The app's EsptouchTask broadcasts datagrams to
// port 7001 whose lengths carry the Wi-Fi credentials; this listener answers the sender on UDP port 18266
// with the ESP-touch reply: 1 byte (the data length it received: 9 + SSID + password), the gateway's 6-byte
// BSSID (its MAC) and its 4-byte IPv4 address. The answering gateway is the first one not yet in the cloud
// store.
package com.briravo.chipism.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

class EspTouchResponder {

    private static final int EXTRA_LEN = 40; // added to every encoded length
    private static DatagramSocket socket;

    /** What one sender has sent so far. */
    private static class Session {
        final int[] last = new int[3];
        final Map<Integer, Integer> seen = new HashMap<>(); // sequence -> value seen once
        int totalLen = -1;
        long first = System.currentTimeMillis(), latest, answered;
    }

    static synchronized void start() throws IOException {
        if (socket != null) {
            return;
        }
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.setBroadcast(true);
        socket.bind(new InetSocketAddress(7001));
        Thread t = new Thread(EspTouchResponder::listen, "esptouch-responder");
        t.setDaemon(true);
        t.start();
    }

    private static void listen() {
        Map<InetAddress, Session> sessions = new HashMap<>();
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                long now = System.currentTimeMillis();
                Session s = sessions.get(p.getAddress());
                if (s == null || now - s.latest > 5000) { // a new provisioning run
                    s = new Session();
                    sessions.put(p.getAddress(), s);
                }
                s.latest = now;
                decode(s, p.getLength());
                // answer once the length is known (or after 3 s of datagrams), at most once a second
                if ((s.totalLen >= 0 || now - s.first > 3000) && now - s.answered > 1000) {
                    Gateway gw = pairingGateway();
                    if (gw != null) {
                        byte[] out = reply(Math.max(0, s.totalLen), Gateway.bytes(gw.mac()));
                        socket.send(new DatagramPacket(out, out.length, p.getAddress(), 18266));
                        s.answered = now;
                    }
                }
            } catch (IOException e) {
                // socket closed
            }
        }
    }

    /**
     * A data code is three lengths: (crc-high, data-high nibbles) + 40, 0x100 + sequence + 40,
     * (crc-low, data-low nibbles) + 40. Sequence 0 carries the total length: 5 head bytes + 4 IP bytes
     * + password + SSID. A value counts once it has been seen twice.
     */
    private static void decode(Session s, int len) {
        s.last[0] = s.last[1];
        s.last[1] = s.last[2];
        s.last[2] = len;
        int hi = s.last[0] - EXTRA_LEN, seq = s.last[1] - EXTRA_LEN - 0x100, lo = s.last[2] - EXTRA_LEN;
        if (hi < 0 || hi > 0xFF || seq < 0 || seq > 0xFF || lo < 0 || lo > 0xFF) {
            return;
        }
        int value = (hi & 0x0F) << 4 | (lo & 0x0F);
        if (seq == 0 && Integer.valueOf(value).equals(s.seen.get(seq))) {
            s.totalLen = value;
        }
        s.seen.put(seq, value);
    }

    private static byte[] reply(int dataLen, int[] bssid) {
        byte[] ip = InetAddress.getLoopbackAddress().getAddress();
        byte[] out = new byte[11];
        out[0] = (byte) dataLen;
        for (int i = 0; i < 6; i++) {
            out[1 + i] = (byte) bssid[i];
        }
        System.arraycopy(ip, 0, out, 7, 4);
        return out;
    }

    private static Gateway pairingGateway() {
        for (Gateway g : Gateway.ALL) {
            if (ApiServer.gatewayId(g.mac()) == null) {
                return g;
            }
        }
        return Gateway.ALL.isEmpty() ? null : Gateway.ALL.get(0);
    }
}
