/*
 * Wraps a non-null Drawable as a resource and hands out copies built from its shared constant
 * state; release calls prepareToDraw on the backing bitmap when it can reach one.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public abstract class DrawableResource<T extends Drawable>
    implements Resource<T>, Releasable {
  protected final T drawable;

  public DrawableResource(T drawable) {
    this.drawable = Preconditions.checkNotNull(drawable);
  }

  @Override
  public void release() {
    // Only plain bitmap drawables and animated frame drawables expose a bitmap here; for any other
    // drawable type, release does nothing.
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof AnimatedFrameDrawable) {
      ((AnimatedFrameDrawable) drawable).getFrameBitmap().prepareToDraw();
    }
  }

  @NonNull
  @Override
  public final T get() {
    // A drawable with constant state yields a new instance on every call, so a caller can change
    // one copy without affecting the wrapped drawable; a drawable without it is returned itself.
    Drawable.ConstantState constantState = drawable.getConstantState();
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }
}
