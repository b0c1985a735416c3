/*
 * Builds styled text around one SpannableStringBuilder: create seeds it, append and insert grow
 * it, and each styling method attaches one span between a start and an end index and returns the
 * builder for chaining. The indexes go straight to setSpan, so they must lie within the current
 * text with start not after end, or setSpan throws; only setClickableSpan swallows that exception.
 * The nested span classes add a rounded outline box, a horizontal gradient whose shader can be
 * shifted, and an image span that places a drawable vertically in the line by adjusting font
 * metrics.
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
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class SpanBuilder2 {
    /**
     * Mutable and handed out as is by getSpannable, so later edits made through either the builder
     * or the caller are seen by both.
     */
    private SpannableStringBuilder spannable;

    private SpanBuilder2(SpannableStringBuilder spannable) {
        this.spannable = spannable;
    }

    /**
     * 静态入口
     *
     * @param value 要创建的字符串
     */
    public static SpanBuilder2 create(String value) {
        // Null or empty input becomes an empty builder, so create never fails on null.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return new SpanBuilder2(new SpannableStringBuilder(value));
    }

    /**
     * @param content 要追加的文本
     */
    public SpanBuilder2 append(String content) {
        if (!TextUtils.isEmpty(content)) {
            spannable.append(content);
        }
        return this;
    }

    /**
     * 在 {@link #spannable} 指定index插入文本
     */
    public SpanBuilder2 insert(String content, int start) {
        if (!TextUtils.isEmpty(content)) {
            // A start at or past the end appends instead, so an oversized index does not throw; a
            // negative start still reaches insert and throws.
            if (start >= spannable.length()) {
                spannable.append(content);
            } else {
                spannable.insert(start, content);
            }
        }
        return this;
    }


    public SpannableStringBuilder getSpannable() {
        return spannable;
    }


    /**
     * 整个Span加粗
     *
     * @param start 起始位置，从0开始
     * @param end   结束位置
     */
    public SpanBuilder2 bold(int start, int end) {
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is later inserted at its
        // edges; every setter in this class uses the same flag.
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 整个Span加粗斜体
     *
     * @param start 起始位置，从0开始
     * @param end   结束位置
     */
    public SpanBuilder2 boldItalic(int start, int end) {
        StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 添加自定义的点击效果
     *
     * @param clickable 自定义ClickableSpan @{@link ClickableSpan}
     * @param start     起始位置，默认从0开始
     * @param end       结束位置
     * @return this
     */
    public SpanBuilder2 setClickableSpan(ClickableSpan clickable, int start, int end) {
        // Unlike the other span setters, an invalid range here is caught and ignored, and the
        // builder is returned without the span.
        try {
            spannable.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable ignored) {
        }
        return this;
    }

    public SpanBuilder2 setCustomSpan(GradientSpan span, int start, int end) {
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder2 setGradient(int[] colors, Shader.TileMode tileMode, int start, int end, int width) {
        // Each call creates its own GradientSpan that the caller never sees, so its shader cannot
        // be shifted later; to animate a gradient, keep an instance and pass it to setCustomSpan.
        spannable.setSpan(new GradientSpan(colors, width, tileMode),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder2 appendImage(Drawable d, int height, int start, int end, View view) {
        // A null drawable or a height of zero or less adds nothing.
        if (d == null || height <= 0) {
            return this;
        }
        // An animated drawable needs a callback to redraw the host view and to schedule its
        // frames. Drawable holds its callback only weakly, so the callback is also stored as the
        // view's tag to keep it alive; this replaces any tag the view already had.
        if (d instanceof AnimationDrawable && view != null) {
            Drawable.Callback callback = new Drawable.Callback() {
                // Bound to the Looper of the thread calling appendImage, so with an
                // AnimationDrawable and a view this method must run on a thread that has a Looper.
                Handler handler = new Handler(Looper.myLooper());

                @Override
                public void invalidateDrawable(@NonNull Drawable who) {
                    view.invalidate();
                }

                @Override
                public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
                    long l = SystemClock.uptimeMillis();
                    // Turns the absolute uptime at which the frame is due into a delay, clamped to
                    // zero when that time has already passed.
                    handler.postDelayed(what, when > l ? when - l : 0);
                }

                @Override
                public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
                    // Removes every pending message on this handler, not only the given runnable.
                    handler.removeCallbacksAndMessages(null);
                }
            };
            d.setCallback(callback);
            view.setTag(callback);
        }
        // Scales the width to keep the aspect ratio at the requested height. Example: a 60 by 30
        // drawable at height 45 gets bounds 0, 0, 90, 45. A drawable with no intrinsic size
        // reports -1 for both dimensions, so its width equals the height.
        d.setBounds(
                0, 0,
                (int) (1.0f * height * d.getIntrinsicWidth() / d.getIntrinsicHeight()),
                height);

        // 图片在行内垂直居中对齐
        VerticalAlignImageSpan span = new VerticalAlignImageSpan(d, VerticalAlignImageSpan.ALIGN_CENTER);
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 整个Span斜体
     *
     * @param start 起始位置，从0开始
     * @param end   结束位置
     */
    public SpanBuilder2 italic(int start, int end) {
        StyleSpan span = new StyleSpan(Typeface.ITALIC);
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置删除线
     *
     * @param start 起始位置，从0开始
     * @param end   结束位置
     */
    public SpanBuilder2 strikethrough(int start, int end) {
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannable.setSpan(strikethroughSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置为下标
     *
     * @param start 起始位置，从0开始
     * @param end   结束位置
     */
    public SpanBuilder2 subscript(int start, int end) {
        SubscriptSpan subscriptSpan = new SubscriptSpan();
        spannable.setSpan(subscriptSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置为上标
     *
     * @param start 起始位置，从0开始
     * @param end   结束位置
     */
    public SpanBuilder2 superscript(int start, int end) {
        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        spannable.setSpan(superscriptSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 指定区域加背景色
     */
    public SpanBuilder2 backgroundColor(@ColorInt int color, int start, int end) {
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(color);
        spannable.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 指定区域加前景色
     */
    public SpanBuilder2 foregroundColor(@ColorInt int color, int start, int end) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 指定区域相对大小
     *
     * @param proportion proportion应该是一个与文字大小相乘的倍数
     * @param start      起始位置，从0开始
     * @param end        结束位置
     */
    public SpanBuilder2 relativeSize(float proportion, int start, int end) {
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(proportion);
        spannable.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder2 roundBackground(int strokeColor, int strokeWidth, int textColor, int radius, int start, int end) {
        RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(strokeColor, strokeWidth, textColor, radius);
        spannable.setSpan(roundBackgroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;

    }

    /**
     * 指定区域加下划线
     */
    public SpanBuilder2 underline(int start, int end) {
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannable.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Replaces its text range with the same text drawn inside a rounded outline. getSize stores
     * the measured width in textWidth and draw reads that stored value, so each instance should
     * cover a single range.
     */
    static class RoundBackgroundSpan extends ReplacementSpan {
        private int strokeColor, strokeWidth, textColor, radius, textWidth;

        public RoundBackgroundSpan(int strokeColor, int strokeWidth, int textColor, int radius) {
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.textColor = textColor;
            this.radius = radius;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            int originColor = paint.getColor();
            float strokePx = paint.getStrokeWidth();
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            // The rectangle starts 5 pixels in, plus half the stroke so the left edge is not
            // clipped, spans the font's ascent to descent, and ends at textWidth plus 5; with the
            // 10 extra pixels from getSize this leaves a 5 pixel margin on each side.
            RectF rectF = new RectF(x + strokeWidth / 2f + 5, y + strokeWidth / 2f + paint.ascent(), x + textWidth + 5, y + paint.descent());

            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            // The original stroke width is restored before the text is drawn and the colour after
            // it; the style is left at FILL.
            paint.setStrokeWidth(strokePx);
            // The text starts radius pixels in from the box's left edge at x+5, matching the
            // 2 * radius that getSize adds to the width.
            canvas.drawText(text, start, end, x + radius + 5, y, paint);
            paint.setColor(originColor);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Example: text measuring 40 pixels with radius 8 gives a textWidth of 56 and an
            // advance of 66. fm is left unchanged, so the line height stays the same.
            textWidth = (int) (paint.measureText(text, start, end) + 2 * radius);
            return textWidth + 10;
        }
    }

    /**
     * Paints its range with a horizontal LinearGradient from x 0 to width across colors, continued
     * beyond that span according to tileMode.
     */
    static class GradientSpan extends CharacterStyle implements UpdateAppearance {
        private Shader shader;
        private int width;
        private Shader.TileMode tileMode;
        private Matrix matrix;
        private int[] colors;

        public GradientSpan(int[] colors, int width, Shader.TileMode tileMode) {
            this.colors = colors;
            this.width = width;
            this.tileMode = tileMode;
            this.matrix = new Matrix();
        }

        /**
         * Shifts the gradient right by percentage times width; for example, 0.5 with width 200
         * moves it 100 pixels. It does nothing for a negative percentage or before the first draw,
         * when no shader exists yet.
         */
        public void translateShader(float percentage) {
            if (percentage < 0 || shader == null) {
                return;
            }
            matrix.reset();
            matrix.setTranslate(percentage * width, 0.0F);
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // With null or empty colors the paint is left unchanged.
            if (colors != null && colors.length > 0) {
                // Created once and then reused, so the shift set by translateShader carries over
                // to every later draw.
                if (shader == null) {
                    shader = new LinearGradient(0.0F, 0.0F, width, 0.0F, colors, null, tileMode);
                }
                tp.setShader(shader);
            }
        }
    }

    /**
     * ImageSpan that draws its drawable at a chosen vertical position in the line. For
     * ALIGN_CENTER it also changes the line's font metrics so a tall image is centred on the text
     * instead of sitting on the baseline. ALIGN_TOP and ALIGN_CENTER are added to ImageSpan's own
     * ALIGN_BOTTOM and ALIGN_BASELINE.
     */
    static class VerticalAlignImageSpan extends ImageSpan {
        public static final int ALIGN_TOP = 3;
        public static final int ALIGN_CENTER = 4;
        private WeakReference<Drawable> drawableRef;

        public VerticalAlignImageSpan(Drawable d) {
            this(d, ALIGN_CENTER);
        }

        public VerticalAlignImageSpan(Drawable d, int verticalAlignment) {
            // ImageSpan stores the alignment in mVerticalAlignment, which both overrides below
            // read.
            super(d, verticalAlignment);
        }

        /**
         * Holds the drawable weakly between calls, so getSize can reuse it without calling
         * getDrawable each time; it is fetched again once it has been collected.
         */
        private Drawable getCachedDrawable() {
            Drawable drawable = null;

            if (drawableRef != null) {
                drawable = drawableRef.get();
            }

            if (drawable == null) {
                drawable = getDrawable();
                drawableRef = new WeakReference<>(drawable);
            }

            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Rect bds = b.getBounds();
            float translateY = 0f;
            switch (mVerticalAlignment) {
                case ALIGN_CENTER:
                    // Centres the image between the line's top and bottom. Example: top 0, bottom
                    // 60 and an image 40 high give 10. Integer division drops any half pixel.
                    translateY = (bottom - top - bds.height()) / 2 + top;
                    break;
                case ALIGN_TOP:
                    translateY = top;
                    break;
                case ALIGN_BASELINE:
                    // Puts the bottom of the image on the baseline y.
                    translateY = y - bds.height();
                    break;
                case ALIGN_BOTTOM:
                default:
                    translateY = bottom - bds.height();
            }

            canvas.save();
            canvas.translate(x, translateY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getCachedDrawable();
            Rect rect = d.getBounds();

            // fm is null when only the width is needed, so the metrics are changed only when the
            // layout asks for them.
            if (fm != null) {
                Paint.FontMetrics fmPaint = paint.getFontMetrics();
                float topDiff = fmPaint.top - fmPaint.ascent;
                float bottomDiff = fmPaint.bottom - fmPaint.descent;
                int drawH = rect.height();
                switch (mVerticalAlignment) {
                    case ALIGN_CENTER:
                        float descent = fmPaint.descent;
                        //baseline 取descent，然后往上移一半imgHeight得到居中的值
                        descent = descent - (descent - fmPaint.ascent) / 2;
                        // Example: ascent -30 and descent 10 put the text's middle at -10, so a 60
                        // pixel image gets ascent -40 and descent 20. Top and bottom keep the
                        // font's own extra gap beyond the ascent and descent.
                        float descent1 = descent - drawH / 2;
                        float drawH1 = descent + drawH / 2;
                        fm.ascent = (int) descent1;
                        fm.top = (int) (descent1 + topDiff);
                        fm.descent = (int) drawH1;
                        fm.bottom = (int) (drawH1 + bottomDiff);
                        break;
                    case ALIGN_TOP:
                        // Aligns the image top with the font ascent, so the descent moves down to
                        // the ascent plus the image height.
                        float alignedDescent = drawH + fmPaint.ascent;
                        fm.descent = (int) alignedDescent;
                        fm.bottom = (int) (alignedDescent + bottomDiff);
                        break;
                    case ALIGN_BASELINE:
                        fm.ascent = -drawH;
                        fm.top = (int) (-drawH + topDiff);
                        break;
                    case ALIGN_BOTTOM:
                    default:
                        float ascent = fmPaint.descent - drawH;
                        fm.ascent = (int) ascent;
                        fm.top = (int) (ascent + topDiff);
                }
            }
            // The advance is the right edge of the bounds, which equals the image width when the
            // bounds start at 0, as appendImage sets them.
            return rect.right;
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface VerticalAlignment {
        }
    }
}
