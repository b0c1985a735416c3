/*
 * Full-screen pager that shows picture paths one per page, with a "current/total" indicator, a
 * back button and an optional delete button. open() puts the delete flag, start position and paths
 * into arguments, and onCreate reads them back. If the paths are missing or empty, onCreate leaves
 * at once through back(). The adapter records the page that becomes primary, so delete can read
 * that page's path from its image tag, move it to the deleted list and rebuild the pages. Each new
 * primary page also starts a delayed recalculation of the indicator bar colour. On destroy, every
 * registered listener receives the remaining and deleted paths.
 */
package com.ss.union.game.sdk.feedback.picture.wall;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.bumptech.glide.Glide;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureWallFragment extends BaseFragment {
    /**
     * 图片视图上保存图片路径所用的 tag key
     */
    private static final int PICTURE_ID_TAG = ResourceUtils.getViewId("lg_feedback_picture_wall_picture_id");

    /**
     * 是否显示删除按钮
     */
    public static final String KEY_SHOW_DELETE = "show_delete";
    /**
     * 状态栏颜色
     */
    public static final String KEY_STATUS_COLOR = "status_color";
    /**
     * 图片路径参数
     */
    public static final String KEY_PICTURE_PATHS = "picture_paths";
    /**
     * 初始化位置参数
     */
    public static final String KEY_INIT_POSITION = "init_position";
    private ViewPager viewPager;
    private View indicatorBar;
    private View backButton;
    private View deleteButton;
    private TextView indicatorText;

    /**
     * Page view that the adapter last made primary; the delete handler reads it to find which
     * picture is shown.
     */
    private Object currentView;
    private PictureAdapter adapter;
    private boolean showDelete = false;
    private List<String> picturePaths = new java.util.ArrayList<>();
    /**
     * Paths removed with the delete button, in removal order, reported to the listeners on
     * destroy.
     */
    private List<String> deletedPaths = new ArrayList<>();
    private Integer statusColor = null;
    private int initPosition = 0;
    /**
     * Pending bar-colour task, kept so that the next primary page can cancel it before posting its
     * own.
     */
    private Runnable hideBarTask = null;
    /**
     * Stays -1 until the adapter first sets a primary page.
     */
    private int currentIndex = -1;
    private List<PictureWallListener> resultListeners = new ArrayList<>();

    /**
     * 对外提供的打开方法
     */
    public static void open(boolean showDelete, int initPosition, java.util.ArrayList<String> dataList, PictureWallListener listener) {
        // The listener is registered before the dialog shows, so it is in place when the fragment
        // is destroyed.
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_DELETE, showDelete);
        bundle.putInt(KEY_INIT_POSITION, initPosition);
        bundle.putStringArrayList(KEY_PICTURE_PATHS, dataList);
        PictureWallFragment fragment = PictureWallFragment.newInstance(bundle);
        fragment.addResultListener(listener);
        new DialogBuilder(fragment)
                .setAnimation(DialogBuilder.FlowAnimation.RIGHT)
                .setTransparentBackground()
                .setCancelable(true)
                .show();
    }

    /**
     * Deletes the picture on the current page. Its path comes from the tag set in bindImage, it
     * moves from picturePaths to deletedPaths, and the wall closes once no path is left. For
     * example, with three pictures and index 1 shown, the list drops to two and the indicator
     * reads 2/2.
     */
    private void dismissLoadingDialog() {
        if (currentView instanceof View) {
            try {
                ItemHolder itemHolder = new ItemHolder((View) currentView);
                if (itemHolder.imageView == null) {
                    return;
                }
                ImageView iv = itemHolder.imageView;
                String path = (String) iv.getTag(PICTURE_ID_TAG);
                // List.remove drops the first equal entry, so with duplicate paths that first
                // entry goes.
                this.picturePaths.remove(path);
                deletedPaths.add(path);
                if (this.picturePaths == null
                        || this.picturePaths.isEmpty()) {
                    back();
                } else {
                    // The indicator is redrawn only once a page has been primary, using the new
                    // total.
                    if (currentIndex != -1) {
                        updateIndicator(currentIndex);
                    }
                    // getItemPosition returns POSITION_NONE for every page, so this rebuilds all
                    // pages from the current list.
                    adapter.updatePaths(this.picturePaths);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opaque black bar, chosen when the image height plus the bottom margin is less than the
     * screen height.
     */
    private void detachPresenter() {
        int color = Color.parseColor("#000000");
        indicatorBar.setBackgroundColor(color);
    }

    /**
     * Same colour string as statusBarColor(), chosen when the image height plus the margin reaches
     * the screen height.
     */
    private void applyStatusBar() {
        int color = Color.parseColor("#B2000000");
        indicatorBar.setBackgroundColor(color);
    }

    public static PictureWallFragment newInstance(Bundle bundle) {
        PictureWallFragment fragment = new PictureWallFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "lg_feedback_fragment_picture_wall";
    }

    @SuppressLint("SetTextI18n")
    private void updateIndicator(int position) {
        // Shows the one-based position over the current total; for example, position 0 of 4 reads
        // 1/4.
        indicatorText.setText((position + 1) + "/" + picturePaths.size());
    }

    /**
     * Runs 200 ms later because getHeight() is 0 before layout, then compares image height plus
     * 100 dp with the screen height. For example, a 1500 px image with 100 dp coming to 300 px
     * gives 1800. On a 1920 px screen, 1800 < 1920, so the bar turns opaque black.
     */
    private void scheduleBackgroundUpdate(final View view) {
        if (view == null) return;
        if (hideBarTask != null) {
            // Drops the earlier pending check, so only the latest primary page decides the colour.
            view.removeCallbacks(hideBarTask);
        }
        view.postDelayed(hideBarTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared first, so that the next call does not try to remove a task that has
                    // already run.
                    hideBarTask = null;
                    final ItemHolder itemHolder = new ItemHolder(view);
                    int imageHeight = itemHolder.getImageHeight();
                    int bottomMargin = DensityUtils.dp2px(100f);
                    int deviceHeight = DensityUtils.getScreenHeight();
                    int totalHeight = bottomMargin + imageHeight;
                    if (totalHeight < deviceHeight) {
                        //小于有marginbottom的高度，也就是占了不足layout的高度
                        detachPresenter();
                    } else {
                        applyStatusBar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    public void addResultListener(PictureWallListener listener) {
        this.resultListeners.add(listener);
    }

    @Override
    protected boolean initArgument(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected String statusBarColor() {
        return "#B2000000";
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return false;
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(ResourceUtils.getViewId("lg_picture_wall_viewpager"));
        indicatorBar = findViewById(ResourceUtils.getViewId("lg_picture_wall_indicator_bar"));
        backButton = findViewById(ResourceUtils.getViewId("lg_feedback_wall_back"));
        deleteButton = findViewById(ResourceUtils.getViewId("lg_feedback_wall_delete"));
        indicatorText = (TextView) findViewById(ResourceUtils.getViewId("lg_feedback_wall_tv_indicator"));
        adapter = new PictureAdapter(picturePaths);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        if (indicatorBar.getParent() instanceof ViewGroup) {
            fitStatusBar((ViewGroup) indicatorBar.getParent());
        }
        //面板初始化位置
        updateIndicator(initPosition);
        viewPager.setCurrentItem(initPosition);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
            }
        });
        // Delete stays hidden unless the caller asked for it through KEY_SHOW_DELETE.
        deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {

    }

    /**
     * Hands each listener the live remaining and deleted lists. The whole loop sits in one try, so
     * a listener that throws stops the listeners after it.
     */
    public void lazyLoad() {
        try {
            for (PictureWallListener listener : resultListeners) {
                listener.onResult(picturePaths, deletedPaths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments or paths there is nothing to show, so the wall closes at once and the
        // other fields keep their defaults.
        if (args == null) {
            back();
            return;
        }
        java.util.ArrayList<String> pathList = args.getStringArrayList(KEY_PICTURE_PATHS);
        this.picturePaths = pathList;
        if (this.picturePaths == null || this.picturePaths.isEmpty()) {
            //参数不合法，直接返回
            back();
            return;
        }
        // The colour is stored only when the key is present; open() never puts this key.
        if (args.containsKey(KEY_STATUS_COLOR)) {
            Integer backgroundColor = args.getInt(KEY_STATUS_COLOR, Color.parseColor("#ffffff"));
            this.statusColor = backgroundColor;
        }
        this.initPosition = args.getInt(KEY_INIT_POSITION, 0);
        this.showDelete = args.getBoolean(KEY_SHOW_DELETE, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Results go out here, so they include every delete made while the wall was open.
        lazyLoad();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Pager adapter that inflates one item layout per path, tags the item's image view with that
     * path and loads the image through Glide with a listener that can retry.
     */
    class PictureAdapter extends PagerAdapter {
        private List<String> paths;

        public PictureAdapter(List<String> paths) {
            this.paths = paths;
        }

        private void bindImage(View view, String imagePath) {
            ItemHolder itemHolder = new ItemHolder(view);
            // This tag is how the delete handler maps the shown page back to its path.
            itemHolder.imageView.setTag(PICTURE_ID_TAG, imagePath);
            loadImage(itemHolder, imagePath);
        }

        final void loadImage(ItemHolder itemHolder, String imagePath) {
            Glide.with(itemHolder.imageView)
                    .load(imagePath)
                    .dontAnimate()
                    .listener(new PictureLoadListener(this, itemHolder, imagePath))
                    .into(itemHolder.imageView);
        }

        @Override
        public int getCount() {
            return this.paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int layoutId = ResourceUtils.getLayoutId("lg_feedback_picture_wall_item");
            View itemView = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            container.addView(itemView);
            bindImage(itemView, paths.get(position));
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {

                container.removeView((View) object);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager may call this more than once for the same page; each call restarts the
            // delayed colour check.
            super.setPrimaryItem(container, position, object);
            currentView = object;
            currentIndex = position;
            if (object instanceof View) {
                scheduleBackgroundUpdate((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // On notifyDataSetChanged every page is treated as gone, so after a delete no view
            // keeps showing a removed path.
            return POSITION_NONE;
        }

        public void updatePaths(List<String> paths) {
            this.paths = paths;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the image view and reload area of one page view. A new holder is made on each use
     * rather than being stored on the view.
     */
    static class ItemHolder {
        private ImageView imageView;
        RelativeLayout reloadContainer;

        ItemHolder(View view) {
            this.imageView = (ImageView) view.findViewById(ResourceUtils.getViewId("lg_feedback_wall_iv_detail"));
            reloadContainer = (RelativeLayout) view.findViewById(ResourceUtils.getViewId("lg_container_reload"));
        }

        public int getImageHeight() {
            // Reads 0 until the view has been laid out.
            return imageView.getHeight();
        }
    }

}
