/*
 * Builds and shows centered custom-layout toasts from text or string resources. makeToast inflates
 * toast_view, optionally strips the message's compound drawables, and sets the text, duration and
 * center gravity. The show helpers supply the context from ChannelUtils and a short duration
 * unless one is given. The public wrappers differ only in whether the icon is kept.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.android.cloudgame.tv.R;

public class ToastUtils {
    public static Toast makeToast(Context ctx, CharSequence text, int duration, boolean useImageIcon) {
        // The passed context is replaced by whatever ContextUtils.resolve returns before anything
        // is built from it.
        ctx = ContextUtils.resolve(ctx);
        Toast result = new Toast(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toast_view, null);

        final TextView message = v.findViewById(R.id.toast_message);
        // Clearing the drawables and their padding removes any icon the layout puts on the
        // message, leaving only the text.
        if (!useImageIcon) {
            message.setCompoundDrawables(null, null, null, null);
            message.setCompoundDrawablePadding(0);
        }
        message.setText(text);

        result.setView(v);
        result.setDuration(duration);
        // Always centered with no offset, whatever the caller passes.
        result.setGravity(Gravity.CENTER, 0, 0);
        return result;
    }

    public static void showResId(int resId) {
        showText(ResourceUtils.getString2(resId));
    }

    public static void showText(String text) {
        makeToast(ChannelUtils.getContext(), text, Toast.LENGTH_SHORT, true).show();
    }

    public static void showPlainResId(int resId) {
        showPlainText(ResourceUtils.getString2(resId));
    }

    public static void showPlainText(String text) {
        makeToast(ChannelUtils.getContext(), text, Toast.LENGTH_SHORT, false).show();
    }

    /**
     * duration goes straight to Toast.setDuration, for example Toast.LENGTH_LONG.
     */
    public static void showPlainTextFor(String text, int duration) {
        makeToast(ChannelUtils.getContext(), text, duration, false).show();
    }

    // The names callers use: messages and string resources without the icon, success and error
    // with it.

    public static void show(String text) {
        showPlainText(text);
    }

    public static void show(int resId) {
        showPlainResId(resId);
    }

    public static void show(String text, int duration) {
        showPlainTextFor(text, duration);
    }

    public static void showToast(String text) {
        showPlainText(text);
    }

    public static void showToast(int resId) {
        showPlainResId(resId);
    }

    public static void showMessage(String text) {
        showPlainText(text);
    }

    public static void showRes(int resId) {
        showPlainResId(resId);
    }

    public static void showResource(int resId) {
        showPlainResId(resId);
    }

    public static void showTipRes(int resId) {
        showPlainResId(resId);
    }

    public static void showSuccess(String text) {
        showText(text);
    }

    public static void showError(String text) {
        showText(text);
    }
}
