/*
 * Shows the header bar of the feedback screens: a back button, a close button, a title, and a
 * record entry with a red dot. The title comes from the titleText attribute, or a default string
 * resource when that attribute is empty. bindViews applies the title and hides the record entry
 * and its dot, which callers reveal through showRecord and showRecordRedDot. Click handlers are
 * attached through the listen methods.
 */
package com.ss.union.game.sdk.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.BaseCommonLayout;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.ResourceUtils;

@Keep
public class FeedbackHeaderView extends BaseCommonLayout {
    private ImageView mIvBack;
    private TextView mTvClose;
    private View mTvRecord;
    private TextView mTvTitle;
    private View mRecordDot;
    private String mTitleStr;

    public FeedbackHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public FeedbackHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_feedback_header";
    }

    /**
     * Without attributes mTitleStr stays null; lookup failures are printed and leave whatever
     * title was read so far.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, ResourceUtils.getRIntArray("styleable", "FeedbackHeaderView"), defStyleAttr, 0);
            mTitleStr = typedArray.getString(ResourceUtils.getRInt("styleable", "FeedbackHeaderView_titleText"));
            if (TextUtils.isEmpty(mTitleStr)) {
                mTitleStr = ResourceUtils.getString2("lg_user_feedback_title");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        mIvBack = (ImageView) findViewById(ResourceUtils.getViewId("lg_user_feedback_back"));
        mTvClose = (TextView) findViewById(ResourceUtils.getViewId("lg_user_feedback_close"));
        mTvRecord = findViewById(ResourceUtils.getViewId("lg_user_feedback_record"));
        mRecordDot = findViewById(ResourceUtils.getViewId("lg_user_feedback_record_reddot"));
        mTvTitle = (TextView) findViewById(ResourceUtils.getViewId("lg_user_feedback_title"));
        mTvTitle.setText(mTitleStr);
        mTvRecord.setVisibility(View.INVISIBLE);
        mRecordDot.setVisibility(View.INVISIBLE);
        DensityUtils.expandTouchArea(mIvBack,5);
    }

    /**
     * Does nothing if called before bindViews has found the view, so the listener is silently
     * dropped.
     */
    public void listenBack(OnClickListener onClickListener) {
        if (mIvBack != null) {
            mIvBack.setOnClickListener(wrapClickListener(onClickListener));
        }
    }

    public void listenClose(OnClickListener onClickListener) {
        if (mTvClose != null) {
            mTvClose.setOnClickListener(wrapClickListener(onClickListener));
        }
    }

    public void listenJumpFeedbackRecord(OnClickListener onClickListener) {
        if (mTvRecord != null) {
            mTvRecord.setOnClickListener(wrapClickListener(onClickListener));
        }
    }

    /**
     * Unlike the listen methods, this has no null check, so bindViews must have run first.
     */
    public void showRecord(boolean show) {
        if (show) {
            mTvRecord.setVisibility(View.VISIBLE);
        } else {
            mTvRecord.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Has the same precondition as showRecord: bindViews must have run.
     */
    public void showRecordRedDot(boolean show) {
        if (show) {
            mRecordDot.setVisibility(View.VISIBLE);
        } else {
            mRecordDot.setVisibility(View.INVISIBLE);
        }
    }
}
