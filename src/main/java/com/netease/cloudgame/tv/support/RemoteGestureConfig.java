/*
 * Gson-mapped data model that holds a list of float values for each gesture key, such as tap_ok or
 * double_up. Each field maps to one snake_case key through SerializedName. The getters and setters
 * read and replace the list reference as is. A key absent from the JSON leaves its field null, so
 * callers must handle null lists.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RemoteGestureConfig extends BaseDataModel {
    /**
     * The tap_ and press_ keys cover only OK. The double_ and triple_ groups each cover up, down,
     * left, right and OK.
     */
    @SerializedName("tap_ok")
    private List<Float> tapOk;

    @SerializedName("press_ok")
    private List<Float> pressOk;

    /**
     * Renaming a field is harmless, but changing a SerializedName string changes which JSON key is
     * read.
     */
    @SerializedName("double_up")
    private List<Float> doubleUp;

    @SerializedName("double_down")
    private List<Float> doubleDown;

    @SerializedName("double_left")
    private List<Float> doubleLeft;

    @SerializedName("double_right")
    private List<Float> doubleRight;

    @SerializedName("double_ok")
    private List<Float> doubleOk;

    /**
     * No list length or value range is checked here.
     */
    @SerializedName("triple_up")
    private List<Float> tripleUp;

    @SerializedName("triple_down")
    private List<Float> tripleDown;

    @SerializedName("triple_left")
    private List<Float> tripleLeft;

    @SerializedName("triple_right")
    private List<Float> tripleRight;

    @SerializedName("triple_ok")
    private List<Float> tripleOk;

    /**
     * Getters return the stored list itself, not a copy, so changes made through it affect this
     * model.
     */
    public final List<Float> getDoubleDown() {
        return this.doubleDown;
    }

    public final List<Float> getDoubleLeft() {
        return this.doubleLeft;
    }

    public final List<Float> getDoubleOk() {
        return this.doubleOk;
    }

    public final List<Float> getDoubleRight() {
        return this.doubleRight;
    }

    public final List<Float> getDoubleUp() {
        return this.doubleUp;
    }

    public final List<Float> getPressOk() {
        return this.pressOk;
    }

    public final List<Float> getTapOk() {
        return this.tapOk;
    }

    public final List<Float> getTripleDown() {
        return this.tripleDown;
    }

    public final List<Float> getTripleLeft() {
        return this.tripleLeft;
    }

    public final List<Float> getTripleOk() {
        return this.tripleOk;
    }

    public final List<Float> getTripleRight() {
        return this.tripleRight;
    }

    public final List<Float> getTripleUp() {
        return this.tripleUp;
    }

    /**
     * Setters store the given reference as is, and passing null clears the entry.
     */
    public final void setDoubleDown(List<Float> list) {
        this.doubleDown = list;
    }

    public final void setDoubleLeft(List<Float> list) {
        this.doubleLeft = list;
    }

    public final void setDoubleOk(List<Float> list) {
        this.doubleOk = list;
    }

    public final void setDoubleRight(List<Float> list) {
        this.doubleRight = list;
    }

    public final void setDoubleUp(List<Float> list) {
        this.doubleUp = list;
    }

    public final void setPressOk(List<Float> list) {
        this.pressOk = list;
    }

    public final void setTapOk(List<Float> list) {
        this.tapOk = list;
    }

    public final void setTripleDown(List<Float> list) {
        this.tripleDown = list;
    }

    public final void setTripleLeft(List<Float> list) {
        this.tripleLeft = list;
    }

    public final void setTripleOk(List<Float> list) {
        this.tripleOk = list;
    }

    public final void setTripleRight(List<Float> list) {
        this.tripleRight = list;
    }

    public final void setTripleUp(List<Float> list) {
        this.tripleUp = list;
    }
    
    
}
