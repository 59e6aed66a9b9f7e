/*
 * Sends a NetRequest over HTTP or HTTPS and wraps the status code and response stream in a
 * NetResponse. excute picks a handler by the URL's scheme prefix. Both handlers join the request
 * params into a key=value query string, which is appended to the URL for GET or written as a UTF-8
 * body for POST, then apply the request headers and connect. For POST, the request's
 * onInterruptHandle receives the raw output stream so it can add body bytes before the stream is
 * closed. Exceptions inside the try are logged and swallowed, leaving a null result.
 */
package com.netease.androidcrashhandler.net;

import android.text.TextUtils;

import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.util.LogUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * NetWork Manager，用于处理网络请求，现支持http get方式，http post方式等。
 * 网络请求结合NetRequest使用，用到的回调：
 * void onResponseHandle(NetResponse response);
 * void onInterruptHandle(String interruptInfo, OutputStream out);
 */
public class NetCenter {
	private static final String TAG = "Net";
	/**
	 * Sent as the Content-Type with a fixed boundary only by excuteHttp; excuteHttps sets no
	 * Content-Type itself.
	 */
	private static final String MULTIPART_FORMDATA = "multipart/form-data";
	
	/**
	 * 网络请求入口，NetCenter负责将网络请求分发至不同的网络处理方法。
	 * @param request 需要执行的网络请求
	 * @return NetResponse 请求响应封装
	 */
	public static NetResponse excute(NetRequest request) {
		LogUtils.i("trace", "NetCenter [excute]");
		NetResponse response = null;
		if (request == null) {
			LogUtils.i("trace", "NetCenter [excute] request error");
		} else {
		    String oriUrl = request.getmUrl();
		    LogUtils.i("trace", "NetCenter [excute] oriUrl=" + oriUrl);
		    if(TextUtils.isEmpty(oriUrl)) {
		        LogUtils.i("trace", "NetCenter [excute] oriUrl error");
		        return null;
		    } 
		    // "https" must be tested first because every https URL also starts with "http".
		    if(oriUrl.startsWith("https")) {
		        LogUtils.i("trace", "NetCenter [excute] excuteHttps");
		        response = excuteHttps(request);
		    } else if(oriUrl.startsWith("http")) {
                LogUtils.i("trace", "NetCenter [excute] excuteHttp");
                response = excuteHttp(request);
            }
		}
		return response;
	}

