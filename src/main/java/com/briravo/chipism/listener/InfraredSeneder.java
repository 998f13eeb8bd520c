/*
 * Turns a remote and key into infrared output. Each fetched Infrared record becomes a byte code
 * through IrDnaSdkHelper. send also hex-encodes that code, rewrites it with ConvertUtil and
 * publishes it over MQTT on the socket for DeviceManager's current WLAN id. Both send paths then
 * pass the bytes to an InfraredDevice, which only logs them, and pause 50 ms after each code.
 * sendAirTest uses the shared mFetcher, while send builds a fresh fetcher from ct on every call.
 */
package com.briravo.chipism.listener;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.Util;
import com.tiqiaa.ircode.IInfraredFetcher;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;

import java.util.List;

public class InfraredSeneder implements IInfraredSeneder {

    IInfraredDevice mDevice;//红外发射设备
    IInfraredFetcher mFetcher;//红外码获取器
    /**
     * Used to build send's per-call fetcher and to show sendAirTest's Toast.
     */
    Context ct;

    public InfraredSeneder(Context mContext) {
        mFetcher = new InfraredFetcher(mContext);
        mDevice = new InfraredDevice();
        ct = mContext;
    }

    /**
     * Hex-encodes bytes as lowercase pairs and returns null for null or empty input. Each byte is
     * masked to 0..255 and padded, so 0x0A gives "a" and then "0a", and -1 gives "ff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    /**
     * 发送红外码
     *
     * @param remote 要发射的遥控器数据
     * @param key    要发射的按键数据
     */
    @Override
    public void send(Remote remote, Key key) {
        //判断遥控器以及控制的键是否存在
        if (remote == null || remote.getId() == null || key == null) {
            return;
        }
        //获取红外码
        List<Infrared> infrareds = new InfraredFetcher(ct)
                .fetchInfrareds(remote, key);
        if (infrareds != null) {
            for (Infrared ir : infrareds) {
                if (ir == null || ir.getData() == null) {
                    continue;//数据为空，直接跳过
                }
                int freq = ir.getFreq();//发射频率
                //解析出的红外指令数组
                byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(),
                        ir.getData());
                IrDnaSdkHelper.getAirVMCode(key.getProtocol());
                // Upper-cases the hex form before ConvertUtil rewrites it into the command text
                // that is published below.
                String temp = Util.bytesToHexString(data).toUpperCase();
                temp = ConvertUtil.getInstance().convertInfraredCmd(temp);
                //发送命令
                SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId()).sendMqttData(temp);
                if (data != null) {
                    mDevice.sendIr(freq, data);
                    try {
                        // Blocks the calling thread for 50 ms after each emitted code, so three
                        // codes hold it for at least 150 ms.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Same loop as send, but it uses air-conditioner test codes from mFetcher; nothing is
     * published over MQTT, and only the local device receives data.
     */
    @Override
    public void sendAirTest(Remote remote, Key key) {
        //判断遥控器以及控制的键是否存在
        if (remote == null || remote.getId() == null || key == null) {
            return;
        }
        //获取空调测试红外码
        List<Infrared> infrareds = mFetcher.fetchAirTestInfrareds(remote, key);
        if (infrareds != null) {
            for (Infrared ir : infrareds) {
                if (ir == null || ir.getData() == null) {
                    continue;//数据为空，直接跳过
                }
                int freq = ir.getFreq();//发射频率
                byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(),
                        ir.getData());//获取发射的指令，字节数组
                Log.w(TAG, "send....###..解析出的红外数据..data = " + JSON.toJSONString(data));

                if (data != null) {
                    // Shows each code's byte length as a long Toast before the bytes are handed to
                    // the device.
                    Toast.makeText(ct, "发送信号数据长度为：" + data.length, Toast.LENGTH_LONG).show();
                    mDevice.sendIr(freq, data);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


}//class InfraredSeneder
