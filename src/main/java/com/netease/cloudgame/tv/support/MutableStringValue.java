/*
 * Holds one mutable string; setValue stores it, getValue returns it, and setCode ignores its
 * argument.
 */
package com.netease.cloudgame.tv.support;

public class MutableStringValue extends ValueBase implements StringValue {

    private String value;

    @Override
    public void setCode(short code) {
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
