package com.quavino.gaming.core.input.mobile.virtual;

import android.view.KeyEvent;

import com.netease.cloudgame.tv.support.LambdaBase;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.NoArgFunction;
import com.netease.cloudgame.tv.support.UnitValue;

/**
 * Called on a detected double tap: presses the mapped key, then releases it on the main thread.
 */
final class DoubleTapCallback extends LambdaBase implements NoArgFunction {
    final VirtualStickHandler handler;
    final String key;

    DoubleTapCallback(VirtualStickHandler handler, String key, KeyEvent event) {
        super(0);
        this.handler = handler;
        this.key = key;
    }

    @Override
    public Object invoke() {
        invokeInternal();
        return UnitValue.INSTANCE;
    }

    public final void invokeInternal() {
        VirtualStickHandler target = handler;
        String keyName = key;
        VirtualStickHandler.dispatchKeyDown(target, keyName);
        // 短暂延迟后抬起，模拟一次点击
        NApiHelper.getMainHandler().postDelayed(new ReleaseKeyRunnable(this), 16L);
    }
}
