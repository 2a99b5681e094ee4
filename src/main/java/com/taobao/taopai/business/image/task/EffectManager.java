/*
 * Renders each edited page of a multi-image editor into a stored file and reports all pages at
 * once. handle sends each editable page to the serial AsyncTask executor. There captureBitmapV2
 * loads the page bitmap, optionally runs it through ImageExporter for the page filter, and
 * mergeImage draws mosaic, graffiti and sticker overlays on top. Each result comes back through
 * EffectManagerCallback. handle stores the bitmap in the disk cache and counts successes and
 * failures under mLockObj. Once those counts add up to the page count, it posts the sorted list
 * through mHandler.
 */
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Constants;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.image.util.Collections;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;
import java.util.List;

public class EffectManager {
    private Context mContext;
    private Object mLockObj = new Object();
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the EffectManager. runOnMainThread reaches the main thread only when that thread is the main
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * When true, captureBitmapV2 also writes the unfiltered loaded bitmap to the disk cache and
     * records it as the page's originalPath.
     */
    private boolean saveOriginal = false;

    public EffectManager(Context context) {
        this.mContext = context;
    }

    /** 处理失败或不可编辑的图片数量 */
    private volatile int errorNum = 0;

    /**
     * This is called inside mLockObj blocks, so the lock order is mLockObj first, then this
     * object.
     */
    public synchronized void addErrorNum() {
        errorNum = errorNum + 1;
    }

    public synchronized int getErrorNum() {
        return errorNum;
    }

