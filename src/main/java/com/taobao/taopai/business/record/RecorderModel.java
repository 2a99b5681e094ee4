/*
 * Holds the state of the camera recording page and pushes it into the shared Project, the clip
 * manager, the music player and the CompositionRecorder. Aspect-ratio mode, device orientation and
 * preview input size feed doVideoConfigurationChanged, which recomputes the viewfinder size, the
 * project's output size and the 3x3 output transform together. The speed level scales clip
 * durations and music playback and is passed to the recorder when a clip starts. Filter, beauty,
 * shape and sticker setters write into the project through ProjectCompat and then ask the injected
 * compositor to refresh with a per-feature flag. The compositor and video source arrive through
 * injected setters after construction, and the self-timer binding and Callback must be set by the
 * page before the methods that call them run.
 */
package com.taobao.taopai.business.record;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.CompositorBridge;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.module.capture.CatalogNavigation;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.SimpleFaceInfo;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.dlc.CategoryDirectory;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.graphics.Matrix3;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.social.bean.TemplateSegment;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.MediaRecorder2;
import com.taobao.tixel.api.media.RecorderCreateInfo;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Also serves as the CompositorBridge, so filter and face settings from other screens land in the
 * same project and compositor.
 */
public class RecorderModel implements CompositorBridge {
    public static final String MODE_PIC = "record_mode_pic";
    public static final String MODE_VIDEO = "record_mode_video";

    private static final String TAG = "RecorderModel";

    /**
     * Speed level from SPEED_LEVEL_MIN to SPEED_LEVEL_MAX; getVideoSpeed maps it to a factor, and
     * 0 means normal speed.
     */
    private int videoSpeedLevel;

    public static final int WHAT_ACTIVE_TAG_CHANGED = 1;
    public static final int WHAT_TAG_LIST_CHANGED = 2;

    /**
     * Listener for state changes. Most setters guard against a null callback, but setTagList and
     * setActiveTagIndex call it unconditionally.
     */
    public interface Callback {
        void onChange(RecorderModel m, int what);

        void onRatioChange(int mode);

        void onFilterChange(FilterRes1 res);

        void onFlashlightStateChanged(RecorderModel m, boolean enabled);

        void onVideoSpeedChanged(RecorderModel m);

        void tochangeQna();

        void recordModeChange(int recordMode);
    }

    private final AudioCaptureDevice audioCapture;
    private final TaopaiParams params;
    private final TPClipManager clipManager;
    private final Project project;
    private final int[] mRatioPadding;
    private final DownloadableContentCache contentCache;
    private final CatalogNavigation stickerNavigation;
    private final CompositionRecorder mediaRecorder;

    /**
     * Flag that is only stored and returned here; the running timer is tracked separately by
     * selfTimerCountdown.
     */
    private boolean selfTimeOpen;
    /**
     * Remaining self-timer ticks; any value above 0 means the timer is active.
     */
    private int selfTimerCountdown;

    /**
     * Starting tick count for each self-timer run; countdown() removes one per call.
     */
    private int selfTimerDelay = 3;
    private boolean autoRotate;
    private boolean requestingPermission;
    /**
     * Toggled between 0 and 1 by switchCameraLensFacing.
     */
    private int cameraLensFacing;

    /**
     * Unscaled minimum clip length; getMinClipDurationMillis scales it by the current speed.
     */
    private int minDurationMillis;
    private int maxDurationMillis;

    /**
     * Device rotation in degrees; only 90 and 270 are treated as landscape.
     */
    private int deviceOrientation;

    private int recordMode;

    private boolean flashlightEnabled;
    private int videoAspectRatioMode = 2; // 2: 1:1, 4: 16:9, 8: 3:4, otherwise 9:16
    /**
     * Viewfinder size, derived from the preview size, ratio mode and output rotation, and always
     * rounded down to even values.
     */
    private int viewfinderWidth;
    private int viewfinderHeight;
    /**
     * Rotation applied to the output; it follows deviceOrientation only while auto-rotate is
     * allowed, otherwise it keeps its last value.
     */
    private int videoOutputRotation;
    /**
     * Defaults used until setInputVideo reports the real camera frame size.
     */
    private int previewDisplayWidth = 720;
    private int previewDisplayHeight = 1280;
    /**
     * Identity at first, then rewritten in place by doVideoConfigurationChanged; the getter hands
     * out this same array, and newRecorderCreateInfo copies it into each recording request.
     */
    private final float[] videoOutputTransform = new float[]{
            1.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 1.0f
    };

