/*
 * Has one argument-free method; the call itself is the only information an implementer receives.
 */
package com.briravo.chipism.listener;

/**
 * 红外线网关，发射指令完成回调
 */

public interface CallbackOnInfraredSended {

    public void onInfrardSended();
}
