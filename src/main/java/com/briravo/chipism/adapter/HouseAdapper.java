package com.briravo.chipism.adapter;

import android.content.Context;

import com.briravo.chipism.bean.Home;
import com.briravo.chipism.util.DeviceManager;

import java.util.List;

/**
 * Houses of the user. The current house (DeviceManager's home name) is marked as selected.
 */
public class HouseAdapper extends NameRowAdapter<Home> {

    public HouseAdapper(Context context, List<Home> data) {
        super(context, data);
    }

    @Override
    String name(Home home) {
        return home.getHomeName();
    }

    @Override
    Boolean marked(Home home) {
        return home.getHomeName().equals(DeviceManager.getInstance().getHomeName());
    }
}
