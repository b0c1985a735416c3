/*
 * Runs a feedback form inside a dialog, where the user picks a question type, types a description,
 * optionally adds photos and a phone number, and submits. show() forces portrait and saves the
 * previous orientation in the arguments, and onDestroyView puts it back. loadData fetches question
 * types and the unread-reply status at the same time, with a 5-second timer that fills in built-in
 * types if the server is slow. submit() checks the input, waits for photo compression, uploads the
 * images, then creates the feedback thread and swaps in the success page. Focus and keyboard
 * handlers switch the window's soft-input mode and keep the scroll position when the phone field
 * is edited.
 */
package com.ss.union.game.sdk.feedback.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.KeyboardUtils;
import com.ss.union.game.sdk.util.KeyboardListener;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SpanBuilder2;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.view.NoNetWorkCard;
import com.ss.union.game.sdk.feedback.adapter.QuestionTypeAdapter;
import com.ss.union.game.sdk.feedback.analytics.FeedbackAnalytics;
import com.ss.union.game.sdk.feedback.api.FeedbackApi;
import com.ss.union.game.sdk.feedback.api.FeedbackCallback;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.feedback.module.FeedbackImage;
import com.ss.union.game.sdk.feedback.module.LGFeedbackStatus;
import com.ss.union.game.sdk.feedback.module.QuestionTypeResult;
import com.ss.union.game.sdk.feedback.picture.select.PictureUtils;
import com.ss.union.game.sdk.feedback.view.AddPhotoCard;
import com.ss.union.game.sdk.feedback.view.FeedbackHeaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGUserFeedbackFragment extends BaseFragment {

    /**
     * Bundle key under which show() stores the orientation the activity had before it was forced
     * to portrait; initData reads it back.
     */
    public static String orientationKey = "key_activity_orientation";
    private static final String TAG = "LGUserFeedbackFragment";
    private Activity activity;
    private LGUserFeedbackCallback callback;
    private KeyboardListener keyboardListener;
    private View frameView;
    private View contentView;
    private View bodyView;
    private EditText phoneEdit;
    /** 窗口的 DecorView */
    private View decorView;

    private ScrollView scrollView;
    private View scrollBodyView;
    private TextView questionTypeTitle;
    private GridView questionTypeGrid;
    private TextView questionDescTitle;
    private EditText questionDescEdit;
    private TextView wordsLeftView;
    private TextView submitButton;

    private QuestionTypeAdapter questionTypeAdapter;
    private FeedbackHeaderView headerView;

    /**
     * Both flags are only initialised here; nothing in this class reads or writes them afterwards.
     */
    private boolean pendingFlag = false;
    private boolean loadedFlag = false;

    /**
     * True while the server reports unread replies. It is cleared on entering the record page and
     * passed to the success page after a submit.
     */
    private boolean hasUnreadReply = false;
    /**
     * Stays null when the arguments carry no saved orientation, and then onDestroyView leaves the
     * activity's orientation unchanged.
     */
    private Integer orientation = null;
    private int selectedIndex = -1;
    /** 记录body高度 */
    private int measuredBodyHeight;
    /**
     * Set only after the server accepts a submission, and reported to the callback's onClose when
     * the view is destroyed.
     */
    private boolean submitted = false;

    /**
     * Main-looper handler used only for the 5-second question-type fallback; its pending task is
     * removed on reload and in onDestroy.
     */
    private Handler handler;
    private NoNetWorkCard noNetworkCard;
    private RelativeLayout loadingLayout;
    private ImageView loadingIcon;
    private AddPhotoCard photoCard;
    private View lineView;
    private TextView titleView;

    /**
     * Forces the host activity to portrait, keeps the returned previous orientation in the
     * arguments, and shows the fragment as a cancelable dialog with no entry animation.
     */
    public static void show(Activity activity, LGUserFeedbackCallback callback) {
        int originOrientation = ActivityUtils.replaceOrientation(activity, Configuration.ORIENTATION_PORTRAIT);
        Bundle bundle = new Bundle();
        bundle.putInt(orientationKey, originOrientation);

        LGUserFeedbackFragment qaFragment = LGUserFeedbackFragment.newInstance(bundle);
        qaFragment.setCallback(callback);
        new DialogBuilder(qaFragment).setAnimation(DialogBuilder.FlowAnimation.NONE).setCancelable(true).show();
    }

    /**
     * Hides the soft keyboard before animating the content back to its resting position, so the
     * layout does not settle while the keyboard is still open.
     */
    private void refreshLayout() {
        KeyboardUtils.hideKeyboardForActivity(activity);
        restoreLayout();
    }

    /**
     * Landscape gets no slide; fillAfter keeps the content at the animation's end position, and
     * any failure to load the animation resource is swallowed.
     */
    private void slideInContent() {
        if (isLandscape()) {
            return;
        }
        try {
            Animation slideInBottom = AnimationUtils.loadAnimation(activity, ResourceUtils.getAnimId("slide_in_bottom"));
            slideInBottom.setFillAfter(true);
            contentView.startAnimation(slideInBottom);
        } catch (Throwable e) {
        }
    }

    /**
     * The listener always gets onAnimationEnd(null), right away in landscape or when loading
     * fails, otherwise after the bottom slide ends, so callers can close in any case.
     */
    private void slideOutContent(final Animation.AnimationListener listener) {
        if (isLandscape()) {
            listener.onAnimationEnd(null);
        } else {
            try {
                Animation slideOutBottom = AnimationUtils.loadAnimation(activity, ResourceUtils.getAnimId("slide_out_bottom"));
                slideOutBottom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        listener.onAnimationEnd(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                slideOutBottom.setFillAfter(true);
                contentView.startAnimation(slideOutBottom);
                // The frame fades out together with the content slide; both keep their end state
                // through fillAfter.
                Animation alphaOut = AnimationUtils.loadAnimation(activity, ResourceUtils.getAnimId("demo_alpha_out"));
                alphaOut.setFillAfter(true);
                frameView.startAnimation(alphaOut);

            } catch (Throwable e) {
                listener.onAnimationEnd(null);
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing hides the keyboard and restores the translated or resized layout, so the form
        // does not return still shifted.
        super.onPause();
        refreshLayout();
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected String getLayoutId() {
        // The layout is inflated by name in onCreateView, so no layout name is given here.
        return "";
    }

    public static LGUserFeedbackFragment newInstance(Bundle bundle) {
        LGUserFeedbackFragment fragment = new LGUserFeedbackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String statusBarColor() {
        return "#ffffff";
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }

    public void setCallback(LGUserFeedbackCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without the key, orientation stays null and no restore happens later.
        if (bundle != null && bundle.containsKey(orientationKey)) {
            orientation = bundle.getInt(orientationKey);
        }

        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void initListener() {
        // Back and close both lead to back(); the record link also hides the keyboard first and
        // drops the unread flag, because the user is about to see the replies.
        headerView.showRecord(true);
        headerView.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LGUserFeedbackFragment.this.back();
            }
        });
        headerView.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LGUserFeedbackFragment.this.back();
            }
        });
        headerView.listenJumpFeedbackRecord(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout();

                hasUnreadReply = false;
                navigation(LGFeedbackRecordFragment.newInstance());
            }
        });

        // This listener only logs compression results; onFail reads the first throwable, so it
        // expects a non-empty list.
        photoCard.addCompressListener(new AddPhotoCard.CompressListener() {
            @Override
            public void onSuccess(List<File> fileList) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("fileCount: " + fileList.size() + "\n");
                for (File file : fileList) {
                    stringBuilder.append(file.getAbsolutePath()).append("\n");
                }
                LogHelper.Logger.log(TAG, "压缩成功:" + stringBuilder.toString());
            }

            @Override
            public void onFail(List<Throwable> throwableList) {
                LogHelper.Logger.log(TAG, "压缩失败: " + throwableList.get(0).getMessage());
            }
        });
        // Choosing a type scrolls the form so the description title is at the top, then re-checks
        // whether submit may be enabled.
        questionTypeAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scrollView.smoothScrollTo(0, questionDescTitle.getTop());
                updateSubmitButton();
            }
        });
        questionDescEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
                int count = questionDescEdit.getText().length();
                wordsLeftView.setText(count + "/50");
            }
        });
        // The clicks are wrapped with antiShake, and the keyboard is hidden before submitting so
        // the loading state is not covered.
        submitButton.setOnClickListener(antiShake(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                submit();
            }
        }));
        // Starts disabled; updateSubmitButton enables it once a type is chosen and the description
        // is not empty.
        submitButton.setEnabled(false);
        // Tapping empty space in the scroll body or the content hides the keyboard.
        scrollView.getChildAt(0).setOnClickListener(antiShake(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        }));
        contentView.setOnClickListener(antiShake(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        }));
        // Retry runs the whole loading path again, network check included.
        noNetworkCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void initView() {
        // The decor view is kept so animateLayout can check where the window sits on screen during
        // each frame.
        decorView = activity.getWindow().getDecorView();

        int color = Color.parseColor("#FF9900");
        // Only the first character of each title (span 0 to 1) is coloured orange.
        questionTypeTitle.setText(SpanBuilder2.create(ResourceUtils.getString2("lg_user_feedback_question_type_title")).foregroundColor(color, 0, 1).getSpannable());
        questionDescTitle.setText(SpanBuilder2.create(ResourceUtils.getString2("lg_user_feedback_question_desc_title")).foregroundColor(color, 0, 1).getSpannable());
        questionTypeAdapter = new QuestionTypeAdapter(activity);
        questionTypeGrid.setAdapter(questionTypeAdapter);
        // The description field gets focus first, so the focus listener starts with adjust-pan
        // mode and no keyboard listener.
        questionDescEdit.requestFocus();

        registerFocusListener();
    }

    /**
     * Enabled only when the adapter reports a selection other than -1 and the untrimmed
     * description has at least one character; the two states differ in text colour and background
     * drawable.
     */
    private void updateSubmitButton() {
        if (questionTypeAdapter.getSelectedPosition() == -1 || questionDescEdit.getText().length() <= 0) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(Color.WHITE);
            submitButton.setBackgroundResource(ResourceUtils.getDrawableId("lg_bg_user_feedback_submit_disable"));
        } else {
            submitButton.setEnabled(true);
            submitButton.setTextColor(Color.parseColor("#333333"));
            submitButton.setBackgroundResource(ResourceUtils.getDrawableId("lg_bg_user_feedback_submit_enable"));
        }
    }

    private void submit() {
        // Length is checked after trimming, so it must fall in 10 to 50 inclusive: 9 characters
        // give the too-short toast, 51 the too-long toast, and 10 or 50 pass. The icon id 0 means
        // these toasts carry no icon image.
        final String description = questionDescEdit.getText().toString().trim();
        int wordsLength = description.length();
        if (wordsLength < 10) {
            showResultToast(0, ResourceUtils.getString2("lg_user_feedback_submit_error_words_limit"));
            return;
        } else if (wordsLength > 50) {
            showResultToast(0, ResourceUtils.getString2("lg_user_feedback_submit_error_words_over_limit"));
            return;
        }

        // Re-checks the type even though the button needs a selection, because the adapter's
        // selected question may still be null.
        final String questionType = questionTypeAdapter.getSelectedQuestion();
        if (questionType == null) {
            showResultToast(0, ResourceUtils.getString2("lg_user_feedback_submit_error_type_not_selected"));
            return;
        }

        showLoading();

        // The phone field may not be in the layout; when present, every space is removed, so "138
        // 0000 0000" is sent as "13800000000".
        final String phone = phoneEdit != null ? phoneEdit.getText().toString().replace(" ", "").trim() : "";

        // 统计：提交反馈点击
        Map<String, String> data = new HashMap<>();
        data.put("feedback_click", "submit_feedback_click");
        FeedbackAnalytics.report(data);

        // Without photos the thread is created at once with an empty image string.
        if (photoCard.containsPicture() == false) {
            submitFeedback(questionType, description, phone, "");
            return;
        }

        // Waits for the photo card's compression to finish. An empty result falls back to a
        // text-only submit, while a failure ends loading, shows the picture failure toast and
        // clears the photo card.
        photoCard.asyncWaitCompressResult(new AddPhotoCard.CompressListener() {
            @Override
            public void onSuccess(List<File> fileList) {
                if (fileList == null || fileList.isEmpty()) {
                    submitFeedback(questionType, description, phone, "");
                    return;
                }
                uploadImagesAndSubmit(questionType, description, phone, fileList);
            }

            @Override
            public void onFail(List<Throwable> throwableList) {
                hideLoading();
                showSubmitFailure();
                photoCard.reset();
            }
        });
    }


    /**
     * Final network step. On success it stops the loading state, marks the form as submitted,
     * reports analytics and replaces this page with the success page, passing the current
     * unread-reply flag. On error it shows the failure toast and reports the code.
     */
    private void submitFeedback(String questionType, String description, String phone, String imagesUrlCommaJointString) {
        FeedbackApi.createThread(questionType, description, phone, imagesUrlCommaJointString, new FeedbackCallback() {
            @Override
            public void onSuccess(Object result) {
                LogHelper.Logger.log(TAG, "submitUserFeedbackSuccess ");

                stopLoadingAnimation();
                hideLoading();

                submitted = true;

                reportSubmitSuccess();

                replace(LGFeedbackSubmitSuccessFragment.newInstance(hasUnreadReply));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogHelper.Logger.log(TAG, "submitUserFeedbackFail: " + errorCode + ",msg=" + errorMsg);

                stopLoadingAnimation();
                hideLoading();

                showSubmitResult(false);

                reportSubmitError(errorCode);
            }
        });
    }

    /**
     * Uploads the compressed files, then joins the returned URLs in order and passes them on. An
     * empty upload result is treated as failure without an analytics report, while an upload error
     * is reported with its code.
     */
    private void uploadImagesAndSubmit(final String questionType, final String description, final String phone, final List<File> fileList) {
        FeedbackApi.uploadImages(fileList, new FeedbackCallback<List<FeedbackImage>>() {
            @Override
            public void onSuccess(List<FeedbackImage> imageList) {
                if (imageList == null || imageList.isEmpty()) {
                    hideLoading();
                    showSubmitFailure();
                    return;
                }
                String[] imageUrls = new String[imageList.size()];
                for (int i = 0; i < imageList.size(); i++) {
                    imageUrls[i] = imageList.get(i).url;
                }
                String imagesUrlCommaJointString = joinWithComma(imageUrls);
                submitFeedback(questionType, description, phone, imagesUrlCommaJointString);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideLoading();
                showSubmitFailure();
                reportSubmitError(errorCode);
            }
        });
    }

    @Override
    protected void loadData() {
        // The loading view comes first, so the no-network path only has to swap it for the retry
        // card.
        showLoadingView();

        if (!NetworkUtils.isNetworkAvailable()) {
            // 未联网
            showNoNetwork();
            return;
        }

        // Clears any earlier fallback, for example one from a previous retry, before scheduling a
        // new one, so only one 5-second timer is pending.
        this.handler.removeCallbacksAndMessages(null);
        // After 5 seconds, onQuestionTypes(null) fills in the built-in types if nothing has loaded
        // yet. If the server answered first, the adapter already has items and the call does
        // nothing.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onQuestionTypes(null);
            }
        }, 5000);

        // Types and unread status are requested in parallel, and neither waits for the other.
        loadQuestionTypes();
        loadFeedbackStatus();
    }

    private void loadQuestionTypes() {
        FeedbackApi.getFeedbackTypes(new FeedbackCallback<QuestionTypeResult>() {

            @Override
            public void onSuccess(QuestionTypeResult result) {
                LogHelper.Logger.log(TAG, "GetQuestionTypes success: " + result.toString());

                stopLoadingAnimation();
                hideLoading();

                // Any result from the server goes through onQuestionTypes, which falls back to the
                // defaults when the list is null or empty.
                onQuestionTypes(result.getTypes());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogHelper.Logger.log(TAG, "GetQuestionTypes error: code= " + errorCode + " msg= " + errorMsg);

                stopLoadingAnimation();
                hideLoading();
                onQuestionTypes(null);
            }
        });
    }

    /**
     * The first source to fill the adapter wins, and later calls return at once. For example,
     * server types arriving at 2 s are kept, and the 5 s timer then finds a count above 0 and
     * leaves them. A null or empty list loads the four built-in types, which then show the
     * content.
     */
    private void onQuestionTypes(List<String> questionTypeList) {
        boolean loaded = questionTypeAdapter.getCount() > 0;
        if (loaded) {
            return;
        }

        if (questionTypeList != null && questionTypeList.size() > 0) {
            if (questionTypeAdapter != null) {
                questionTypeAdapter.setQuestions(questionTypeList);
            }

            showContent();
        } else {
            useDefaultQuestionTypes();
        }
    }

    /**
     * Drives the red dot on the record entry: a count above 0 sets it, and a null result, a zero
     * count or an error clears it.
     */
    private void loadFeedbackStatus() {
        FeedbackApi.getFeedbackStatus(new FeedbackCallback<LGFeedbackStatus>() {

            @Override
            public void onSuccess(LGFeedbackStatus result) {
                LogHelper.Logger.log(TAG, "getFeedbackStatusSuccess: " + result);

                if (result != null && result.unreadReplyCount > 0) {
                    markUnreadReply();
                } else {
                    clearUnreadReply();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogHelper.Logger.log(TAG, "getFeedbackStatusFail: " + errorCode + ",msg=" + errorMsg);
                clearUnreadReply();
            }
        });
    }

    /**
     * Shows only the retry card and stops the spinner; the form body stays hidden until a later
     * load succeeds.
     */
    private void showNoNetwork() {
        bodyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetworkCard.setVisibility(View.VISIBLE);

        stopLoadingAnimation();
    }

    private void showContent() {
        noNetworkCard.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        bodyView.setVisibility(View.VISIBLE);

        stopLoadingAnimation();
    }

    /**
     * Chooses the icon and text by outcome, and any resource lookup failure simply shows no toast.
     */
    private void showSubmitResult(boolean success) {
        try {
            int iconResId;
            String text = "";
            if (success) {
                iconResId = ResourceUtils.getDrawableId("lg_user_feedback_submit_result_success");
                text = ResourceUtils.getString2("lg_user_feedback_submit_result_toast_success");
            } else {
                iconResId = ResourceUtils.getDrawableId("lg_user_feedback_submit_result_failure");
                text = ResourceUtils.getString2("lg_user_feedback_submit_result_toast_failure");
            }

            showResultToast(iconResId, text);
        } catch (Throwable e) {
        }
    }

    /**
     * Uses the generic failure icon with the picture-specific failure text, for failures in the
     * compression and upload steps.
     */
    private void showSubmitFailure() {
        try {
            int iconResId = ResourceUtils.getDrawableId("lg_user_feedback_submit_result_failure");
            String text = ResourceUtils.getString2("lg_user_feedback_submit_picture_result_toast_failure");

            showResultToast(iconResId, text);
        } catch (Throwable e) {
        }
    }

    private void markUnreadReply() {
        hasUnreadReply = true;
        headerView.showRecordRedDot(true);
    }

    private void clearUnreadReply() {
        hasUnreadReply = false;
        headerView.showRecordRedDot(false);
    }

    /**
     * Both reports repeat the submit-click key so each result can be matched to its click; the
     * error code is sent as text, so -1 becomes "-1".
     */
    private void reportSubmitSuccess() {
        Map<String, String> data = new HashMap<>();
        data.put("feedback_click", "submit_feedback_click");
        data.put("feedback_result", "feedback_success");
        FeedbackAnalytics.report(data);
    }

    private void reportSubmitError(int errorCode) {
        Map<String, String> data = new HashMap<>();
        data.put("feedback_click", "submit_feedback_click");
        data.put("feedback_result", "feedback_fail");
        data.put("feedback_error", errorCode + "");
        FeedbackAnalytics.report(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the pending 5-second fallback so it cannot run after the fragment is destroyed;
        // the spinner and keyboard listener are released as well.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
        }

        releaseKeyboardListener();
    }

    private void showLoadingView() {
        noNetworkCard.setVisibility(View.GONE);
        bodyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        // Spins the icon 0 to 359 degrees around its centre, one turn per second, repeating
        // without end at a steady rate until stopLoadingAnimation clears it.
        RotateAnimation animation = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setStartOffset(10);
        loadingIcon.startAnimation(animation);
    }

    private void stopLoadingAnimation() {
        loadingIcon.clearAnimation();
    }

    /**
     * Puts a comma between items but not after the last one: {"a","b","c"} gives "a,b,c", one item
     * gives just that item, and an empty array gives "".
     */
    private String joinWithComma(String[] strings) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            builder.append(strings[i]);
            if (i < strings.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Inflates a custom toast view holding an icon and text and hands it to ToastManager. The
     * builder's text is a required placeholder, because the view carries the real content.
     * Inflation or lookup errors are swallowed.
     */
    private void showResultToast(int iconResId, String content) {
        try {
            int layoutId = ResourceUtils.getLayoutId("lg_user_feedback_submit_result_toast");
            View view = View.inflate(activity, layoutId, null);

            ImageView imageView = view.findViewById(ResourceUtils.getViewId("lg_user_feedback_submit_result_toast_icon"));
            TextView textView = view.findViewById(ResourceUtils.getViewId("lg_user_feedback_submit_result_toast_content"));
            imageView.setImageResource(iconResId);
            textView.setText(content);

            ToastManager.Builder toastBuilder = new ToastManager.Builder().setView(view).setText("placeHolder");
            ToastManager.getInstance().show(toastBuilder);
        } catch (Throwable e) {
        }
    }

    /**
     * The built-in fallback list holds four question types read from string resources, always in
     * the same order.
     */
    private void useDefaultQuestionTypes() {
        List<String> arr = new ArrayList<>();
        arr.add(ResourceUtils.getString2("lg_user_feedback_question_type_1"));
        arr.add(ResourceUtils.getString2("lg_user_feedback_question_type_2"));
        arr.add(ResourceUtils.getString2("lg_user_feedback_question_type_3"));
        arr.add(ResourceUtils.getString2("lg_user_feedback_question_type_4"));

        onQuestionTypes(arr);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The activity reference is kept before the base call runs, so it is already set during
        // that call.
        activity = getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the page-show event once each time the fragment is created.
        Map<String, String> data = new HashMap<>();
        data.put("feedback_show", "feedback_mainpage_show");
        FeedbackAnalytics.report(data);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view is found by resource name through ResourceUtils; phoneEdit may come back
        // null, and submit() allows for that.
        View rootView = inflater.inflate(ResourceUtils.getLayoutId("lg_fragment_user_feedback"), container, false);
        frameView = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_frame"));
        headerView = rootView.findViewById(ResourceUtils.getViewId("lg_feedback_header"));
        photoCard = rootView.findViewById(ResourceUtils.getViewId("lg_feedback_card_add_photo"));
        contentView = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_content"));
        bodyView = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_body"));
        titleView = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_title"));
        lineView = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_line"));
        scrollView = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_scroll"));
        scrollBodyView = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_scroll_body"));
        questionTypeTitle = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_question_type_title"));
        questionTypeGrid = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_question_types"));
        questionDescTitle = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_question_desc_title"));
        questionDescEdit = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_question_desc"));
        wordsLeftView = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_question_desc_words_left"));
        submitButton = rootView.findViewById(ResourceUtils.getViewId("id_user_feedback_question_submit"));
        phoneEdit = rootView.findViewById(ResourceUtils.getViewId("lg_feedback_et_input_phone"));
        loadingLayout = rootView.findViewById(ResourceUtils.getViewId("lg_rl_loading"));
        loadingIcon = rootView.findViewById(ResourceUtils.getViewId("lg_iv_loading"));
        noNetworkCard = rootView.findViewById(ResourceUtils.getViewId("lg_feedback_no_network"));
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void registerFocusListener() {
        // Needs the dialog's window at initView time; if there is none, no focus listener is
        // registered and the soft-input mode is never switched.
        if (getDialog() != null && getDialog().getDialog() != null) {
            final Window window = getDialog().getDialog().getWindow();
            bodyView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    if (window == null) {
                        return;
                    }
                    // Only the phone field gets resize mode plus the keyboard listener. Leaving it
                    // goes back to pan mode and unregisters the listener, so scroll fixing only
                    // happens while the phone number is being edited.
                    if (newFocus == phoneEdit) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        attachKeyboardListener(window);
                    } else {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        releaseKeyboardListener();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the activity field, then restores the saved orientation through getActivity(),
        // and tells the callback whether a submission succeeded before the picture cache is
        // cleared in the background.
        activity = null;
        if (orientation != null) {
            ActivityUtils.replaceOrientation(getActivity(), orientation);
        }
        if (callback != null) {
            callback.onClose(submitted);
        }

        //引用资源回收
        PictureUtils.clearCacheAsync();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view, for example after the record page, reloads the unread status so
        // the red dot is current.
        if (!hidden) {
            loadFeedbackStatus();
        }
    }

    private void attachKeyboardListener(Window window) {
        // Each attach builds a new listener whose saved scroll starts at 0. Hiding the keyboard
        // remembers the scroll position and jumps to the bottom, and showing it again returns to
        // the remembered position.
        keyboardListener = KeyboardListener.create(window, new KeyboardListener.OnKeyboardToggleListener() {
            private int savedScrollY = 0;

            @Override
            public void onKeyboardShown(int height) {
                scrollView.setScrollY(savedScrollY);
            }

            @Override
            public void onKeyboardHidden(int height) {
                savedScrollY = scrollView.getScrollY();
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * In landscape the content moves up by half the keyboard height with no resizing. In portrait
     * the current body height is kept for restoreLayout, the content moves up by the keyboard
     * height minus 8 dp, and the body animates to 357 dp. For example, an 800 px keyboard at
     * density 3 gives a translation of -776 px and a target of 1071 px.
     */
    private void adjustForKeyboard(int keyboardHeight) {
        if (isLandscape()) {
            animateLayout(0, -(keyboardHeight / 2), 0, 0);
        } else {
            measuredBodyHeight = bodyView.getMeasuredHeight();
            //窗口位置自动上调，解决键盘遮挡
            float contentY = 0.0f;
            float bottom = -(keyboardHeight - DensityUtils.dpToPx(8.0f));
            float targetHeight = DensityUtils.dpToPx(357.0f);
            animateLayout(contentY, bottom, measuredBodyHeight, (int) targetHeight);
        }
    }

    /**
     * Moves the content back to 0 and animates the body back to the height saved by
     * adjustForKeyboard. If that height is still 0, animateLayout skips resizing and only the
     * translation is undone.
     */
    private void restoreLayout() {
        if (isLandscape()) {
            animateLayout(contentView.getTranslationY(), 0, 0, 0);
        } else {
            animateLayout(contentView.getTranslationY(), 0, bodyView.getMeasuredHeight(), measuredBodyHeight);
        }
    }

    /**
     * Scrolls to the bottom first, then runs a 100 ms animation from 0 to 1, setting translation
     * to from plus distance times fraction. For example, from 0 to -776 at fraction 0.5 gives
     * -388.
     */
    private void animateLayout(final float from, final float to, final int heightFrom, final int heightTo) {
        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }

        final int[] decorLocation = new int[2];
        final float distance = to - from;
        final int distanceHeight = heightTo - heightFrom;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                try {
                    // The location is reset each frame. If the decor view is not at screen top (y
                    // other than 0), the animation is cancelled and the content stays where the
                    // last frame put it.
                    decorLocation[1] = 0;
                    if (decorView != null) {
                        decorView.getLocationOnScreen(decorLocation);
                    }

                    if (decorLocation[1] != 0) {
                        animation.cancel();
                        return;
                    }

                    float fraction = (float) animation.getAnimatedValue();
                    float translationY = from + distance * fraction;

                    contentView.setTranslationY(translationY);

                    // 动画调整高度
                    if (heightTo != 0 && heightFrom != heightTo) {
                        int tempHeight = (int) (heightFrom + distanceHeight * fraction);
                        ViewGroup.LayoutParams lp = bodyView.getLayoutParams();
                        lp.height = tempHeight;
                        bodyView.setLayoutParams(lp);
                    }
                } catch (Throwable e) {
                }
            }
        });
        animator.setDuration(100);
        animator.start();
    }

    private void releaseKeyboardListener() {
        // Unregisters the current listener but keeps the field, so a later release call reaches
        // the same listener again.
        if (keyboardListener != null) {
            keyboardListener.unregister();
        }
    }

}
