/*
 * Shows one image, named by an Intent extra as an http or file URI, in a zoomable PhotoView loaded
 * through Universal Image Loader, and lets the user save it to the picture directory, decode a QR
 * code from it, or, when the extra option flag is set, upload it to the cloud. The static starters
 * build the Intent. onCreate reads the extras, sets up the view and starts the load. The load's
 * callbacks reach the loading* methods through a weakly held listener. Save, upload and QR decode
 * run as submitted jobs; save and upload report back by posting Event or EventUploadImgToCloud,
 * which the matching onEventMainThread methods handle. imageUrl, photoView's current drawable and
 * the loader's disk cache are the state these paths share.
 */
package com.taobao.daldafen.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.MultiBtnsDialog;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.biz.ScanUniformUriProcessTask;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 目前采用ImageLoader来显示图片,点击时可以放大，缩小
 */
public class PictureViewerActivity extends BaseFragmentActivity implements PhotoViewAttacher.OnViewTapListener {

    private static final String sTAG = "PictureViewerActivity";

    public final static String INTENT_ARG_IMG_URI = "imageUri";

    /**
     * Boolean extra; when true, initActionbar adds a "more" action that opens the save/upload
     * dialog.
     */
    public final static String INTENT_ARG_BOOLEAN_EXT = "ext";

    /**
     * Item id matched in onContextItemSelected; must differ from MENU_QRDECODE.
     */
    private final static int MENU_SAVE = 1;

    private final static int MENU_QRDECODE = 2;

    ActionBar actionBar;

    PhotoView photoView;

    View lytLoading;

    Button saveBtn;

    private ProgressDialog mProgressDialog;

    private String imageUrl;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mImageOptions;

    private String accountId;

    /**
     * Shared manager used by the upload job in uploadFileToCloud.
     */
    ECloudManager eCloudManager = ECloudManager.getInstance();

    /**
     * Copied from the INTENT_ARG_BOOLEAN_EXT extra in onCreate and read by initActionbar.
     */
    private boolean mShowExtOpt;

    UniformUriExecutor uniformUriExecuteHelper;

