// Part of the cloud stand-in (see ApiServer): share offers and accepted shares, installer work orders, the
// region lookup and the door lock log. Called by ApiServer under its lock.
package com.briravo.chipism.standin;

import com.briravo.chipism.standin.ApiServer.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.briravo.chipism.standin.ApiServer.fail;
import static com.briravo.chipism.standin.ApiServer.obj;
import static com.briravo.chipism.standin.ApiServer.ok;

class ServiceApi {

    // kept in the shape the app reads them
    static final Map<String, JSONObject> shareInfos = new LinkedHashMap<>();
    static final List<JSONObject> shares = new ArrayList<>();
    static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    static final List<JSONObject> lockLogs = new ArrayList<>();

    // code, parent code, name, type (1 province, 2 city, 3 district)
    private static final Object[][] REGIONS = {
            {440000, 100000, "广东省", 1}, {320000, 100000, "江苏省", 1}, {330000, 100000, "浙江省", 1},
            {440100, 440000, "广州市", 2}, {440103, 440100, "荔湾区", 3}, {440104, 440100, "越秀区", 3},
            {440106, 440100, "天河区", 3},
            {440300, 440000, "深圳市", 2}, {440303, 440300, "罗湖区", 3}, {440304, 440300, "福田区", 3},
            {440305, 440300, "南山区", 3},
            {320100, 320000, "南京市", 2}, {320102, 320100, "玄武区", 3}, {320104, 320100, "秦淮区", 3},
            {320105, 320100, "建邺区", 3},
            {320500, 320000, "苏州市", 2}, {320505, 320500, "虎丘区", 3}, {320506, 320500, "吴中区", 3},
            {320508, 320500, "姑苏区", 3},
            {330100, 330000, "杭州市", 2}, {330102, 330100, "上城区", 3}, {330106, 330100, "西湖区", 3},
            {330200, 330000, "宁波市", 2}, {330203, 330200, "海曙区", 3}, {330205, 330200, "江北区", 3},
    };

