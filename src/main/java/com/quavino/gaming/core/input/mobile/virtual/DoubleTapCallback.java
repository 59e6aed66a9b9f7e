/*
 * A no-argument Kotlin function that, when invoked, sends a key-down for its key through
 * VirtualStickHandler and posts a ReleaseKeyRunnable on the main handler to send the matching
 * key-up 16 ms later, so one detected double tap becomes one short press.
 */
package com.quavino.gaming.core.input.mobile.virtual;

import android.view.KeyEvent;

import com.netease.cloudgame.tv.support.NApiHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DoubleTapCallback extends Lambda<Unit> implements Function0<Unit> {
    final VirtualStickHandler handler;
    final String key;

    DoubleTapCallback(VirtualStickHandler handler, String key, KeyEvent event) {
        super(0);
        this.handler = handler;
        this.key = key;
    }

    @Override
    public Unit invoke() {
        invokeInternal();
        return Unit.INSTANCE;
    }

    public final void invokeInternal() {
        VirtualStickHandler target = handler;
        String keyName = key;
        VirtualStickHandler.dispatchKeyDown(target, keyName);
        // 短暂延迟后抬起，模拟一次点击
        NApiHelper.getMainHandler().postDelayed(new ReleaseKeyRunnable(this), 16L);
    }
}
