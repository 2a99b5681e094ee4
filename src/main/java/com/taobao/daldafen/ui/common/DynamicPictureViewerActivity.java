/*
 * Shows one image, given by URL in the launching Intent, with pinch-zoom through PhotoViewAttacher
 * on a GifImageView, and lets the user save it to the media store or upload it to cloud storage.
 * Universal Image Loader fetches the image into a view-less target, and the activity is its own
 * loading listener. On completion it prefers the disk-cached file's URI over the decoded bitmap,
 * so the GIF view decodes the file itself. Saving and uploading run as background jobs via
 * submitJob and report back by posting Event or EventUploadImgToCloud on MsgBus, which the
 * onEventMainThread handlers consume on the main thread.
 */
package com.taobao.daldafen.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.MultiBtnsDialog;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看器
 *
 */
public class DynamicPictureViewerActivity extends BaseFragmentActivity implements ImageLoadingListener, ImageLoadingProgressListener {

    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    private PhotoViewAttacher mAttacher;
    /**
     * Load target not bound to any view, so the loader only delivers callbacks. It is kept so
     * onDestroy can cancel the pending load.
     */
    private NonViewAware mImageAware;
    GifImageView gifImageView;

    private String imageUrl;
    /**
     * Set from the "ext" extra. When true, initActionbar adds the "more" action that opens the
     * save/upload dialog.
     */
    private boolean mShowExtOpt;

    private static final String sTAG = "DynamicPictureViewerActivity";
    private static final int MENU_SAVE = Menu.FIRST;
    private static final int MENU_QRDECODE = Menu.FIRST + 1;

