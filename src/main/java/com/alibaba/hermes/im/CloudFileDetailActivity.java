/*
 * Shows one cloud-disk file and lets the user preview, download, share, open or save it to their
 * own drive. The file detail either arrives whole in the intent, or a presenter fetches it from
 * ids, a name and the account id gathered from extras and the route URI, and the result comes back
 * through onFinishView. Once the detail exists, the virus-check callbacks send preview requests
 * through dispatcherJump to a video player, an image gallery, a custom tab, an embedded web
 * fragment or the detail fragment. A downloaded file is copied into the public Downloads folder
 * under a name from getSaveFileName. refreshBottomLayout sets the bottom buttons and the share
 * menu by whether that copy exists. mCloudFileDetail is the state nearly every method reads, so
 * most of them guard against it or its fileInfo being null.
 */
package com.alibaba.hermes.im;

import android.Manifest;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.StringUtil;
import android.alibaba.support.util.VideoPreviewHelper;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.interfaces.IHybridActivityBase;
import com.alibaba.android.intl.hybrid.interfaces.IHybridFragmentBase;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.cloud.presenter.CloudFilePreviewPresenter;
import com.alibaba.hermes.im.cloud.presenter.CloudFilePreviewPresenterImpl;
import com.alibaba.hermes.im.customtabs.CustomTabsService;
import com.alibaba.hermes.im.fragment.CloudFileDetailFragment;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.BizChatDocuments;
import com.alibaba.im.common.model.cloud.BaseSaveResult;
import com.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.CloudFileInfo;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.attach.EnumFileType;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.attach.callback.FileVirusCallback;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RouteScheme(scheme_host = "previewCloudFile", before = CloudImagePreviewBefore.class)
public class CloudFileDetailActivity extends ParentSecondaryActivity implements View.OnClickListener, CloudFilePreviewPresenter.CloudFilePreviewView {

	/**
	 * Intent extra keys read in initRuntimeEnv; the route URI carries its own query keys (fileId,
	 * fileParentId, msgId, personalDisk, fileName, selfAliId, selfLoginId), which are read there
	 * as well.
	 */
	public static final String INTENT_EXTRA_MODE = "listType";
	public static final String INTENT_EXTRA_DOCUMENT = "intent_extra_document";
	public static final String INTENT_EXTRA_ID = "id";
	public static final String INTENT_PARENT_ID = "parentId";
	public static final String INTENT_EXTRA_IS_LIST = "isFromList";
	public static final String INTENT_EXTRA_FILE_NAME = "intent_extra_file_url_name";
	public static final String INTENT_MSG_ID = "msgId";
	/**
	 * Honoured only together with non-zero id extras; any value other than the two listed is
	 * ignored and the default chosen in initRuntimeEnv stays.
	 */
	public static final String INTENT_AUTH_TYPE = "authType"; //  personal / company

	private static final String TAG = "CloudFileDetailActivity";

