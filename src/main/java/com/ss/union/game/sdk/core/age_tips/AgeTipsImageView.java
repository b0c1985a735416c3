/*
 * Shows the age-rating badge for the level held by AgeLevelManager, and reports request, show and
 * click events through AgeTipsReporter. applyAgeTips must run before clicks do anything, because
 * it installs the view's own click handler. That handler first calls whatever listener the caller
 * stored through setOnClickListener. Then, in SHOW_LOG mode, it reports a click labelled by the
 * level. The handler reads the stored listener at click time, so setOnClickListener may be called
 * before or after applyAgeTips.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.settings.SdkSettings;

public class AgeTipsImageView extends ImageView {
  private OnClickListener clickListener;

  public AgeTipsImageView(Context context) {
    this(context, null);
  }

  public AgeTipsImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AgeTipsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Returns before touching visibility or installing the click handler when the level is not 8, 12
   * or 16. In that case the view keeps its current state, and the caller's stored listener is
   * never wired to clicks.
   */
  public void applyAgeTips(Context context, final int mode) {
    final AgeLevelManager ageLevelManager = AgeLevelManager.getInstance(context);
    if (!ageLevelManager.isValid()) {
      return;
    }
    // Sent on every call that passes the level check, whatever the mode, before the badge is
    // chosen.
    AgeTipsReporter.reportRequest(SdkSettings.AppInfoConfig.getAppName());
    switch (ageLevelManager.ageLevel) {
      case AgeLevelManager.AgeLevel.AGE_SIXTEEN: {
        setVisibility(VISIBLE);
        setImageResource(ResourceUtils.getDrawableId("lg_age_16_tips"));
        break;
      }
      case AgeLevelManager.AgeLevel.AGE_TWELVE: {
        setVisibility(VISIBLE);
        setImageResource(ResourceUtils.getDrawableId("lg_age_12_tips"));
        break;
      }
      case AgeLevelManager.AgeLevel.AGE_EIGHT: {
        setVisibility(VISIBLE);
        setImageResource(ResourceUtils.getDrawableId("lg_age_8_tips"));
        break;
      }
      default:
        setVisibility(GONE);
        break;
    }

    // Only mode 2 reports; any other value still shows the badge but sends no show or click
    // events.
    if (mode == ShowMode.SHOW_LOG) {
      switch (ageLevelManager.ageLevel) {
        case AgeLevelManager.AgeLevel.AGE_SIXTEEN: {
          AgeTipsReporter.reportShow("sixteen_show");
          break;
        }
        case AgeLevelManager.AgeLevel.AGE_TWELVE: {
          AgeTipsReporter.reportShow("twelve_show");
          break;
        }
        case AgeLevelManager.AgeLevel.AGE_EIGHT: {
          AgeTipsReporter.reportShow("eight_show");
          break;
        }
        default:
          break;
      }
    }
    // Each call replaces the previous handler, so after repeated calls clicks report with the mode
    // of the latest call.
    super.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onClick(v);
        }
        if (mode == ShowMode.SHOW_LOG) {
          switch (ageLevelManager.ageLevel) {
            case AgeLevelManager.AgeLevel.AGE_SIXTEEN: {
              AgeTipsReporter.reportClick("sixteen_click");
              break;
            }
            case AgeLevelManager.AgeLevel.AGE_TWELVE: {
              AgeTipsReporter.reportClick("twelve_click");
              break;
            }
            case AgeLevelManager.AgeLevel.AGE_EIGHT: {
              AgeTipsReporter.reportClick("eight_click");
              break;
            }
            default:
              break;
          }
        }
      }
    });
  }

  // Only stores the caller's listener; the view's own listener set in applyAgeTips forwards to it.
  @Override
  public void setOnClickListener(@Nullable OnClickListener l) {
    this.clickListener = l;
  }

  public interface ShowMode {
    int SHOW_LOG = 2;
  }
}
