package com.netease.cloudgame.tv.support;

public class ImageLoaderHolder {

    public static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();

    /**
     * Created once at class load. Every reader gets the same instance.
     */
    public static final ImageLoader DEFAULT_FACTORY = new DefaultImageLoader();

    /**
     * The loader the screens call.
     */
    public static final ImageLoader loader = DEFAULT_FACTORY;

    /**
     * Rewrites an image request before Glide gets it, e.g. to point it at another host.
     */
    public interface RequestInterceptor {
        ImageRequestBuilder intercept(ImageRequestBuilder builder);
    }

    private volatile RequestInterceptor requestInterceptor;

    public void setRequestInterceptor(RequestInterceptor interceptor) {
        this.requestInterceptor = interceptor;
    }

    /**
     * The request as the interceptor leaves it; unchanged when none is set.
     */
    public ImageRequestBuilder intercept(ImageRequestBuilder builder) {
        RequestInterceptor interceptor = requestInterceptor;
        return interceptor == null ? builder : interceptor.intercept(builder);
    }

    /** The loader under the name the play dialogs read. */
    public static final ImageLoader imageLoader = DEFAULT_FACTORY;
}
