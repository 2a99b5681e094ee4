/*
 * Shows one cloud-disk file, either as a native detail fragment or as a web preview fragment,
 * above a bottom bar that downloads the file, saves it to the user's own drive, or opens it in
 * another app. The file record arrives either as a parcelable intent extra, which is shown at
 * once, or is fetched by a presenter whose onReadyView, onFinishView and onErrorView callbacks
 * drive the loading dialog and fill mCloudFileDetail. Preview and download both pass through a
 * virus check, and each check's callback picks the next step. A finished download is copied into
 * the disk cache under the "cloud_file" group, keyed by md5 and material type, and
 * refreshBottomLayout uses that cached file's existence to choose between the download and open
 * buttons. URLs reported by the web preview are collected so that onDestroy can log whether the
 * preview succeeded.
 */
package android.alibaba.hermes.im;

import com.alibaba.hermes.im.cloud.presenter.CloudFilePreviewPresenter;
import com.alibaba.hermes.im.cloud.presenter.CloudFilePreviewPresenterImpl;
import android.alibaba.hermes.im.fragment.CloudFileDetailFragment;
import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.model.cloud.BaseSaveResult;
import android.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.StringUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.nirvana.core.cache.DiskManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.interfaces.IHybridActivityBase;
import com.alibaba.android.intl.hybrid.interfaces.IHybridFragmentBase;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.attach.EnumFileType;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.attach.callback.FileVirusCallback;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The route "previewCloudFile" opens this activity, and initRuntimeEnv can then read the file name
 * from the "fileName" query parameter of the route URI.
 */