	/**
	 * 支持GET方式及POST方式的HTTP请求处理，NetRequest中的方法POST，GET，PUT等
	 * 需要大写。
	 * @param request 网络请求封装
	 * @return NetResponse 请求响应封装
	 */
	public static NetResponse excuteHttp(NetRequest request) {
		LogUtils.i("trace", "NetCenter [excuteHttp]");
		if (request == null) {
			LogUtils.i("trace", "NetCenter [excuteHttp] request error");
			return null;
		}
		NetResponse response = null;
		HttpURLConnection connection = null;
		URL url;
		String oriUrl = request.getmUrl();
		String method = request.getmMethod();
		int connectTimeOut = request.getmConnectTimeOut();
		int readTimeOut = request.getmReadTimeOut();
		Map<String, String> mParam = request.getmParams();
		LogUtils.i("trace", "NetCenter [excuteHttp] oriUrl=" + oriUrl 
		        + ", method=" + method
		        + ", connectTimeOut=" + connectTimeOut
		        + ", readTimeOut=" + readTimeOut);
		
		if (TextUtils.isEmpty(oriUrl)) {
            LogUtils.i("trace", "NetCenter [excuteHttp] oriUrl error");
        }
		if (TextUtils.isEmpty(method)) {
            LogUtils.i("trace", "NetCenter [excuteHttp] method error");
        }
		// Params are joined in the map's iteration order with values appended as is, without
		// encoding; {a=1, b=2} gives "a=1&b=2".
		StringBuilder paramBuilder = new StringBuilder();
        if(mParam != null && mParam.size() > 0) {
            LogUtils.i("trace", "NetCenter [excuteHttp] mParam=" + mParam.toString());
            for (Map.Entry<String, String> entry : mParam.entrySet()) {
                if(paramBuilder.length() > 0) {
                    paramBuilder.append("&");
                }
                paramBuilder.append(entry.getKey());
                paramBuilder.append("=");
                paramBuilder.append(entry.getValue());
            }
        }
        if("GET".equalsIgnoreCase(method)) {
            if(paramBuilder.length() > 0) {
                if (oriUrl.endsWith("?")) {
                    oriUrl = oriUrl + paramBuilder.toString();
                } else if (!oriUrl.contains("?")){
                    oriUrl = oriUrl + "?" + paramBuilder.toString();
                } else {
                    oriUrl = oriUrl + "&" + paramBuilder.toString();
                }
            }
        } 
		try {
		    url = new URL(oriUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeOut);
			connection.setReadTimeout(readTimeOut);
			connection.setDoInput(true);// 允许输入流
	        connection.setDoOutput(true);// 允许输出流
	        connection.setUseCaches(false);// 不允许使用缓存
	        // An unsupported method name makes this throw a ProtocolException, which the
	        // IOException catch logs, so the call returns null.
	        connection.setRequestMethod(method);// 使用指定的方式
	        
	        connection.setRequestProperty("Connection", "keep-alive");
	        connection.setRequestProperty("Content-Type", MULTIPART_FORMDATA 
                    + "; boundary=" + "--------------------------THISISMULTIPARTBOUNDARY");// 设置内容类型
	        
	        // Request headers are applied after the defaults, so a header with the same name, such
	        // as Content-Type, replaces the default value.
	        HashMap<String, Object> mHeader = request.getmHeaderMap();
	        if(mHeader != null && mHeader.size() > 0) {
	            for(Map.Entry<String, Object> entry : mHeader.entrySet()) {
	                LogUtils.i("trace", "NetCenter [excuteHttp] entry.getKey()=" + entry.getKey() 
	                                                                    + ", entry.getValue()=" +  ((String) entry.getValue()));
	                connection.setRequestProperty(entry.getKey(), (String) entry.getValue());
	            }
	        }
	        
	        LogUtils.i("trace", "NetCenter [excuteHttp] oriUrl error11");
	        // The connection is opened after all request properties are set, since properties
	        // can't be changed once connected.
	        connection.connect();
	        LogUtils.i("trace", "NetCenter [excuteHttp] oriUrl error22");
	        
	        LogUtils.i("trace", "NetCenter [excuteHttp] method=" + method);
	        if("POST".equalsIgnoreCase(method)) {
	            LogUtils.i("trace", "NetCenter [excuteHttp] post");
	            OutputStream out = connection.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
	            writer.write(paramBuilder.toString());
	            // The callback receives the underlying stream rather than the writer, and runs
	            // after the params are written but before flush and close, so it can append
	            // further body data.
	            request.onInterruptHandle("", out);
	            writer.flush();
	            writer.close();
	            out.close();
	        } else {
	            connection.setRequestMethod("GET");
	        } 
	        if("POST".equalsIgnoreCase(method)) {
                // getInputStream throws for error status codes such as 404 or 500, so in that case
                // response stays null instead of holding the code.
                response = new NetResponse(connection.getResponseCode(), request, connection.getInputStream());
                connection.getResponseMessage();
			} else {
			    response = new NetResponse(connection.getResponseCode(), request, connection.getInputStream());
			}
		} catch (MalformedURLException e) {
		    LogUtils.i("trace", "NetCenter [excuteHttp] MalformedURLException=" + e);
			e.printStackTrace();
		} catch (IOException e) {
		    LogUtils.i("trace", "NetCenter [excuteHttp] IOException=" + e);
			e.printStackTrace();
		} catch(Exception e) {
		    LogUtils.i("trace", "NetCenter [excuteHttp] Exception=" + e);
		    e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * 支持https网络请求处理，使用网络请求封装NetRequest封装网络请求参数。
	 * @param request 网络请求封装
	 * @return NetResponse 请求响应封装
	 */
	public static NetResponse excuteHttps(NetRequest request) {
		LogUtils.i("trace", "NetCenter [excuteHttps]");
		if (request == null) {
			LogUtils.i("trace", "NetCenter [excuteHttps] request error");
			return null;
		}
		NetResponse response = null;
		HttpsURLConnection connection = null;
		URL url;
		String oriUrl = request.getmUrl();
		String method = request.getmMethod();
		int connectTimeOut = request.getmConnectTimeOut();
		int readTimeOut = request.getmReadTimeOut();
		Map<String, String> mParam = request.getmParams();
		LogUtils.i("trace", "NetCenter [excuteHttps] oriUrl=" + oriUrl 
		        + ", method=" + method
		        + ", connectTimeOut=" + connectTimeOut
		        + ", readTimeOut=" + readTimeOut);
		if (TextUtils.isEmpty(oriUrl)) {
            LogUtils.i("trace", "NetCenter [excuteHttps] oriUrl error");
        }
		if (TextUtils.isEmpty(method)) {
            LogUtils.i("trace", "NetCenter [excuteHttps] method error");
        }
		StringBuilder paramBuilder = new StringBuilder();
        if(mParam != null && mParam.size() > 0) {
            LogUtils.i("trace", "NetCenter [excuteHttps] mParam=" + mParam.toString());
            for (Map.Entry<String, String> entry : mParam.entrySet()) {
                if(paramBuilder.length() > 0) {
                    paramBuilder.append("&");
                }
                paramBuilder.append(entry.getKey());
                paramBuilder.append("=");
                paramBuilder.append(entry.getValue());
            }
        }
        if("GET".equalsIgnoreCase(method)) {
            if(paramBuilder.length() > 0) {
                if (oriUrl.endsWith("?")) {
                    oriUrl = oriUrl + paramBuilder.toString();
                } else if (!oriUrl.contains("?")){
                    oriUrl = oriUrl + "?" + paramBuilder.toString();
                } else {
                    oriUrl = oriUrl + "&" + paramBuilder.toString();
                }
            }
        } 
        // The rewrite applies only when InitProxy reports no URL has been set and its EB value is
        // "1"; "1".equals also copes with a null EB.
        if(!InitProxy.getInstance().isHasSetUrl() && "1".equals(InitProxy.getInstance().getEB())) {
            LogUtils.i("trace", "NetCenter [excuteHttps] eb=1");
            // replaceAll treats the pattern as a regex with escaped dots, so every dotted
            // occurrence in the URL is replaced, not just the first.
            oriUrl = oriUrl.replaceAll("\\.netease\\.", ".easebar.");
        }
        LogUtils.i("trace", "NetCenter [excuteHttps] oriUrl=" + oriUrl);
		try {
		    url = new URL(oriUrl);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeOut);
			connection.setReadTimeout(readTimeOut);
			connection.setDoInput(true);// 允许输入流
	        connection.setDoOutput(true);// 允许输出流
	        connection.setUseCaches(false);// 不允许使用缓存
	        connection.setRequestMethod(method);// 使用指定的方式
	        
	        connection.setRequestProperty("Connection", "keep-alive");
	        
	        HashMap<String, Object> mHeader = request.getmHeaderMap();
            if(mHeader != null && mHeader.size() > 0) {
                for(Map.Entry<String, Object> entry : mHeader.entrySet()) {
                    LogUtils.i("trace", "NetCenter [excuteHttps] entry.getKey()=" + entry.getKey() 
                                                                        + ", entry.getValue()=" +  ((String) entry.getValue()));
                    connection.setRequestProperty(entry.getKey(), (String) entry.getValue());
                }
            }
	        
	        connection.connect();
	        
	        if("POST".equalsIgnoreCase(method)) {
                LogUtils.i("trace", "NetCenter [excuteHttps] post");
                OutputStream out = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                LogUtils.i("trace", "NetCenter [excuteHttps] post paramBuilder=" + paramBuilder.toString());
                writer.write(paramBuilder.toString());
                request.onInterruptHandle("", out);
                writer.flush();
                writer.close();
                out.close();
            } else {
                connection.setRequestMethod("GET");
            } 
            LogUtils.i("trace", "NetCenter [excuteHttps] connect");
            if("POST".equalsIgnoreCase(method)) {
                // Checking for 200 first avoids calling getInputStream on an error status, where
                // it would throw; the two-argument NetResponse keeps the code without a body.
                if (HttpsURLConnection.HTTP_OK == connection.getResponseCode()) {
                    response = new NetResponse(connection.getResponseCode(), request, connection.getInputStream());
                } else {
                    response = new NetResponse(connection.getResponseCode(), request);
                }
            } else {
                response = new NetResponse(connection.getResponseCode(), request, connection.getInputStream());
            }
	        
		} catch (MalformedURLException e) {
		    LogUtils.i("trace", "NetCenter [excuteHttps] MalformedURLException=" + e);
			e.printStackTrace();
		} catch (IOException e) {
		    LogUtils.i("trace", "NetCenter [excuteHttps] IOException=" + e);
			e.printStackTrace();
		} catch(Exception e) {
		    LogUtils.i("trace", "NetCenter [excuteHttps] Exception=" + e);
		    e.printStackTrace();
		}
		return response;
	}
	

}
