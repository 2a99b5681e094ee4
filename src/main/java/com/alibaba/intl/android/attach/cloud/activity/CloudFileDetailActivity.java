/*
 * Shows one cloud-drive file, given either as a parcelable CloudFileInfo extra or as a file name
 * from an extra or the "fileName" query parameter. In both cases the name is looked up through
 * BizCloudFile on the network queue, and dispatcherJump then either opens images in the gallery
 * browser and finishes, or puts a preview or detail fragment in the content area. The bottom bar
 * offers Download (after a confirm dialog when not on Wi-Fi), Save to the user's drive, and Open
 * in another app. A finished download is copied into the DiskManager "cloud_file" cache, named by
 * AttachFileGenerator from the MD5 of the file path plus the extension. The same cache lookup
 * decides whether Download or Open is visible. mFileInfo and mFileNameGenerator are shared by all
 * of these paths; the bottom bar and Open do nothing useful until both are set, either from the
 * intent or from the lookup result.
 */
package com.alibaba.intl.android.attach.cloud.activity;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.name.FileNameGenerator;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.attach.cloud.fragment.CloudFileDetailFragment;
import com.alibaba.intl.android.attach.cloud.fragment.CloudFilePreviewFragment;
import com.alibaba.intl.android.attach.cloud.sdk.biz.BizCloudFile;
import com.alibaba.intl.android.attach.cloud.utils.CloudFilePreviewUtils;
import com.alibaba.intl.android.attach.impl.R;
import com.alibaba.intl.android.attach.pojo.CloudFileInfo;
import com.alibaba.intl.android.attach.pojo.SaveResult;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Implements ChangeToPreviewContext so that the detail fragment can call changeToPreview and have
 * this activity swap it for the preview fragment.
 */
