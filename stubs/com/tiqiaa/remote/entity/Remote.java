/*
 * Stand-in for the IR-code SDK: one remote of the code library (com.tiqiaa.IrCodeLibrary), with its
 * 16-character id, appliance type, model, display name and keys.
 */
package com.tiqiaa.remote.entity;

import java.util.List;

public class Remote {

    private final String id;
    private final int type;
    private final String model;
    private final String name;
    private final List<Key> keys;
    private final int download_count;
    private final int down_count;

    /**
     * @param download_count how often the remote was downloaded in all (the library's count)
     * @param down_count     how often it was downloaded through this process
     */
    public Remote(String id, int type, String model, String name, List<Key> keys, int download_count, int down_count) {
        this.id = id;
        this.type = type;
        this.model = model;
        this.name = name;
        this.keys = keys;
        this.download_count = download_count;
        this.down_count = down_count;
    }

    public String getId() {
        return id;
    }

    /** Appliance type: 1 TV, 2 air conditioner, 3 fan, 4 projector, 5 satellite, 6 DVD, 7 camera, 8 light, 9 audio, 10 IPTV, 11 set-top box. */
    public int getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public List<Key> getKeys() {
        return keys;
    }

    public int getDownload_count() {
        return download_count;
    }

    public int getDown_count() {
        return down_count;
    }
}
