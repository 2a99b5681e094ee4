/*
 * Binds the social recorder's controls (record button, finish, preview, import, delete-last-clip
 * and timeline) and turns touches and clicks into string actions sent to a RecordActionCallback.
 * The record button's touch listener chooses start, pause or complete from three things: the
 * model's recording flag, the long-touch mode, and a completion flag that onRecordLimitReached
 * sets and onClipListChanged clears. updateImportIcon fills the import button with the first
 * gallery image or the thumbnail of the first qualifying video. Both load asynchronously and are
 * cached for later mode switches, and onDestroy cancels the loaders.
 */
package com.taobao.taopai.social.viewbinding;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.taopai.business.SocialRecordVideoActivityV2;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.loader.ImageCursorHelper;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.image.util.permission.Manifest;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.recordline.SocialRecorderTimeline;
import com.taobao.taopai.business.record.videopicker.LocalVideoScanner;
import com.taobao.taopai.business.record.videopicker.LocalVideoThumbnailTask;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.dsl.existView.ViewInfo;
import com.taobao.taopai.social.SocialRecordTracker;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * One onClick handles preview, import, finish and delete clicks by view id; the record button uses
 * its own touch listener instead.
 */
public class RecordProcessBinding extends BasicViewBinding implements View.OnClickListener {
    private View         viewImported;
    private ImageView    viewImportedIcon;
    private View         ivPreview;
    private View         mRecordOKImg;
    private CheckedTextView mRecordImg;
    private TextView     mDeleteLastClipCb;
    private View         mTimelineContainer;
    private Context mContext;
    private TaopaiParams      mParams;
    private RecorderModel     mModel;
    private TPClipManager     mClipManager;

    private SocialRecorderTimeline         recorderTimeline;
    private RecordActionCallback         mRecordActionCallback;

    /**
     * When true, the record button records only while held: a press schedules a start after one
     * second and a release pauses. It is set by setLongTouchMode and setSingleTapMode.
     */
    private boolean longTouchMode;

    /**
     * Set when the clip limit is reached; while true, a press on the record button sends
     * completion instead of start or pause.
     */
    private boolean mIsRecorderComplete = false;

    private ImageCursorHelper mImageCursorHelper;
    /**
     * Cached path of the first gallery image; while it is empty, switching to picture mode starts
     * a new load.
     */
    private String            mImagePathFromGallery;

    private LocalVideoScanner mVideoScanner;
    private LocalVideoThumbnailTask mVideoThumbnailScanner;
    /**
     * Cached video thumbnail, reused so that later switches to video mode skip the scan.
     */
    private Bitmap                  mVideoThumbnail;

    /**
     * Mode last passed to updateImportIcon. The async callbacks compare against it, so a late
     * result changes the icon only if the matching mode is still current.
     */
    private String currentRecordMode;
    public RecordProcessBinding(View view, TaopaiParams params, RecorderModel model, TPClipManager clipManager,
                                RecordActionCallback actionCallback) {
        super(view.getContext(), view);
        mContext = view.getContext();
        mParams  = params;
        mModel   = model;
        mClipManager   = clipManager;
        mRecordActionCallback = actionCallback;
        // The handler uses the constructing thread's looper, and longPressRunnable is posted to
        // it.
        handler = new Handler();
        initView();
    }