    public void handle(final List<ImageMultipleEditFragment.PageItem> pageItems, final OnCompleteListener listener) {
        final List<Image> mHandledList = new ArrayList<>();
        // The count is reset at the start of each batch, but it lives on the manager rather than
        // on the batch.
        errorNum = 0;
        for (int i = 0; i < pageItems.size(); i++) {
            final ImageMultipleEditFragment.PageItem pageItem = pageItems.get(i);
            // Non-editable pages count as errors straight away and are never captured. If every
            // page is non-editable, the last iteration finds errorNum equal to the page count and
            // reports an empty list. An empty pageItems list never reaches the listener.
            if(!pageItem.isEditable){
                synchronized (mLockObj) {
                    addErrorNum();
                    // This is the completion test. With 3 pages, 2 stored and 1 failed, 1 + 2 == 3
                    // fires the listener. When errorNum is 0 the second clause equals the first.
                    if (mHandledList.size() == pageItems.size()
                            || (getErrorNum() + mHandledList.size() == pageItems.size())) {
                        // Collections.sort requires Image to be Comparable. It puts the results
                        // into Image's natural ordering, whatever order the captures finished in.
                        java.util.Collections.sort(mHandledList);
                        runOnMainThread(mHandledList, listener);
                    }
                }
                continue;
            }
            final Image image = new Image();
            // The sequence is the page index counted over all pages, including skipped ones, so
            // sequences can have gaps.
            image.setSequence(i);
            final int finalI = i;
            // SERIAL_EXECUTOR runs one page's runnable at a time, in submission order, off the
            // calling thread.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    captureBitmapV2(pageItem, finalI, new EffectManagerCallback() {
                        @Override
                        public void onCaptured(Bitmap bitmap) {
                            if (bitmap != null) {
                                // hashCode here is the anonymous callback's own, which varies the
                                // name between pages. The bitmap is recycled once written, because
                                // only its path is kept.
                                String fileName = String.valueOf(System.currentTimeMillis() + hashCode());
                                String storePath = DiskLruCacheHelper.syncStoreBitmap(mContext, bitmap, fileName);
                                image.setPath(storePath);
                                image.setOriginalPath(pageItem.originalPath);
                                bitmap.recycle();
                            }
                            // A null bitmap means the capture failed. It is counted as an error so
                            // the batch can still complete.
                            synchronized (mLockObj) {
                                if(bitmap != null){
                                    mHandledList.add(image);
                                } else {
                                    addErrorNum();
                                }
                                if (mHandledList.size() == pageItems.size()
                                        || (getErrorNum() + mHandledList.size() == pageItems.size())) {
                                    java.util.Collections.sort(mHandledList);
                                    runOnMainThread(mHandledList, listener);
                                }
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Loads the page at the loaded-bitmap size and optionally stores the unfiltered copy as
     * originalPath. If a filter dir is set, the image goes through ImageExporter first, then the
     * overlays are merged. The listener receives null when the drawable has no bitmap, when
     * loading fails, or when the exporter yields null.
     */
    public void captureBitmapV2(final ImageMultipleEditFragment.PageItem pageItem, int position, EffectManagerCallback listener) {
        String path = pageItem.data.getRegularPath();
        // The page is loaded at the size from getLoadedBitmapSize, so the saved result has those
        // pixel dimensions, not the view's.
        BitmapSize size = BitmapSizeUtil.getLoadedBitmapSize(mContext);
        ImageSupport.getImageBitmap(path, new ImageOptions.Builder().override(size.getWidth(), size.getHeight()).build())
                .subscribe((BitmapDrawable drawable) -> {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap == null) {
                        listener.onCaptured(null);
                        return;
                    }
                    if(saveOriginal){
                        // Here hashCode is the EffectManager's and is the same for every page, so
                        // the position is what keeps names of different pages apart within one
                        // millisecond.
                        String fileName = String.valueOf(System.currentTimeMillis() + position + hashCode());
                        String storePath = DiskLruCacheHelper.syncStoreBitmap(mContext, bitmap, fileName);
                        pageItem.originalPath = storePath;
                    }
                    // With no filter resource, or one without a dir, the loaded bitmap is merged
                    // directly, and mergeImage does not recycle it.
                    if (pageItem.data.getFilterRes() == null || pageItem.data.getFilterRes().dir == null) {
                        mergeImage(pageItem, listener, bitmap, false);
                    }else {
                        ImageExporter imageExporter = new ImageExporter.Builder()
                                .bindFilter(pageItem.data.getFilterRes())
                                .bindBitmap(bitmap)
                                .build(mContext);
                        imageExporter.setCallback(new ImageExporter.Callback() {
                            @Override
                            public void call(Bitmap bitmap1) {
                                if (bitmap1 == null) {
                                    // release recycles the input bitmap handed to the builder and
                                    // closes the compositor and session. It is called on both
                                    // outcomes, and on success only after mergeImage returns.
                                    imageExporter.release();
                                    listener.onCaptured(null);
                                    return;
                                }
                                mergeImage(pageItem, listener, bitmap1, true);
                                imageExporter.release();
                            }
                        });
                        // start requests one capture; the filtered bitmap arrives through the
                        // callback set above.
                        imageExporter.start();
                    }

                }, throwable -> {
                    // Load errors are reported as a null bitmap so handle counts them as failures.
                    listener.onCaptured(null);
                });

    }

    private void runOnMainThread(final List<Image> result, final OnCompleteListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
    }

    /**
     * Copies bitmap into resultBitmap and draws the page's mosaic, graffiti and stickers over it,
     * recorded in view coordinates and scaled to bitmap pixels. Any Exception or OutOfMemoryError
     * on the way reports null to the listener.
     */
    private void mergeImage(ImageMultipleEditFragment.PageItem pageItem, EffectManagerCallback listener, Bitmap bitmap, boolean releaseBitmap) {
        try {
            LabelGroup labelGroup = pageItem.getLabelGroup();
            FeatureGPUImageView imageView = pageItem.getGPUImageView();
            Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Canvas canvas = new Canvas(resultBitmap);
            // The overlays belong to the view, so the canvas is scaled from view to bitmap pixels.
            // A 1080 by 1440 bitmap shown in a 540 by 720 view gives a scale of 2 on both axes.
            float scaleX = (float) bitmap.getWidth() / imageView.getWidth();
            float scaleY = (float) bitmap.getHeight() / imageView.getHeight();
            canvas.scale(scaleX, scaleY);
            // releaseBitmap is true only for ImageExporter output coming from captureBitmapV2.
            if (releaseBitmap) {
                bitmap.recycle();
            }
            /*添加马赛克*/
            MosaicFeature mMosaicFeature = imageView.getMosaicFeature();
            if (mMosaicFeature != null) {
                Bitmap mosaicBitmap = mMosaicFeature.getCompositeBitmap();
                if (mosaicBitmap != null) {
                    // The mosaic composite is drawn at the origin under the scale, then recycled,
                    // since it is used only here.
                    canvas.drawBitmap(mosaicBitmap, 0, 0, null);
                    mosaicBitmap.recycle();
                }
            }
            /*添加涂鸦*/
            GraffitiFeature mGraffitiFeature = imageView.getGraffitiFeature();
            if (mGraffitiFeature != null) {
                List<GraffitiFeature.Segment> segmentList = mGraffitiFeature.getSegments();
                if (!Collections.isEmpty(segmentList)) {
                    for (GraffitiFeature.Segment segment : segmentList) {
                        canvas.drawPath(segment.getPath(), segment.getPaint());
                    }
                    // The usage flags are set only when a graffiti segment or sticker is actually
                    // drawn.
                    Constants.Statictis.setIsUsageGraffiti(true);
                }
            }
            List<StickerEntity> stickerEntities = getStickerEntities(labelGroup);
            if (stickerEntities.isEmpty()) {
                listener.onCaptured(resultBitmap);
                imageView.capture(null);
                return;
            }
            Constants.Statictis.setIsUsageSticker(true);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            for (StickerEntity stickerEntity : stickerEntities) {
                // Each sticker is translated to its left-top point in view space and then drawn
                // through its own matrix. save and restore keep one sticker's translation from
                // shifting the next.
                canvas.save();
                Point leftPoint = stickerEntity.leftTopPoint;
                canvas.translate(leftPoint.x, leftPoint.y);
                canvas.drawBitmap(stickerEntity.bitmap, stickerEntity.matrix, mPaint);
                canvas.restore();
            }
            listener.onCaptured(resultBitmap);
            imageView.capture(null);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onCaptured(null);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            listener.onCaptured(null);
        }
    }

    private static List<StickerEntity> getStickerEntities(LabelGroup labelGroup) {
        List<StickerEntity> entities = new ArrayList<>();
        // Only SinglePointTouchView children become stickers; other children of the LabelGroup are
        // skipped.
        int childCount = labelGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = labelGroup.getChildAt(i);
            if (view instanceof SinglePointTouchView) {
                SinglePointTouchView touchView = (SinglePointTouchView) view;
                StickerEntity stickerEntity = new StickerEntity();
                stickerEntity.matrix = touchView.getImageMatrix();
                stickerEntity.bitmap = touchView.getImageBitmap();
                stickerEntity.leftTopPoint = touchView.getLeftTopCoordinate();
                entities.add(stickerEntity);
            }
        }
        return entities;
    }

    public interface OnCompleteListener {
        void onComplete(List<Image> images);
    }

    public interface EffectManagerCallback {
        void onCaptured(Bitmap bitmap);
    }

    public static class StickerEntity {
        public Bitmap bitmap;
        public Matrix matrix;
        public Point leftTopPoint;
    }

    public void setSaveOriginal(boolean saveOriginal){
        this.saveOriginal = saveOriginal;
    }
}
