package com.briravo.chipism.esptouch;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ESP-touch (Smart Config): tells a device that is not on any network yet the router's SSID,
 * password and BSSID. The phone broadcasts UDP datagrams to port 7001 whose lengths carry the data,
 * and the device sniffs those lengths in the air. Once the device has joined the router it answers
 * on UDP port 18266 with its own BSSID and IP address.
 */
public class EsptouchTask implements IEsptouchTask {

    private static final String TAG = "EsptouchTask";

    private static final int TARGET_PORT = 7001;
    private static final int LISTEN_PORT = 18266;
    /** Guide code: lets the device find the channel and the length offset of the data code. */
    static final int[] GUIDE_CODE = {515, 514, 513, 512};
    /** Added to every data code length, so no datagram is shorter than 40 bytes. */
    private static final int EXTRA_LEN = 40;
    /** total length, password length, SSID CRC, BSSID CRC, XOR of the data */
    private static final int HEAD_LEN = 5;
    /** The answer: the data length the device received, its BSSID (6 bytes) and its IPv4 (4). */
    private static final int ANSWER_LEN = 11;

    private static final long GUIDE_MS = 2000;
    private static final long DATA_MS = 4000;
    private static final int INTERVAL_MS = 8;
    private static final long TIMEOUT_MS = 58000;

    private final byte[] mSsid;
    private final byte[] mBssid;
    private final byte[] mPassword;
    private final Context mContext;
    private volatile boolean mCancelled;
    private IEsptouchListener mListener;
    private DatagramSocket mSendSocket;
    private DatagramSocket mListenSocket;

