package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable builder for one Glide request; buildRequest appends to the transformation list, so one
 * instance should build only once.
 */
public class ImageRequestBuilder {
  public com.bumptech.glide.Priority priority = com.bumptech.glide.Priority.NORMAL;
  public UriFetcher transition = null;
  public int fallbackResId = 0;
  public int placeholderResId = 0;
  public int overrideWidth = 0;
  public int overrideHeight = 0;
  public boolean circleCrop = false;
  public boolean preferRgb565 = true;
  public boolean crossFade = false;
  public float crossFadeScale = 1.0f;
  public int crossFadeDuration = -1;
  private CacheStrategy diskCacheStrategy;
  private boolean centerCrop = false;
  private boolean centerInside = false;
  private int roundedRadius = 0;
  private CornerType cornerType;
  private boolean thumbnail = false;
  private boolean webp = false;
  private ImageListener requestListener = null;
  private Object model;
  private List<Transformation<Bitmap>> transformations = null;

  public enum CornerType {
    ALL,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    OTHER_TOP_LEFT,
    OTHER_TOP_RIGHT,
    OTHER_BOTTOM_LEFT,
    OTHER_BOTTOM_RIGHT,
    DIAGONAL_FROM_TOP_LEFT,
    DIAGONAL_FROM_TOP_RIGHT
  }

  public ImageRequestBuilder() {
    this(null);
  }

  public ImageRequestBuilder(@Nullable String model) {
    this.model = model;
  }

  public ImageRequestBuilder(int resId) {
    this.model = Integer.valueOf(resId);
  }

  public ImageRequestBuilder(@Nullable String model, int fallbackResId, int placeholderResId) {
    this.model = model;
    this.fallbackResId = fallbackResId;
    this.placeholderResId = placeholderResId;
  }

  /**
   * The list is created lazily and only grows; repeated builds add duplicate transformations.
   */
  private void addTransformation(Transformation<Bitmap> transformation) {
    if (this.transformations == null) {
      this.transformations = new ArrayList();
    }
    this.transformations.add(transformation);
  }

  @SuppressLint("CheckResult")
  private void applyRequestListener(com.bumptech.glide.RequestBuilder<?> requestBuilder) {
    final ImageListener imageListener = this.requestListener;
    if (imageListener == null) {
      return;
    }
    // The listener's return values are passed straight back to Glide, which decides from them
    // whether the load is treated as handled.
    requestBuilder.n0(new ResultListener() {
      @Override
      public boolean onLoadFailed(
          @Nullable com.bumptech.glide.load.engine.GlideException exception, Object model,
          Target2 target, boolean isFirstResource) {
        return imageListener.onFailure(exception, model);
      }

      @Override
      public boolean onResourceReady(
          Object resource, Object model, Target2 target,
          com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        return imageListener.onSuccess(resource, model);
      }
    });
  }

  /**
   * Maps the local cache enum one-to-one onto the engine enum; null or an unknown value falls back
   * to AUTOMATIC.
   */
  private EngineCacheStrategy getCacheStrategy() {
    CacheStrategy cacheStrategy = this.diskCacheStrategy;
    if (cacheStrategy == null) {
      return EngineCacheStrategy.AUTOMATIC;
    }
    switch (cacheStrategy) {
      case RESOURCE:
        return EngineCacheStrategy.RESOURCE;
      case DATA:
        return EngineCacheStrategy.DATA;
      case AUTOMATIC:
        return EngineCacheStrategy.AUTOMATIC;
      case NONE:
        return EngineCacheStrategy.NONE;
      case ALL:
        return EngineCacheStrategy.ALL;
      default:
        return EngineCacheStrategy.AUTOMATIC;
    }
  }

  private CornerRadiusTransformation.CornerMode getCornerType() {
    if (this.cornerType == null) {
      return CornerRadiusTransformation.CornerMode.ALL;
    }
    // Relies on CornerMode declaring the same constants in the same order as CornerType, since the
    // mapping is by ordinal.
    return CornerRadiusTransformation.CornerMode.values()[this.cornerType.ordinal()];
  }

  public ImageRequestBuilder thumbnail() {
    this.thumbnail = true;
    return this;
  }

