/*
 * An options dialog built in code: a rounded white column with a title, a header line, an optional
 * firmware version line and a list of centred blue items, 85% of the screen wide. A tap on an item
 * row is forwarded through the list's item click to the OnOperItemClickL listener with the
 * position and id. Picking an item does not close the dialog; the listener must do that. show
 * plays the show animation on the root after the window appears, and dismiss closes the window
 * only when its animation ends.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briravo.chipism.listener.OnOperItemClickL;

/**
 * 选项列表对话框：标题、对象名（可带固件版本），下面是可点的选项。动画为 null 时不播放动画。
 */
public class NormalListDialog extends Dialog {

    private final LinearLayout mRoot;
    private final TextView mTitleTv;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mDismissing;
    private OnOperItemClickL mOnOperItemClickL;

    public NormalListDialog(Context context, String[] items, String header) {
        this(context, items, header, null);
    }

    public NormalListDialog(Context context, String[] items, String header, String version) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // final so that the adapter's inner class can read the density in getView.
        final float dp = context.getResources().getDisplayMetrics().density;
        // 12 dp in px, for example 36 px at density 3.
        int padding = (int) (12 * dp);

        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(5 * dp);
        mRoot.setBackground(background);

        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(0xff333333);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setPadding(padding, padding, padding, 0);
        mRoot.addView(mTitleTv);

        TextView headerTv = new TextView(context);
        headerTv.setText(header);
        headerTv.setTextColor(0xff666666);
        headerTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        headerTv.setGravity(Gravity.CENTER);
        headerTv.setPadding(padding, padding / 2, padding, 0);
        mRoot.addView(headerTv);

        // With a null version, which the three-argument constructor passes, the version line is
        // left out.
        if (version != null) {
            TextView versionTv = new TextView(context);
            versionTv.setText("固件版本：" + version);
            versionTv.setTextColor(0xff999999);
            versionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            versionTv.setGravity(Gravity.CENTER);
            versionTv.setPadding(padding, padding / 2, padding, 0);
            mRoot.addView(versionTv);
        }

        final ListView listView = new ListView(context);
        listView.setDivider(new ColorDrawable(0xffdddddd));
        listView.setDividerHeight(1);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses simple_list_item_1, whose root is a TextView,
                // so the cast holds. The styling is applied again on every call because rows are
                // recycled.
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setTextColor(0xff1e90ff);
                item.setGravity(Gravity.CENTER);
                item.setMinHeight((int) (45 * dp));
                // 点选项本身也按列表的点击处理
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row with its own click listener takes the tap away from the list. This
                        // hands the tap back through performItemClick with this row's position and
                        // id, so the list's item click listener below still fires.
                        listView.performItemClick(v, position, getItemId(position));
                    }
                });
                return item;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.topMargin = padding;
        // The top margin separates the list from the header or version line above it.
        mRoot.addView(listView, listParams);

        // 85% of the screen width, for example 918 px on a 1080 px screen.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        setContentView(mRoot, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background leaves only the root's rounded white shape visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public NormalListDialog title(String title) {
        mTitleTv.setText(title);
        return this;
    }

    public NormalListDialog showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return this;
    }

    public NormalListDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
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
        // With no animation, or when the dismiss animation is already running, the window closes
        // at once.
        if (mDismissAnim == null || mDismissing) {
            super.dismiss();
            return;
        }
        mDismissing = true;
        mDismissAnim.playOn(mRoot, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDismissing = false;
                // Calling Dialog.dismiss directly skips this override, so the animation does not
                // restart.
                NormalListDialog.super.dismiss();
            }
        });
    }
}
