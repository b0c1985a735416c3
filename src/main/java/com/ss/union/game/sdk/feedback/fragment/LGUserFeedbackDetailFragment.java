/*
 * Shows one feedback thread's replies in a list. It also lets the user rate the support as helpful
 * or not helpful, or open a screen to leave another message. loadDetail checks the network and
 * fetches the thread by feedbackId through FeedbackApi. It then passes the session to
 * refreshDetail, which binds the list and scrolls it, and to updateThumbState, which sets the
 * rating buttons. The thumb-up and thumb-down handlers share lastClickTime for rate limiting, and
 * they update the button images before reporting the vote, so the screen shows the choice before
 * any server reply. initListener dereferences every view field, so it relies on initView having
 * run first.
 */
package com.ss.union.game.sdk.feedback.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.base.view.NoNetWorkCard;
import com.ss.union.game.sdk.feedback.adapter.FeedbackDetailAdapter;
import com.ss.union.game.sdk.feedback.api.FeedbackApi;
import com.ss.union.game.sdk.feedback.api.FeedbackCallback;
import com.ss.union.game.sdk.feedback.module.FeedbackSession;
import com.ss.union.game.sdk.feedback.view.FeedbackHeaderView;
import com.ss.union.game.sdk.util.DebouncedClickListener;
import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.LogHelper.Logger;

/**
 * 用户建议的回复列表页面
 */