  @SuppressLint("CheckResult")
  com.bumptech.glide.RequestBuilder<?> buildRequest(com.bumptech.glide.RequestManager requestManager) {
    com.bumptech.glide.RequestBuilder<?> request;
    com.bumptech.glide.RequestBuilder builder;
    if (this.thumbnail) {
      builder = requestManager.l();
    } else {
      builder = requestManager.m();
    }
    // Null or an empty string loads the placeholder resource instead of a model; with placeholder
    // 0 that is resource id 0.
    Object obj = this.model;
    if (obj != null) {
      if (obj instanceof Integer) {
        request = builder.C0(((Integer) obj).intValue());
      } else if (obj instanceof Drawable) {
        request = builder.B0((Drawable) obj);
      } else if (obj instanceof Bitmap) {
        request = builder.A0((Bitmap) obj);
      } else if (obj instanceof byte[]) {
        request = builder.F0((byte[]) obj);
      } else if (obj instanceof String) {
        if (TextUtils.isEmpty((String) obj)) {
          request = builder.C0(this.placeholderResId);
        } else {
          request = builder.E0((String) obj);
        }
      } else {
        request = builder.D0(obj);
      }
    } else {
      request = builder.C0(this.placeholderResId);
    }
    if (this.diskCacheStrategy != null) {
      request.g(getCacheStrategy());
    }
    if (this.placeholderResId != 0) {
      request.i(this.placeholderResId);
    }
    if (this.fallbackResId != 0) {
      request.X(this.fallbackResId);
    }
    // Both sizes must be positive for an override; one set alone is ignored.
    if (this.overrideWidth > 0 && this.overrideHeight > 0) {
      request.W(this.overrideWidth, this.overrideHeight);
    }
    request.Y(this.priority);
    if (this.transition != null) {
      request.e0(this.transition);
    }
    if (this.preferRgb565) {
      com.bumptech.glide.load.DecodeFormat rgbFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
      request.j(rgbFormat);
    } else {
      com.bumptech.glide.load.DecodeFormat argbFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
      request.j(argbFormat);
    }
    // This option is set after the preference above, so it may take effect regardless of
    // preferRgb565.
    request.d0(OptionKeys.DECODE_FORMAT, com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    // Center crop wins over center inside, and circle crop wins over rounded corners, when both
    // are set.
    if (this.centerCrop) {
      CenterCropTransformation centerCropTransformation = new CenterCropTransformation();
      addTransformation(centerCropTransformation);
    } else if (this.centerInside) {
      CenterInside centerInside = new CenterInside();
      addTransformation(centerInside);
    }
    if (this.circleCrop) {
      CircleCropTransformation circleCropTransformation = new CircleCropTransformation();
      addTransformation(circleCropTransformation);
    } else if (this.roundedRadius > 0) {
      // Rounded corners apply only with radius above 0; a corner type selects per-corner rounding,
      // otherwise all corners are rounded.
      if (this.cornerType != null) {
        addTransformation(
            new CornerRadiusTransformation(this.roundedRadius, 0, getCornerType()));
      } else {
        addTransformation(new RadiusTransformation(this.roundedRadius));
      }
    }
    List<Transformation<Bitmap>> list = this.transformations;
    if (list != null && !list.isEmpty()) {
      // A single transformation goes through the one-argument call; two or more are passed
      // together as an array in insertion order.
      if (this.transformations.size() == 1) {
        request.i0((Transformation) this.transformations.get(0));
      } else {
        List<Transformation<Bitmap>> list2 = this.transformations;
        request.l0((Transformation<Bitmap>[]) (Transformation[]) list2.toArray(new Transformation[0]));
      }
    }
    if (this.crossFade) {
      CrossFadeFactory crossFadeFactory =
          new CrossFadeFactory(this.crossFadeScale, this.crossFadeDuration);
      request.c().i0(crossFadeFactory);
    }
    if (this.webp) {
      request.V(WebpDrawable.class, new WebpDrawableTransformation(
          new CenterCropTransformation()));
    }
    applyRequestListener(request);
    return request;
  }

  public Object getModel() {
    return this.model;
  }

  public ImageRequestBuilder load(Object model) {
    this.model = model;
    return this;
  }

  public ImageRequestBuilder centerCrop() {
    return setCenterCrop(true);
  }

  public ImageRequestBuilder roundedCorners(int radius) {
    this.roundedRadius = radius;
    return this;
  }

  public ImageRequestBuilder setCenterCrop(boolean enabled) {
    this.centerCrop = enabled;
    return this;
  }

  public ImageRequestBuilder setCornerType(CornerType cornerType) {
    this.cornerType = cornerType;
    return this;
  }

  public ImageRequestBuilder setDiskCacheStrategy(CacheStrategy cacheStrategy) {
    this.diskCacheStrategy = cacheStrategy;
    return this;
  }

  public ImageRequestBuilder setRequestListener(ImageListener<?> imageListener) {
    this.requestListener = imageListener;
    return this;
  }

  public ImageRequestBuilder setWebp(boolean enabled) {
    this.webp = enabled;
    return this;
  }
}
