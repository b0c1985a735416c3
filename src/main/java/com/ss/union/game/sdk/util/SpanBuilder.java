/*
 * Builds styled text by wrapping one SpannableStringBuilder and attaching spans to it through
 * chained calls, each of which returns the same instance. Callers start with create, append or
 * insert text, add style ranges in any order, then take the live builder from build. Most setters
 * attach framework spans. Three private span classes do custom drawing: RoundBackgroundSpan draws
 * an outlined rounded box and redraws the text inside it, GradientSpan paints text with a lazily
 * built horizontal gradient that can be shifted, and VerticalImageSpan sizes and places an image
 * against the surrounding text. setImage also wires an animated drawable so that each frame
 * redraws a given view.
 */
package com.ss.union.game.sdk.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.text.style.UpdateAppearance;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 创建Span的builder，简化设置样式
 */
public class SpanBuilder {

    /**
     * The single mutable text that every setter writes into and build hands out; it is never
     * replaced after construction.
     */
    private SpannableStringBuilder builder;

    /**
     * Null or empty input becomes an empty builder, so later calls never see a null text. Offsets
     * passed to the setters must fit the text present at the time of the call, since setSpan
     * rejects ranges outside the current length with an exception.
     */
    public static SpanBuilder create(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        SpanBuilder checker = new SpanBuilder(builder);
        return checker;
    }

    private SpanBuilder(SpannableStringBuilder builder) {
        this.builder = builder;
    }

