/*
 * Polls the status of a chosen device group in timed rounds and reports progress through the
 * static mHandler. check or check1 fills devices and a parallel statuss list. Each entry starts
 * flagged for checking and holds the state DeviceManager reports, and then checkRec is scheduled.
 * checkRec polls each still-flagged device, sends message 14 for each round and 13 at the end.
 * changeRec unflags a device by id so later rounds skip it.
 */
package com.briravo.chipism.util;

import android.os.Handler;
import android.util.Log;

import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Status;

import java.util.ArrayList;
import java.util.List;

public class CheckStatusUtil {
    /**
     * Must be assigned before check or check1 runs, because all scheduling and messages 13 and 14
     * go through it.
     */
    public static Handler mHandler;
    public static CheckStatusUtil mCheckManager;
    /**
     * Parallel to devices: entry j tracks devices.get(j), and checkRec relies on this matching
     * order.
     */
    public List<Status> statuss = new ArrayList<>();
    public List<Status> statuss1 = new ArrayList<>();
    public List<Status> statuss2 = new ArrayList<>();
    /**
     * Replaced or refilled by each check call, so it may refer directly to a list obtained from
     * DeviceManager.
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * Counts checkRec calls since the last check or check1, which reset it to 0.
     */
    private int round = 0;

    public static CheckStatusUtil getInstance() {
        if (mCheckManager == null) {
            mCheckManager = new CheckStatusUtil();
        }
        return mCheckManager;
    }

    private Object readResolve() {
        return getInstance();
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Targets the child devices of the WLAN at index pos in DeviceManager.getWlans(), so pos must
     * be a valid index.
     */
    public void check1(int pos) {
        Log.e("wmy", "CheckStatusUtil check1");
        devices.clear();
        statuss.clear();
        round = 0;
        devices = DeviceManager.getInstance().getWlans().get(pos).getChildDevices();
        for (int j = 0; j < devices.size(); j++) {
            Status status = new Status();
            status.setDeviceId(devices.get(j).getDeviceID());
            status.setNeedToCheck(true);
            status.setStatus(DeviceManager.getInstance().checkDeviceState(devices.get(j).getDeviceID()));
            statuss.add(status);
        }
        // The first round waits one second per device; four children delay it by 4000 ms, and with
        // none it runs immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("wmy", "mHandler.postDelayed 69 " + devices.size());
                checkRec();
            }
        }, devices.size() * 1000);
    }

    /**
     * Chooses the group by code: 2 for switches, 3 for sockets, 5 for lights and 99 for all three.
     * Any other code leaves devices and statuss empty.
     */
    public void check(int pos) {
        Log.e("wmy", "CheckStatusUtil check");
        devices.clear();
        statuss.clear();
        round = 0;
        switch (pos) {
            case 2:
                devices = DeviceManager.getInstance().getSwitchs();
                for (int j = 0; j < devices.size(); j++) {
                    Status status = new Status();
                    status.setDeviceId(devices.get(j).getDeviceID());
                    status.setNeedToCheck(true);
                    status.setStatus(DeviceManager.getInstance().checkDeviceState(devices.get(j).getDeviceID()));
                    statuss.add(status);
                }
                break;
            case 3:
                devices = DeviceManager.getInstance().getSockets();

                for (int j = 0; j < devices.size(); j++) {
                    Status status = new Status();
                    status.setDeviceId(devices.get(j).getDeviceID());
                    status.setNeedToCheck(true);
                    status.setStatus(DeviceManager.getInstance().checkDeviceState(devices.get(j).getDeviceID()));
                    statuss.add(status);
                }
                break;
            case 5:
                devices = DeviceManager.getInstance().getLights();
                for (int j = 0; j < devices.size(); j++) {
                    Status status = new Status();
                    status.setDeviceId(devices.get(j).getDeviceID());
                    status.setNeedToCheck(true);
                    status.setStatus(DeviceManager.getInstance().checkDeviceState(devices.get(j).getDeviceID()));
                    statuss.add(status);
                }
                break;
            case 99:
                // Appends switches, then sockets, then lights into the list just cleared, so
                // statuss indexes follow that order.
                devices.addAll(DeviceManager.getInstance().getSwitchs());
                devices.addAll(DeviceManager.getInstance().getSockets());
                devices.addAll(DeviceManager.getInstance().getLights());
                for (int j = 0; j < devices.size(); j++) {
                    Status status = new Status();
                    status.setDeviceId(devices.get(j).getDeviceID());
                    status.setNeedToCheck(true);
                    status.setStatus(DeviceManager.getInstance().checkDeviceState(devices.get(j).getDeviceID()));
                    statuss.add(status);
                }
                break;
        }
        // Uses the same delay rule as check1. With an unknown code the list is empty, so checkRec
        // runs at once, finds count 0 and sends 13 after 2000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("wmy", "mHandler.postDelayed 69 " + devices.size());
                checkRec();
            }
        }, devices.size() * 1000);
    }

    private void checkRec() {
        round++;
        // round counts calls: calls 1 and 2 poll, and the third only sends 13.
        if (round <= 2) {
            // Announces a polling round before any device is asked.
            mHandler.sendEmptyMessage(14);
            int count = 0;
            for (int j = 0; j < statuss.size(); j++) {
                if (statuss.get(j).isNeedToCheck()) {
                    // Only flagged devices are polled; index j is valid because statuss and
                    // devices were built together.
                    devices.get(j).checkStatus();
                    count++;
                }
            }
            Log.i("wmy", "共有count = " + count);
            // Waits one second per device polled, so two still-flagged devices schedule the next
            // round after 2000 ms.
            if (count > 0)
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkRec();
                    }
                }, count * 1000);
            else {
                Log.i("wmy", "mHandler.sendEmptyMessage(13)");
                // Every flag is already cleared, so polling ends early: 13 is sent two seconds
                // later and no further checkRec is scheduled.
                mHandler.sendEmptyMessageDelayed(13, 2000);
            }
        } else mHandler.sendEmptyMessage(13);
    }

    /**
     * Clears the flag on every entry whose id equals deviceId, duplicates included; an unknown id
     * changes nothing.
     */
    public void changeRec(String deviceId) {
        for (int i = 0; i < statuss.size(); i++) {
            if (statuss.get(i).getDeviceId().equals(deviceId)) {
                statuss.get(i).setNeedToCheck(false);
            }
        }
    }
}
