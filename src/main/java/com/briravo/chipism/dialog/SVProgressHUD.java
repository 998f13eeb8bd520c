/*
 * The constructor builds the view tree once: a dark, rounded box with a spinner and a message,
 * centred in a full-size frame. Showing adds that frame to the activity's content view and
 * dismissing removes it again. The isShowing flag guards both calls, so a repeated show only
 * updates the text and the mask, and a repeated dismiss does nothing.
 */
package com.briravo.chipism.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示：屏幕中间一个转圈和一行文字，盖在 Activity 的内容之上（加在 android.R.id.content 里）。
 */
public class SVProgressHUD {

    /**
     * None: 不遮挡，下面的界面照常可点；BlackCancel: 背景变暗，点一下就关闭。
     */
    public enum SVProgressHUDMaskType {
        None, BlackCancel
    }

    private final Activity activity;
    private final FrameLayout rootView;
    private final TextView tvMsg;
    private boolean isShowing;
    private OnDismissListener onDismissListener;

    public SVProgressHUD(Context context) {
        // The cast throws ClassCastException for a context that is not an Activity, such as the
        // application context.
        activity = (Activity) context;
        // Pixels per dp; at density 2 the padding becomes 40 px and the corner radius 16 px.
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (20 * dp);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (100 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * dp);
        box.setBackground(background);

        box.addView(new ProgressBar(context));
        tvMsg = new TextView(context);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setPadding(0, (int) (10 * dp), 0, 0);
        box.addView(tvMsg);

        rootView = new FrameLayout(context);
        // Wrapped size and centre gravity keep the box in the middle whatever the message length.
        rootView.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showWithStatus(String string) {
        showWithStatusAndMaskType(string, SVProgressHUDMaskType.None);
    }

    public void showWithStatusAndMaskType(String string, SVProgressHUDMaskType maskType) {
        // Text and mask are applied before the isShowing check, so a call while shown still
        // updates both.
        setText(string);
        if (maskType == SVProgressHUDMaskType.BlackCancel) {
            rootView.setBackgroundColor(0x66000000);
            // The listener makes the frame clickable, so it catches every touch and a tap anywhere
            // dismisses the HUD.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            rootView.setBackgroundColor(Color.TRANSPARENT);
            rootView.setOnClickListener(null);
            // 不可点时触摸会落到下面的界面
            rootView.setClickable(false);
        }
        // Returning here stops the frame from being added a second time, which would throw because
        // it already has a parent.
        if (isShowing) {
            return;
        }
        isShowing = true;
        // Added last, the frame is drawn above the activity's existing content.
        ViewGroup parent = activity.findViewById(android.R.id.content);
        parent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.startAnimation(AnimationUtils.loadAnimation(activity,
                SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
    }

    public void setText(String string) {
        tvMsg.setText(string);
        // A null or empty message hides the text view, so the box shrinks to the spinner alone.
        tvMsg.setVisibility(string == null || string.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void dismiss() {
        // The guard makes a second dismiss a no-op, so the listener is not called twice.
        if (!isShowing) {
            return;
        }
        isShowing = false;
        // 移除时带着退出动画，父布局会画完动画再丢掉它
        rootView.startAnimation(AnimationUtils.loadAnimation(activity,
                SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false)));
        // The parent comes from the view itself and can be null if the frame was already detached.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs after removal on every dismiss, including a tap on a BlackCancel mask.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * Holds a single listener: a new one replaces the old, and null clears it.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }
}