public class LGUserFeedbackDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key that initData reads as a long; callers put the thread id under it in the
     * arguments passed to newInstance.
     */
    public static final String KEY_FEEDBACK_ID = "key_feedback_id";
    private static final String LOG_TAG = "Feedback";
    private View rootView;
    private FeedbackHeaderView headerView;
    private ListView listView;

    private LinearLayout thumbUpLayout;
    private ImageView thumbUpImage;
    private LinearLayout thumbDownLayout;
    private ImageView thumbDownImage;
    private TextView leaveMessageView;
    private NoNetWorkCard noNetworkCard;
    private LinearLayout mainContainer;
    private LinearLayout toolsLayout;
    private long feedbackId;

    private FeedbackDetailAdapter adapter;

    public static LGUserFeedbackDetailFragment newInstance(Bundle arguments) {
        LGUserFeedbackDetailFragment fragment = new LGUserFeedbackDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String statusBarColor() {
        return "#FFFFFF";
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // Always accepts the arguments; they are actually read in initData.
        return true;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Falls back to -1 when the key is missing; with no arguments at all, the field keeps
            // its default 0. Either value goes unchanged into the FeedbackApi calls.
            feedbackId = getArguments().getLong(KEY_FEEDBACK_ID, -1L);
        }
    }

    @Override
    protected void initListener() {
        headerView.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        headerView.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        thumbUpLayout.setOnClickListener(new DebouncedClickListener(this));
        thumbDownLayout.setOnClickListener(new DebouncedClickListener(this));
        leaveMessageView.setOnClickListener(new DebouncedClickListener(this));
        noNetworkCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads without forcing a scroll to the end, the same as the first load.
                loadDetail(false);
            }
        });
    }

    @Override
    protected void initView() {
        rootView = findViewById("lg_feedback_detail_root_view");
        headerView = (FeedbackHeaderView) findViewById("lg_feedback_header_view");
        listView = (ListView) findViewById("user_feedback_detail_list_view");
        thumbUpLayout = (LinearLayout) findViewById("user_feedback_detail_thumb_up_layout");
        thumbUpImage = (ImageView) findViewById("user_feedback_detail_thumb_up_image");
        thumbDownLayout = (LinearLayout) findViewById("user_feedback_detail_thumb_down_layout");
        thumbDownImage = (ImageView) findViewById("user_feedback_detail_thumb_down_image");
        leaveMessageView = (TextView) findViewById("user_feedback_detail_leave_a_message");
        noNetworkCard = (NoNetWorkCard) findViewById("lg_feedback_card_no_network");
        mainContainer = (LinearLayout) findViewById("lg_feedback_detail_main_container");
        toolsLayout = (LinearLayout) findViewById("lg_feedback_detail_tools_layout");
        fitStatusBar(rootView);
    }

    @Override
    protected void loadData() {
        loadDetail(false);
    }

    /**
     * Handed to the leave-message screen; when run, it reloads the thread and jumps the list to
     * its last row.
     */
    public Runnable leaveMessageCallback = new Runnable() {
        @Override
        public void run() {
            loadDetail(true);
        }
    };

    @Override
    protected String getLayoutId() {
        return "lg_fragment_user_feedback_detail";
    }

    @Override
    public void onClick(View v) {
        // Thumb-up leads to a helpful vote and thumb-down to a not-helpful vote. Both go through
        // checkClickInterval first, so a tap within 2 seconds of the last accepted tap on either
        // button only shows a toast.
        if (v == thumbUpLayout) {
            if(checkClickInterval()){
                createLoadingDialog();
            }else{
                ToastManager.getInstance().showMessage(ResourceUtils.getString2("lg_common_operating_frequency"));
            }
        } else if (v == thumbDownLayout) {
            if(checkClickInterval()){
                dismissLoadingDialog();
            }else{
                ToastManager.getInstance().showMessage(ResourceUtils.getString2("lg_common_operating_frequency"));
            }
        } else if (v == leaveMessageView) {
            LGFeedbackLeaveMessageFragment.show(feedbackId, leaveMessageCallback);
        }
    }
    /**
     * Time of the last accepted rating tap, shared by both buttons; it starts at 0, so the first
     * tap always passes.
     */
    private long lastClickTime = 0L;

    /**
     * 检查是否间隔小于2秒
     *
     * @return true 可以点击
     */
    private boolean checkClickInterval() {
        long current = System.currentTimeMillis();
        long interval = current - lastClickTime;
        // Example: an accepted tap at t=10000 and a next tap at t=11500 give an interval of 1500,
        // which is rejected without moving lastClickTime. The 2-second window therefore counts
        // from the last accepted tap, not from the last attempt.
        if (interval < 2000L) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 点赞
     */
    private void createLoadingDialog() {
        // 提交数据
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.getInstance().showMessage(ResourceUtils.getString2("error_no_network"));
            return;
        }
        // Highlights thumb-up and disables it before the request, so the shown state does not wait
        // for the server.
        detachPresenter();
        submitFeedback(true);
    }

    /**
     * 点踩
     */
    private void dismissLoadingDialog() {
        // 提交数据
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.getInstance().showMessage(ResourceUtils.getString2("error_no_network"));
            return;
        }
        // Mirrors the thumb-up path: highlights thumb-down and disables it, then sends a
        // not-helpful vote.
        applyStatusBar();
        submitFeedback(false);
    }

    private void submitFeedback(boolean isHelpful) {
        // Reports the vote for feedbackId, with true meaning helpful and false meaning not
        // helpful.
        FeedbackApi.reportHelpful(feedbackId, isHelpful, new FeedbackCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ToastManager.getInstance().showMessage(ResourceUtils.getString2("lg_feedback_thanks"));
            }

            @Override
            public void onError(int code, String message) {
                Logger.log(LOG_TAG, "code = " + code + "---message = " + message);
                ToastManager.getInstance().showMessage(message);
                // Reloads the thread so the buttons show the vote stored on the server again.
                loadDetail(false);
            }
        });
    }

    /**
     * 重置点赞数据
     */
    private void resetThumbState() {
        // Sets both buttons gray and enabled, the state for a session with no vote or with an
        // unrecognized helpful value.
        thumbUpImage.setImageResource(ResourceUtils.getDrawableId("lg_thumb_up_gray"));
        thumbDownImage.setImageResource(ResourceUtils.getDrawableId("lg_thumb_down_gray"));
        thumbUpLayout.setEnabled(true);
        thumbDownLayout.setEnabled(true);
    }

    /**
     * 点赞
     */
    private void detachPresenter() {
        thumbUpImage.setImageResource(ResourceUtils.getDrawableId("lg_thumb_up_light"));
        thumbDownImage.setImageResource(ResourceUtils.getDrawableId("lg_thumb_down_gray"));
        // The chosen button is disabled so the same vote cannot be sent twice; the other stays
        // enabled so the user can switch the vote.
        thumbUpLayout.setEnabled(false);
        thumbDownLayout.setEnabled(true);
    }

    /**
     * 点踩
     */
    private void applyStatusBar() {
        thumbDownImage.setImageResource(ResourceUtils.getDrawableId("lg_thumb_down_light"));
        thumbUpImage.setImageResource(ResourceUtils.getDrawableId("lg_thumb_up_gray"));
        thumbUpLayout.setEnabled(true);
        thumbDownLayout.setEnabled(false);
    }

    /**
     * 刷新列表，需要时滚动到列表最底部
     */
    private void refreshDetail(boolean scrollToEnd, FeedbackSession session) {
        // The adapter must hold the new session before any scrolling. scrollToEnd runs last, so it
        // overrides the unread position when both apply.
        bindAdapter(session);
        scrollToUnread(adapter, session);
        if (scrollToEnd) {
            // The last row is at index getCount() - 1.
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * 滚动到需要查看的地方
     *
     * @param adapter adapter
     * @param session session
     */
    private void scrollToUnread(final FeedbackDetailAdapter adapter, FeedbackSession session) {
        // Selects row i + 1 for the first unread post. An unread post at index 0 still gives 1, so
        // an index of 0 can only mean none was found or posts is null.
        int index = 0;
        if (session.posts != null) {
            for (int i = 0; i < session.posts.size(); i++) {
                if (session.posts.get(i).hasNotRead) {
                    // Example: posts [read, read, unread] give i=2, so row 3 is selected.
                    index = i + 1;
                    break;
                }
            }
        }
        if (index == 0) {
            return;
        }
        listView.setSelection(index);
        // adapter.clearHighlights runs 2 seconds after the jump; nothing is scheduled when no post
        // is unread.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clearHighlights();
            }
        }, 2000L);
    }

    private void bindAdapter(FeedbackSession session) {
        // Creates the adapter once, on the first successful load; later loads, such as a retry or
        // a reload after leaving a message, only swap in the new session.
        if (this.adapter == null) {
            adapter = new FeedbackDetailAdapter(session);
            listView.setAdapter(adapter);
        } else {
            adapter.setSession(session);
        }
    }

    /**
     * 加载界面详情
     *
     * @param scrooToVisiable 是否需要滚动到列表最底部
     */
    private void loadDetail(final boolean scrooToVisiable) {
        // Without a network, the retry card replaces the main content and no request is made; a
        // later call with a network shows the content again.
        if (!NetworkUtils.isNetworkAvailable()) {
            noNetworkCard.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
            return;
        }
        noNetworkCard.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
        showLoading();
        // Both callbacks call hideLoading, so the loading state ends on success and on error.
        FeedbackApi.getThreadDetail(feedbackId, new FeedbackCallback<FeedbackSession>() {
            @Override
            public void onSuccess(FeedbackSession session) {
                refreshDetail(scrooToVisiable, session);
                updateThumbState(session);
                hideLoading();
            }

            @Override
            public void onError(int i, String s) {
                Logger.log(LOG_TAG, "code = " + i + "---message = " + s);
                // Hides the rating buttons on error; a later successful load shows them again
                // through updateThumbState.
                toolsLayout.setVisibility(View.GONE);
                ToastManager.getInstance().showMessage(s);
                hideLoading();
            }
        });
    }

    /**
     * 刷新工具区域
     *
     * @param session session
     */
    private void updateThumbState(FeedbackSession session) {
        toolsLayout.setVisibility(View.VISIBLE);
        // Maps the stored vote onto the buttons. Anything other than HELPFUL_YES or HELPFUL_NO,
        // including HELPFUL_NONE, resets both.
        switch (session.helpful) {
            case FeedbackSession.HELPFUL_YES:
                // 喜欢
                detachPresenter();
                break;
            case FeedbackSession.HELPFUL_NO:
                // 不喜欢
                applyStatusBar();
                break;
            default:
                // 都没有喜欢或者没有不喜欢
                resetThumbState();
                break;
        }

    }

}
