package com.briravo.chipism.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.briravo.chipism.util.ToastShow;

/**
 * Base of the app's screens. onCreate runs the template: initParms with the intent extras, the
 * content view from bindView (or, when that is null, the layout bindLayout names), initView with
 * that view, setListener, then doBusiness. Every click handed to this listener goes to widgetClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParms(getIntent().getExtras());
        View view = bindView();
        if (view == null) {
            view = LayoutInflater.from(this).inflate(bindLayout(), null);
        }
        setContentView(view);
        initView(view);
        setListener();
        doBusiness(this);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }

    /**
     * Safe from any thread: SDK callbacks call it off the UI thread.
     */
    protected void showToast(String msg) {
        ToastShow.Show(this, msg);
    }

    public abstract void widgetClick(View v);

    public abstract void initParms(Bundle parms);

    public abstract View bindView();

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void setListener();

    public abstract void doBusiness(Context mContext);
}
