/*
 * Stand-in for the IR-code SDK: the code library behind RemoteClient, InfraredFetcher, IrDnaSdkHelper and
 * RemoteUtils. It reads ircodes.txt (beside this class on the class path; its head describes the format)
 * once: key names, appliance types with their keys, brands, and official and DIY remotes; remotes that are
 * uploaded join the DIY ones, in memory.
 *
 * Every frame is sent at 38 kHz. Its data bytes:
 * - a key of a remote other than an air conditioner: protocol, address high, address low, command, command
 *   inverted; the command is the key's code (the key type, or the key type - 790 from 800 on, low byte) plus
 *   0x40 times the remote's variant for the key types that the data file marks with *.
 * - an air conditioner: protocol, address high, address low, power << 7 | mode << 4 | fan speed,
 *   temperature, swing and function bits (1 horizontal swing, 2 vertical swing, 4 sleep, 8 comfort), the
 *   code of the key pressed (0 for a state set directly), and the low byte of the sum of the bytes before.
 * A frame's mark (Infrared.getIr_mark) is the CRC-32 of its data (1 where that is 0).
 */
package com.tiqiaa;

import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.Brand;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.CRC32;

public final class IrCodeLibrary {

    public static final int FREQ = 38000;

    private static IrCodeLibrary instance;

    private final Map<Integer, String[]> keyNames = new HashMap<>();
    private final Map<Integer, String[]> appliances = new HashMap<>();
    private final Map<Integer, int[]> matchKeys = new HashMap<>();
    /** Key types of each appliance type, each with true where its code varies with the variant. */
    private final Map<Integer, LinkedHashMap<Integer, Boolean>> applianceKeys = new HashMap<>();
    private final Map<Long, Brand> brands = new LinkedHashMap<>();
    /** The appliance types each brand has remotes of. */
    private final Map<Long, TreeSet<Integer>> brandTypes = new HashMap<>();
    private final List<Entry> entries = new ArrayList<>();
    private int uploads;

    private static final class Entry {
        String id;
        int type;
        long brandId;
        boolean official;
        String model;
        int protocol;
        int address;
        List<Key> keys;
        int downloads;
        int sessionDownloads;
    }

    /** The library, read from ircodes.txt the first time. */
    public static synchronized IrCodeLibrary get() {
        if (instance == null) {
            instance = new IrCodeLibrary();
        }
        return instance;
    }