@RouteScheme(scheme_host = "previewCloudFile")
public class CloudFileDetailActivity extends ActivityParentSecondary
        implements View.OnClickListener, CloudFileDetailFragment.ChangeToPreviewContext {

    /**
     * 传入文件信息用的intent key
     */
    public static final String INTENT_EXTRA_FILE = "intent_extra_file_url";

    /**
     * 保存文件名用的intent key
     */
    public static final String INTENT_EXTRA_FILE_NAME = "intent_extra_file_url_name";

    /**
     * 列表类型
     */
    public static final String INTENT_EXTRA_MODE = "listType";

    /**
     * 标记是否是从list界面点击进来
     */
    public static final String INTENT_EXTRA_IS_LIST = "isFromList";

    /**
     * Set from INTENT_EXTRA_MODE and then overridden by a non-zero "listType" query parameter,
     * because the URI is parsed last.
     */
    private int mMode = 1;

    /**
     * When true, refreshBottomLayout hides the Save button.
     */
    private boolean isFromList = false;

    private View mDownloadView;

    private View mSaveView;

    private View mDownloadProgressLayout;

    private TextView mDownloadProgressTextView;

    private TextView mDownloadTextView;

    private View mOpenFileView;

    /**
     * Null until the intent supplies a parcelable or the name lookup returns. Many paths check it
     * before tracking or building the UI.
     */
    private CloudFileInfo mFileInfo;

    /**
     * Maps a cache key, the file path, to a cache file name. It stays null when the parcelable has
     * an empty extension and no lookup has finished, and refreshBottomLayout and
     * openFileInOtherApp both need it.
     */
    private AttachFileGenerator mFileNameGenerator;

    /**
     * Name sent to the lookup. It comes from the parcelable, otherwise from
     * INTENT_EXTRA_FILE_NAME, otherwise from the URI's "fileName" parameter.
     */
    private String mFileName;

    /**
     * Built once on the first non-Wi-Fi download and reused for later ones.
     */
    private DialogConfirm mWifiConfirmDialog;

    @Override
    public String getActivityNavTitle() {
        // Prefers the server display name and falls back to the raw file name, which can still be
        // null before initRuntimeEnv sets it.
        return mFileInfo != null
                && !TextUtils.isEmpty(mFileInfo.getDisplayName()) ? mFileInfo.getDisplayName() : mFileName;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_cloud_file_detail;
    }

    @Override
    protected int getBottombarLayout() {
        return R.layout.layout_bottom_cloud_file_detail;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        try {
            // With a parcelable the lookup still runs. Its result replaces mFileInfo and re-runs
            // dispatcherJump, so the fragment chosen there replaces the detail fragment added in
            // initBodyControl.
            if (intent.hasExtra(INTENT_EXTRA_FILE)) {
                mFileInfo = intent.getParcelableExtra(INTENT_EXTRA_FILE);
                mFileName = mFileInfo.getFilename();
                requestCloudFileByFileName();
            }

            if (intent.hasExtra(INTENT_EXTRA_MODE)) {
                mMode = intent.getIntExtra(INTENT_EXTRA_MODE, 0);
            }

            if (intent.hasExtra(INTENT_EXTRA_IS_LIST)) {
                isFromList = intent.getBooleanExtra(INTENT_EXTRA_IS_LIST, false);
            }

            Uri data = intent.getData();
            // Only for name-only launches: the explicit extra wins over the URI query parameter.
            if (mFileInfo == null) {
                if (intent.hasExtra(INTENT_EXTRA_FILE_NAME)) {
                    mFileName = intent.getStringExtra(INTENT_EXTRA_FILE_NAME);
                }

                if (data != null && TextUtils.isEmpty(mFileName)) {
                    mFileName = intent.getData().getQueryParameter("fileName");
                }

                // Without any name nothing can be loaded. The activity finishes, and the return
                // also skips the listType parsing below.
                if (TextUtils.isEmpty(mFileName)) {
                    finishActivity();
                    return;
                } else {
                    requestCloudFileByFileName();
                }
            } else {
                // The generator is built right away so the bottom bar can check the cache before
                // the lookup finishes. An empty extension leaves it null until the lookup result
                // builds one.
                if (!TextUtils.isEmpty(mFileInfo.getFileExtension())) {
                    mFileNameGenerator = new AttachFileGenerator(mFileInfo.getFileExtension());
                }
            }

            if (data != null) {
                String listType = data.getQueryParameter("listType");
                if (!TextUtils.isEmpty(listType)) {
                    // A non-numeric value throws NumberFormatException, which the catch below
                    // swallows, leaving mMode unchanged. For example, "listType=2" sets mMode to 2
                    // even when the extra said 3, while "listType=0" keeps the extra's value.
                    int type = Integer.parseInt(listType);
                    if (type != 0) {
                        mMode = type;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the intent is only logged, and the activity goes on with
            // whatever fields were already set.
            e.printStackTrace();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Name-only launches have no info yet. Their fragment is added later by dispatcherJump
        // when the lookup returns.
        if (mFileInfo != null) {
            displayDetailFragment();
        }
    }

    @Override
    protected void initBottomControl() {
        super.initBottomControl();
        mDownloadView = findViewById(R.id.id_bt_download_bottom_cloud_file_detail);
        mSaveView = findViewById(R.id.id_bt_save_bottom_cloud_file_detail);
        mDownloadTextView = (TextView) findViewById(R.id.id_tv_download_bottom_cloud_file_detail);

        mDownloadProgressLayout = findViewById(R.id.id_layout_progress_download_bottom);
        mDownloadProgressTextView = (TextView) findViewById(R.id.id_tv_progress_download_bottom);

        mOpenFileView = findViewById(R.id.id_bt_open_bottom_cloud_file_detail);

        mDownloadView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mOpenFileView.setOnClickListener(this);
        // This call is a no-op until both mFileInfo and mFileNameGenerator exist. dispatcherJump
        // calls it again after the lookup.
        refreshBottomLayout();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (mWifiConfirmDialog != null) {
            mWifiConfirmDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_bt_download_bottom_cloud_file_detail) {
            prepareToDownloadAttachment();
        } else if (id == R.id.id_bt_save_bottom_cloud_file_detail) {
            saveFileToMySpace();
        } else if (id == R.id.id_bt_open_bottom_cloud_file_detail) {
            openFileInOtherApp();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and cached. The tracking calls in this class pass the field
        // mPageTrackInfo directly.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Alicloud_Detail");
        }
        return mPageTrackInfo;
    }

    public void displayDetailFragment() {
        // commitNowAllowingStateLoss runs the replace synchronously and does not throw if state
        // was already saved, which matters when this is reached from an async result.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CloudFileDetailFragment fragment = CloudFileDetailFragment.newInstance(mFileInfo);
        fragment.setChangeToPreviewContext(this);
        transaction.replace(R.id.id_layout_content_cloud_file_detail, fragment);
        transaction.commitNowAllowingStateLoss();
    }

    public void displayPreviewFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whichever fragment is in the content area. The "preview" event is tracked only
        // when file info exists.
        transaction.replace(R.id.id_layout_content_cloud_file_detail,
                CloudFilePreviewFragment.newInstance(mFileInfo));
        transaction.commitNowAllowingStateLoss();

        if (mFileInfo != null) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("fileFormat", mFileInfo.getFileExtension());

            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "preview", trackMap);
        }
    }

    public void refreshBottomLayout() {
        if (mFileInfo != null && mFileNameGenerator != null) {
            // "{}" in the label becomes the size. For example, a template "Download{}" with size
            // "1.2 MB" becomes "Download(%s)" and then "Download(1.2 MB)".
            mDownloadTextView.setText(String.format(getString(R.string.alicloud_driver_preview_download)
                    .replace("{}", "(%s)"), mFileInfo.getFileSizeDisplay()));
            // The cache is keyed by the file path, and the file is named by the generator, so this
            // matches what onSuccess writes.
            File file = DiskManager.getInstance().getFile("cloud_file",
                    mFileInfo.getFilePath(), mFileNameGenerator);
            // A null File means the cache location could not be resolved. The activity finishes
            // with a failure toast.
            if (file == null) {
                finish();
                showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
            } else {
                // Download and Open are kept mutually exclusive: an existing cached copy shows
                // Open, and a missing one shows Download.
                if (file.exists()) {
                    mDownloadView.setVisibility(View.GONE);
                    mOpenFileView.setVisibility(View.VISIBLE);
                } else {
                    mDownloadView.setVisibility(View.VISIBLE);
                    mOpenFileView.setVisibility(View.GONE);
                }

                if (isFromList) {
                    mSaveView.setVisibility(View.GONE);
                } else {
                    mSaveView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void prepareToDownloadAttachment() {
        // With no connection, only an error toast is shown. On Wi-Fi the download starts at once;
        // otherwise the user must confirm in the dialog first.
        if (isNetworkConnected() == false) {
            showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
        } else {
            if (NetworkUtil.isWifiConnected()) {
                downloadAttachment();
            } else {
                if (mWifiConfirmDialog == null) {
                    mWifiConfirmDialog = new DialogConfirm(this)
                            .setConfirmLabel(getString(R.string.common_ok))
                            .setConfirmPositiveColorRes(R.color.dpl_colorPrimary)
                            .setCancelLabel(getString(R.string.alicloud_driver_preview_download_without_wifi_dont_allow))
                            .setTextContent(getString(R.string.alicloud_driver_preview_download_without_wifi))
                            .setCustomTitle(getString(R.string.alicloud_driver_preview_download_permission))
                            .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(int i) {
                                    // -1 is the confirm button
                                    if (i == -1) {
                                        downloadAttachment();
                                    }
                                }
                            });
                }

                mWifiConfirmDialog.show();
            }
        }
    }

    /**
     * Starts an async download from the file path URL. The callback drives the bottom bar from
     * Download through progress to Open, or back to Download on failure.
     */
    private void downloadAttachment() {
        Fs2DownloadTask downloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();
        downloadTask.setDownloadUrl(mFileInfo.getFilePath());
        // The downloading label with "{}" removed is shown at start and restored after success or
        // failure, so the next attempt begins with a plain label.
        final String downloading = getString(R.string.alicloud_driver_preview_downloading).replace("{}", "");

        if (mFileInfo != null) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("fileFormat", mFileInfo.getFileExtension());
            trackMap.put("filesize", String.valueOf(mFileInfo.getFileSize()));
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "download", trackMap);
        }

        downloadTask.setCallback(new FileCallback<String, File>() {

            String totalSize = "";

            @Override
            public void onStart(FileTask task, String identifier) {
                // Download and Save are hidden while the progress row is visible, so the user
                // cannot start a second transfer from this bar.
                mDownloadView.setVisibility(View.GONE);
                mSaveView.setVisibility(View.GONE);
                mDownloadProgressLayout.setVisibility(View.VISIBLE);
                mDownloadProgressTextView.setText(downloading);
            }

            @Override
            public void onUpdate(FileTask task, String identifier, long total, long current) {
                // Progress that arrives after the activity is destroyed is dropped instead of
                // touching its views. For example, "(%s/%s)" with 512 KB done and a display size
                // of "1.2 MB" shows "(512 KB/1.2 MB)".
                if (!isDestroyed()) {
                    if (TextUtils.isEmpty(totalSize)) {
                        totalSize = Formatter.formatShortFileSize(CloudFileDetailActivity.this, total);
                    }
                    String downloadedSize = Formatter.formatShortFileSize(CloudFileDetailActivity.this, current);
                    mDownloadProgressTextView.setText(String.format(getString(R.string.alicloud_driver_preview_downloading)
                            .replace("{}", "(%s/%s)"), downloadedSize, mFileInfo.getFileSizeDisplay()));
                }
            }

            @Override
            public void onSuccess(FileTask task, String identifier, File file) {
                // Catching Throwable also turns Errors from the copy into the error toast. The
                // cached flag then picks which toast to show.
                boolean cached = true;
                try {
                    // The downloaded file is copied into the cache under the same key and
                    // generator that refreshBottomLayout looks up. A copy failure shows the
                    // download error toast, and the Download button stays visible.
                    DiskManager.getInstance().createFile("cloud_file",
                            mFileInfo.getFilePath(), new FileInputStream(file), mFileNameGenerator);
                } catch (Throwable e) {
                    e.printStackTrace();
                    cached = false;
                }

                // refreshBottomLayout then finds the cached copy and shows Open, or shows Download
                // again if the copy failed. Save reappears unless the screen was opened from the
                // list.
                mDownloadProgressLayout.setVisibility(View.GONE);
                mDownloadProgressTextView.setText(downloading);
                showToastMessage(cached ? R.string.common_success : R.string.alicloud_download_error, Toast.LENGTH_SHORT);
                refreshBottomLayout();

                if (mFileInfo != null) {
                    TrackMap trackMap = new TrackMap();
                    trackMap.put("filesize", String.valueOf(mFileInfo.getFileSize()));

                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "downloadSuccess", trackMap);
                }
            }

            @Override
            public void onFailure(FileTask task, String identifier, Throwable error) {
                // No cache file was written here, so refreshBottomLayout brings the Download
                // button back for another try.
                mDownloadProgressLayout.setVisibility(View.GONE);
                mDownloadProgressTextView.setText(downloading);
                showToastMessage(R.string.alicloud_download_error, Toast.LENGTH_SHORT);
                refreshBottomLayout();
                if (mFileInfo != null) {
                    TrackMap trackMap = new TrackMap();
                    trackMap.put("filesize", String.valueOf(mFileInfo.getFileSize()));

                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "downloadFailed", trackMap);
                }
            }
        });
        // Returns at once. Results arrive only through the callback above.
        downloadTask.asyncStart();
    }

    private void openFileInOtherApp() {
        // Both fields are needed to locate the cached file. Without them only a failure toast is
        // shown.
        if (mFileNameGenerator == null || mFileInfo == null) {
            showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
        } else {
            // The file type, derived from the path, decides which view intent
            // CloudFilePreviewUtils builds for the cached file.
            CloudFilePreviewUtils.EnumFileType fileType = CloudFilePreviewUtils.getFileType(CloudFileDetailActivity.this,
                    mFileInfo.getFilePath());
            File file = DiskManager.getInstance().getFile("cloud_file",
                    mFileInfo.getFilePath(), mFileNameGenerator);

            // Any exception from building or starting the intent, such as no app handling that
            // type, shows a long failure toast and tracks "openInOtherAppFailed" instead of
            // "openInOtherApp".
            try {
                startActivity(CloudFilePreviewUtils.getFileTypeIntent(CloudFileDetailActivity.this, fileType, file));
                if (mFileInfo != null) {
                    TrackMap trackMap = new TrackMap();
                    trackMap.put("fileFormat", mFileInfo.getFileExtension());

                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "openInOtherApp", trackMap);
                }
            } catch (Exception e) {
                showToastMessage(R.string.common_failed, Toast.LENGTH_LONG);

                if (mFileInfo != null) {
                    TrackMap trackMap = new TrackMap();
                    trackMap.put("fileFormat", mFileInfo.getFileExtension());

                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "openInOtherAppFailed", trackMap);
                }
            }
        }
    }

    /**
     * Saves the file to the user's drive by its filename on the network queue, with a loading
     * dialog shown until result or error.
     */
    private void saveFileToMySpace() {
        if (mFileInfo != null) {
            showDialogLoading();

            if (mFileInfo != null) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("fileFormat", mFileInfo.getFileExtension());

                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "saveToAliDrive", trackMap);
            }

            Async.on(this, new AsyncContract<SaveResult>() {
                @Override
                public void result(SaveResult result) {
                    dismissDialogLoading();
                    // A null result counts as failure. A non-null result is tracked as
                    // saveToAliDriveSuccess, and its toast shows either the success string or the
                    // message the result carries.
                    if (result == null) {
                        showToastMessage(getResources().getString(R.string.common_error), Toast.LENGTH_SHORT);

                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "saveToAliDriveFailed", null);
                    } else {
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "saveToAliDriveSuccess", null);
                        showToastMessage(result.isSuccess() ? getString(R.string.common_success) : result.getMessage(),
                                Toast.LENGTH_LONG);
                    }
                }

                @Override
                public SaveResult doJob() throws Exception {
                    // Runs off the main thread and reads mFileInfo when the job runs.
                    return BizCloudFile.getInstance().saveCloudFileByName(mFileInfo.getFilename());
                }

                @Override
                public void error(Exception e) {
                    // A thrown exception only dismisses the loader and shows a failure toast; no
                    // failure event is tracked on this path.
                    dismissDialogLoading();
                    showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Does nothing for an empty name. Otherwise it blocks with a loading dialog until the server
     * answers.
     */
    private void requestCloudFileByFileName() {
        if (!TextUtils.isEmpty(mFileName)) {
            showDialogLoading();
            Async.on(this, new AsyncContract<CloudFileInfo>() {

                @Override
                public void error(Exception e) {
                    dismissDialogLoading();
                    // The activity closes on error only when there is no parcelable info to keep
                    // showing. Otherwise the detail fragment already shown stays.
                    if (mFileInfo == null) {
                        finishActivity();
                        showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public CloudFileInfo doJob() throws Exception {
                    // mFileName is read when the job runs, not when it is queued.
                    return BizCloudFile.getInstance().getCloudFileByName(mFileName);
                }

                @Override
                public void result(CloudFileInfo response) {
                    dismissDialogLoading();
                    if (response != null) {
                        // The server copy replaces any parcelable info, and the generator is
                        // rebuilt from the server extension before dispatcherJump chooses the
                        // view.
                        mFileInfo = response;
                        mFileNameGenerator = new AttachFileGenerator(mFileInfo.getFileExtension());

                        if (!TextUtils.isEmpty(mFileInfo.getDisplayName())) {
                            setActivityNavTitle(mFileInfo.getDisplayName());
                        }
                        dispatcherJump();
                    } else {
                        // A null response closes the activity even if parcelable info was shown.
                        finishActivity();
                        showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    @Override
    public void changeToPreview() {
        displayPreviewFragment();

        if (mFileInfo != null) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("fileFormat", mFileInfo.getFileExtension());

            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "previewClick", trackMap);
        }
    }

    /**
     * Images go to the gallery browser and the activity finishes. Other files get the preview
     * fragment only when on Wi-Fi, with a supported extension and a non-empty online preview URL;
     * otherwise they get the detail fragment.
     */
    private void dispatcherJump() {

        boolean isWifi = NetworkUtil.isWifiConnected();
        boolean isSupport = CloudFilePreviewUtils.isSupportPreview(mFileInfo.getFileExtension());

        if (CloudFilePreviewUtils.isImageType(mFileInfo.getFileExtension())) {
            // The gallery gets a one-item list and opens at index 0. The icon path is the local
            // path, and the file path is the full image URL.
            CacheFile cacheFile = createCacheFile(mFileInfo.getIconPath(), mFileInfo.getFilePath(), mFileInfo.getFileSize());
            ArrayList<CacheFile> cacheFileList = new ArrayList<CacheFile>();
            cacheFileList.add(cacheFile);
            ImageRouteInterface.getInstance().startGalleryBrowserExt(this, cacheFileList, 0, false);

            finishActivity();
            return;
        }

        String previewUrl = mFileInfo == null ? "" : mFileInfo.getOnLinePreviewUrl();

        if (isWifi && isSupport && !TextUtils.isEmpty(previewUrl)) {
            displayPreviewFragment();
        } else {
            displayDetailFragment();
        }
        // Runs after the fragment choice because the generator has only now been set for name-only
        // launches.
        refreshBottomLayout();
    }

    /**
     * The CacheFile uses localPath as both its local path and its URI, uri as its full image URL,
     * and carries the file size.
     */
    private static CacheFile createCacheFile(String localPath, String uri, long fileSize) {
        CacheFile cacheFile = new CacheFile();
        cacheFile.setLocalPath(localPath);
        cacheFile.setUri(localPath);
        cacheFile.setFullImageUrl(uri);
        cacheFile.setFileSize(fileSize);
        return cacheFile;
    }
    /**
     * Cache file names are the MD5 hex of the key plus "." and the extension. For example, a path
     * key with extension "pdf" becomes 32 hex characters followed by ".pdf".
     */
    static class AttachFileGenerator implements FileNameGenerator {

        private String ext;

        public AttachFileGenerator(String ext) {
            this.ext = ext;
        }

        @Override
        public String generate(String key) {
            return md5(key) + "." + ext;
        }
    }

    /**
     * Null or empty input is hashed as "". Each digest byte becomes two lowercase hex digits,
     * zero-padded: byte 0x0A gives val 10, which is below 16, so "0" is appended before "a". Any
     * exception returns "".
     */
    private static String md5(String s) {
        StringBuilder hexChars;
        byte[] digest;
        MessageDigest messagedigest;

        s = TextUtils.isEmpty(s) ? "" : s;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            digest = messagedigest.digest(s.getBytes("UTF-8"));

            hexChars = new StringBuilder(digest.length * 2);
            for (byte aDigest : digest) {
                int val = aDigest & 0xFF;
                if (val < 16) {
                    hexChars.append('0');
                }
                hexChars.append(Integer.toHexString(val));
            }

            return hexChars.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