@RouteScheme(scheme_host = "previewCloudFile")
public class CloudFileDetailActivity extends ParentSecondaryActivity
        implements CloudFilePreviewPresenter.CloudFilePreviewView, CloudFileDetailFragment.ChangeToPreviewContext,View.OnClickListener {

    /**
     * Intent extra keys read in initRuntimeEnv; the id, parentId and authType keys only matter
     * when no parcelable detail is passed.
     */
    public static final String INTENT_EXTRA_FILE_NAME = "intent_extra_file_url_name";
    public static final String INTENT_EXTRA_DOCUMENT = "intent_extra_document";
    public static final String INTENT_EXTRA_IS_LIST = "isFromList";
    public static final String INTENT_EXTRA_MODE = "listType";
    public static final String INTENT_EXTRA_ID = "id";
    public static final String INTENT_PARENT_ID = "parentId";
    public static final String INTENT_AUTH_TYPE = "authType";
    /**
     * When true, refreshBottomLayout hides the save-to-drive button.
     */
    private boolean isFromList = false;

    /**
     * Fragment references are kept so the display methods can show an existing fragment instead of
     * building a new one.
     */
    private CloudFileDetailFragment mDetailFragment;
    private Fragment mPreviewFragment;

    private View mDownloadView;
    private View mSaveView;
    private TextView mDownloadTextView;
    private View mDownloadProgressLayout;
    private TextView mDownloadProgressTextView;
    private View mOpenFileView;

    /**
     * Filled from the intent extra or later by onFinishView; most methods return early while it or
     * its fileInfo is null.
     */
    private CloudFileDetail mCloudFileDetail;
    private String mFileName;

    /**
     * Created lazily on the first non-Wi-Fi download attempt, then reused; onDestroy dismisses it.
     */
    private ConfirmDialog mWifiConfirmDialog;

    /**
     * The three addresses below are compared against the URLs the web preview reports; any match
     * makes getPreviewTrackState report "Fail".
     */
    private static final String URL_ERROR = "http://www.example/help/maintenance.html";//404 维护页面
    private static final String URL_404 = "http://clouddisk.example/file/";
    private static final String URL_404_S = "https://clouddisk.example/file/";

    /**
     * Null until the web preview reports its first page update; after that it holds every reported
     * URL in arrival order.
     */
    private List<String> mHybridRedirectUrls;

    @Override
    public String getActivityNavTitle() {
        // Falls back to mFileName unless the loaded detail has a non-empty node name; for example,
        // with no detail yet and mFileName "a.pdf" the title is "a.pdf".
        final String defTitle = mFileName;
        String title = defTitle;
        if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
            if (!TextUtils.isEmpty(mCloudFileDetail.fileInfo.nodeName)) {
                title = mCloudFileDetail.fileInfo.nodeName;
            }
        }
        return title;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageTrackInfo,"2020MC_Page_FilePreview_Show", "600", null);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        final Intent intent = getIntent();
        try {
            // The list flag is only overwritten when the extra is present, so a missing extra
            // keeps the default of false.
            if (intent.hasExtra(INTENT_EXTRA_IS_LIST)) {
                isFromList = intent.getBooleanExtra(INTENT_EXTRA_IS_LIST, false);
            }
            if (intent.hasExtra(INTENT_EXTRA_DOCUMENT)) {
                mCloudFileDetail = intent.getParcelableExtra(INTENT_EXTRA_DOCUMENT);
                // The file name comes from the parceled record's node name, or is an empty string
                // when the parcelable extra is null.
                mFileName = mCloudFileDetail != null ? mCloudFileDetail.fileInfo.nodeName : "";
            }
            // Without a parcelable detail, a file name is required, from the string extra or else
            // from the route URI query; if neither yields one, the activity finishes and a
            // "NotStart" preview state is tracked.
            if (mCloudFileDetail == null) {
                if (intent.hasExtra(INTENT_EXTRA_FILE_NAME)) {
                    mFileName = intent.getStringExtra(INTENT_EXTRA_FILE_NAME);
                }
                if (TextUtils.isEmpty(mFileName) && intent.getData() != null) {
                    mFileName = intent.getData().getQueryParameter("fileName");
                }
                if (TextUtils.isEmpty(mFileName)) {
                    finishActivity();
                    trackFilePreviewState("NotStart");
                    return;
                }
                //通过fileName发起请求
                long nodeId = intent.getLongExtra(INTENT_EXTRA_ID, 0);
                long parentId = intent.getLongExtra(INTENT_PARENT_ID, 0);
                String authType = intent.getStringExtra(INTENT_AUTH_TYPE);

                FileNode node = new FileNode();
                // Any auth type other than "personal" or "company", null included, is replaced by
                // "personal".
                if ("personal".equals(authType) || "company".equals(authType)) {
                } else {
                    authType = "personal";
                }
                if (nodeId != 0 && parentId != 0) {
                    node.id = nodeId;
                    node.parentId = parentId;
                }
                // The presenter reports back through this activity's view callbacks; the detail is
                // shown later in onFinishView rather than in initBodyControl.
                CloudFilePreviewPresenter presenter = new CloudFilePreviewPresenterImpl(this, new WeakReference<>(this));
                presenter.requestCloudFileByFileName(node,authType);
            }
        } catch (Exception e) {
            // An exception while reading the intent is printed and swallowed, and setup continues
            // with whatever fields were already set.
            e.printStackTrace();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Only an intent-supplied detail is shown here; on the fetch path mCloudFileDetail is
        // still null at this point.
        if (mCloudFileDetail != null) {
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

        // All three buttons share this activity's onClick, which tells them apart by view id.
        mDownloadView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mOpenFileView.setOnClickListener(this);

        // On the fetch path this returns early because the detail is not known yet, so the bar
        // keeps its layout defaults until a later refresh.
        refreshBottomLayout();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (mWifiConfirmDialog != null) {
            mWifiConfirmDialog.dismiss();
        }
        super.onDestroy();
        // Tracked last, after the preview had its whole lifetime to report redirects; see
        // getPreviewTrackState for how the state is chosen.
        trackFilePreviewState(getPreviewTrackState());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Each button runs its action first and then logs its click event, whatever the action's
        // outcome.
        if (id == R.id.id_bt_download_bottom_cloud_file_detail) {
            prepareToDownloadAttachment();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"2020MC_FilePreview_Save");
        } else if (id == R.id.id_bt_save_bottom_cloud_file_detail) {
            saveFileToMySpace();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"2020MC_FilePreview_SavetoDrive");

        } else if (id == R.id.id_bt_open_bottom_cloud_file_detail) {
            openFileInOtherApp();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"2020MC_FilePreview_OpenInOther");
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built lazily with behavior tracking disabled; the download, save and preview events
        // reuse the same mPageTrackInfo field.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Alicloud_Detail");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    /**
     * Reuses the existing detail fragment by showing it, or else creates it and places it in the
     * content container. A new fragment is committed even after the state has been saved; commit
     * exceptions of the show are swallowed.
     */
    public void displayDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mDetailFragment != null) {
            fragmentTransaction.show(mDetailFragment);
            try {
                fragmentTransaction.commit();
            } catch (Exception ignore) {
            }
            return;
        }
        mDetailFragment = CloudFileDetailFragment.newInstance(mCloudFileDetail);
        // Registers the activity as the fragment's ChangeToPreviewContext so the fragment can call
        // back into it.
        mDetailFragment.setChangeToPreviewContext(this);
        fragmentTransaction.replace(R.id.id_layout_content_cloud_file_detail, mDetailFragment, "CloudFileDetailFragment");
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ignore) {
        }
    }

    /**
     * Shows the cached preview fragment if one exists; otherwise builds a hybrid web fragment from
     * the preview URL. It returns without any change when the URL is empty, the hybrid fragment
     * cannot be created, or it has no Fragment, so the current content stays on screen.
     */
    public void displayPreviewFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mPreviewFragment != null) {
            fragmentTransaction.show(mPreviewFragment);
            fragmentTransaction.commit();
            return;
        }
        String fileUrl = getPreviewUrl();
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        final HybridRequest request = new HybridRequest(fileUrl);
        final IHybridFragmentBase iHybrid =
                HybridInterface.getInstance().newHybridFragment(request, new IHybridActivityBase() {
                    @Override
                    public boolean onPageUpdate(String url) {
                        // Records each URL the hybrid page reports, creating the list on first
                        // use; the list is read only in getPreviewTrackState.
                        if (mHybridRedirectUrls == null){
                            mHybridRedirectUrls = new ArrayList<String>();
                        }
                        mHybridRedirectUrls.add(url);
                        return false;
                    }
                });

        if (iHybrid == null) {
            return;
        }

        iHybrid.setPullRefreshEnabled(false);

        mPreviewFragment = iHybrid.getFragment();
        if (mPreviewFragment == null) {
            return;
        }

        // The detail fragment is removed and detached in the same transaction that puts the
        // preview into the content container.
        if (mDetailFragment != null) {
            fragmentTransaction.remove(mDetailFragment);
            fragmentTransaction.detach(mDetailFragment);
        }

        fragmentTransaction.replace(R.id.id_layout_content_cloud_file_detail, mPreviewFragment, "PreviewFragment");
        fragmentTransaction.commitAllowingStateLoss();

        // Reaching this point means getPreviewUrl returned a non-empty URL, which requires both
        // mCloudFileDetail and its fileInfo to be non-null, so the tracking line below can read
        // materialType.
        setFitViewSizeWhenWebViewReady(iHybrid);
        TrackMap map = new TrackMap("fileFormat",mCloudFileDetail.fileInfo.materialType);
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"preview",map);
    }

    private void setFitViewSizeWhenWebViewReady(final IHybridFragmentBase iHybrid) {
        // Posting to a bottom-bar view delays reading the settings until the UI thread has
        // finished its current work, after the fragment commit; if the settings are still null,
        // nothing is changed.
        mDownloadView.post(new Runnable() {
            @Override
            public void run() {
                IHybridWebSettings settings = iHybrid.getSettings();
                if (settings != null) {
                    settings.setSupportZoom(true);
                    settings.setUseWideViewPort(true);
                    settings.setLayoutAlgorithm(IHybridWebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    settings.setLoadWithOverviewMode(true);
                }
            }
        });
    }

    public void refreshBottomLayout() {
        if (mCloudFileDetail == null || mCloudFileDetail.fileInfo == null) {
            return;
        }
        // The "{}" placeholder in the label resource becomes "(%s)" and is filled with the
        // readable node size; for a template "Download {}" and a size shown as "1.2 MB", the
        // button reads "Download (1.2 MB)".
        mDownloadTextView.setText(String.format(getString(R.string.alicloud_driver_preview_download).replace("{}", "(%s)"), StringUtil.readableFileSize(mCloudFileDetail.fileInfo.nodeSize)));
        // Cache key is md5 + "." + materialType, for example "abc.pdf" for md5 "abc" and type
        // "pdf"; onSuccess and openFileInOtherApp use the same key. A null lookup result finishes
        // the activity with a failure toast.
        File file = DiskManager.getInstance().getFile("cloud_file", mCloudFileDetail.fileInfo.md5 + "." + mCloudFileDetail.fileInfo.materialType);
        if (file == null) {
            finish();
            showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
            return;
        }
        // A cached file means it was downloaded earlier, so the open button replaces the download
        // button.
        final boolean isFileDownloaded = file.exists();
        if (isFileDownloaded) {
            mDownloadView.setVisibility(View.GONE);
            mOpenFileView.setVisibility(View.VISIBLE);
        } else {
            mDownloadView.setVisibility(View.VISIBLE);
            mOpenFileView.setVisibility(View.GONE);
        }
        // The save button's visibility depends only on isFromList, not on the download state.
        if (isFromList) {
            mSaveView.setVisibility(View.GONE);
        } else {
            mSaveView.setVisibility(View.VISIBLE);
        }
    }

    private void prepareToDownloadAttachment() {
        // Without any network connection, the method shows an error toast and starts no check.
        if (!isNetworkConnected()) {
            showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
            return;
        }

        // On Wi-Fi the virus check starts at once; on any other connection, or when the detail is
        // missing, the user is asked first.
        if (NetworkUtil.isWifiConnected() && null != mCloudFileDetail) {
            AttachManagerInterface.getInstance().checkFileVirus(this,
                    mCloudFileDetail.scanResult, downloadCallback);
        } else {
            if (mWifiConfirmDialog == null) {
                mWifiConfirmDialog = new ConfirmDialog(this)
                        .setConfirmLabel(getString(R.string.common_ok))
                        .setConfirmPositiveColorRes(R.color.dpl_colorPrimary)
                        .setCancelLabel(getString(R.string.alicloud_driver_preview_download_without_wifi_dont_allow))
                        .setTextContent(getString(R.string.alicloud_driver_preview_download_without_wifi))
                        .setCustomTitle(getString(R.string.alicloud_driver_preview_download_permission))
                        .setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                            @Override
                            public void onDialogClick(int which) {
                                // Only the button value -1 starts the virus check, and only when
                                // the detail is loaded; any other value does nothing here.
                                if (which == -1 && null != mCloudFileDetail) {
                                    AttachManagerInterface.getInstance().checkFileVirus(CloudFileDetailActivity.this,
                                            mCloudFileDetail.scanResult, downloadCallback);
                                }
                            }
                        });
            }
            mWifiConfirmDialog.show();
        }
    }

    private void downloadAttachment() {
        final Fs2DownloadTask task = FileTransportInterface.getInstance().createFs2DownloadTask();
        // The downloading text with its placeholder removed, used as the starting text and as the
        // reset text after the download ends.
        final String downloading = getString(R.string.alicloud_driver_preview_downloading).replace("{}", "");
        // The URL is set and the event logged only when the record is complete; the task is
        // started either way.
        if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
            task.setDownloadUrl(mCloudFileDetail.fileInfo.downloadUrl);
            TrackMap map = new TrackMap("fileFormat",mCloudFileDetail.fileInfo.materialType);
            map.addMap("filesize", mCloudFileDetail.fileInfo.nodeSize);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"download",map);
        }
        task.setCallback(new FileCallback<String, File>() {
            String totalSize = "";

            @Override
            public void onStart(FileTask fileTask, String s) {
                mDownloadView.setVisibility(View.GONE);
                mSaveView.setVisibility(View.GONE);
                mDownloadProgressLayout.setVisibility(View.VISIBLE);
                mDownloadProgressTextView.setText(downloading);
            }

            @Override
            public void onUpdate(FileTask fileTask, String s, long total, long progress) {
                // Progress callbacks that arrive after the activity is destroyed are dropped so no
                // view of a dead activity is touched.
                if (isDestroyed()) {
                    return;
                }
                if (TextUtils.isEmpty(totalSize)) {
                    totalSize = Formatter.formatShortFileSize(CloudFileDetailActivity.this, total);
                }
                final String progressString = Formatter.formatShortFileSize(CloudFileDetailActivity.this, progress);

                // The placeholder becomes "(%s/%s)", filled with the bytes received so far and the
                // readable node size; for example, 512 KB received of a 2 MB file gives about
                // "(512 kB/2.0 MB)".
                mDownloadProgressTextView.setText(
                        String.format(
                                getString(R.string.alicloud_driver_preview_downloading).replace("{}", "(%s/%s)"),
                                progressString, StringUtil.readableFileSize(mCloudFileDetail.fileInfo.nodeSize)
                        )
                );
            }

            @Override
            public void onSuccess(FileTask fileTask, String s, File file) {
                // Tracks whether the cache copy succeeded; it selects the toast below.
                boolean cached = true;
                try {
                    // Copies the downloaded file into the disk cache under the shared key. A
                    // failure is logged and reported with the download error toast.
                    // refreshBottomLayout below then finds no cached file and shows the download
                    // button again.
                    DiskManager.getInstance().createFile("cloud_file", mCloudFileDetail.fileInfo.md5 + "." + mCloudFileDetail.fileInfo.materialType, new FileInputStream(file));
                } catch (Throwable e) {
                    e.printStackTrace();
                    cached = false;
                }
                // The progress row is hidden and its text reset so the next download starts from
                // the plain label.
                mDownloadProgressLayout.setVisibility(View.GONE);
                mDownloadProgressTextView.setText(downloading);

                showToastMessage(cached ? R.string.common_success : R.string.alicloud_download_error, Toast.LENGTH_SHORT);
                // Re-reads the cache, so after a successful copy the open button replaces the
                // download button.
                refreshBottomLayout();
                if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
                    TrackMap map = new TrackMap("filesize",String.valueOf(mCloudFileDetail.fileInfo.nodeSize));
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"downloadSuccess",map);
                }
            }

            @Override
            public void onFailure(FileTask fileTask, String s, Throwable throwable) {
                // Like onSuccess, failure hides the progress row and refreshes the bar, so the
                // download button returns for another try.
                mDownloadProgressLayout.setVisibility(View.GONE);
                mDownloadProgressTextView.setText(downloading);
                showToastMessage(R.string.alicloud_download_error, Toast.LENGTH_SHORT);
                refreshBottomLayout();
                if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
                    TrackMap map = new TrackMap("filesize",String.valueOf(mCloudFileDetail.fileInfo.nodeSize));
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"downloadFailed",map);
                }
            }
        });
        task.asyncStart();
    }

    private void openFileInOtherApp() {
        if (mCloudFileDetail == null || mCloudFileDetail.fileInfo == null) {
            showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
            return;
        }
        // The file type is worked out from the download URL, while the file itself comes from the
        // disk cache under the shared md5 and type key.
        EnumFileType fileType = AttachManagerInterface.getInstance().getFileType(this, mCloudFileDetail.fileInfo.downloadUrl);
        File file = DiskManager.getInstance().getFile("cloud_file", mCloudFileDetail.fileInfo.md5 + "." + mCloudFileDetail.fileInfo.materialType);
        try {
            // startActivity fails when no app can handle the built intent; that exception lands in
            // the catch, which shows a long failure toast and logs a failed event.
            startActivity(AttachManagerInterface.getInstance().getFileTypeIntent(this, fileType, file));
            if (mCloudFileDetail != null) {
                TrackMap map = new TrackMap("fileFormat",mCloudFileDetail.fileInfo.materialType);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"openInOtherApp",map);
            }
        } catch (Exception e) {
            showToastMessage(R.string.common_failed, Toast.LENGTH_LONG);
            if (mCloudFileDetail != null) {
                TrackMap map = new TrackMap("fileFormat",mCloudFileDetail.fileInfo.materialType);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"openInOtherAppFailed",map);
            }
        }
    }

    private void saveFileToMySpace() {
        if (mCloudFileDetail == null || mCloudFileDetail.fileInfo == null) {
            return;
        }
        // The loading dialog stays up until result or error dismisses it.
        showDialogLoading();

        if (mCloudFileDetail != null) {
            TrackMap map = new TrackMap("fileFormat",mCloudFileDetail.fileInfo.materialType);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"saveToAliDrive",map);
        }

        // doJob runs on the network queue; its return value goes to result, and a thrown exception
        // goes to error.
        Async.on(this, new AsyncContract<BaseSaveResult>() {
            @Override
            public void result(BaseSaveResult baseSaveResult) {
                dismissDialogLoading();
                // A null result counts as failure, with the generic error text and a failed event.
                if (baseSaveResult == null) {
                    showToastMessage(getResources().getString(R.string.common_error), Toast.LENGTH_SHORT);
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"saveToAliDriveFailed");
                    return;
                }
                // Code 3001 shows the already-exists toast and logs no event; 200 logs success;
                // any other code logs failure.
                switch (baseSaveResult.code) {
                    // file already exists in the drive
                    case 3001:
                        showToastMessage(getString(R.string.alicloud_driver_file_exist), Toast.LENGTH_LONG);
                        break;
                    case 200:
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"saveToAliDriveSuccess");
                        showToastMessage(getString(R.string.common_success), Toast.LENGTH_LONG);
                        break;
                    default:
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"saveToAliDriveFailed");
                        showToastMessage(getString(R.string.common_failed), Toast.LENGTH_LONG);
                        break;
                }
            }

            @Override
            public BaseSaveResult doJob() throws Exception {
                // The save uses the record's own node id and parent id, not the ids read from the
                // intent.
                return BizChatDocuments.getInstance().saveToPersonCloudDisk(mCloudFileDetail.fileInfo.id, mCloudFileDetail.fileInfo.parentId);
            }

            @Override
            public void error(Exception e) {
                dismissDialogLoading();
                showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
            }
        }).fire(Queues.obtainNetworkQueue());
    }


    @Override
    public void checkVirusBeforePreview(String previewUrl) {
        // The value "virus" refreshes the bottom bar first; in every case the argument is then
        // passed to checkFileVirus in the same position where the download path passes scanResult.
        if("virus".equals(previewUrl)) {
            refreshBottomLayout();
        }
        AttachManagerInterface.getInstance().checkFileVirus(CloudFileDetailActivity.this, previewUrl, previewCallback);
    }

    @Override
    public void forcePreview(String previewUrl) {
        AttachManagerInterface.getInstance().checkFileVirus(CloudFileDetailActivity.this, previewUrl, forcePreviewCallback);
    }

    /**
     * A clean file, or the user choosing to continue, goes to dispatcherJump; cancelling refreshes
     * the bottom bar and sends a monitor event.
     */
    FileVirusCallback previewCallback = new FileVirusCallback() {
        @Override
        public void onFileNormal() {
            dispatcherJump();
        }

        @Override
        public void onFilePossibleInfectedCancel() {
            // 取消
            refreshBottomLayout();
            MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_cancel",new TrackMap());
        }

        @Override
        public void onFilePossibleInfectedContinue() {
            // 继续
            MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_continue",new TrackMap());
            dispatcherJump();
        }
    };

    /**
     * Unlike previewCallback, this goes straight to the web preview and skips the type, URL and
     * Wi-Fi checks in dispatcherJump.
     */
    FileVirusCallback forcePreviewCallback = new FileVirusCallback() {
        @Override
        public void onFileNormal() {
            changeToPreview();
        }

        @Override
        public void onFilePossibleInfectedCancel() {
            // 取消
            MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_cancel",new TrackMap());
        }

        @Override
        public void onFilePossibleInfectedContinue() {
            // 继续
            MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_continue",new TrackMap());
            changeToPreview();
        }
    };

    /**
     * Cancelling does nothing, so the bottom bar stays as it was; a clean file or continuing
     * starts the download.
     */
    FileVirusCallback downloadCallback = new FileVirusCallback() {
        @Override
        public void onFileNormal() {
            downloadAttachment();
        }

        @Override
        public void onFilePossibleInfectedCancel() {
            // 取消
        }

        @Override
        public void onFilePossibleInfectedContinue() {
            // 继续
            downloadAttachment();
        }
    };

    private void changeToPreview(){
        // The previewClick event is logged even if displayPreviewFragment returned early and
        // nothing changed on screen.
        displayPreviewFragment();
        if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
            TrackMap map = new TrackMap("fileFormat",mCloudFileDetail.fileInfo.materialType);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"previewClick",map);
        }
    }

    private void dispatcherJump() {
        if (mCloudFileDetail == null || mCloudFileDetail.fileInfo == null) {
            return;
        }
        // Video files are handed to the video preview route with their URL, thumbnail and name,
        // and this activity finishes.
        if (AtmFileUtils.isVideoType(mCloudFileDetail.fileInfo.materialType)) {
            Bundle bundle = new Bundle();
            bundle.putString("videoUrl", mCloudFileDetail.fileInfo.downloadUrl);
            bundle.putString("imageUrl", mCloudFileDetail.fileInfo.thumbnailUrl);
            bundle.putString("displayName", mCloudFileDetail.fileInfo.nodeName);
            Router.getInstance().getRouteApi().jumpPage(this, "enalibaba://cloudVideoPreview?", bundle);
            finishActivity();
            return;
        }

        boolean isSupportPreview = AttachManagerInterface.getInstance().isSupportPreview(mCloudFileDetail.fileInfo.materialType);
        String previewUrl = mCloudFileDetail.fileInfo.previewUrl;
        // The web preview needs a supported type, a non-empty preview URL and Wi-Fi; for example,
        // a supported PDF with a URL on mobile data falls back to the detail fragment.
        if (isSupportPreview && !TextUtils.isEmpty(previewUrl) && NetworkUtil.isWifiConnected()) {
            displayPreviewFragment();
        } else {
            displayDetailFragment();
        }
        // Runs after either display choice, so the bottom bar reflects the current cache state.
        refreshBottomLayout();
    }

    @Override
    public void onReadyView() {
        // Dismissed by onFinishView or onErrorView.
        showDialogLoading();
    }

    @Override
    public void onFinishView(CloudFileDetail cloudFileDetail) {
        dismissDialogLoading();
        //当获取的信息不对的时候 判定为不存在
        if (cloudFileDetail == null || cloudFileDetail.fileInfo == null) {
            finishActivity();
            showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
            trackFilePreviewState("Fail");
            return;
        }

        // The fetched record replaces any earlier one; the title is updated only for a non-empty
        // node name, and the bottom bar is not refreshed here.
        mCloudFileDetail = cloudFileDetail;
        if (!TextUtils.isEmpty(mCloudFileDetail.fileInfo.nodeName)) {
            setActivityNavTitle(mCloudFileDetail.fileInfo.nodeName);
        }
        displayDetailFragment();
    }

    private String getPreviewUrl() {
        // Returns the raw preview URL, which may itself be null; callers test it with
        // TextUtils.isEmpty, which treats null and "" alike.
        if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
            return mCloudFileDetail.fileInfo.previewUrl;
        }
        return "";
    }

    @Override
    public void onErrorView() {
        // An error only hides the loading dialog; the activity stays open with whatever it shows.
        dismissDialogLoading();
    }

    private String getPreviewTrackState(){
        String previewUrl = getPreviewUrl();
        // With no preview URL the state is "Fail" without looking at redirects.
        if (TextUtils.isEmpty(previewUrl)){
            return "Fail";
        }

        boolean is404 = false;
        // For example, a redirect list holding one of the three error addresses yields "Fail",
        // while a null or empty list yields "Success".
        if (mHybridRedirectUrls != null
                && mHybridRedirectUrls.size() > 0
                && (
                    mHybridRedirectUrls.contains(URL_404)
                    || mHybridRedirectUrls.contains(URL_404_S)
                    || mHybridRedirectUrls.contains(URL_ERROR))
                ){
            is404 = true;
        }

        return is404 ? "Fail" : "Success";
    }

    private void trackFilePreviewState(String state){
        // Each event records the fixed type "CloudDisk", the current preview URL, which is empty
        // when the record is unknown, and the given state.
        TrackMap map = new TrackMap("type", "CloudDisk");
        map.addMap("url", getPreviewUrl());
        map.addMap("state", state);
        BusinessTrackInterface.getInstance().onCustomEvent("FilePreview", map);
    }
}
