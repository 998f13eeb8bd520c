// Part of the cloud stand-in (see ApiServer): homes, devices with their buttons, rooms, scenes and scene
// tasks of the user API, each listed to its owner and, in the home it accepted them into, to whom a share
// gives it (see ServiceApi.shared). Called by ApiServer under its lock.
package com.briravo.chipism.standin;

import com.briravo.chipism.standin.ApiServer.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.briravo.chipism.standin.ApiServer.fail;
import static com.briravo.chipism.standin.ApiServer.obj;
import static com.briravo.chipism.standin.ApiServer.ok;

class HomeApi {

    static class Home {
        String hid, name;
        int userId, status;
    }

    static class Dev {
        String id, hid, name, model, ssid, address, mainId, version;
        int userId, type, classification, productId;
        TreeMap<Integer, String[]> buttons = new TreeMap<>();
    }

    static class Room {
        String id, hid, name, type;
        int userId;
        List<String> deviceIds = new ArrayList<>();
    }

    static final Map<String, Home> homes = new LinkedHashMap<>();
    static final Map<String, Dev> devices = new LinkedHashMap<>();
    static final Map<String, Room> rooms = new LinkedHashMap<>();
    static final Map<String, JSONObject> scenes = new LinkedHashMap<>();
    static final List<JSONObject> tasks = new ArrayList<>();

    /** Id of the gateway (type 16) with this MAC, or null. */
    static String gatewayId(String mac) {
        for (Dev d : devices.values()) {
            if (d.type == 16 && Gateway.normalize(mac).equals(Gateway.normalize(d.address))) {
                return d.id;
            }
        }
        return null;
    }

    /** Id of the child with this RF address under this gateway, or null. */
    static String childId(String address, String gatewayId) {
        for (Dev d : devices.values()) {
            if (d.type != 16 && address.equalsIgnoreCase(d.address) && d.mainId.equals(gatewayId)) {
                return d.id;
            }
        }
        return null;
    }

    /** User id of the device's owner, or null. */
    static String ownerOf(String deviceId) {
        Dev d = deviceId == null ? null : devices.get(deviceId);
        return d == null ? null : String.valueOf(d.userId);
    }

