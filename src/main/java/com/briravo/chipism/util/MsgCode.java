/*
 * Holds shared integer message codes for timeouts, load completion and share removal.
 */
package com.briravo.chipism.util;

public class MsgCode {

    public static final int TIME_OUT = 9999;
    public static final int LOAD_FINISH = 9998;

    /**
     * 解除分享的消息码
     */
    public static final int CODE_REMOVE_SHARE = 5000;
}
