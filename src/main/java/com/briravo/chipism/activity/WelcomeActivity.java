/*
 * Splash screen that decides where the app goes after launch: an update install, the login screen,
 * or the main screen. A main-thread Handler takes integer codes: 2 carries a version-check
 * response, 3 means continue, 4 and 5 report a finished or failed APK download, and 6 carries
 * download progress. A two-second watchdog thread calls jump() if no message has arrived by then.
 * jump() runs once and reads the stored token. Without a token it opens login; with one it chains
 * server calls that pick or create an active home and then open MainActivity, falling back to
 * login on most errors. The update path runs dialog, then background download, then a signature
 * check, then the installer.
 */
package com.briravo.chipism.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Home;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.StatusBarHeightManager;
import com.briravo.chipism.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Last whole percent posted to the handler, so code 6 is sent only when the integer percentage
     * changes rather than for every 1 KB chunk.
     */
    private int lastProgress;
    /**
     * Built in onCreate and reused as the download progress bar; codes 4, 5 and 6 dereference it,
     * so they assume onCreate has already run.
     */
    private ProgressDialog pd;
    /**
     * Set once the handler processes any message or jump() runs; the watchdog thread reads it
     * after sleeping to decide whether it still needs to navigate.
     */
    private boolean isSuccess = false;
    /**
     * Guards jump() so navigation starts only once; after it becomes true the handler drops every
     * message, including download progress and results.
     */
    private boolean isJump = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so these branches may touch dialogs and start activities.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (!isJump) {
                // Marking success before branching stops the watchdog from navigating away while
                // the update dialog or download is showing.
                isSuccess = true;
                if (msg.what == 2) {
                    String ret = (String) msg.obj;
                    try {
                        Log.d("test", "新版本返回值" + ret);
                        JSONObject o = new JSONObject(ret);
                        // appVersion must parse as an integer versionCode: for example "12"
                        // against an installed 11 offers the update, while "11" or lower clears
                        // the stored URL and continues. A non-numeric value throws into the catch,
                        // which simply continues.
                        int  remoteVersion = Integer.parseInt(o.getString("appVersion"));
                        String url = o.getString("appUrl");
                        Log.d("wmy", "新版本返回值"+url);
                        Log.d("wmy", "新版本返回值"+url);
                        Log.d("wmy", "新版本返回值"+url);
                        Log.d("wmy", "新版本返回值"+url);
                        int currentVersion = getCurrentVersion();
                        if (currentVersion < remoteVersion)
                        {
                                // The stored upDateUrl records whether a newer build is available;
                                // it is reset to an empty string when the installed build is
                                // current.
                                SPUtils.put(WelcomeActivity.this,"upDateUrl",url);
                                showUpdateConfirmDialog(url);
                        }
                        else
                        {
                            SPUtils.put(WelcomeActivity.this,"upDateUrl","");
                            jump();
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        jump();
                    }

                } else if (msg.what == 3) {
                    jump();
                }
                else if (msg.what == 4)//Download succeed
                {
                    // Code 4 carries the saved APK path in obj; finish() follows so the splash
                    // screen is not left behind the installer.
                    pd.dismiss();
                    toast(R.string.downloadsuccess);
                    String savedFilePath = (String)msg.obj;
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(savedFilePath)), "application/vnd.android.package-archive");
                    startActivity(intent);
                    finish();
                }
                else if (msg.what == 5)//Download failed
                {
                    pd.dismiss();
                    toast(R.string.downloadfailure);
                    jump();
                }
                else if (msg.what == 6)//Set progress
                {
                    // arg1 holds a percentage computed by the download thread from bytes read
                    // divided by Content-Length.
                    pd.setProgress(msg.arg1);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Log.e("wmy",this.getClass().getSimpleName()+" "+getPackageName());
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        // The watchdog is started first, so the two-second window counts from activity creation.
        checkTimeout();
        initWindow();
        // Build.VERSION.SDK is the API level as a string, parsed here and cached in DeviceManager.
        DeviceManager.getInstance().setmSDKVersion(Integer.valueOf(Build.VERSION.SDK));
        // The return value is ignored; the call is made so that SocketManager.appVersion is filled
        // in.
        getCurrentVersion();
    }

    /**
     * On KitKat and later, makes the status and navigation bars translucent and publishes the
     * system status bar height, read from the platform dimen resource, to StatusBarHeightManager.
     */
    private void initWindow(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //获取StatusBar的高度
            int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int navBarHeightId = getResources().getIdentifier ("navigation_bar_height", "dimen", "android");
            int heightStatus = getResources().getDimensionPixelSize(statusBarHeightId);
            int heightNavigation = getResources().getDimensionPixelSize(navBarHeightId);
            StatusBarHeightManager.getInstance().setH(heightStatus);
        }
    }
    /**
     * Umeng analytics session tracking; onResume and onPause must stay paired for session time to
     * be recorded.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Runs on a plain background thread: after 2000 ms, if nothing has set isSuccess, it calls
     * jump() from that thread. Because jump() is synchronized and checks isJump, a concurrent call
     * from the main thread cannot also pass.
     */
    protected void checkTimeout() {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isSuccess) {
                    jump();
                }
            }
        }.start();
    }

    private void toast(int txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the installed versionCode and mirrors it into SocketManager.appVersion; if the package
     * lookup fails it returns 0, so any positive remote version counts as newer.
     */
    public int getCurrentVersion() {
        PackageInfo pkg;
        int versionCode = 0;
        try {
            pkg = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pkg.versionCode;
            SocketManager.getInstance().appVersion = versionCode;
            Log.i("wmy","获取当前version = "+SocketManager.getInstance().appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    /**
     * Synchronized first-caller-wins gate: it sets isSuccess as well as isJump so that both the
     * watchdog and the handler stand down, then starts the token check.
     */
    protected synchronized void jump() {
        if (isJump == false) {
            isSuccess = true;
            isJump = true;
            checkToken();
        }
    }

    /**
     * Loads token and user_id with empty-string defaults and copies them into SocketManager. An
     * empty token goes straight to login; otherwise the home-list request and the shop sign-in run
     * concurrently, and only the home list decides navigation.
     */
    private void checkToken() {
        String token = (String) SPUtils.get(getApplicationContext(), "token", "");
        String user_id = (String) SPUtils.get(getApplicationContext(),"user_id","");
        SocketManager.getInstance().user_id = user_id;
        SocketManager.getInstance().token = token;
        // Only whether a token exists is logged, never its value.
        Log.i("wmy","当前token = "+(token == null || token.isEmpty() ? "" : "***"));
        Log.i("wmy","当前user_id = "+user_id);
        if (token == null || token.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(WelcomeActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            getHouse(token);
            getShopToken();
        }
    }
    /**
     * Posts the stored user_name and password as JSON to the shop sign-in endpoint and saves
     * data.userLogin.token as shopToken. optString yields an empty string if the field is absent;
     * errors are only logged and do not affect navigation.
     */
    private void getShopToken() {
        RequestParams params = new RequestParams("https://api.shop.example/v2/xin.auth.signin");
        String user_name = (String) SPUtils.get(getApplicationContext(), "user_name", "");
        String pwd = (String) SPUtils.get(getApplicationContext(), "password", "");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("username",user_name);
            obj.put("password",pwd);
            Log.e("wmy", " get ShopToken = "+user_name);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("wmy", "get ShopToken success");
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    JSONObject userLogin = data.getJSONObject("userLogin");
                    String shopToken = userLogin.optString("token");
                    Log.i("wmy","shopToken = "+(shopToken.isEmpty() ? "" : "***"));
                    SPUtils.put(getApplicationContext(), "shopToken", shopToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("wmy", "get all dingdan error");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
                Log.e("wmy", "get all dingdan cancel");
            }

            @Override
            public void onFinished() {
                Log.e("wmy", "get all dingdan finish");
            }
        });
    }
    /**
     * Fetches the user's homes with the given token and registers each in DeviceManager. A home
     * with status 1 becomes the current hid and homeName; with none it activates the first home,
     * and an empty list creates a default home.
     */
    private void getHouse(String token) {
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/home/list.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", "10000");
            obj.put("token", token);
            obj.put("requestTime",""+System.currentTimeMillis());
            Log.d("test", "login obj = "+Util.logSafe(obj));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("Tag", "成功="+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");
                    String msg ="";
                    // A non-success code sends the user to login, then throws only to skip the
                    // parsing below; the catch just logs it.
                    if (resultCode != 1) {
                        msg = jsonObject.getString("errorMsg");
                        Intent intent  = new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        throw new Exception();

                    }
                    // optJSONArray returns null when data is missing, and the length call then
                    // throws into the catch, which only logs.
                    JSONArray ja = jsonObject.optJSONArray("data");
                    if (ja.length() >= 1) {

                        for (int i = 0; i < ja.length(); i++) {

                            String hid = ja.getJSONObject(i).getString("hid");
                            String userId = ja.getJSONObject(i).getString("userId");
                            String homeName = ja.getJSONObject(i).getString("homeName");
                            int status = ja.getJSONObject(i).getInt("status");
                            // Example: homes a (status 0) and b (status 1) leave hid = "b" and
                            // open MainActivity. If every status is 0, the hid check below reads
                            // whatever DeviceManager already held, since this loop writes it only
                            // for status-1 entries.
                            if(status == 1){
                                DeviceManager.getInstance().homeName = homeName;
                                DeviceManager.getInstance().hid = hid;
                            }
                            Home home = new Home(hid,userId,homeName,status);
                            DeviceManager.getInstance().addHome(home);
                        }
                        if(DeviceManager.getInstance().hid.length() != 0){
                            Log.i("wmy", "WelcomeActivity"+ SPUtils.get(getApplicationContext(),"user_id",""));
                            Intent intent1 = new Intent(WelcomeActivity.this, MainActivity.class);
                            startActivity(intent1);
                            finish();
                        }else{
                            // No active home was found, so the first listed home is switched to
                            // status 1 on the server before entering the app.
                            changeStatus(DeviceManager.getInstance().getAllHome().get(0).getHid(), DeviceManager.getInstance().getAllHome().get(0).getHomeName(),1);
                        }

                    }else{

                        addDefaultHouse();

                    }

                } catch (Exception e1) {
                    e1.printStackTrace();

                }


            }

            // A transport failure on the home list is treated like an expired session and goes to
            // login.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("Tag", "错误"+ex.getMessage());
                Intent intent  = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.e("Tag", "完成");
            }
        });
    }

    /**
     * The dialog cannot be cancelled and offers only an OK button, wired through the
     * negative-button slot, so the user must download. The dialog is kept in a field so the click
     * listener can dismiss it before the download starts.
     */
    protected void showUpdateConfirmDialog(final String url) {
        dialog_download = new AlertDialog.Builder(this,ProgressDialog.THEME_HOLO_LIGHT).setMessage(R.string.getnewversion)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialog_download.dismiss();
                        downloadNewVersion(url);
                    }
                }).create();
        dialog_download.setCancelable(false);
        dialog_download.show();
    }

    /**
     * Shows a horizontal progress dialog, then streams the APK on a background thread to
     * cache/chipism.apk under external storage, overwriting any earlier copy. Results return to
     * the handler as code 6 for progress, 4 with the path on success, or 5 on failure.
     */
    protected void downloadNewVersion(final String urlString) {
        pd.setMessage(getString(R.string.downloading));
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.show();
        pd.setCancelable(false);
        pd.setProgress(0);
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection urlConn = null;
                InputStream input = null;
                OutputStream output = null;
                try {
                    URL url = new URL(urlString);
                    urlConn = (HttpURLConnection) url.openConnection();

                    // Requesting identity encoding keeps the body uncompressed, so
                    // getContentLength matches the byte count used for progress.
                    urlConn.setRequestProperty("Accept-Encoding", "identity");
                    urlConn.setReadTimeout(10000);
                    urlConn.setConnectTimeout(10000);
                    input = urlConn.getInputStream();
                    int total = urlConn.getContentLength();
                    // Creates the cache directory on first use; mkdirs also creates any missing
                    // parents.
                    if (!new File(Environment.getExternalStorageDirectory().getPath() + "/cache").exists()) {
                        new File(Environment.getExternalStorageDirectory().getPath() + "/cache").mkdirs();
                    }
                    String savedFilePath = Environment.getExternalStorageDirectory().getPath() + "/cache/chipism.apk";
                    File file = new File(savedFilePath);
                    output = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int bytes_sum = 0;
                    while (true) {
                        int bytesRead = input.read(buffer);
                        if (bytesRead == -1) {
                            break;
                        } else {
                            output.write(buffer, 0, bytesRead);
                            bytes_sum += bytesRead;
                            float progress_sum = bytes_sum;
                            // Worked example: a 524288-byte file after 262144 bytes gives a
                            // fraction of 0.5, so progress_int is 50. Float division avoids
                            // integer truncation to 0 until the end.
                            float fraction = progress_sum / total;
                            int progress_int = (int) (fraction * 100);
                            // lastProgress starts at 0, so the first update is posted once the
                            // download reaches 1 percent.
                            if (lastProgress != progress_int) {
                                lastProgress = progress_int;
                                Message msg = new Message();
                                msg.what = 6;
                                msg.arg1 = progress_int;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                    // The streams are closed before the signature check so the archive on disk is
                    // complete; the finally block closes them again quietly.
                    output.flush();
                    output.close();
                    input.close();
                    // An archive whose package name or signatures differ from this app is deleted
                    // and reported as a failed download instead of being installed.
                    if (!isSignedLikeThisApp(savedFilePath)) {
                        file.delete();
                        mHandler.sendEmptyMessage(5);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = savedFilePath;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(5);
                } finally {
                    Util.closeQuietly(output);
                    Util.closeQuietly(input);
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }
            }
        }.start();
    }

    private Dialog dialog_download;

    /**
     * Returns true only when the archive parses, declares this app's package name, and has a
     * non-empty signature array equal, element by element and in order, to the installed app's. An
     * unreadable archive or a failed lookup returns false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && archive.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    private void toLogin() {
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Asks the server to create a home named "我的家" (handleType "1") with the stored token. On
     * resultCode 1 it re-reads the list through the parameterless getHouse(); any other code,
     * parse error, or transport error goes to login.
     */
    private void addDefaultHouse() {
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/home.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        String token = (String) SPUtils.get(getApplicationContext(), "token", "");
        try {
            obj.put("key", "10000");
            obj.put("homeName", "我的家");
            obj.put("handleType","1");
            obj.put("token", token);
            obj.put("requestTime",""+System.currentTimeMillis());
            Log.d("test", "login obj = "+Util.logSafe(obj));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("Tag", "添加默认房间成功="+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");
                    // Throwing routes every non-success code to the same catch, which sends the
                    // user to login.
                    if (resultCode != 1) {
                        throw new Exception();

                    }
                    getHouse();


                } catch (Exception e1) {
                    e1.printStackTrace();
                    toLogin();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("Tag", "错误"+ex.getMessage());
                toLogin();
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.e("Tag", "完成");
            }
        });
    }

    /**
     * Re-fetches the home list after a default home is created and activates the first entry
     * through changeStatus. Unlike getHouse(String), it does not register homes in DeviceManager,
     * and an empty list leaves the screen as it is.
     */
    private void getHouse() {
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/home/list.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", "10000");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
            obj.put("requestTime",""+System.currentTimeMillis());
            Log.d("test", "get house obj = "+Util.logSafe(obj));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("Tag", "获取房间列表成功="+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode != 1) {
                        throw new Exception();

                    }
                    JSONArray ja = jsonObject.optJSONArray("data");
                    if (ja.length() > 0) {
                        String hid = ja.getJSONObject(0).getString("hid");
                        String homeName = ja.getJSONObject(0).getString("homeName");
                        changeStatus(hid,homeName,1);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                    toLogin();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("Tag", "错误"+ex.getMessage());
                toLogin();
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.e("Tag", "完成");
            }
        });
    }
    /**
     * Marks a home active on the server (handleType "2" with the given status). On resultCode 1 it
     * records hid and name in DeviceManager and opens MainActivity. No network, a rejected code,
     * bad JSON, or a transport error all go to login.
     */
    private void changeStatus(final String hid, final String name, final int status) {
        if (NetUtil.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/home.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            String token = (String) SPUtils.get(getApplicationContext(), "token", "");
            try {
                obj.put("hid", hid);
                obj.put("key", "10000");
                obj.put("homeName", name);
                obj.put("handleType","2");
                obj.put("token", token);
                obj.put("status",status);
                obj.put("requestTime",""+System.currentTimeMillis());
                Log.e("test", "更改房屋状态 = "+Util.logSafe(obj));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("Tag", "成功="+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.optInt("resultCode");
                        if (resultCode != 1) {
                            throw new Exception();

                        }
                        // DeviceManager is updated only after the server confirms, so MainActivity
                        // starts with the home the server now treats as active.
                        DeviceManager.getInstance().hid = hid;
                        DeviceManager.getInstance().homeName = name;

                        Intent intent1 = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent1);
                        finish();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        toLogin();
                    }


                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("Tag", "错误"+ex.getMessage());
                    toLogin();
                }
                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    Log.e("Tag", "完成");
                }
            });
        } else {
            toLogin();
        }

    }


}