    /**
     * 加粗
     */
    public SpanBuilder setBold(int start, int end) {
        // Every setter uses SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted exactly at start or
        // end lands outside the span. For example, bolding 0..2 of "ab" and then calling
        // insertText("x", 0) leaves "x" plain and shifts the bold range to 1..3.
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 倾斜
     */
    public SpanBuilder setItalic(int start, int end) {
        StyleSpan span = new StyleSpan(Typeface.ITALIC);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 加粗倾斜
     */
    public SpanBuilder setBoldItalic(int start, int end) {
        StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 正常(无样式)
     */
    public SpanBuilder setNormal(int start, int end) {
        StyleSpan span = new StyleSpan(Typeface.NORMAL);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 中划线
     */
    public SpanBuilder setStrikethrough(int start, int end) {
        StrikethroughSpan span = new StrikethroughSpan();
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 下划线
     */
    public SpanBuilder setUnderline(int start, int end) {
        UnderlineSpan span = new UnderlineSpan();
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 下标
     */
    public SpanBuilder setSubscript(int start, int end) {
        SubscriptSpan span = new SubscriptSpan();
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 上标
     */
    public SpanBuilder setSuperscript(int start, int end) {
        SuperscriptSpan span = new SuperscriptSpan();
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 背景色
     */
    public SpanBuilder setBackgroundColor(int color, int start, int end) {
        BackgroundColorSpan span = new BackgroundColorSpan(color);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 字体颜色
     */
    public SpanBuilder setForegroundColor(int color, int start, int end) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置字体的相对文本大小，root text size 和当前文本大小proportion的乘积
     */
    public SpanBuilder setRelativeSize(float proportion, int start, int end) {
        // The size is the surrounding text size times proportion, so 1.5f on 14px text draws at
        // 21px.
        RelativeSizeSpan span = new RelativeSizeSpan(proportion);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置字体的圆角背景
     */
    public SpanBuilder setRoundBackground(int strokeColor, int strokeWidth, int textColor,
                                          int radius, int start, int end) {
        // The span replaces the characters in start..end with its own drawing, so that text is
        // drawn only by RoundBackgroundSpan.draw, in textColor, and not by normal text rendering.
        RoundBackgroundSpan span = new RoundBackgroundSpan(strokeColor, strokeWidth,
                textColor, radius);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 渐变色
     */
    public SpanBuilder setGradient(int[] colors, Shader.TileMode tileMode, int start, int end,
                                   int gradientWidth) {
        // A new GradientSpan is made per call, so every range gets its own shader. The gradient
        // spans gradientWidth pixels from x 0 and continues past that according to tileMode.
        GradientSpan span = new GradientSpan(colors, gradientWidth, tileMode);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 渐变色
     */
    public SpanBuilder setGradientSpan(GradientSpan span, int start, int end) {
        // Unlike setGradient, the span instance comes from the caller, who then holds the
        // reference through which setTranslation can shift the gradient.
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 插入ImageSpan
     */
    public SpanBuilder setImage(Drawable drawable, int height, int start, int end, final View view) {
        // Nothing is attached when drawable is null or height is not positive, but the call still
        // returns this so chaining continues.
        if (drawable != null && height > 0) {
            // Only an AnimationDrawable that comes with a target view gets a callback. Each frame
            // change then invalidates that whole view so the text holding the span is redrawn.
            if (drawable instanceof AnimationDrawable && view != null) {
                // 动画
                final Drawable.Callback callback = new Drawable.Callback() {
                    // The handler is bound to the looper of the thread calling setImage, so frame
                    // runnables run on that thread. The caller therefore needs a looper, normally
                    // the main thread.
                    Handler handler = new Handler(Looper.myLooper());

                    @Override
                    public void invalidateDrawable(Drawable who) {
                        view.invalidate();
                    }

                    @Override
                    public void scheduleDrawable(Drawable who, Runnable what, long when) {
                        // Converts the absolute uptime the drawable asks for into a relative
                        // delay, clamping times already past to 0 so the frame runs at once.
                        long now = SystemClock.uptimeMillis();
                        long delay = 0L;
                        if (when > now) {
                            delay = when - now;
                        }
                        handler.postDelayed(what, delay);
                    }

                    @Override
                    public void unscheduleDrawable(Drawable who, Runnable what) {
                        // Clears every pending runnable and message on this handler, not just
                        // what. The handler belongs to this callback alone, so only this
                        // drawable's frames are affected.
                        handler.removeCallbacksAndMessages(null);
                    }
                };
                // A Drawable keeps its callback through a weak reference. Storing the callback as
                // the view's tag holds it as long as the view lives, and replaces any tag already
                // on the view.
                drawable.setCallback(callback);
                view.setTag(callback);
            }
            // Keeps the aspect ratio at the requested height: a 100x50 drawable with height 20
            // gives width 100*20/50 = 40 and bounds 0,0,40,20.
            float scaledWidth = drawable.getIntrinsicWidth() * 1.0f * height / drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, (int) scaledWidth, height);
            // The span defaults to ALIGN_CENTER, and the bounds set above are what
            // VerticalImageSpan measures and draws with.
            VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
            builder.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * 可点击
     */
    public SpanBuilder setClickable(ClickableSpan span, int start, int end) {
        // Failures from setSpan, such as an out-of-range start or end, are swallowed here. A bad
        // range therefore silently adds no click handling, while the other setters would throw.
        try {
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable t) {
        }
        return this;
    }

    /**
     * 添加文字
     */
    public SpanBuilder appendText(String text) {
        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
        }
        return this;
    }

    /**
     * 插入文字
     */
    public SpanBuilder insertText(String text, int index) {
        if (!TextUtils.isEmpty(text)) {
            // An index at or past the end appends instead of inserting; for example, index 10 on a
            // 4-character text appends. Spans already set shift along with the text after the
            // insertion point.
            if (index >= builder.length()) {
                builder.append(text);
            } else {
                builder.insert(index, text);
            }
        }
        return this;
    }

    /**
     * 创建SpannableStringBuilder
     */
    public SpannableStringBuilder build() {
        // Returns the same builder the setters write to, not a copy, so further calls on this
        // SpanBuilder keep changing text already handed out.
        return builder;
    }

    /**
     * 圆角背景
     */
    private static class RoundBackgroundSpan extends ReplacementSpan {
        private int textColor;
        private int strokeColor;
        private int strokeWidth;
        private int cornerRadius;
        /**
         * getSize computes this width and draw reads it, so draw relies on the layout having
         * measured the span first.
         */
        private int measuredWidth;

        public RoundBackgroundSpan(int strokeColor, int strokeWidth, int textColor, int radius) {
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.textColor = textColor;
            this.cornerRadius = radius;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Text width plus one radius on each side: 60px of text with radius 8 gives 76. The
            // returned size adds 10 more, giving 86, which leaves a 5px margin before and after
            // the box drawn in draw.
            measuredWidth = (int) (paint.measureText(text, start, end) + cornerRadius * 2);
            return measuredWidth + 10;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            // The incoming paint is shared with the rest of the line, so its color and stroke
            // width are saved here and put back after drawing.
            int color = paint.getColor();
            float strokeWidth = paint.getStrokeWidth();

            paint.setColor(this.strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.strokeWidth);
            paint.setAntiAlias(true);
            // The left edge is inset by 5px plus half the stroke, so the stroke stays inside the
            // margin. The top sits half a stroke below the font ascent and the bottom sits at the
            // descent, so the box hugs the text height rather than the full line. With the 76px
            // example the right edge is at x+81.
            RectF oval = new RectF(x + this.strokeWidth / 2f + 5, this.strokeWidth / 2f + y + paint.ascent(),
                    x + measuredWidth + 5, y + paint.descent());
            canvas.drawRoundRect(oval, cornerRadius, cornerRadius, paint);

            // 绘制文字
            paint.setColor(this.textColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(strokeWidth);
            // Text starts one corner radius in from the box's left edge at x+5, matching the radius
            // added on each side in getSize.
            canvas.drawText(text, start, end, x + cornerRadius + 5, y, paint);
            paint.setColor(color);
        }
    }

    /**
     * 渐变色
     */
    private static class GradientSpan extends CharacterStyle implements UpdateAppearance {

        /**
         * Created once on first draw and reused afterwards, so width, colors and tileMode are
         * fixed at that point.
         */
        private Shader shader;
        private int[] colors;
        private int width;
        private Shader.TileMode tileMode;
        private Matrix matrix;

        public GradientSpan(int[] colors, int gradientWidth, Shader.TileMode tileMode) {
            this.colors = colors;
            this.width = gradientWidth;
            this.tileMode = tileMode;
            matrix = new Matrix();
        }

        /**
         * Shifts the gradient right by width*translation pixels; for example, width 200 and 0.5
         * move it 100px. Negative values are ignored, and so are calls before the first draw, when
         * there is no shader yet. The text must still be redrawn for the change to show.
         */
        public void setTranslation(float translation) {
            if (translation < 0 || shader == null) {
                return;
            }
            matrix.reset();
            matrix.setTranslate(width * translation, 0);
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Null or empty colors leave the paint untouched, so the text keeps its normal color.
            if (colors == null || colors.length <= 0) {
                return;
            }
            if (shader == null) {
                // Horizontal from x 0 to width, with colors spaced evenly because positions are
                // null.
                shader = new LinearGradient(0, 0, width, 0, colors, null, tileMode);
            }
            tp.setShader(shader);
        }
    }

    /**
     * 支持垂直居中、顶部对齐的ImageSpan
     */
    private static class VerticalImageSpan extends ImageSpan {

        /**
         * Custom alignment values handled by the switches below, alongside ImageSpan's
         * ALIGN_BASELINE. Any other value goes to the default branch, which puts the image bottom
         * on the text descent.
         */
        public static final int ALIGN_CENTER = 4;
        public static final int ALIGN_TOP = 3;

        public VerticalImageSpan(Drawable drawable) {
            this(drawable, ALIGN_CENTER);
        }

        public VerticalImageSpan(Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        @Override
        public int getSize(Paint paint, CharSequence text,
                           int start, int end, Paint.FontMetricsInt fontMetricsInt) {
            Drawable drawable = getCachedDrawable();
            // These are the bounds set in setImage; rect.right is the image width because the left
            // edge is 0.
            Rect rect = drawable.getBounds();
            // fontMetricsInt is non-null only when the layout asks for line height. Changing it
            // here makes the line tall enough for the image.
            if (fontMetricsInt != null) {
                Paint.FontMetrics fmPaint = paint.getFontMetrics();
                float topToTop = fmPaint.top - fmPaint.ascent;
                float bottomToBottom = fmPaint.bottom - fmPaint.descent;
                int imgHeight = rect.height();

                // topToTop and bottomToBottom carry the font's extra space above ascent and below
                // descent over to the moved ascent and descent.
                switch (mVerticalAlignment) {
                    case ALIGN_BASELINE: {
                        float ascent = -imgHeight;
                        fontMetricsInt.ascent = (int) ascent;
                        fontMetricsInt.top = (int) (ascent + topToTop);
                    }
                    break;
                    case ALIGN_TOP: {
                        // The image top sits at the font ascent, so descent becomes ascent plus
                        // image height; an ascent of -28 with a 40px image gives descent 12.
                        float descent = imgHeight + fmPaint.ascent;
                        fontMetricsInt.descent = (int) descent;
                        fontMetricsInt.bottom = (int) (descent + bottomToBottom);
                    }
                    break;
                    case ALIGN_CENTER: {
                        // Centers the image on the middle of the text. With ascent -28 and descent
                        // 8 the middle is 8 - 36/2 = -10, so a 40px image gets ascent -30 and
                        // descent 10.
                        float topToBottom = fmPaint.descent - fmPaint.ascent;
                        float ascent = fmPaint.descent - topToBottom / 2;
                        float top = ascent - imgHeight / 2;
                        float bottom = ascent + imgHeight / 2;
                        fontMetricsInt.ascent = (int) top;
                        fontMetricsInt.top = (int) (top + topToTop);
                        fontMetricsInt.descent = (int) bottom;
                        fontMetricsInt.bottom = (int) (bottom + bottomToBottom);
                    }
                    break;
                    default: {
                        // Only ascent and top are raised; descent 8 with a 40px image gives ascent
                        // -32.
                        float ascent = fmPaint.descent - imgHeight;
                        fontMetricsInt.ascent = (int) ascent;
                        fontMetricsInt.top = (int) (ascent + topToTop);
                    }
                    break;
                }
            }
            return rect.right;
        }

        private WeakReference<Drawable> drawableRef;

        /**
         * Caches the drawable weakly and fetches it again from ImageSpan once it has been
         * collected; only getSize uses this cache.
         */
        private Drawable getCachedDrawable() {
            Drawable d = null;
            if (drawableRef != null) {
                d = drawableRef.get();
            }
            if (d == null) {
                d = getDrawable();
                drawableRef = new WeakReference<>(d);
            }
            return d;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            // The drawable draws at its own bounds from 0,0, so the canvas is moved to the span's
            // left edge and the chosen top first.
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            float transY;
            switch (mVerticalAlignment) {
                case ALIGN_CENTER:
                    // Centers the image in the whole line box: top 0, bottom 50 and a 40px image
                    // give (50-0-40)/2 + 0 = 5.
                    int transCenter = (bottom - top - rect.height()) / 2 + top;
                    transY = transCenter;
                    break;
                case ALIGN_TOP:
                    transY = top;
                    break;
                case ALIGN_BASELINE:
                    transY = y - rect.height();
                    break;
                default:
                    transY = bottom - rect.height();
                    break;
            }
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
