/*
 * Shows a transparent dialog that tries to reach the companion app and reports the outcome through
 * OnItemClick. It first tries a plain bind. If that fails it launches the companion activity and
 * keeps the loading view until the user comes back, then tries binding once more. firstResume and
 * pendingBind carry that state across the launch and return.
 */
package com.ss.union.game.sdk.v.core.keepalive.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveHelper;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveLog;

public class TryStartVFragment extends BaseFragment<TryStartVFragment.OnItemClick, BasePresenter> {
  View containerView;
  View exitView;
  View okView;
  private boolean firstResume = true;
  private boolean pendingBind = false;

  private void lazyLoad() {
    showLoading();
    KeepAliveLog.log("StartVFailTipsFragment restart v app");
    // A true result means the bind request was accepted, not that the connection is already up.
    if (KeepAliveHelper.newInstance().tryBindService(ContextHolder.getContext())) {
      KeepAliveLog.log("bind service success");
      hideLoading();
      back();
      if (getCallback() != null) {
        getCallback().startVSuccess();
      }
    } else {
      KeepAliveLog.log("bind service fail, start try bind");
      // True means either the second bind was accepted or the companion activity was launched;
      // either way the final check happens in onResume.
      pendingBind = KeepAliveHelper.newInstance().tryBind(ContextHolder.getContext());
      KeepAliveLog.log("try bind result " + pendingBind);
      // 唤起成功时等待 onResume 处理结果，保留 loading
      if (!pendingBind) {
        hideLoading();
        back();
        if (getCallback() != null) {
          getCallback().remindUpdateVApp();
        }
      }

    }
  }

  /**
   * Private so the callback is always set before the fragment is shown.
   */
  private static TryStartVFragment newInstance(OnItemClick itemClick) {
    TryStartVFragment fragment = new TryStartVFragment();
    fragment.setCallback(itemClick);
    return fragment;
  }

  public static void show(OnItemClick itemClick) {
    new DialogBuilder(newInstance(itemClick)).setTransparentBackground().show();
  }

  private void handleBindResult(boolean tryBindService) {
    if (tryBindService) {
      back();
      if (getCallback() != null) {
        getCallback().startVSuccess();
      }
    } else {
      // On failure the container is shown, so the user can retry through the OK button (which runs
      // lazyLoad again) or close through the exit view.
      containerView.setVisibility(View.VISIBLE);
      ToastManager.getInstance().showToast("请您允许游戏启动摸摸鱼app");
    }
  }

  @Override
  protected void initData() {
  }

  @Override
  protected void initListener() {
    exitView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        KeepAliveLog.log("StartVFailTipsFragment close");
        back();
        if (getCallback() != null) {
          getCallback().close();
        }
      }
    });
    okView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        lazyLoad();
      }
    });
  }

  @Override
  protected void initView() {
    // Views are looked up by string names that must exist in the v_fragment_try_start_v layout.
    containerView = findViewById("v_fragment_start_v_fail_tips_container");
    exitView = findViewById("v_fragment_start_v_fail_tips_exit");
    okView = findViewById("v_fragment_start_v_fail_tips_ok");
  }

  @Override
  protected boolean initArgument(Bundle savedInstanceState) {
    return true;
  }

  @Override
  protected void loadData() {
    lazyLoad();
  }

  @Override
  public void onResume() {
    super.onResume();
    KeepAliveLog.log("StartVFailTipsFragment onResume");
    // The first resume comes when the dialog opens and is skipped; later ones mean the user came
    // back, possibly from the launched app.
    if (!firstResume) {
      hideLoading();
      if (pendingBind) {
        // Binding is retried once; pendingBind is cleared so later resumes do not retry again.
        handleBindResult(KeepAliveHelper.newInstance().tryBindService(ContextHolder.getContext()));
        pendingBind = false;
      }
    }
    firstResume = false;
  }

  @Override
  protected String getLayoutId() {
    return "v_fragment_try_start_v";
  }

  public interface OnItemClick {
    void remindUpdateVApp();

    void startVSuccess();

    void close();
  }
}
