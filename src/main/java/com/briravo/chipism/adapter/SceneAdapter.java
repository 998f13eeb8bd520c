package com.briravo.chipism.adapter;

import android.content.Context;

import com.briravo.chipism.bean.Scene;

import java.util.List;

/**
 * Scenes by name with their selection mark, like DeviceSelectionAdapter for devices; the share
 * and authorise pickers toggle Scene.isSelect.
 */
public class SceneAdapter extends NameRowAdapter<Scene> {

    public SceneAdapter(Context context, List<Scene> data) {
        super(context, data);
    }

    @Override
    String name(Scene scene) {
        return scene.getSceneName();
    }

    @Override
    Boolean marked(Scene scene) {
        return scene.isSelect();
    }
}