    private IrCodeLibrary() {
        InputStream in = IrCodeLibrary.class.getResourceAsStream("ircodes.txt");
        if (in == null) {
            throw new IllegalStateException("com/tiqiaa/ircodes.txt is not on the class path");
        }
        List<String[]> brandLines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            int serial = 0;
            while ((line = r.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                switch (f[0]) {
                case "K":
                    keyNames.put(Integer.parseInt(f[1]), new String[] { f[2], f[3] });
                    break;
                case "A":
                    int type = Integer.parseInt(f[1]);
                    appliances.put(type, new String[] { f[2], f[3].replace('-', ' ') });
                    matchKeys.put(type, f[4].equals("-") ? new int[0]
                            : Arrays.stream(f[4].split(",")).mapToInt(Integer::parseInt).toArray());
                    LinkedHashMap<Integer, Boolean> keys = new LinkedHashMap<>();
                    for (int i = 5; i < f.length; i++) {
                        keys.put(Integer.parseInt(f[i].replace("*", "")), f[i].endsWith("*"));
                    }
                    applianceKeys.put(type, keys);
                    break;
                case "B":
                    brandLines.add(f);
                    break;
                case "R":
                    Entry e = new Entry();
                    e.type = Integer.parseInt(f[1]);
                    e.brandId = Long.parseLong(f[2]);
                    e.official = f[3].equals("O");
                    e.model = f[4];
                    e.protocol = Integer.parseInt(f[5]);
                    e.address = Integer.parseInt(f[6], 16);
                    e.downloads = Integer.parseInt(f[8]);
                    e.id = String.format(Locale.US, "%02d%06d%08d", e.type, e.brandId, ++serial);
                    List<Integer> without = new ArrayList<>();
                    if (f.length > 9) {
                        for (String k : f[9].split(",")) {
                            without.add(-Integer.parseInt(k));
                        }
                    }
                    e.keys = makeKeys(e, Integer.parseInt(f[7]), without);
                    entries.add(e);
                    brandTypes.computeIfAbsent(e.brandId, b -> new TreeSet<>()).add(e.type);
                    break;
                default:
                    break;
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException("cannot read com/tiqiaa/ircodes.txt", ex);
        }
        for (String[] f : brandLines) {
            long id = Long.parseLong(f[1]);
            String pinyin = f[5].replace("-", "");
            StringBuilder py = new StringBuilder();
            for (String syllable : f[5].split("-")) {
                py.append(syllable.charAt(0));
            }
            String types = brandTypes.containsKey(id) ? brandTypes.get(id).toString().replaceAll("[\\[\\] ]", "") : "";
            brands.put(id, new Brand(id, f[2], f[3], f[4], f.length > 6 ? f[6] : null, pinyin, py.toString(), types));
        }
    }

    private List<Key> makeKeys(Entry e, int variant, List<Integer> without) {
        List<Key> keys = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> k : applianceKeys.get(e.type).entrySet()) {
            int keyType = k.getKey();
            if (without.contains(keyType)) {
                continue;
            }
            Infrared ir;
            if (e.type == 2) {
                AirRemoteState state = new AirRemoteState();
                state.applyKey(keyType);
                ir = airFrame(e, state, keyType);
            } else {
                int cmd = (code(keyType) + (k.getValue() ? variant * 0x40 : 0)) & 0xFF;
                ir = frame(new byte[] { (byte) e.protocol, (byte) (e.address >> 8), (byte) e.address, (byte) cmd,
                        (byte) ~cmd }, keyType);
            }
            String[] names = keyNames.get(keyType);
            keys.add(new Key(keyType, names[1], names[0], k.getValue() ? "随型号变化" : null, e.protocol,
                    Collections.singletonList(ir)));
        }
        return Collections.unmodifiableList(keys);
    }

    private static int code(int keyType) {
        return (keyType >= 800 ? keyType - 790 : keyType) & 0xFF;
    }

    private static Infrared frame(byte[] data, int keyType) {
        CRC32 crc = new CRC32();
        crc.update(data);
        int mark = (int) crc.getValue();
        return new Infrared(FREQ, data, keyType, mark == 0 ? 1 : mark);
    }

    private static Infrared airFrame(Entry e, AirRemoteState s, int keyType) {
        byte[] d = new byte[8];
        d[0] = (byte) e.protocol;
        d[1] = (byte) (e.address >> 8);
        d[2] = (byte) e.address;
        d[3] = (byte) (s.getPower().value() << 7 | s.getMode().value() << 4 | s.getWind_amount().value());
        d[4] = (byte) s.getTemp().value();
        d[5] = (byte) (s.getWind_hoz() | s.getWind_ver() << 1 | s.getSleep() << 2 | s.getComfort() << 3);
        d[6] = (byte) (keyType == 0 ? 0 : code(keyType));
        int sum = 0;
        for (int i = 0; i < 7; i++) {
            sum += d[i] & 0xFF;
        }
        d[7] = (byte) sum;
        return frame(d, keyType);
    }

    /** The frame an air-conditioner remote sends for a state (keyType 0: the state was set directly); null for a remote not in the library. */
    public synchronized Infrared airFrame(String remoteId, AirRemoteState state, int keyType) {
        Entry e = entry(remoteId);
        return e == null ? null : airFrame(e, state, keyType);
    }

    /** Whether the protocol is one of the air-conditioner protocols. */
    public synchronized boolean isAirProtocol(int protocol) {
        for (Entry e : entries) {
            if (e.type == 2 && e.protocol == protocol) {
                return true;
            }
        }
        return false;
    }

    /** Every brand. */
    public synchronized List<Brand> brands() {
        return new ArrayList<>(brands.values());
    }

    /**
     * The brands that have remotes of the appliance type, whose Chinese, English or traditional name holds
     * the keyword or whose pinyin starts with it (an empty or null keyword takes all).
     */
    public synchronized List<Brand> brands(int type, String keyword) {
        List<Brand> list = new ArrayList<>();
        String kw = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        for (Brand b : brands.values()) {
            if (!brandTypes.containsKey(b.getId()) || !brandTypes.get(b.getId()).contains(type)) {
                continue;
            }
            if (kw.isEmpty() || b.getBrand_cn().contains(kw) || b.getBrand_tw().contains(kw)
                    || b.getBrand_en().toLowerCase(Locale.ROOT).contains(kw) || b.getPinyin().startsWith(kw)
                    || b.getPy().startsWith(kw)) {
                list.add(b);
            }
        }
        return list;
    }

    /**
     * The official or DIY remotes of an appliance type and brand (Brand.getBrandIdAll() for every brand)
     * whose model holds the keyword (any case; empty or null takes all), named in the language lang.
     */
    public synchronized List<Remote> remotes(int type, long brandId, boolean official, String keyword, int lang) {
        List<Remote> list = new ArrayList<>();
        String kw = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        for (Entry e : entries) {
            if (e.type == type && e.official == official && (brandId == Brand.getBrandIdAll() || e.brandId == brandId)
                    && e.model.toLowerCase(Locale.ROOT).contains(kw)) {
                list.add(remote(e, lang));
            }
        }
        return list;
    }

    /** The remote with this id, counted as a download; null if there is none. */
    public synchronized Remote download(String id, int lang) {
        Entry e = entry(id);
        if (e == null) {
            return null;
        }
        e.downloads++;
        e.sessionDownloads++;
        return remote(e, lang);
    }

    /** Adds a copy of a library remote to the DIY remotes under a new id and returns it; null if the remote is not from the library. */
    public synchronized Remote upload(Remote remote, int lang) {
        Entry from = remote == null ? null : entry(remote.getId());
        if (from == null) {
            return null;
        }
        Entry e = new Entry();
        e.type = from.type;
        e.brandId = from.brandId;
        e.official = false;
        e.model = remote.getModel();
        e.protocol = from.protocol;
        e.address = from.address;
        e.keys = from.keys;
        e.id = String.format(Locale.US, "%02d%06d%08d", e.type, e.brandId, 90000000 + ++uploads);
        entries.add(e);
        return remote(e, lang);
    }

    /** The key types the matching screens of an appliance type test, in order. */
    public synchronized int[] matchKeys(int type) {
        int[] keys = matchKeys.get(type);
        return keys == null ? new int[0] : keys.clone();
    }

    /** The key type's name in the language lang; the number itself for a key type the library doesn't know. */
    public synchronized String keyName(int keyType, int lang) {
        String[] names = keyNames.get(keyType);
        return names == null ? String.valueOf(keyType) : names[lang == 1 ? 1 : 0];
    }

    /** "Brand appliance model" in the language lang, from the library's record of the remote; the remote's own name if it has none. */
    public synchronized String remoteName(Remote remote, int lang) {
        Entry e = entry(remote.getId());
        return e == null ? remote.getName() : name(e, lang);
    }

    private Entry entry(String id) {
        for (Entry e : entries) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    private String name(Entry e, int lang) {
        Brand b = brands.get(e.brandId);
        String[] appliance = appliances.get(e.type);
        if (lang == 1) {
            return (b == null ? "" : b.getBrand_en() + " ") + appliance[1] + " " + e.model;
        }
        return (b == null ? "" : lang == 2 ? b.getBrand_tw() : b.getBrand_cn()) + appliance[0] + " " + e.model;
    }

    private Remote remote(Entry e, int lang) {
        return new Remote(e.id, e.type, e.model, name(e, lang), new ArrayList<>(e.keys), e.downloads,
                e.sessionDownloads);
    }
}
