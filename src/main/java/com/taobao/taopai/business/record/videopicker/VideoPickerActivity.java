/*
 * Lists the device's local videos in a three-column grid and hands the chosen video to the clip
 * page. init() wires the views and calls customFunction(), which either requests album permissions
 * (request code 125) or starts LocalVideoScanner on the thread pool. onRequestPermissionsResult()
 * starts the scan once access is granted. When the scan finishes, onVideoScannerFinish() fills
 * mVideoInfoses, and a LocalVideoThumbnailTask then fills in thumbnails item by item. A tap goes
 * itemclicked() → checked(). Because checkClipSingle() returns true, that replaces
 * mPickedVideoInfos with the one tapped video and navigates at once. The upload listener is
 * registered in onResume() and removed in onStop().
 */
package com.taobao.taopai.business.record.videopicker;

import android.alibaba.support.permission.RequestPermissionTip;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nirvana.core.bus.route.Router;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.module.upload.TaskListenerImpl;
import com.taobao.taopai.business.module.upload.UploadManagerClient;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.widget.FileManagerView;
import com.taobao.taopai.business.ut.VideoImportPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPickerActivity extends BaseActivity implements VideoPickeredInterface, VideoPickerInterface {
    private static final String TAG = "VideoPickeredActivity";
    private TextView tvTopBar;
    private VideoPickerAdapterV2 mAdapter;
    private RecyclerView mGvLocalVideo;
    private TextView mtvPickerTip;
    /**
     * Every scanned video backing the grid; when icbuScene is non-empty, index 0 holds an empty
     * placeholder entry.
     */
    private List<VideoInfo> mVideoInfoses;
    /**
     * Picked videos in the order shown in the picked strip; each entry's defaultindex records its
     * position in mVideoInfoses.
     */
    private List<VideoInfo> mPickedVideoInfos = new ArrayList<VideoInfo>();
    /**
     * Overwritten with 1 in init(), because checkClipSingle() returns true.
     */
    private int maxPickedVideo = 5;
    private LocalVideoScanner mVideoScanner;
    private LocalVideoThumbnailTask mVideoThumbnailScanner;
    private VideoPickeredAdapter mVideoPickeredAdapter;
    private RecyclerView mPickedRecycleView;
    private TextView mPickedTotalTimeTextView;
    private Button mPickedNextStepButton;
    private RelativeLayout mChooseLayout;
    private TextView mPickedEmptyTipTextView;
    private ImageView imgCamera;
    private FileManagerView llFileManager;
    private ImageView imgBack;
    private TextView tv_manage_user_selected;
    private View manageUserSelectedPhotoTipView;
    private boolean mIsNeedShowManageUserSelectedGuide;

    // -1: too many videos picked, -2: total duration would reach 180s, 0: can be picked
    private int caluteCanCheck(VideoInfo videoInfo) {
        // The count limit is checked before the duration limit, so a full list reports -1 even
        // when the duration would also be exceeded.
        if (mPickedVideoInfos.size() >= maxPickedVideo) {
            return -1;
        }

        long duration = 0;
        for (VideoInfo tmpO : mPickedVideoInfos) {
            duration += tmpO.getDuration();
        }

        // The comparison is >=, so a total of exactly 180 s is rejected. Example: picked 60000 +
        // 70000 ms plus a 50000 ms candidate gives 180000, which returns -2.
        if (duration + videoInfo.getDuration() >= 180 * 1000) {
            return -2;
        }
        return 0;
    }

    private void caluteDration() {
        long duration = 0;
        for (VideoInfo tmpO : mPickedVideoInfos) {
            duration += tmpO.getDuration();
        }
        // Example: 125000 ms gives minute 2 and second 125 - 120 = 5. "%2d" pads the minute to two
        // characters with a space, and the seconds get a leading zero, so the label shows " 2:05".
        long minute = TimeUnit.MILLISECONDS.toMinutes(duration);
        long second = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minute);
        mPickedTotalTimeTextView.setText("总时长 " + String.format("%2d", minute) + ":" + (second >= 10 ? second : "0" + second));
    }

    private void caluteEmptyTipShow() {
        if (mPickedVideoInfos.size() > 0) {
            mPickedEmptyTipTextView.setVisibility(View.GONE);
        } else {
            mPickedEmptyTipTextView.setVisibility(View.VISIBLE);
            // With nothing picked, the grid adapter's ratio type goes back to -1, the same value
            // checked() sets when the picked list empties.
            mAdapter.setRatioType(-1);
        }
    }

    /**
     * Holds the activity only weakly, so the listener registered with the upload client does not
     * keep a finished activity in memory. Events arriving after the activity is collected are
     * dropped.
     */
    public static class FileUploadListener extends TaskListenerImpl {
        WeakReference<VideoPickerActivity> ref;

        public FileUploadListener(VideoPickerActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onTaskCountChanged(int taskCount) {
            super.onTaskCountChanged(taskCount);

            VideoPickerActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            activity.onTaskCountChanged(taskCount);
        }
    }

    private FileUploadListener fileUploadListener;
    private RequestPermissionTip mPermissionTip;

    @Override
    public boolean isParamsAvailable(Intent intent) {
        // Accepts any intent.
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        if (mTaopaiParams != null) {
            mTaopaiParams.isOnionBizType();
        }
    }

    public int getLayoutId(){
        if(mTaopaiParams.isOnionBizType()){
            return R.layout.taopai_activity_onion_video_picker;
        }
        return R.layout.taopai_activity_video_picker;
    }

    @Override
    public void init() {
        // The theme is set before setContentView so that the inflated layout picks it up.
        if(mTaopaiParams.isOnionBizType()) {
            setTheme(R.style.Theme_AppBase_Light);
        }
        setContentView(getLayoutId());

        llFileManager= (FileManagerView) findViewById(R.id.ll_picker_file_manage);
        if (mTaopaiParams.isUploadManagerOff()) {
            llFileManager.setVisibility(View.GONE);
        }
        imgCamera= (ImageView) findViewById(R.id.img_picker_camera);
        // Hides the camera shortcut when this page was opened from the record page.
        if (getIntent().getBooleanExtra("from_record_page", false)){
            imgCamera.setVisibility(View.GONE);
        }
        llFileManager.setOnClickListener(new FileManagerClickImp());
        imgCamera.setOnClickListener(new CameraClickImpl());
        imgBack= (ImageView) findViewById(R.id.img_picker_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });


        manageUserSelectedPhotoTipView = findViewById(R.id.taopai_album_request_user_selected);
        tv_manage_user_selected = (TextView)findViewById(R.id.tv_taopai_manage_user_selected);
        tv_manage_user_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showManageUserSelectedGuide();
            }
        });

        // Shows or hides the partial-access banner based on the current media permission state.
        initManageUserSelectedPhoto();

        mGvLocalVideo = (RecyclerView) findViewById(R.id.gv_taopai_video_picker_videos);
        int columns = 3;
        GridLayoutManager rvlayoutmanager = new GridLayoutManager(this, columns);
        mGvLocalVideo.setLayoutManager(rvlayoutmanager);
        mGvLocalVideo.addItemDecoration(new VideoPickerItemDecoration(this));
        mtvPickerTip = (TextView) findViewById(R.id.tv_taopai_video_picker_video_tip);

        tvTopBar = (TextView) findViewById(R.id.tv_topbar_text);
        tvTopBar.setText(mTaopaiParams.getPickerTopbarTips());


        mPickedRecycleView = (RecyclerView) findViewById(R.id.gv_taopai_picked_video_recycleview);
        mPickedTotalTimeTextView = (TextView) findViewById(R.id.gv_taopai_video_total_time_textview);
        mPickedNextStepButton = (Button) findViewById(R.id.gv_taopai_video_nextstep_textview);
        mPickedEmptyTipTextView = (TextView) findViewById(R.id.gv_taopai_picked_empty_textview);

        mVideoPickeredAdapter = new VideoPickeredAdapter(this, mPickedVideoInfos);
        mPickedRecycleView.addItemDecoration(new VideoPickedItemDeraction(this));
        mPickedRecycleView.setAdapter(mVideoPickeredAdapter);
        // Attaches touch handling, built on the picked adapter, to the picked strip.
        ItemTouchHelper.Callback callback = new VideoPickedItemTouchHelperCallback(mVideoPickeredAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mPickedRecycleView);
        mPickedNextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole picked list is sent to the clip page; only the first entry gets the
                // extra info lookup in openClipLocalActivity().
                if (mPickedVideoInfos.size() > 0) {
                    TPUTUtil.VideoImport.onImportNext(mTaopaiParams);
                    openClipLocalActivity(mPickedVideoInfos.get(0));
                }
            }
        });
        mChooseLayout = (RelativeLayout) findViewById(R.id.gv_taopai_video_choose_layout);
        // checkClipSingle() returns true, so the picked strip is hidden and at most one video can
        // be picked.
        if (checkClipSingle()) {
            mChooseLayout.setVisibility(View.GONE);
            maxPickedVideo = 1;
        }

        if(mTaopaiParams.isOnionBizType()){
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            ViewCompat.setElevation(toolbar, 2);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle(getString(R.string.taopai_pissarro_uploade_video));
        }

        customFunction();


    }

    /**
     * Returns true, which puts checked() and init() into single-pick mode.
     */
    private boolean checkClipSingle() {
        return true;
    }

    @Override
    public void checked(int position, boolean isChecked) {
       if(checkClipSingle()) {
            mPickedVideoInfos.clear();
            mPickedVideoInfos.add(mVideoInfoses.get(position));
            if (mPickedVideoInfos.size() > 0) {
                TPUTUtil.VideoImport.onImportNext(mTaopaiParams);
                openClipLocalActivity(mPickedVideoInfos.get(0));
            }
        } else {
            if (isChecked) {
                int r = caluteCanCheck(mVideoInfoses.get(position));
                if (r == -2) {
                    Toast.makeText(this, "总时长不能超过180秒", Toast.LENGTH_SHORT).show();
                    return;
                } else if (r == -1) {
                    Toast.makeText(this, "最多可选" + maxPickedVideo + "个视频文件", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mVideoInfoses.get(position).checked = isChecked;
                    // The grid position is stored on the video so delete() and getPosition() can
                    // map a picked entry back to its grid item.
                    mVideoInfoses.get(position).defaultindex = position;
                    mPickedVideoInfos.add(mVideoInfoses.get(position));
                    mVideoPickeredAdapter.notifyItemInserted(mPickedVideoInfos.size());
                }
            } else {
                mVideoInfoses.get(position).checked = isChecked;
                // Looks the video up by defaultindex rather than by object; a video that was never
                // picked yields -1 and nothing is removed.
                int index = getPosition(mVideoInfoses.get(position));
                if (index != -1) {
                    mPickedVideoInfos.remove(mVideoInfoses.get(position));
                    notifyItemRemoved(index);
                }
            }
            // The first picked video's ratio type is handed to the grid adapter; an empty list
            // resets it to -1.
            if (mPickedVideoInfos.size() >= 1) {
                mAdapter.setRatioType(mPickedVideoInfos.get(0).getRatioType());
            } else {
                mAdapter.setRatioType(-1);
            }
            mAdapter.notifyDataSetChanged();
            caluteDration();
            caluteEmptyTipShow();
        }
    }

    public void customFunction() {
        localScanner();
    }

    /**
     * Linear search of the picked list, matching on defaultindex (the grid position). Returns the
     * picked-strip index, or -1 when not found.
     */
    private int getPosition(VideoInfo o) {
        for (int i = 0; i < mPickedVideoInfos.size(); i++) {
            if (mPickedVideoInfos.get(i).defaultindex == o.defaultindex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A tip left over from a previous call is hidden first, so at most one permission tip is on
     * screen.
     */
    public void localScanner() {
        if (mPermissionTip != null) {
            mPermissionTip.hide();
            mPermissionTip = null;
        }

        String[] permissions = com.taobao.taopai.business.util.PermissionUtil.checkAlbumNecessaryPermissions(this);
        // A non-empty result means album permissions are missing: a tip is shown and a request
        // with code 125 is made, and scanning waits for onRequestPermissionsResult(). Otherwise
        // scanning starts immediately.
        if (permissions != null && permissions.length > 0) {
            mPermissionTip = new RequestPermissionTip(this);
            mPermissionTip.build(this, permissions);
            mPermissionTip.start();

            ActivityCompat.requestPermissions(this, permissions, 125);
        }else {
            scanVideos();
        }

        // The scan's completion callback runs on the main thread only after this method returns,
        // so this list and adapter exist by the time onVideoScannerFinish() uses them. Each call
        // replaces both.
        mVideoInfoses = new ArrayList<>();
        mAdapter = new VideoPickerAdapterV2(this, mVideoInfoses, mTaopaiParams.isOnionBizType() ? 0 : 6 , mTaopaiParams.icbuScene);

        mGvLocalVideo.setAdapter(mAdapter);
    }

    private void scanVideos() {
        // When the import blacklist check is true, no scan runs and no progress indicator is
        // shown.
        if (OrangeUtil.isInImportBlackList()) {
            return ;
        }
        showProgress();
        mVideoScanner = new LocalVideoScanner(this) {
            @Override
            public void onProgressUpdate(VideoInfo... values) {

            }

            @Override
            public void onPostExecute(List<VideoInfo> videoInfoses) {
                super.onPostExecute(videoInfoses);
                onVideoScannerFinish(videoInfoses, getTotalVideoCount());
            }
        };
        int minSeconds;
        boolean isFromQnTempletPage = getIntent().getBooleanExtra("from_qn_templete_record_page", false);
        // Opened from the template record page, the minimum length becomes the maximum duration
        // setting; otherwise the import minimum is used. Both are in seconds; the scanner takes
        // milliseconds, so 10 s becomes 10000 ms. The same seconds value is shown in the tip text.
        if (isFromQnTempletPage) {
            minSeconds = mTaopaiParams.getMaxDurationS();
        } else {
            minSeconds = mTaopaiParams.getVideoImportMinDurationS();
        }
        mVideoScanner.setMinDuration(TimeUnit.SECONDS.toMillis(minSeconds));
        mVideoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        String str = getString(R.string.taopai_video_picker_filter_pattern, minSeconds);
        mtvPickerTip.setText(str);
    }

    private int mTotalVideoCount;

    private void onVideoScannerFinish(List<VideoInfo> videoInfoses, int totalVideoCount) {
        // Kept so the count can be reported by the tracking call at the end of this method.
        mTotalVideoCount = totalVideoCount;
        if (videoInfoses == null || videoInfoses.isEmpty()) {
            mtvPickerTip.setText("亲，您的相册没有符合要求的视频哦~");
        }
        for (VideoInfo v : videoInfoses) {
            Log.d("jdoe", "--->" + v.getThumbnails());
        }
        mVideoInfoses.clear();
        mVideoInfoses.addAll(videoInfoses);
        if (!TextUtils.isEmpty(mTaopaiParams.icbuScene)) {
            // Inserted after the scanned videos, so every real video shifts up one position;
            // itemclicked() treats position 0 as this entry.
            mVideoInfoses.add(0, new VideoInfo(""));
        }
        mAdapter.notifyDataSetChanged();
        dismissProgress();

        // The thumbnail task is given the list including any placeholder, so the indexes it
        // publishes match grid positions directly.
        mVideoThumbnailScanner = new LocalVideoThumbnailTask(this, mVideoInfoses){
            @Override
            public void onProgressUpdate(Object... values) {
                // Each progress update carries the item index as a String in values[0] and its
                // Bitmap in values[1]; the index is parsed back to an int to update and redraw
                // that cell.
                mVideoInfoses.get(Integer.parseInt((String) values[0])).setThumbnails((Bitmap) values[1]);
                mAdapter.notifyItemChanged(Integer.parseInt((String) values[0]));

            }
        };
        mVideoThumbnailScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        TPUTUtil.VideoSelect.onVideoScannerFinish(this, mTotalVideoCount, mVideoInfoses);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background work, and AsyncTask then skips onPostExecute, so
        // a scan finishing after destroy does not touch this activity's views.
        if (mVideoScanner != null) {
            mVideoScanner.cancel(true);
            mVideoScanner = null;
        }
        if (mVideoThumbnailScanner != null) {
            mVideoThumbnailScanner.cancel(true);
            mVideoThumbnailScanner = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void itemclicked(int position) {
        // With a placeholder present, position 0 opens the video bank page through the router,
        // passing scene, productId and topicId; it is never checked or picked.
        if (!TextUtils.isEmpty(mTaopaiParams.icbuScene)) {
            if (position == 0) {
                String scene = mTaopaiParams.icbuScene;
                String productId = mTaopaiParams.productId;
                String topicId = mTaopaiParams.topicId;
                String url = "enalibaba://videoSelect?scene=" + scene + "&productId=" + productId + "&topicId=" + topicId;
                Router.getInstance().getRouteApi().jumpPage(this, url);
                BusinessTrackInterface.getInstance().onClickEvent("videoPickerPage", "video_bank");
                return;
            }
        }

        // Passes the opposite of the item's current checked flag, so a tap toggles the item.
        boolean needChecked = mAdapter.getVideoInfoByPosition(position).checked;
        checked(position, !needChecked);
        BusinessTrackInterface.getInstance().onClickEvent("videoPickerPage", "video_album");
    }

    @Override
    public void delete(int position) {
        TPUTUtil.VideoImport.onImportDelete(mTaopaiParams);
        // The grid item is unchecked through the picked entry's defaultindex before the entry is
        // removed, because that index is lost once the entry leaves the list.
        mVideoInfoses.get(mPickedVideoInfos.get(position).defaultindex).checked = false;
        mAdapter.notifyDataSetChanged();

        mPickedVideoInfos.remove(position);
        notifyItemRemoved(position);
        caluteDration();
        caluteEmptyTipShow();
    }

    @Override
    public void moved(int from, int to) {
        // Reordering swaps two positions in the picked list and moves the matching row in the
        // picked strip.
        Collections.swap(mPickedVideoInfos, from, to);
        mVideoPickeredAdapter.notifyItemMoved(from, to);
    }

    /**
     * May run from the upload listener; the null check covers a call before init() has bound the
     * file manager view.
     */
    private void onTaskCountChanged(int taskCount) {
        if (llFileManager != null) {
            llFileManager.updateUI(taskCount);
        }
    }



    public class FileManagerClickImp implements View.OnClickListener {

        private FileManagerClickImp() {
        }

        @Override
        public void onClick(View view) {
            // Opens the upload manager page for result code 110, passing the current params under
            // "taopai_enter_param".
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPAdapterInstance.mNavAdapter.navigation(VideoPickerActivity.this).forResult(110)
                    .putExtra(bundle)
                    .start("http://h5.m.taobao.com/taopai/uploadmanager.html");
            TPUTUtil.VideoSelect.onNavToVideoManager();

        }
    }

    public class CameraClickImpl implements View.OnClickListener {

        private CameraClickImpl() {
        }

        @Override
        public void onClick(View view) {
            // These fields are set on this activity's own params object before it is serialized,
            // so they stay set for later navigations until overwritten. openClipLocalActivity()
            // later overwrites srcScene with "localVideo".
            mTaopaiParams.pasterEntryOff=true;
            mTaopaiParams.srcScene = "freeRecord";
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            bundle.putBoolean("from_pick_page", true);
            TPAdapterInstance.mNavAdapter.navigation(VideoPickerActivity.this).forResult(110)
                    .putExtra(bundle)
                    .start("http://h5.m.taobao.com/taopai/record.html");
            TPUTUtil.VideoSelect.onNavToRecord();

        }
    }

    /**
     * Must be called after the item has left mPickedVideoInfos. Items after i are rebound so their
     * positions stay correct. Example: removing index 1 of 3 leaves size 2, and notifies range (1,
     * 1). Removing the last item skips the range call.
     */
    private void notifyItemRemoved(int i) {
        mVideoPickeredAdapter.notifyItemRemoved(i);
        if (i != mPickedVideoInfos.size()) {
            mVideoPickeredAdapter.notifyItemRangeChanged(i, mPickedVideoInfos.size() - i);
        }
    }

    private void openClipLocalActivity(VideoInfo videoInfo) {
        // Only the video passed in gets the extended info lookup before all picked videos are
        // bundled for the clip page.
        LocalVideoScanner.getVideoInfoExtend(videoInfo);
        mTaopaiParams.srcScene = "localVideo";
        android.os.Bundle bundle = new Bundle();
        // The picked list is an ArrayList, which is Serializable, so the cast succeeds.
        bundle.putSerializable("taopai_clip_local_video_info", (Serializable)mPickedVideoInfos);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        // The template-page flag is forwarded so the clip page receives the same context this page
        // was opened with.
        bundle.putBoolean("from_qn_templete_record_page", getIntent().getBooleanExtra("from_qn_templete_record_page", false));
        TPAdapterInstance.mNavAdapter.navigation(this).forResult(110)
                .putExtra(bundle).start("http://h5.m.taobao.com/taopai/clip.html");
    }




    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        // A result that arrives after the activity is finishing or destroyed is ignored, and super
        // is not called.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Code 126 comes from showManageUserSelectedGuide(): the banner is refreshed and a rescan
        // runs whatever the user chose, since the set of accessible videos may have changed.
        if (requestCode == 126) {
            initManageUserSelectedPhoto();
            scanVideos();
        } else {
            // First handles a media permission set that includes the user-selected (partial)
            // permission: scanning proceeds if at least one permission in the group matched,
            // otherwise a denial toast is shown. Any other result is checked by the module's own
            // PermissionUtil.
            if (PermissionUtil.checkPermissionsAllMedias(permissions) &&
                    PermissionUtil.hasMediaVisualUserSelectedPermission(permissions)) {
                if (PermissionUtil.checkMediaPermissionGroupForAtLeastOneMatch(this, permissions)) {
                    scanVideos();
                } else {
                    ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_write_sdcard_permission_deny));
                }
            } else if (com.taobao.taopai.business.util.PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
                scanVideos();
            }
            initManageUserSelectedPhoto();
            // The tip shown by localScanner() belongs to request 125, so it is hidden only for
            // that code.
            if (mPermissionTip != null && requestCode == 125) {
                mPermissionTip.hide();
                mPermissionTip = null;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        VideoImportPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);

        // The listener is created once and reused, so onStop() removes the same instance that was
        // added here.
        if (this.fileUploadListener == null) {
            this.fileUploadListener = new FileUploadListener(this);
        }
        UploadManagerClient client = getUploadClient();
        client.addTaskListener(this.fileUploadListener);
        // Refreshes the task count right away, since no events were received while the listener
        // was removed.
        onTaskCountChanged(client.getTaskCount());
    }

    @Override
    public void onStop() {
        UploadManagerClient client = getUploadClient();
        client.removeTaskListener(this.fileUploadListener);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoImportPageTracker.TRACKER.onActivityPause(this);
    }

    private void initManageUserSelectedPhoto() {
        // The banner is visible only when PermissionUtil reports that the partial-access guide is
        // needed.
        mIsNeedShowManageUserSelectedGuide = PermissionUtil.isNeedShowManageUserSelectedGuide(getApplicationContext());
        if (mIsNeedShowManageUserSelectedGuide) {
            manageUserSelectedPhotoTipView.setVisibility(View.VISIBLE);
        } else {
            manageUserSelectedPhotoTipView.setVisibility(View.GONE);
        }
    }

    private void showManageUserSelectedGuide() {
        // Request 126 is made only when PermissionUtil returns at least one permission to ask for;
        // its result is handled in onRequestPermissionsResult().
        List<String> permissions = PermissionUtil.getMediaPermissionForReadMorePhoto(getApplicationContext(), false);
        if (permissions != null && permissions.size() != 0) {
            ActivityCompat.requestPermissions(VideoPickerActivity.this,
                    permissions.toArray(new String[permissions.size()]),
                    126);
        }
    }

    private OnPermissionResultListener mOnPermissionResultListener;

    public interface OnPermissionResultListener {
        void onPermissionGrant();

        void onPermissionDenied();
    }

}
