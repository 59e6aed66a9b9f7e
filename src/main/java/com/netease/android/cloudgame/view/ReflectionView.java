/*
 * Draws the bitmap drawable as a mirror-image reflection: the image is flipped vertically, scaled
 * to the view's width, and faded from half opacity at the top of the view to fully transparent at
 * the bottom. onDraw never calls the ImageView drawing code, so only the reflection appears. A
 * drawable that is not a BitmapDrawable draws nothing.
 */
package com.netease.android.cloudgame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ReflectionView extends ImageView {
    /**
     * Reused on every draw, while reflectionShader is rebuilt each time.
     */
    Paint paint = new Paint();
    ComposeShader reflectionShader = null;
    Matrix matrix = new Matrix();

    public ReflectionView(Context context) {
        super(context);
    }

    public ReflectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReflectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReflectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return;

        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap srcBitmap = bitmapDrawable.getBitmap();

        // A reset is needed because postScale accumulates onto whatever the previous draw left in
        // the matrix.
        matrix.reset();

        // Mirror vertically around the bitmap's middle, then scale to the view width
        matrix.postScale(1.0f, -1.0f, 0, srcBitmap.getHeight() / 2);

        // Example: a 200x100 bitmap in a 400x100 view gives scale 2. The gradient then runs in
        // bitmap space from y=100 to y=100-100/2=50, which the flip and scale map to view y=0 and
        // y=100, so the fade spans exactly the view height.
        final float scale = (float) getWidth() / srcBitmap.getWidth();
        matrix.postScale(scale, scale, 0, 0);

        // Fade from half-opaque to fully transparent over the view height
        LinearGradient alphaGradient = new LinearGradient(0, srcBitmap.getHeight(), 0, srcBitmap.getHeight() - getHeight() / scale,
                0x80000000, 0x00FFFFFF,
                Shader.TileMode.CLAMP);
        BitmapShader bitmapShader = new BitmapShader(srcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // SRC_IN keeps the bitmap's colors, masked by the gradient's alpha.
        reflectionShader = new ComposeShader(alphaGradient, bitmapShader, PorterDuff.Mode.SRC_IN);
        paint.setShader(reflectionShader);

        // save and restore keep the matrix from affecting any later drawing on this canvas.
        canvas.save();
        canvas.concat(matrix);
        canvas.drawPaint(paint);
        canvas.restore();
    }
}
