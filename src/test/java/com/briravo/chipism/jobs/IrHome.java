package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.BrandSelectionActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.RemoteSelectionActivity;
import com.briravo.chipism.bean.ModelSort;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;
import com.tiqiaa.IrCodeLibrary;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.entity.AirMode;
import com.tiqiaa.remote.entity.AirPower;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirTemp;
import com.tiqiaa.remote.entity.AirWindAmount;
import com.tiqiaa.remote.entity.Brand;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * For the infrared jobs: an account with a home and the default gateway stand-in in it, logged in
 * through the login screen; the gateway's received frames; the library's frames of a remote.
 */
class IrHome {
    final AppDriver app = new AppDriver();
    final Gateway gateway = StandIns.start().gateway();
    final String phone, token, hid, gatewayId;

    IrHome(String phone) {
        this.phone = phone;
        String[] account = AppDriver.account(phone, "123456");
        token = account[0];
        hid = account[1];
        gatewayId = SeededHome.addGateway(token, hid)[0];
    }

    /**
     * Saves a library remote in the home as the add screens do: the device (deviceModel = the
     * remote's id) and one button per key with its gateway frame.
     */
    String addRemote(int type, String name, Remote r) {
        String id = AppDriver.addDevice(token, hid, json("deviceType", String.valueOf(type), "classification", "4",
                "productId", "4", "deviceName", name, "deviceModel", r.getId(), "deviceWifiSSID", r.getId(), "mainDeviceId", gatewayId));
        Map<Integer, String> keys = keyFrames(r);
        StringBuilder positions = new StringBuilder();
        for (int k : keys.keySet()) {
            positions.append(positions.length() > 0 ? "," : "").append(k);
        }
        ApiServer.call("/user/update/device/button.do", json("token", token, "deviceId", id,
                "buttonCmdS", String.join(",", keys.values()), "positionS", positions.toString(), "nameS", ""));
        return id;
    }

    /** Adds a scene with one task per device at the API stand-in, so the dashboard wheel shows those devices. */
    void addScene(String name, String... deviceIds) {
        String scene = ApiServer.call("/user/add/scene.do", json("token", token, "hid", hid, "sceneName", name)).optString("data");
        for (String d : deviceIds) {
            ApiServer.call("/user/handel/scene/task.do", json("token", token, "handlType", 1, "sceneId", scene,
                    "deviceId", d, "taksCmd", "", "cmdName", "打开", "delayed", 0));
        }
    }

    /** The stored device of this type and name at the API stand-in, or null. */
    JSONObject device(int type, String name) {
        JSONArray a = ApiServer.call("/user/get/device/list.do", json("token", token, "hid", hid)).optJSONArray("data");
        for (int i = 0; i < a.length(); i++) {
            if (a.optJSONObject(i).optJSONObject("deviceInfo").optInt("deviceType") == type
                    && a.optJSONObject(i).optString("remarks").equals(name)) {
                return a.optJSONObject(i);
            }
        }
        return null;
    }

    /** The buttons of the stored device of this type, name and model (a library remote's id): position -> command. */
    Map<Integer, String> saved(int type, String name, Remote r) {
        return saved(type, name, r.getId());
    }

    Map<Integer, String> saved(int type, String name, String model) {
        JSONObject d = device(type, name);
        assertNotNull("no device " + name + " of type " + type + " saved", d);
        assertEquals(model, d.optJSONObject("deviceInfo").optString("deviceModel"));
        Map<Integer, String> buttons = new TreeMap<>();
        JSONArray a = d.optJSONArray("deviceButton");
        for (int i = 0; i < a.length(); i++) {
            buttons.put(a.optJSONObject(i).optInt("position"), a.optJSONObject(i).optString("buttonCmd"));
        }
        return buttons;
    }

    /** Each key of the remote with its gateway frame, as the add screens store them. */
    static Map<Integer, String> keyFrames(Remote r) {
        Map<Integer, String> m = new TreeMap<>();
        for (Key k : r.getKeys()) {
            m.put(k.getType(), hex(k.getInfrareds().get(0)));
        }
        return m;
    }

    /** Logs in through the login screen and waits until the app has its local link to the gateway. */
    MainActivity login() {
        MainActivity main = app.login(phone, "123456");
        if (!app.runUntil(() -> Home.linked(gatewayId), 20000)) {
            throw new AssertionError("the app did not link to the gateway");
        }
        return main;
    }

    /** On the main screen: opens the saved remote at this position of the side menu's remote group. */
    void sideMenuRemote(int position) {
        Home.openSideMenu(app);
        Home.tapSideRow(app, 4, position);
    }

    /** On the main screen: taps the device with this name on the dashboard wheel (again, while the wheel is still refreshing). */
    void wheel(String name) {
        Activity main = app.top();
        for (int i = 0; i < 5 && app.top() == main; i++) {
            app.runUntil(() -> wheelLabel(main.getWindow().getDecorView(), name) != null, 10000);
            wheelLabel(main.getWindow().getDecorView(), name).performClick();
            app.runUntil(() -> app.top() != main, 2000);
        }
    }

