/*
 * Loads remote images into ImageViews with Glide, here as circular avatars.
 */
package com.lz.localgamecfkjlx.utils.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 图片加载 (Glide 3).
 */
public class GlideUtil {

    /**
     * Loads the image at url into imageView, cropped to a circle (the avatar).
     */
    public static void loadCircleBitmap(final Context context, final ImageView imageView, String url) {
        // asBitmap makes the target receive a Bitmap; centerCrop makes it fill the view before
        // rounding.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Overriding setResource swaps the plain bitmap for a circular drawable; the
                // context's resources give the drawable the screen density.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
