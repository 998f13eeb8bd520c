package com.briravo.chipism.listener;

/**
 * 红外设备接口。
 */
public interface IInfraredDevice {

    /**
     * Shared log tag; InfraredDevice logs under this same tag.
     */
    public static final String TAG = "IInfraredDevice";

    /**
     * 发射红外编码。
     *
     * @param freq -- 发射频率
     * @param data -- 红外编码的数据
     */
    public abstract void sendIr(int freq, byte[] data);

}//interface IInfraredDevice
