/*
 * Shows a read-only strip of up to MAX_PHOTO_COUNT thumbnails using AddPhotoCard's view helpers.
 * setData clips the paths, loads each one into a bordered preview, and hides the whole card when
 * there is nothing to show. Tapping a thumbnail opens the picture wall at that index with deleting
 * turned off. bindViews only finds the container, so none of AddPhotoCard's add slots are created.
 */
package com.ss.union.game.sdk.feedback.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.union.game.sdk.feedback.picture.select.PictureUtils;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallFragment;
import com.ss.union.game.sdk.feedback.picture.wall.PictureSelection;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FlowPhotoCard extends AddPhotoCard {
    /**
     * Holds the clipped copy of the paths; the wall receives this same list.
     */
    private ArrayList<String> mPaths = new ArrayList<>();

    public FlowPhotoCard(Context context) {
        this(context, null);
    }

    public FlowPhotoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowPhotoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    /**
     * isOriginal false opens the wall with deleting turned off, and this card is passed as its
     * result listener.
     */
    private void jumpToDetail(int selectedPosition) {
        PictureSelection pictureSelection = new PictureSelection();
        pictureSelection.pictures = mPaths;
        pictureSelection.selectedCount = selectedPosition;
        pictureSelection.isOriginal = false;

        if (ActivityUtils.unwrapActivity(getContext()) != null) {
            PictureWallFragment.open(pictureSelection.isOriginal, pictureSelection.selectedCount, pictureSelection.pictures, this);
        }
    }

    /**
     * Rebuilds every view on each call; each click listener captures its own final position.
     */
    private void updateData(List<String> picPaths) {
        if (picPaths == null || picPaths.isEmpty()) {
            mllContainer.removeAllViews();
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            mllContainer.removeAllViews();
            for (int i = 0; i < picPaths.size(); i++) {
                final String picPath = picPaths.get(i);
                ImageView imageView = getImageView(getContext(), false);
                final int position = i;
                imageView.setOnClickListener(wrapClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToDetail(position);
                    }
                }));
                PictureUtils.loadImagePath(imageView, picPath);
                if (i != 0) {
                    setMarginStart(imageView, MARGIN_START_OF_PHOTO);
                }
                mllContainer.addView(imageView);
            }
        }
    }

    /**
     * Example: 5 paths returns the first 3, the same count as MAX_PHOTO_COUNT. The result is a
     * view backed by the input list, which setData copies with addAll; null comes back as null.
     */
    public List<String> clipData(List<String> path) {
        if (path == null || path.isEmpty()) {
            return path;
        } else {
            if (path.size() <= MAX_PHOTO_COUNT) {
                return path;
            } else {
                return path.subList(0, 3);
            }
        }
    }

    /**
     * Doesn't call super.bindViews, so no empty add slot is appended.
     */
    @Override
    public void bindViews() {
        mllContainer = (LinearLayout) findViewById(ResourceUtils.getViewId("lg_feedback_photo_container"));
    }

    /**
     * A null or empty list clears the strip and hides the card.
     */
    public void setData(List<String> picPaths) {
        mPaths.clear();
        if (picPaths != null) {
            mPaths.addAll(clipData(picPaths));
        }
        updateData(mPaths);
    }
}
