/*
 * Lets Glide load android Uri models with an http or https scheme. Each Uri is turned into a
 * GlideUrl and passed, with the same size and options, to a delegate loader for GlideUrl. Factory
 * takes that delegate from the registry for GlideUrl to InputStream.
 */
package com.netease.cloudgame.tv.support;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import com.bumptech.glide.load.model.GlideUrl;

public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {

    // Schemes supported by this loader, http:// & https://
    private static final Set<String> supportedSchemes = 
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

    private final ModelLoader<GlideUrl, Data> delegate;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> delegate) {
        this.delegate = delegate;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull LoadOptions options) {
        // 转换请求的URI为字符串，并转为UrlModel
        GlideUrl urlModel = new GlideUrl(model.toString());
        // 调用delegate的buildLoadData方法
        return delegate.buildLoadData(urlModel, width, height, options);
    }

    /**
     * The scheme match is exact and case-sensitive, so "HTTP" is not handled, and a Uri without a
     * scheme gives null, which the set never contains.
     */
    @Override
    public boolean handles(@NonNull Uri model) {
        // 检查URI的scheme是否是http或https
        return supportedSchemes.contains(model.getScheme());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry2 multiFactory) {
            return new HttpUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
