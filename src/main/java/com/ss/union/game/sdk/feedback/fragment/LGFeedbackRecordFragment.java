/*
 * Shows the list of the user's past feedback threads. loadData fetches threads through FeedbackApi
 * and switches the page to one of three exclusive states: the list, an empty view, or a no-network
 * card whose retry calls loadData again. RecordAdapter holds the current thread list and binds
 * each row through a RecordItemHolder cached in the row's tag. Tapping a row opens the detail
 * fragment for that thread. onCreate reports a record-show analytics event.
 */
package com.ss.union.game.sdk.feedback.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.base.view.NoNetWorkCard;
import com.ss.union.game.sdk.feedback.analytics.FeedbackAnalytics;
import com.ss.union.game.sdk.feedback.api.FeedbackApi;
import com.ss.union.game.sdk.feedback.api.FeedbackCallback;
import com.ss.union.game.sdk.feedback.module.FeedbackThread;
import com.ss.union.game.sdk.feedback.view.FeedbackHeaderView;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.TimeUtils;
import com.ss.union.game.sdk.util.LogHelper.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGFeedbackRecordFragment extends BaseFragment {
    private static final String TAG = "Feedback";
    private ViewGroup container;
    private FeedbackHeaderView headerView;
    private ViewGroup emptyView;
    private NoNetWorkCard noNetworkCard;
    private ListView listView;
    private RecordAdapter recordAdapter;

    /**
     * Like showEmpty and showList, this hides loading and leaves exactly one of the list, the
     * empty view and the no-network card visible.
     */
    private void showNetworkError() {
        hideLoading();
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        noNetworkCard.setVisibility(View.VISIBLE);
        // Retry re-runs loadData, which shows loading again and repeats the request; the listener
        // is set again on every error.
        noNetworkCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    private void showEmpty() {
        hideLoading();
        listView.setVisibility(View.GONE);
        noNetworkCard.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public static LGFeedbackRecordFragment newInstance() {
        return new LGFeedbackRecordFragment();
    }

    private void showList(List<FeedbackThread> threads) {
        hideLoading();
        noNetworkCard.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setVerticalScrollBarEnabled(false);
        setRecords(threads);
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        headerView.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        headerView.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    @Override
    protected void initView() {
        container = (ViewGroup) findViewById("lg_feedback_record_container");
        headerView = (FeedbackHeaderView) findViewById("lg_feedback_record_header");
        listView = (ListView) findViewById("lg_feedback_record_list");
        emptyView = (ViewGroup) findViewById("lg_feedback_record_empty");
        noNetworkCard = (NoNetWorkCard) findViewById("lg_feedback_card_no_network");

        // The adapter starts with an empty list so the ListView can be attached before data
        // arrives; setRecords later swaps in the fetched list.
        recordAdapter = new RecordAdapter(new ArrayList<FeedbackThread>());
        listView.setAdapter(recordAdapter);

        fitStatusBar(container);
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
        showLoading();
        FeedbackApi.getThreads(new FeedbackCallback<List<FeedbackThread>>() {
            @Override
            public void onSuccess(List<FeedbackThread> records) {
                // A null result and an empty list both count as "no records", not as an error.
                if (records == null || records.isEmpty()) {
                    showEmpty();
                } else {
                    showList(records);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Any error code, not only a connectivity failure, leads to the no-network card.
                Logger.error("Feedback", "拉取反馈记录失败: " + errorCode + ",message=" + message);
                showNetworkError();
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "lg_feedback_fragment_record";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent once each time the fragment is created, independent of whether loading succeeds.
        Map<String, String> extra = new HashMap<>();
        extra.put(FeedbackAnalytics.feedbackShow, FeedbackAnalytics.feedbackRecordShow);
        FeedbackAnalytics.report(extra);
    }

    public void setRecords(List<FeedbackThread> threads) {
        // Ignored until initView has created the adapter.
        if (recordAdapter != null) {
            recordAdapter.setData(threads);
        }
    }

    class RecordAdapter extends BaseAdapter {
        /**
         * Replaced by the constructor argument and by setData; the adapter keeps the caller's list
         * reference without copying it.
         */
        private List<FeedbackThread> records = new ArrayList<>();

        public RecordAdapter(List<FeedbackThread> records) {
            this.records = records;
        }

        public void setData(List<FeedbackThread> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so ids can change when the list is reloaded.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FeedbackThread record = records.get(i);
            RecordItemHolder holder;
            // New rows are inflated and get a holder stored as their tag; recycled rows reuse that
            // holder instead of looking the views up again.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId("lg_feedback_record_item"), viewGroup, false);
                holder = new RecordItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (RecordItemHolder) view.getTag();
            }
            holder.bind(record);
            return view;
        }
    }

    class RecordItemHolder {

        private View itemView;
        private TextView timeView;
        private TextView titleView;
        private TextView newReplyDot;

        public RecordItemHolder(View view) {
            itemView = view;
            titleView = (TextView) view.findViewById(ResourceUtils.getViewId("lg_feedback_record_title"));
            timeView = (TextView) view.findViewById(ResourceUtils.getViewId("lg_feedback_record_time"));
            newReplyDot = (TextView) view.findViewById(ResourceUtils.getViewId("lg_feedback_record_new_reply"));
        }

        public void bind(final FeedbackThread record) {
            try {
                // createdAt is converted to epoch milliseconds and shown with the yyyy-MM-dd
                // HH:mm:ss pattern.
                long timestamp = TimeUtils.toMillis(record.createdAt);
                String format = TimeUtils.format2(new Date(timestamp), "yyyy-MM-dd HH:mm:ss");
                timeView.setText(format);
                // The dot is set from the thread's flag on every bind, so a recycled row does not
                // keep another thread's dot.
                if (record.hasNewReply) {
                    newReplyDot.setVisibility(View.VISIBLE);
                } else {
                    newReplyDot.setVisibility(View.GONE);
                }
                titleView.setText(record.content);

                this.itemView.setOnClickListener(antiShake(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the dot on this row view only. record.hasNewReply is left
                        // unchanged, so a later bind of this record shows the dot again.
                        newReplyDot.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        // Uses the same argument key as the leave-message fragment to carry the
                        // thread id to the detail page.
                        bundle.putLong("key_feedback_id", record.threadId);
                        LGUserFeedbackDetailFragment fragment = LGUserFeedbackDetailFragment.newInstance(bundle);
                        navigation(fragment);
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
