/*
 * Shows an about screen with the installed app's version name from the package manager, plus a
 * second version string saved under the "newversion" key in SPUtils. The base activity's hooks
 * split the setup: bindLayout supplies the layout and initView looks up the views, sizes the
 * status bar spacer, sets click listeners and fills in both version texts. The back layout closes
 * the screen.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.view.StatusBarUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {


    private TextView mTitleT ;
    private LinearLayout mBackL ;
    private TextView mVersionT ;
    private TextView mVersionT1 ;
    private TextView tv_statusBar_mian;
    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break ;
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
        return R.layout.activity_about;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout) ;
        tv_statusBar_mian=  $(R.id.tv_statusBar_mian);
        mTitleT = $(R.id.title_tv) ;
        mTitleT.setVisibility(View.VISIBLE);
        mTitleT.setText("关于我们");
        mVersionT = $(R.id.version_tv);
        mVersionT1 = $(R.id.version_tv1) ;



        // This must run after tv_statusBar_mian is looked up, because it reads and changes that
        // view's layout params.
        boolVersion();

        mBackL.setOnClickListener(this);
        mVersionT1.setOnClickListener(this);

        initVersion();

    }

    private void initVersion() {

        String pkName = this.getPackageName();
        try {
            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;

            mVersionT.setText("当前版本："+ versionName);

            // The default "" leaves the second version view blank when nothing is stored. The cast
            // assumes any stored "newversion" value is a String.
            String versionName1 = (String) SPUtils.get(getApplicationContext(),
                    "newversion", "");

            mVersionT1.setText(versionName1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    public void boolVersion() {

        // The translucent status bar flag lets content draw behind the status bar. The spacer is
        // therefore given the status bar's height so the title sits below it. Below KitKat the
        // spacer is hidden instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarHeight = StatusBarUtils.getHeight(this);

            // The cast expects the spacer's parent to be a RelativeLayout. Any other parent throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian
                    .getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {

            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }

}
