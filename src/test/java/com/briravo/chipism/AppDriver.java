package com.briravo.chipism;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.standin.StandIns;
import com.briravo.chipism.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app in Robolectric the way Android does: starts the manifest's launcher activity, then
 * follows every activity the app starts or finishes (with results for startActivityForResult),
 * while the main looper's clock keeps pace with real time so handlers and the app's threads agree.
 */
public class AppDriver {
    private static final long TICK_MS = 20;

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private final List<Activity> seen = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the app started for other apps (a call, the package installer...), oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    private boolean print;

    public AppDriver() {
        StandIns.start();
    }

    /** Prints each screen reached, with its visible texts. */
    public AppDriver printing() {
        print = true;
        return this;
    }

    /** Starts the launcher activity that the manifest names. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        open(main, -1);
        return top();
    }

    /**
     * Creates an account with one home at the API stand-in, starts the app and logs in through the
     * login screen; returns the main screen.
     */
    public MainActivity loginWithHome(String phone, String password) {
        account(phone, password);
        return login(phone, password);
    }

    /** Starts the app and logs in through the login screen; returns the main screen. */
    public MainActivity login(String phone, String password) {
        launch();
        submitLogin(phone, password);
        return waitFor(MainActivity.class, 20000);
    }

    /** Waits for the login screen, types the phone and password and presses 登录. */
    public void submitLogin(String phone, String password) {
        waitFor(LoginActivity.class, 10000);
        type(R.id.username_ed, phone);
        type(R.id.pwd_ed, password);
        click(R.id.login_btn);
    }

    /** Creates an account with one home (我的家) at the API stand-in; returns its token, the home's hid and the user id. */
    public static String[] account(String phone, String password) {
        String userId = String.valueOf(ApiServer.addUser(phone, password));
        String token = token(phone, password);
        String hid = ApiServer.call("/user/handel/home.do", json("token", token, "handleType", "1", "homeName", "我的家"))
                .optString("data");
        return new String[]{token, hid, userId};
    }

    /** Fails when a request to the user API or the shop reached the cloud in clear text. */
    public static void assertApiOverTls() {
        for (String request : ApiServer.cleartextRequests()) {
            assertFalse(request, request.startsWith("203.0.113.") || request.startsWith("api.shop.example"));
        }
    }

    /** Fails when a line of the system log carries the session token or the shop token that the phone holds. */
    public static void assertTokenNotLogged() {
        for (String key : new String[] {"token", "shopToken"}) {
            String token = (String) SPUtils.get(RuntimeEnvironment.getApplication(), key, "");
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                assertFalse(item.tag + ": " + item.msg, !token.isEmpty() && item.msg.contains(token));
            }
        }
    }

    /** Logs in at the API stand-in (as another phone of the user would) and returns the token, or "" when refused. */
    public static String token(String phone, String password) {
        JSONObject data = ApiServer.call("/user/login.do", json("mobile", phone, "password", password)).optJSONObject("data");
        return data == null ? "" : data.optJSONObject("userLogin").optString("token");
    }

    /** Adds a device with these fields to the home at the API stand-in; returns its id. */
    public static String addDevice(String token, String hid, JSONObject fields) {
        try {
            fields.put("token", token).put("hid", hid);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return ApiServer.call("/user/add/device.do", fields).optString("data");
    }

    /** A request body for the API stand-in: key/value pairs. */
    public static JSONObject json(Object... kv) {
        return ApiServer.obj(kv);
    }

    /** Starts the given screen directly, as another screen of the app would. */
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        open(new Intent(intent).setClass(app, cls), -1);
        return cls.cast(top());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The screens reached so far, in order. */
    public List<Activity> seen() {
        return seen;
    }

    /** Runs the app until the condition holds; false after the timeout. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
        }
    }

    /** Runs the app for a while. */
    public void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs until the top screen is of the given class, and returns it. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) {
        if (!runUntil(() -> cls.isInstance(top()), timeoutMs)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but the screen is "
                    + (top() == null ? "none" : top().getClass().getSimpleName() + ": " + texts(top())));
        }
        return cls.cast(top());
    }

    public void click(int id) {
        View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on "
                    + top().getClass().getSimpleName());
        }
        v.performClick();
        step();
    }

    public void type(int id, String text) {
        EditText e = top().findViewById(id);
        e.setText(text);
    }

    /** The latest dialog that is showing, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Clicks the visible view of the latest dialog whose text is the given label. */
    public void clickInDialog(String label) {
        Dialog d = dialog();
        if (d == null) {
            throw new AssertionError("no dialog");
        }
        View v = findText(d.getWindow().getDecorView(), label);
        if (v == null) {
            throw new AssertionError("no '" + label + "' in dialog: " + texts(d.getWindow().getDecorView()));
        }
        v.performClick();
        step();
    }

    /** The visible TextView under root whose text is the label, or null. */
    public static TextView findText(View root, String label) {
        return findText(root, label, false);
    }

    /** The visible TextView under root whose text is the label or, with prefix, starts with it. */
    public static TextView findText(View root, String label, boolean prefix) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && (prefix ? ((TextView) root).getText().toString().startsWith(label)
                : label.contentEquals(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), label, prefix);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The visible texts of a screen, joined with " | ". */
    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static String texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText) {
                t = ((EditText) v).getHint();
            }
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Idles the main looper and follows the activities started or finished meanwhile. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        while (changed) {
            changed = false;
            IntentForResult next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            Intent started = next != null ? next.intent : shadowOf(app).getNextStartedActivity();
            if (next != null) {
                shadowOf(app).getNextStartedActivity();
            }
            if (started != null) {
                if (started.getComponent() != null
                        && started.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(started, next != null ? next.requestCode : -1);
                } else {
                    outside.add(started);
                }
                changed = true;
            }
            Screen s = stack.peek();
            if (s != null && s.controller.get().isFinishing()) {
                stack.pop();
                Activity done = s.controller.get();
                s.controller.pause().stop().destroy();
                Screen below = stack.peek();
                if (below != null) {
                    if (s.requestCode >= 0) {
                        shadowOf(below.controller.get()).receiveResult(done.getIntent(),
                                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    below.controller.restart().start().resume();
                    shown(below.controller.get());
                }
                changed = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Screen below = stack.peek();
        if (below != null && below.controller.get().isFinishing()) {
            stack.pop().controller.pause().stop().destroy();
        } else if (below != null) {
            below.controller.pause().stop();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().controller.destroy();
            }
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.push(new Screen(c, requestCode));
        shown(c.get());
    }

    private void shown(Activity a) {
        seen.add(a);
        if (print) {
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + a.getClass().getSimpleName() + " ==");
            System.out.println(texts(a));
        }
    }
}
