/*
 * Shows an account screen. The user name saved under "user_name" appears as read-only text, and
 * the nickname saved under "nickname" appears in an editable field. Both are read from SPUtils in
 * initView, and the same method sets up the finish, reset-password, "more" and back controls, all
 * routed to widgetClick. A status bar spacer is sized the same way as on the other screens, but
 * this version also makes the navigation bar translucent.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

/**
 * 账号信息
 */
public class AccountActivity extends BaseActivity {


    private LinearLayout mBackL ;
    private Button mFinishB ;
    private EditText mNicknameEd ;
    private TextView mUsernameTv ;
    private Button mResetPwdB ;
    private TextView more_tv ;
    /**
     * Holds the "user_name" value read in initView, the same text shown in mUsernameTv.
     */
    private String phone ;


    /**
     * name and userName start empty and are filled only when the finish button is clicked.
     */
    private String  name    ="";
    private String  userName   = "";
    private TextView mStatusBar;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break ;
            case R.id.nextstep:

                // The fields are read at click time, so any nickname edits made since initView are
                // included.
                name = mNicknameEd.getText().toString();
                userName = mUsernameTv.getText().toString();

                ToastShow.Show(getApplicationContext(), "善待完善");
                break ;
            case R.id.reset_pwd_btn:
                //重置密码
                ToastShow.Show(getApplicationContext(), "善待完善");
                break ;

            case R.id.more_tv:
                ToastShow.Show(getApplicationContext(), "善待完善");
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
        return R.layout.activity_account;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout) ;
        mFinishB = $(R.id.nextstep) ;
        // The shared nextstep button is relabeled with the finish string and shown on this screen.
        mFinishB.setText(getString(R.string.finish));
        mFinishB.setVisibility(View.VISIBLE);
        mResetPwdB = $(R.id.reset_pwd_btn) ;

        mStatusBar = $(R.id.tv_statusBar_mian);

        mUsernameTv = $(R.id.username_tv) ;
        // With the default "", the user name shows blank when nothing is stored. The cast assumes
        // the stored value is a String.
        phone = (String) SPUtils.get(getApplicationContext(),"user_name","");
        mUsernameTv.setText(phone);
        mNicknameEd = $(R.id.nickname_edit) ;
        more_tv = $(R.id.more_tv) ;
        String nickname = (String) SPUtils.get(getApplicationContext(),"nickname","");
        mNicknameEd.setText(nickname);


        // This is called after mStatusBar is looked up, because boolVersion reads and changes that
        // view's layout params.
        boolVersion();

        mBackL.setOnClickListener(this);
        mResetPwdB.setOnClickListener(this);
        mFinishB.setOnClickListener(this);
        more_tv.setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
    public void boolVersion() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This also makes the navigation bar translucent. The spacer only makes room for the
            // status bar, whose height comes from BarUtils.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            int statusBarHeight = BarUtils.getStatusBarHeight(this);

            // The cast expects mStatusBar's parent to be a RelativeLayout. Any other parent throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar
                    .getLayoutParams();
            layoutParams.height = statusBarHeight;
            mStatusBar.setLayoutParams(layoutParams);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }
}