    private ArrayList<TagInfo> tags;

    /**
     * Stays -1 until setActiveTagIndex actually changes the project's active tag.
     */
    private int activeTagIndex = -1;

    private Callback callback;

    private MLTDocumentElement.RecordAttr recordAttr;

    private boolean forceQnaMode;
    private final MusicPlayerManager musicModule;
    private ArrayList<Integer> ratioSupported;
    private SelfTimerBinding bindingSelfTimer;

    /**
     * Speed factors for levels -1, -2, 0, 1 and 2 as mapped in getVideoSpeed; below 1 is slow
     * motion, above 1 is fast.
     */
    public static final float SPEED_LEVEL_S1 = 0.5f;
    public static final float SPEED_LEVEL_S2 = 1.f / 3;
    public static final float SPEED_LEVEL_0 = 1.f;
    public static final float SPEED_LEVEL_F1 = 2.f;
    public static final float SPEED_LEVEL_F2 = 3.f;
    public static final int SPEED_LEVEL_MIN = -2;
    public static final int SPEED_LEVEL_MAX = 2;

    /**
     * Builds the model and runs one layout pass before the compositor is injected. autoRotate is
     * still false, so isAutoRotateDisabled returns at its first check and rotation stays 0; with
     * the 720x1280 defaults and mode 2 (1:1) the project starts at 720x720.
     */
    @Inject
    public RecorderModel(
            TaopaiParams taopaiParams,
            AudioCaptureDevice audioCapture,
            TPClipManager tpClipManager,
            Project project,
            int[] ratioPadding,
            DownloadableContentCatalog catalog,
            CompositionRecorder mediaRecorder,
            MusicPlayerManager musicPlayerManager) {
        this.params = taopaiParams;
        this.audioCapture = audioCapture;
        this.clipManager = tpClipManager;
        this.project = project;
        // Read once from the launch parameters; nothing here changes it later.
        forceQnaMode = taopaiParams.isQnaTopic();
        mRatioPadding = ratioPadding;
        this.musicModule = musicPlayerManager;
        doVideoConfigurationChanged();
        this.contentCache = catalog.getCache();
        final CategoryDirectory stickerDirectory = catalog.getStickerDirectory();
        // Starts loading the sticker directory right away so the navigation built on it has
        // content to show.
        stickerDirectory.loadContent();
        this.stickerNavigation = new CatalogNavigation(catalog, stickerDirectory);
        this.mediaRecorder = mediaRecorder;
        // The recorder takes audio from the capture device, and its state callback stamps the
        // recording start time.
        mediaRecorder.setAudioSource(audioCapture.getAudioSource());
        mediaRecorder.setOnStateChangedCallback(this::onRecorderStateChanged);
    }

    /**
     * Until this is injected, the beauty, shaper and sticker methods skip the compositor, and some
     * of them skip the project write too.
     */
    @Inject
    public void setCompositor(@NonNull Composition0 compositor) {
        this.compositor = compositor;
    }

    @Inject
    public void setVideoSource(VideoOutputExtension videoSource) {
        // Handed straight to the recorder; the model keeps no reference of its own.
        mediaRecorder.setVideoSource(videoSource);
    }

    private Composition0 compositor;

    public void setOptions(MLTDocumentElement.RecordAttr recordAttr) {
        this.recordAttr = recordAttr;
    }

    public int getCameraLensFacing() {
        return cameraLensFacing;
    }

    public boolean forceQnaMode() {
        return forceQnaMode;
    }

    /**
     * True when the project has no active tag, which setTagList and setActiveTagIndex set.
     */
    public boolean isMissingTag() {
        return ProjectCompat.getActiveTag(project) == null;
    }

    public TagInfo getActiveTag() {
        return ProjectCompat.getActiveTag(project);
    }


    /**
     * Once any clip progress exists, the ratio is locked so all clips share one frame size.
     */
    public boolean isAspectRatioModeLocked() {
        return clipManager.hasProgress();
    }

