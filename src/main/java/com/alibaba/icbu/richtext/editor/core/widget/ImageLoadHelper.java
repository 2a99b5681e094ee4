/*
 * Loads images through the editor bridge into a shared map of bitmaps keyed by card URL, and runs
 * a pick, upload, then load flow. pickAndUploadImage asks the bridge to pick images, uploads the
 * picked paths, then calls loadAllImage on the returned URLs. loadAllImage counts outstanding
 * loads and fires its callback once every load has either succeeded or failed. Callers then take
 * each bitmap out with getBitmapAndRemove. The progress dialog is shown and hidden through a
 * Handler, so all dialog changes run on the constructing thread's looper.
 */
package com.alibaba.icbu.richtext.editor.core.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.RichTextEditorHelper;
import com.alibaba.icbu.richtext.editor.core.data.base.model.ImageUrl;
import com.alibaba.icbu.richtext.editor.interfaces.IImageLoadListener;
import com.alibaba.icbu.richtext.editor.interfaces.IImagePickListener;
import com.alibaba.icbu.richtext.editor.interfaces.IImageUploadListener;
import com.alibaba.icbu.richtext.editor.interfaces.IRichTextEditorBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoadHelper {

    private static final String TAG = "[ATMImageLoadHelper";

    public interface Callback {
        void onDone();
    }

    public interface UploadCallback {
        void onUploaded(List<ImageUrl> imageUrls);
    }

    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler;

    public ImageLoadHelper(Activity activity) {
        mActivity = activity;
        // The no-argument Handler binds to the looper of the thread running the constructor, which
        // throws if that thread has no looper.
        mHandler = new Handler();
    }

    /**
     * Holds the decoded bitmap together with the width and height the bridge reports to onSuccess,
     * kept apart from the bitmap's own size.
     */
    public static class BitmapInfo {
        public String cardUrl;
        public Bitmap bitmap;
        public int originWidth;
        public int originHeight;
    }

    /**
     * Entries build up until getBitmapAndRemove takes them; a second image with the same card URL
     * replaces the earlier entry.
     */
    public Map<String, BitmapInfo> mUrlBitmapMap = Collections.synchronizedMap(new HashMap<String, BitmapInfo>());

    /**
     * 加载图片 bitmap
     * @param allImage
     */
    public void loadAllImage(final List<ImageUrl> allImage, final int limitWidth, final Callback callback) {
        // An empty list calls back at once without showing the dialog.
        if (allImage == null || allImage.isEmpty()) {
            if (callback != null) {
                callback.onDone();
            }
            return;
        }
        // With no bridge set, the callback still fires so the caller is not left waiting.
        final IRichTextEditorBridge manager = RichTextEditorHelper.getEditorManager();
        if (null == manager) {
            Log.w(TAG, "loadAllImage: bridge not set yet");
            if (callback != null) {
                callback.onDone();
            }
            return;
        }
        // Starts at the list size and each success or failure takes one off, so with three images,
        // two successes and one failure reach zero on the third reply, in any order, and the
        // callback fires once.
        final AtomicInteger loadNum = new AtomicInteger(allImage.size());
        showProgressBar();
        for (final ImageUrl url : allImage) {
            manager.loadImage(url, limitWidth, new IImageLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap, int originWidth, int originHeight) {
                    BitmapInfo bitmapInfo = new BitmapInfo();
                    bitmapInfo.cardUrl = url.cardUrl;
                    bitmapInfo.bitmap = bitmap;
                    bitmapInfo.originHeight = originHeight;
                    bitmapInfo.originWidth = originWidth;
                    // Only successful loads are stored; a failed URL has no entry, so
                    // getBitmapAndRemove returns null for it.
                    mUrlBitmapMap.put(bitmapInfo.cardUrl, bitmapInfo);
                    if (loadNum.decrementAndGet() == 0) {
                        hideProgressBar();
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                }

                @Override
                public void onFiled() {
                    if (loadNum.decrementAndGet() == 0) {
                        hideProgressBar();
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                }
            });
        }
    }


    /**
     *
     * @param callback 图片上传成功并加载完成后回调；未设置 bridge 时以空列表回调
     */
    public void pickAndUploadImage(final int limitWidth, final UploadCallback callback) {
        // Without a bridge the callback gets an empty list instead of being skipped.
        final IRichTextEditorBridge manager = RichTextEditorHelper.getEditorManager();
        if (null == manager) {
            if (callback != null) {
                callback.onUploaded(new ArrayList<ImageUrl>(1));
            }
            return;
        }
        manager.pickImage(mActivity, new IImagePickListener() {
            @Override
            public void onImagePicked(List<String> urlList, boolean needCompress) {
                // An empty pick returns without calling the callback, so the caller hears nothing.
                if (urlList == null || urlList.isEmpty()) {
                    return;
                }

                showProgressBar();
                manager.uploadImage(urlList, needCompress, new IImageUploadListener() {
                    @Override
                    public void onImageUploaded(final List<ImageUrl> imageUrls) {
                        // Hidden here because loadAllImage shows the dialog again for the load
                        // step.
                        hideProgressBar();
                        // A failed upload only logs; the callback is not called.
                        if (imageUrls == null || imageUrls.isEmpty()) {
                            Log.w(TAG, "onImageUploaded: upload failed");
                            return;
                        }
                        loadAllImage(imageUrls, limitWidth, new Callback() {
                            @Override
                            public void onDone() {
                                if (callback != null) {
                                    // Receives the whole uploaded list even if some loads failed,
                                    // so callers must handle a null bitmap from
                                    // getBitmapAndRemove.
                                    callback.onUploaded(imageUrls);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void hideProgressBar(){
        // Posted to the same queue as showProgressBar, so it runs after any show posted earlier;
        // clearing the field lets the next show build a new dialog.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null){
                    try{
                        mProgressDialog.cancel();
                    } catch (Exception e) {
                    }
                    mProgressDialog = null;
                }
            }
        });
    }

    private void showProgressBar() {

        mHandler.post(new Runnable() {
            public void run() {
                // Skips a finishing or missing activity; a dialog already showing is reused, so
                // overlapping loads give one dialog.
                if (mActivity != null && !mActivity.isFinishing()) {
                    if(mProgressDialog!=null){
                        if (mProgressDialog.isShowing()) {
                            return;
                        } else {
                            mProgressDialog.cancel();
                            mProgressDialog = null;
                        }
                    }
                    mProgressDialog = new ProgressDialog(mActivity);
                    mProgressDialog.setMessage(mActivity.getString(R.string.aliwx_loading));
                    // Not cancelable, so the user cannot dismiss it while work is pending.
                    mProgressDialog.setCancelable(false);

                    try {
                        // BadTokenException, thrown when the activity window is no longer valid,
                        // is caught so the post does not crash.
                        mProgressDialog.show();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public BitmapInfo getBitmapAndRemove(String cardUrl) {
        // Removing hands out each bitmap once and frees the map entry.
        return mUrlBitmapMap.remove(cardUrl);
    }
}