    /**
     * 用于非activity中使用的启动方法
     *
     * @param starter   用于启动activity的Context
     * @param arbiturl  -图片Url，可以是http原图片这样，也可以是file的图片这样
     * @param accountId 所属帐号
     */
    public static void startPictureViewer(Context starter, String arbiturl, String accountId) {
        Intent mIntent = new Intent(starter, PictureViewerActivity.class);
        mIntent.putExtra(INTENT_ARG_IMG_URI, arbiturl);
        mIntent.putExtra("key_account_id", accountId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application or Service.
        if (!(starter instanceof Activity)) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(mIntent);
    }

    /**
     * Same as startPictureViewer, but also sets INTENT_ARG_BOOLEAN_EXT to true, so the action bar
     * gets the "more" button with save and cloud upload.
     */
    public static void startPictureViewerWithExtOpt(Context starter, String arbiturl, String accountId) {
        Intent mIntent = new Intent(starter, PictureViewerActivity.class);
        mIntent.putExtra(INTENT_ARG_IMG_URI, arbiturl);
        mIntent.putExtra(INTENT_ARG_BOOLEAN_EXT, true);
        mIntent.putExtra("key_account_id", accountId);
        if (!(starter instanceof Activity)) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(mIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account is used both to look up the user id for QR results and as the owner of cloud
        // uploads.
        accountId = getIntent().getStringExtra("key_account_id");
        setContentView(R.layout.jdy_activity_picture_viewer);
        actionBar = (ActionBar) findViewById(R.id.custom_title_bar);
        photoView = (PhotoView) findViewById(R.id.picture_pv);
        lytLoading = findViewById(R.id.lyt_loading);
        saveBtn = (Button) findViewById(R.id.btn_save);
        uniformUriExecuteHelper = UniformUriExecutor.create();
        mShowExtOpt = getIntent().getBooleanExtra(INTENT_ARG_BOOLEAN_EXT, false);
        // Must run after mShowExtOpt and saveBtn are assigned, since initActionbar reads both.
        initActionbar();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Pinch zoom is bounded between half size and five times; a double tap steps through the
        // medium scale of 1.0.
        photoView.setMinimumScale(0.5f);
        photoView.setMediumScale(1.0f);
        photoView.setMaximumScale(5);
        photoView.setOnViewTapListener(this);
        mImageLoader = ImageLoader.getInstance();
        // The loader must be initialized before displayImage below is called.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderUtils.initImageLoader();
        }

        // Disk caching is what lets saveImage and uploadFileToCloud later find the downloaded file
        // through getDiskCache().get(imageUrl).
        mImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.load_fail)
                .showImageForEmptyUri(2131232672)
                .build();

        imageUrl = getIntent().getStringExtra(INTENT_ARG_IMG_URI);
        // With a blank URL nothing is loaded, and any later save or upload attempt shows the same
        // "not exist" toast.
        if (StringUtils.isBlank(imageUrl)) {
            ToastUtils.showShort(this, R.string.picture_viewer_not_exist);
        } else {
            try {
                // The listener holds the activity weakly, so a slow download does not keep a
                // closed viewer in memory.
                ImageLoadingListener loadListener = new _ImageLoadListener(this);
                mImageLoader.displayImage(imageUrl, photoView, mImageOptions, loadListener);
            } catch (Exception e) {
            }
        }
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press only opens the context menu built in onCreateContextMenu, then
                // returns false.
                v.showContextMenu();
                return false;
            }
        });

        // Without this registration, showContextMenu on photoView would not call
        // onCreateContextMenu.
        registerForContextMenu(photoView);

    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus().openIoc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending load for photoView, so no loader callback touches views after destroy.
        mImageLoader.cancelDisplayTask(photoView);
    }

    void initActionbar() {
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });

        // The "more" button exists only in extended mode; saveBtn is hidden in both branches, so
        // saving is reached through the menus.
        if (mShowExtOpt) {
            actionBar.addAction(new ActionBar.AbstractDrawableAction(getResources().getDrawable(R.drawable.ic_app_title_bar_more)) {
                @Override
                public void performAction(View v) {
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
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.picture_viewer_save_pictrues);
        // Order Menu.FIRST (1) against Menu.NONE (0) for the save item, so "save" is listed above
        // "QR decode".
        menu.add(Menu.NONE, MENU_QRDECODE, Menu.FIRST, R.string.qr_decode);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SAVE:
                saveImage();
                break;
            case MENU_QRDECODE:
                invokeQRDecodeTask();
                break;
        }
        // Returns true for every item, marking the selection as handled even for unknown ids.
        return true;
    }

    private void invokeQRDecodeTask() {
        submitJob("proc_qrdecode", new Runnable() {
            @Override
            public void run() {
                // Decoding needs raw pixels, so the job returns silently unless a BitmapDrawable
                // with a bitmap is shown.
                if (!(photoView.getDrawable() instanceof BitmapDrawable)
                        || ((BitmapDrawable) photoView.getDrawable()).getBitmap() == null) {
                    return;
                }
                Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                Result result = null;
                // One ARGB int per pixel; for example, a 1080x1920 image needs 2,073,600 ints,
                // about 8 MB, before ZXing binarizes it.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

                RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                try {
                    // decode throws NotFoundException when no QR code is found; that and the
                    // checksum and format errors fall through to the failure toast below.
                    result = reader.decode(binaryBitmap);
                    if (result == null || StringUtils.isEmpty(result.getText())) {
                        return;
                    } else {
                        String contents = result.getText();
                        // Open-FM card URLs go straight to the uniform URI executor with the user
                        // id resolved from accountId.
                        if (Utils.isOpenFMCardUrl(contents)) {
                            Uri openFM = Uri.parse(contents);
                            long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(accountId);
                            uniformUriExecuteHelper.execute(openFM, UniformCallerOrigin.QN, userId, null);
                            return;
                        } else if (StringUtils.startsWith(contents, "http://ma.taobao.com/rl")
                                || StringUtils.startsWith(contents, "ma.taobao.com/rl")
                                || StringUtils.startsWith(contents, "https://ma.taobao.com/rl")) {
                            return;
                        } else {
                            // Any other text goes to ScanUniformUriProcessTask, which receives the
                            // activity, the user id and the decoded text.
                            ScanUniformUriProcessTask task = new ScanUniformUriProcessTask(PictureViewerActivity.this, CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(accountId), contents); //验证Uri是否合法
                            task.execute();
                            return;
                        }

                    }
                } catch (ChecksumException e) {
                    LogUtil.e(sTAG, e.getMessage(), e);

                } catch (FormatException e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                } catch (NotFoundException e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                }
                // Reached only after one of the three caught decode exceptions; a successful
                // decode always returns earlier.
                ToastUtils.showShort(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(R.string.picture_viewer_parsing_failed));
            }
        });
    }

    private void showImgMoreDialog() {
        MultiBtnsDialog menuDialog = new MultiBtnsDialog(this);
        // The listener's index follows this label order: 0 save, 1 upload, 2 cancel.
        menuDialog.addBtns(
                new int[]{R.string.attachment_detail_save_img, R.string.attachment_detail_upload_to_cloud, R.string.cancel},
                new MultiBtnsDialog.OnClickListener() {
                    @Override
                    public void onClick(View view, int index) {
                        switch (index) {
                            case 0:
                                saveImage();
                                break;
                            case 1:
                                uploadFileToCloud();
                                break;
                            case 2:
                            default:
                                break;
                        }
                    }
                });
        // Skips showing the dialog once the activity is finishing, since a dialog shown on a
        // finishing activity can fail.
        if (!isFinishing()) {
            menuDialog.show();
        }
    }

    private void uploadFileToCloud() {
        if (StringUtils.isBlank(imageUrl)) {
            ToastUtils.showShort(this, R.string.picture_viewer_not_exist);
            return;
        }

        File file = null;
        if (imageUrl.startsWith("file://")) {
            file = new File(imageUrl.replace("file://", ""));
        } else {
            // Remote images are read from the loader's disk cache, which returns null or a missing
            // file until the download has been written.
            file = mImageLoader.getDiskCache().get(imageUrl);
        }

        if (file != null && file.exists()) {
            // Exactly one path is sent, which is why success below requires exactly one RemoteFile
            // back.
            final List<String> locals = new ArrayList<>();
            locals.add(file.getAbsolutePath());
            submitJob(new Runnable() {
                @Override
                public void run() {
                    EventUploadImgToCloud action = new EventUploadImgToCloud();
                    ECloudResult<List<RemoteFile>> ecloudResult = eCloudManager.uploadLocalFileToJanGoAndMyCloud(accountId, locals, null);
                    // Any other result, including null data or a count other than one, leaves
                    // isSuc false and name null, giving the failure toast.
                    if (ecloudResult != null && ecloudResult.getData() != null && ecloudResult.getData().size() == 1) {
                        action.isSuc = true;
                        action.name = ecloudResult.getData().get(0).getFileName();
                    }
                    // Posted in both outcomes, so the user always gets a toast from
                    // onEventMainThread(EventUploadImgToCloud).
                    MsgBus.postMsg(action);
                }
            });
        } else {
            ToastUtils.showShort(this, R.string.ecloud_file_is_downloading);
        }
    }

    public void onEventMainThread(EventUploadImgToCloud event) {
        if (event.isSuc) {
            // A null file name is shown as an empty string in the formatted message.
            ToastUtils.showShort(this, getString(R.string.attachment_detail_upload_to_cloud_suc, event.name != null ? event.name : ""));
        } else {
            ToastUtils.showShort(this, getString(R.string.attachment_detail_upload_to_cloud_failed, event.name != null ? event.name : ""));
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // A single tap toggles the action bar, giving an unobstructed full-screen view.
        actionBar.setVisibility(actionBar.isShown() ? View.GONE : View.VISIBLE);
    }

    private void saveImage() {
        if (StringUtils.isBlank(imageUrl)) {
            ToastUtils.showShort(this, R.string.picture_viewer_not_exist);
            return;
        }

        if (!FileHelper.hasSDCard()) {
            ToastUtils.showShort(this, R.string.common_no_sdcard);
            return;
        }

        try {
            // A cached file is copied byte for byte; only when no cached file exists is the
            // displayed bitmap re-encoded as JPEG.
            fromFile = mImageLoader.getDiskCache().get(imageUrl);
            if (fromFile == null || !fromFile.exists()) {
                // A null drawable or one that is not a BitmapDrawable throws here and ends in the
                // catch below with the save-failure toast.
                Bitmap loadedImage = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                submitSaveImageTask(fromFile, loadedImage);
            } else {
                submitSaveImageTask(fromFile, null);
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            ToastUtils.showShort(this, R.string.picture_save_Failure);
        }

    }

    /**
     * Holds the last disk-cache lookup made by saveImage; it is only passed on to
     * submitSaveImageTask.
     */
    private File fromFile;

    void loadingStarted() {
        // The loading overlay is shown on start and hidden again on failure, completion and
        // cancel.
        lytLoading.setVisibility(View.VISIBLE);
    }

    void loadingFailed() {
        lytLoading.setVisibility(View.GONE);
    }

    void loadingComplete(Bitmap loadedImage) {
        lytLoading.setVisibility(View.GONE);
        // Sets the decoded bitmap explicitly from the loader callback.
        photoView.setImageBitmap(loadedImage);
    }

    void loadingCancelled() {
        lytLoading.setVisibility(View.GONE);
    }

    /**
     * Exactly one of the two arguments is used: a non-null loadedImage is compressed, otherwise
     * fromFile is copied.
     */
    public void submitSaveImageTask(final File fromFile, final Bitmap loadedImage) {

        // The progress dialog is created once and reused for later saves; onEventMainThread(Event)
        // dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getString(R.string.picture_save_ing));
        }
        mProgressDialog.show();
        submitJob(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                Event event = new Event();
                OutputStream out = null;
                try {
                    // The nanoTime name makes each save a new file in the pictures directory
                    // rather than overwriting an earlier one.
                    File targetFile = new File(CameraImageHelper.getSavedPictureDir(), System.nanoTime() + ".jpg");
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }

                    if (loadedImage != null) {
                        uri = null;
                        boolean compressSuc = false;
                        // Starts at full quality and drops by 10 after each OutOfMemoryError, for
                        // example 100, then 90, then 80, until compress succeeds.
                        int quality = 100;
                        // Lower the JPEG quality step by step while compressing runs out of memory
                        while (!compressSuc) {
                            try {
                                out = new FileOutputStream(targetFile);
                                compressSuc = loadedImage.compress(Bitmap.CompressFormat.JPEG, quality, out);
                                // A plain false from compress is not retried; uri stays null and
                                // the save is reported as failed.
                                if (!compressSuc) {
                                    break;
                                }
                                uri = Uri.fromFile(targetFile);
                            } catch (OutOfMemoryError e) {
                                compressSuc = false;
                                quality -= 10;
                            } finally {
                                // Each attempt opens a new stream on the same file, so every
                                // stream is closed before the next try or exit.
                                IoUtils.closeSilently(out);
                            }
                        }
                    } else {
                        // The uri is set only when the copy reports success.
                        boolean result = FileHelper.copyFileTo(fromFile, targetFile);
                        if (result) {
                            uri = Uri.fromFile(targetFile);
                        }
                    }
                    // The media scan request is made in both branches.
                    FileHelper.requestScanNewFile(AppContext.getInstance().getContext(), targetFile);
                    event.uri = uri;
                } catch (Exception e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                } finally {
                    // Posting in finally guarantees the progress dialog is dismissed even when an
                    // exception was thrown; a null uri signals failure.
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    public void onEventMainThread(Event event) {
        try {
            // Dismisses only while the activity is alive and the dialog is showing; any error from
            // dismiss is logged rather than thrown.
            if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception e) {
            LogUtil.e(sTAG, "SaveImageTask:onPost:" + e.toString());
        }

        if (event.uri != null) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.picture_save_to_sucess);
        } else {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.picture_save_Failure);
        }
    }

    /**
     * Result of one save job; uri is null when compressing or copying failed.
     */
    static class Event extends MsgRoot {
        Uri uri;
    }

    /**
     * Result of one cloud upload; isSuc is set only when exactly one remote file came back.
     */
    public static class EventUploadImgToCloud extends MsgRoot {
        public boolean isSuc;

        public String name;//文件名字
    }

    /**
     * Static so it holds no implicit reference to the activity; the weak reference lets a finished
     * viewer be collected while a load is still pending.
     */
    static class _ImageLoadListener implements ImageLoadingListener {

        WeakReference<PictureViewerActivity> activityWeakReference;

        _ImageLoadListener(PictureViewerActivity pictureViewerActivity) {
            activityWeakReference = new WeakReference<>(pictureViewerActivity);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            PictureViewerActivity activity = activityWeakReference.get();
            // Callbacks are ignored once the activity is gone or finishing, so no hidden views are
            // updated.
            if (activity != null && !activity.isFinishing()) {
                activity.loadingStarted();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            PictureViewerActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.loadingFailed();
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            PictureViewerActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.loadingComplete(loadedImage);
            }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            PictureViewerActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.loadingCancelled();
            }

        }

    }
}