    public boolean isClipsEmpty() {
        // A null clip manager counts as empty.
        return clipManager == null || clipManager.isEmpty();
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /**
     * Does nothing while a countdown runs. bindingSelfTimer must already be set, and the page is
     * expected to call countdown() once per tick after this.
     */
    public void startSelfTimer() {
        if (isSelfTimerActive()) {
            return;
        }

        this.selfTimerCountdown = selfTimerDelay;
        this.bindingSelfTimer.onSelfTimerStart(this.selfTimerDelay);
    }

    /**
     * With the default delay of 3, three calls report 2, then 1, then ready followed by stop. Once
     * the count reaches 0, further calls do nothing.
     */
    public void countdown() {
        if (selfTimerCountdown <= 0) {
            return;
        }
        --selfTimerCountdown;
        if (selfTimerCountdown > 0) {
            this.bindingSelfTimer.onSelfTimerCountdown(selfTimerCountdown);
        } else {
            this.bindingSelfTimer.onSelfTimerReady();
            this.bindingSelfTimer.onSelfTimerStop();
        }
    }

    /**
     * Zeroing the count makes isSelfTimerActive false before the binding hears about the stop.
     */
    private void cancelSelfTimer() {
        selfTimerCountdown = 0;
        bindingSelfTimer.onSelfTimerStop();
    }

    public void cancelSelfTimerIfActive() {
        if (!isSelfTimerActive()) {
            return;
        }

        cancelSelfTimer();
    }

    /**
     * Checks whether the permission dialog is shown or not.
     *
     * @return <code>true</code> if the permission dialog is shown.
     */
    public boolean isRequestingPermission() {
        return requestingPermission;
    }

    public void setRequestingPermission(boolean requestingPermission) {
        this.requestingPermission = requestingPermission;
    }

    /**
     * Adjust {@link AudioCaptureDevice} according to the permission status.
     */
    private void doUpdateAudioPermissionStatus(Context context) {
        // Only RECORD_AUDIO is checked; the capture device is told whether it may record sound.
        final int permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        audioCapture.setPermissionGranted(PackageManager.PERMISSION_GRANTED == permissionStatus);
    }

    public void initializePermissionStatus(Context context) {
        doUpdateAudioPermissionStatus(context);
    }

    /**
     * This method is used to inform {@link RecorderModel} that the app
     * receives the permission results.
     */
    public void onRequestPermissionsResult(Context context) {
        // The flag is cleared before the permission status is re-read.
        setRequestingPermission(false);
        doUpdateAudioPermissionStatus(context);
    }

    public int getViewfinderWidth() {
        return viewfinderWidth;
    }

    public int getViewfinderHeight() {
        return viewfinderHeight;
    }

    public int getVideoOutputWidth() {
        // The project size is the rotated output size written by doVideoConfigurationChanged.
        return project.getWidth();
    }

    public int getVideoOutputHeight() {
        return project.getHeight();
    }

    public float[] getVideoOutputTransform() {
        return videoOutputTransform;
    }

    public boolean isSelfTimerActive() {
        return this.selfTimerCountdown > 0;
    }

    /**
     * Returns true only when the state actually changed, and only then fires the callback.
     */
    public boolean setFlashlightEnabled(boolean enabled) {
        if (this.flashlightEnabled == enabled) {
            return false;
        }
        this.flashlightEnabled = enabled;
        if (callback != null) {
            callback.onFlashlightStateChanged(this, enabled);
        }
        return true;
    }

    public boolean isFlashlightEnabled() {
        return this.flashlightEnabled;
    }

    /**
     * The new orientation is stored even when auto-rotate is off. True is returned only when the
     * layout was recomputed.
     */
    public boolean setDeviceOrientation(int deviceOrientation) {
        if (this.deviceOrientation == deviceOrientation) {
            return false;
        }
        this.deviceOrientation = deviceOrientation;
        if (isAutoRotateDisabled()) {
            return false;
        }

        doVideoConfigurationChanged();
        return true;
    }

    public boolean isDeviceLandscape() {
        return 90 == deviceOrientation || 270 == deviceOrientation;
    }

    /**
     * Auto-rotate applies only when it is enabled, no clips exist, nothing is recording and the
     * ratio is 16:9. Any other case disables it.
     */
    public boolean isAutoRotateDisabled() {
        if (!autoRotate) {
            return true;
        }
        if (!clipManager.isEmpty()) {
            return true;
        }
        if (isRecording()) {
            return true;
        }
        if (!isVideoLandscape()) {
            return true;
        }

        return false;
    }

    public int getRecordMode() {
        return recordMode;
    }

    /**
     * The callback fires only on a real change.
     */
    public void setRecordMode(int recordMode) {
        if (this.recordMode == recordMode) {
            return;
        }
        this.recordMode = recordMode;
        if (null != callback) {
            callback.recordModeChange(recordMode);
        }
    }

    public boolean isVideoLandscape() {
        return this.videoAspectRatioMode == 4;
    }

    /**
     * Durations are updated before listeners and music hear about the new speed, so anything they
     * read already reflects it.
     */
    private void onVideoSpeedLevelChanged(int newLevel) {
        doUpdateRecordDuration();
        if (null != callback) {
            callback.onVideoSpeedChanged(this);
        }
        onSpeedChanged();
    }

    /**
     * Cycles through ratioSupported. For example, with [8, 2, 4] and current mode 4, index 2 gives
     * (2+1)%3 = 0, so 8. The current mode is returned when the list is null or empty, or when it
     * does not contain the current mode.
     */
    public int getNextRatioMode() {
        if (ratioSupported == null || ratioSupported.size() < 1) {
            return videoAspectRatioMode;
        }
        int n = ratioSupported.size();
        for (int i = 0; i < n; ++i) {
            if (ratioSupported.get(i) == videoAspectRatioMode) {
                return ratioSupported.get((i + 1) % n);
            }
        }
        return videoAspectRatioMode;
    }

    public void setVideoSpeedLevel(int newLevel) {
        if (this.videoSpeedLevel == newLevel) {
            return;
        }
        this.videoSpeedLevel = newLevel;
        onVideoSpeedLevelChanged(newLevel);
    }

    @IntRange(from = SPEED_LEVEL_MIN, to = SPEED_LEVEL_MAX)
    public int getVideoSpeedLevel() {
        return videoSpeedLevel;
    }

    public int getVideoAspectRatioMode() {
        return videoAspectRatioMode;
    }

    /**
     * A filter setting in recordAttr takes precedence; otherwise the launch parameters decide.
     */
    public boolean isFilterEntryOff() {
        if (recordAttr != null && recordAttr.filter != null) {
            return recordAttr.filter.featureOff;
        } else {
            return !params.hasRecordFilterEntry();
        }
    }

    /**
     * The layout is recomputed on every real change, but onRatioChange is sent only when total is
     * false.
     */
    public void setVideoAspectRatioMode(int ratio, boolean total) {
        if (this.videoAspectRatioMode == ratio) {
            return;
        }
        this.videoAspectRatioMode = ratio;
        doVideoConfigurationChanged();
        if (!total && null != callback) {
            callback.onRatioChange(ratio);
        }
    }

    /**
     * With auto-rotate off, the stored output rotation decides; otherwise it needs a 16:9 ratio
     * held in a landscape device orientation.
     */
    public boolean isPortraitToLandscapeMode() {
        if (isAutoRotateDisabled()) {
            return 90 == videoOutputRotation || 270 == videoOutputRotation;
        }
        return isVideoLandscape() && isDeviceLandscape();
    }


    private void doUpdateRecordDuration() {
        // For example, maxDurationMillis 15000 becomes 15.0 seconds here and goes back to the clip
        // manager as 15000 ms, together with the speed.
        final float maxDuration = getMaxTimelineDuration();
        final float speed = this.getVideoSpeed();
        final int minDuration = getMinClipDurationMillis();
        if (null != clipManager) {
            // The minimum is the speed-scaled value from getMinClipDurationMillis.
            clipManager.setMinClipRecordTime(minDuration);
            clipManager.setMaxTimelineDuration((int) (maxDuration * 1000), speed);
        }
    }

    private void doVideoConfigurationChanged() {
        // Picks up the device orientation only when auto-rotate is allowed; otherwise the previous
        // rotation is kept.
        if (!isAutoRotateDisabled()) {
            this.videoOutputRotation = deviceOrientation;
        }

        final int srcWidth = getPreviewDisplayWidth();
        final int srcHeight = getPreviewDisplayHeight();

        final int ratioWidth;
        final int ratioHeight;
        switch (videoAspectRatioMode) {
            case 2: // 1:1
                ratioWidth = 1;
                ratioHeight = 1;
                break;
            case 8: // 3:4
                ratioWidth = 3;
                ratioHeight = 4;
                break;
            case 4: // 16:9
                ratioWidth = 16;
                ratioHeight = 9;
                break;
            default: // 9:16
                ratioWidth = 9;
                ratioHeight = 16;
                break;
        }

        final int w, h;
        // At 0 or 180 degrees the ratio is swapped, and comparing srcWidth*w with srcHeight*h
        // tests whether the source is narrower than the target shape.
        if (90 != videoOutputRotation && 270 != videoOutputRotation) {
            w = ratioHeight;
            h = ratioWidth;
        } else {
            w = ratioWidth;
            h = ratioHeight;
        }

        // Cross-multiplied products avoid floating point. For example, 3:4 on 720x1280 gives 2880
        // < 3840, so the width stays 720 and the height is 2880/3 = 960.
        final int dstWidth = srcWidth * w;
        final int dstHeight = srcHeight * h;

        // Rotated 16:9 case: 720*16 and 1280*9 are both 11520, so the else branch keeps height
        // 1280 and sets width 11520/16 = 720.
        if (dstWidth < dstHeight) {
            viewfinderWidth = srcWidth;
            viewfinderHeight = dstWidth / h;
        } else {
            viewfinderHeight = srcHeight;
            viewfinderWidth = dstHeight / w;
        }

        // force to use even numbers
        viewfinderWidth = viewfinderWidth / 2 * 2;
        // For example, 16:9 at rotation 0 on 720x1280 yields 6480/16 = 405, which becomes 404.
        viewfinderHeight = viewfinderHeight / 2 * 2;

        final int outputWidth, outputHeight;
        // At 90 or 270 degrees the output swaps the viewfinder axes; in the rotated 16:9 example a
        // 720x1280 viewfinder becomes a 1280x720 output.
        if (90 == videoOutputRotation
                || 270 == videoOutputRotation) {
            outputWidth = viewfinderHeight;
            outputHeight = viewfinderWidth;
        } else {
            outputWidth = viewfinderWidth;
            outputHeight = viewfinderHeight;
        }

        // This overwrites the size that setInputVideo wrote just before.
        ProjectCompat.setVideoSize(project, outputWidth, outputHeight);

        // Vertical padding chosen per ratio: index 0 for 3:4, 1 for 1:1, 2 for 16:9. 9:16 and any
        // other mode, or a null array, use 0.
        int ratio = 0;
        if (null != mRatioPadding) {
            int curRatio = getVideoAspectRatioMode();
            switch (curRatio) {
                case 2:
                    ratio = mRatioPadding[1];   // 1:1
                    break;
                case 8:
                    ratio = mRatioPadding[0];   // 3:4
                    break;
                case 4:
                    ratio = mRatioPadding[2];   // 16:9
                    break;
            }
        }

        // Make the viewfinder centered.
        Matrix3.setTranslate(-srcWidth / 2, (-srcHeight + ratio) / 2, videoOutputTransform);
        // At rotation 0 the transform is only the two translations.
        if (videoOutputRotation != 0) {
            // Degrees to radians, for example 90 becomes π/2.
            final float rotation = (float) (videoOutputRotation * Math.PI / 180);
            Matrix3.postRotateZ(videoOutputTransform, 0, 0, rotation, videoOutputTransform);
        }

        // Translate back, leaving out the ratio padding.
        Matrix3.postTranslate(videoOutputTransform, outputWidth / 2, outputHeight / 2, videoOutputTransform);

    }

    public int getMinRecordDurationMillis() {
        return minDurationMillis;
    }

    /**
     * Faster speeds round up and slower ones round down. With a 3000 ms minimum, level 2 (3.0)
     * gives 9000 and level -1 (0.5) gives 1500.
     */
    public int getMinClipDurationMillis() {
        final float speed = getVideoSpeed();
        if (speed > 1) {
            return (int) Math.ceil(minDurationMillis * speed);
        } else {
            return (int) Math.floor(minDurationMillis * speed);
        }
    }

    /**
     * In seconds, as a float.
     */
    public float getMaxTimelineDuration() {
        return (maxDurationMillis) / 1000.0f;
    }

    /**
     * @return preview (unclipped) width of video.
     */
    public int getPreviewDisplayWidth() {
        return previewDisplayWidth;
    }

    public int getPreviewDisplayHeight() {
        return previewDisplayHeight;
    }

    public void setInputVideo(int videoWidth, int videoHeight) {
        // Sets the project to the raw input size first; doVideoConfigurationChanged then replaces
        // it with the computed output size.
        ProjectCompat.setVideoSize(project, videoWidth, videoHeight);
        this.previewDisplayWidth = videoWidth;
        this.previewDisplayHeight = videoHeight;
        doVideoConfigurationChanged();
    }

    /**
     * Succeeds only when a recorder exists and reports state 0, the same state isRecorderReady
     * accepts.
     */
    public boolean beforeStartRecord() {
        if (null != audioCapture) {
            audioCapture.isConfigured();
        }

        if (null == mediaRecorder) {
            Log.e(TAG, "missing the recorder instance");
            return false;
        }

        final int state = mediaRecorder.getState();
        if (0 != state) {
            Log.fe(TAG, "the recorder is not ready to start: %d", state);
            return false;
        }

        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置 TagList，并认为 activeTag index 为0
     */
    public void setTagList(ArrayList<TagInfo> tagList) {
        // The list must be non-null, and callback must already be set. An empty list leaves the
        // active tag unchanged but still sends WHAT_TAG_LIST_CHANGED.
        this.tags = tagList;
        int activeIndex = 0;
        if (!tags.isEmpty()) {
            setActiveTagIndex(activeIndex);
        }
        callback.onChange(this, WHAT_TAG_LIST_CHANGED);
    }

    public void setActiveTagIndex(int index) {
        // The index must be valid for tags. If that tag is already active, activeTagIndex is not
        // updated and no change is sent.
        TagInfo tag = tags.get(index);
        if (ProjectCompat.isActiveTag(project, tag)) {
            return;
        }
        ProjectCompat.setActiveTag(project, tag);
        this.activeTagIndex = index;
        callback.onChange(this, WHAT_ACTIVE_TAG_CHANGED);
    }

    /**
     * 获取 activeTagIndex
     */
    public int getActiveTagIndex() {
        return activeTagIndex;
    }

    /**
     * 获取 TagList 数据
     */
    @Nullable
    public List<TagInfo> getTagList() {
        return tags;
    }

    public TaopaiParams getTaopaiParams() {
        return params;
    }

    public boolean startRecording() {
        // Output path, audio format, sizes, transform and speed are fixed at this moment.
        final RecorderCreateInfo info = newRecorderCreateInfo();
        try {
            mediaRecorder.start(info);
        } catch (Exception e) {
            Log.e(TAG, "failed to start recorder", e);
            // On failure the clip manager is not told, so no clip is started.
            return false;
        }
        final float speed = getVideoSpeed();
        // The clip manager gets the same path and speed the recorder was started with.
        clipManager.onRecordStarted(info.path, speed);
        return true;
    }

    public void stopRecording() {
        mediaRecorder.stop();
    }

    public boolean isRecorderReady() {
        // State 0 is the only state from which beforeStartRecord allows a start.
        return null != mediaRecorder && mediaRecorder.getState() == 0;
    }

    public boolean isRecording() {
        if (null == mediaRecorder) {
            return false;
        }
        final int state = mediaRecorder.getState();
        // States 1 and 3 count as recording; isRecorderBusy also counts 2.
        return (1 == state || 3 == state);
    }

    public boolean isRecorderBusy() {
        if (null == mediaRecorder) {
            return false;
        }
        final int state = mediaRecorder.getState();
        return (1 == state || 2 == state || 3 == state);
    }


    public boolean isSpeedChanged() {
        return videoSpeedLevel != 0;
    }

    public float getVideoSpeed() {
        // Levels outside -2..2 fall back to normal speed.
        switch (videoSpeedLevel) {
            default:
            case 0:
                return SPEED_LEVEL_0;
            case -1:
                return SPEED_LEVEL_S1;
            case 1:
                return SPEED_LEVEL_F1;
            case -2:
                return SPEED_LEVEL_S2;
            case 2:
                return SPEED_LEVEL_F2;
        }
    }

    private void onSpeedChanged() {
        if (null != musicModule) {
            float speed = this.getVideoSpeed();
            // Music plays at the inverse rate, so at level 2 (3x) it runs at 1/3 speed and sounds
            // normal once the clip is sped up.
            musicModule.setPlaybackSpeed(1.0f / speed);
        }
    }

    public int getCountdown() {
        return selfTimerCountdown;
    }

    public void setSelfTimerBinding(SelfTimerBinding binding) {
        this.bindingSelfTimer = binding;
    }

    public AudioCaptureDevice getAudioCapture() {
        return audioCapture;
    }

    private void onAudioConfigurationChange() {
        if (null == audioCapture) {
            return;
        }
        // Mono 16-bit PCM at the project's sample rate. onResume calls this before realize().
        final MediaFormat musicFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, project.getAudioSampleRate(), 1);
        musicFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        musicFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        audioCapture.configure(0, musicFormat);
    }

    /**
     * Pauses music and releases the capture device; onResume rebuilds both.
     */
    public void onPause() {
        musicModule.onPagePause();
        if (null != audioCapture) {
            this.audioCapture.unrealize();
        }
    }

    public void onAudioConfigured(AudioCaptureDevice device, MediaFormat format) {

    }

    public void onResume() {
        // Audio is configured before realize(), and music speed is re-applied. Forcing the
        // flashlight off fires the callback only if it was on.
        onAudioConfigurationChange();
        onSpeedChanged();
        if (null != audioCapture) {
            this.audioCapture.realize();
        }
        setFlashlightEnabled(false);
        musicModule.onPageResume();
    }

    public void onDestroy() {
        if (null != audioCapture) {
            // Closes the capture device, which onResume and onPause otherwise reuse.
            this.audioCapture.close();
        }
    }

    public AudioTrack newAudioTrack() {
        return ProjectCompat.createAudioTrack(project);
    }

    @Override
    public void setFilter(FilterRes1 filterRes) {
        if (null != project) {
            ProjectCompat.setRecorderFilter(project, filterRes);
            if (null != compositor) {
                compositor.notifyContentChanged(project, 1);
            }
        }
        if (null != filterRes) {
            this.filterIndex = filterRes.filterIndex;
        }
        if (null != callback) {
            callback.onFilterChange(filterRes);
        }
    }

    @Override
    public void setFaceBeautifier(BeautyData beauty) {
        // Flag 2 marks beauty changes. Without a compositor the project is not updated either.
        if (null != compositor) {
            ProjectCompat.setBeautyData(project, beauty);
            compositor.notifyContentChanged(project, 2);
        }
    }

    @Override
    public void setFaceShaper(SimpleFaceInfo info) {
        // Stored in the project without notifying the compositor.
        if (null != project) {
            ProjectCompat.setFaceInfo(project, info);
        }
    }

    public void setFaceShaper(ShapeData shaper) {
        // Flag 4 marks face-shape changes, again skipped entirely without a compositor.
        if (null != compositor) {
            ProjectCompat.setShapeData(project, shaper);
            compositor.notifyContentChanged(project, 4);
        }
    }


    public void setFaceBeautifierEnable(boolean enabled) {
        if (null != compositor) {
            ProjectCompat.setSkinBeautifierEnable(project, enabled);
            compositor.notifyContentChanged(project, 2);
        }
    }

    public void setFaceShaperEnable(boolean enabled) {
        if (null != compositor) {
            ProjectCompat.setFaceShaperEnable(project, enabled);
            compositor.notifyContentChanged(project, 4);
        }
    }

    public void replay() {
        // Stops the music, then lets the player recompute whether it should play.
        musicModule.doStop();
        musicModule.doUpdatePlaybackStatus();
    }

    public boolean isSelfTimeOpen() {
        return selfTimeOpen;
    }

    public void setSelfTimeOpen(boolean selfTimeOpen) {
        this.selfTimeOpen = selfTimeOpen;
    }

    public void setCameraLensFacing(int lensFacing) {
        this.cameraLensFacing = lensFacing;
    }

    public void switchCameraLensFacing() {
        // Any value other than 0 is switched to 0.
        if (cameraLensFacing == 0) {
            cameraLensFacing = 1;
        } else {
            cameraLensFacing = 0;
        }
    }

    public void setMaxDurationMillis(int maxDuration) {
        this.maxDurationMillis = maxDuration;
    }

    public void setMinDurationMillis(int minDuration) {
        this.minDurationMillis = minDuration;
    }

    public void setMaxDurationS(int duration) {
        // Seconds to milliseconds; values above about 2.1 million seconds overflow int.
        this.maxDurationMillis = duration * 1000;
    }

    public void setStickerRes(File dir, String id, String path) {
        ProjectCompat.setRecorderSticker(project, dir, id, path);
        if (null != compositor) {
            // Flag 8 marks sticker changes.
            compositor.notifyContentChanged(project, 8);
        }
    }

    @Nullable
    public Single<File> loadMusic() {
        final String musicUrl = params.musicUrl;
        final long startTime = params.musicStartMs;
        final String musicResId = params.musicId;

        if (TextUtils.isEmpty(musicResId) || TextUtils.isEmpty(musicUrl)) {
            return null;
        }

        return contentCache.addFileToCache(7, musicResId, musicUrl)
                .doOnSuccess((file) -> {
                    ProjectCompat.setAudioTrack(project, file.getAbsolutePath(), startTime, musicResId);
                });
    }

    public void setMusicMutePreview(boolean mute) {
        musicModule.setMutePreview(mute);
    }

    public void setMusicPlayingInPreview(boolean playingInPreview) {
        musicModule.setPlayingInPreview(playingInPreview);
    }

    /**
     * Writes to the project argument, not the injected one.
     */
    public void commitToProject(Project project) {

        ProjectCompat.setRatio(project, getVideoAspectRatioMode());
        ProjectCompat.setNeedAudio(project, ProjectCompat.getDefaultNeedAudio(project));

    }

    /**
     * Reads keys 0 through size-1. It resets the project only for a non-empty map, and it stops at
     * the first missing key, keeping the tracks added so far. For example, keys {0,1,3} add two
     * tracks and return at key 2.
     */
    public void setClipListFlatten(Project project, Map<Integer, TemplateSegment> clipList) {
        if (clipList.size() > 0) {
            ProjectCompat.reset(project);
            for (int i = 0; i < clipList.size(); i++) {
                TemplateSegment segment = clipList.get(i);
                if (segment == null) {
                    return;
                }
                VideoTrack videoTrack = ProjectCompat.addVideoTrack(project);
                ProjectCompat.setPath(videoTrack, segment.videoMergePath);
                ProjectCompat.appendVideoTrack(project, videoTrack);
                ProjectCompat.setRawIndex(videoTrack, i);
            }
        }
    }

    /**
     * Re-applies the current min and max durations and speed to the clip manager, so it should run
     * after the duration setters.
     */
    public void commit() {
        doUpdateRecordDuration();
    }

    public ArrayList<Integer> getRatioSupported() {
        return ratioSupported;
    }

    public void setRatioSupported(ArrayList<Integer> ratioSupported) {
        this.ratioSupported = ratioSupported;
    }

    public void setTopicSticker(PasterItemBean content) {

    }

    private int filterIndex;

    @Override
    public int getFilterIndex() {
        return filterIndex;
    }

    @Override
    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }


