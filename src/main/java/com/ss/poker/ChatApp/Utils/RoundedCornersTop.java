/*
 * A Glide bitmap transformation that clips an image to a path, rounding only the top two corners
 * when CornerType is TOP and leaving the other types as a plain rectangle. Glide calls transform
 * with a pooled output bitmap. The ID constant feeds equals, hashCode and the disk cache key.
 */
package com.ss.poker.ChatApp.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class RoundedCornersTop extends BitmapTransformation {
    private static final String ID = "com.example.RoundedCornersWithMask";
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    private final int radius;
    private final CornerType cornerType;

    public enum CornerType {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    public RoundedCornersTop(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Reusing a pooled bitmap avoids an allocation; a new one is created only when the pool
        // has none of this size.
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Path path = new Path();

        switch (cornerType) {
            case TOP:
                // Extends below the bitmap so only the top corners are rounded
                RectF rectF = new RectF(0, 0, outWidth, outHeight + radius);
                path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
                break;
            default:
                path.addRect(new RectF(0, 0, outWidth, outHeight), Path.Direction.CW);
                break;
        }

        canvas.clipPath(path);
        // The source is drawn unscaled at the origin, so it fills the output only when already
        // outWidth by outHeight, as after a preceding CenterCrop.
        canvas.drawBitmap(toTransform, 0, 0, null);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Every instance is equal and shares one hash and cache key, so Glide's caches treat all
        // radii and corner types as the same transformation.
        return obj instanceof RoundedCornersTop;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
