/*
 * Glide transformation that center-crops a bitmap to the target size and redraws it with rounded
 * corners, optionally keeping only the top corners round.
 */
package com.evveza.adreader.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedBitmapTransformation extends BitmapTransformation {

    private float radius = 0;
    private boolean drawStrip = false;

    /**
     * radius comes in dp and is stored in pixels, so 8 at density 3 gives 24 px.
     */
    public RoundedBitmapTransformation(int radius, boolean strip){
        drawStrip = strip;
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius and strip flag go into the disk cache key, so each setting is cached separately.
        messageDigest.update(("RoundedBitmapTransformation" + radius + drawStrip).getBytes());

    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A pooled bitmap of the same size is reused when available; otherwise a new one is made.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }


        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the source pixels into the rounded shape without scaling, since the
        // rectangle matches the bitmap size.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        if (drawStrip){
            // With the strip, everything from 100 px down is redrawn square, so the lower corners
            // lose their rounding; a bitmap 100 px tall or less gets no strip.
            canvas.drawRect(new RectF(0f, 100, source.getWidth(), source.getHeight()), paint);
        }

        //return the bitmap with rounded corners
        return result;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // Cropping first means the corners are rounded at the final output size.
        return roundCorners(bitmapPool, TransformationUtils.centerCrop(bitmapPool, source, outWidth, outHeight));
    }



}