    public CatalogNavigation getStickerCatalogNavigation() {
        return stickerNavigation;
    }

    private void onRecorderStateChanged(MediaRecorder2 recorder, Void ignored) {
        // Marks the moment the recorder enters state 1; getRecordingTimeMillis measures from here.
        if (1 == mediaRecorder.getState()) {
            this.recordingStartMillis = SystemClock.uptimeMillis();
        }
    }

    private long recordingStartMillis;

    /**
     * Returns 0 unless the recorder is in state 1. The uptime clock does not advance during deep
     * sleep.
     */
    public long getRecordingTimeMillis() {
        if (null == mediaRecorder) {
            return 0;
        }

        if (1 != mediaRecorder.getState()) {
            return 0;
        }

        final long now = SystemClock.uptimeMillis();
        return now - recordingStartMillis;
    }

    /**
     * Prefers the capture device's active format. Without one it falls back to mono at the project
     * rate and reports the capture as not ready.
     */
    private RecorderCreateInfo newRecorderCreateInfo() {
        final RecorderCreateInfo info = new RecorderCreateInfo();
        info.path = ProjectCompat.newCaptureFilePath(project).getAbsolutePath();
        final MediaFormat format = audioCapture.getActiveFormat();
        if (null != format) {
            info.audioChannels = MediaFormatSupport.getAudioChannelCount(format);
            info.audioSampleRate = MediaFormatSupport.getAudioSampleRate(format);
        } else {
            info.audioChannels = 1;// fall back to mono
            info.audioSampleRate = project.getAudioSampleRate();
            RecordPageTracker.TRACKER.onAudioCaptureNotReady();
        }
        info.videoWidth = getVideoOutputWidth();
        info.videoHeight = getVideoOutputHeight();
        info.videoInputWidth = getPreviewDisplayWidth();
        info.videoInputHeight = getPreviewDisplayHeight();
        final float[] transform = getVideoOutputTransform();
        // The transform is copied, so later layout changes do not alter a request that was already
        // built.
        System.arraycopy(transform, 0, info.videoTransform, 0, info.videoTransform.length);
        info.speed = getVideoSpeed();
        return info;
    }
}
