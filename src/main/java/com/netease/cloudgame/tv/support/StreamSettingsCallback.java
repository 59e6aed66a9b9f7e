/*
 * Callback that is also a named item, receiving a stream quality value and a title.
 */
package com.netease.cloudgame.tv.support;

public interface StreamSettingsCallback extends BaseCallback, NamedItem {
    void setQuality(short quality);
    void setTitle(String title);
}
