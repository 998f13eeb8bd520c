/*
 * Lets the user rate a work order with a star bar and submit the score to the server. initView
 * wires the back and submit buttons and a rating listener that stores the chosen rating in rate
 * and shows a matching satisfaction label. On submit, widgetClick finds the order by the position
 * in the launching intent and passes its id and the doubled rating to commit, which posts a JSON
 * body asynchronously. A success reply goes through mHandler, which shows a completion toast and
 * closes the screen; a session-timeout reply opens the login screen instead.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Order;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ScoreActivity extends BaseActivity {
    private LinearLayout mBackL;
    private Button mNextstepB ;
    private RatingBar mScore;
    private EditText mCommentEd;
    private TextView comment_tv;
    private TextView tv_statusBar_mian;

    /**
     * Rating in stars, shared by the listener and the submit button; it starts at 3, so submitting
     * without touching the bar sends a score of 6.
     */
    private float rate = 3;
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.nextstep1:


                // The launching intent must carry a valid "position" into DeviceManager's order
                // list; -1 is only the default when the extra is absent.
                int lastPosition = getIntent().getIntExtra("position",-1);
                Order order = DeviceManager.getInstance().getOrders().get(lastPosition);
                // The star rating is doubled and truncated to an int, so 3.5 stars becomes 7 and 5
                // stars becomes 10.
                commit(order.getId(), (int) (rate*2));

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
        return R.layout.activity_score;
    }

    @Override
    public void initView(final View view) {
        mBackL = $(R.id.back_layout);
        tv_statusBar_mian= $(R.id.tv_statusBar_mian);
        mCommentEd = $(R.id.comment_ed);
        mNextstepB = $(R.id.nextstep1);
        mScore = $(R.id.ratingbar);
        comment_tv= $(R.id.comment_tv);
        boolVersion();
        mBackL.setOnClickListener(this);
        mNextstepB.setOnClickListener(this);

        mScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the user update rate, so the setRating call below does not
                // feed back into this branch.
                if(fromUser) {
                    rate = rating;
                    mScore.setRating(rate);
                    // Each band excludes its lower bound, so 4.5 and 5 get the top label and 3.5
                    // and 4 the next; 0 through 1 get the lowest.
                    if (( 4 < rate) && (rate <= 5)) {
                        comment_tv.setText("非常满意");
                    } else if ((3 < rate) && (rate <= 4)) {
                        comment_tv.setText("很满意");
                    } else if ((2 < rate) && (rate <= 3)) {
                        comment_tv.setText("比较满意");
                    } else if ((1 < rate) && (rate <= 2)) {
                        comment_tv.setText("基本满意");
                    } else if ((0 <= rate) && (rate <= 1)) {
                        comment_tv.setText("不满意");
                    }
                }
            }

        });
    }

    public void boolVersion() {
        // From KitKat on, the status bar is made translucent and the layout draws under it, so the
        // spacer view is sized to the status bar height to push content below it; on older
        // versions the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            final int statusbarHeight = BarUtils.getStatusBarHeight(this);
            //动态改变statusbar的大小
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            // The cast above assumes the spacer's parent is a RelativeLayout.
            layoutParams1.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams1);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    private void commit(String id,int score){
        // Network is checked before login state; if either check fails, only a toast is shown and
        // nothing is sent.
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            if(Util.isLogin(getApplicationContext())) {


                RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/acceptance/workorder.do");

                params.setAsJsonContent(true);

                JSONObject obj = new JSONObject();
                try {
                    obj.put("handlType","1");
                    obj.put("id",id);
                    obj.put("key","10000");
                    // Scores below 2 are raised to 2, so a rating of 0.5 (score 1) or 0 is sent as
                    // 2.
                    obj.put("score",score<2?2:score);
                    // requestTime is the current epoch milliseconds as a string; the token comes
                    // from shared preferences and defaults to an empty string.
                    obj.put("requestTime",""+System.currentTimeMillis());
                    obj.put("token", (String)SPUtils.get(getApplicationContext(),"token",""));

                    Log.e("test"," score order = "+id);

                } catch (JSONException e) {
                    // If a put fails, the partly filled object is still sent below.
                    e.printStackTrace();
                }

                params.setBodyContent(obj.toString());

                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        Log.e("wmy","score order ="+result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws when resultCode is missing, which reaches the catch
                            // below and shows the failure toast.
                            String resultCode = jsonObject.getString("resultCode");
                            if(resultCode.equals("1")){
                                Message msg= Message.obtain();
                                msg.what = 0;
                                mHandler.sendMessage(msg);
                            }else if(resultCode.equals("10003")){
                                Toast.makeText(getApplicationContext(),"您的登陆已超时，请重新登陆",Toast.LENGTH_SHORT).show();
                                // The login screen opens and this screen closes, so the rating is
                                // not resent automatically.
                                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                                finish();
                            }else{
                                ToastShow.Show(getApplicationContext(),"评分失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastShow.Show(getApplicationContext(),"评分失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // Transport errors get the same failure toast as a rejected reply, and the
                        // screen stays open for another attempt.
                        ToastShow.Show(getApplicationContext(),"评分失败");
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });



            }else{
                ToastShow.Show(getApplicationContext(),"请先登录");
            }
        }else{
            ToastShow.Show(getApplicationContext(),"没有网络");
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity;
     * message 0 reports success and closes the screen, and other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastShow.Show(getApplicationContext(),"评分完成！");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
