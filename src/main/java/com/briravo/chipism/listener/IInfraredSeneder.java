package com.briravo.chipism.listener;

import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;

/**
 * 红外编码发送器接口。
 */
public interface IInfraredSeneder {

    /**
     * Shared log tag, inherited by implementing classes such as InfraredSeneder.
     */
    public static final String TAG = "IInfraredSeneder";

    /**
     * 发送红外编码
     *
     * @param remote 要发射的遥控器
     * @param key    要发射的遥控器上的按键
     */
    public abstract void send(Remote remote, Key key);

    /**
     * 发送空调测试红外编码
     */
    public abstract void sendAirTest(Remote remote, Key key);

}//interface IInfraredSeneder
