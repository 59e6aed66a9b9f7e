/*
 * Glide model loader for java.net.URL. It wraps each URL in a GlideUrl and delegates to a GlideUrl
 * loader, accepting every URL.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;
import com.bumptech.glide.load.model.GlideUrl;

public class UrlStreamLoader implements ModelLoader<URL, InputStream> {

    private final ModelLoader<GlideUrl, InputStream> urlLoader;

    public UrlStreamLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull URL model, int width, int height, @NonNull LoadOptions options) {
        return urlLoader.buildLoadData(new GlideUrl(model), width, height, options);
    }

    @Override
    public boolean handles(@NonNull URL model) {
        // Accepts every URL and leaves the question of whether it can actually be loaded to the
        // delegate.
        return true;
    }


    /**
     * The factory asks the registry for the GlideUrl-to-InputStream loader and wraps it.
     */
    public static class UrlStreamLoaderFactory implements ModelLoaderFactory<URL, InputStream> {
        @NonNull
        @Override
        public ModelLoader<URL, InputStream> build(ModelLoaderRegistry2 options) {
            return new UrlStreamLoader(options.build(GlideUrl.class, InputStream.class));
        }
    }
}
