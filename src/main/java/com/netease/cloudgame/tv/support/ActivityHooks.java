/*
 * Callbacks an implementer receives for start, resume, pause and destroy, plus delivery of an
 * activity's result.
 */
package com.netease.cloudgame.tv.support;

import android.content.Intent;

public interface ActivityHooks {

    public void onStart();
    public void onResume();
    public void onPause();
    public void onDestroy();
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
