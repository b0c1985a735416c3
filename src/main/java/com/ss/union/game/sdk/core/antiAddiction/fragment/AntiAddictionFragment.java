/*
 * Anti-addiction dialog for the teenager time limit. Building it sends a window-show event.
 * Confirming reports a click, sends RealNameManager a result with errno -5001 and autoPopup set,
 * and then closes the fragment.
 */
package com.ss.union.game.sdk.core.antiAddiction.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.stats.RealNameLogger;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.antiaddiction.event.AntiAddictionTracker;

public class AntiAddictionFragment extends BaseFragment {
  public static final int REQUEST_CODE = 201;
  private View confirmButton;

  @Override protected String getLayoutId() {
    return "lg_fragment_anti_addiction";
  }

  @Override protected boolean initArgument(Bundle argument) {
    return true;
  }

  @Override protected void initData() {
    AntiAddictionTracker.reportWindowShow();
  }

  @Override protected void initListener() {
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AntiAddictionTracker.reportClickConfirm();
        LGAntiAddictionGlobalResult lgAntiAddictionResult = new LGAntiAddictionGlobalResult();
        lgAntiAddictionResult.autoPopup = true;
        // Both autoPopup and the errno are set before notifying, so RealNameManager receives the
        // complete result.
        lgAntiAddictionResult.setErrno(LGAntiAddictionGlobalResult.ERRNO_TEENAGER_ONLINE_TIME_LIMITED);
        RealNameManager.getInstance().notifyAntiAddiction(lgAntiAddictionResult);
        back();
      }
    });
  }

  @Override protected void initView() {
    this.confirmButton = findViewById("confirm_btn");
    // The real-name window-show log is skipped while login mode is unset, but
    // AntiAddictionTracker's show event in initData is sent either way.
    if(!SdkSettings.AccountConfig.isLoginModeUnset()){
      RealNameLogger.reportWindowShow("minor_window");
    }
  }

  @Override protected void loadData() {

  }

  @Override protected boolean onBackPressed() {
    // Returns true for every back press, so the confirm button's back() is the only exit this
    // class itself provides.
    return true;
  }

  public static void show(){
    new DialogBuilder(new AntiAddictionFragment()).show();
  }
}
