/*
 * Shows a dialog for choosing a nickname, either typed or fetched at random, and sends it to the
 * server. The from value, carried in the fragment arguments, decides the mode. A value of 4 means
 * updating an existing name, with a close button, a title and the current name prefilled. Any
 * other value hides the close button, keeps back presses from the base handler and prefills only
 * for guests. Typing is capped at 14 counted characters, and the confirm button stays enabled only
 * while the field is non-empty. Closing through back(), including after a successful update,
 * notifies the optional completion callback.
 */
package com.ss.union.game.sdk.nick.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.net.callback.Callback;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.StringUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.nickname.NickNameManager;
import com.ss.union.game.sdk.nickname.api.NickNameApi;
import com.ss.union.game.sdk.nickname.callback.NickNameCallback;
import com.ss.union.game.sdk.nickname.track.NickNameTracker;

import java.util.regex.Pattern;

public class UpdateNickNameFragment extends BaseFragment<Object, Presenter> {
    /**
     * Bundle key for the from value; newInstance writes it and initArgument reads it.
     */
    public static final String KEY_FROM = "key_from";
    private static final int MAX_NICK_LENGTH = 14;
    private EditText inputView;
    private ImageView randomButton;
    /**
     * Set only by the show overload that takes a NickNameCallback; notified from back().
     */
    private NickNameCallback nickNameCallback;
    private TextView descriptionView;
    private TextView confirmButton;
    private TextView titleView;
    private ImageView closeButton;
    /**
     * Set only by the show overload that takes an INickNameUpdate; receives the result of
     * updateNickName.
     */
    private INickNameUpdate updateListener;
    /**
     * Stays 1 when the arguments lack KEY_FROM, and is passed to each tracking call.
     */
    private int from = 1;

    private String getInputText() {
        return inputView.getText().toString();
    }

    /**
     * Returns true when the name is rejected, after showing a toast for the first failed rule, so
     * callers stop on true. The rules run in order: empty, allowed characters, then length.
     */
    private boolean checkNickName(String inputText) {
        //为空
        if (TextUtils.isEmpty(inputText)) {
            ToastManager.getInstance().show(ResourceUtils.getString("lg_nick_warning"));
            return true;
        }
        //规则判断
        if (!Pattern.matches("[a-zA-Z0-9\u4e00-\u9fa5]*", inputText)) {
            ToastManager.getInstance().show(ResourceUtils.getString("lg_nick_name_combination_rule"));
            return true;
        }
        //长度判断
        if (StringUtils.getCharCount(inputText) > MAX_NICK_LENGTH) {
            ToastManager.getInstance().show(ResourceUtils.getString("lg_nick_name_char_length_limit"));
            return true;
        }
        return false;
    }

    /**
     * Does nothing once the activity is gone or finishing, or before initView has bound the field.
     * Any exception is swallowed, so a late network callback does not throw from here.
     */
    private void setNickName(final String nickName) {
        try {
            if (getActivity() == null || getActivity().isFinishing() || inputView == null)
                return;
            inputView.setText(nickName);
            // Moves the cursor to the end of the new text; setText also fires the text watcher,
            // which applies the length cap and the button state.
            Selection.setSelection(inputView.getText(), inputView.getText().length());
        } catch (final Exception e) {
        }
    }

    /**
     * 4 is the only from value that selects update mode.
     */
    private boolean isFromUpdate() {
        if (4 == from) {
            return true;
        }
        return false;
    }

    /**
     * 更新按钮状态
     */
    private void updateConfirmColor() {
        // The colour follows the enabled flag, so it has to be refreshed after each setEnabled
        // call, as updateConfirmEnabled does.
        if (confirmButton.isEnabled()) {
            confirmButton.setTextColor(Color.parseColor("#000000"));
        } else {
            confirmButton.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Loading is shown before the request and hidden on either outcome; a success fills the field
     * through setNickName, and an error shows the server message as a toast.
     */
    private void randomNickName() {
        if (getActivity() == null) {
            NickNameManager.log("randomNickName activity is null...");
            return;
        }
        showLoading();
        NickNameTracker.trackRandomClick(from);
        NickNameApi.fetchRandomNickName(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                NickNameManager.log("onSuccess is MainThread = " + (Looper.myLooper() == Looper.getMainLooper()));
                hideLoading();
                setNickName(data);
            }

            @Override
            public void onError(int errorCore, String errorMsg) {
                hideLoading();
                NickNameManager.log("code : " + errorCore + "--message = " + errorMsg);
                ToastManager.getInstance().show(errorMsg);
            }
        });
    }

