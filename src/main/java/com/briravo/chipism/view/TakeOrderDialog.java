/*
 * Shows a centered two-button dialog with a message and reports which button was pressed. The
 * constructor applies the custom style, inflates the layout, centers the window and routes both
 * buttons to this dialog's onClick. setMsg fills in the message text afterwards. Each listener is
 * optional: a press with no listener registered does nothing, and neither callback carries any
 * data.
 */
package com.briravo.chipism.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.briravo.chipism.R;

public class TakeOrderDialog extends Dialog implements View.OnClickListener {

    private Button mCancelB,mEnsureB;

    private TextView mTake;

    //取消按钮被点击了的监听器
    private OnCancelOptionListener cancelOptionListener;
    //确定按钮被点击了的监听器
    private OnEnsureOptionListener ensureOptionListener;

    public TakeOrderDialog(Context context) {
        super(context, R.style.DIYDialog);
        setContentView(R.layout.dialog_take_order);

        //居中显示
        WindowManager.LayoutParams lp =getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        //布局初始化和事件监听
        initView();
        // initView must come first so that the buttons exist when their click handlers are
        // attached.
        initEvent();

    }

    private void initView() {
        mCancelB =findViewById(R.id.cancel_btn4);
        mEnsureB = findViewById(R.id.ensure_btn4);
        mTake = findViewById(R.id.take);
    }

    private void initEvent() {
        mCancelB.setOnClickListener(this);
        mEnsureB.setOnClickListener(this);
    }

    /**
     * Replaces the text of the take view and can be called at any time after construction.
     */
    public void setMsg(String msg) {
        mTake.setText(msg);
    }

    /**
     * Matches the button ids from the take-order layout; any other id falls through the switch
     * with no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn4:
                if (cancelOptionListener != null) {
                    cancelOptionListener.cancel();
                }
                break;
            case R.id.ensure_btn4:
                if (ensureOptionListener != null) {
                    ensureOptionListener.ensure();
                }
                break;
        }
    }

    //设置取消按钮被点击了的监听器
    public void setOnCancelOptionListener(OnCancelOptionListener onCancelOptionListener) {
        // Passing null makes the cancel button do nothing again.
        this.cancelOptionListener = onCancelOptionListener;
    }

    //设置确定按钮被点击了的监听器
    public void setOnEnsureOptionListener(OnEnsureOptionListener onEnsureOptionListener) {
        this.ensureOptionListener = onEnsureOptionListener;
    }

    /**
     * 取消按钮被点击了的监听器
     */
    public interface OnCancelOptionListener {
        void cancel();
    }

    /**
     * 确定按钮被点击了的监听器
     */
    public interface OnEnsureOptionListener {
        void ensure();
    }
}