	/**
	 * Opens the preview of the cloud file with this name; the file is looked up by the screen.
	 */
	public static void start(Context context, String fileName) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, CloudFileDetailActivity.class);
		intent.putExtra(INTENT_EXTRA_FILE_NAME, fileName);
		// Starting an activity from a non-activity context needs the new-task flag.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	/**
	 * Error pages the embedded preview can be sent to; getPreviewTrackState compares recorded URLs
	 * with these by exact string match, so a URL with an extra path or query does not count.
	 */
	private static final String URL_404 = "http://clouddisk.example/file/";
	private static final String URL_404_S = "https://clouddisk.example/file/";
	private static final String URL_ERROR = "http://help.example/help/maintenance.html";

	/**
	 * True when the screen was opened from a file list; the save-to-drive button stays hidden
	 * then.
	 */
	private boolean mFromList = false;
	private String mFileName;
	private String mMsgId;
	private String mFileId;
	private String mFileParentId;
	private CloudFileDetailFragment mDetailFragment;
	private Fragment mPreviewFragment;
	private View mBottomContainer;
	private View mDownloadView;
	private View mOpenFileView;
	private View mSaveView;
	private TextView mDownloadTextView;
	private View mDownloadProgressLayout;
	private TextView mDownloadProgressTextView;
	private CloudFileDetail mCloudFileDetail;
	private MenuItem mShareMenuItem;
	/**
	 * Set from the Wi-Fi state at start-up and cleared by refreshBottomLayout once it has started
	 * one automatic download.
	 */
	private boolean mAutoDownload;
	/**
	 * Cached target in public Downloads, set on the first getPublicDownloadFile call and returned
	 * from then on.
	 */
	private File mDownloadFile;
	/**
	 * Raw personalDisk query value; HermesBizUtil.isCompanyDisk decides from it both the auth type
	 * and whether saving to the own drive is offered.
	 */
	private String mPersonalDisk;
	/**
	 * Every URL the embedded preview reported through onPageUpdate, in order; null until the first
	 * one arrives.
	 */
	private List<String> mHybridRedirectUrls;
	private String mSelfAliId;
	/**
	 * Created only when the custom-tab flag is on, so every use checks it for null.
	 */
	private CustomTabsService mCustomTabsService = null;
	private boolean mIsShouldOpenCustomTabs = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "2020MC_Page_FilePreview_Show", "600", null);

        // The flag is read once here; dispatcherJump and the tracking maps use this stored value
        // from then on.
        mIsShouldOpenCustomTabs = ImBizAbUtils.shouldOpenCloudFileByCustomTab();
        if (mIsShouldOpenCustomTabs) {
            mCustomTabsService = new CustomTabsService(this);
        }
	}

	@Override
	public int getLayoutContent() {
		return R.layout.activity_cloud_file_detail;
	}

	@Override
	public int getBottombarLayout() {
		return R.layout.layout_bottom_cloud_file_detail;
	}

	@Override
	public void initRuntimeEnv() {
		super.initRuntimeEnv();

		// Resolves which file to show and for which account: a parcelled CloudFileDetail wins,
		// otherwise ids and a name come from extras or the route URI and a fetch is started whose
		// answer arrives in onFinishView.
		Intent intent = getIntent();
		FileNode fileNode = new FileNode();
		// Captured once, so only a screen opened on Wi-Fi downloads by itself; see
		// refreshBottomLayout.
		mAutoDownload = NetworkUtil.isWifiConnected();
		if (intent.hasExtra(INTENT_EXTRA_IS_LIST)) {
			mFromList = intent.getBooleanExtra(INTENT_EXTRA_IS_LIST, false);
		}

		if (intent.hasExtra(INTENT_EXTRA_DOCUMENT)) {
			mCloudFileDetail = intent.getParcelableExtra(INTENT_EXTRA_DOCUMENT);
			// nodeName is read through fileInfo without a check, so a parcelled detail must carry
			// fileInfo.
			mFileName = mCloudFileDetail != null ? mCloudFileDetail.fileInfo.nodeName : "";
		}

		// Account id lookup order: intent selfAliId, intent selfLoginId mapped to an id, then the
		// URI's selfAliId and selfLoginId, and finally the signed-in account.
		mSelfAliId = intent.getStringExtra("selfAliId");
		if (TextUtils.isEmpty(mSelfAliId)) {
			String selfLoginId = intent.getStringExtra("selfLoginId");
			mSelfAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(selfLoginId);
		}

		Uri uri =  intent.getData();
		if (uri != null) {
			mFileId = uri.getQueryParameter("fileId");
			mFileParentId = uri.getQueryParameter("fileParentId");
			mMsgId = uri.getQueryParameter("msgId");
			mPersonalDisk = uri.getQueryParameter("personalDisk");
			if (TextUtils.isEmpty(mSelfAliId)) {
				mSelfAliId = uri.getQueryParameter("selfAliId");
				if (TextUtils.isEmpty(mSelfAliId)) {
					String selfLoginId = uri.getQueryParameter("selfLoginId");
					mSelfAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(selfLoginId);
				}
			}
		}

		if (TextUtils.isEmpty(mSelfAliId)) {
			mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
		}

		if (mCloudFileDetail == null) {
			if (intent.hasExtra(INTENT_EXTRA_FILE_NAME)) {
				mFileName = intent.getStringExtra(INTENT_EXTRA_FILE_NAME);
			}

			if (TextUtils.isEmpty(mFileName) && intent.getData() != null) {
				mFileName = intent.getData().getQueryParameter("fileName");
			}

			// Replaces any msgId taken from the URI above; getStringExtra gives null when the
			// extra is absent.
			mMsgId = intent.getStringExtra(INTENT_MSG_ID);

			// 如果此时FileName为空且FileId ParentId为空，无法定位文件
			if (TextUtils.isEmpty(mFileName) && (TextUtils.isEmpty(mFileId) || TextUtils.isEmpty(mFileParentId))) {
				finishActivity();
				// Tracked after finishing; with no detail loaded getPreviewUrl returns an empty
				// string here.
				trackFilePreviewState("NotStart");
				return;
			}

            // Auth type traced: id extras 5 and 7 with authType company give company; URI ids with
            // a personalDisk value that isCompanyDisk accepts give company; a name with no usable
            // ids gives company; personal survives only when ids exist and neither of those
            // applies.
            String authType = "personal";
			// A missing long extra reads as 0, which the check below treats as absent.
			long fileId = intent.getLongExtra(INTENT_EXTRA_ID, 0);
			long fileParentId = intent.getLongExtra(INTENT_PARENT_ID, 0);
            if (fileId != 0 && fileParentId != 0) {
				mFileId = String.valueOf(fileId);
				mFileParentId = String.valueOf(fileParentId);
				fileNode.id = fileId;
				fileNode.parentId = fileParentId;
                final String authTypeByIntent = intent.getStringExtra(INTENT_AUTH_TYPE);
                if ("personal".equals(authTypeByIntent) || "company".equals(authTypeByIntent)) {
                    authType = authTypeByIntent;
                }
            } else if (!TextUtils.isEmpty(mFileId) && !TextUtils.isEmpty(mFileParentId)) {
                fileNode.setId(mFileId);
                fileNode.setParentId(mFileParentId);
                if (HermesBizUtil.isCompanyDisk(mPersonalDisk)) {
                    authType = "company";
                }
            } else {
                authType = "company";
            }

            String conversationId = intent.getStringExtra("conversationId");
            // The presenter gets this activity as its view; results come back through onReadyView,
            // onErrorView and onFinishView.
            CloudFilePreviewPresenter mPreviewPresenter = new CloudFilePreviewPresenterImpl(this, new WeakReference<>(this));
			mPreviewPresenter.requestCloudFileDetail(mSelfAliId, fileNode, authType, conversationId);
		}

	}

	@Override
	public void initBodyControl() {
		super.initBodyControl();

		// With a parcelled detail the detail fragment shows at once; otherwise onFinishView shows
		// it when the fetch returns.
		if (mCloudFileDetail != null) {
			displayDetailFragment();
		}
	}

	@Override
	public void initBottomControl() {
		super.initBottomControl();

		mBottomContainer = findViewById(R.id.ll_bottom_cloud_container);
		mDownloadView = findViewById(R.id.id_bt_download_bottom_cloud_file_detail);
		mSaveView = findViewById(R.id.id_bt_save_bottom_cloud_file_detail);
		mDownloadTextView = findViewById(R.id.id_tv_download_bottom_cloud_file_detail);
		mDownloadProgressLayout = findViewById(R.id.id_layout_progress_download_bottom);
		mDownloadProgressTextView = findViewById(R.id.id_tv_progress_download_bottom);
		mOpenFileView = findViewById(R.id.id_bt_open_bottom_cloud_file_detail);

		mDownloadView.setOnClickListener(this);
		mSaveView.setOnClickListener(this);
		mOpenFileView.setOnClickListener(this);

		// Returns early until mCloudFileDetail is set, so with a fetched detail the buttons keep
		// their layout defaults until a later call.
		refreshBottomLayout();
		// On API 35 and later with edge-to-edge on, the root no longer fits system windows, so the
		// bottom bar adds the navigation-bar inset as its own bottom padding and passes the insets
		// on unconsumed.
		if (ImAbUtils.enableEdgeToEdge() && Build.VERSION.SDK_INT >= 35) {
			this.mViewGroup.setFitsSystemWindows(false);
			if (SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
				// Light navigation-bar style only when dark mode is off.
				EdgeToEdgeUtils.setLightNavigationBar(this.getWindow(), !DarkModeManager.getDarkModeInstance().isDarkMode());
			}
			ViewCompat.setOnApplyWindowInsetsListener(mBottomContainer, new OnApplyWindowInsetsListener() {
				@NonNull
				@Override
				public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
					int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
					v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
					return insets;
				}
			});
		}
	}

	@Override
	public void onDestroy() {

		// Dismissed before super.onDestroy so the dialog window does not stay attached to a
		// destroyed activity.
		if (mWifiConfirmDialog != null) {
			mWifiConfirmDialog.dismiss();
		}

        if (mCustomTabsService != null) {
            mCustomTabsService.destroy();
        }

		super.onDestroy();

		// Runs after super.onDestroy; getPreviewTrackState reads the redirects the embedded
		// preview recorded while the screen was alive.
		trackFilePreviewState(getPreviewTrackState());
	}

	/**
	 * 是否启用 PageFacebookLifecycleCallback
	 */
	@Override
	public boolean enableFacebookLifecycleCallback() {
		return false;
	}

    /**
     * Virus check with the given scan result; a normal file or a confirmed continue switches to
     * preview, a cancel only tracks.
     */
    public void forcePreview(String scanResult){
        AttachManagerInterface.getInstance().checkFileVirus(CloudFileDetailActivity.this, scanResult, forcePreviewCallback);
    }

    /**
     * Same check, but passing it opens the downloaded copy in another app.
     */
    public void openInOtherApp(String scanResult){
        AttachManagerInterface.getInstance().checkFileVirus(CloudFileDetailActivity.this, scanResult, openInOuterAppCallback);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_file_detail, menu);
		mShareMenuItem = menu.findItem(R.id.menu_share);
		// The share item exists only from here on, so the bottom state is refreshed again to set
		// its visibility; earlier calls found mShareMenuItem null.
		refreshBottomLayout();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumed without action once the activity is destroyed.
		if (isDestroyed()) {
			return true;
		}
		if (item.getItemId() == R.id.menu_share) {
			shareFileToOtherApp();
			BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_FilePreview_ShareToOther");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Download goes through the network gate and a virus check first; save and open act
		// directly.
		if (v.getId() == R.id.id_bt_download_bottom_cloud_file_detail) {
			prepareToDownloadAttachment();
			BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_FilePreview_Save");
		} else if (v.getId() == R.id.id_bt_save_bottom_cloud_file_detail) {
			/**
			 * 进行个人云盘的文件保存
			 */
			saveFileToMySpace();
			BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_FilePreview_SavetoDrive");
		} else if (v.getId() == R.id.id_bt_open_bottom_cloud_file_detail) {
			openFileInOtherApp();
			BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_FilePreview_OpenInOther");
		}
	}

	@Override
	public void onReadyView() {
		// The loading dialog spans the fetch started in initRuntimeEnv.
		showDialogLoading();
	}

	@Override
	public void onErrorView() {
		dismissDialogLoading();
	}

	@Override
	public void onFinishView(@Nullable CloudFileDetail cloudFileDetail) {
		dismissDialogLoading();
		// No usable detail: the screen closes with a failure toast and the error track gets
		// placeholder values.
		if (cloudFileDetail == null || cloudFileDetail.fileInfo == null) {
			finishActivity();
			showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
			ImTrackUtils.filePreAndDownloadErrorTrack("FilePreview", mFileId, mFileParentId, mMsgId, "", 0, "unknow", "unknow");
			return;
		}

		mCloudFileDetail = cloudFileDetail;
		if (!TextUtils.isEmpty(cloudFileDetail.fileInfo.nodeName)) {
			setActivityNavTitle(cloudFileDetail.fileInfo.nodeName);
		}
		// The detail fragment comes first; a switch to preview happens later through the
		// virus-check callbacks.
		displayDetailFragment();

		CloudFileInfo fileInfo = cloudFileDetail.fileInfo;
		String failedUrl = fileInfo.downloadUrl;	// 记录下载的Url链接
		ImTrackUtils.filePreAndDownloadSuccessTrack("FilePreview", mFileId, mFileParentId, mMsgId, failedUrl, 0, fileInfo.materialType);
	}

    /**
     * Shows the embedded web preview of previewUrl, building the fragment once and only showing it
     * on later calls. It swaps out the detail fragment, records every page the web view moves to,
     * and applies zoom-friendly web settings after the swap. It returns without change when there
     * is no preview URL or the hybrid layer gives no fragment.
     */
    public void displayPreviewFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (mPreviewFragment != null) {
            fragmentTransaction.show(mPreviewFragment);
            fragmentTransaction.commit();
            return;
        }

        String previewUrl = getPreviewUrl();
        if (TextUtils.isEmpty(previewUrl)) {
            return;
        }

        HybridRequest hybridRequest = new HybridRequest(previewUrl);
        IHybridFragmentBase hybridFragmentBase = HybridInterface.getInstance().newHybridFragment(hybridRequest, new IHybridActivityBase() {
            @Override
            public boolean onPageUpdate(String url) {
                // Created lazily; each URL is kept for getPreviewTrackState.
                if (mHybridRedirectUrls == null) {
                    mHybridRedirectUrls = new ArrayList<>();
                }
                mHybridRedirectUrls.add(url);
                return false;
            }
        });

        if (hybridFragmentBase == null) {
            return;
        }
        mPreviewFragment = hybridFragmentBase.getFragment();
        if (mPreviewFragment == null) {
            return;
        }
        // Removed and detached so the preview takes the content container; mDetailFragment keeps
        // its reference.
        if (mDetailFragment != null){
            fragmentTransaction.remove(mDetailFragment);
            fragmentTransaction.detach(mDetailFragment);
        }
        fragmentTransaction.replace(R.id.id_layout_content_cloud_file_detail, mPreviewFragment, "PreviewFragment");
        // State loss is allowed so the swap does not throw when it runs after onSaveInstanceState.
        fragmentTransaction.commitAllowingStateLoss();

		setFitViewSizeWhenWebViewReady(hybridFragmentBase);
        // fileInfo is non-null here because getPreviewUrl returned a non-empty URL, which needs
        // fileInfo to be set.
        TrackMap map = new TrackMap("fileFormat", mCloudFileDetail.fileInfo.materialType).addMap("openByCustomTabs", mIsShouldOpenCustomTabs);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "preview", map);
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Built once and reused for every tracking call on this page.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("Alicloud_Detail");
			mPageTrackInfo.setEnableBehavix(false);
		}
		return mPageTrackInfo;
	}

	public void checkVirusBeforePreview(String scanResult) {
		// A virus result refreshes the buttons before the check is started.
		if("virus".equals(scanResult))
			refreshBottomLayout();
		AttachManagerInterface.getInstance().checkFileVirus(CloudFileDetailActivity.this, scanResult, previewCallback);
	}

	/**
	 * Preview flow: a normal file or a confirmed continue goes to dispatcherJump; a cancel resets
	 * the buttons and tracks.
	 */
	FileVirusCallback previewCallback = new FileVirusCallback() {
		@Override
		public void onFilePossibleInfectedCancel() {
			refreshBottomLayout();
			MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_cancel", new TrackMap());
		}

		@Override
		public void onFilePossibleInfectedContinue() {
			MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_continue", new TrackMap());
			dispatcherJump();
		}

		@Override
		public void onFileNormal() {
			dispatcherJump();
		}
	};

	/**
	 * Open-in-other-app flow, with the same cancel handling as previewCallback.
	 */
	private FileVirusCallback openInOuterAppCallback = new FileVirusCallback() {
		@Override
		public void onFilePossibleInfectedCancel() {
			refreshBottomLayout();
			MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_cancel", new TrackMap());
		}

		@Override
		public void onFilePossibleInfectedContinue() {
			MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_continue", new TrackMap());
			openFileInOtherApp();
		}

		@Override
		public void onFileNormal() {
			openFileInOtherApp();
		}
	};

	/**
	 * Forced preview goes through changeToPreview, which prefers a custom tab; a cancel leaves the
	 * screen as it is.
	 */
	FileVirusCallback forcePreviewCallback = new FileVirusCallback() {
		@Override
		public void onFileNormal() {
            changeToPreview();
		}

		@Override
		public void onFilePossibleInfectedContinue() {
			MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_continue", new TrackMap());
            changeToPreview();
		}

		@Override
		public void onFilePossibleInfectedCancel() {
			MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_cancel", new TrackMap());
		}
	};

    /**
     * Download flow: both passing outcomes start the download; a cancel does nothing, and no
     * progress UI has been shown yet at that point.
     */
    FileVirusCallback downloadCallback = new FileVirusCallback() {
        @Override
        public void onFileNormal() {
            downloadAttachment();
        }

        @Override
        public void onFilePossibleInfectedContinue() {
            downloadAttachment();
        }

        @Override
        public void onFilePossibleInfectedCancel() {

        }
    };

	/**
	 * 文件下载<br/>
	 * 文件路径，md5  + materialType
	 */
	private void downloadAttachment() {
		// Downloads the detail's downloadUrl and then copies the result into public Downloads. The
		// progress text uses the downloading string with its {} placeholder either removed, for
		// the plain label, or filled with current and total sizes.
		Fs2DownloadTask downloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();

		// Example: a template Downloading{} becomes Downloading here and Downloading(1.2 MB/3.4
		// MB) in onUpdate.
		final String downloading = getString(R.string.alicloud_driver_preview_downloading).replace("{}", "");
		if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
			downloadTask.setDownloadUrl(mCloudFileDetail.fileInfo.downloadUrl);
			TrackMap map = new TrackMap("fileFormat", mCloudFileDetail.fileInfo.materialType);
			map.addMap("filesize", mCloudFileDetail.fileInfo.nodeSize);
			BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "download", map);
		}

		downloadTask.setCallback(new FileCallback<String, File>() {
			String totalSize = "";

			@Override
			public void onStart(FileTask<String, File> task, String url) {
				// Download and save buttons stay hidden for the whole transfer;
				// refreshBottomLayout brings them back afterwards.
				mDownloadView.setVisibility(View.GONE);
				mSaveView.setVisibility(View.GONE);
				mDownloadProgressLayout.setVisibility(View.VISIBLE);
				mDownloadProgressTextView.setText(downloading);
			}

			@Override
			public void onUpdate(FileTask<String, File> task, String url, long total, long curr) {
				// Progress can arrive after the screen is gone, so views are left alone then.
				if (isDestroyed()) {
					return;
				}

				if (TextUtils.isEmpty(totalSize)) {
					totalSize = Formatter.formatShortFileSize(CloudFileDetailActivity.this, total);
				}
				String currSize = Formatter.formatShortFileSize(CloudFileDetailActivity.this, curr);
				String progress = getString(R.string.alicloud_driver_preview_downloading).replace("{}", "(%s/%s)");
				// The second figure is the node size from the detail, formatted by StringUtil.
				mDownloadProgressTextView.setText(String.format(progress, currSize, StringUtil.readableFileSize(mCloudFileDetail.fileInfo.nodeSize)));
			}

			@Override
			public void onSuccess(FileTask<String, File> task, String url, File file) {
				// An empty name means no detail is loaded, so there is no target to copy to.
				final String fileName = getSaveFileName();
				if (fileName.isEmpty()) {
					showToastMessage(R.string.alicloud_download_error, Toast.LENGTH_SHORT);
					return;
				}


				// The copy to public Downloads runs as a job on the database queue and yields
				// whether it succeeded.
				Async.on(CloudFileDetailActivity.this, () -> {
							try {
								saveFileToPublicDownload(file, fileName);
								return true;
							} catch (Throwable throwable) {
								throwable.printStackTrace();
								return false;
							}
						})
						.success(saved -> {
							// The exception is caught inside the job, so this also runs when the
							// copy failed, with false. The first guard keeps it from touching views
							// after the screen is gone.
							if (isDestroyed() || isFinishing()) {
								return;
							}

							mDownloadProgressLayout.setVisibility(View.GONE);
							mDownloadProgressTextView.setText(downloading);
							if (!saved) {
								showToastMessage(R.string.alicloud_download_error, Toast.LENGTH_SHORT);
								refreshBottomLayout();
								return;
							}
							// The path shown comes from getPublicDownloadFile, the same file that
							// refreshBottomLayout checks to swap Download for Open.
							String msg = getString(R.string.common_success) + ":" + getPublicDownloadFile(fileName).getAbsolutePath();
							showToastMessage(msg, Toast.LENGTH_LONG);
							refreshBottomLayout();
							String materialTYpe = "";
							if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
								TrackMap map = new TrackMap("filesize", String.valueOf(mCloudFileDetail.fileInfo.nodeSize));
								materialTYpe = mCloudFileDetail.fileInfo.materialType;
								BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "downloadSuccess", map);
							}
							ImTrackUtils.filePreAndDownloadSuccessTrack("FileDownload", mFileId, mFileParentId, mMsgId, url, 0, materialTYpe);
						}).fire(Queues.obtainDatabaseQueue());
			}

			@Override
			public void onFailure(FileTask<String, File> task, String url, Throwable t) {
				// Failure resets the progress and the buttons, then tracks with the throwable's
				// message.
				mDownloadProgressLayout.setVisibility(View.GONE);
				mDownloadProgressTextView.setText(downloading);
				showToastMessage(R.string.alicloud_download_error, Toast.LENGTH_SHORT);
				refreshBottomLayout();
				String materialTYpe = "";
				if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
					TrackMap map = new TrackMap("filesize", String.valueOf(mCloudFileDetail.fileInfo.nodeSize));
					materialTYpe = mCloudFileDetail.fileInfo.materialType;
					BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "downloadFailed", map);
				}
				ImTrackUtils.filePreAndDownloadErrorTrack("FileDownload", mFileId, mFileParentId, mMsgId, url, 0, materialTYpe, t.getMessage());
			}
		});

		downloadTask.asyncStart();
	}

	/**
	 * Moves the downloaded file into public Downloads and throws on any failure, so the caller's
	 * job returns false. From Android Q the copy goes through MediaStore; before that it writes
	 * the file directly and then asks the media scanner to index it.
	 */
	private void saveFileToPublicDownload(File sourceFile, String fileName) throws IOException {
		int sdkVersion = Build.VERSION.SDK_INT;
		if(sdkVersion >= Build.VERSION_CODES.Q) {
			if (!saveFileUsingMediaStore(this, sourceFile, fileName)) {
				throw new IOException("Saving to Downloads failed");
			}
			return;
		}

		Context applicationContext = SourcingBase.getInstance().getApplicationContext();
		FileInputStream is = new FileInputStream(sourceFile);
		File publicDownloadFile = getPublicDownloadFile(fileName);
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(publicDownloadFile));
		// Both streams close in finally even when the copy throws; the source is deleted only
		// after a full copy.
		try {
			IOUtils.copyStream(is, os, new IOUtils.ReadCallback() {
				@Override
				public void read(long pos) {

				}
			});
		} finally {
			IOUtils.closeStream(is, os);
		}
		sourceFile.delete();

		if (sdkVersion < Build.VERSION_CODES.Q) {
			// The broadcast lets apps that read the media index see the new file.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(getPublicDownloadFile(fileName));
			intent.setData(uri);
			applicationContext.sendBroadcast(intent);
		}
	}

	@RequiresApi(Build.VERSION_CODES.Q)
	private boolean saveFileUsingMediaStore(Context context, File sourceFile, String fileName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
		contentValues.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

		if (uri == null) {
			return false;
		}

		try {
			FileInputStream inputStream = new FileInputStream(sourceFile);
			OutputStream outputStream = contentResolver.openOutputStream(uri);
			try {
				IOUtils.copyStream(inputStream, outputStream, new IOUtils.ReadCallback() {
					@Override
					public void read(long pos) {

					}
				});
			} finally {
				IOUtils.closeStream(inputStream, outputStream);
			}
			sourceFile.delete();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			// The half-written entry is removed so a broken file does not stay in Downloads.
			contentResolver.delete(uri, null, null);
			return false;
		}
	}

	/**
	 * 文件保存 Save to Ali Drive<br/>
	 * 文件保存可能会出现同名文件，弹Toast告知用户即可
	 */
	private void saveFileToMySpace() {
		if (mCloudFileDetail == null || mCloudFileDetail.fileInfo == null) {
			return;
		}

		showDialogLoading();

		if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
			TrackMap map = new TrackMap("fileFormat", mCloudFileDetail.fileInfo.materialType);
			BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "saveToAliDrive", map);
		}

		Async.on(this, new AsyncContract<BaseSaveResult>() {
			@Override
			public void error(Exception e) {
				// Any exception from the job ends here with a failure toast and no track event.
				dismissDialogLoading();
				showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
			}

			@Override
			public BaseSaveResult doJob() throws Exception {
				BizChatDocuments bizChatDocuments = BizChatDocuments.getInstance();
				// Runs on the network queue with the loaded detail's ids and the account id
				// resolved in initRuntimeEnv.
				BaseSaveResult saveResult = bizChatDocuments.saveToPersonCloudDisk(mSelfAliId, mCloudFileDetail.fileInfo.id, mCloudFileDetail.fileInfo.parentId);
				return saveResult;
			}

			@Override
			public void result(BaseSaveResult result) {
				dismissDialogLoading();

				if (result == null) {
					showToastMessage(getResources().getString(R.string.common_error), Toast.LENGTH_SHORT);
					BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "saveToAliDriveFailed");
				} else if (result.code == 3001) {  // 同名文件
					showToastMessage(getString(R.string.alicloud_driver_file_exist), Toast.LENGTH_LONG);
				} else if (result.code == 200) { // 200 代表成功
					BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "saveToAliDriveSuccess");
					showToastMessage(getString(R.string.common_success), Toast.LENGTH_LONG);
				} else {
					BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "saveToAliDriveFailed");
					showToastMessage(getString(R.string.common_failed), Toast.LENGTH_LONG);
				}
			}

		}).fire(Queues.obtainNetworkQueue());
	}

	private void shareFileToOtherApp() {
		if (mCloudFileDetail == null || mCloudFileDetail.fileInfo == null) {
			showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
			return;
		}

		final String fileName = getSaveFileName();
		if (fileName.isEmpty()) {
			showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
			return;
		}

		File tempFile = getPublicDownloadFile(fileName);
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			Uri uri = FileUtil.getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), tempFile);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			String fileType = "";
			String materialType = mCloudFileDetail.fileInfo.materialType.toLowerCase();
			fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(materialType);
			intent.setType("*/*");
			if (fileType != null) {
				intent.setType(fileType);
			}

			// Any exception from building the URI or launching lands in the catch, which gives a
			// failure toast and track.
			startActivity(intent);
			if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
				TrackMap map = new TrackMap("fileFormat", mCloudFileDetail.fileInfo.materialType);
				BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "shareToOtherApp", map);
			}
		} catch (Exception e) {
			showToastMessage(R.string.common_failed, Toast.LENGTH_LONG);
			if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
				TrackMap map = new TrackMap("fileFormat", mCloudFileDetail.fileInfo.materialType);
				BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "shareToOtherAppFailed", map);
			}
		}
	}

	/**
	 * The viewer intent is built from the file type that AttachManagerInterface derives from the
	 * download URL, and it points at the public Downloads copy.
	 */
	private void openFileInOtherApp() {
		if (mCloudFileDetail == null || mCloudFileDetail.fileInfo == null) {
			showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
			return;
		}

		EnumFileType enumFileType = AttachManagerInterface.getInstance().getFileType(this, mCloudFileDetail.fileInfo.downloadUrl);
		final String fileName = getSaveFileName();
		if (fileName.isEmpty()) {
			showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
			return;
		}

		File file = getPublicDownloadFile(fileName);
		try {
			Intent intent = AttachManagerInterface.getInstance().getFileTypeIntent(this, enumFileType, file);
			// When no app can handle the intent, a toast and a monitor event replace the launch;
			// the click is still tracked below.
			if (intent.resolveActivity(SourcingBase.getInstance().getApplicationContext().getPackageManager()) != null) {
				startActivity(intent);
			} else {
				showToastMessage(R.string.download_no_app_can_open_file, Toast.LENGTH_LONG);
				MonitorTrackInterface.getInstance().sendCustomEvent("2024MC_OpenInOtherApp_Failed", new TrackMap());
			}

			if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
				TrackMap map = new TrackMap("fileFormat", mCloudFileDetail.fileInfo.materialType);
				BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "openInOtherApp", map);
			}
		} catch (Exception e) {
			showToastMessage(R.string.common_failed, Toast.LENGTH_LONG);
			if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
				TrackMap map = new TrackMap("fileFormat", mCloudFileDetail.fileInfo.materialType);
				BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "openInOtherAppFailed", map);
			}
		}
	}

	/**
	 * Sets the bottom bar from the current detail: the download label with the readable size;
	 * Download or Open depending on whether the saved copy exists, with the share item and the
	 * detail fragment's preview button to match; and the save-to-drive button. A missing copy also
	 * starts the one automatic download allowed on Wi-Fi.
	 */
	public void refreshBottomLayout() {
		if (mCloudFileDetail == null || mCloudFileDetail.fileInfo == null) {
			return;
		}

		// Example: a download string with {} and a node size read as 2 MB gets (2 MB) in place of
		// {}.
		String downloadSize = String.format(getString(R.string.alicloud_driver_preview_download).replace("{}", "(%s)"), StringUtil.readableFileSize(mCloudFileDetail.fileInfo.nodeSize));
		mDownloadTextView.setText(downloadSize);

		final String fileName = getSaveFileName();
		if (fileName.isEmpty()) {
			return;
		}

		File publicDownloadFile = getPublicDownloadFile(fileName);
		if (publicDownloadFile == null) {
			finish();
			showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
		} else {
			if (publicDownloadFile.exists()) {
				mDownloadView.setVisibility(View.GONE);
				mOpenFileView.setVisibility(View.VISIBLE);
				showShareMenuItem(true);
				if (mDetailFragment != null) {
					mDetailFragment.updatePreviewButton(true);
				}
			} else {
				mDownloadView.setVisibility(View.VISIBLE);
				mOpenFileView.setVisibility(View.GONE);
				showShareMenuItem(false);

				if (mAutoDownload) {
					prepareToDownloadAttachment();
					// Cleared so later refreshes, such as the one after a failed download, do not
					// start another download.
					mAutoDownload = false;
				}
			}

			// Saving to the own drive is offered only for company-disk files not opened from a
			// list.
			if (!mFromList && HermesBizUtil.isCompanyDisk(mPersonalDisk)) {
				mSaveView.setVisibility(View.VISIBLE);
			} else {
				mSaveView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Built on first use and reused; dismissed in onDestroy.
	 */
	private ConfirmDialog mWifiConfirmDialog;

	/**
	 * Gate before downloading: without a network an error toast shows; on Wi-Fi the virus check
	 * runs right away; on other networks the user must confirm first.
	 */
	private void prepareToDownloadAttachment() {
		if (!isNetworkConnected()) {
			showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
			return;
		}
		if (NetworkUtil.isWifiConnected() && mCloudFileDetail != null) {
			AttachManagerInterface.getInstance().checkFileVirus(CloudFileDetailActivity.this, mCloudFileDetail.scanResult, downloadCallback);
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
								// Only the positive button continues; any other button does
								// nothing here.
								if (which == DialogInterface.BUTTON_POSITIVE && mCloudFileDetail != null) {
									AttachManagerInterface.getInstance().checkFileVirus(CloudFileDetailActivity.this, mCloudFileDetail.scanResult, downloadCallback);
								}
							}
						});
			}
			mWifiConfirmDialog.show();
		}
	}

	private void showShareMenuItem(boolean isShow) {
		if (mShareMenuItem != null) {
			mShareMenuItem.setVisible(isShow);
		}
	}

	/**
	 * Builds the local name so files with the same title but different content stay apart: the
	 * part of nodeName before its first dot, a tag in parentheses, then the materialType. Traced:
	 * nodeName report.v2.pdf, materialType pdf, gmtCreate 10:20 gives report(10_20).pdf; with no
	 * gmtCreate the md5 fills the parentheses. An empty nodeName, or one made only of dots, which
	 * split turns into an empty array, falls back to md5.materialType. With no detail loaded it
	 * returns an empty string.
	 */
	@VisibleForTesting
	public String getSaveFileName() {
		// 由于IO和下载线程需要，必须保证文件的存储名称对应没有. . 目录，即不能是 ../ ./
		if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
			if (TextUtils.isEmpty(mCloudFileDetail.fileInfo.nodeName)) {
				return mCloudFileDetail.fileInfo.md5 + "." + mCloudFileDetail.fileInfo.materialType;
			}

			String[] fileNameSuffix = mCloudFileDetail.fileInfo.nodeName.split("\\.");
			if (fileNameSuffix == null || fileNameSuffix.length == 0) {
				return mCloudFileDetail.fileInfo.md5 + "." + mCloudFileDetail.fileInfo.materialType;
			}

			if (TextUtils.isEmpty(mCloudFileDetail.fileInfo.gmtCreate)) {
				String fileName = fileNameSuffix[0] + "(" + mCloudFileDetail.fileInfo.md5 + ")." + mCloudFileDetail.fileInfo.materialType;
				return fileName;
			} else {	// 文件名相同，但内的文件内容差异，使用gmtCreate进行区分
				String formatGmtCreate = mCloudFileDetail.fileInfo.gmtCreate.replace(":", "_"); // Format GmtCreate

				String fileName = fileNameSuffix[0] + "(" + formatGmtCreate + ")." + mCloudFileDetail.fileInfo.materialType;
				return fileName;
			}
		}

		return "";
	}

	/**
	 * Returns the file in the public Downloads folder, creating the folder if needed. The first
	 * result is cached in mDownloadFile and returned on later calls whatever name is passed, so
	 * every caller shares one target for the screen's lifetime. Before Android Q it also asks for
	 * write permission when it is missing; the request is asynchronous and the file is returned
	 * without waiting for the answer.
	 */
	@VisibleForTesting
	public File getPublicDownloadFile(String fileName) {
		if (mDownloadFile != null) {
			return mDownloadFile;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
			}
		}

		File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		mDownloadFile = new File(downloadDir, fileName);

		return mDownloadFile;
	}

	@Override
	public String getActivityNavTitle() {
		// Prefers the loaded node name; before the detail arrives the title is the name from the
		// intent or URI.
		if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null  && !TextUtils.isEmpty(mCloudFileDetail.fileInfo.nodeName)) {
			return mCloudFileDetail.fileInfo.nodeName;
		}
		return mFileName;	// Display title
	}

	/**
	 * The web settings are posted to the main loop so they run on a later turn, after the
	 * committed transaction has had a chance to attach the fragment; getSettings can return null,
	 * which is checked.
	 */
	private void setFitViewSizeWhenWebViewReady(@NonNull IHybridFragmentBase fragmentBase) {
		mDownloadView.post(new Runnable() {
			@Override
			public void run() {
				IHybridWebSettings settings = fragmentBase.getSettings();
				if (settings != null) {
                    settings.setSupportZoom(true);
                    settings.setUseWideViewPort(true);
                    settings.setLayoutAlgorithm(IHybridWebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    settings.setLoadWithOverviewMode(true);
				}
			}
		});
	}

	/**
	 * True only when a detail is loaded and its copy exists in public Downloads; it checks the
	 * same cached target as refreshBottomLayout.
	 */
	public boolean fileExists() {
		if (mCloudFileDetail == null || mCloudFileDetail.fileInfo == null) {
			return false;
		}

		final String fileName = getSaveFileName();
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}

		File file = getPublicDownloadFile(fileName);
		if (file == null) {
			return false;
		}

		return file.exists();
	}

	/**
	 * Fail when there is no preview URL or any URL the embedded preview moved to equals one of the
	 * error pages; Success otherwise, also when nothing was recorded, as with a custom-tab
	 * preview. Example: recorded [previewUrl, URL_404_S] gives Fail.
	 */
	private String getPreviewTrackState() {
		String previewUrl = getPreviewUrl();
		if (TextUtils.isEmpty(previewUrl)) {
			return "Fail";
		}

		boolean isTrackSuccess = !(mHybridRedirectUrls !=null && mHybridRedirectUrls.size() > 0
				&& (mHybridRedirectUrls.contains(URL_404) || mHybridRedirectUrls.contains(URL_404_S) || mHybridRedirectUrls.contains(URL_ERROR)));
		if (isTrackSuccess) {
			return "Success";
		} else {
			return "Fail";
		}
	}

	/**
	 * Called with NotStart when the file cannot be located and with the computed state from
	 * onDestroy.
	 */
	private void trackFilePreviewState(String state) {
		TrackMap map = new TrackMap("type", "CloudDisk")
				.addMap("url", getPreviewUrl())
				.addMap("state", state)
				.addMap("openByCustomTabs", mIsShouldOpenCustomTabs);
		BusinessTrackInterface.getInstance().onCustomEvent("FilePreview", map);
	}

    /**
     * Prefers a custom tab when the service exists and is valid; any exception while launching
     * falls back to the embedded fragment.
     */
    private void changeToPreview(){
        if (mCustomTabsService != null && mCustomTabsService.isValid()) {
            if (ImLog.debug()) {
                ImLog.d(TAG, "mCustomTabsService is valid");
            }
            try {
                displayPreviewCustomTabs();
            }catch (Exception e){
                displayPreviewFragment();
            }
        } else {
            displayPreviewFragment();
        }
        if(this.mCloudFileDetail != null && mCloudFileDetail.fileInfo != null){
            TrackMap map = new TrackMap("fileFormat", mCloudFileDetail.fileInfo.materialType);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "previewClick", map);
        }
    }

    /**
     * Sends a passed virus check by material type: videos open in the video preview and images
     * open in the gallery with the single previewUrl, and both close this screen. Other files get
     * the embedded preview only when the type supports preview, previewUrl is set, custom tabs are
     * off and Wi-Fi is up. Otherwise the detail fragment stays and the custom-tab connection is
     * warmed with previewUrl. Example: a supported document on mobile data stays on the detail
     * fragment.
     */
    private void dispatcherJump(){
        if(mCloudFileDetail != null){
            if(mCloudFileDetail.fileInfo != null) {
                if(AtmFileUtils.isVideoType(mCloudFileDetail.fileInfo.materialType)){
                    VideoPreviewHelper.startPreview(
                            this,
                            "chat-card",
                            mCloudFileDetail.fileInfo.downloadUrl,
                            mCloudFileDetail.fileInfo.thumbnailUrl
                    );
                    this.finishActivity();
                } else if (AtmFileUtils.isImageType(mCloudFileDetail.fileInfo.materialType)) {
                    ArrayList<CacheFile> imageList = new ArrayList<CacheFile>();
                    CacheFile img = new CacheFile();
                    img.setUri(mCloudFileDetail.fileInfo.previewUrl);
                    imageList.add(img);

                    ImageRouteInterface.getInstance().startGalleryBrowserAli(this, imageList, 0, false);
                    this.finishActivity();
                } else {
                    boolean isSupportPreview = AttachManagerInterface.getInstance().isSupportPreview(mCloudFileDetail.fileInfo.materialType);
                    String previewUrl = mCloudFileDetail.fileInfo.previewUrl;
                    if(!isSupportPreview || TextUtils.isEmpty(previewUrl) || mIsShouldOpenCustomTabs || !NetworkUtil.isWifiConnected()){
                        // 可以异步请求 CustomTab 连接，提前初始化
                        if(mCustomTabsService != null){
                            mCustomTabsService.init(previewUrl);
                        }
                        displayDetailFragment();
                    } else {
                        displayPreviewFragment();
                    }
                    // Only non-media files stay on this screen, so only they need the bottom bar
                    // refreshed.
                    refreshBottomLayout();
                }
            }
        }
    }

	/**
	 * Creates the detail fragment on the first call and puts it into the content container; later
	 * calls show the kept instance. Commit exceptions are swallowed, so a failed transaction
	 * leaves the screen unchanged.
	 */
	public void displayDetailFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (mDetailFragment != null) {
			fragmentTransaction.show(mDetailFragment);
			try {
				fragmentTransaction.commit();
			} catch (Exception e) {
			}
			return;
		}

		mDetailFragment = CloudFileDetailFragment.newInstance(mCloudFileDetail);
		fragmentTransaction.replace(R.id.id_layout_content_cloud_file_detail, mDetailFragment, "CloudFileDetailFragment");
		try {
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

    private void displayPreviewCustomTabs() {
        String previewUrl = getPreviewUrl();
        if (TextUtils.isEmpty(previewUrl)) {
            return;
        }

        mCustomTabsService.launchUrl(previewUrl);

        // Reached only with a non-empty previewUrl, which needs fileInfo to be set, so this line
        // never meets a null fileInfo.
        TrackMap map = new TrackMap("fileFormat", mCloudFileDetail.fileInfo.materialType);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "preview", map);
    }

    /**
     * Returns an empty string, not null, when no detail is loaded; callers test the result with
     * TextUtils.isEmpty.
     */
    private String getPreviewUrl(){
        if (mCloudFileDetail != null && mCloudFileDetail.fileInfo != null) {
            return mCloudFileDetail.fileInfo.previewUrl;
        }
        return "";
    }
}
