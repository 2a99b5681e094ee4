/*
 * Shows a full-width dialog at the bottom of the screen with a horizontal strip of the device's
 * photos and videos. The strip is loaded page by page through a handler, and each page is appended
 * to the list on the main thread. The checked paths live in one list that is shared with the
 * adapter. Each check change relabels the take-photo button as a send button with a count, and
 * enables editing when one picture is checked. Sending broadcasts the checked paths locally to the
 * conversation given in init and passes them to the optional path callback. Results from the
 * gallery picker and the editor reach the same callback through onActivityResult.
 */
package com.alibaba.mobileim.kit.chat.widget.qucikpick;

import android.alibaba.image.base.ImageRouteInterface;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.kit.chat.widget.GridViewFragment;
import com.alibaba.mobileim.ui.multi.common.ImageItem;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.ui.multi.common.PhotoSelector;
import com.alibaba.mobileim.ui.uicommon.SmallStaticDataShareUtil;
import com.alibaba.mobileim.ui.videochat.VideoEngineManager;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.util.IMLanguageUtil;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.AutoCloseHandler;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.qui.component.CoToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoQuickPickDialogFragment extends DialogFragment implements View.OnClickListener, PhotoQuickPickAdapter.OnCheckChangedListener {

    private final static String TAG = "PhotoQuickPickDialogFragment";
    private TextView takePhotoBtn, choosePhotoBtn, cancelBtn;
    private TextView editBtn;
    /**
     * Backing list for the strip and the list of checked item paths; setupPhotoQuickChooseListView
     * hands these exact instances to the adapter, and clearLastPick empties them in place rather
     * than replacing them.
     */
    private ArrayList<ImageItem> mPhotoQuickChooseDataList = new ArrayList<>();
    private ArrayList<String> mPhotoQuickChooseCheckedList = new ArrayList<>();
    private RecyclerView photoQuickChooseRecyclerView;

    private ImageView sendOriginalCheckImageView;
    private boolean isUseOrignal = false;
    private Activity mActivity;
    private boolean mIsMyComputerConv = false;
    private View mView;
    /**
     * Main-thread handler; page results and the camera launch are posted here so list and view
     * changes happen on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private PhotoQuickPickAdapter mPhotoQuickPickAdapter;
    private String broadcastAction = "";
    private int selectedColor, unSelectedColor;
    private String conversationId = "";
    private boolean isChooseVideo = true;
    /**
     * Read by the adapter only when it is built in setupPhotoQuickChooseListView, but read again
     * by choosePhotoBtnClick on every click.
     */
    private int maxChooseCount = 9;
    private String titleRightText = SysUtil.getApplication().getString(R.string.common_send);
    private boolean mShowOriginal = true;
    /**
     * Whether the dialog is dismissed before the selected photos are sent.
     */
    protected boolean autoDismiss = true;
    /**
     * Reused for every page: IMAGEPAGECOUNT (40) items per query, with its start time and id
     * overwritten from the cursor fields before each query.
     */
    private PhotoSelector photoSelector = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE,
            0, Long.MAX_VALUE, "photochoose_all_bucket");

    // Paging cursor: items older than this time / id are loaded next
    private long startTime = Long.MAX_VALUE;
    /**
     * Long.MAX_VALUE means no item has been loaded yet, so the first query begins at the newest
     * item; fetchImageItemFromAlbum resets both fields to it.
     */
    private long startId = Long.MAX_VALUE;

    private EndLessOnScrollListener mEndLessOnScrollListener;
    private final static int IMAGEPAGECOUNT = 40;
    /**
     * Handler that runs the album queries; each query's result is re-posted to uiHandler before
     * the list is touched.
     */
    private AutoCloseHandler autoCloseHandler = new AutoCloseHandler();
    private IIMgPathCallBack pathCallBack;
    private UserContext mUserContext;
    private String extraUtPageName;
    private boolean mNeedRoundChattingImage;
    private float mRoundRadiusPixels;

    /**
     * broadcastAction and conversationId must both be non-empty, or sendLocalPic neither
     * broadcasts nor calls the path callback.
     */
    public void init(UserContext userContext, boolean bMyComputerConv, String oldExtraUtPageName, String broadcastAction, String conversationId) {
        mUserContext = userContext;
        extraUtPageName = oldExtraUtPageName;
        this.broadcastAction = broadcastAction;
        this.conversationId = conversationId;
    }

    public void setChooseVideo(boolean isChooseVideo) {
        this.isChooseVideo = isChooseVideo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from a full-screen, title-less theme; initDialogWindow then anchors the window to
        // the bottom and sizes it to its content.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that queued background work, which checks mActivity first, stops
        // instead of using a dead activity.
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogWindow();
        initView(inflater);

        // The back key hides the dialog; the listener returns true for every key, so no key event
        // reaches other handlers.
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    hideDialogFragment();
                }
                return true;
            }
        });
        return mView;
    }

    private void initDialogWindow() {
        // Bottom-anchored, full width, height wrapping the layout, with a transparent window
        // background.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initView(LayoutInflater inflater) {
        if (inflater == null) {
            inflater = LayoutInflater.from(mActivity);
        }
        mView = inflater.inflate(R.layout.aliwx_chatting_quick_pick_fragment, null);
        mView.setWillNotDraw(false);

        // A click on the root view itself dismisses the dialog, in the same way as the cancel
        // button.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialogFragment();
            }
        });
        // Text colours for the take-photo/send button: the first is used while nothing is checked,
        // the second once at least one item is checked.
        unSelectedColor = androidx.core.content.ContextCompat.getColor(mActivity, R.color.aliwx_quick_pick_send);
        selectedColor = androidx.core.content.ContextCompat.getColor(mActivity, R.color.aliwx_quick_pick_send_selected);
        // Views must be found before the list setup and initSendOrignalBtnStatus, because both of
        // those touch the recycler view and the check image, and the first page load resets the
        // buttons.
        allFindViewById();
        setupPhotoQuickChooseListView();
        initSendOrignalBtnStatus();
        takePhotoBtn.setOnClickListener(this);
        choosePhotoBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        sendOriginalCheckImageView.setOnClickListener(this);
        editBtn.setOnClickListener(this);

        initEditBtn();
    }

    /**
     * Hides the edit button when the photo editor is not available.
     */
    private void initEditBtn() {
        // The editor is looked up by class name; if the class is absent, the edit button is hidden
        // for the life of the view.
        try {
            Class.forName("com.alibaba.mobileim.kit.photodeal.PhotoDealActivity");
        } catch (ClassNotFoundException e) {
            editBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the horizontal photo list with paged loading.
     */
    private void setupPhotoQuickChooseListView() {
        // The adapter gets the fragment's own list instances, so the button labels, send and edit
        // all read the same checked list.
        mPhotoQuickPickAdapter = new PhotoQuickPickAdapter(photoQuickChooseRecyclerView, mActivity, mPhotoQuickChooseDataList, mPhotoQuickChooseCheckedList);
        mPhotoQuickPickAdapter.setCanChooseVideo(isChooseVideo);
        mPhotoQuickPickAdapter.setmMaxCount(maxChooseCount);
        mPhotoQuickPickAdapter.setmOnCheckChangedListener(this);
        mPhotoQuickPickAdapter.setHasStableIds(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoQuickChooseRecyclerView.setLayoutManager(layoutManager);
        photoQuickChooseRecyclerView.setAdapter(mPhotoQuickPickAdapter);
        photoQuickChooseRecyclerView.setHasFixedSize(true);

        // The first page is requested before the scroll listener is attached; further pages come
        // only from scrolling.
        fetchImageItemFromAlbum();

        // The listener is built once per fragment instance and then attached to the recycler view.
        if (null == mEndLessOnScrollListener) {
            mEndLessOnScrollListener = new EndLessOnScrollListener(layoutManager) {

                @Override
                public void onLoadMore(int currentPage) {
                    // Load-more is ignored until the first page has filled the list. This keeps a
                    // scroll event from racing the initial load.
                    if (mPhotoQuickChooseDataList == null || mPhotoQuickChooseDataList.isEmpty()) {
                        return;
                    }
                    fetchImageItemFromAlbumNextPage();
                }
            };
        }
        photoQuickChooseRecyclerView.addOnScrollListener(mEndLessOnScrollListener);
    }

    public void hideDialogFragment() {
        // Dismisses only while the fragment is attached, its activity is alive, the manager is not
        // destroyed and the dialog is visible. dismissAllowingStateLoss avoids the state-loss
        // exception after onSaveInstanceState, and any other failure is logged and reported.
        if (getFragmentManager() != null && getHost() != null
                && mActivity != null && !mActivity.isFinishing() && !getFragmentManager().isDestroyed() && isVisible()) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                WxLog.i(TAG, "hideDialogFragment e=" + e.toString());
                AppMonitorWrapper.alarmCommitFailWithNetStatus("hide_PhotoQuickPickDialogFragment", "hide", "-101", "hide dialog fail");
            }
        }
    }

    public void showDialogFragment(FragmentManager manager, String tag) {
        // No-op if the fragment is already added or visible, or if there is no manager. Any
        // exception thrown by show is only printed.
        if (isAdded() || manager == null || isVisible()) {
            return;
        }
        try {
            show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized covers only the posting; the query itself runs later on autoCloseHandler. The
     * cursor becomes the date and id of the last item in the page. For example, if a 40-item page
     * ends with an item added at time T with id 812, the next query starts from T and 812. An
     * empty page leaves the cursor and the list unchanged.
     */
    public synchronized void fetchImageItemFromAlbumNextPage() {
        autoCloseHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mActivity == null) {
                    return;
                }
                final ArrayList<ImageItem> result = new ArrayList<>();
                photoSelector.setStartTime(startTime);
                photoSelector.setStartId(startId);

                PhotoChooseHelper.getHelper().getImagesAndVideoListPage(photoSelector, result);
                if (!result.isEmpty()) {
                    ImageItem last = result.get(result.size() - 1);
                    startTime = last.getDateAdded();
                    startId = last.getImageId();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Appending and notifying happen together on the main thread, so the
                        // adapter never sees the list change between layout passes.
                        mPhotoQuickChooseDataList.addAll(result);
                        mPhotoQuickPickAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void fetchImageItemFromAlbum() {
        // Full reload: this clears the items and the selection, resets the buttons and the
        // callback, rewinds the cursor to the newest item, then loads one page.
        clearLastPick();
        startTime = Long.MAX_VALUE;
        startId = Long.MAX_VALUE;
        fetchImageItemFromAlbumNextPage();
    }

    /**
     * findViewById
     */
    private void allFindViewById() {
        photoQuickChooseRecyclerView = (RecyclerView) mView.findViewById(R.id.photo_quick_choose_list);
        takePhotoBtn = (TextView) mView.findViewById(R.id.take_photo);
        choosePhotoBtn = (TextView) mView.findViewById(R.id.choose_photo);
        cancelBtn = (TextView) mView.findViewById(R.id.cancel);
        // The edit button is the view with id send_original; onClick routes that id to
        // editBtnClick.
        editBtn = (TextView) mView.findViewById(R.id.send_original);
        sendOriginalCheckImageView = (ImageView) mView.findViewById(R.id.send_original_check);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.take_photo) {
            takePhotoBtnClick();

        } else if (viewId == R.id.choose_photo) {
            choosePhotoBtnClick();

        } else if (viewId == R.id.cancel) {
            cancelBtnClick();

        } else if (viewId == R.id.send_original_check) {
            // Flips only the local flag and its icon. sendLocalPic reads the flag as
            // need_compress, and the next clearLastPick reloads it from SmallStaticDataShareUtil.
            isUseOrignal = !isUseOrignal;
            sendOriginalCheckImageView.setBackgroundResource(isUseOrignal ? R.drawable.checkbox_pressed : R.drawable.aliwx_common_checkbox_normal_20);
        } else if (viewId == R.id.send_original) {
            editBtnClick();

        }
    }


    /**
     * Opens the photo editor for the single checked photo.
     */
    private void editBtnClick() {
        // Acts only when exactly one path is checked. The editor class is resolved by name, and a
        // missing class or an empty path stops the launch.
        if (null != mPhotoQuickChooseCheckedList && !mPhotoQuickChooseCheckedList.isEmpty() && mPhotoQuickChooseCheckedList.size() <= 1) {
            String path = mPhotoQuickChooseCheckedList.get(0);
            Class c = null;
            try {
                c = Class.forName("com.alibaba.mobileim.kit.photodeal.PhotoDealActivity");
            } catch (ClassNotFoundException e) {
                WxLog.i("MultiPickGalleryActivity", "\u4e0d\u652f\u6301\u56fe\u7247\u7f16\u8f91\u529f\u80fd");
                return;
            }
            if (null == c) {
                return;
            } else {
                if (TextUtils.isEmpty(path)) {
                    CoToast.showLong(mActivity, getString(R.string.aliwx_img_path_error));
                    return;
                }
            }

            Intent intent = new Intent(mActivity, c);
            intent.putExtra("path", path);
            intent.putExtra("language", IMLanguageUtil.getCurLanguage());
            intent.putExtra("fromapp", IMChannel.getAppId());
            // Started from the activity with request code 26, the same code that onActivityResult
            // handles as an editor result.
            mActivity.startActivityForResult(intent, 26);
        }
    }

    private void choosePhotoBtnClick() {
        UTWrapper.controlClick(extraUtPageName, "Photo_SelectFromPhoto");
        // The read-storage permission result comes back through onRequestPermissionsResult, which
        // calls onSuccess or onError on this callback.
        RequestPermissionUtil.requestReadSdCardPermission(PhotoQuickPickDialogFragment.this, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                long freeSize = IMUtil.getSDFreeSize();
                // A negative free-size reading lets the flow continue; a reading of 0 or 1 stops
                // it with a toast, and 2 or more passes.
                if ((freeSize >= 0 && freeSize < 2)) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_enough_sdcard_size, mActivity);
                    return;
                }

                if (mUserContext == null) {
                    return;
                }
                // The picker gets the current checked paths, the count limit, the video flag, the
                // original-image option and the title text; its result returns with
                // REQUEST_LOCALGALLERY.
                Intent intent = ImageRouteInterface.getInstance().buildMultiImagePicker(mActivity, mPhotoQuickChooseCheckedList, maxChooseCount, isChooseVideo, mShowOriginal, titleRightText);
                mActivity.startActivityForResult(intent, PhotoQuickPickDialogFragment.REQUEST_LOCALGALLERY);
            }

            @Override
            public void onError(int errCode, String s) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_permission, getActivity());
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private void cancelBtnClick() {
        hideDialogFragment();
    }

    // Takes a photo when nothing is checked, otherwise sends the checked items
    private void takePhotoBtnClick() {
        if (mPhotoQuickChooseCheckedList.isEmpty()) {
            takePhoto();
        } else {
            sendPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WxLog.d(TAG, "onRequestPermissionsResult, requestCode = " + requestCode);
        if (grantResults.length > 0) {
            WxLog.d(TAG, "grantResult = " + grantResults[0]);
        }
        // The stored callback is taken and cleared on every result, whatever the request code. A
        // stale callback is therefore never reused, and codes other than 1 simply drop it.
        IWxCallback callback = RequestPermissionUtil.getAndClearCallback();
        switch (requestCode) {
            case 1: {
                // An empty grant array, as for a cancelled request, counts as a denial, and only
                // the first permission's result is checked.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onError(0, "");
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
                break;
            }
        }

    }

    private void takePhoto() {
        UTWrapper.controlClick(extraUtPageName, "Page_Chat_Button_\u70b9\u51fb\u76f8\u518c\u91cc\u62cd\u7167");
        // Asks for storage, camera and recording permissions, then checks free space and any
        // running video chat before preparing the camera.
        RequestPermissionUtil.requestSDCardCameraAndRecordPermission(PhotoQuickPickDialogFragment.this, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                long freeSize = IMUtil.getSDFreeSize();
                if ((freeSize >= 0 && freeSize < 2)) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_enough_sdcard_size, mActivity);
                    return;
                }
                // The camera cannot be used while a video chat is running
                try {
                    // If the video-chat class or engine is unavailable, the Throwable is only
                    // printed and the photo flow continues.
                    Class.forName("com.alibaba.mobileim.vchat.ui.VideoChatActivity");
                    String targetId = VideoEngineManager.getInstance().getTargetId();
                    if (!TextUtils.isEmpty(targetId)) {
                        IMNotificationUtils.getInstance().showToast(getActivity().getString(R.string.aliwx_video_chat_not_camera), getActivity());
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The temp image file is created off the main thread. Its absolute path is saved
                // under "imageTempFile" before the camera starts with REQUEST_CAPTRUE; if no file
                // could be created, a toast is shown instead.
                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                    @Override
                    public void run() {
                        final File mImageTempFile = IMFileTools.createImageFile(StorageConstant.getFilePath());
                        if (mActivity == null) {
                            return;
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mImageTempFile != null) {
                                    IMPrefsTools.setStringPrefs(IMChannel.getApplication(), "imageTempFile", mImageTempFile.getAbsolutePath());
                                    IMMediaTools.startCameraActivity(mActivity, PhotoQuickPickDialogFragment.this, mImageTempFile, PhotoQuickPickDialogFragment.REQUEST_CAPTRUE);
                                } else {
                                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard, IMChannel.getApplication());
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int errCode, String s) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_permission, getActivity());
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Broadcasts the checked items to the conversation and passes them to the path callback.
     */
    protected void sendLocalPic() {

        // With nothing checked, this only logs and returns, so no broadcast or callback occurs.
        if (null == mPhotoQuickChooseCheckedList || mPhotoQuickChooseCheckedList.isEmpty()) {
            String err = "";
            err += mPhotoQuickChooseCheckedList == null;
            err += mPhotoQuickChooseCheckedList.isEmpty();
            WxLog.e("sendLocalPic", "Error null:" + err);
            return;
        }

        if (!TextUtils.isEmpty(broadcastAction) && !TextUtils.isEmpty(conversationId)) {
            Intent intent = new Intent(broadcastAction);
            intent.putExtra("conversationId", conversationId);
            // A copy is sent, so a later clearLastPick emptying the checked list does not change
            // the paths already broadcast and passed to the callback.
            ArrayList<String> useList = new ArrayList<String>(mPhotoQuickChooseCheckedList);

            utClick(useList);

            intent.putStringArrayListExtra("result_list", useList);
            // need_compress is the inverse of the original toggle: with original on, receivers are
            // told not to compress.
            intent.putExtra("need_compress", !isUseOrignal);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

            sendPath(useList);
        }
    }

    /**
     * Tracks whether pictures and/or videos are sent.
     */
    private void utClick(ArrayList<String> useList) {

        // Each path counts as a video when isVideoItem returns non-null. For example, with [a.jpg,
        // b.mp4, c.jpg], both flags are true after the second path, the loop stops, and both the
        // picture event and the video event are sent.
        boolean sendImage = false;
        boolean sendVideo = false;

        if (useList != null) {
            for (String path : useList) {
                boolean isVideo = PhotoChooseHelper.getHelper().isVideoItem(path) != null;
                if (!isVideo) {
                    sendImage = true;
                } else {
                    sendVideo = true;
                }

                if (sendVideo && sendImage) {
                    break;
                }
            }
        }

        if (sendImage) {

            UTWrapper.controlClick(extraUtPageName, "Photo_SendPicture");
        }
        if (sendVideo) {

            UTWrapper.controlClick(extraUtPageName, "ShortVideo_Send");
        }
    }

    protected void sendPhoto() {
        // With autoDismiss on, the dialog is hidden before the broadcast goes out; the checked
        // list itself is not cleared here.
        if (autoDismiss) {
            hideDialogFragment();
        }
        sendLocalPic();
    }

    /**
     * Clears the loaded items and the current selection and resets the buttons.
     */
    private void clearLastPick() {
        // After clearing, the callback receives the same, now-empty checked list instance through
        // setSelectImgPath.
        mPhotoQuickChooseDataList.clear();
        mPhotoQuickChooseCheckedList.clear();
        initSendOrignalBtnStatus();
        changeEditBtnStatus();
        changeSendBtnStatus();
        if (pathCallBack != null) {
            pathCallBack.setSelectImgPath(mPhotoQuickChooseCheckedList);
        }
    }


    private void initSendOrignalBtnStatus() {
        // The original-image choice is restored from the shared store at each reset, so a toggle
        // made in onClick lasts only until the next reload.
        isUseOrignal = SmallStaticDataShareUtil.isUseOrignal();
        if (isUseOrignal) {
            sendOriginalCheckImageView.setBackgroundResource(R.drawable.checkbox_pressed);
        } else {
            sendOriginalCheckImageView.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }


    @Override
    public void onCheckChanged() {
        changeSendBtnStatus();
        changeEditBtnStatus();
    }

    /**
     * Enables the edit button only when exactly one picture (not a video) is checked.
     */
    private void changeEditBtnStatus() {
        // Example: one image path enables the button; a single video, an empty path, or two or
        // more paths disable it and grey its text.
        if (null != mPhotoQuickChooseCheckedList && !mPhotoQuickChooseCheckedList.isEmpty() && mPhotoQuickChooseCheckedList.size() <= 1
                && !TextUtils.isEmpty(mPhotoQuickChooseCheckedList.get(0)) && PhotoChooseHelper.getHelper().isVideoItem(mPhotoQuickChooseCheckedList.get(0)) == null) {
            editBtn.setEnabled(true);
            editBtn.setTextColor(ContextCompat.getColor(mActivity, R.color.aliwx_quick_pick_edit_text));
        } else {
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(mActivity, R.color.aliwx_color_gray_02));
        }
    }

    /**
     * Shows "take photo" when nothing is checked, otherwise "send" with the checked count.
     */
    private void changeSendBtnStatus() {
        if (mPhotoQuickChooseCheckedList.isEmpty()) {
            takePhotoBtn.setTextColor(unSelectedColor);
            takePhotoBtn.setText(getString(R.string.aliyw_chat_take_photo));
        } else {
            takePhotoBtn.setTextColor(selectedColor);
            // The label joins the send word, the checked count and a suffix string. With three
            // items checked, for instance, it reads "<send> 3 <suffix>".
            takePhotoBtn.setText(IMChannel.getApplication().getString(R.string.common_send) + " "
                    + mPhotoQuickChooseCheckedList.size() + " "
                    + getString(R.string.aliwx_send_photo_));
        }
    }

    public void setMaxChooseCount(int count) {
        maxChooseCount = count;
    }

    public void setTitleRightText(String text) {
        titleRightText = text;
    }

    public void setShowOriginal(boolean show) {
        mShowOriginal = show;
    }

    /**
     * These values are used only when the image viewer is opened after a camera capture.
     */
    public void setImgParams(boolean mNeedRoundChattingImage, float mRoundRadiusPixels) {
        this.mNeedRoundChattingImage = mNeedRoundChattingImage;
        this.mRoundRadiusPixels = mRoundRadiusPixels;
    }

    private final static int REQUEST_LOCALGALLERY = 10;
    private final static int REQUEST_CAPTRUE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result ignores resultCode and data; it always opens the image viewer, which is
        // passed mUserContext and the rounding settings.
        if (requestCode == REQUEST_CAPTRUE) {
            boolean bNotAliWxLite = false;
            GridViewFragment.startShowImgActivity(getActivity(), bNotAliWxLite, mUserContext, mNeedRoundChattingImage, mRoundRadiusPixels);
        } else if (requestCode == 618) {
            // The returned "result_list" is forwarded to the callback whenever data is present,
            // even when the list extra itself is null.
            if (null != data) {
                ArrayList<String> useList = data.getStringArrayListExtra("result_list");
                if (null != useList) {
                    Log.e("hj", "pics " + useList);

                }
                sendPath(useList);
            }

        } else if (requestCode == REQUEST_LOCALGALLERY) {
            if (null != data) {
                ArrayList<String> useList = data.getStringArrayListExtra("result_list");
                sendPath(useList);
            }

        } else if (requestCode == 26) {
            // Result of the photo editor; falls back to the last saved result path
            String path = null;
            // On a non-OK result or missing data, the editor's last path is read from prefs under
            // "resultPath"; if that is empty, nothing is sent.
            if (resultCode == Activity.RESULT_OK && data != null) {
                path = data.getStringExtra("resultPath");
            } else {
                path = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "resultPath");
                if (TextUtils.isEmpty(path)) {
                    return;
                }
            }
            ArrayList<String> useList = new ArrayList<>();
            useList.add(path);
            sendPath(useList);
        }
    }

    /**
     * Does nothing when no callback was set, so picker and editor results are dropped in that
     * case.
     */
    private void sendPath(ArrayList<String> useList) {
        if (pathCallBack != null) {
            pathCallBack.onImgPathCallBack(useList);
        }
    }

    public void setPathCallBack(IIMgPathCallBack pathCallBack) {
        this.pathCallBack = pathCallBack;
    }

    /**
     * Receiver for chosen paths: onImgPathCallBack gets lists to send, and setSelectImgPath gets
     * the live checked list whenever the selection is reset.
     */
    public interface IIMgPathCallBack {
        public void onImgPathCallBack(ArrayList<String> pathList);

        public void setSelectImgPath(ArrayList<String> pathList);
    }
}
