/*
 * Scans QR codes from the live camera preview and acts on what they contain. The surface callback
 * opens the camera and asks for one preview frame at a time. Each frame is decoded on a worker
 * thread and the outcome is posted back to the UI thread: a miss requests the next frame, and a
 * hit goes to handleResult. handleResult parses the query part of the text and, depending on the
 * entry extra, stores a referral code, accepts a share with an HTTP post, or opens gateway
 * selection for a device code. The camera, the preview size and entry are shared between these
 * callbacks.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.util.QRCodeContentManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 扫一扫：相机预览帧（NV21）交给 zxing 解码。
 * entry 3（注册页）：推荐码 handleType=3&userType&phone&token 存入 QRCodeContentManager；
 * entry 2（首页、首次安装）：分享码 handleType=2&shareInfoId&userId 接受分享，
 * 设备码 type&mac&name 打开 WlanSelectionActivity2 选择网关。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private LinearLayout mBackL;
    /**
     * Placeholder bar that boolVersion sizes to the status-bar height or hides.
     */
    private TextView tv_statusBar_mian;
    private SurfaceView mPreviewSv;
    /**
     * The open camera, null before surfaceCreated and after surfaceDestroyed; nextFrame does
     * nothing while it is null.
     */
    private Camera mCamera;
    /**
     * Preview size read when the camera opens; onPreviewFrame passes it to decode as the frame
     * dimensions.
     */
    private Camera.Size mSize;
    /**
     * Which screen opened the scanner, from the entry extra with a default of 2; it decides which
     * codes handleResult accepts.
     */
    private int entry;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_capture;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);
        mPreviewSv = $(R.id.capture_preview_sv);
        boolVersion();

        mBackL.setOnClickListener(this);
        entry = getIntent().getIntExtra("entry", 2);
        // Camera work waits for the surface, so surfaceCreated opens the camera only once the
        // preview surface exists.
        mPreviewSv.getHolder().addCallback(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // Turns the preview 90 degrees for portrait, and sets continuous-picture focus only
            // when the camera lists that mode as supported.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Read from the same Parameters object after focus is set; this is the frame size the
            // decoder assumes.
            mSize = parameters.getPreviewSize();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Starts the loop that takes one frame at a time.
            nextFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or starting the camera ends the screen with a toast.
            ToastShow.Show(getApplicationContext(), "无法打开摄像头");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The one-shot callback is cleared before release so no frame reaches a released
            // camera; nulling mCamera turns later nextFrame calls, such as one from a decode that
            // finishes late, into no-ops.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 一次只解一帧：解不出再要下一帧
     */
    private void nextFrame() {
        // A one-shot callback delivers a single frame and then detaches, so frames never pile up
        // while a decode runs; the null check covers calls that arrive after the surface is gone.
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Copied into finals so the worker Runnable can use them.
        final int width = mSize.width;
        final int height = mSize.height;
        // Decoding runs off the UI thread; only the result is posted back, where a hit is handled
        // and a miss asks for another frame.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String content = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (content != null) {
                            handleResult(content);
                        } else {
                            nextFrame();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 一帧 NV21 预览图中的二维码内容，没有则为 null
     */
    static String decode(byte[] data, int width, int height) {
        // Uses the whole frame as luminance, with no crop and no mirroring; in NV21 the first
        // width×height bytes are the Y plane, which is all this source reads.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        // Decodes the code's bytes as UTF-8 so non-ASCII text comes through intact.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // Any reader failure, including no code found, counts as nothing in this frame.
            return null;
        }
    }

    void handleResult(String content) {
        // Branch order matters: handleType codes are tried before the device-code test, so a code
        // that carries both handleType=2 and mac goes to acceptShare. Example at entry 2:
        // "x?type=1&mac=AB&name=n" has no handleType but has mac and a digits-only type, so
        // WlanSelectionActivity2 opens with type 1.
        Map<String, String> query = parseQuery(content);
        String handleType = query.get("handleType");
        String type = query.get("type");
        // Referral codes count only when scanning from registration (entry 3); the values stay in
        // QRCodeContentManager after this screen finishes.
        if (entry == 3 && "3".equals(handleType)) {
            QRCodeContentManager.getInstance().setUserType(query.get("userType"));
            QRCodeContentManager.getInstance().setPhone(query.get("phone"));
            QRCodeContentManager.getInstance().setToken(query.get("token"));
            finish();
        } else if (entry == 2 && "2".equals(handleType)) {
            // Scanning stays stopped while the share request runs, and the callback closes the
            // screen either way.
            acceptShare(query.get("shareInfoId"), query.get("userId"));
        } else if (entry == 2 && query.get("mac") != null && type != null && type.matches("\\d+")) {
            Intent intent = new Intent(this, WlanSelectionActivity2.class);
            intent.putExtra("type", Integer.parseInt(type));
            intent.putExtra("mac", query.get("mac"));
            intent.putExtra("name", query.get("name"));
            startActivity(intent);
            finish();
        } else {
            ToastShow.Show(getApplicationContext(), "无法识别的二维码");
            // Waits 2000 ms before the next frame, so an unrecognized code that is still in view
            // does not raise a toast on every frame.
            mPreviewSv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextFrame();
                }
            }, 2000);
        }
    }

    /**
     * "?" 之后（没有 "?" 时为全部）的 key=value 对
     */
    private static Map<String, String> parseQuery(String content) {
        Map<String, String> query = new HashMap<String, String>();
        // indexOf returns -1 when there is no '?', so +1 starts at 0 and the whole text is parsed.
        // Example: "a?handleType=2&userId=7" gives {handleType=2, userId=7}.
        for (String pair : content.substring(content.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty key are dropped. Only the first '=' splits, so a
            // value may contain '='. A repeated key keeps its last value. Values are URL-decoded;
            // keys are not.
            if (eq > 0) {
                query.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    /**
     * 接受分享：handel/share.do（handelType 9 为删除，1 为添加，同 handel/home.do），
     * 以本机登录的 token 提交二维码里的 shareInfoId、userId
     */
    private void acceptShare(String shareInfoId, String userId) {
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/share.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            // handelType 1 adds the share. The ids come straight from the code, and a null id is
            // left out of the body because JSONObject.put removes a name given a null value.
            obj.put("handelType", 1);
            obj.put("shareInfoId", shareInfoId);
            obj.put("userId", userId);
            obj.put("key", "10000");
            // requestTime is the current time in milliseconds as a string; token is whatever
            // SPUtils holds under "token".
            obj.put("requestTime", System.currentTimeMillis() + "");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // resultCode "1" means the share was accepted; any other value shows the
                    // server's errorMsg. A reply that is not JSON or lacks resultCode ends up in
                    // the catch.
                    if (jsonObject.getString("resultCode").equals("1")) {
                        ToastShow.Show(getApplicationContext(), "已获得分享的控制权");
                    } else {
                        ToastShow.Show(getApplicationContext(), "接受分享失败：" + jsonObject.optString("errorMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastShow.Show(getApplicationContext(), "接受分享失败");
                }
                // The screen closes after any reply, whether or not it succeeded.
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastShow.Show(getApplicationContext(), "接受分享失败");
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void boolVersion() {
        // From KitKat the status bar is translucent, so the layout extends under it and the
        // placeholder takes the bar's height to keep content clear of it; on earlier versions the
        // placeholder is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }
}
