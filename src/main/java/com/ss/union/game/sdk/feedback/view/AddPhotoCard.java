/*
 * Manages a row of photo slots for a feedback form, with a maxPhotoCount limit on the number of
 * slots. Each slot is an ImageInfo wrapping one square image view, and a slot with no picture
 * shown yet acts as the add button. Tapping an empty slot opens a take-photo or album chooser
 * whose loader callbacks fill that slot, record its original and compressed files, and append a
 * new empty slot. Tapping a filled slot opens a picture wall whose onResult rebuilds the row from
 * the paths it kept. Every compression callback folds all displayed slots into one CompressResult
 * and, once none is still compressing, notifies the registered CompressListeners on the main
 * thread.
 */
package com.ss.union.game.sdk.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.ui.BorderImageView;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.BaseCommonLayout;
import com.ss.union.game.sdk.feedback.picture.select.PickerActionListener;
import com.ss.union.game.sdk.feedback.picture.select.PicturePickerFragment;
import com.ss.union.game.sdk.feedback.picture.select.PictureSelectCallback;
import com.ss.union.game.sdk.feedback.picture.select.PictureSelector;
import com.ss.union.game.sdk.feedback.picture.wall.PictureSelection;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallFragment;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallListener;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.KeyboardUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.LogHelper.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class AddPhotoCard extends BaseCommonLayout implements PictureWallListener {
    /**
     * Default slot limit when no maxPhotoCount attribute is given; FlowPhotoCard also uses it as
     * its clip size.
     */
    protected static final int MAX_PHOTO_COUNT = 3;
    /**
     * Gap in dp before every slot except the first; setMarginStart converts it to pixels.
     */
    protected static final int MARGIN_START_OF_PHOTO = 8;
    protected LinearLayout mllContainer;
    /**
     * Counts every slot, including the empty add slot, so with 3 the row never holds more than 3
     * image views.
     */
    protected int maxPhotoCount = MAX_PHOTO_COUNT;
    /**
     * Loops over a copy-on-write list see a snapshot, so they don't throw if the list changes
     * mid-loop; onBeforeBind and updateData replace the whole list.
     */
    private List<ImageInfo> imageInfos = new CopyOnWriteArrayList<>();
    /**
     * Listeners stay registered after being notified; only the wrappers made by
     * asyncWaitCompressResult remove themselves.
     */
    private List<CompressListener> compressResultListeners = new ArrayList<>();

    enum CompressResult {//选择照片的文件压缩的结果
        COMPRESSING,//任意文件还未压缩完成,此时压缩结果未知
        SUCCESS,//至少一个文件压缩成功
        FAIL//全部文件压缩失败,至少一个文件压缩成功视为压缩成功
    }

    public AddPhotoCard(Context context) {
        this(context, null);
    }

    public AddPhotoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddPhotoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Appends one empty add slot unless the limit is reached. With a limit of 3 and 2 filled
     * slots, a third empty slot is added; when that one loads, size 3 >= 3 and nothing more is
     * added. notifyDataChanged then rebinds the click listener on every slot.
     */
    private void addPhotoView() {
        if (imageInfos.size() >= maxPhotoCount) {
            return;
        }
        int preCount = imageInfos.size();
        {
            ImageView addImageView = getImageView(getContext(), true);
            if (preCount != 0) {
                setMarginStart(addImageView, MARGIN_START_OF_PHOTO);
            }
            ImageInfo imageInfo = new ImageInfo(addImageView);
            imageInfos.add(imageInfo);
            mllContainer.addView(addImageView);
            notifyDataChanged();
        }
    }

    /**
     * Does nothing while any displayed slot is still compressing, so only the last compression to
     * finish sends the combined result.
     */
    private void checkCompressFinished() {
        CompressResult result = getCompressResult();
        if (result == CompressResult.SUCCESS) {
            List<File> files = getCompressFiles();
            onCompressSuccess(files);
        } else if (result == CompressResult.FAIL) {
            List<Throwable> errors = getCompressExceptions();
            onCompressFail(errors);
        }
    }

    private void logMessage(String msg) {
        Logger.log("feedback", msg);
    }

    /**
     * Binds a picture selector to the slot's image view; its callbacks update only that slot's
     * fields.
     */
    private PictureSelector getCommonLoader(ImageInfo imageInfo) {
        return PictureSelector.of(imageInfo.imageView).addCallback(new PictureSelectCallback() {
            @Override
            public void onPictureLoaded() {
                super.onPictureLoaded();
                // Must be set before addPhotoView so this slot counts as filled in
                // getCompressResult and in click handling.
                imageInfo.displayed = true;
                addPhotoView();
                logMessage("\u5c55\u793a\u56fe\u7247\u6210\u529f:");
            }

            @Override
            public void onPictureReady(File resultFile) {
                super.onPictureReady(resultFile);
                // Kept as the fallback file for getPaths and getCompressFiles when no compressed
                // file is produced.
                imageInfo.originalFile = resultFile;
                logMessage("\u52a0\u8f7d\u539f\u56fe\u6210\u529f:" + resultFile.getAbsolutePath());
            }

            @Override
            public void onPictureFailed(String errorMsg, @Nullable Throwable e) {
                super.onPictureFailed(errorMsg, e);
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastManager.getInstance().show(errorMsg);
                }
                logMessage("\u52a0\u8f7d\u539f\u56fe\u5931\u8d25:" + errorMsg);
            }


            @Override
            public void onLoadFailed(Throwable e) {
                super.onLoadFailed(e);
                ToastManager.getInstance().show(e.getMessage());
                logMessage("\u5c55\u793a\u56fe\u7247\u5931\u8d25:" + e.getMessage());
            }

            @Override
            public void onCompressStart() {
                imageInfo.compressing = true;
                super.onCompressStart();
                logMessage("\u538b\u7f29\u5f00\u59cb:");
            }

            @Override
            public void onCompressSuccess(File compressedFile) {
                super.onCompressSuccess(compressedFile);
                // The fields are updated before checkCompressFinished so the combined state
                // already sees this slot as finished.
                imageInfo.compressedFile = compressedFile;
                imageInfo.compressing = false;
                imageInfo.compressSuccess = true;
                logMessage("\u538b\u7f29\u6210\u529f:" + compressedFile.getAbsolutePath());
                checkCompressFinished();
            }

            @Override
            public void onCompressFailed(Throwable e) {
                super.onCompressFailed(e);
                imageInfo.compressing = false;
                imageInfo.compressSuccess = false;
                // Collected later by getCompressExceptions when the overall result is FAIL.
                imageInfo.compressError = e;
                logMessage("\u538b\u7f29\u5931\u8d25:");
                checkCompressFinished();
            }
        });
    }

    /**
     * Matches by identity and returns 0 when the slot is not found. The index is into imageInfos,
     * while getPaths skips slots without files, so the two line up only while every earlier slot
     * has a file.
     */
    private int getImageInfoIndex(ImageInfo imageInfo) {
        int index = 0;
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i) == imageInfo) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Prefers a slot's compressed file over its original; slots with neither file, such as the
     * empty add slot, add no entry.
     */
    private ArrayList<String> getPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageInfo info : imageInfos) {
            if (info.compressedFile != null) {
                paths.add(info.compressedFile.getAbsolutePath());
            } else if (info.originalFile != null) {
                paths.add(info.originalFile.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * Skipped when the view is built in code without attributes. The styleable arrays are looked
     * up by name at runtime, and any failure is printed and leaves maxPhotoCount at 3.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, ResourceUtils.getRIntArray("styleable", "AddPhotoCard"), defStyleAttr, 0);
            maxPhotoCount = typedArray.getInt(ResourceUtils.getRInt("styleable", "AddPhotoCard_maxPhotoCount"), MAX_PHOTO_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                typedArray.recycle();
            }
        }
    }

    /**
     * Gives each slot a fresh listener that captures its own ImageInfo rather than an index, so
     * the listeners stay correct after the list is rebuilt. Exceptions from the click handling are
     * printed and swallowed.
     */
    private void notifyDataChanged() {
        for (int i = 0; i < imageInfos.size(); i++) {
            ImageInfo imageInfo = imageInfos.get(i);
            imageInfo.imageView.setOnClickListener(wrapClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onImageInfoClick(imageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
    }

    /**
     * Hides the keyboard for the focused child first. A filled slot opens the picture wall at that
     * slot with deleting allowed. An empty slot opens the chooser, and either choice loads into
     * that same slot through getCommonLoader.
     */
    private void onImageInfoClick(ImageInfo imageInfo) {
        View view = getRootView();
        if (view instanceof ViewGroup) {
            ViewGroup rootView = ((ViewGroup) view);
            View focusedChild = rootView.getFocusedChild();
            KeyboardUtils.hideKeyboardForView(getContext(), focusedChild); //关闭键盘
        }
        if (imageInfo.displayed) {
            ArrayList<String> paths = getPaths();//传的核心是压缩图片的路径或者是原图路径
            // Empty when a picture is shown but no file has been recorded for any slot yet.
            if (paths.isEmpty()) {
                ToastManager.getInstance().show("\u8bf7\u5148\u9009\u62e9\u56fe\u7247");
                return;
            }
            PictureSelection pictureSelection = new PictureSelection();
            pictureSelection.pictures = paths;
            pictureSelection.selectedCount = getImageInfoIndex(imageInfo);
            // Read as show_delete by showPictureWallDialog, which enables deleting in the wall.
            pictureSelection.isOriginal = true;
            if (ActivityUtils.unwrapActivity(getContext()) != null) {
                AddPhotoCard.showPictureWallDialog(pictureSelection, this);
            }
        } else {
            ActivityUtils.unwrapActivity(getContext());
            AddPhotoCard.showPictureSelectDialog(new PickerActionListener() {
                @Override
                public void onTakePhoto() {
                    getCommonLoader(imageInfo).takePhoto();
                }

                @Override
                public void onPickAlbum() {
                    getCommonLoader(imageInfo).pickFromAlbum();
                }
            });
        }
    }

    private void removePhotoView(ImageInfo removeImageInfo) {
        mllContainer.removeView(removeImageInfo.itemView);
        boolean needAddPhotoView = imageInfos.size() <= 0 || !imageInfos.get(imageInfos.size() - 1).displayed;//是否存在空白图片
        imageInfos.remove(removeImageInfo);
        if (imageInfos.size() > 0) {
            View firstCover = imageInfos.get(0).itemView;
            setMarginStart(firstCover, 0);//补齐首个图片的start
        }
        if (!needAddPhotoView) {
            addPhotoView();
        }
    }

    public static void showPictureSelectDialog(PickerActionListener pickerActionListener) {
        PicturePickerFragment.show(pickerActionListener);
    }

    /**
     * Packs the selection into the bundle keys that the wall fragment reads and registers the
     * listener that later receives onResult. The wall is shown as a cancelable dialog with a
     * transparent background that slides in from the right.
     */
    public static void showPictureWallDialog(PictureSelection pictureSelection, PictureWallListener resultListener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_delete", pictureSelection.isOriginal);
        bundle.putInt("init_position", pictureSelection.selectedCount);
        bundle.putStringArrayList("picture_paths", pictureSelection.pictures);
        PictureWallFragment fragment = PictureWallFragment.newInstance(bundle);
        fragment.addResultListener(resultListener);
        new DialogBuilder(fragment)
                .setAnimation(DialogBuilder.FlowAnimation.RIGHT)
                .setTransparentBackground()
                .setCancelable(true)
                .show();
    }

    /**
     * Rebuilds the container from the given slots in order: the first slot gets no margin and the
     * rest get the gap, then an add slot is appended if there is room. Example: with slots A, B
     * and C all filled, deleting B leaves A and C, and addPhotoView then adds an empty third slot.
     */
    private void updateData(List<ImageInfo> newImageInfos) {
        imageInfos = newImageInfos;
        {
            mllContainer.removeAllViews();
            if (imageInfos == null || imageInfos.isEmpty()) {
                addPhotoView();
            } else {
                for (int i = 0; i < imageInfos.size(); i++) {
                    ImageInfo imageInfo = imageInfos.get(i);
                    if (i == 0) {
                        setMarginStart(imageInfo.itemView, 0);
                    } else {
                        setMarginStart(imageInfo.itemView, MARGIN_START_OF_PHOTO);
                    }
                    mllContainer.addView(imageInfo.itemView);
                }
                addPhotoView();
            }
        }
    }

    /**
     * A null listener is ignored; a listener added here hears every later settled result, not just
     * the next one.
     */
    public void addCompressListener(CompressListener compressListener) {
        if (compressListener != null) {
            compressResultListeners.add(compressListener);
        }
    }

    /**
     * 异步获取照片压缩结果
     *
     * @param compressResultListener 压缩结果回调
     */
    public void asyncWaitCompressResult(@NonNull final CompressListener compressResultListener) {
        CompressResult result = getCompressResult();
        if (result == CompressResult.SUCCESS) {
            List<File> files = getCompressFiles();
            compressResultListener.onSuccess(files);
        } else if (result == CompressResult.FAIL) {
            List<Throwable> errors = getCompressExceptions();
            compressResultListener.onFail(errors);
        } else {
            addCompressListener(new CompressListener() {
                @Override
                public void onSuccess(List<File> compressResult) {
                    try {
                        // Removing during notification works because the notifier loops over an
                        // array copy of the list.
                        compressResultListeners.remove(this);
                    } catch (Exception e) {

                    }
                    compressResultListener.onSuccess(compressResult);
                }

                @Override
                public void onFail(List<Throwable> errors) {
                    try {
                        compressResultListeners.remove(this);
                    } catch (Exception e) {

                    }
                    compressResultListener.onFail(errors);
                }
            });
        }
    }
    /**
     * 检查是否有选择图片
     *
     * @return true 有选择
     */
    public boolean containsPicture(){
        // A slot counts only once its picture has been shown, not when the photo is merely chosen.
        for (ImageInfo imageInfo : imageInfos) {
            if (imageInfo != null && imageInfo.displayed) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取压缩异常的结果
     *
     * @return 压缩异常列表
     */
    public List<Throwable> getCompressExceptions() {
        // Errors are returned only when the overall result is FAIL. A failed slot next to a
        // successful one contributes nothing, because the overall result is then SUCCESS.
        List<Throwable> errors = new ArrayList<>();
        if (getCompressResult() == CompressResult.FAIL) {
            for (ImageInfo imageInfo : imageInfos) {
                if (!imageInfo.displayed) continue;
                if (!imageInfo.compressSuccess && !imageInfo.compressing) {
                    errors.add(imageInfo.compressError);
                }
            }
        }
        return errors;
    }

    /**
     * 获取压缩成功的文件列表
     *
     * @return 压缩成功文件列表，如果个别文件未压缩成功且原图小于5M，则返回原始文件
     */
    public List<File> getCompressFiles() {
        // Example: A compressed, B failed with a 3 MB original, C failed with a 6 MB original
        // gives [A compressed, B original]. C is dropped because it is not under 5242880 bytes.
        List<File> files = new ArrayList<>();
        if (getCompressResult() == CompressResult.SUCCESS) {
            for (ImageInfo imageInfo : imageInfos) {
                if (!imageInfo.displayed) continue;
                if (imageInfo.compressSuccess) {
                    files.add(imageInfo.compressedFile);
                } else if (imageInfo.originalFile != null) {
                    if (imageInfo.originalFile.length() < 5 * 1024 * 1024) {//小于5M的原图允许提交
                        files.add(imageInfo.originalFile);
                    }
                }
            }
        }
        return files;
    }

    /**
     * 获取压缩状态
     *
     * @return 任意一个文件压缩成功,压缩状态视为成功；全部文件压缩失败，压缩状态才视为失败;某一个文件还在压缩，则总状态未压缩中
     */
    public CompressResult getCompressResult() {
        // Only displayed slots count, and the first one still compressing returns COMPRESSING at
        // once. A displayed slot whose compression has not started reads as unsuccessful. Example:
        // A success and B failed gives SUCCESS; no displayed slots gives FAIL.
        boolean success = false;
        for (ImageInfo imageInfo : imageInfos) {
            if (!imageInfo.displayed) continue;
            if (imageInfo.compressing) return CompressResult.COMPRESSING;
            if (imageInfo.compressSuccess) success = true;
        }
        return success ? CompressResult.SUCCESS : CompressResult.FAIL;
    }

    /**
     * Builds a 59dp square, center-cropped view. true gives the add background; false gives a
     * bordered preview, which FlowPhotoCard uses. The cast is valid because the view is always
     * created as a BorderImageView.
     */
    public ImageView getImageView(Context context, boolean addOrPreview) {
        ImageView imageView = new BorderImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(59), DensityUtils.dp2px(59));
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (addOrPreview) {
            imageView.setBackgroundResource(ResourceUtils.getDrawableId("lg_feedback_image_add"));
        } else {
            ((BorderImageView) imageView).showBorder();
        }
        return imageView;
    }


    @Override
    public String getLayoutName() {
        return "lg_feedback_card_add_photo";
    }

    /**
     * Starts the slot list empty, so the addPhotoView call in bindViews creates the first slot.
     */
    @Override
    public void onBeforeBind() {
        super.onBeforeBind();
        imageInfos = new CopyOnWriteArrayList<>();
    }

    /**
     * The container is found by resource name, and the first empty slot is added once it exists.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        mllContainer = (LinearLayout) findViewById(ResourceUtils.getViewId("lg_feedback_photo_container"));
        addPhotoView();
    }

    /**
     * Runs on the main thread and loops over an array copy so listeners can remove themselves. An
     * exception from one listener ends the loop, so the listeners after it miss that round.
     */
    public void onCompressFail(final List<Throwable> errors) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CompressListener[] compressResultListenerArray = compressResultListeners.toArray(new CompressListener[0]);
                    for (CompressListener resultListener : compressResultListenerArray) {
                        resultListener.onFail(errors);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Same as onCompressFail, but delivers the file list to onSuccess.
     */
    public void onCompressSuccess(final List<File> files) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CompressListener[] compressResultListenerArray = compressResultListeners.toArray(new CompressListener[0]);
                    for (CompressListener resultListener : compressResultListenerArray) {
                        resultListener.onSuccess(files);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onResult(List<String> resultPaths, List<String> deletePaths) {
        List<ImageInfo> newImageInfos = new CopyOnWriteArrayList<>();
        if (resultPaths != null && !deletePaths.isEmpty()) {
            for (ImageInfo imageInfo : imageInfos) {
                String oPath = imageInfo.originalFile != null ? imageInfo.originalFile.getAbsolutePath() : "";
                String cPath = imageInfo.compressedFile != null ? imageInfo.compressedFile.getAbsolutePath() : "";
                if (resultPaths.contains(oPath) || resultPaths.contains(cPath)) {
                    newImageInfos.add(imageInfo);
                }
            }
            updateData(newImageInfos);
        }
    }

    /**
     * Clears all slots on the main thread, leaving a single empty add slot.
     */
    public void reset() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateData(new ArrayList<ImageInfo>());
            }
        });
    }

    /**
     * Only views with margin layout params are changed; setting the params again makes the new
     * margin take effect.
     */
    protected void setMarginStart(View view, int marginStart) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(DensityUtils.dp2px(marginStart));
            view.setLayoutParams(params);
        }
    }

    /**
     * itemView and imageView are the same object. displayed is set by onPictureLoaded and
     * originalFile by onPictureReady; compressing then ends as either compressSuccess or
     * compressError.
     */
    class ImageInfo {
        private View itemView;
        private ImageView imageView;//展示View
        private File originalFile;//原始文件
        private File compressedFile;//压缩后的文件
        private boolean compressing = false;//是否正在压缩
        private boolean compressSuccess = false;//异步压缩是否成功
        private boolean displayed = false;//是否展示照片
        private Throwable compressError = null;//压缩异常

        ImageInfo(View itemView) {
            this.itemView = itemView;
            this.imageView = (ImageView) itemView;
        }
    }

    /**
     * onSuccess receives the getCompressFiles list and onFail the getCompressExceptions list.
     */
    public interface CompressListener {
        void onSuccess(List<File> compressResult);

        void onFail(List<Throwable> errors);
    }
}
