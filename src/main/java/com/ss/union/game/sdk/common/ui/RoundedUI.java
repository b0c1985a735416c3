/*
 * Gives a view rounded or circular corners by drawing its content into an offscreen ARGB bitmap,
 * erasing each corner with a DST_OUT path, copying the bitmap to the real canvas and then stroking
 * an optional border on top. A RoundedView host owns one instance, passes its XML attributes to
 * the constructor and forwards its draw call to draw, which calls back into drawContent for the
 * real content. Radii come from the LGRoundedUI styleable or from setRadius and setRadii, and the
 * circle flag replaces them all with half the view's width. A static helper rounds a plain bitmap
 * with the same masking idea.
 */
package com.ss.union.game.sdk.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ss.union.game.sdk.util.ResourceUtils;

/**
 * 圆角效果提供者：先绘制内容，再用 DST_OUT 混合模式的 Path 擦除四个角
 */
class RoundedUI {

    /**
     * The host view; every size query, redraw request and content draw goes through it.
     */
    private RoundedView view;

    /**
     * Corner radii in pixels; radius is the shared value the four corners default to when read
     * from XML or set through setRadius.
     */
    private float radius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private Paint borderPaint;

    /**
     * When true, draw and drawBorder replace every corner radius with half the view width.
     */
    private boolean circle = false;

    /**
     * Opaque paint in DST_OUT mode: wherever it paints, the pixels already there are cleared, so
     * only its alpha matters, not its color.
     */
    private Paint cornerPaint;

    public RoundedUI(RoundedView view, AttributeSet attributeSet) {
        this.view = view;
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // A ViewGroup skips its own drawing by default; clearing the flag lets the host's draw
        // path run so the corners can be cut.
        view.setWillNotDraw(false);
        loadAttributes(attributeSet);
    }

    /**
     * 实现绘制圆角图片效果
     *
     * @param bitmap       目标 bitmap
     * @param topRadius    圆角的 x 方向半径
     * @param bottomRadius 圆角的 y 方向半径
     * @return 绘制了圆角的图片
     */
    public static Bitmap roundBitmap(Bitmap bitmap, int topRadius, int bottomRadius) {
        // The result is a new ARGB_8888 bitmap of the same size; the input bitmap is only read
        // from.
        Bitmap paintingBoard = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(paintingBoard);
        int saveCount = canvas.save();

        Paint paint = new Paint();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        // Starts fully transparent so everything outside the rounded rectangle stays empty.
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawRoundRect(rect, topRadius, bottomRadius, paint);
        // The rounded rectangle drawn just before acts as a mask: SRC_IN keeps the bitmap's pixels
        // only where that mask is opaque, so the corners outside it come out transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        canvas.restoreToCount(saveCount);

        return paintingBoard;
    }

    /**
     * Builds the sliver between the top-left corner and a quarter arc: two edges meeting at (0,0),
     * then the arc in the box (0,0)-(2r,2r) swept from -90° back by 90° to (0, r). With r = 10 the
     * erased area lies inside the 10×10 square at the origin, outside the circle centred at
     * (10,10).
     */
    private void drawTopLeftCorner(Canvas canvas, float radius) {
        Path mPath = new Path();
        mPath.moveTo(0, radius);
        mPath.lineTo(0, 0);
        mPath.lineTo(radius, 0);
        RectF rectF = new RectF(0, 0, 2 * radius, 2 * radius);
        mPath.arcTo(rectF, -90, -90);
        mPath.close();
        canvas.drawPath(mPath, cornerPaint);
    }

