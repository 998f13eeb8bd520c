package com.briravo.chipism.jobs;

import android.widget.ListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MessionEditActivity;
import com.briravo.chipism.activity.SceneEditActivity;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.standin.StandIns;
import com.briravo.chipism.timepicker.WheelView;
import com.briravo.chipism.util.DeviceManager;

import java.util.List;

import org.json.JSONArray;

/** Steps on the scene screens for the scene job tests. */
class Scenes {

    /** On the scene editor: adds a task through the task screen, turning its wheels as a user would. */
    static void addTask(AppDriver d, String device, String mession, int hour, int minute, int second) {
        d.click(R.id.add_btn);
        MessionEditActivity m = d.waitFor(MessionEditActivity.class, 5000);
        List<Device> devices = DeviceManager.getInstance().getNoLockDevice();
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDeviceName().equals(device)) {
                ((WheelView) m.findViewById(R.id.wv_device)).setCurrentItem(i);
            }
        }
        ((WheelView) m.findViewById(R.id.wv_mession)).setCurrentItem(mession.equals("开") ? 0 : 1);
        ((WheelView) m.findViewById(R.id.wv_hour)).setCurrentItem(hour);
        ((WheelView) m.findViewById(R.id.wv_minute)).setCurrentItem(minute);
        ((WheelView) m.findViewById(R.id.wv_second)).setCurrentItem(second);
        d.click(R.id.nextstep);
        d.waitFor(SceneEditActivity.class, 5000);
    }

    /** On the scene editor: presses the delete button of the device's task. */
    static void deleteTask(AppDriver d, String device) {
        ListView list = d.top().findViewById(R.id.mession_lv);
        int p = SeededHome.row(list, device);
        if (p < 0) {
            throw new AssertionError("no task of " + device + " in " + AppDriver.texts(list));
        }
        list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(R.id.delete_btn).performClick();
        d.step();
    }

    /** The RF frame for the gateway's child at this index: [1, address, opcode, value, 0, 0]. */
    static String frame(int child, int opcode, int value) {
        JSONArray a = new JSONArray().put(1);
        String address = StandIns.start().gateway().children().get(child).address();
        for (int i = 0; i < 10; i += 2) {
            a.put(Integer.parseInt(address.substring(i, i + 2), 16));
        }
        return a.put(opcode).put(value).put(0).put(0).toString();
    }
}
