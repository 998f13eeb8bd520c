package com.briravo.chipism.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Util {

    // 日志中隐去token
    public static String logSafe(JSONObject obj) {
        try {
            JSONObject copy = new JSONObject(obj.toString());
            copy.remove("token");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    // 本机只存密码的加盐散列（"盐:散列"，PBKDF2），用于提现、安装验收时核对密码
    public static String hashPassword(String pwd) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return bytesToHexString(salt) + ":" + bytesToHexString(pbkdf2(pwd, salt));
    }

    public static boolean checkPassword(String pwd, String saved) {
        int colon = saved.indexOf(':');
        return colon > 0 && MessageDigest.isEqual(hexStringToBytes(saved.substring(colon + 1)),
                pbkdf2(pwd, hexStringToBytes(saved.substring(0, colon))));
    }

    private static byte[] pbkdf2(String pwd, byte[] salt) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes a stream that may be null, logging a failure to close. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static final int[] TEMP_DIGITS = {R.drawable.ac_0, R.drawable.ac_1, R.drawable.ac_2,
            R.drawable.ac_3, R.drawable.ac_4, R.drawable.ac_5, R.drawable.ac_6, R.drawable.ac_7,
            R.drawable.ac_8, R.drawable.ac_9};

    /**
     * Two lower-case hex digits per byte, e.g. {0x0A, 0xFF} gives "0aff"; null or empty gives null.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString();
    }

    /**
     * Parses hex text of either case two digits per byte ("1A2b" gives {0x1A, 0x2B}); a trailing
     * odd digit is ignored. null or "" gives an empty array.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }
        byte[] d = new byte[hexString.length() / 2];
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) (Character.digit(hexString.charAt(2 * i), 16) << 4
                    | Character.digit(hexString.charAt(2 * i + 1), 16));
        }
        return d;
    }

    /**
     * Each byte as its unsigned value 0..255, the form the gateway's "data" arrays take.
     */
    public static int[] byte2HexStr(byte[] b) {
        int[] values = new int[b.length];
        for (int i = 0; i < b.length; i++) {
            values[i] = b[i] & 0xFF;
        }
        return values;
    }

    /**
     * The gateway ids that loaded devices name as their main device but that no loaded gateway
     * has, each once. Empty when every gateway is present.
     */
    public static List<String> checkNull() {
        List<String> mids = new ArrayList<>();
        List<Device> wlans = DeviceManager.getInstance().getWlans();
        for (Device device : DeviceManager.getInstance().getAllDevice()) {
            String mid = device.getMainDeviceId();
            if (device.getDeviceType() == 16 || mid == null || mid.length() == 0 || mids.contains(mid)) {
                continue;
            }
            boolean found = false;
            for (Device wlan : wlans) {
                if (mid.equals(wlan.getDeviceID())) {
                    found = true;
                }
            }
            if (!found) {
                mids.add(mid);
            }
        }
        return mids;
    }

    /**
     * The display name of an infrared appliance type ("" for an unknown type).
     */
    public static String getAppliance(Context context, int type) {
        switch (type) {
            case 1:
                return "电视";
            case 2:
                return "空调";
            case 3:
                return "风扇";
            case 4:
                return "投影仪";
            case 5:
                return "卫星电视";
            case 6:
                return "DVD";
            case 7:
                return "摄像机";
            case 8:
                return "彩灯";
            case 9:
                return "音响";
            case 11:
                return "机顶盒";
            default:
                return "";
        }
    }

    /**
     * A time in ms since the epoch as local "yyyy-MM-dd HH:mm".
     */
    public static String getInstallTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * The digit images of a temperature: {tens, ones}, e.g. 26 gives {ac_2, ac_6}.
     */
    public static int[] getTempRes(int temp) {
        temp = Math.abs(temp);
        return new int[]{TEMP_DIGITS[temp / 10 % 10], TEMP_DIGITS[temp % 10]};
    }

    /**
     * A firmware version "V<major>.<minor>" as a number that orders as the versions do: major *
     * 1000 + minor, each part read as a whole number, so "V1.2" (1002) < "V1.10" (1010) and
     * "V999.220" (the forced update) is above all. Further parts are ignored; text without a
     * number ("无法获取", "未知版本") gives 0.
     */
    public static int getVersionCode(String version) {
        if (version == null) {
            return 0;
        }
        String[] parts = version.replaceAll("[^0-9.]", "").split("\\.");
        int code = 0;
        for (int i = 0; i < 2; i++) {
            code *= 1000;
            if (i < parts.length && parts[i].length() > 0) {
                code += Integer.parseInt(parts[i]);
            }
        }
        return code;
    }

    /**
     * Logged in = a login token is stored.
     */
    public static boolean isLogin(Context context) {
        return ((String) SPUtils.get(context, "token", "")).length() != 0;
    }

    public static boolean isEmail(String email) {
        return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isMobile(String mobile) {
        return PhoneUtil.isMobileNO(mobile);
    }

    /**
     * Whether the app's process is the one in front of the user.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The navigation bar height in px (the platform's dimen "navigation_bar_height"); 0 if none.
     */
    public static int getNavigationBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Whether a navigation bar takes screen space: the usable display is smaller than the real one.
     */
    public static boolean getNavigationBarShow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }
}
