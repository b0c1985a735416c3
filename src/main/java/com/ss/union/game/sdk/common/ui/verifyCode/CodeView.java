/*
 * Renders one cell of a verification-code row. applyStyle builds a 60dp box holding a centred
 * TextView and a thin cursor bar, using the colours and sizes from a CodeViewStyle. The public
 * state methods then swap the box's drawable and toggle the text and cursor: reset and clear give
 * an empty box with the cursor hidden, showCursor reveals the cursor, setText fills the box and
 * hides the cursor, showError switches to the error drawable, and showWarning clears the text and
 * shows the cursor. A single repeating animator blinks the cursor, and it is stopped whenever the
 * cursor is hidden or the view leaves the window.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.util.ResourceUtils;

/** 单个验证码输入框 */
public class CodeView extends RelativeLayout {

  private RelativeLayout container;
  private TextView textView;
  private View cursorView;
  private CodeViewStyle style;
  private ValueAnimator cursorAnimator;

  /**
   * Holds the options read by applyStyle and the cursor methods; each setter returns the same
   * instance, so calls can be chained before the style is passed in.
   */
  public static class CodeViewStyle {
    /**
     * When false, showCursor and showWarning leave the cursor hidden.
     */
    private boolean cursorVisible = true;
    private int cursorColor = Color.rgb(51, 119, 255);
    /**
     * Off by default, so a shown cursor stays solid unless flicker is enabled.
     */
    private boolean flickerEnabled;
    /**
     * Passed to TextView.setTextSize, which reads it in scaled pixels.
     */
    private int textSize = 17;
    private int normalColor = Color.rgb(237, 237, 240);
    private int activeColor = Color.rgb(51, 119, 255);
    private int errorColor = Color.rgb(255, 91, 76);
    // 用作文本颜色
    private int backgroundColor = Color.argb(0, 0, 0, 0);
    private int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;

    public CodeViewStyle setCursorColor(int cursorColor) {
      this.cursorColor = cursorColor;
      return this;
    }

    public CodeViewStyle setErrorColor(int errorColor) {
      this.errorColor = errorColor;
      return this;
    }

    public CodeViewStyle setFlickerEnabled(boolean flickerEnabled) {
      this.flickerEnabled = flickerEnabled;
      return this;
    }

    public CodeViewStyle setInputType(int inputType) {
      this.inputType = inputType;
      return this;
    }

    public CodeViewStyle setActiveColor(int activeColor) {
      this.activeColor = activeColor;
      return this;
    }

    public CodeViewStyle setCursorVisible(boolean cursorVisible) {
      this.cursorVisible = cursorVisible;
      return this;
    }

    public CodeViewStyle setBackgroundColor(int backgroundColor) {
      this.backgroundColor = backgroundColor;
      return this;
    }

    public CodeViewStyle setTextSize(int textSize) {
      this.textSize = textSize;
      return this;
    }

    public CodeViewStyle setNormalColor(int normalColor) {
      this.normalColor = normalColor;
      return this;
    }
  }

  public CodeView(Context context) {
    this(context, null);
  }

