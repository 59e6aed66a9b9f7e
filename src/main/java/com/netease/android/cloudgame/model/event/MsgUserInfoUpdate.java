/*
 * Immutable event object that carries an updated user info model to subscribers.
 */
package com.netease.android.cloudgame.model.event;

import com.netease.android.cloudgame.model.UserInfoModel;

public final class MsgUserInfoUpdate {
    private final UserInfoModel userInfoModel;

    /**
     * The model is stored as given; null is not rejected.
     */
    public MsgUserInfoUpdate(UserInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
    }

    public final UserInfoModel getUserInfoModel() {
        return this.userInfoModel;
    }
}