    /** Answers a home, device, room or scene request; null when the path is not one of them. */
    static JSONObject handle(User me, String path, JSONObject q) throws JSONException {
        switch (path) {
            case "/user/get/home/list.do": {
                JSONArray a = new JSONArray();
                for (Home h : homes.values()) {
                    if (h.userId == me.id) {
                        a.put(obj("hid", h.hid, "userId", String.valueOf(h.userId), "homeName", h.name, "status", h.status));
                    }
                }
                return ok(a);
            }
            case "/user/handel/home.do":
                return handleHome(me, q);
            case "/user/get/device/list.do": {
                JSONArray a = new JSONArray();
                List<String> shared = ServiceApi.shared(me, q.optString("hid"), "deviceIds");
                for (Dev d : devices.values()) {
                    int role = d.userId != me.id ? role(me, d, shared) : d.hid.equals(q.optString("hid")) ? 1 : 0;
                    if (role != 0) {
                        JSONArray buttons = new JSONArray();
                        for (Map.Entry<Integer, String[]> b : d.buttons.entrySet()) {
                            buttons.put(obj("position", b.getKey(), "buttonCmd", b.getValue()[0], "buttonName", b.getValue()[1]));
                        }
                        a.put(obj("deviceInfo", deviceInfo(d), "remarks", d.name, "role", role, "deviceButton", buttons));
                    }
                }
                return ok(a);
            }
            case "/user/get/device/Info.do": {
                Dev d = devices.get(q.optString("deviceId"));
                int role = role(me, d, ServiceApi.shared(me, null, "deviceIds"));
                return role == 0 ? fail(0, "设备不存在") : ok(deviceInfo(d).put("remarks", d.name).put("deviceName", d.name).put("role", role));
            }
            case "/user/add/device.do":
                return addDevice(me, q);
            case "/user/delete/device.do": {
                Dev d = myDevice(me, q.optString("deviceId"));
                if (d == null) {
                    return fail(0, "设备不存在");
                }
                for (Dev c : new ArrayList<>(devices.values())) {
                    if (c == d || (d.type == 16 && d.id.equals(c.mainId))) {
                        removeDevice(c.id);
                    }
                }
                return ok(null);
            }
            case "/user/update/device/info.do": {
                Dev d = myDevice(me, q.optString("deviceId"));
                if (d == null) {
                    return fail(0, "设备不存在");
                }
                d.name = q.optString("deviceName", d.name);
                return ok(null);
            }
            case "/user/update/device/button.do": {
                Dev d = myDevice(me, q.optString("deviceId"));
                if (d == null) {
                    return fail(0, "设备不存在");
                }
                String[] cmds = q.optString("buttonCmdS").split(","), pos = q.optString("positionS").split(",");
                String[] names = q.optString("nameS").split(",");
                for (int i = 0; i < Math.min(cmds.length, pos.length); i++) {
                    if (!pos[i].trim().isEmpty()) {
                        d.buttons.put(Integer.parseInt(pos[i].trim()), new String[]{cmds[i], i < names.length ? names[i] : ""});
                    }
                }
                return ok(null);
            }
            case "/user/get/devicemac.do": {
                return ok(String.format("%08X", ApiServer.RANDOM.nextInt()));
            }
            case "/user/get/room.do": {
                JSONArray a = new JSONArray();
                for (Room r : rooms.values()) {
                    if (r.userId == me.id && r.hid.equals(q.optString("hid"))) {
                        JSONArray ds = new JSONArray();
                        for (String id : r.deviceIds) {
                            Dev d = devices.get(id);
                            if (d != null) {
                                ds.put(obj("deviceType", d.type, "deviceId", d.id, "deviceMac", d.address, "nurdStatus", 1, "remarks", d.name));
                            }
                        }
                        a.put(obj("roomId", r.id, "roomName", r.name, "roomType", r.type, "hid", r.hid, "deviceses", ds));
                    }
                }
                return ok(a);
            }
            case "/user/add/room.do": {
                if (myHome(me, q.optString("hid")) == null) {
                    return fail(0, "房屋不存在");
                }
                Room r = new Room();
                r.id = ApiServer.nextId();
                r.hid = q.optString("hid");
                r.name = q.optString("roomName");
                r.type = q.optString("roomType");
                r.userId = me.id;
                rooms.put(r.id, r);
                return ok(Integer.parseInt(r.id));
            }
            case "/user/delete/room.do": {
                Room r = rooms.get(q.optString("roomId"));
                if (r == null || r.userId != me.id) {
                    return fail(0, "房间不存在");
                }
                rooms.remove(r.id);
                return ok(null);
            }
            case "/user/update/room/device.do": {
                Room r = rooms.get(q.optString("roomId"));
                if (r == null || r.userId != me.id) {
                    return fail(0, "房间不存在");
                }
                r.deviceIds.clear();
                for (String id : q.optString("deviceIdS").split(",")) {
                    if (myDevice(me, id.trim()) != null) {
                        r.deviceIds.add(id.trim());
                    }
                }
                return ok(null);
            }
            case "/user/get/scene.do": {
                JSONArray a = new JSONArray();
                List<String> shared = ServiceApi.shared(me, q.optString("hid"), "sceneIds");
                for (JSONObject s : scenes.values()) {
                    if (s.optInt("userId") == me.id ? s.optString("hid").equals(q.optString("hid"))
                            : shared.contains(s.optString("sceneId"))) {
                        a.put(s);
                    }
                }
                return ok(obj("lscene", a));
            }
            case "/user/add/scene.do": {
                if (myHome(me, q.optString("hid")) == null) {
                    return fail(0, "房屋不存在");
                }
                String id = ApiServer.nextId();
                scenes.put(id, obj("sceneId", id, "userId", String.valueOf(me.id), "sceneName", q.optString("sceneName"),
                        "createTime", System.currentTimeMillis(), "status", 1, "hid", q.optString("hid")));
                return ok(id);
            }
            case "/user/delete/scene.do": {
                JSONObject s = scenes.get(q.optString("sceneId"));
                if (s == null || s.optInt("userId") != me.id) {
                    return fail(0, "场景不存在");
                }
                scenes.remove(q.optString("sceneId"));
                tasks.removeIf(t -> t.optString("sceneId").equals(q.optString("sceneId")));
                return ok(null);
            }
            case "/user/get/scenetask/list.do": {
                JSONArray a = new JSONArray();
                JSONObject s = scenes.get(q.optString("id"));
                boolean seen = s != null && (s.optInt("userId") == me.id || ServiceApi.shared(me, null, "sceneIds").contains(q.optString("id")));
                for (JSONObject t : tasks) {
                    if (seen && t.optString("sceneId").equals(q.optString("id"))) {
                        a.put(t);
                    }
                }
                return ok(a);
            }
            case "/user/handel/scene/task.do": {
                JSONObject s = scenes.get(q.optString("sceneId"));
                if (s == null || s.optInt("userId") != me.id || q.optInt("handlType") != 1) {
                    return fail(0, "场景不存在");
                }
                String id = ApiServer.nextId();
                tasks.add(obj("stId", id, "cmd", q.optString("taksCmd"), "cmdName", q.optString("cmdName"),
                        "did", q.optString("deviceId"), "sceneId", q.optString("sceneId"), "delayed", q.optInt("delayed")));
                return ok(id);
            }
        }
        return null;
    }

