/*
 * A prompt dialog built entirely in code: a rounded white column holding a title, the content, a
 * divider and two equal buttons, 85% of the screen wide. Chained setters change content, gravity,
 * title size and animations before the dialog is shown. Each button calls its listener if one is
 * set, otherwise it dismisses. show plays the show animation on the root after the window appears.
 * dismiss plays the dismiss animation first and closes the window only when it ends.
 */
package com.briravo.chipism.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容，左边“取消”右边“确定”两个按钮。动画为 null 时不播放动画。
 */
public class NormalDialog extends Dialog {

    private final LinearLayout mRoot;
    private final TextView mTitleTv;
    private final TextView mContentTv;
    private final TextView mLeftBtn;
    private final TextView mRightBtn;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    /**
     * True while the dismiss animation runs; a dismiss call during that time closes the window at
     * once instead of starting the animation again.
     */
    private boolean mDismissing;
    private OnBtnClickL mLeftListener;
    private OnBtnClickL mRightListener;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        // 15 dp in px, for example 45 px at density 3. Title and content use half of it on the
        // sides that face each other.
        int padding = (int) (15 * dp);

        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(5 * dp);
        mRoot.setBackground(background);

        mTitleTv = new TextView(context);
        mTitleTv.setText("温馨提示");
        mTitleTv.setTextColor(0xff333333);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleTv.setPadding(padding, padding, padding, padding / 2);
        mRoot.addView(mTitleTv);

        mContentTv = new TextView(context);
        mContentTv.setTextColor(0xff666666);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContentTv.setPadding(padding, padding / 2, padding, padding);
        mRoot.addView(mContentTv);

        View divider = new View(context);
        divider.setBackgroundColor(0xffdddddd);
        // A 1 px line across the full width between the content and the buttons.
        mRoot.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mLeftBtn = addButton(buttons, "取消", 0xff666666, (int) (45 * dp));
        View middle = new View(context);
        middle.setBackgroundColor(0xffdddddd);
        // A 1 px wide separator between the buttons, stretched to the row height.
        buttons.addView(middle, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        mRightBtn = addButton(buttons, "确定", 0xff1e90ff, (int) (45 * dp));
        mRoot.addView(buttons);

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default dismiss, so the dialog stays open unless the
                // listener closes it.
                if (mLeftListener != null) {
                    mLeftListener.onBtnClick();
                } else {
                    dismiss();
                }
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListener != null) {
                    mRightListener.onBtnClick();
                } else {
                    dismiss();
                }
            }
        });

        // 85% of the screen width, for example 918 px on a 1080 px screen.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        setContentView(mRoot, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background lets the root's rounded corners show instead of the
        // default window frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView addButton(LinearLayout parent, String text, int color, int height) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives each button half of the row that remains after the 1 px
        // separator.
        parent.addView(button, new LinearLayout.LayoutParams(0, height, 1));
        return button;
    }

    public NormalDialog content(String content) {
        mContentTv.setText(content);
        return this;
    }

    /**
     * 0：标题和内容靠左；1：标题和内容居中。
     */
    public NormalDialog style(int style) {
        // Any value other than 1, not only 0, gives the left-aligned layout.
        int gravity = style == 1 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        mTitleTv.setGravity(gravity);
        mContentTv.setGravity(gravity);
        return this;
    }

    public NormalDialog titleTextSize(float titleTextSize) {
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return this;
    }

    public void setLeftBtnContent(String text) {
        mLeftBtn.setText(text);
    }

    /**
     * 第一个监听给左边（取消）按钮，第二个给右边（确定）按钮；没有监听的按钮点了就关闭对话框。
     */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // Each call replaces both listeners. With one argument the right button falls back to
        // dismiss; with none, both buttons do.
        mLeftListener = onBtnClickLs.length > 0 ? onBtnClickLs[0] : null;
        mRightListener = onBtnClickLs.length > 1 ? onBtnClickLs[1] : null;
    }

    @Override
    public void show() {
        // The animation starts after super.show, so the root is already attached to a visible
        // window.
        super.show();
        if (mShowAnim != null) {
            mShowAnim.playOn(mRoot, null);
        }
    }

    @Override
    public void dismiss() {
        // With no animation, or with the animation already running, the window closes immediately.
        if (mDismissAnim == null || mDismissing) {
            super.dismiss();
            return;
        }
        mDismissing = true;
        mDismissAnim.playOn(mRoot, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDismissing = false;
                // Calling Dialog.dismiss directly skips this override, so the animation is not
                // started again.
                NormalDialog.super.dismiss();
            }
        });
    }
}