  public CodeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CodeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupCursorAnimator();
  }

  private int dpToPx(float dp) {
    float scale = getContext().getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 1.5dp at density 2.75 gives
    // 4.125 + 0.5 = 4.625, which becomes 4.
    return (int) (dp * scale + 0.5f);
  }

  /**
   * The animated value is never read, only its fraction; in REVERSE mode that fraction runs 0 to 1
   * and back, so each 600ms leg is half hidden and half shown.
   */
  private void setupCursorAnimator() {
    cursorAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
    cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
    cursorAnimator.setRepeatMode(ValueAnimator.REVERSE);
    cursorAnimator.setDuration(600);
    cursorAnimator.setInterpolator(new LinearInterpolator());
    cursorAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            // Example: 150ms into a forward leg the fraction is 0.25, so the cursor is
            // transparent; from 300ms to 600ms it shows, and on the reverse leg it stays shown
            // until the fraction drops back below 0.5.
            if (animation.getAnimatedFraction() >= 0.5) {
              cursorView.setBackgroundColor(style.cursorColor);
            } else {
              cursorView.setBackgroundColor(Color.TRANSPARENT);
            }
          }
        });
  }

  private void setCursorFlicker(boolean flicker) {
    if (flicker) {
      cursorAnimator.start();
    } else {
      cursorAnimator.cancel();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Restarts blinking on re-attach only once applyStyle has built the cursor and it is currently
    // shown.
    if (style != null && cursorView != null && cursorView.getVisibility() == VISIBLE) {
      setCursorFlicker(style.flickerEnabled);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // The animator repeats forever, so it is cancelled here to stop updates to a view that is off
    // screen.
    setCursorFlicker(false);
    super.onDetachedFromWindow();
  }

  public void clear() {
    reset();
  }

  /**
   * 更新样式
   *
   * @param style 新样式
   */
  public void applyStyle(CodeViewStyle style) {
    if (style == null) {
      return;
    }
    // Drops the children from any earlier applyStyle call so that re-styling does not stack a
    // second box.
    removeAllViews();
    this.style = style;
    container = new RelativeLayout(getContext());
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(dpToPx(60), dpToPx(60));
    container.setLayoutParams(layoutParams);
    container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_gray"));

    addView(container);

    textView = new TextView(getContext());
    RelativeLayout.LayoutParams textViewParam =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // With width set to WRAP_CONTENT and the text centred, the cursor placed to its right sits
    // just after the digit that is shown.
    textViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    textView.setTextColor(style.backgroundColor);
    textView.setTextSize(style.textSize);
    textView.setGravity(Gravity.CENTER);
    textView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
    textView.setId(ResourceUtils.getViewId("lg_cv_text_id"));
    textView.setInputType(style.inputType);
    container.addView(textView, textViewParam);
    cursorView = new View(getContext());
    RelativeLayout.LayoutParams viewParams =
        new RelativeLayout.LayoutParams(dpToPx(1.5f), RelativeLayout.LayoutParams.MATCH_PARENT);
    // Uses the same resource id that was given to textView above, which is how RelativeLayout
    // resolves the cursor position.
    viewParams.addRule(RelativeLayout.RIGHT_OF, ResourceUtils.getViewId("lg_cv_text_id"));
    viewParams.bottomMargin = dpToPx(12); // 设置下边距为12dp
    viewParams.topMargin = dpToPx(12);
    cursorView.setBackgroundColor(style.cursorColor);
    container.addView(cursorView, viewParams);
    // Leaves the freshly built cell empty, on the gray drawable, with the cursor hidden.
    reset();
  }

  public void reset() {
    if (textView != null) {
      textView.setText("");
    }
    if (container != null) {
      container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_gray"));
    }
    if (cursorView != null) {
      cursorView.setVisibility(GONE);
      setCursorFlicker(false);
    }
  }

  public String getText() {
    // Returns an empty string before applyStyle has created the text view.
    return textView != null ? textView.getText().toString() : "";
  }

  /**
   * Keeps the current text and only changes the background and hides the cursor.
   */
  public void showError() {
    if (container != null) {
      container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_error"));
    }
    if (cursorView != null) {
      cursorView.setVisibility(GONE);
      setCursorFlicker(false);
    }
  }

  /**
   * Unlike showCursor, this also clears the digit and switches to the yellow drawable.
   */
  public void showWarning() {
    if (style.cursorVisible && cursorView != null) {
      cursorView.setVisibility(VISIBLE);
      setCursorFlicker(style.flickerEnabled);
    }
    if (textView != null) {
      textView.setText("");
    }
    if (container != null) {
      container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_yellow"));
    }
  }

  public void showCursor() {
    if (style.cursorVisible && cursorView != null) {
      cursorView.setVisibility(VISIBLE);
      setCursorFlicker(style.flickerEnabled);
    }
  }

  /**
   * A filled cell shows the yellow drawable and has no cursor, so focus is expected to move on to
   * another cell.
   */
  public void setText(String txt) {
    if (textView != null) {
      textView.setText(txt);
    }
    if (container != null) {
      container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_yellow"));
    }
    if (cursorView != null) {
      cursorView.setVisibility(GONE);
      setCursorFlicker(false);
    }
  }
}
