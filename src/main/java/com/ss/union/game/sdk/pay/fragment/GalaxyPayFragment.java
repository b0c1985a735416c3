/*
 * Shows a dialog that lets the player pay one order either with their 小鱼币 balance or through
 * another payment mode. show builds the fragment through newInstance, which packs the signed order
 * string, the available balance and the required amount into its arguments. initArgument reads
 * them back, initView binds the widgets, and initData fills the labels and starts in the balance
 * display. Toggling the radio group swaps the amount text and the button label. Confirm hands the
 * choice to the CheckoutPayModeCallBack and closes the dialog, while the close button or back key
 * closes it and reports code 104 to the LGPayCallback.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SpanBuilder;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.pay.PayEventLogger;
import com.ss.union.game.sdk.pay.callback.CheckoutPayModeCallBack;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaxyPayFragment extends BaseFragment<LGPayCallback, Presenter> {
  private ImageView closeButton;
  private TextView confirmButton;
  private TextView amountText;
  private RadioGroup payModeGroup;
  private RadioButton otherRadioButton;
  private RadioButton galaxyRadioButton;
  private TextView payModeTitle;
  /**
   * Signed order JSON from the arguments; updatePayMode parses its total_amount in cents when the
   * other mode is selected.
   */
  private String orderJson;
  /**
   * Required amount in 小鱼币, shown as the headline amount in balance mode.
   */
  private int needMoney;
  /**
   * Available balance, only used in the balance radio button label.
   */
  private int existGalaxy;
  private static final String KEY_ORDER_SIGN = "orderSign";
  private static final String KEY_NEED_MONEY = "needMoney";
  private static final String KEY_EXIST_GALAXY = "existGalaxy";
  private static final int MAX_COUNT = 3;
  /**
   * Called without a null check when confirm is tapped, so it must be set first; newInstance sets
   * it.
   */
  private CheckoutPayModeCallBack checkoutCallback;

  /**
   * Bounds are set from the drawable's minimum size because setCompoundDrawables draws nothing for
   * a drawable whose bounds are empty.
   */
  private Drawable createRadioDrawable() {
    Drawable dr = ResourceUtils.getDrawable2("lg_pay_galaxy_choose_radionbutton");
    dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
    return dr;
  }

  @Override
  protected boolean initArgument(Bundle argument) {
    // Returns false when the bundle is missing or the order string is empty; missing amounts fall
    // back to 0.
    if (argument != null) {
      orderJson = argument.getString(KEY_ORDER_SIGN, "");
      needMoney = argument.getInt(KEY_NEED_MONEY, 0);
      existGalaxy = argument.getInt(KEY_EXIST_GALAXY, 0);
      return !TextUtils.isEmpty(orderJson);
    }
    return false;
  }

  @Override
  protected void initData() {
    payModeTitle.setText(ResourceUtils.getString2("lg_pay_galaxy_choose_pay_mode"));
    galaxyRadioButton.setText("小鱼币兑换（可用余额" + existGalaxy + ")");
    Drawable dr = createRadioDrawable();
    galaxyRadioButton.setCompoundDrawables(null, null, dr, null);
    Drawable dr1 = createRadioDrawable();
    otherRadioButton.setCompoundDrawables(null, null, dr1, null);
    // Shows the balance-mode amount and label first; this does not check any radio button.
    updatePayMode(true);
    otherRadioButton.setText(ResourceUtils.getString2("lg_pay_galaxy_other_pay_mode"));
  }

  @Override
  protected void initListener() {
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        cancelPay();
      }
    });
    payModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Two independent checks, so a change to any other id leaves the display untouched.
        if (galaxyRadioButton.getId() == i) {
          updatePayMode(true);
        }
        if (otherRadioButton.getId() == i) {
          updatePayMode(false);
        }
      }
    });
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only the other button routes to the native cashier; any other state, including no
        // selection, takes the balance route with the paying toast.
        if (payModeGroup.getCheckedRadioButtonId() == otherRadioButton.getId()) {
          checkoutCallback.onCheckoutNativePayMode();
          back();
        } else {
          showPayingToast();
          checkoutCallback.onCheckoutGalaxyPayMode();
          back();
        }
      }
    });
  }

  /**
   * Only the order string and the two amounts go into the arguments bundle; both callbacks are set
   * directly on the new instance.
   */
  public static GalaxyPayFragment newInstance(String orderSign, int existGalaxy, int needMoney, LGPayCallback callback, CheckoutPayModeCallBack checkoutCallBack) {
    Bundle argument = new Bundle();
    argument.putString(KEY_ORDER_SIGN, orderSign);
    argument.putInt(KEY_EXIST_GALAXY, existGalaxy);
    argument.putInt(KEY_NEED_MONEY, needMoney);
    GalaxyPayFragment fragment = new GalaxyPayFragment();
    fragment.setArguments(argument);
    fragment.setCallback(callback);
    fragment.setCheckoutCallback(checkoutCallBack);
    return fragment;
  }

  @Override
  protected void initView() {
    // Must run before initData and initListener, which use these fields without null checks.
    payModeTitle = (TextView) findViewById("lg_pay_galaxy_choose_pay_mode");
    closeButton = (ImageView) findViewById("lg_pay_galaxy_close");
    amountText = (TextView) findViewById("lg_pay_galaxy");
    payModeGroup = (RadioGroup) findViewById("lg_pay_galaxy_radiogroup");
    galaxyRadioButton = (RadioButton) findViewById("lg_pay_galaxy_radiobutton");
    otherRadioButton = (RadioButton) findViewById("lg_pay_other_radiobutton");
    confirmButton = (TextView) findViewById("lg_pay_galaxy_exchange_or_pay_btn");
  }

  private void notifyPayResult(int code, String message) {
    if (getCallback() != null) {
      getCallback().onPayResult(code, message);
    }
  }

  /**
   * Static and self-contained: returns early if there is no top activity, and any Throwable from
   * inflating, resources or the toast is swallowed so the confirm click still proceeds.
   */
  private static void showPayingToast() {
    try {
      if (ActivityUtils.getTopActivity() == null) {
        return;
      }
      View view = View.inflate(ActivityUtils.getTopActivity(),
          ResourceUtils.getLayoutId("lg_pay_galaxy_toast_onpay"), null);
      ImageView imageView = (ImageView) view
          .findViewById(ResourceUtils.getViewId("lg_user_feedback_submit_result_toast_icon"));
      imageView.setImageResource(ResourceUtils.getDrawableId("lg_pay_galaxy_toast_onpay_image"));
      //初始化动画
      RotateAnimation rotateAnimation =
          new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
              Animation.RELATIVE_TO_SELF, 0.5f);
      // Spins the icon a full turn around its centre every 1200 ms at constant speed, restarting
      // forever.
      rotateAnimation.setFillAfter(true);
      rotateAnimation.setInterpolator(new LinearInterpolator());//匀速旋转
      rotateAnimation.setDuration(1200);
      rotateAnimation.setRepeatCount(Animation.INFINITE);
      rotateAnimation.setRepeatMode(Animation.RESTART);
      //开始动画
      imageView.setAnimation(rotateAnimation);
      TextView contentView = (TextView) view
          .findViewById(ResourceUtils.getViewId("lg_user_feedback_submit_result_toast_content"));
      contentView.setText(ResourceUtils.getString2("lg_pay_galaxy_toast_onpay"));
      ToastManager.getInstance()
          .show(new ToastManager.Builder().setView(view).setText("placeHolder"));
    } catch (Throwable e) {

    }
  }

  @Override
  protected void loadData() {

  }

  /**
   * Shared by the close button and the back key: logs the cancel event, closes the dialog, then
   * reports code 104 to the result callback if one is attached.
   */
  private void cancelPay() {
    PayEventLogger.logCancelPayShow();

    back();
    notifyPayResult(104, "\u7528\u6237\u70b9\u51fb\u8fd4\u56de\u6309\u94ae\u53d6\u6d88\u652f\u4ed8");
  }

  public static void show(String orderSign, int existGalaxy, int needMoney, LGPayCallback callback, CheckoutPayModeCallBack checkouCallback) {
    new DialogBuilder(newInstance(orderSign, existGalaxy, needMoney, callback, checkouCallback)).show();
  }

  /**
   * For true, e.g. needMoney 120 gives the 6-character text 120小鱼币; the last 3 characters (the
   * unit) are shrunk and characters 0..3 (the digits) are bolded. For false, total_amount is read
   * in cents from the order JSON.
   */
  private void updatePayMode(boolean isPayGalaxy) {
    if (isPayGalaxy) {
      amountText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      SpanBuilder spanBuilder = SpanBuilder.create(needMoney + "小鱼币");
      int length = spanBuilder.build().length();
      int unitLength = 3;
      // Unit text is drawn at 18/42 of the normal size, about 0.43.
      spanBuilder.setRelativeSize(18f / 42f, length - unitLength, length);
      spanBuilder.setBold(0, length - unitLength);
      amountText.setText(spanBuilder.build());
      confirmButton.setText(ResourceUtils.getString2("lg_pay_galaxy_exchange_right_now"));
    } else {
      confirmButton.setText(ResourceUtils.getString2("lg_pay_galaxy_confirm_payment"));
      try {
        JSONObject jsonObject = new JSONObject(orderJson);
        // optInt yields 0 when the key is absent; e.g. 1999 cents becomes 19.99 and is shown as
        // ￥19.99, while 100 shows as ￥1.0.
        double totalAmount = jsonObject.optInt("total_amount") / 100.0d;
        amountText.setText("￥" + (float) totalAmount);
        amountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected boolean onBackPressed() {
    cancelPay();

    return true;
  }

  public CheckoutPayModeCallBack getCheckoutCallback() {
    return checkoutCallback;
  }

  public void setCheckoutCallback(CheckoutPayModeCallBack checkoutCallback) {
    this.checkoutCallback = checkoutCallback;
  }

  @Override
  protected String getLayoutId() {
    return "lg_fragment_galaxy_pay";
  }
}