    private static View wheelLabel(View v, String name) {
        if (v.getId() == R.id.id_circle_menu_item_text && name.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = wheelLabel(((ViewGroup) v).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the main screen, as the user adds a remote: "+", "添加设备", the gateway, "遥控器". */
    void toRemoteSelection() {
        Home.toDeviceTypes(app, gatewayId);
        app.click(R.id.remote_btn);
        app.waitFor(RemoteSelectionActivity.class, 5000);
    }

    /** On the remote types: picks a type, searches the brand list and picks the first brand found. */
    void pickBrand(int typeButton, String search) {
        app.click(typeButton);
        BrandSelectionActivity brands = app.waitFor(BrandSelectionActivity.class, 5000);
        AbsListView list = brands.findViewById(R.id.brand_lv);
        app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        app.type(R.id.filter_edit, search);
        app.step();
        clickItem(R.id.brand_lv, 0);
    }

    /** Clicks the row at this position of the list with this id on the top screen. */
    void clickItem(int listId, int position) {
        AbsListView list = app.top().findViewById(listId);
        app.step();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        app.step();
    }

    /** Clicks the row of the list with this id whose text (or model, for a model list) is the label. */
    void clickItem(int listId, String label) {
        AbsListView list = app.top().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (label.equals(item instanceof ModelSort ? ((ModelSort) item).getModel() : String.valueOf(item))) {
                clickItem(listId, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Clicks a view and waits until the gateway has received one more infrared frame; returns it. */
    String press(View v) {
        int before = gateway.irSent().size();
        v.performClick();
        if (!app.runUntil(() -> gateway.irSent().size() > before, 10000)) {
            throw new AssertionError("the gateway got no frame");
        }
        return gateway.irSent().get(before);
    }

    /**
     * On a key-by-key matching screen, acts as the owner of the appliance: presses the key the screen
     * highlights and answers "有响应" when the gateway's frame is one of the appliance's own, until the
     * screen leaves.
     */
    void matchAs(Class<? extends Activity> screen, Remote appliance) {
        Collection<String> own = keyFrames(appliance).values();
        app.runUntil(() -> !screen.isInstance(app.top()) || highlighted() != null, 20000);
        while (screen.isInstance(app.top())) {
            String sent = press(highlighted());
            String before = state();
            app.clickInDialog(own.contains(sent) ? "有响应" : "没有响应");
            if (!app.runUntil(() -> !screen.isInstance(app.top()) || !state().equals(before) && highlighted() != null, 20000)) {
                throw new AssertionError("the matching screen is stuck at " + before);
            }
        }
    }

    /** What the owner sees of a matching screen: the screen, its title and the key it highlights. */
    private String state() {
        Button b = highlighted();
        TextView title = app.top().findViewById(R.id.title_tv);
        return app.top() + " " + (title == null ? "" : title.getText()) + " " + (b == null ? "" : b.getId());
    }

    /** The only clickable button of the top screen, or null. */
    private Button highlighted() {
        List<Button> found = new ArrayList<>();
        collect(app.top().getWindow().getDecorView(), found);
        return found.size() == 1 ? found.get(0) : null;
    }

    private static void collect(View v, List<Button> out) {
        if (v instanceof Button && v.isClickable() && v.getVisibility() == View.VISIBLE) {
            out.add((Button) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The library's remote of this appliance type and model. */
    static Remote remote(int type, String model) {
        for (boolean official : new boolean[]{true, false}) {
            for (Remote r : IrCodeLibrary.get().remotes(type, Brand.getBrandIdAll(), official, model, 0)) {
                if (r.getModel().equals(model)) {
                    return r;
                }
            }
        }
        throw new AssertionError("no remote " + model);
    }

    /** The gateway frame (hex, as the app sends it) of the remote's key. */
    static String frame(Remote r, int keyType) {
        for (Key k : r.getKeys()) {
            if (k.getType() == keyType) {
                return hex(k.getInfrareds().get(0));
            }
        }
        throw new AssertionError("no key " + keyType);
    }

    /** The air conditioner's frame for a state with power on (as the state is set directly). */
    static String airFrame(Remote r, AirMode mode, AirWindAmount wind, int temp) {
        AirRemoteState s = new AirRemoteState();
        s.setPower(AirPower.POWER_ON);
        s.setMode(mode);
        s.setWind_amount(wind);
        s.setTemp(AirTemp.getAirTemp(temp));
        return hex(IrCodeLibrary.get().airFrame(r.getId(), s, 0));
    }

    static String hex(Infrared ir) {
        StringBuilder sb = new StringBuilder();
        for (byte b : IrDnaSdkHelper.getIrCode(ir.getFreq(), ir.getData())) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
