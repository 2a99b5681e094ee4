/*
 * Shows a preview of one cloud-drive file, or a detail panel with its name and icon when no
 * preview is possible. start() packs the file ids and auth type into intent extras. onCreate shows
 * a loading dialog, and initCloudFileInfo either builds a local mp4 record from a video URL extra
 * or asks NewCloudFileQuerier for details. The query callback copies those details into
 * mCloudFileInfo and checks file type, virus-scan result and network type, asking for confirmation
 * where needed. showPreview then routes images to a zoomable PhotoView through Universal Image
 * Loader, videos to an HTML video page in the WebView, and other types to the WebView by URL.
 * Image saving and bus events complete the flow, and the bus handlers are subscribed only while
 * the activity is resumed.
 */
package com.taobao.daldafen.icbu.im.cloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.ChatSave2MyCloudEvt;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.biz.ChatDocumentsController;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.event.ChatDocEvtConst;
import com.taobao.daldafen.icbu.im.chatdoc.view.CustomDialog;
import com.taobao.qianniu.icbu.im.util.ChatDocUtil;
import com.taobao.qianniu.icbu.im.util.IDataQueryCallback;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NewCloudFileDetailActivity extends BaseFragmentActivity implements PhotoViewAttacher.OnViewTapListener {

    /**
     * Extra keys shared by start() and the readers below. Ids and auth type are stored as strings,
     * so they are read back with getString and parsed again in saveOnClickListener.
     */
    private static final String INTENT_EXTRA_FILE_NAME = "file_name";
    private static final String INTENT_EXTRA_FILE_PARENTID = "intent_extra_file_parent_id";
    private static final String INTENT_EXTRA_FILE_ID = "intent_extra_file_id";
    private static final String INTENT_EXTRA_FIE_PREVIEWURL = "intent_extra_file_previewurl";
    private static final String INTENT_EXTRA_FILE_EXT = "intent_extra_file_ext";
    private static final String INTENT_EXTRA_FILE_PATH = "intent_extra_file_path";
    private static final String INTENT_EXTRA_ICON_PATH = "intent_extra_icon_path";
    private static final String INTENT_EXTRA_AUTH_TYPE = "intent_extra_file_authType";
    /**
     * start() never sets this key. When another caller supplies it, initCloudFileInfo skips the
     * network query.
     */
    private static final String INTENT_EXTRA_VIDEO_URL = "video_url";
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private CoTitleBar mCoTitleBar;
    private WebView mWebView;
    /**
     * Created fresh in initCloudFileInfo and then filled by the query callback and showPreview.
     * The display methods read the name, icon path, preview URL and file path from it.
     */
    private CloudFileInfo mCloudFileInfo;
    /**
     * Loading dialog shown in onCreate. It is dismissed by the query callback, the page-finished
     * event, the image listener and onDestroy, and loadingStarted can show it again.
     */
    private com.taobao.daldafen.icbu.im.chatdoc.view.CustomDialog mProgressDialogUtils;
    private LinearLayout detailLinearlayout;
    /**
     * Set by displayImage and later used by saveImage as the key for the image loader's disk
     * cache.
     */
    private String imageUrl;
    private PhotoView photoView;
    private RelativeLayout iv_photo_parent;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    private RelativeLayout save_to_clouddriver;
    private Button saveButton;
    /**
     * A second dialog, separate from the loading dialog, created lazily and shown only while an
     * image is being saved.
     */
    ProgressDialog mProgressDialog;
    private File fromFile;
    public static final String TAG = "NewCloudFileDetail";
    /**
     * Scan-result values. Only VIRUS and WARN are compared in onQuerySucc, and any other result
     * falls through to the network check.
     */
    public static final String NOT_MATCH_SCAN_COND = "not_match_scan_cond";
    public static final String SCANNING = "scanning";
    public static final String SAFE = "safe";
    public static final String UNKNOW = "unknow";
    public static final String VIRUS = "virus";
    public static final String WARN = "warn";

    /**
     * Placeholder token inside the template. buildVideoPlayHtml swaps it for the encoded video
     * URL.
     */
    public static final String VIDEO_PLAY_URL_ARG = "srcArg";
    /**
     * Black full-page template in which a one-cell table centres an autoplaying, muted video with
     * controls, sized to full width and 80% height.
     */
    public static final String VIDEO_PLAY_HTML_STR =
            "<!DOCTYPE html>" +
                    "<html>" +
                    "<body style='background-color:#000000;'>" +
                    "<table width=100% height=100% >" + "<tr>" +
                    "<td style=\"text-align: center;\">" +
                    "<video controls autoplay muted style=\"width: 100%; height: 80%;\"><source src='" + VIDEO_PLAY_URL_ARG + "'/></video>" +
                    "</td>" +
                    "</tr>" + "</table>" +
                    "</body>" +
                    "</html>";


    private NewCloudFileQuerier mNewCloudFileQuerier = new NewCloudFileQuerier();
    /**
     * Receives file details from the querier, or from initCloudFileInfo for the video-URL case. It
     * is the single point that decides between detail panel, confirmation dialog and preview.
     */
    private final IDataQueryCallback<NewCloudFileInfo> mQueryDetailCallback = new IDataQueryCallback<NewCloudFileInfo>() {
        @Override
        public void onQuerySucc(final NewCloudFileInfo newCloudFileInfo) {
            // With no data, the panel shows only the name and icon from the intent. Passing false
            // leaves the error subtitle hidden.
            if (newCloudFileInfo == null) {
                displayDetailFragment(getResources().getString(R.string.alicloud_online_preview_unavailable), false);
                ToastUtils.showShort(NewCloudFileDetailActivity.this,
                        R.string.alicloud_info_fetch_fail);
                return;
            }
            // The preview URL is stored as both online URL and file path. showPreview later
            // overwrites the file path with the download URL for images, and the online URL with
            // it for videos.
            mCloudFileInfo.setDisplayName(newCloudFileInfo.getFileInfo().getNodeName());
            mCloudFileInfo.setOnLinePreviewUrl(newCloudFileInfo.getFileInfo().getPreviewUrl());
            mCloudFileInfo.setFileExtension(newCloudFileInfo.getFileInfo().getMaterialType());
            mCloudFileInfo.setFilePath(newCloudFileInfo.getFileInfo().getPreviewUrl());
            String materialType = newCloudFileInfo.getFileInfo().getMaterialType();
            if(mProgressDialogUtils != null){
                mProgressDialogUtils.dismiss();
            }
            // Checks run in a fixed order: unsupported type, then virus, then warning, then mobile
            // data, then direct preview. For example, a supported file marked WARN on mobile data
            // gets only the warning dialog. Its Continue button goes straight to showPreview, so
            // no second network prompt follows.
            if (!CloudFilePreviewUtils.isSupportType(materialType)) {
                displayDetailFragment(getResources().getString(R.string.alicloud_online_preview_unavailable), true);
            } else {
                if (newCloudFileInfo.getScanResult().equals(VIRUS)) {
                    displayDetailFragment(getResources().getString(R.string.im_chat_docs_file_virus), true);
                } else if(newCloudFileInfo.getScanResult().equals(WARN)){
                    showAlertDailog(getResources().getString(R.string.im_chat_docs_file_virus_warn), materialType, newCloudFileInfo);
                } else if (ChatDocUtil.isMobileNetworkConnected()) {
                    showAlertDailog(getResources().getString(R.string.im_chat_docs_file_no_wifi), materialType, newCloudFileInfo);
                }else{
                    showPreview(materialType, newCloudFileInfo);
                }
            }
            QnTrackUtil.commitCustomUTEvent("Page_new_cloud_file", "a21ah.8936988", 0, new TrackMap().addMap("onQuerySucc", "True"));
        }

        @Override
        public void onQueryFailed(String s, Throwable throwable) {
            if(mProgressDialogUtils != null){
                mProgressDialogUtils.dismiss();
            }
            displayDetailFragment(getResources().getString(R.string.alicloud_online_preview_unavailable), false);
            ToastUtils.showShort(NewCloudFileDetailActivity.this,
                    R.string.alicloud_info_fetch_fail);
            QnTrackUtil.commitCustomUTEvent("Page_new_cloud_file", "a21ah.8936988", 0, new TrackMap().addMap("onQueryFailed", "True"));
        }
    };

    /**
     * fileId and parendId become decimal strings through "" concatenation. A null authType becomes
     * the four-letter string "null", which initView treats as a non-company type.
     */
    public static void start(Context context, String fileName, long fileId, long parendId, String iconPath, String authType) {
        QnTrackUtil.commitCustomUTEvent("Page_new_cloud_file", "a21ah.8936988", 0, new TrackMap().addMap("start", "True"));
        Intent intent = new Intent(context, NewCloudFileDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_FILE_NAME, fileName)
                .putExtra(INTENT_EXTRA_FILE_ID, "" + fileId)
                .putExtra(INTENT_EXTRA_FILE_PARENTID, "" + parendId)
                .putExtra(INTENT_EXTRA_AUTH_TYPE, "" + authType)
                .putExtra(INTENT_EXTRA_ICON_PATH, iconPath);
        context.startActivity(intent);
    }


    /**
     * Window feature requests must come before any content is set, so the status-bar setup runs
     * before super.onCreate and setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTranslucentStatusBar();
        super.onCreate(savedInstanceState);
        QnTrackUtil.updatePageName(this, "Page_new_cloud_file", "a21ah.8936988");
        setContentView(R.layout.activity_new_cloud_detail);
        initView();
        // Assumes the activity was launched with extras, which start() always provides.
        mCoTitleBar.setTitle(getIntent().getExtras().getString(INTENT_EXTRA_FILE_NAME));

        // The dialog is built once. A back key pressed while it is showing closes the whole
        // activity, and returning false leaves normal key handling in place.
        if (mProgressDialogUtils == null) {
            mProgressDialogUtils = new com.taobao.daldafen.icbu.im.chatdoc.view.CustomDialog(this, R.style.CustomDialogStyle);
            mProgressDialogUtils.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                    return false;
                }
            });
        }
        // Shown before loading begins. In the video-URL case initCloudFileInfo calls the callback
        // directly, and that call dismisses the dialog again right away.
        mProgressDialogUtils.show();
        initCloudFileInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so the onEventMainThread handlers below are
        // subscribed only while the activity is in the foreground.
        MsgBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MsgBus.unregister(this);
    }


    /**
     * UPDATE_DATA is a completed save: code 200 means saved, and any other code is reported as
     * already existing. ONLY_NOTICE and RESPONSE_ERROR are failures, and every other type is
     * ignored.
     */
    public void onEventMainThread(ChatSave2MyCloudEvt evt) {
        // Records a tracking event for every save result before the type is checked.
        QnTrackUtil.commitCustomUTEvent("Page_new_cloud_file", "a21ah.8936988", 0, new TrackMap().addMap("ChatSave2MyCloudEvt", "True"));
        switch (evt.getType()) {
            case ChatDocEvtConst.UPDATE_DATA:
                if (evt.getCode() == 200) {
                    Toast.makeText(this, getResources().getString(R.string.asc_minisite_save_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.im_chat_docs_list_savecloudalreadyexist), Toast.LENGTH_SHORT).show();
                }
                break;
            case ChatDocEvtConst.ONLY_NOTICE:
            case ChatDocEvtConst.RESPONSE_ERROR:
                Toast.makeText(this, getResources().getString(R.string.im_chat_docs_list_savecloudfail), Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Carries no data. Its arrival on the bus is the signal to close the loading dialog once a
     * WebView page has finished.
     */
    static class DismissProgDialogEvent extends MsgRoot {

    }

    public void onEventMainThread(DismissProgDialogEvent event) {
        if(mProgressDialogUtils != null) {
            mProgressDialogUtils.dismiss();
            QnTrackUtil.commitCustomUTEvent("Page_new_cloud_file", "a21ah.8936988", 0, new TrackMap().addMap("DismissProgDialogEvent", "True"));
        }
    }


    /**
     * Looks up the views and turns on JavaScript and DOM storage for web previews. It also wires
     * the long press, the save button and page-finished handling.
     */
    public void initView() {
        mCoTitleBar = (CoTitleBar) findViewById(R.id.chat_detail_title);
        detailLinearlayout = (LinearLayout) findViewById(R.id.detaillayout);
        mIvIcon = (ImageView) findViewById(R.id.id_iv_icon);
        mTvTitle = (TextView) findViewById(R.id.id_tv_title);
        mTvSubTitle = (TextView) findViewById(R.id.id_tv_subtitle);
        mWebView = (WebView) findViewById(R.id.cloud_preview_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        save_to_clouddriver = (RelativeLayout) findViewById(R.id.save_to_clouddriver);
        saveButton = (Button) findViewById(R.id.pop_save_btn);
        String authtype = getIntent().getExtras().getString(INTENT_EXTRA_AUTH_TYPE);
        // The save-to-drive bar and button become visible only for the "company" auth type.
        // Otherwise they keep their layout visibility.
        if ("company".equals(authtype)) {
            save_to_clouddriver.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        // A long press opens the save-image sheet. Returning false leaves the long press
        // unconsumed, and displayImage sets the same listener again.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showContextDialog();
                return false;
            }
        });

        iv_photo_parent = (RelativeLayout) findViewById(R.id.iv_photo_parent);
        saveButton.setOnClickListener(saveOnClickListener);
        // Setting a WebViewClient keeps link navigation inside the WebView, and its onPageFinished
        // posts the event that closes the loading dialog.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MsgBus.postMsg(new DismissProgDialogEvent());
            }
        });
    }

    /**
     * Reads the intent extras, then starts one of two sources of file details. Both end in
     * mQueryDetailCallback.
     */
    public void initCloudFileInfo() {
        Bundle b = getIntent().getExtras();
        mCloudFileInfo = new CloudFileInfo();

        String videoUrl = b.getString(INTENT_EXTRA_VIDEO_URL);
        // For a direct video URL, a record is built locally with material type mp4 and the same
        // URL for preview and download. It is handed to the callback synchronously, with no query.
        if (!TextUtils.isEmpty(videoUrl)) {
            NewCloudFileInfo newCloudFileInfo = new NewCloudFileInfo();
            NewCloudFileInfo.FileInfoBean fileInfoBean = new NewCloudFileInfo.FileInfoBean();
            fileInfoBean.setPreviewUrl(videoUrl);
            fileInfoBean.setDownloadUrl(videoUrl);
            fileInfoBean.setMaterialType("mp4");
            newCloudFileInfo.setFileInfo(fileInfoBean);
            // A non-null scan result is needed because onQuerySucc calls equals on it.
            newCloudFileInfo.setScanResult("");
            mQueryDetailCallback.onQuerySucc(newCloudFileInfo);
        } else {
            // Name and icon come from the intent here, so the detail panel can show them even if
            // the query fails.
            mCloudFileInfo.setDisplayName(b.getString(INTENT_EXTRA_FILE_NAME));
            mCloudFileInfo.setIconPath(b.getString(INTENT_EXTRA_ICON_PATH));

            // The ids are passed as the strings from the intent. Success and failure both come
            // back through mQueryDetailCallback.
            mNewCloudFileQuerier.query(
                    b.getString(INTENT_EXTRA_FILE_ID),
                    b.getString(INTENT_EXTRA_FILE_PARENTID),
                    b.getString(INTENT_EXTRA_AUTH_TYPE),
                    mQueryDetailCallback
            );
        }
    }

    /**
     * Builds a bottom action sheet whose first entry is relabelled as save image. The second entry
     * is hidden, leaving save and cancel.
     */
    public void showContextDialog() {
        final Dialog forworddialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater
                .from(this);
        View layout = inflater.inflate(R.layout.view_chatdoc_dialog, null);
        TextView forward = (TextView) layout.findViewById(R.id.dialogforward);
        TextView share = (TextView) layout.findViewById(R.id.dialogsaveclouddriver);
        share.setVisibility(View.GONE);
        TextView cancel = (TextView) layout.findViewById(R.id.dialogcancel);
        // Both entries dismiss the sheet first, and the save entry then starts saveImage.
        forward.setText(getResources().getString(R.string.aliwx_save_image));
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forworddialog.dismiss();
                saveImage();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forworddialog.dismiss();
            }
        });

        forworddialog.setContentView(layout);
        Window dialogWindow = forworddialog.getWindow();
        // With bottom gravity, the y value set below is an offset upward from the bottom edge of
        // the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 对话框宽度为屏幕宽度
        Display wm = getWindowManager().getDefaultDisplay();
        final double size = wm.getWidth();
        WindowManager.LayoutParams lp = forworddialog.getWindow().getAttributes();
        lp.width = (int) (size);

        lp.y = 20;// 新位置Y坐标
        dialogWindow.setAttributes(lp);
        forworddialog.show();

    }

    /**
     * Saves the previewed image to the pictures folder. It first checks that an image URL and
     * external storage exist, and shows a toast and stops otherwise.
     */
    private void saveImage() {
        if (StringUtils.isBlank(imageUrl)) {
            ToastUtils.showShort(this, R.string.pic_viewer_no_img_url);
            return;
        }
        if (!FileHelper.hasSDCard()) {
            ToastUtils.showShort(this, R.string.no_sdcard_forbid_op);
            return;
        }
        try {

            // Prefers the file already in the loader's disk cache. If that file does not exist, it
            // falls back to the bitmap currently shown in the PhotoView.
            fromFile = mImageLoader.getDiskCache().get(imageUrl);
            if(!fromFile.exists()){
                Drawable drawable = photoView.getDrawable();
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                submitSaveImageTask(fromFile,bitmap);
            } else {
                submitSaveImageTask(fromFile, null);
            }

        } catch(Exception e){
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows the save dialog and runs the write through submitJob. Exactly one of fromFile and
     * bitmap is the source: a bitmap is encoded as JPEG, otherwise the cached file is copied.
     */
    public void submitSaveImageTask(final File fromFile, final Bitmap bitmap){
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getString(R.string.save_image_ing));
        }
        mProgressDialog.show();
        submitJob(new Runnable() {
            @Override
            public void run() {
                Event event = new Event();
                try {
                // Each save gets a new name from System.nanoTime plus .jpg inside
                // CameraImageHelper's saved-picture directory.
                File tofile = new File(CameraImageHelper.getSavedPictureDir(),
                        System.nanoTime() + ".jpg");
                if (tofile.exists()) {
                    tofile.delete();
                }
                Uri uri = null;
                if(bitmap != null) {
                    // Starts at JPEG quality 100 and drops by 10 after each OutOfMemoryError. For
                    // example, one failure followed by success writes the file at quality 90. The
                    // loop ends once a URI has been set.
                    int maxOptions = 100;
                    do {
                        // Each attempt opens a new stream, which truncates the file, so a partial
                        // write from a failed attempt is replaced.
                        FileOutputStream fOut = new FileOutputStream(tofile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, maxOptions, fOut);

                            uri = Uri.fromFile(tofile);
                        } catch (OutOfMemoryError e) {
                            maxOptions -= 10;
                        } finally {
                            IoUtils.closeSilently(fOut);
                        }
                    } while (uri == null);
                }else {
                    if (FileHelper.copyFileTo(fromFile, tofile)) {
                        uri = Uri.fromFile(tofile);
                    }
                }
                // Asks the media scanner to index the new file so it appears in galleries.
                FileHelper.requestScanNewFile(AppContext.getInstance().getContext(), tofile);
                event.uri = uri;
                } catch (Exception e){
                    LogUtil.e(TAG, e.getMessage(), e);
                } finally {
                    // Posting from finally means the result event is sent even after an exception,
                    // so the save dialog is dismissed either way.
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * Result of one image save. A null uri means the save failed.
     */
    static class Event extends MsgRoot {
        Uri uri;
    }

    /**
     * Runs on the main thread after the background save. The dialog is dismissed only if the
     * activity is still alive and showing it, and the toast uses the application context.
     */
    public void onEventMainThread(Event event) {
        try {
            if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "SaveImageTask:onPost:" + e.toString());
        }

        if (event.uri != null) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.save_image_ok);
        } else {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.save_image_failed);
        }
    }

    /**
     * Parses the file and parent ids back to longs and asks ChatDocumentsController to save the
     * file to the personal drive. Any exception ends the click with no message.
     */
    public View.OnClickListener saveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Bundle b = getIntent().getExtras();
                ChatDocumentsController chatDocumentsController = new ChatDocumentsController();
                chatDocumentsController.saveToPersonCloudDisk(Long.parseLong(b.getString(INTENT_EXTRA_FILE_ID)), Long.parseLong(b.getString(INTENT_EXTRA_FILE_PARENTID)));
            } catch (Exception e) {
            }
        }
    };

    /**
     * Chooses the preview form by material type. Images load their download URL into the
     * PhotoView, and videos wrap their download URL in the HTML player. Every other supported type
     * loads its preview URL directly in the WebView.
     */
    public void showPreview(String materialType, NewCloudFileInfo newCloudFileInfo) {
        if (CloudFilePreviewUtils.isImageType(materialType)) {
            mCloudFileInfo.setFilePath(newCloudFileInfo.getFileInfo().getDownloadUrl());
            displayImage();
        } else if (CloudFilePreviewUtils.isVideoType(materialType)) {
            mCloudFileInfo.setOnLinePreviewUrl(newCloudFileInfo.getFileInfo().getDownloadUrl());
            displayPreviewFragment(true);
        } else { // use the general webView loading
            // strategy
            displayPreviewFragment(false);
        }

    }

    /**
     * Warning dialog shown before a preview. Cancel or the back key closes the activity, and
     * Continue shows the preview for the same type and record.
     */
    public void showAlertDailog(String message, final String materialType, final NewCloudFileInfo newCloudFileInfo) {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.alert_title_warn)).setMessage(message)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .setPositiveButton(R.string.continue_str,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showPreview(materialType, newCloudFileInfo);
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        })
                .show();
    }

    /**
     * 上一界面点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mProgressDialogUtils != null) {
            mProgressDialogUtils.dismiss();
        }
        if(mWebView != null){
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if(mImageLoader != null){
            mImageLoader.cancelDisplayTask(photoView);
        }
        QnTrackUtil.commitCustomUTEvent("Page_new_cloud_file", "a21ah.8936988", 0, new TrackMap().addMap("onDestroy", "True"));
    }

    /**
     * Required by PhotoViewAttacher.OnViewTapListener, and a tap does nothing.
     */
    @Override
    public void onViewTap(View view, float v, float v1) {

    }

    /**
     * 图片预览的Fragment
     */
    private void displayImage() {
        // Initialises the shared image loader on first use. Disk caching is enabled, and saveImage
        // depends on it to find the downloaded file under imageUrl.
        mImageLoader = ImageLoader.getInstance();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderUtils.initImageLoader();
        }
        mImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).showImageOnFail(R.drawable.jdy_default_picture_break_icon)
                .showImageForEmptyUri(R.drawable.jdy_widget_default_pic).build();
        imageUrl = mCloudFileInfo.getFilePath();
        if (StringUtils.isBlank(imageUrl)) {
            ToastUtils.showShort(this, R.string.pic_viewer_no_img_url);
        } else {
            try {
                // The listener holds the activity only weakly, and exceptions thrown while
                // starting the load are ignored.
                mImageLoader.displayImage(imageUrl, photoView,
                        mImageOptions,new LocalImageLoadListener(this));
            } catch (Exception e) {
            }
        }
        // Sets the same long-press handler that initView installed on the PhotoView.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showContextDialog();
                return false;
            }
        });
    }

    /**
     * Bridges image-loader callbacks to the activity through a WeakReference, so a pending load
     * does not keep a closed activity in memory. Each callback is dropped once the activity is
     * gone or finishing, and a cancelled load is handled the same way as a failure.
     */
    static class LocalImageLoadListener implements ImageLoadingListener {
        WeakReference<NewCloudFileDetailActivity> activityWeakReference;
        LocalImageLoadListener(NewCloudFileDetailActivity activity){
            activityWeakReference = new WeakReference<>(activity);
        }


        @Override
        public void onLoadingStarted(String imageUri, View view) {
           NewCloudFileDetailActivity activity = activityWeakReference.get();
            if(activity != null && !activity.isFinishing()){
                activity.loadingStarted();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            NewCloudFileDetailActivity activity = activityWeakReference.get();
            if(activity != null && !activity.isFinishing()){
                activity.loadingFailed();
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            NewCloudFileDetailActivity activity = activityWeakReference.get();
            if(activity != null && !activity.isFinishing()){
                activity.loadingComplete(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            NewCloudFileDetailActivity activity = activityWeakReference.get();
            if(activity != null && !activity.isFinishing()){
                activity.loadingFailed();
            }
        }
    }

    /**
     * 图片预览的Fragment加载成功
     */
    public void  loadingComplete(Bitmap loadedImage){
        // Hides the WebView and shows the photo container with the loaded bitmap. It closes the
        // loading dialog only if it is showing and the activity is not finishing.
        QnTrackUtil.commitCustomUTEvent("Page_new_cloud_file", "a21ah.8936988", 0, new TrackMap().addMap("loadingComplete", "True"));
        if(mProgressDialogUtils.isShowing() && !isFinishing())
            mProgressDialogUtils.dismiss();
        mWebView.setVisibility(View.GONE);
        iv_photo_parent.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.VISIBLE);
        photoView.setImageBitmap(loadedImage);
    }

    /**
     * 图片预览的Fragment开始加载
     */
    public void  loadingStarted(){
        QnTrackUtil.commitCustomUTEvent("Page_new_cloud_file", "a21ah.8936988", 0, new TrackMap().addMap("loadingStarted", "True"));
        // The query callback has already dismissed the dialog, so it is shown again here while the
        // image downloads.
        if(!mProgressDialogUtils.isShowing())
            mProgressDialogUtils.show();
    }

    /**
     * 图片预览的Fragment加载失败
     */
    public void  loadingFailed(){
        QnTrackUtil.commitCustomUTEvent("Page_new_cloud_file", "a21ah.8936988", 0, new TrackMap().addMap("loadingFailed", "True"));
        // Only closes the dialog. The fail placeholder configured in displayImage covers the image
        // area.
        if(mProgressDialogUtils.isShowing()) mProgressDialogUtils.dismiss();
    }

    /**
     * 预览的Fragment
     */
    private void displayPreviewFragment(boolean isVideoPreview) {
        // Hides the detail panel and photo views so that only the WebView is visible.
        detailLinearlayout.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        iv_photo_parent.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        if (isVideoPreview) {
            String videoHtml = buildVideoPlayHtml(mCloudFileInfo.getOnLinePreviewUrl());
            // With a null base URL the inline HTML is loaded as a data page, and the video source
            // is the absolute download URL inserted into the template.
            mWebView.loadDataWithBaseURL(null, videoHtml, "text/html", "UTF-8", null);
        } else{
            mWebView.loadUrl(mCloudFileInfo.getOnLinePreviewUrl());
        }
    }

    /**
     * 详情的Fragment
     */
    private void displayDetailFragment(String errInfo, boolean isOnlineUnavailable) {
        // Hides both preview areas and shows the name and icon from mCloudFileInfo. When the flag
        // is false the subtitle keeps its existing visibility, so it normally stays hidden.
        mWebView.setVisibility(View.GONE);
        iv_photo_parent.setVisibility(View.GONE);
        detailLinearlayout.setVisibility(View.VISIBLE);
        mTvTitle.setText(mCloudFileInfo.getDisplayName());
        ImageLoaderUtils.displayImage(mCloudFileInfo.getIconPath(), mIvIcon);
        if (isOnlineUnavailable){
            mTvSubTitle.setVisibility(View.VISIBLE);
            mTvSubTitle.setText(errInfo);
        }
    }

    /**
     * Removes the title, clears the translucent flags and lets content extend under a fully
     * transparent status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor
     * to take effect.
     */
    private void initTranslucentStatusBar() {
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private String buildVideoPlayHtml(String url) {
        // The URL goes inside a single-quoted src attribute, so it is HTML-encoded first. A quote
        // or ampersand would otherwise end or corrupt the attribute. For example "a&b" becomes
        // "a&amp;b", and the HTML parser decodes it back to the original URL.
        return VIDEO_PLAY_HTML_STR.replace(VIDEO_PLAY_URL_ARG, TextUtils.htmlEncode(url));
    }

}
