/*
 * Shows a centered dialog where the user edits a device name and then confirms or cancels. The
 * constructor applies the custom style, inflates the layout, looks up the views and routes both
 * buttons to this dialog's own onClick. Callers preload the name with setDeviceName and must
 * register both listeners before a button is pressed, since onClick calls them without checking.
 */
package com.briravo.chipism.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briravo.chipism.R;

public class EditDeviceNameDialog extends Dialog implements View.OnClickListener{


    private Button mCancelBtn,mEnsureBtn;
    private TextView mDeviceNameTv;
    private EditText mReNameEdit;
    private String mNewName;

    //取消按钮被点击了的监听器
    private OnCancelOptionListener onCancelOptionListener;
    //确定按钮被点击了的监听器
    private OnEnsureOptionListener onEnsureOptionListener;

    public EditDeviceNameDialog(Context context) {
        super(context, R.style.DIYDialog);
        setContentView(R.layout.dialog_device_edit);

        //居中显示
        WindowManager.LayoutParams lp =getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        //布局初始化和事件监听
        initView();
        // initEvent must run after initView, because it attaches click handlers to the buttons
        // that initView looked up.
        initEvent();

    }

    private void initView() {
        mCancelBtn = findViewById(R.id.cancel_btn);
        mEnsureBtn = findViewById(R.id.ensure_btn);
        mDeviceNameTv = findViewById(R.id.device_name_tv);

        mReNameEdit = findViewById(R.id.device_name_edit);
    }

    private void initEvent() {
        mCancelBtn.setOnClickListener(this);
        mEnsureBtn.setOnClickListener(this);
     }

    /**
     * Puts the name into the edit box and moves the caret to its end, so for "Lamp" the caret sits
     * at index 4, after the last letter.
     */
    public void setDeviceName(String deviceName) {
        mReNameEdit.setText(deviceName);
        mReNameEdit.setSelection(deviceName.length());
    }

    /**
     * Dispatches on the clicked view's id. Cancel only forwards to the cancel listener, while
     * ensure reads the edit box at that moment and passes its text, which may be empty, to the
     * ensure listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                onCancelOptionListener.cancel();
                break;
            case R.id.ensure_btn:
                // mNewName keeps the most recently confirmed text.
                mNewName = mReNameEdit.getText().toString();
                onEnsureOptionListener.ensure(mNewName);
                break;
        }
    }

    //设置取消按钮被点击了的监听器
    public void setOnCancelOptionListener(OnCancelOptionListener onCancelOptionListener) {
        this.onCancelOptionListener = onCancelOptionListener;
    }

    //设置确定按钮被点击了的监听器
    public void setOnEnsureOptionListener(OnEnsureOptionListener onEnsureOptionListener) {
        this.onEnsureOptionListener = onEnsureOptionListener;
    }

    /**
     * 确定按钮被点击了的监听器
     */
    public interface OnEnsureOptionListener {
        void ensure(String name);
    }

    /**
     * 取消按钮被点击了的监听器
     */
    public interface OnCancelOptionListener {
        void cancel();
    }
}
