/*
 * Base for dialog show and dismiss animations: playOn creates a new AnimatorSet, lets the subclass
 * fill it in setAnimation for the given view, then sets the duration, attaches the optional
 * listener and starts it.
 */
package com.briravo.chipism.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框弹出和消失的动画。子类在 setAnimation 里把动画放进 animatorSet。
 */
public abstract class BaseAnimatorSet {

    private static final long DURATION = 500;

    protected AnimatorSet animatorSet;

    protected abstract void setAnimation(View view);

    /**
     * 在 view 上播放动画；listener 可为 null，不为 null 时收到动画的开始和结束。
     */
    public void playOn(View view, Animator.AnimatorListener listener) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        // This comes after setAnimation, so the 500 ms applies to every animator the subclass
        // added.
        animatorSet.setDuration(DURATION);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
