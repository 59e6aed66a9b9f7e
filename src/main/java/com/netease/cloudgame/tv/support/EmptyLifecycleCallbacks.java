/*
 * Implements ServiceCallback's onStart, onStop and onDestroy as empty methods, so start, stop and
 * destroy events cause no action.
 */
package com.netease.cloudgame.tv.support;

class EmptyLifecycleCallbacks implements ServiceCallback
{
    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onStart()
    {

    }

}