    /**
     * Reads the LGRoundedUI attributes through ResourceUtils lookups of the styleable ids. Each
     * corner defaults to radius, which itself defaults to 0, and a border paint is created only
     * for a positive borderWidth, in black unless a color is given. With a null attributeSet every
     * field keeps its default: radii 0, no border, not a circle.
     */
    private void loadAttributes(AttributeSet attributeSet) {
        float scaleDratio = view.getContext().getResources().getDisplayMetrics().density;
        if (attributeSet != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attributeSet, ResourceUtils.getRIntArray("styleable", "LGRoundedUI"));
            radius = a.getDimensionPixelSize(ResourceUtils.getRInt("styleable", "LGRoundedUI_radius"), 0);
            topLeftRadius = a.getDimensionPixelSize(ResourceUtils.getRInt("styleable", "LGRoundedUI_topLeftRadius"), (int) radius);
            topRightRadius = a.getDimensionPixelSize(ResourceUtils.getRInt("styleable", "LGRoundedUI_topRightRadius"), (int) radius);
            bottomLeftRadius = a.getDimensionPixelSize(ResourceUtils.getRInt("styleable", "LGRoundedUI_bottomLeftRadius"), (int) radius);
            bottomRightRadius = a.getDimensionPixelSize(ResourceUtils.getRInt("styleable", "LGRoundedUI_bottomRightRadius"), (int) radius);
            circle = a.getBoolean(ResourceUtils.getRInt("styleable", "LGRoundedUI_isCircle"), false);
            int borderWidth = a.getDimensionPixelSize(ResourceUtils.getRInt("styleable", "LGRoundedUI_borderWidth"), 0);
            int color = a.getColor(ResourceUtils.getRInt("styleable", "LGRoundedUI_borderColor"), Color.BLACK);
            // The typed array is recycled only after every value has been copied into fields or
            // locals.
            a.recycle();
            if (borderWidth > 0) {
                borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(borderWidth);
                borderPaint.setColor(color);
                borderPaint.setAntiAlias(true);
            }
        }
    }

    private void drawBorder(Canvas canvas) {
        if (borderPaint != null) {
            // A stroke is centred on its path, so the rectangle is inset by half the stroke width,
            // rounded, to keep the whole line inside the view; a 5 px border gives (int)(2.5 +
            // 0.5) = 3.
            int borderHalf = (int) ((borderPaint.getStrokeWidth() / 2.0F) + 0.5F);
            RectF rectF = new RectF(
                    borderHalf,
                    borderHalf,
                    getViewWidth() - borderHalf,
                    getViewHeight() - borderHalf
            );
            float circleRadius = getViewWidth() / 2.0f;
            float tl = circle ? circleRadius : topLeftRadius;
            float tr = circle ? circleRadius : topRightRadius;
            float bl = circle ? circleRadius : bottomLeftRadius;
            float br = circle ? circleRadius : bottomRightRadius;
            Path borderPath = new Path();
            // Radii are passed as x/y pairs in the clockwise order top-left, top-right,
            // bottom-right, bottom-left that addRoundRect expects.
            borderPath.addRoundRect(rectF, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    /**
     * The top-left shape mirrored to the bottom-left: the arc runs from its bottom point (r, h)
     * clockwise by 90° to (0, h - r), inside the box covering the lowest 2r of the left edge.
     */
    private void drawBottomLeftCorner(Canvas canvas, float radius) {
        int viewHeight = getViewHeight();

        Path mPath = new Path();
        mPath.moveTo(0, viewHeight - radius);
        mPath.lineTo(0, viewHeight);
        mPath.lineTo(radius, viewHeight);
        RectF rectF = new RectF(0, viewHeight - 2 * radius, 2 * radius, getViewHeight());
        mPath.arcTo(rectF, 90, 90);
        mPath.close();
        canvas.drawPath(mPath, cornerPaint);
    }

    public int getViewHeight() {
        return view.getHeight();
    }

    private void drawBottomRightCorner(Canvas canvas, float radius) {
        // 获取 View的高度
        int viewHeight = getViewHeight();
        // 获取View的宽度
        int viewWidth = getViewWidth();

        // 实例化一个Path
        Path mPath = new Path();
        mPath.moveTo(viewWidth - radius, viewHeight);
        // 绘制一条直线 lineTo(x,y) 这个方法是以View的原点
        // 为中心点, 当然你也可以在draw方法中将Canvas移动到别的位置
        // 这里的X轴就是从 viewWidth - radius 到 viewWidth
        // Y轴就是可以设置的高度  viewHeight
        mPath.lineTo(viewWidth, viewHeight);
        // 绘制一条直线  X轴就是固定 宽度就是  viewWidth
        // Y轴就是 viewHeight 到 viewHeight - radius
        mPath.lineTo(viewWidth, viewHeight - radius);
        // 实例化一个RectF  这样就可以圈出我们画圆的实际的位置
        // 矩形的原点是   viewWidth - 2 * radius , viewHeight - 2 * radius
        // 到  viewWidth ， viewHeight
        // 这个矩形的宽度就是直径
        RectF rectF = new RectF(viewWidth - 2 * radius, viewHeight - 2 * radius, viewWidth, viewHeight);
        // 绘制一段圆弧，起始角度是0度，扫过90度
        mPath.arcTo(rectF, 0, 90);

        // Closing joins the arc's end (w - r, h) back to the starting point, so the filled shape
        // is exactly the corner region outside the arc.
        mPath.close();
        canvas.drawPath(mPath, cornerPaint);
    }

    /**
     * The top-left shape mirrored to the top-right: the arc runs from its top point (w - r, 0)
     * clockwise to its right point (w, r), inside the top 2r of the right edge.
     */
    private void drawTopRightCorner(Canvas canvas, float radius) {

        int viewWidth = getViewWidth();

        // 实例化一个Path
        Path mPath = new Path();
        mPath.moveTo(viewWidth, radius);
        mPath.lineTo(viewWidth, 0);
        mPath.lineTo(viewWidth - radius, 0);
        RectF rectF = new RectF(viewWidth - 2 * radius, 0, viewWidth, 2 * radius);
        mPath.arcTo(rectF, -90, 90);
        mPath.close();
        canvas.drawPath(mPath, cornerPaint);
    }

    public int getViewWidth() {
        return view.getWidth();
    }

    /**
     * Overwrites all four corner values with one radius and asks the host to redraw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        topLeftRadius = radius;
        topRightRadius = radius;
        bottomLeftRadius = radius;
        bottomRightRadius = radius;
        view.invalidate();
    }

    /**
     * Creates the stroke paint on first use, so a border can be added at runtime even when the XML
     * set none; later calls only change width and color.
     */
    public void setBorder(int borderWidth, int borderColor) {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
        }
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        view.invalidate();
    }

    /**
     * Unlike setRadius, this leaves radius untouched and does not call invalidate, so the new
     * corners appear on the next redraw the host triggers.
     */
    public void setRadii(int tLR, int trR, int blR, int brR) {
        topLeftRadius = tLR;
        topRightRadius = trR;
        bottomLeftRadius = blR;
        bottomRightRadius = brR;
    }

    public void draw(Canvas canvas) {
        int viewHeight = getViewHeight();
        int viewwidth = getViewWidth();

        // Nothing is drawn while the view has no size, since a bitmap of width or height 0 cannot
        // be created.
        if (viewwidth <= 0 || viewHeight <= 0) {
            return;
        }

        float tLR = topLeftRadius;
        float trR = topRightRadius;
        float blR = bottomLeftRadius;
        float brR = bottomRightRadius;

        // Circle mode bases every corner on the width alone; a 200×300 view gets radius 100 at all
        // four corners.
        if (circle) {
            tLR = viewwidth / 2.0f;
            trR = tLR;
            blR = tLR;
            brR = tLR;
        }

        // Content and border go straight to the real canvas, so the offscreen bitmap is not
        // allocated for square views.
        if (tLR <= 0 && trR <= 0 && blR <= 0 && brR <= 0) {
            // 四个角都是0，不需要画四个角
            view.drawContent(canvas);
            drawBorder(canvas);
            return;
        }

        final int count = canvas.save();
        // A fresh bitmap per frame gives DST_OUT real pixels to clear, instead of acting on the
        // host's own canvas; it is recycled right after being copied.
        final Bitmap offscreenBitmap = Bitmap.createBitmap(viewwidth, viewHeight, Bitmap.Config.ARGB_8888);
        final Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        // The layer groups the content and the corner erasing; restoring it composites the result
        // into the bitmap before that is copied.
        final int offscreenCount = offscreenCanvas.saveLayer(0, 0, viewwidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

        // 绘制 View 的内容
        view.drawContent(offscreenCanvas);

        // 利用混合模式擦除四个角
        drawTopLeftCorner(offscreenCanvas, tLR);
        drawTopRightCorner(offscreenCanvas, trR);
        drawBottomLeftCorner(offscreenCanvas, blR);
        drawBottomRightCorner(offscreenCanvas, brR);
        // 恢复
        offscreenCanvas.restoreToCount(offscreenCount);

        // 绘制到当前画布中
        canvas.drawBitmap(offscreenBitmap, 0, 0, null);
        // 回收
        offscreenBitmap.recycle();
        // The border is stroked on the real canvas after the copy, so the corner erasing never
        // cuts into it.
        drawBorder(canvas);
        // 恢复状态
        canvas.restoreToCount(count);
    }

    /**
     * Only stores the flag; no redraw is requested here.
     */
    public void setCircle2(boolean circle1) {
        if (this.circle != circle1) {
            this.circle = circle1;
        }
    }

    /**
     * Contract the host view implements: the View-style methods match those of an Android View,
     * and drawContent must paint the real content onto whichever canvas draw passes in.
     */
    public interface RoundedView {

        void setCircle(boolean isCircle);

        void setRadius(int radius);

        void setWillNotDraw(boolean willNotDraw);

        void invalidate();

        int getWidth();

        int getHeight();

        void drawContent(Canvas canvas);

        void setRadii(int tL, int tr, int bL, int br);

        Context getContext();

        RoundedUI getRoundedUI();
    }
}