    /**
     * Reads the field at click time; if checkNickName rejects it, a toast has already been shown
     * and no loading, tracking or request happens.
     */
    private void updateNickName() {
        final String inputText = getInputText();
        if (checkNickName(inputText)) return;
        showLoading();
        NickNameTracker.trackConfirmClick(from);
        NickNameApi.updateNickName(inputText, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                ToastManager.getInstance().show(ResourceUtils.getString("lg_update_success"));
                // back() closes the dialog and fires nickNameCallback before the update listener
                // hears of the success.
                back();
                if (updateListener != null) {
                    updateListener.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCore, String errorMsg) {
                hideLoading();
                NickNameManager.log("code : " + errorCore + "--message = " + errorMsg);
                ToastManager.getInstance().show(errorMsg);
                if (updateListener != null) {
                    updateListener.onFail(errorCore, errorMsg);
                }
            }
        });
    }

    /**
     * The from value travels in the arguments Bundle, while both callbacks are stored as fields;
     * at most one of them is non-null, because each show overload passes null for the other.
     */
    private static UpdateNickNameFragment newInstance(int from, NickNameCallback callback, INickNameUpdate updateListener) {
        UpdateNickNameFragment fragment = new UpdateNickNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, from);
        fragment.setArguments(bundle);
        fragment.setUpdateListener(updateListener);
        fragment.setNickNameCallback(callback);
        return fragment;
    }

    /**
     * Used for update flows that report through a listener; this dialog is cancelable.
     */
    public static void show(int from,INickNameUpdate callback){
        new DialogBuilder(newInstance(from,null,callback))
                .setCancelable(true)
                .show();
    }
    /**
     * Uses the builder's default cancelability and reports only completion, through the
     * NickNameCallback.
     */
    public static void show(int from,NickNameCallback callback){
        new DialogBuilder(newInstance(from,callback,null)).show();
    }

    private void setUpdateListener(INickNameUpdate updateListener) {
        this.updateListener = updateListener;
    }

    private void setNickNameCallback(NickNameCallback callback) {
        this.nickNameCallback = callback;
    }

    private void updateConfirmEnabled(String inputText) {
        // Any non-empty text enables confirm; the full rules are applied by checkNickName on
        // click.
        final boolean enabled = inputText.length() > 0;
        confirmButton.setEnabled(enabled);
        updateConfirmColor();
    }

    @Override
    protected boolean onBackPressed() {
        if(isFromUpdate()){
            return super.onBackPressed();
        }
        return true;
    }

    @Override
    protected void back() {
        // Both the close button and a successful update route through here, so the completion
        // callback also fires after a success.
        super.back();
        if (nickNameCallback != null) {
            nickNameCallback.onComplete();
        }
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // A null Bundle or a missing key keeps the default of 1; the method always returns true.
        if (bundle != null) {
            from = bundle.getInt(KEY_FROM, from);
        }
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_update_nick_name";
    }

    @Override
    protected void initData() {
        final boolean isGuestLoggedIn = AccountStorage.isGuestLogin();
        // Update mode prefills the stored nickname so the user edits it rather than starting over.
        if (isFromUpdate()) {
            titleView.setText(ResourceUtils.getString("lg_nick_name_update"));
            closeButton.setVisibility(View.VISIBLE);
            descriptionView.setText(ResourceUtils.getString("lg_nick_name_update_description"));
            setNickName(AccountStorage.getUser().nick_name);
        } else {
            closeButton.setVisibility(View.GONE);
            // Outside update mode, guests get their own description and a prefilled stored name;
            // other users get no prefill.
            descriptionView.setText(ResourceUtils.getString(isGuestLoggedIn ? "lg_nick_name_update_visitor_description" : "lg_nick_name_update_description"));
            if (isGuestLoggedIn) {
                setNickName(AccountStorage.getUser().nick_name);
            }
        }

        // Needed when nothing was prefilled, because then the text watcher never ran to set the
        // button state.
        updateConfirmEnabled(inputView.getText().toString());
        NickNameTracker.trackShow(from);
    }

    @Override
    protected void initListener() {
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomNickName();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNickName();
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String finalStr = s.toString();
                int length = StringUtils.getCharCount(finalStr);
                // Worked case: if the counted length reaches 15, the text is cut at
                // getCutIndex(text, 14) and the cursor is placed at the cut. The setText call
                // re-enters this method with the shortened text.
                if (length > MAX_NICK_LENGTH) {
                    int selectIndex = StringUtils.getCutIndex(finalStr, MAX_NICK_LENGTH);
                    CharSequence charSequence = finalStr.subSequence(0, selectIndex);
                    inputView.setText(charSequence);
                    Selection.setSelection(inputView.getText(), selectIndex);
                }
                // Called with the text from before any cut, which is non-empty whenever a cut
                // happened, so the enabled state is still correct.
                updateConfirmEnabled(finalStr);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Binds views by resource name; initData and initListener dereference these fields, so they
     * rely on this having run first.
     */
    @Override
    protected void initView() {
        descriptionView = findViewById("lg_nick_name_update_description_tv");
        inputView = findViewById("lg_input_nick_et");
        randomButton = findViewById("lg_nick_name_random_btn");
        confirmButton = findViewById("lg_nick_name_confirm");
        titleView = findViewById("lg_nick_name_title_tv");
        closeButton = findViewById("lg_nick_name_close_iv");
    }
}
