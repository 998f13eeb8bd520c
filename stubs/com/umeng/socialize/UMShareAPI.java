/*
 * Stand-in for the Umeng sign-in service (WeChat sign-in). There is no WeChat here: doOauthVerify signs the
 * user in at once with this process's WeChat account, whose openid a test may choose with setOpenid.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();
    private static String openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** Test-facing: the openid the following sign-ins hand out (by default one made up for the process). */
    public static void setOpenid(String id) {
        openid = id;
    }

    /**
     * Calls listener.onStart at once, then, posted to the main looper, onComplete with action 0 and the
     * data "openid" (the account's) and "access_token" (a new one for each sign-in).
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data = new HashMap<>();
        data.put("openid", openid);
        data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }

    /** Nothing to do: the sign-in completes without another activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