    /**
     * The SSID always travels in the data code, so a hidden network needs nothing more:
     * isSsidHidden is kept for the callers.
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden,
            Context context) {
        mSsid = apSsid.getBytes(StandardCharsets.UTF_8);
        mBssid = parseBssid(apBssid);
        mPassword = apPassword == null ? new byte[0] : apPassword.getBytes(StandardCharsets.UTF_8);
        mContext = context;
    }

    @Override
    public void interrupt() {
        mCancelled = true;
        if (mSendSocket != null) {
            mSendSocket.close();
        }
        if (mListenSocket != null) {
            mListenSocket.close();
        }
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener esptouchListener) {
        mListener = esptouchListener;
    }

    @Override
    public IEsptouchResult executeForResult() throws RuntimeException {
        return executeForResults(1).get(0);
    }

    /**
     * Sends guide code for 2 s and data code for 4 s by turns, one datagram every 8 ms, until
     * expectTaskResultCount devices answered (0 or less: until the timeout), 58 s passed or
     * interrupt() was called. Without an answer the list holds one result that is not a success.
     */
    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) throws RuntimeException {
        List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
        int[] data = dataCodeLengths(mSsid, mBssid, mPassword, localIp());
        int expectFirstByte = HEAD_LEN + 4 + mPassword.length + mSsid.length;
        try {
            mSendSocket = new DatagramSocket();
            mSendSocket.setBroadcast(true);
            mListenSocket = new DatagramSocket(null);
            mListenSocket.setReuseAddress(true);
            mListenSocket.bind(new InetSocketAddress(LISTEN_PORT));
            mListenSocket.setSoTimeout(INTERVAL_MS);
            InetAddress target = InetAddress.getByName("255.255.255.255");
            byte[] buf = new byte[GUIDE_CODE[0]];
            long start = System.currentTimeMillis();
            int guide = 0;
            int datum = 0;
            while (!mCancelled && System.currentTimeMillis() - start < TIMEOUT_MS
                    && (expectTaskResultCount <= 0 || results.size() < expectTaskResultCount)) {
                int length;
                if ((System.currentTimeMillis() - start) % (GUIDE_MS + DATA_MS) < GUIDE_MS) {
                    length = GUIDE_CODE[guide++ % GUIDE_CODE.length];
                } else {
                    length = data[datum++ % data.length];
                }
                mSendSocket.send(new DatagramPacket(buf, length, target, TARGET_PORT));
                // The wait for an answer is also the pause between two datagrams.
                receive(results, expectFirstByte);
            }
        } catch (IOException e) {
            if (!mCancelled) {
                Log.e(TAG, "esptouch failed", e);
            }
        } finally {
            if (mSendSocket != null) {
                mSendSocket.close();
            }
            if (mListenSocket != null) {
                mListenSocket.close();
            }
        }
        if (results.isEmpty()) {
            results.add(new EsptouchResult(false, mCancelled, null, null));
        }
        return results;
    }

    private void receive(List<IEsptouchResult> results, int expectFirstByte) throws IOException {
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        try {
            mListenSocket.receive(packet);
        } catch (SocketTimeoutException e) {
            return;
        }
        byte[] d = packet.getData();
        if (packet.getLength() < ANSWER_LEN || (d[0] & 0xff) != expectFirstByte) {
            return;
        }
        StringBuilder bssid = new StringBuilder();
        for (int i = 1; i < 7; i++) {
            bssid.append(String.format("%02x", d[i] & 0xff));
        }
        for (IEsptouchResult r : results) {
            if (r.getBssid().equals(bssid.toString())) {
                return;
            }
        }
        IEsptouchResult result = new EsptouchResult(true, false, bssid.toString(),
                InetAddress.getByAddress(Arrays.copyOfRange(d, 7, 11)));
        results.add(result);
        if (mListener != null) {
            mListener.onEsptouchResultAdded(result);
        }
    }

    /**
     * The data code as datagram lengths. The data is the header (total length, password length,
     * SSID CRC, BSSID CRC, XOR of all data bytes), the phone's IPv4, the password and the SSID; the
     * BSSID bytes follow with the next indexes, and after the header each one goes before the next
     * three data bytes. Each byte is sent as three lengths (see addByte).
     */
    static int[] dataCodeLengths(byte[] ssid, byte[] bssid, byte[] password, byte[] ip) {
        int total = HEAD_LEN + ip.length + password.length + ssid.length;
        byte[] data = new byte[total];
        data[0] = (byte) total;
        data[1] = (byte) password.length;
        data[2] = (byte) crc8(ssid);
        data[3] = (byte) crc8(bssid);
        System.arraycopy(ip, 0, data, HEAD_LEN, ip.length);
        System.arraycopy(password, 0, data, HEAD_LEN + ip.length, password.length);
        System.arraycopy(ssid, 0, data, HEAD_LEN + ip.length + password.length, ssid.length);
        int xor = 0;
        for (byte b : data) {
            xor ^= b & 0xff;
        }
        data[4] = (byte) xor;

        int[] lengths = new int[(total + bssid.length) * 3];
        int n = 0;
        int next = 0;
        while (next < HEAD_LEN) {
            n = addByte(lengths, n, data[next], next++);
        }
        for (int i = 0; i < bssid.length; i++) {
            n = addByte(lengths, n, bssid[i], total + i);
            for (int k = 0; k < 3 && next < total; k++) {
                n = addByte(lengths, n, data[next], next++);
            }
        }
        while (next < total) {
            n = addByte(lengths, n, data[next], next++);
        }
        return lengths;
    }

    /**
     * One byte as three lengths: high nibbles of CRC8(value, index) and of the value; the index
     * with bit 8 set; low nibbles of the CRC and of the value. Each plus 40.
     */
    private static int addByte(int[] lengths, int n, byte value, int index) {
        int v = value & 0xff;
        int crc = crc8(new byte[]{value, (byte) index});
        lengths[n++] = EXTRA_LEN + ((crc & 0xf0) | (v >> 4));
        lengths[n++] = EXTRA_LEN + (0x100 | index);
        lengths[n++] = EXTRA_LEN + (((crc & 0x0f) << 4) | (v & 0x0f));
        return n;
    }

    /** CRC-8/MAXIM: polynomial 0x31 reflected (0x8c), initial value 0. */
    static int crc8(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8c : crc >>> 1;
            }
        }
        return crc;
    }

    /** "aa:bb:cc:dd:ee:ff" as 6 bytes (zeros where it is missing). */
    private static byte[] parseBssid(String bssid) {
        String hex = bssid == null ? "" : bssid.replace(":", "");
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6 && 2 * i + 2 <= hex.length(); i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The phone's Wi-Fi IPv4 address, where the device sends its answer. */
    private byte[] localIp() {
        WifiManager wifi = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
    }

    private static class EsptouchResult implements IEsptouchResult {
        private final boolean mSuc;
        private final boolean mCancelled;
        private final String mBssid;
        private final InetAddress mInetAddress;

        EsptouchResult(boolean suc, boolean cancelled, String bssid, InetAddress inetAddress) {
            mSuc = suc;
            mCancelled = cancelled;
            mBssid = bssid;
            mInetAddress = inetAddress;
        }

        @Override
        public boolean isSuc() {
            return mSuc;
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public String getBssid() {
            return mBssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return mInetAddress;
        }
    }
}
