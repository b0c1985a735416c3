/*
 * Glide request callback for one pager page. A failed load shows the page's reload area and sets
 * it to retry the same path, and a successful load hides that area again. The adapter, holder and
 * path are kept so that a retry can repeat the same load.
 */
package com.ss.union.game.sdk.feedback.picture.wall;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PictureLoadListener implements RequestListener {
    final PictureWallFragment.PictureAdapter adapter;
    final PictureWallFragment.ItemHolder holder;
    final String path;

    PictureLoadListener(PictureWallFragment.PictureAdapter adapter,
                        PictureWallFragment.ItemHolder holder,
                        String path) {
        this.adapter = adapter;
        this.holder = holder;
        this.path = path;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        holder.reloadContainer.setVisibility(View.VISIBLE);
        holder.reloadContainer.setOnClickListener(new RetryClickListener(PictureLoadListener.this));
        // Both callbacks return false, so Glide still does its own handling and sets the image or
        // the error state on the target.
        return false;
    }

    public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        holder.reloadContainer.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                   boolean isFirstResource) {
        // The cast holds because the adapter's Glide.with().load() request loads a Drawable by
        // default.
        return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
    }
}
