/*
 * Shows a QR code over a blurred background, encoding a download link whose query string depends
 * on the "entry" intent extra. initView binds the views, sizes the status bar spacer, picks the
 * link and tip text from entry, then renders the code through showCaptrue into the image view. A
 * click on the back layout reaches widgetClick and closes the screen.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.qrcode.EncodingUtils;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

/**
 * 二维码页面
 */
public class QrcodeActivity extends BaseActivity {

    private ImageView mQrcodeImg;
    private Button mShareBtn;
    private LinearLayout mBackL;
    /**
     * Text encoded into the QR code, assigned in initView from the entry branch.
     */
    private String content;
    private TextView mTipTv;
    private Bitmap qrcodeBitmap;
    /**
     * Value of the "entry" extra: 2 builds the share-control link, 3 builds the client download
     * link from stored credentials.
     */
    private int entry;
    private TextView tv_statusBar_mian;

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void initView(View view) {
        BlurBehind.getInstance().setBackground(this); //高斯模糊背景工具类
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);
        mBackL = $(R.id.back_layout);
        mQrcodeImg = $(R.id.qrcode_img);
        mTipTv=$(R.id.t);
        // boolVersion reads tv_statusBar_mian's layout params, so it must run after that view is
        // bound above.
        boolVersion();

        mBackL.setOnClickListener(this);
        // Defaults to -1 when the extra is missing; then neither case matches and content keeps
        // its current value, which is null on first creation.
        entry = getIntent().getIntExtra("entry",-1);
        switch (entry){
            case 2:

                String shareInfoId = getIntent().getStringExtra("shareInfoId");
                String shareInfoUserId = getIntent().getStringExtra("shareInfoUserId");
                // Share id and user id are concatenated directly into the query, with handleType=2
                // marking the share case.
                content = "http://download-server.example/apk/BriraVo_Chipism.apk?handleType=2&shareInfoId=" + shareInfoId + "&userId=" + shareInfoUserId;
                mTipTv.setText("扫描二维码获得控制权");
                break;

            case 3:
                String phone = (String) SPUtils.get(getApplicationContext(),"user_name","");
                // Phone and token come from SPUtils with "" defaults, so missing values give empty
                // parameters, e.g. "phone=&token=".
                content = "http://download-server.example/apk/BriraVo_Chipism.apk?handleType=3&userType=1&phone="+phone+"&token="+ SPUtils.get(getApplicationContext(),"token","");
                mTipTv.setText("扫描二维码下载芯主义用户端");
                break;
        }
        qrcodeBitmap = showCaptrue(content);
        mQrcodeImg.setImageBitmap(qrcodeBitmap);

    }


    /**
     * Encodes content into a 460x460 bitmap, passing the decoded launcher icon as the extra bitmap
     * argument.
     */
    private Bitmap showCaptrue(String content) {

        return EncodingUtils.createQRCode(content, 460, 460, BitmapFactory.decodeResource(
                this.getResources(),R.drawable.ic_launcher));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {
        // Only the back layout is handled; it finishes the activity.
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }


    /***
     * 4.4版本设置标题栏
     */
    public void boolVersion(){
        // On KitKat (API 19) and later the status bar is made translucent, so content draws
        // beneath it; the spacer view is resized to the status bar height to keep the layout below
        // the bar. The cast requires the spacer's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        }else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }
}