    /**
     * API 23 and later check the runtime grant; older versions go through the library's manifest
     * permission helper.
     */
    private boolean hasReadExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE")
                    == PackageManager.PERMISSION_GRANTED;
        }
        return Manifest.Permission.isPermissionGranted(mContext, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
    }

    private void initView() {
        viewImported = findViewById(R.id.v_add_local_video);
        ivPreview       = findViewById(R.id.taopai_recorder_preview);
        mRecordOKImg    = findViewById(R.id.taopai_record_video_ok_img);
        mTimelineContainer = findViewById(R.id.taopai_social_timeline_container);

        viewImportedIcon = (ImageView) findViewById(R.id.v_add_local_video_icon);
        mRecordImg       = (CheckedTextView) findViewById(R.id.btn_record);
        // A touch listener rather than a click listener lets the button react to press and release
        // separately.
        mRecordImg.setOnTouchListener(recordOnTouchListener);

        mDeleteLastClipCb       = (TextView) findViewById(R.id.taopai_recorder_video_delete_last_clip_cb);
        mDeleteLastClipCb.setActivated(true);

        // The timeline view is driven by the same clip manager and model that the recorder uses.
        recorderTimeline = new SocialRecorderTimeline(findViewById(R.id.taopai_record_video_timeline),
                mClipManager, mModel);


        viewImported.setOnClickListener(this);
        ivPreview.setOnClickListener(this);
        mRecordOKImg.setOnClickListener(this);
        mDeleteLastClipCb.setOnClickListener(this);
    }

    private void loadFirstImageFromGallery() {
        if (!hasReadExternalStoragePermission()) {
            updateImportedIcon("");
            return;
        }

        // The context is cast to FragmentActivity, so this binding must sit in such an activity.
        // setMaxImageSize(1) below asks for a single image.
        mImageCursorHelper = new ImageCursorHelper((FragmentActivity) mContext, new ImageCursorHelper.LoaderCallback() {
            @Override
            public void onLoadFinished(List<MediaImage> medias) {
                if (medias == null || medias.size() <= 0) {
                    return;
                }
                // The path is cached even when the mode has changed, so a later switch to picture
                // mode shows it without reloading.
                mImagePathFromGallery = medias.get(0).getPath();
                if(currentRecordMode.equals("record_mode_pic")) {
                    updateImportedIcon(mImagePathFromGallery);
                }
            }

            @Override
            public void onLoaderReset() {
                // On loader reset the icon falls back to the default upload drawable, but only in
                // picture mode.
                if(currentRecordMode.equals("record_mode_pic")) {
                    updateImportedIcon("");
                }
            }
        });
        mImageCursorHelper.setMaxImageSize(1);
        mImageCursorHelper.start(null);
    }

    private void loadFirstVideoThumbnailFromGallery() {
        if (!hasReadExternalStoragePermission()) {
            updateImportedIcon("");
            return;
        }

        mVideoScanner = new LocalVideoScanner(mContext) {
            @Override
            public void onPostExecute(List<VideoInfo> videoInfoList) {
                super.onPostExecute(videoInfoList);
                onVideoScannerFinish(videoInfoList, getTotalVideoCount());
            }
            @Override
            public void onProgressUpdate(VideoInfo... progress) {
            }
        };
        // The minimum import duration in seconds becomes milliseconds, so a setting of 3 excludes
        // videos shorter than 3000 ms. The scan is limited to one video.
        int videoImportMinDurationS = mParams.getVideoImportMinDurationS();
        mVideoScanner.setLimit(1);
        mVideoScanner.setMinDuration(TimeUnit.SECONDS.toMillis(videoImportMinDurationS));
        // Runs on the shared thread pool. The result arrives in onPostExecute, which passes the
        // list and the scanner's total count to onVideoScannerFinish.
        mVideoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onVideoScannerFinish(List<VideoInfo> videoInfoList, int total) {
        // A null or empty result resets the icon, but only in video mode; otherwise a thumbnail
        // task is started for just the first video.
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            if(currentRecordMode.equals("record_mode_video")) {
                updateImportedIcon("");
            }
            return;
        }
        List<VideoInfo> videoList = videoInfoList.subList(0, 1);
        mVideoThumbnailScanner = new LocalVideoThumbnailTask(mContext, videoList) {
            @Override
            public void onProgressUpdate(Object... values) {
                // The bitmap is read from the second progress value. It is cached even outside
                // video mode so that a later switch reuses it.
                mVideoThumbnail = (Bitmap) values[1];
                if(currentRecordMode.equals("record_mode_video")) {
                    updateImportedIcon(mVideoThumbnail);
                }
            }
        };
        mVideoThumbnailScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null bitmap shows the default upload drawable; otherwise the bitmap is set directly.
     */
    private void updateImportedIcon(Bitmap bitmap) {
        if (bitmap == null) {
            viewImportedIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.taopai_social_upload));
        } else if (viewImportedIcon != null) {
            viewImportedIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * Hidden views use GONE, so they give up their layout space.
     */
    private void setVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setViewImportVisibility(boolean visible) {
        setVisibility(viewImported, visible);
    }

    public void setViewPreviewVisibility(boolean visible) {
        setVisibility(ivPreview, visible);
    }

    public void setViewRecordOKVisibility(boolean visible) {
        setVisibility(mRecordOKImg, visible);
    }

    public void setTimeLineVisibility(boolean visible) {
        setVisibility(mTimelineContainer, visible);
    }

    public void setDeleteCbVisibility(boolean visible) {
        setVisibility(mDeleteLastClipCb, visible);
    }

    /**
     * Enabled state is separate from visibility, so the delete button can stay shown but
     * unclickable.
     */
    public void setDeleteCbEnable(boolean enabled) {
        mDeleteLastClipCb.setEnabled(enabled);
    }

    /**
     * Only checks that the view info carries an id; a null id throws NullPointerException.
     */
    public void bind(ViewInfo viewInfo, JSONObject jsonObject) {
        Objects.requireNonNull(viewInfo.id);
    }

    /**
     * Posted one second after a press in long-touch mode. It re-checks the model so that no start
     * is sent if recording already began in the meantime.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mModel.isRecording() && mRecordActionCallback != null) {
                mRecordActionCallback.onAction("record_action_cap_start", null);
            }
        }
    };

    private Handler handler;
    private final View.OnTouchListener recordOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Press handling in order of precedence: long-touch mode while idle schedules a start;
            // otherwise a completed recording sends completion, idle sends start, and recording
            // sends pause. For example, in single-tap mode two presses send start and then pause.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (longTouchMode && !mModel.isRecording()) {
                        handler.postDelayed(longPressRunnable, 1000);
                    } else if (mIsRecorderComplete) {
                        if (mRecordActionCallback != null) {
                            mRecordActionCallback.onAction("record_action_cap_complate", null);
                        }
                    } else if (!mModel.isRecording()) {
                        if (mRecordActionCallback != null) {
                            mRecordActionCallback.onAction("record_action_cap_start", null);
                        }
                    } else {
                        if (mRecordActionCallback != null) {
                            mRecordActionCallback.onAction("record_action_cap_pause", null);
                        }
                    }
                    break;
                // Release or cancel matters only in long-touch mode. It removes any pending start,
                // so a press shorter than one second starts nothing, and it pauses if recording is
                // running.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (longTouchMode) {
                        handler.removeCallbacks(longPressRunnable);
                        if (mModel.isRecording() && mRecordActionCallback != null) {
                            mRecordActionCallback.onAction("record_action_cap_pause", null);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, so the button keeps receiving the release and
            // cancel of the same gesture.
            return true;
        }

    };

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        // Preview and import open no screen themselves; they ask the callback to open one, naming
        // it under the class key of the map.
        if (viewId == R.id.taopai_recorder_preview) {
            SocialRecordTracker.recordPreview(mParams);
            if(mRecordActionCallback != null) {
                ArrayMap<String, Object> map = new ArrayMap<>();
                map.put("class", "activity_preview");
                mRecordActionCallback.onAction("record_action_callactivity", map);
            }
        } else if (viewId == R.id.v_add_local_video) {
            if(mRecordActionCallback != null) {
                ArrayMap<String, Object> map = new ArrayMap<>();
                map.put("class", "activity_upload");
                mRecordActionCallback.onAction("record_action_callactivity", map);
            }
        } else if (viewId == R.id.taopai_record_video_ok_img) {
            if(mRecordActionCallback != null) {
                mRecordActionCallback.onAction("record_action_cap_complate", null);
            }
        }

        // The dialog asks the user to confirm deleting the last clip. Its host activity is cast to
        // SocialRecordVideoActivityV2, so the binding must live in that activity, and showing it
        // with state loss allowed lets it appear after state is saved.
        if (viewId == R.id.taopai_recorder_video_delete_last_clip_cb) {
            new AlertDialogFragment.Builder()
                    .setMessage(R.string.taopai_delete_last_clip_query)
                    .setPositiveButton(R.string.taopai_delete_last_confirm)
                    .setNegativeButton(R.string.taopai_delete_last_cancel)
                    .setCanceledOnTouchOutside(true)
                    .requestWindowFeature(Window.FEATURE_NO_TITLE)
                    .get((SocialRecordVideoActivityV2)getActivity(), 3)
                    .showAllowingStateLoss(((SocialRecordVideoActivityV2)getActivity()).getSupportFragmentManager(), null);
        }
    }

    /**
     * Re-enables the record button after camera setup; onSwitchCamera disables it while the camera
     * changes.
     */
    public void onCameraConfigure() {
        mRecordImg.setClickable(true);
    }

    /**
     * A changed clip list may drop below the limit, so completion is cleared along with the
     * button's selected look.
     */
    public void onClipListChanged() {
        mIsRecorderComplete = false;
        mRecordImg.setSelected(false);
    }

    /**
     * Each loader is cancelled and nulled, so its callbacks stop starting further work and a
     * repeated call skips them.
     */
    public void onDestroy() {
        if (mImageCursorHelper != null) {
            mImageCursorHelper.destory();
            mImageCursorHelper = null;
        }

        if (mVideoScanner != null) {
            mVideoScanner.cancel(true);
            mVideoScanner = null;
        }

        if (mVideoThumbnailScanner != null) {
            mVideoThumbnailScanner.cancel(true);
            mVideoThumbnailScanner = null;
        }
    }

    /**
     * Marks recording as complete; the selected state gives the button its finished look, and the
     * next press sends completion.
     */
    public void onRecordLimitReached() {
        mIsRecorderComplete = true;
        mRecordImg.setSelected(true);
    }

    public void onRecordStart() {
        onRecordingStateChanged();
    }

    public void onRecordStop() {
        onRecordingStateChanged();
    }

    /**
     * Checked mirrors the model's recording flag. Selected and activated are cleared, which also
     * drops the long-touch look until onTouchModeChange runs again.
     */
    public void onRecordingStateChanged() {
        boolean recording = mModel.isRecording();

        mRecordImg.setSelected(false);
        mRecordImg.setChecked(recording);
        mRecordImg.setActivated(false);
    }

    public void onStateChange() {
        mRecordImg.setActivated(true);
    }

    public void onSwitchCamera() {
        mRecordImg.setClickable(false);
    }

    public void setLongTouchMode() {
        longTouchMode = true;
        onTouchModeChange();
    }

    public void setSingleTapMode() {
        longTouchMode = false;
        onTouchModeChange();
    }

    /**
     * The activated state is what shows long-touch mode on the button.
     */
    public void onTouchModeChange() {
        mRecordImg.setActivated(longTouchMode);
    }

    /**
     * Does nothing unless the params report onion-or-rate. Picture mode loads the first gallery
     * image only when no path is cached, video mode loads a thumbnail only when none is cached,
     * and any other mode restores the default icon.
     */
    public void updateImportIcon(String mode) {
        if (mParams!=null && mParams.isOnionOrRate()) {
            currentRecordMode = mode;
            if (mode.equals("record_mode_pic")) {
                if(TextUtils.isEmpty(mImagePathFromGallery)) {
                    loadFirstImageFromGallery();
                } else {
                    updateImportedIcon(mImagePathFromGallery);
                }
            } else if(mode.equals("record_mode_video")){
                if (mVideoThumbnail==null) {
                    loadFirstVideoThumbnailFromGallery();
                } else {
                    updateImportedIcon(mVideoThumbnail);
                }
            } else {
                updateImportedIcon("");
            }
        }
    }

    /**
     * A null or empty path shows the default upload drawable; otherwise the file is shown as a 30
     * dp square thumbnail through the image loader.
     */
    private void updateImportedIcon(String path) {
        if (TextUtils.isEmpty(path)) {
            viewImportedIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.taopai_social_upload));
            return;
        }

        final ImageOptions options = new ImageOptions.Builder().asThembnail().override(Utils.dp2px(mContext, 30), Utils.dp2px(mContext, 30)).build();
        Pissarro.getImageLoader().display(SchemeInfo.wrapFile(path), options, viewImportedIcon);
    }
}
