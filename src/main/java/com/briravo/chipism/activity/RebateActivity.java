/*
 * Form for a rebate request: a card field, two bank fields, phone and code fields, plus a single
 * uploaded image. initView binds the fields, prefills the account label and phone field with the
 * stored user_name, and sizes the status bar spacer. widgetClick handles back, opens the image
 * picker with request code 100, and on submit reads the five field texts. onActivityResult accepts
 * the picker's result for request code 100 and checks the network before starting a background
 * thread.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.imagepicker.CropImageView;
import com.briravo.chipism.imagepicker.GlideImageLoader;
import com.briravo.chipism.imagepicker.ImageGridActivity;
import com.briravo.chipism.imagepicker.ImageItem;
import com.briravo.chipism.imagepicker.ImagePicker;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;

public class RebateActivity extends BaseActivity {
    private LinearLayout mBackL;
    private Button mUploadBtn;
    private Button mSubmitBtn;
    /**
     * Fetched and configured again on every upload click.
     */
    private ImagePicker imagePicker;
    private TextView mAccountTv;
    private EditText mCardEd;
    private EditText mBankEd;
    private EditText mPhoneEd;
    private EditText mCodeEd;
    private EditText mBankEd1;
    private TextView mStatusBar;
    /**
     * Stored login name, "" if absent; shown as the account and used as the default phone, as
     * QrcodeActivity also sends user_name as its phone parameter.
     */
    private String user_name;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_rebate;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mSubmitBtn = $(R.id.nextstep);
        // Submit button is shown explicitly and routed to the nextstep branch of widgetClick.
        mSubmitBtn.setVisibility(View.VISIBLE);
        mStatusBar = $(R.id.tv_statusBar_mian);

        mAccountTv = $(R.id.account_tv);
        mCardEd = $(R.id.card_ed);
        mBankEd = $(R.id.bank_ed);
        mBankEd1 = $(R.id.bank1_ed);
        mPhoneEd = $(R.id.phone_ed);
        mCodeEd = $(R.id.code_ed);
        mUploadBtn = $(R.id.upload_btn);

        // Runs after mStatusBar is bound, since boolVersion reads its layout params.
        boolVersion();
        mBackL.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mUploadBtn.setOnClickListener(this);

        user_name = (String) SPUtils.get(getApplicationContext(),"user_name","");
        mAccountTv.setText(user_name);
        mPhoneEd.setText(user_name);


    }

    /***
     * 4.4版本设置标题栏
     */
    public void boolVersion(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams);
            mStatusBar.setVisibility(View.VISIBLE);
        }else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.upload_btn:
                // Picker set for one image, no multi-select, cropping to a 1000x1000 rectangular
                // focus area, and a camera option.
                imagePicker = ImagePicker.getInstance();
                imagePicker.setImageLoader(new GlideImageLoader());
                imagePicker.setSelectLimit(1);
                imagePicker.setMultiMode(false); //单选
                imagePicker.setCrop(true);//裁剪拍照的图片
                imagePicker.setFocusWidth(1000);
                imagePicker.setFocusHeight(1000);
                imagePicker.setStyle(CropImageView.Style.RECTANGLE);
                imagePicker.setShowCamera(true);
                imagePicker.setMultiMode(false); //单选
                imagePicker.setSelectLimit(1);
                imagePicker.setCrop(true);
                imagePicker.setShowCamera(true);

                // Request code 100 must match the check in onActivityResult, or the picked image
                // is ignored.
                Intent intent = new Intent (this, ImageGridActivity.class);
                startActivityForResult(intent,100);
                break;


            case R.id.nextstep:  //提交

                // getText().toString() yields "" for empty fields, so each of these strings is
                // non-null.
                String card = mCardEd.getText().toString();
                String bank0 = mBankEd.getText().toString();
                String bank1 = mBankEd1.getText().toString();
                String phone = mPhoneEd.getText().toString();
                String code = mCodeEd.getText().toString();

                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are processed only when the picker returns RESULT_CODE_ITEMS with data; a
        // cancelled pick does nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null ) {
            if (requestCode == 100){
                // Picked items arrive under "extra_result_items"; with the select limit of 1, the
                // first entry is the chosen image.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                Log.d("test", "file = " + images.get(0).path);


                // With no network a short R.string.nonetwork toast is shown and no thread is
                // started.
                if (!NetUtil.isNetworkAvailable(RebateActivity.this)) {
                    Toast.makeText(getApplicationContext(),
                            R.string.nonetwork, Toast.LENGTH_SHORT).show();

                } else {
                    new Thread() {
                        @Override
                        public void run() {
                        }
                    }.start();
                }
            }
        }
    }



}
