/*
 * Glide resource encoder that caches a WebP drawable by writing its original encoded bytes to the
 * given file, declaring the SOURCE strategy.
 */
package com.netease.cloudgame.tv.support;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class WebpEncoder  implements ResourceEncoder<WebpDrawable> {
  @Override
  public com.bumptech.glide.load.EncodeStrategy getEncodeStrategy(LoadOptions options) {
    return com.bumptech.glide.load.EncodeStrategy.SOURCE;
  }

  @Override
  public boolean encode(Resource<WebpDrawable> resource, File file, LoadOptions options) {
    WebpDrawable drawable = resource.get();
    boolean success = false;

    try {
      FileUtils.writeBytes(drawable.getData(), file);
      success = true;
    } catch (IOException e) {
      // An IOException is not rethrown; encode returns false, and the warning is logged only when
      // the tag is loggable at level 5 (Log.WARN).
      if (Log.isLoggable("WebpEncoder", 5)) {
        Log.w("WebpEncoder", "Failed to encode WebP drawable data", e);
      }
    }

    return success;
  }
}
