/*
 * Shows a bottom dialog where the user writes a follow-up message for one feedback thread,
 * optionally with photos, and submits it. show builds the fragment with the thread id and a
 * completion Runnable; initData reads the id back, initView binds the views and initListener wires
 * clicks, focus and the character counter. Submission runs checkInput first. It then either posts
 * the text directly, or waits for photo compression, uploads the images and posts their URLs.
 * Every outcome after showLoading hides the loading indicator, and results are reported through
 * FeedbackAnalytics.
 */
package com.ss.union.game.sdk.feedback.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.feedback.analytics.FeedbackAnalytics;
import com.ss.union.game.sdk.feedback.api.FeedbackApi;
import com.ss.union.game.sdk.feedback.api.FeedbackCallback;
import com.ss.union.game.sdk.feedback.module.FeedbackImage;
import com.ss.union.game.sdk.feedback.view.AddPhotoCard;
import com.ss.union.game.sdk.util.DebouncedClickListener;
import com.ss.union.game.sdk.util.KeyboardUtils;
import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ToastManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGFeedbackLeaveMessageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Applies to the trimmed text, so "ab " trims to 2 characters and is rejected.
     */
    private static final int MIN_INPUT_LENGTH = 3;
    private View rootView;
    private ImageView closeButton;
    private EditText inputEditText;
    private TextView textCountView;
    private TextView submitButton;
    private AddPhotoCard addPhotoCard;

    /**
     * Thread id read from the arguments in initData; stays 0 when no arguments are set.
     */
    private long feedbackId;
    /**
     * Runs after a successful post, just before the dialog closes; may be null.
     */
    private Runnable onSubmitted;

    public static LGFeedbackLeaveMessageFragment newInstance(Bundle bundle) {
        LGFeedbackLeaveMessageFragment fragment = new LGFeedbackLeaveMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    private void updateCount(String input) {
        // Counts the untrimmed text, so spaces are included; 12 typed characters show "12/50".
        textCountView.setText(input.length() + "/50");
    }

    private String getInputText() {
        // Both the length check and the posted content use this trimmed text.
        return inputEditText.getText().toString().trim();
    }

    /**
     * Shared failure path for image upload errors and post errors: it hides loading, shows the
     * failure toast and sends a failure event with the code.
     */
    private void onSubmitError(int errorCode) {
        hideLoading();
        showSubmitResult(false);
        reportFailure(errorCode);
    }

    private void showSubmitResult(boolean isSuccess) {
        // Catches any failure from resource lookup or the toast, so a missing resource does not
        // propagate out of a network callback.
        try {
            int iconId;
            String content;
            if (isSuccess) {
                iconId = ResourceUtils.getDrawableId("lg_user_feedback_submit_result_success");
                content = ResourceUtils.getString2("lg_feedback_leave_message_success");
            } else {
                iconId = ResourceUtils.getDrawableId("lg_user_feedback_submit_result_failure");
                content = ResourceUtils.getString2("lg_feedback_leave_message_failure");
            }
            showToast(iconId, content);
        } catch (Throwable ignored) {
        }
    }

    private void submitWithImages(String[] imageUrls) {
        // imageUrls is null when no photo was added; otherwise it holds the uploaded image URLs in
        // the order the server returned them.
        FeedbackApi.createPost(feedbackId, getInputText(), imageUrls, new FeedbackCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                hideLoading();
                // A false result only hides loading. No toast and no analytics event follow, and
                // the dialog stays open with the text intact.
                if (aBoolean) {
                    ToastManager.getInstance().showText(ResourceUtils.getString2("lg_feedback_leave_message_success"));
                    Map<String, String> extra = new HashMap<>();
                    extra.put(FeedbackAnalytics.feedbackClick, FeedbackAnalytics.submitMessageClick);
                    extra.put(FeedbackAnalytics.feedbackResult, FeedbackAnalytics.messageSuccess);
                    FeedbackAnalytics.report(extra);
                    // The caller's callback runs first; back then hides the keyboard and closes
                    // the dialog.
                    if (onSubmitted != null) {
                        onSubmitted.run();
                    }
                    back();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onSubmitError(errorCode);
            }
        });
    }

    /**
     * The error code is sent as a decimal string, so -1 becomes "-1".
     */
    private void reportFailure(int errorCode) {
        Map<String, String> extra = new HashMap<>();
        extra.put(FeedbackAnalytics.feedbackClick, FeedbackAnalytics.submitMessageClick);
        extra.put(FeedbackAnalytics.feedbackResult, FeedbackAnalytics.messageFail);
        extra.put(FeedbackAnalytics.feedbackError, errorCode + "");
        FeedbackAnalytics.report(extra);
    }

    /**
     * Returns true when submission must stop, after showing the reason. The length check runs
     * before the network check, so short input while offline reports the length problem.
     */
    private boolean checkInput() {
        String input = getInputText();
        if (input.length() < MIN_INPUT_LENGTH) {
            ToastManager.getInstance().showText(ResourceUtils.getString2("lg_feedback_min_input_num"));
            return true;
        }
        if (!NetworkUtils.isConnected()) {
            ToastManager.getInstance().showText(ResourceUtils.getString2("error_no_network"));
            return true;
        }
        return false;
    }

    private void showToast(int iconId, String content) {
        try {
            // Skips the toast when the fragment has no live activity, for example when an async
            // callback arrives after the dialog has closed.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Inflates a custom toast layout and fills in the given icon and message.
            int layoutId = ResourceUtils.getLayoutId("lg_user_feedback_submit_result_toast");
            final View view = View.inflate(getActivity(), layoutId, null);
            ImageView icon = (ImageView) view.findViewById(ResourceUtils.getViewId("lg_user_feedback_submit_result_toast_icon"));
            TextView tv = (TextView) view.findViewById(ResourceUtils.getViewId("lg_user_feedback_submit_result_toast_content"));
            icon.setImageResource(iconId);
            tv.setText(content);
            ToastManager.getInstance().show(new ToastManager.Builder().setView(view).setText("placeHolder"));
        } catch (Throwable ignored) {
        }
    }

    private void submitMessage() {
        if (checkInput()) {
            return;
        }
        // Loading starts only after validation passes, so rejected input never leaves the
        // indicator on screen.
        showLoading();

        if (!addPhotoCard.containsPicture()) {
            // 未添加图片，直接提交
            submitWithImages(null);
        } else {
            // 添加了图片，先上传图片
            addPhotoCard.asyncWaitCompressResult(new AddPhotoCard.CompressListener() {
                @Override
                public void onSuccess(List<File> compressedFiles) {
                    File[] files = compressedFiles.toArray(new File[0]);
                    // The compressed files, not the originals, are uploaded; each returned image
                    // contributes its url to the post.
                    FeedbackApi.uploadImages(compressedFiles, new FeedbackCallback<List<FeedbackImage>>() {
                        @Override
                        public void onSuccess(List<FeedbackImage> feedbackImages) {
                            // 上传图片成功
                            String[] imageUrls = new String[feedbackImages.size()];
                            // Copies the URLs in list order, so imageUrls[i] comes from
                            // feedbackImages.get(i).
                            for (int i = 0; i < feedbackImages.size(); i++) {
                                imageUrls[i] = feedbackImages.get(i).url;
                            }
                            submitWithImages(imageUrls);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            onSubmitError(errorCode);
                        }
                    });
                }

                @Override
                public void onFail(List<Throwable> list) {
                    // Compression failure does not go through onSubmitError, so no failure event
                    // is sent; the photo card is reset instead.
                    hideLoading();
                    showPictureUploadFailure();
                    addPhotoCard.reset();
                }
            });
        }

        // Sent right after the async work starts, so the click event fires for every submit that
        // passes checkInput, whatever the outcome.
        Map<String, String> extra = new HashMap<>();
        extra.put(FeedbackAnalytics.feedbackClick, FeedbackAnalytics.submitMessageClick);
        FeedbackAnalytics.report(extra);
    }

    private void showPictureUploadFailure() {
        try {
            int failureIcon = ResourceUtils.getDrawableId("lg_user_feedback_submit_result_failure");
            String failureText = ResourceUtils.getString2("lg_user_feedback_submit_picture_result_toast_failure");
            showToast(failureIcon, failureText);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stores the thread id under the key that initData reads, attaches the callback, and shows the
     * fragment as a cancelable dialog that slides in from the bottom.
     */
    public static void show(long id, Runnable submitResultCallback) {
        Bundle arguments = new Bundle();
        arguments.putLong("key_feedback_id", id);
        LGFeedbackLeaveMessageFragment fragment = LGFeedbackLeaveMessageFragment.newInstance(arguments);
        fragment.setOnSubmitted(submitResultCallback);
        new DialogBuilder(fragment).setAnimation(DialogBuilder.FlowAnimation.BOTTOM).setCancelable(true).show();
    }

    public void setOnSubmitted(Runnable onSubmitted) {
        this.onSubmitted = onSubmitted;
    }

    @Override
    protected void back() {
        // Hides the keyboard while the input view is still attached, before the base class closes
        // the dialog.
        KeyboardUtils.hideKeyboardForView(getContext(), inputEditText);
        super.back();
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Accepts any arguments; the id is read later, in initData.
        return true;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            feedbackId = getArguments().getLong("key_feedback_id", 0L);
        }
    }

    @Override
    protected void initListener() {
        rootView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Submit goes through DebouncedClickListener, which still delivers to onClick below; close
        // and root clicks reach onClick directly.
        submitButton.setOnClickListener(new DebouncedClickListener(this));

        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        // The 100 ms delay lets the focus request settle before the keyboard is toggled.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.toggleKeyboard(inputEditText.getContext());
            }
        }, 100);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Refreshes the counter after every edit, whether typed or set from code.
                updateCount(editable.toString());
            }
        });
    }

    @Override
    protected void initView() {
        rootView = findViewById("lg_feedback_leave_message_root_view");
        closeButton = (ImageView) findViewById("lg_feedback_leave_message_iv_close");
        inputEditText = (EditText) findViewById("lg_feedback_leave_message_et");
        textCountView = (TextView) findViewById("lg_feedback_leave_message_text_num");
        submitButton = (TextView) findViewById("lg_feedback_leave_message_submit_btn");
        addPhotoCard = (AddPhotoCard) findViewById("lg_feedback_leave_message_add_photo_card");

        fitStatusBar(rootView);
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_feedback_leave_message";
    }


    @Override
    public void onClick(View view) {
        // Taps on the background only dismiss the keyboard.
        if (view == closeButton) {
            back();
        } else if (view == submitButton) {
            submitMessage();
        } else if (view == rootView) {
            KeyboardUtils.hideKeyboardForView(getContext(), inputEditText);
        }
    }
}