    public static final String INTENT_ARG_IMG_URI = "imageUri";
    public static final String INTENT_ARG_BOOLEAN_EXT = "ext";
    View lytLoading;
    Button saveBtn;
    ActionBar actionBar;
    /**
     * Used from a background job in uploadFileToCloud.
     */
    ECloudManager eCloudManager = ECloudManager.getInstance();

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, because starting an activity
     * from another kind of context needs a task. The account id is read back later for cloud
     * uploads.
     */
    public static void startPictureViewer(Context context, String imageUrl, String accountId) {
        Intent i = new Intent(context, DynamicPictureViewerActivity.class);
        i.putExtra(INTENT_ARG_IMG_URI, imageUrl);
        i.putExtra("key_account_id", accountId);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * Same as startPictureViewer, but sets the "ext" flag so the action bar shows the extra
     * options button.
     */
    public static void startPictureViewerWithExtOpt(Context context, String imageUrl, String accountId) {
        Intent i = new Intent(context, DynamicPictureViewerActivity.class);
        i.putExtra(INTENT_ARG_IMG_URI, imageUrl);
        i.putExtra(INTENT_ARG_BOOLEAN_EXT, true);
        i.putExtra("key_account_id", accountId);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_activity_dynamic_picture_viewer);
        gifImageView = (GifImageView) findViewById(R.id.movie_imge);
        actionBar = (ActionBar) findViewById(R.id.fuf);
        lytLoading = findViewById(R.id.fl_loading);
        saveBtn = (Button) findViewById(R.id.save_btn);
        // Must be read before initActionbar(), which decides from it whether to add the "more"
        // action.
        mShowExtOpt = getIntent().getBooleanExtra(INTENT_ARG_BOOLEAN_EXT, false);
        initActionbar();

        mImageLoader = ImageLoader.getInstance();
        // Disk caching matters here: onLoadingComplete, saveImage and uploadFileToCloud all look
        // the image up in the disk cache by its URL.
        mImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Zoom runs from 0.5x to 5x, with 1x as the medium double-tap step.
        mAttacher = new PhotoViewAttacher(gifImageView);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mAttacher.setMinimumScale(0.5f);
        mAttacher.setMediumScale(1f);
        mAttacher.setMaximumScale(5.0f);
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v2) {
                // A single tap toggles the action bar to give a full-screen view.
                actionBar.setVisibility((actionBar.isShown())?View.GONE:View.VISIBLE);
            }
        });

        imageUrl = getIntent().getStringExtra(INTENT_ARG_IMG_URI);
        LogUtil.w(sTAG, "ImageViewer: " + imageUrl);
        if (StringUtils.isBlank(imageUrl)){
            ToastUtils.showShort(this, R.string.dpva_error_image_url, new Object[0]);
        } else {
            mImageAware = new NonViewAware(imageUrl, new ImageSize(0, 0), ViewScaleType.CROP);
            // The activity is passed as both loading and progress listener, so the onLoading
            // callbacks below drive the loading indicator and the displayed image.
            mImageLoader.displayImage(imageUrl, mImageAware, mImageOptions, this, this);
        }

        // A long press opens the context menu, which holds only the save entry.
        gifImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.showContextMenu();
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The load runs against mImageAware, not the view, so that target is cancelled too when it
        // exists.
        mImageLoader.cancelDisplayTask(gifImageView);
        if (mImageAware != null) {
            mImageLoader.cancelDisplayTask(mImageAware);
        }
        // Dismisses a save dialog still showing, so it does not outlive the activity's window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    void initActionbar() {
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        if (mShowExtOpt) {
            // The "more" action appears only when the viewer was started with the ext option.
            actionBar.addAction(new ActionBar.AbstractDrawableAction(getResources().getDrawable(R.drawable.ic_app_title_bar_more)) {
                @Override
                public void performAction(View view) {
                    showImgMoreDialog();
                }
            });
            saveBtn.setVisibility(View.GONE);
        } else {
            saveBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, MENU_SAVE, 0, R.string.dpva_save_pic);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SAVE:
                saveImage();
                break;
        }
        // Reports every item as handled, including ids other than MENU_SAVE.
        return true;
    }

    private void showImgMoreDialog() {
        MultiBtnsDialog multiBtnsDialog = new MultiBtnsDialog(this);
        int[] ids = new int[]{R.string.attachment_detail_save_img, R.string.attachment_detail_upload_to_cloud, R.string.dpva_qrcode_recognize};
        // which is the button's index in ids: 0 saves the image and 1 uploads it to the cloud.
        multiBtnsDialog.addBtns(ids, new MultiBtnsDialog.OnClickListener() {
            @Override
            public void onClick(View v, int which) {
                switch (which) {
                    case 0:
                        saveImage();
                        break;
                    case 1:
                        uploadFileToCloud();
                        break;
                }
            }
        });
        // Skips showing the dialog once the activity is finishing, because its window is going
        // away.
        if (!isFinishing()) {
            multiBtnsDialog.show();

        }
    }

    private void uploadFileToCloud() {
        if (StringUtils.isBlank(imageUrl)) {
            ToastUtils.showShort(this, R.string.dpva_error_image_url, new Object[0]);
            return;
        }
        File file;
        if (imageUrl.startsWith("file://")) {
            file = new File(imageUrl.replace("file://", ""));
        } else {
            file = mImageLoader.getDiskCache().get(imageUrl);
        }
        // No file means the remote image is not yet cached, so the user is told it is still
        // downloading.
        if (file == null || !file.exists()) {
            ToastUtils.showShort(this, R.string.ecloud_file_is_downloading, new Object[0]);
            return;
        }
        final ArrayList<String> locals = new ArrayList<String>();
        locals.add(file.getAbsolutePath());
        final String accountId = getIntent().getStringExtra("key_account_id");
        // The upload runs off the main thread. It counts as successful only when exactly one
        // remote file comes back, and that file's name fills the event. The event is posted in
        // every case, so a failed upload still produces a toast.
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventUploadImgToCloud eventUploadImgToCloud = new EventUploadImgToCloud();
                ECloudResult<List<RemoteFile>> result = eCloudManager.uploadLocalFileToJanGoAndMyCloud(accountId, locals, null);
                if (result != null && result.getData() != null && result.getData().size() == 1) {
                    eventUploadImgToCloud.isSuc = true;
                    eventUploadImgToCloud.name = result.getData().get(0).getFileName();
                }
                MsgBus.postMsg(eventUploadImgToCloud);
            }
        });
    }

    /**
     * Upload 结果msg
     */
    public static class EventUploadImgToCloud extends MsgRoot {
        public boolean isSuc;
        public String name;
    }

    /**
     * Upload 结果Event 消费
     */
    public void onEventMainThread(EventUploadImgToCloud event) {
        if (event.isSuc) {
            ToastUtils.showShort(this, getString(R.string.attachment_detail_upload_to_cloud_suc, event.name != null ? event.name : ""));
        } else {
            ToastUtils.showShort(this, getString(R.string.attachment_detail_upload_to_cloud_failed, event.name != null ? event.name : ""));
        }
    }

    @Override
    public void onProgressUpdate(String s, View view, int current, int total) {
    }

    /**
     * Shows the loading overlay while the image is fetched. Every outcome callback below hides it
     * again.
     */
    @Override
    public void onLoadingStarted(String s, View view) {
        lytLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        lytLoading.setVisibility(View.GONE);
        // A failed load shows a placeholder drawable instead of an empty view.
        gifImageView.setImageResource(R.drawable.image_download_failed);
        mAttacher.update();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        lytLoading.setVisibility(View.GONE);

        // Uses the cached file's URI when present, letting GifImageView decode the file itself.
        // Otherwise it falls back to the bitmap the loader decoded.
        File file = mImageLoader.getDiskCache().get(imageUrl);
        if (file != null && file.exists()) {
            Uri uri = Uri.fromFile(file);
            gifImageView.setImageURI(uri);
        }else {
            gifImageView.setImageBitmap(bitmap);
        }

        // Tells the attacher the drawable changed, so it recomputes scale and bounds for the new
        // image.
        mAttacher.update();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        lytLoading.setVisibility(View.GONE);
        gifImageView.setImageResource(R.drawable.image_download_failed);
        mAttacher.update();
    }

    /**
     * Saves the cached file when the disk cache has it, or else the bitmap currently displayed.
     * Any exception before the job is submitted shows the save-failed toast.
     */
    private void saveImage() {
        if (StringUtils.isBlank(imageUrl)) {
            ToastUtils.showShort(this, R.string.dpva_error_image_url, new Object[0]);
        }

        try {
            // If the URL is not in the disk cache, the bitmap currently shown is saved instead. A
            // drawable that is not a BitmapDrawable makes the cast throw, and the save fails.
            fromFile = mImageLoader.getDiskCache().get(imageUrl);
            if (fromFile == null || !fromFile.exists()) {
                Bitmap bitmap = ((BitmapDrawable) gifImageView.getDrawable()).getBitmap();

                String fileName = "" + System.currentTimeMillis();
                fromFile = new File("/daldafen/image/" + fileName);
                // The task inserts from fromFile only if that file exists; otherwise it inserts
                // the bitmap.
                submitSaveImageTask(fromFile, bitmap);
            } else {
                submitSaveImageTask(fromFile, null);
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            ToastUtils.showShort(this, R.string.dpva_save_img_fail, new Object[0]);
        }
    }

    /**
     * Created on first save and reused for later saves. onDestroy and the Event handler dismiss
     * it.
     */
    private ProgressDialog mProgressDialog;
    private File fromFile;

    /**
     * Shows an indeterminate progress dialog and runs the media-store insert as a background job.
     * The finally block posts the Event on every path, including the early return when there is no
     * ContentResolver, so the dialog is always dismissed. A null event.uri means failure.
     */
    public void submitSaveImageTask(final File fromFile, final Bitmap bitmap) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getString(R.string.saving));
        }
        mProgressDialog.show();
        submitJob(new Runnable() {
            @Override
            public void run() {
                Event event = new Event();
                try {
                    ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();
                    if (cr == null) {
                        event.uri = null;
                        return;
                    }
                    String url = null;
                    // Each OutOfMemoryError lowers quality by 10 and re-encodes the original
                    // bitmap as JPEG, then retries the insert with the smaller decoded bitmap:
                    // 100, then 90, then 80, and so on.
                    int quality = 100;
                    boolean needTryAgain = true;
                    Bitmap target = bitmap;
                    // retry with lower JPEG quality after running out of memory
                    while (needTryAgain) {
                        try {
                            // An existing file is inserted by path in preference to any bitmap.
                            if (fromFile != null && fromFile.exists()) {
                                url = MediaStore.Images.Media.insertImage(cr, fromFile.getAbsolutePath(),
                                        fromFile.getName(), "");
                            } else if (target != null) {
                                url = MediaStore.Images.Media.insertImage(cr, target, "", "");
                            }
                            needTryAgain = false;
                        } catch (OutOfMemoryError eex) {
                            quality = quality - 10;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            target = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
                        }
                    }
                    // insertImage returns null when the insert fails. Uri.parse(null) then throws,
                    // and the catch below logs it, leaving event.uri null.
                    event.uri = Uri.parse(url);
                } catch (Exception e) {
                    LogUtil.e(sTAG, e.getMessage());
                } finally {
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * Result of a save job: the media-store URI, or null on failure.
     */
    static class Event extends MsgRoot {
        Uri uri;
    }

    /**
     * Dismisses the progress dialog only while the activity is alive, with errors logged. The
     * toasts use the application context, so they still show if the activity is finishing.
     */
    public void onEventMainThread(Event event) {
        try {
            if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, "SaveImageTask:onPost:" + e.toString());
        }
        if (event.uri != null) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.dpva_save_img_suc, new Object[0]);
        } else {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.dpva_save_img_fail, new Object[0]);
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opens the message bus for this activity, which the onEventMainThread handlers for Event
        // and EventUploadImgToCloud rely on.
        console.openIoc().openMsgBus();
    }
}
