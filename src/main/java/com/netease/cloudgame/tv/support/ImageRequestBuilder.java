/*
 * Collects image-loading settings in public fields and chained setters and turns them into one
 * Glide request in buildRequest. buildRequest first lets ImageLoaderHolder's interceptor rewrite
 * the builder, then picks Bitmap or Drawable decoding, chooses the load overload from the model's
 * runtime type, and applies placeholder, error, size, priority, format, transformations,
 * transitions and the optional ResultHandler in a fixed order. Scale and corner transforms share
 * one list kept on the builder.
 */
package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageRequestBuilder {
  public com.bumptech.glide.Priority priority = com.bumptech.glide.Priority.NORMAL;
  public TransitionOptions transition = null;
  public int fallbackResId = 0;
  /**
   * Zero means none; it is also loaded as the image itself when the model is null or an empty
   * string.
   */
  public int placeholderResId = 0;
  /**
   * Resize applies only when width and height are both positive; e.g. 200 by 0 leaves the size to
   * the target.
   */
  public int overrideWidth = 0;
  public int overrideHeight = 0;
  public boolean circleCrop = false;
  /**
   * True decodes bitmaps as RGB_565 at 2 bytes per pixel, false as ARGB_8888 at 4; GIFs are always
   * ARGB_8888.
   */
  public boolean preferRgb565 = true;
  public boolean crossFade = false;
  public float crossFadeScale = 1.0f;
  /**
   * Passed unchanged to CrossFadeFactory with crossFadeScale; used only when crossFade is true.
   */
  public int crossFadeDuration = -1;
  /**
   * Null leaves Glide's own disk caching default in place; buildRequest sets a strategy only when
   * this is non-null.
   */
  private CacheStrategy diskCacheStrategy;
  private boolean centerCrop = false;
  private boolean centerInside = false;
  private int roundedRadius = 0;
  /**
   * Null makes rounding use Glide's RoundedCorners on every corner; non-null switches to
   * RoundedCornersTransformation limited to the chosen corners.
   */
  private CornerType cornerType;
  private boolean thumbnail = false;
  private boolean webp = false;
  private ResultHandler requestListener = null;
  /**
   * Loaded by runtime type in buildRequest; null and empty strings fall back to placeholderResId.
   */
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
   * The list is created on first use and stays on the builder; buildRequest appends its scale and
   * corner transforms here before applying the whole list.
   */
  private void addTransformation(Transformation<Bitmap> transformation) {
    if (this.transformations == null) {
      this.transformations = new ArrayList();
    }
    this.transformations.add(transformation);
  }

  @SuppressLint("CheckResult")
  private void applyRequestListener(com.bumptech.glide.RequestBuilder<?> requestBuilder) {
    final ResultHandler imageListener = this.requestListener;
    if (imageListener == null) {
      return;
    }
    // Glide receives the handler's return value: true tells Glide the handler dealt with the
    // outcome, so the target's own failure or ready callback is not called.
    requestBuilder.listener(new RequestListener() {
      @Override
      public boolean onLoadFailed(
          @Nullable GlideException exception, Object model,
          Target target, boolean isFirstResource) {
        return imageListener.onError(exception, model);
      }

      @Override
      public boolean onResourceReady(
          Object resource, Object model, Target target,
          DataSource dataSource, boolean isFirstResource) {
        return imageListener.onResult(resource, model);
      }
    });
  }

  /**
   * Maps CacheStrategy one-to-one onto Glide's DiskCacheStrategy; null and unmatched values become
   * AUTOMATIC.
   */
  private DiskCacheStrategy getCacheStrategy() {
    CacheStrategy cacheStrategy = this.diskCacheStrategy;
    if (cacheStrategy == null) {
      return DiskCacheStrategy.AUTOMATIC;
    }
    switch (cacheStrategy) {
      case RESOURCE:
        return DiskCacheStrategy.RESOURCE;
      case DATA:
        return DiskCacheStrategy.DATA;
      case AUTOMATIC:
        return DiskCacheStrategy.AUTOMATIC;
      case NONE:
        return DiskCacheStrategy.NONE;
      case ALL:
        return DiskCacheStrategy.ALL;
      default:
        return DiskCacheStrategy.AUTOMATIC;
    }
  }

  private RoundedCornersTransformation.CornerType getCornerType() {
    if (this.cornerType == null) {
      return RoundedCornersTransformation.CornerType.ALL;
    }
    // Relies on the library CornerType declaring the same constants in the same order as CornerType, since the
    // mapping is by ordinal.
    return RoundedCornersTransformation.CornerType.values()[this.cornerType.ordinal()];
  }

  public ImageRequestBuilder thumbnail() {
    this.thumbnail = true;
    return this;
  }

  /**
   * Order matters: the interceptor runs before the model is read, and the listener is attached
   * last to the fully configured request.
   */
  @SuppressLint("CheckResult")
  com.bumptech.glide.RequestBuilder<?> buildRequest(com.bumptech.glide.RequestManager requestManager) {
    com.bumptech.glide.RequestBuilder<?> request;
    com.bumptech.glide.RequestBuilder builder;
    if (this.thumbnail) {
      builder = requestManager.asBitmap();
    } else {
      builder = requestManager.asDrawable();
    }
    // The app's interceptor may rewrite this request in place first (load() replaces the model).
    ImageLoaderHolder.INSTANCE.intercept(this);
    Object obj = this.model;
    if (obj != null) {
      // Typed overloads are used for resource ids, drawables, bitmaps, byte arrays and strings;
      // any other object goes through the generic load(Object).
      if (obj instanceof Integer) {
        request = builder.load((Integer) obj);
      } else if (obj instanceof Drawable) {
        request = builder.load((Drawable) obj);
      } else if (obj instanceof Bitmap) {
        request = builder.load((Bitmap) obj);
      } else if (obj instanceof byte[]) {
        request = builder.load((byte[]) obj);
      } else if (obj instanceof String) {
        // An empty string is treated like null: e.g. new ImageRequestBuilder("", 0, p) loads
        // resource p as the image.
        if (TextUtils.isEmpty((String) obj)) {
          request = builder.load(Integer.valueOf(this.placeholderResId));
        } else {
          request = builder.load((String) obj);
        }
      } else {
        request = builder.load(obj);
      }
    } else {
      request = builder.load(Integer.valueOf(this.placeholderResId));
    }
    if (this.diskCacheStrategy != null) {
      request.diskCacheStrategy(getCacheStrategy());
    }
    // Zero ids are skipped, so no placeholder or error drawable is set for them.
    if (this.placeholderResId != 0) {
      request.placeholder(this.placeholderResId);
    }
    if (this.fallbackResId != 0) {
      request.error(this.fallbackResId);
    }
    if (this.overrideWidth > 0 && this.overrideHeight > 0) {
      request.override(this.overrideWidth, this.overrideHeight);
    }
    request.priority(this.priority);
    if (this.transition != null) {
      request.transition(this.transition);
    }
    if (this.preferRgb565) {
      com.bumptech.glide.load.DecodeFormat rgbFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
      request.format(rgbFormat);
    } else {
      com.bumptech.glide.load.DecodeFormat argbFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
      request.format(argbFormat);
    }
    // GIF frames are decoded as ARGB_8888 whatever preferRgb565 says.
    request.set(GifOptions.DECODE_FORMAT, com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    // centerCrop wins over centerInside; the scale transform is added before any corner transform,
    // so corners are cut on the already scaled bitmap.
    if (this.centerCrop) {
      CenterCrop centerCropTransformation = new CenterCrop();
      addTransformation(centerCropTransformation);
    } else if (this.centerInside) {
      CenterInside centerInside = new CenterInside();
      addTransformation(centerInside);
    }
    // circleCrop wins over roundedRadius; with a corner type, RoundedCornersTransformation rounds
    // only the chosen corners with margin 0, otherwise RoundedCorners rounds all four.
    if (this.circleCrop) {
      CircleCrop circleCropTransformation = new CircleCrop();
      addTransformation(circleCropTransformation);
    } else if (this.roundedRadius > 0) {
      if (this.cornerType != null) {
        addTransformation(
            new RoundedCornersTransformation(this.roundedRadius, 0, getCornerType()));
      } else {
        addTransformation(new RoundedCorners(this.roundedRadius));
      }
    }
    List<Transformation<Bitmap>> list = this.transformations;
    if (list != null && !list.isEmpty()) {
      // One transformation is applied alone; several go in as one array that Glide applies in list
      // order, e.g. CenterCrop then CircleCrop.
      if (this.transformations.size() == 1) {
        request.transform((Transformation) this.transformations.get(0));
      } else {
        List<Transformation<Bitmap>> list2 = this.transformations;
        request.transform((Transformation<Bitmap>[]) list2.toArray(new Transformation[0]));
      }
    }
    // Set after the custom transition, so with crossFade on it replaces this.transition.
    if (this.crossFade) {
      CrossFadeFactory crossFadeFactory =
          new CrossFadeFactory(this.crossFadeScale, this.crossFadeDuration);
      ((RequestBuilder) request).transition(DrawableTransitionOptions.with(crossFadeFactory));
    }
    // optionalTransform center-crops animated WebpDrawable results only and leaves other resource
    // types alone.
    if (this.webp) {
      request.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(
          new CenterCrop()));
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

  /**
   * Radius in pixels; 0 or less means no rounding, and circleCrop overrides it.
   */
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

  public ImageRequestBuilder setRequestListener(ResultHandler<?> imageListener) {
    this.requestListener = imageListener;
    return this;
  }

  public ImageRequestBuilder setWebp(boolean enabled) {
    this.webp = enabled;
    return this;
  }
}
