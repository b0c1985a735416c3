/*
 * Shows a draggable floating badge that docks against the left or right screen edge. Tapping a
 * collapsed badge expands it to show a text label, and tapping an expanded one opens the detection
 * detail screen. An expanded badge collapses itself four seconds later through a delayed message
 * on the main thread. All positioning methods share the dock state and the per-orientation
 * margins: drags are clamped to the margins, snapToEdge re-docks to the nearer side keeping the
 * badge's form, and an orientation change swaps width and height from the cached edges and resets
 * the badge to its default spot.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.ui.floatview.FloatConfig;
import com.ss.union.game.sdk.util.DebouncedClickListener;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.ResourceUtils;

public class AutomaticDetectionFloatView extends BaseFloatView implements LGScreenOrientationFrameLayout.OrientationListener {

    private static final String TAG = "LGAutomaticDetectionFloatView";
    /**
     * Milliseconds an expanded badge stays open before the handler collapses it.
     */
    private static final int AUTO_COLLAPSE_DELAY = 4000;

    /**
     * The only message code the handler acts on; cancelCollapse removes pending ones by this code.
     */
    private static final int MSG_COLLAPSE = 99;

    /**
     * Resolves the id from a resource name and searches only inside container, so it works only
     * after the layout is added; the unchecked generic cast fails at the caller's assignment if
     * the view type differs.
     */
    private <T extends View> T findViewByName(String name) {
        return container.findViewById(ResourceUtils.getViewId(name));
    }

    /**
     * Shorter and longer screen sides, captured once in createContentView; onOrientationChanged
     * assigns them to screenWidth and screenHeight instead of querying the screen again.
     */
    int minEdge;
    int maxEdge;

    private LGScreenOrientationFrameLayout rootLayout;

    private TextView tvLeft;
    private TextView tvRight;

    private boolean landscape;

    /**
     * NORMAL is the collapsed form with both labels hidden, EXPEND shows the label for that side.
     */
    enum DockState {
        LEFT_NORMAL,
        LEFT_EXPEND,
        RIGHT_NORMAL,
        RIGHT_EXPEND
    }

    /**
     * Starts docked right and collapsed, the same state placeAtDefault sets.
     */
    private DockState dockState = DockState.RIGHT_NORMAL;

    static class Margins {
        int left;
        int top;
        int right;
        int bottom;
    }

    /**
     * Only left, top and bottom are read here; landscape and portrait keep separate insets.
     */
    private Margins landscapeMargins = new Margins();
    private Margins portraitMargins = new Margins();

    /**
     * Fires on the main looper so views are touched on the UI thread; a collapse message that
     * arrives after the badge is already collapsed does nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COLLAPSE:
                    switch (dockState) {
                        case LEFT_EXPEND:
                            collapseLeft();
                            break;
                        case RIGHT_EXPEND:
                            collapseRight();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Measuring with 0 (UNSPECIFIED) gives a valid width before the first layout, so x puts the
     * badge's right side on the screen edge; y is a third of the height minus dp(44) and dp(33).
     */
    private void placeAtDefault() {
        container.measure(0, 0);
        layoutParams.x = screenWidth - container.getMeasuredWidth();
        layoutParams.y = screenHeight / 3
                - DensityUtils.dp(44)
                - DensityUtils.dp(33);

        collapseRight();
    }

    private void bindViews() {
        rootLayout = findViewByName("lg_automatic_detection_float_layout_root");
        tvLeft = findViewByName("lg_detection_float_view_tv_left");
        tvRight = findViewByName("lg_detection_float_view_tv_right");

        rootLayout.setScreenOrientationListener(this);
        // Collapsed taps expand on the current side, expanded taps open the detail screen; the
        // debounce wrapper filters rapid repeat taps.
        rootLayout.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dockState) {
                    case LEFT_NORMAL:
                        expandLeft();
                        break;
                    case LEFT_EXPEND:
                    case RIGHT_EXPEND:
                        openDetail();
                        break;
                    case RIGHT_NORMAL:
                        expandRight();
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    /**
     * Earlier pending messages are not removed, so repeated expands queue several; the handler
     * rechecks dockState when each one fires.
     */
    private void scheduleCollapse() {
        handler.sendEmptyMessageDelayed(MSG_COLLAPSE, AUTO_COLLAPSE_DELAY);
    }

    /**
     * Only the left inset matters, because right docking is computed from screenWidth minus the
     * badge width.
     */
    private int currentMargin() {
        if (landscape) { // 横屏
            return landscapeMargins.left;
        } else { // 竖屏
            return portraitMargins.left;
        }
    }

    private void collapseLeft() {
        dockState = DockState.LEFT_NORMAL;
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_detection_left_normal_bg"));
        tvLeft.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);

        // Remeasure after hiding the labels so the width used for docking matches the collapsed
        // form.
        container.measure(0, 0);
        moveToX(currentMargin());
    }

    private void expandLeft() {
        dockState = DockState.LEFT_EXPEND;
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_detection_left_extend_bg"));
        tvLeft.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);

        container.measure(0, 0);
        moveToX(currentMargin());

        scheduleCollapse();
    }

    private void collapseRight() {
        dockState = DockState.RIGHT_NORMAL;
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_detection_right_normal_bg"));
        tvLeft.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);

        container.measure(0, 0);
        // Flush with the right edge: for screenWidth 1080 and a measured width of 150, x becomes
        // 930.
        moveToX(screenWidth - container.getMeasuredWidth());
    }

    private void expandRight() {
        dockState = DockState.RIGHT_EXPEND;
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_detection_right_extend_bg"));
        tvLeft.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);

        container.measure(0, 0);
        moveToX(screenWidth - container.getMeasuredWidth());

        // Arms the auto-collapse timer.
        scheduleCollapse();
    }

    /**
     * Runs on every drag step, so an expanded badge stays open while dragged; a collapsed one gets
     * the round background and no labels until the next snap.
     */
    private void cancelCollapse() {
        if (!isExpanded()) {
            rootLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_circle_99000000"));
            tvLeft.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }

        handler.removeMessages(MSG_COLLAPSE);
    }

    private boolean isExpanded() {
        return dockState == DockState.LEFT_EXPEND || dockState == DockState.RIGHT_EXPEND;
    }

    private void openDetail() {
        LGAutomaticDetectionDetailFragment.open();
    }

    @Override
    protected void createContentView() {
        // Screen edges are cached before inflating; bindViews must come after addView because
        // lookups go through container.
        int sw = getScreenWidth(context);
        int sh = getScreenHeight(context);
        minEdge = Math.min(sw, sh);
        maxEdge = Math.max(sw, sh);

        View root = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("lg_automatic_detection_float_view"), container, false);
        container.addView(root);
        bindViews();
    }

    @Override
    @Nullable
    protected FloatConfig getFloatConfig() {
        return null;
    }

    @Override
    public void onDrag(int originX, int originY, int offsetX, int offsetY) {
        // An expanded badge moves only vertically, keeping x on its docked edge.
        if (!isExpanded())
            layoutParams.x += offsetX;
        layoutParams.y += offsetY;

        // Landscape clamps x to the notch inset and y between the top margin and screen height
        // minus bottom margin minus badge height; portrait clamps only y.
        if (landscape) {
            if (!isExpanded())
                layoutParams.x = Math.max(landscapeMargins.left, layoutParams.x);
            layoutParams.y = Math.max(landscapeMargins.top, layoutParams.y);
            layoutParams.y = Math.min(getScreenHeight(context) - landscapeMargins.bottom - rootLayout.getMeasuredHeight(), layoutParams.y);
        } else {
            layoutParams.y = Math.max(portraitMargins.top, layoutParams.y);
            layoutParams.y = Math.min(getScreenHeight(context) - portraitMargins.bottom - rootLayout.getMeasuredHeight(), layoutParams.y);
        }

        cancelCollapse();
        updateViewLayout();
    }

    @Override
    public void onOrientationChanged(Configuration newConfig) {
        // Swaps width and height to match the new orientation, then placeAtDefault resets to
        // right-docked and collapsed.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (landscape) { // 横屏
            screenWidth = maxEdge;
            screenHeight = minEdge;
        } else { // 竖屏
            screenWidth = minEdge;
            screenHeight = maxEdge;
        }

        placeAtDefault();
    }

    @Override
    public void snapToEdge(int nextX, int nextY) {
        // The base snap runs first, then the side is chosen by x against half the width: with
        // width 1080, x 600 goes right and x 400 goes left.
        super.snapToEdge(nextX, nextY);

        if (layoutParams.x > screenWidth / 2) { // 右
            if (isExpanded()) {
                expandRight();
            } else {
                collapseRight();
            }
        } else { // 左
            if (isExpanded()) {
                expandLeft();
            } else {
                collapseLeft();
            }
        }
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        // Clears the fullscreen flag while keeping the window laid out in screen coordinates.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // In landscape, a notch reserves dp(44) on the left so the badge does not sit under it.
        landscapeMargins.left = AppNameUtils.hasNotch(context) ? DensityUtils.dp(44) : 0;
        landscapeMargins.top = DensityUtils.dp(31);
        landscapeMargins.right = 0;
        landscapeMargins.bottom = DensityUtils.dp(32);

        portraitMargins.left = 0;
        portraitMargins.top = DensityUtils.dp(44);
        portraitMargins.right = 0;
        portraitMargins.bottom = DensityUtils.dp(34);

        // Posting defers the first placement until the container has been attached and the queue
        // reaches it.
        container.post(new Runnable() {
            @Override
            public void run() {
                placeAtDefault();
            }
        });
    }
}
