/*
 * Dialog that, once the user confirms, counts down five seconds with an animated toast and then
 * throws a NullPointerException to crash the app on purpose. show builds the fragment through
 * newInstance and DialogBuilder, and reports failures as a cancel. The click handlers use the
 * views looked up in initView, so initView has to run before initListener. The ok button starts
 * the countdown; the cancel button closes the dialog and tells the stored Callback.
 */
package com.ss.union.game.sdk.v.core.triggerCrashVTips.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.util.CountDown;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

import java.util.concurrent.TimeUnit;

public class TriggerCrashTipsFragment extends BaseFragment<TriggerCrashTipsFragment.Callback, BasePresenter> {

  private static final String TAG = "TriggerCrashTipsFragment";

  /**
   * Overlay that pops in on each tick and is hidden again in onFinish.
   */
  private View toastContainer;
  private TextView toastText;
  private TextView okButton;
  private TextView cancelButton;


  @Override
  protected String getLayoutId() {
    return "v_fragment_trigger_crash_tips";
  }

  @Override
  protected boolean initArgument(Bundle arguments) {
    return true;
  }

  @Override
  protected void initView() {
    toastContainer = findViewById("lg_trigger_crash_toast_container");
    toastText = (TextView) findViewById("lg_trigger_crash_toast_text");
    okButton = (TextView) findViewById("v_fragment_trigger_crash_tips_ok");
    cancelButton = (TextView) findViewById("v_fragment_trigger_crash_tips_cancel");
  }


  /**
   * Counts 5 ticks, 1 second apart. Once the first tick has run, onTick has disabled both buttons,
   * so the countdown cannot be started twice.
   */
  private void lazyLoad() {
    Logger.log(TAG, "click ok");
    CountDown.create(5, 1, TimeUnit.SECONDS, new CountDown.CountDownListener() {
      @Override
      public void onFinish() {
        setButtonsEnabled(true);
        toastContainer.setVisibility(View.GONE);
        // Raising this exception is the purpose of the dialog. It is thrown from the CountDown
        // callback right after the toast is hidden.
        throw new NullPointerException("test crash");
      }

      @Override
      public void onTick(long timeLeft) {
        okButton.setEnabled(false);
        String text = "time: " + timeLeft;
        showCountdownToast(timeLeft);
      }
    }).start();
  }

  /**
   * Shows the seconds left; for example, 3 gives "3s后触发崩溃". Each tick replays a 350 ms fade-in
   * with X and Y scaling from 0.3 to 1, so every number pops in.
   */
  private void showCountdownToast(long number) {
    setButtonsEnabled(false);
    toastContainer.setVisibility(View.VISIBLE);
    toastText.setText(number + "s后触发崩溃");
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(toastContainer, "alpha", 0f, 1f);
    ObjectAnimator animator2 = ObjectAnimator.ofFloat(toastContainer, "scaleX", 0.3f, 1f);
    ObjectAnimator animator3 = ObjectAnimator.ofFloat(toastContainer, "scaleY", 0.3f, 1f);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(animator1).with(animator2).with(animator3);
    animatorSet.setDuration(350);
    animatorSet.start();
  }

  /**
   * Any Throwable while creating or showing the dialog becomes callback.onCancel, so the caller
   * gets the same signal as a user cancel. A null callback is skipped.
   */
  public static void show(Callback callback) {
    try {
      new DialogBuilder(newInstance(callback)).show();
    } catch (Throwable e) {
      if (callback != null) {
        callback.onCancel();
      }
    }
  }

  @Override
  protected void loadData() {

  }

  private void setButtonsEnabled(boolean enabled) {
    okButton.setEnabled(enabled);
    cancelButton.setEnabled(enabled);
  }

  public static TriggerCrashTipsFragment newInstance(Callback callback) {
    final TriggerCrashTipsFragment fragment = new TriggerCrashTipsFragment();
    fragment.setCallback(callback);
    return fragment;
  }

  @Override
  protected void initListener() {
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        lazyLoad();
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.log(TAG, "click cancel");
        // back() is requested before the callback runs, so onCancel sees the dialog already
        // closing.
        back();
        if (getCallback() != null) {
          getCallback().onCancel();
        }
      }
    });
  }

  @Override
  protected void initData() {

  }

  public interface Callback {
    void onCancel();

  }
}
