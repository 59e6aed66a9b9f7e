/*
 * Lazily created singleton that stores a URL string and forwards each request to NetCenter.excute,
 * handing the result back through the request's own onResponseHandle on the calling thread.
 */
package com.netease.androidcrashhandler.net;

import com.netease.androidcrashhandler.util.LogUtils;

/**
 * Proxy for NetWork, dispatches network operations.
 * This Class is a Singleton pattern.
 */
public class NetProxy {
    private static final String TAG = "Net_Proxy";
    private static NetProxy mNetproxy;
    private String mURL = null;
    
    private NetProxy() {
        
    }
    
    public static NetProxy getInstance() {
        if(mNetproxy == null) {
            mNetproxy = new NetProxy();
        }
        return mNetproxy;
    }
    
    public String getURL() {
        return mURL;
    }
    
    public void setURL(String mURL) {
        this.mURL = mURL;
    }
    
    /**
     * The callback receives null whenever NetCenter.excute yields null, so onResponseHandle
     * implementations must accept a null response.
     */
    public void sendRequest(NetRequest request) {
        LogUtils.i("trace", "NetProxy [sendRequest]");
        request.onResponseHandle(NetCenter.excute(request));
    }
}
