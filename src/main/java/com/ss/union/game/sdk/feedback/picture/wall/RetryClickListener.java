package com.ss.union.game.sdk.feedback.picture.wall;

import android.view.View;

/**
 * Click handler for a page's reload area. It hides the area and has the adapter load the same path
 * into the same holder again, which attaches a fresh load listener.
 */
class RetryClickListener implements View.OnClickListener {
    final PictureLoadListener listener;

    RetryClickListener(PictureLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.holder.reloadContainer.setVisibility(View.GONE);
        listener.adapter.loadImage(listener.holder, listener.path);
    }
}
