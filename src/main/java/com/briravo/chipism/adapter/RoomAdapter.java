package com.briravo.chipism.adapter;

import android.content.Context;

import com.briravo.chipism.bean.Room;

import java.util.List;

/**
 * Rooms (groups) by name with their device count. Rows reuse item_device_select without its mark.
 */
public class RoomAdapter extends NameRowAdapter<Room> {

    public RoomAdapter(Context context, List<Room> data) {
        super(context, data);
    }

    @Override
    String name(Room room) {
        return room.getRoomName() + "（" + room.getDevices().size() + "个设备）";
    }

    @Override
    Boolean marked(Room room) {
        return null;
    }
}