    /** The region lookup and the lock log, which take no token; null for other paths. */
    static JSONObject open(String path, JSONObject q) {
        switch (path) {
            case "/oauth/address/query/region.do":
                return regions(q.optInt("parentCode"));
            case "/ser/device/get/log.do": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject l : lockLogs) {
                    if (l.optString("deviceId").equals(q.optString("deviceId"))) {
                        list.add(l);
                    }
                }
                int page = Math.max(1, q.optInt("page", 1));
                int from = Math.min(list.size(), (page - 1) * 10), to = Math.min(list.size(), page * 10);
                return ok(obj("list", new JSONArray(list.subList(from, to)), "hasNextPage", to < list.size()));
            }
        }
        return null;
    }

    /** Answers a share or work order request; null when the path is not one of them. */
    static JSONObject handle(User me, String path, JSONObject q) throws JSONException {
        switch (path) {
            case "/user/add/shareInfo.do": {
                if (HomeApi.myHome(me, q.optString("hid")) == null) {
                    return fail(0, "房屋不存在");
                }
                String id = ApiServer.nextId();
                shareInfos.put(id, obj("shoreInfoId", id, "userId", String.valueOf(me.id), "shoreName", q.optString("shareRemarks"),
                        "sceneIds", q.optString("sceneIds", "0"), "deviceIds", q.optString("deviceIds", "0"),
                        "invalidHour", q.optInt("invalidHour"), "status", 1, "type", q.optInt("shareType"),
                        "hid", q.optString("hid"), "createTime", System.currentTimeMillis()));
                return ok(id);
            }
            case "/user/get/shareInfo.do": {
                JSONArray a = new JSONArray();
                for (JSONObject s : shareInfos.values()) {
                    if (s.optInt("userId") == me.id && s.optString("hid").equals(q.optString("hid"))) {
                        int hours = s.optInt("invalidHour");
                        boolean expired = hours > 0 && System.currentTimeMillis() > s.optLong("createTime") + hours * 3600000L;
                        a.put(new JSONObject(s.toString()).put("status", expired ? 9 : 1));
                    }
                }
                return ok(a);
            }
            case "/user/handel/share.do":
                return handleShare(me, q);
            case "/user/share/list.do": {
                JSONArray a = new JSONArray();
                for (JSONObject s : shares) {
                    if (s.optInt("createUser") == me.id) {
                        a.put(s);
                    }
                }
                return ok(a);
            }
            case "/user/push/workorder.do": {
                String id = ApiServer.nextId();
                orders.put(id, obj("id", id, "publishUserId", String.valueOf(me.id), "publishUserName", q.optString("publishUserName"),
                        "publishUserPhone", q.optString("publishUserPhone"), "createTime", (int) (System.currentTimeMillis() / 1000),
                        "installerTime", q.optLong("installerTime"), "explain", "", "status", 8,
                        "shopOrderNumber", q.optString("shopOrderNumber"), "score", 0, "region", q.optString("region"),
                        "address", q.optString("address")));
                return ok(id);
            }
            case "/user/query/order/list.do": {
                JSONArray a = new JSONArray();
                for (JSONObject o : orders.values()) {
                    if (o.optInt("publishUserId") == me.id) {
                        a.put(o);
                    }
                }
                return ok(a);
            }
            case "/user/handel/acceptance/workorder.do": {
                JSONObject o = orders.get(q.optString("id"));
                if (o == null || o.optInt("publishUserId") != me.id) {
                    return fail(0, "工单不存在");
                }
                if (q.optInt("handlType") == 1) {
                    o.put("status", 1);
                    if (q.has("score")) {
                        o.put("score", q.optDouble("score"));
                    }
                } else {
                    o.put("status", 9);
                }
                return ok(null);
            }
        }
        return null;
    }

    private static JSONObject handleShare(User me, JSONObject q) {
        String infoId = q.optString("shareInfoId");
        JSONObject info = shareInfos.get(infoId);
        if (info == null) {
            return fail(0, "分享不存在");
        }
        if (q.optInt("handelType") == 1) { // the user of the token accepts the offer
            if (info.optInt("userId") == me.id) {
                return fail(0, "不能接受自己的分享");
            }
            if (info.optInt("type") == 4) { // a transfer gives the home itself
                return HomeApi.transfer(info.optString("hid"), info.optInt("userId"), me) ? ok(null) : fail(0, "房屋不存在");
            }
            shares.add(obj("shareId", ApiServer.nextId(), "shareInfoId", infoId, "createUser", info.optString("userId"),
                    "shareUser", String.valueOf(me.id), "shareRemarks", info.optString("shoreName"),
                    "createTime", System.currentTimeMillis(), "shareMobile", me.phone, "hid", info.optString("hid"),
                    "toHid", HomeApi.currentHome(me)));
            return ok(null);
        }
        if (info.optInt("userId") != me.id) {
            return fail(0, "没有权限");
        }
        String target = q.optString("userId");
        boolean revoked = shares.removeIf(s -> s.optString("shareInfoId").equals(infoId) && s.optString("shareUser").equals(target));
        if (!revoked) { // the owner withdraws the offer itself
            shareInfos.remove(infoId);
            shares.removeIf(s -> s.optString("shareInfoId").equals(infoId));
        }
        return ok(null);
    }

    private static JSONObject regions(int parentCode) {
        JSONArray a = new JSONArray();
        for (Object[] r : REGIONS) {
            if ((int) r[1] == parentCode) {
                a.put(obj("id", r[0], "code", r[0], "parentCode", r[1], "name", r[2], "fullName", fullName((int) r[0]), "type", r[3]));
            }
        }
        return ok(a);
    }

    private static String fullName(int code) {
        for (Object[] r : REGIONS) {
            if ((int) r[0] == code) {
                return fullName((int) r[1]) + r[2];
            }
        }
        return "";
    }

    /**
     * Ids under this key ("deviceIds" or "sceneIds") of the offers the user accepted into its home hid (any
     * home when null) that still hold: a family offer lasts, another with invalidHour ends that many hours
     * after its acceptance.
     */
    static List<String> shared(User me, String hid, String key) {
        List<String> ids = new ArrayList<>();
        for (JSONObject s : shares) {
            JSONObject info = shareInfos.get(s.optString("shareInfoId"));
            long hours = info == null ? 0 : info.optInt("invalidHour");
            if (info != null && s.optInt("shareUser") == me.id && (hid == null || hid.equals(s.optString("toHid")))
                    && (info.optInt("type") == 1 || hours <= 0 || System.currentTimeMillis() < s.optLong("createTime") + hours * 3600000L)) {
                ids.addAll(Arrays.asList(info.optString(key).split(",")));
            }
        }
        return ids;
    }

    static void removeHome(String hid) {
        shareInfos.values().removeIf(s -> s.optString("hid").equals(hid));
        shares.removeIf(s -> s.optString("hid").equals(hid));
    }
}
