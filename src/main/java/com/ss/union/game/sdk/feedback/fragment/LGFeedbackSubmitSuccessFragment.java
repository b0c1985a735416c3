/*
 * Shows the page after a feedback submission, with a header link and a button that both open the
 * feedback record list. newInstance puts the red-dot flag into the arguments; onCreate reads it,
 * and initView passes it to the header's record entry. Opening the record list clears the header
 * dot before navigating.
 */
package com.ss.union.game.sdk.feedback.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.feedback.view.FeedbackHeaderView;

public class LGFeedbackSubmitSuccessFragment extends BaseFragment {

    /**
     * Argument key shared by newInstance, which writes the flag, and onCreate, which reads it.
     */
    private static final String KEY_RED_DOT_STATUS = "key_red_dot_status";
    private View containerView;
    private View recordButton = null;
    private FeedbackHeaderView headerView;
    /**
     * Stays false when there are no arguments or no flag in them.
     */
    private boolean showRedDot = false;

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        headerView.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        headerView.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        headerView.listenJumpFeedbackRecord(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToRecord();
            }
        });
        // Only the page button is wrapped with antiShake; the header link calls jumpToRecord
        // directly.
        recordButton.setOnClickListener(antiShake(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToRecord();
            }
        }));
    }

    @Override
    protected void initView() {
        containerView = findViewById("lg_submit_success_container");
        recordButton = findViewById("lg_view_record");
        headerView = (FeedbackHeaderView) findViewById("lg_submit_header");
        // Depends on showRedDot having already been read from the arguments in onCreate.
        headerView.showRecord(showRedDot);
        fitStatusBar(containerView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            showRedDot = arguments.getBoolean(KEY_RED_DOT_STATUS, false);
        }
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    protected String statusBarColor() {
        return "#ffffff";
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String getLayoutId() {
        return "lg_feedback_fragment_submit_success";
    }

    private void jumpToRecord() {
        // Clears the dot on the header first, then pushes a new record list fragment.
        headerView.showRecordRedDot(false);
        navigation(LGFeedbackRecordFragment.newInstance());
    }

    /**
     * Stores the flag under KEY_RED_DOT_STATUS, the key that onCreate reads.
     */
    public static LGFeedbackSubmitSuccessFragment newInstance(boolean showRedDot) {
        LGFeedbackSubmitSuccessFragment fragment = new LGFeedbackSubmitSuccessFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_RED_DOT_STATUS, showRedDot);
        fragment.setArguments(args);
        return fragment;
    }
}
