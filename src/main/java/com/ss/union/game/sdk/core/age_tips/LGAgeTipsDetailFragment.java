/*
 * Age-tips text window that shows the cached tips text, or fetches it through AgeTipsHttp when the
 * cache is empty. The scroll view holding the text and the no-network card take turns on screen:
 * dismissLoadingDialog shows the text and hides the card, while createLoadingDialog does the
 * reverse. The card's retry button fetches again. adjustLayout sets the window's margins for the
 * current orientation when the view is built, and again on every configuration change.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.view.NoNetWorkCard;
import com.ss.union.game.sdk.net.callback.Callback;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.init.config.OptionCache;

public class LGAgeTipsDetailFragment extends BaseFragment {
  private LinearLayout windowContainer;
  private ScrollView scrollView;
  private NoNetWorkCard noNetCard;
  private TextView contentText;
  private ImageView closeButton;

  @Override
  protected String getLayoutId() {
    return "lg_age_tips_window";
  }

  @Override
  protected boolean initArgument(Bundle argument) {
    return true;
  }

  @Override
  protected void initData() {}

  @Override
  protected void initListener() {
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        back();
      }
    });
    noNetCard.listenRetryClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Retry always goes to the network and skips the cache check that loadData makes.
        lazyLoad();
      }
    });
  }

  @Override
  protected void initView() {
    windowContainer = (LinearLayout) findViewById("lg_age_tips_window_container");
    scrollView = (ScrollView) findViewById("lg_age_tips_window_scroll_view");
    contentText = (TextView) findViewById("lg_age_tips_window_text_content");
    closeButton = (ImageView) findViewById("lg_btn_close");
    noNetCard = (NoNetWorkCard) findViewById("lg_age_tips_window_no_net_card");
    // Needs the fragment to be attached here, since getActivity() returns null otherwise.
    int orientation = getActivity().getResources().getConfiguration().orientation;
    adjustLayout(orientation);
  }

  @Override
  protected void loadData() {
    String ageTipsContent = OptionCache.GameOptionStore.AgeTipsConfig.getAgeTipsContent();
    // A non-empty cached value is shown with no request; a null or empty one triggers a fetch.
    if (TextUtils.isEmpty(ageTipsContent)) {
      lazyLoad();
    } else {
      contentText.setText(ageTipsContent);
    }
  }

  private void createLoadingDialog() {
    scrollView.setVisibility(View.GONE);
    noNetCard.setVisibility(View.VISIBLE);
  }

  private void dismissLoadingDialog() {
    scrollView.setVisibility(View.VISIBLE);
    noNetCard.setVisibility(View.GONE);
  }

  private void lazyLoad() {
    // Hides the no-network card before the request, so a retry starts from the text area with the
    // loading indicator shown over it.
    dismissLoadingDialog();
    showLoading();
    AgeTipsHttp.fetch(new Callback<String>() {
      @Override
      public void onSuccess(String data) {
        hideLoading();
        // An empty reply is treated like a failure and brings the no-network card back.
        if (TextUtils.isEmpty(data)) {
          createLoadingDialog();
        } else {
          dismissLoadingDialog();
          contentText.setText(data);
        }
      }

      @Override
      public void onError(int errorCode, String msg) {
        hideLoading();
        // Any error code or message is ignored here; every failure ends on the same no-network
        // card.
        createLoadingDialog();
      }
    });
  }

  /**
   * Builds fresh LayoutParams on each call, so margins from the previous orientation never carry
   * over. In landscape the window is inset 126dp left and right and 24dp top and bottom, and the
   * text gets a 24dp bottom gap. Portrait swaps these to 24dp sides and 126dp top and bottom,
   * gives the text a 54dp bottom gap, and pushes the card down 55dp. Any other orientation value
   * leaves all params as they were.
   */
  private void adjustLayout(int orientation) {
    int activityVerticalSpacing = DensityUtils.dpToPx(24.0F);
    int activityHorizontalSpacing = DensityUtils.dpToPx(126.0F);

    FrameLayout.LayoutParams menuLayoutParams =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    LinearLayout.LayoutParams noNetCardLayoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      menuLayoutParams.leftMargin = activityHorizontalSpacing;
      menuLayoutParams.rightMargin = activityHorizontalSpacing;
      menuLayoutParams.topMargin = activityVerticalSpacing;
      menuLayoutParams.bottomMargin = activityVerticalSpacing;
      windowContainer.setLayoutParams(menuLayoutParams);
      scrollViewLayoutParams.bottomMargin = DensityUtils.dpToPx(24.0F);
      scrollView.setLayoutParams(scrollViewLayoutParams);
      noNetCard.setLayoutParams(noNetCardLayoutParams);
    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      menuLayoutParams.leftMargin = activityVerticalSpacing;
      menuLayoutParams.rightMargin = activityVerticalSpacing;
      menuLayoutParams.topMargin = activityHorizontalSpacing;
      menuLayoutParams.bottomMargin = activityHorizontalSpacing;
      windowContainer.setLayoutParams(menuLayoutParams);
      scrollViewLayoutParams.bottomMargin = DensityUtils.dpToPx(54.0F);
      scrollView.setLayoutParams(scrollViewLayoutParams);
      noNetCardLayoutParams.topMargin = DensityUtils.dpToPx(55.0F);
      noNetCard.setLayoutParams(noNetCardLayoutParams);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    adjustLayout(newConfig.orientation);
  }

  public static LGAgeTipsDetailFragment newInstance() {
    return new LGAgeTipsDetailFragment();
  }

  /**
   * With a parent fragment the window is pushed onto the parent's navigation; with null it opens
   * in a new dialog of its own.
   */
  public static void show(BaseFragment parent) {
    if (parent != null) {
      parent.navigation(newInstance());
    } else {
      new DialogBuilder(newInstance()).show();
    }
  }
}
