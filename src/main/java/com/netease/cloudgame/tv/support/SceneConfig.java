/*
 * Scene configuration read from JSON: names of scenes to skip, a list of SceneData entries, a
 * target string and a key sensitivity that starts at 15. Fields are private and reached through
 * final getters and setters. Lists are stored and returned by reference, not copied.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SceneConfig extends BaseDataModel {

    @SerializedName("skip")
    private List<String> skipScenes;
    @SerializedName("map")
    private List<SceneData> sceneMap;
    @SerializedName("target")
    private String target;

    // 交互灵敏度
    @SerializedName("key_sensitivity")
    private float scrollSensitivity = 15;

    public final float getScrollSensitivity() {
        return scrollSensitivity;
    }

    /**
     * Returns the stored list itself; it is null if nothing set it.
     */
    public final List<SceneData> getMap() {
        return sceneMap;
    }

    public final List<String> getSkipScene() {
        return skipScenes;
    }

    public final String getTarget() {
        return target;
    }

    public final void setMap(List<SceneData> map) {
        sceneMap = map;
    }

    public final void setScrollSensitivity(float sensitivity) {
        scrollSensitivity = sensitivity;
    }

    public final void setSkipScene(List<String> scenes) {
        skipScenes = scenes;
    }

    public final void setTarget(String newTarget) {
        target = newTarget;
    }


}