    private static JSONObject handleHome(User me, JSONObject q) {
        int type = q.optInt("handleType");
        if (type == 1) {
            Home h = new Home();
            h.hid = ApiServer.nextId();
            h.userId = me.id;
            h.name = q.optString("homeName");
            h.status = currentHome(me).isEmpty() ? 1 : 9;
            homes.put(h.hid, h);
            return ok(h.hid);
        }
        Home h = myHome(me, q.optString("hid"));
        if (h == null) {
            return fail(0, "房屋不存在");
        }
        if (type == 2) {
            h.name = q.optString("homeName", h.name);
            h.status = q.optInt("status", h.status);
            for (Home o : homes.values()) {
                if (h.status == 1 && o != h && o.userId == me.id) {
                    o.status = 9;
                }
            }
            return ok(null);
        }
        if (type == 3) {
            homes.remove(h.hid);
            for (Dev d : new ArrayList<>(devices.values())) {
                if (d.hid.equals(h.hid)) {
                    removeDevice(d.id);
                }
            }
            rooms.values().removeIf(r -> r.hid.equals(h.hid));
            scenes.values().removeIf(s -> s.optString("hid").equals(h.hid));
            ServiceApi.removeHome(h.hid);
            return ok(null);
        }
        return fail(0, "未知操作");
    }

    /** The home whose devices the user's app lists (status 1), or "". */
    static String currentHome(User me) {
        for (Home h : homes.values()) {
            if (h.userId == me.id && h.status == 1) {
                return h.hid;
            }
        }
        return "";
    }

    /** Gives the home, with its devices, rooms and scenes, to the user; false when the giver no longer holds it. */
    static boolean transfer(String hid, int giverId, User to) {
        Home h = homes.get(hid);
        if (h == null || h.userId != giverId) {
            return false;
        }
        h.status = currentHome(to).isEmpty() ? 1 : 9;
        h.userId = to.id;
        for (Dev d : devices.values()) {
            if (d.hid.equals(hid)) {
                d.userId = to.id;
            }
        }
        for (Room r : rooms.values()) {
            if (r.hid.equals(hid)) {
                r.userId = to.id;
            }
        }
        for (JSONObject s : scenes.values()) {
            if (s.optString("hid").equals(hid)) {
                ApiServer.put(s, "userId", String.valueOf(to.id));
            }
        }
        ServiceApi.removeHome(hid);
        return true;
    }

    private static JSONObject addDevice(User me, JSONObject q) {
        if (myHome(me, q.optString("hid")) == null) {
            return fail(0, "房屋不存在");
        }
        String address = q.optString("deviceAddress").toUpperCase();
        int type = Integer.parseInt(q.optString("deviceType", "0").trim());
        Dev d = null;
        for (Dev o : devices.values()) {
            if (!address.isEmpty() && o.type == type && address.equals(o.address)) {
                if (o.userId != me.id) {
                    return fail(0, "该设备已被其他用户绑定");
                }
                d = o;
            }
        }
        if (d == null) {
            d = new Dev();
            d.id = ApiServer.nextId();
            devices.put(d.id, d);
        }
        d.userId = me.id;
        d.hid = q.optString("hid");
        d.type = type;
        d.address = address;
        d.name = q.optString("deviceName");
        d.model = q.optString("deviceModel");
        d.ssid = q.optString("deviceWifiSSID");
        d.version = q.optString("deviceVersion");
        d.mainId = q.optString("mainDeviceId", "0");
        d.classification = q.optInt("classification");
        d.productId = q.optInt("productId");
        return ok(d.id);
    }

    private static void removeDevice(String id) {
        devices.remove(id);
        for (Room r : rooms.values()) {
            r.deviceIds.remove(id);
        }
        tasks.removeIf(t -> t.optString("did").equals(id));
    }

    private static JSONObject deviceInfo(Dev d) {
        boolean online = d.type != 16 || Gateway.isOnline(d.address);
        return obj("deviceId", d.id, "deviceWifiSSID", d.ssid, "deviceAddress", d.address, "deviceType", d.type,
                "deviceModel", d.model, "deviceVersion", d.version, "deviceStatus", online ? 1 : 9,
                "userId", String.valueOf(d.userId), "mainDeviceId", d.mainId, "productId", d.productId,
                "classification", d.classification, "hid", d.hid);
    }

    static Home myHome(User me, String hid) {
        Home h = homes.get(hid);
        return h != null && h.userId == me.id ? h : null;
    }

    /** The user's role for the device: 1 its owner, 2 shared with it (an id in shared), 0 none. */
    private static int role(User me, Dev d, List<String> shared) {
        return d == null ? 0 : d.userId == me.id ? 1 : shared.contains(d.id) ? 2 : 0;
    }

    private static Dev myDevice(User me, String id) {
        Dev d = devices.get(id);
        return d != null && d.userId == me.id ? d : null;
    }
}
