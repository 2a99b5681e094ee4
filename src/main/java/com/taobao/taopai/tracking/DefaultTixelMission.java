/*
 * Collects usage events for an editing session and reports them as JSON through the Tracker. Each
 * commit, functionStart or functionEnd call builds a Usability record, and commitInternal wraps it
 * with session, document and device data into a TrackerModel. That model is sent at once and also
 * posted on the main thread into a subject. The subject debounces for three seconds, then zips
 * performance, face-detection and compositor statistics into the latest model and sends a second,
 * render-focused report. functionStart stores a start time per action that functionEnd reads back
 * to compute the duration.
 */
package com.taobao.taopai.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bean.tracker.Batteries;
import com.taobao.taopai.business.bean.tracker.Cpu;
import com.taobao.taopai.business.bean.tracker.Memory;
import com.taobao.taopai.business.bean.tracker.Performance;
import com.taobao.taopai.business.bean.tracker.Render;
import com.taobao.taopai.business.bean.tracker.SubRender;
import com.taobao.taopai.business.bean.tracker.TrackerModel;
import com.taobao.taopai.business.bean.tracker.Usability;
import com.taobao.taopai.business.session.CompositorCollector;
import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.business.session.FaceDetectCollector;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.tracking.ExceptionSupport;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.ProjectCompat;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DefaultTixelMission extends TixelMission {
    public static final String TAG = "TixelMission";
    private static final String KEY_COMMIT_DATA = "data";
    private static final String TIXEL = "Tixel";
    private static final String ACTION_DEBUG_STATISTICS = "com.taobao.taopai.ACTION_DEBUG_STATISTICS";

    static final String SOURCE_RECORD = "record";
    static final String SOURCE_IMPORT = "import";

    private static final String STATUS_SUCCEED = "succeed";
    private static final String STATUS_FAILED = "failed";
    private static final String STATUS_START = "start";

    /**
     * Receives every committed model, but only a model followed by three quiet seconds reaches the
     * performance and render report.
     */
    private final PublishSubject<TrackerModel> publishSubject;

    /**
     * onNext is always posted here, so the subject is fed from the main thread whatever thread
     * committed.
     */
    private final Handler mainHandler;

    private final Tracker tracker;

    private DefaultSessionClient mSessionClient;

    /**
     * When true, each JSON report is also broadcast locally. The constructor seeds it from the
     * app's debuggable flag, and the setter can override it.
     */
    private boolean mDebugStatistics;

    /**
     * The collector flags are read when the zipped Singles subscribe, which is after the debounce.
     * When a flag is false, an empty info object is zipped in place of running that collector.
     */
    private boolean mNeedFaceCollector = false;

    private boolean mNeedCompositorCollector = false;

    /**
     * Keyed by action name. A repeated functionStart overwrites the earlier time, and functionEnd
     * leaves the entry in place.
     */
    private Map<String, Long> mStartTimeMap = new HashMap<>();

    private PerformanceCapturer mPerformanceCapturer;

    private LocalBroadcastManager mBroadcastManager;
    /**
     * Holds 0 when the device-level lookup throws.
     */
    private int mDeviceLevel;

    public void setDebugStatistics(boolean debugStatistics) {
        mDebugStatistics = debugStatistics;
    }

    public void setNeedCompositorCollector(boolean needCompositorCollector) {
        mNeedCompositorCollector = needCompositorCollector;
    }

    public void setNeedFaceCollector(boolean needFaceCollector) {
        mNeedFaceCollector = needFaceCollector;
    }

    /**
     * Synchronized so that concurrent commits read the session client and send their events one at
     * a time. Only "export" and "import" actions carry the full document; other actions send null
     * in its place.
     */
    private synchronized void commitInternal(@NonNull Usability model) {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.usability = model;
        trackerModel.bizInfo = mSessionClient.getBizInfo();
        TixelDocument document = mSessionClient.getProject().getDocument();
        trackerModel.fileSource = getSourceType(document);
        trackerModel.mediaType = getMediaType(document);
        trackerModel.missionId = mSessionClient.getMission().id;
        SubMission subMission = mSessionClient.getSubMission();
        if (subMission != null) {
            trackerModel.missionType = subMission.getType();
        }
        boolean important = isActionImportant(model.action);
        trackerModel.subMissionId = String.valueOf(mSessionClient.getMission().getSequence());
        trackerModel.deviceLevel = mDeviceLevel;
        trackerModel.document = important ? document : null;

        // JSON is sent only above API 23. On API 23 and lower nothing is sent here, and the
        // debounced subscriber applies the same check, so no report goes out at all.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            String jsonString = JSON.toJSONString(trackerModel);
            Log.e("TixelMission", jsonString);
            tracker.sendEvent(TIXEL, KEY_COMMIT_DATA, jsonString);
            sendMessageToDebugView(jsonString);
        }

        // This same model object is later changed by the zip (performance and render set,
        // usability cleared). The immediate JSON was serialized before that, so the first report
        // is unaffected.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                publishSubject.onNext(trackerModel);
            }
        });
    }

    private static int getDeviceLevelHA() throws Throwable {
        return AliHAHardware.getInstance().getOutlineInfo().deviceLevel;
    }

    @NonNull
    private String getMediaType(@NonNull Document document) {
        // The session usage hint decides first. Only an UNSPECIFIED hint falls back to the
        // document, after a warning and a tracker message: any video track gives "video",
        // otherwise "image".
        String mediaType = getMediaTypeBySessionUsage();

        if (null != mediaType) {
            return mediaType;
        }

        Log.w(TAG, "unspecified usage hint");
        tracker.sendMessage("UNSPECIFIED_SESSION_USAGE");

        VideoTrack videoTrack = ProjectCompat.findFirstVideoTrack(document);

        if (null != videoTrack) {
            return "video";
        }

        return "image";
    }

    @Nullable
    private String getMediaTypeBySessionUsage() {
        SessionUsage usage = mSessionClient.getUsageHint();
        // Enum values not listed here fall through to "unknown".
        switch (usage) {
            case UNSPECIFIED:
                return null;
            case VIDEO_IMPORT:
            case VIDEO_CAPTURE:
            case VIDEO_EDIT:
            case VIDEO_PREVIEW:
            case VIDEO_EXPORT:
                return "video";
            case IMAGE_CAPTURE:
            case IMAGE_EDIT:
            case IMAGE_PREVIEW:
                return "image";
        }
        return "unknown";
    }

    /**
     * With a video track, an empty original path means "record" and a set path means "import".
     * Without a video track, an image track with an empty path means "record". Otherwise the
     * result is null when the sub-mission is RECORE and "import" for any other sub-mission. For
     * example, an image with a path under RECORE gives null.
     */
    @Nullable
    private String getSourceType(@NonNull Document document) {
        VideoTrack videoTrack = ProjectCompat.findFirstVideoTrack(document);
        if (videoTrack != null) {
            if (TextUtils.isEmpty(videoTrack.getOriginalPath())) {
                return SOURCE_RECORD;
            } else {
                return SOURCE_IMPORT;
            }
        } else {
            ImageTrack imageTrack = ProjectCompat.findByType(document.getDocumentElement(), ImageTrack.class);

            if (imageTrack != null && TextUtils.isEmpty(imageTrack.getOriginalPath())) {
                return SOURCE_RECORD;
            }
            return SubMission.RECORE == mSessionClient.getSubMission() ? null : SOURCE_IMPORT;
        }
    }

    private static boolean isDebuggable(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0;
    }

    /**
     * The null check is required because a switch on a null String throws NullPointerException.
     */
    private static boolean isActionImportant(String action) {
        if (action == null) {
            return false;
        }
        switch (action) {
            case "export":
            case "import":
                return true;
        }
        return false;
    }

    /**
     * sessionClient must be a DefaultSessionClient, or the cast throws ClassCastException.
     */
    public DefaultTixelMission(SessionClient sessionClient, Tracker tracker) {
        this.tracker = tracker;
        mSessionClient = (DefaultSessionClient) sessionClient;
        mPerformanceCapturer = new PerformanceCapturer(mSessionClient);
        Context context = mSessionClient.getContext();
        mDebugStatistics = isDebuggable(context);
        mBroadcastManager = LocalBroadcastManager.getInstance(context);

        mainHandler = new Handler(Looper.getMainLooper());
        publishSubject = PublishSubject.create();
        // A burst of commits yields one report, for the last model only. debounce emits on
        // RxJava's computation scheduler by default, and flatMapSingle waits until all three
        // Singles succeed.
        publishSubject
                .debounce(3, TimeUnit.SECONDS)
                .flatMapSingle(model ->
                 Single.zip(
                                createPerformanceObservable(),
                                createFaceObservable(),
                                createCompositorObservable(),
                                (performance, faceCollectorInfo, compositorInfo) -> {
                                    // Each compositor-based entry pairs the frame count with one
                                    // timing: totalTime for process, stepFaceAndSticker for beauty
                                    // and stepFilter for filter. Face detection pairs the face
                                    // count with its time. Clearing usability keeps this second
                                    // report free of the action data already sent.
                                    model.performance = performance;
                                    Render render = new Render();
                                    render.process = new SubRender(compositorInfo.frameCount, compositorInfo.totalTime);
                                    render.beauty = new SubRender(compositorInfo.frameCount, compositorInfo.stepFaceAndSticker);
                                    render.filter = new SubRender(compositorInfo.frameCount, compositorInfo.stepFilter);
                                    render.faceDetection = new SubRender(faceCollectorInfo.count, faceCollectorInfo.time);
                                    model.render = render;
                                    model.usability = null;
                                    return model;
                                })
                )
                .subscribe(
                        resultModel -> {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                String s = JSON.toJSONString(resultModel);
                                Log.e("TixelMission", s);
                                tracker.sendEvent(TIXEL, KEY_COMMIT_DATA, s);
                                sendMessageToDebugView(s);
                            }
                        },
                        throwable -> Log.fe(TAG, throwable, "")
                );
        mDeviceLevel = getDeviceLevel();
    }

    /**
     * A local broadcast stays inside the app process; a debug view can listen for
     * ACTION_DEBUG_STATISTICS.
     */
    private void sendMessageToDebugView(String txt) {
        if (mDebugStatistics) {
            Intent intent = new Intent(ACTION_DEBUG_STATISTICS);
            intent.putExtra(Intent.EXTRA_TEXT, txt);
            mBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public void commit(String action) {
        commit(action, null);
    }

    @Override
    public void functionEnd(String action) {
        functionEnd(action, true, null);
    }

    /**
     * The start time is taken from elapsedRealtime, which is monotonic, so functionEnd's
     * difference is not affected by changes to the wall clock.
     */
    @Override
    public void functionStart(String action) {
        mStartTimeMap.put(action, SystemClock.elapsedRealtime());
        Usability usability = new Usability();
        usability.action = action;
        usability.status = STATUS_START;
        commitInternal(usability);
    }

    @Override
    public void commit(String action, String time) {
        Usability usability = new Usability();
        usability.action = action;
        usability.time = time;
        commitInternal(usability);
    }

    @Override
    public void functionEnd(String action, Map<String, Object> result) {
        functionEnd(action, true, null, result);
    }

    @Override
    public void functionEnd(String action, boolean result, Throwable throwable) {
        functionEnd(action, result, throwable, null);
    }

    public void functionEnd(String action, boolean result, Throwable throwable, Map<String, Object> dataResult) {
        // With no recorded start, startTime is 0, so the cost equals the time since boot. Time is
        // reported in seconds as a float string, so 1500 ms becomes "1.5".
        long startTime = mStartTimeMap.get(action) == null ?  0 : mStartTimeMap.get(action);
        long cost = SystemClock.elapsedRealtime() - startTime;
        Usability usability = new Usability();
        usability.action = action;
        usability.status = result ? STATUS_SUCCEED : STATUS_FAILED;
        usability.time = String.valueOf(1f * cost / 1000f);

        // Error fields are filled only when a throwable is given; a failure without one carries
        // only the failed status.
        if (throwable != null) {
            usability.errorCode = ExceptionSupport.toUnifiedErrorCode(throwable);
            usability.sErrorCode = ExceptionSupport.getPlatformErrorCode(throwable);
            usability.errorDesc = ExceptionSupport.getMessage(throwable);
        }

        if (dataResult != null) {
            usability.result.putAll(dataResult);
        }

        commitInternal(usability);
    }

    /**
     * When disabled, an empty CompositorInfo is emitted at once. Otherwise the Single succeeds
     * only when the collector calls back, and the zip waits for it.
     */
    private Single<CompositorCollector.CompositorInfo> createCompositorObservable() {
        return Single
                .create(emitter -> {
                    if (!mNeedCompositorCollector) {
                        emitter.onSuccess(new CompositorCollector.CompositorInfo());
                        return;
                    }
                    mSessionClient.getCompositorCollector().start(emitter::onSuccess);
                });
    }

    private Single<FaceDetectCollector.FaceCollectorInfo> createFaceObservable() {
        return Single
                .create(emitter -> {
                    if (!mNeedFaceCollector) {
                        emitter.onSuccess(new FaceDetectCollector.FaceCollectorInfo());
                        return;
                    }
                    mSessionClient.getFaceDetectCollector().start(emitter::onSuccess);
                });
    }

    /**
     * Copies the capturer's single callback into Memory, Batteries and Cpu beans; the Single
     * completes when recordPerformanceInfo invokes that callback.
     */
    private Single<Performance> createPerformanceObservable() {
        return Single
                .create(emitter -> {
                    mPerformanceCapturer.recordPerformanceInfo(info -> {
                        Memory memory = new Memory();
                        memory.appUsage = info.memory;
                        memory.increment = info.memoryIncrement;

                        Batteries batteries = new Batteries();
                        batteries.remain = info.batteryRemain;

                        Cpu cpu = new Cpu();
                        cpu.use = info.cpuUsage;

                        Performance performance = new Performance();
                        performance.memory = memory;
                        performance.batteries = batteries;
                        performance.cpu = cpu;

                        emitter.onSuccess(performance);
                    });
                });
    }

    /**
     * Any Throwable from the lookup, errors included, yields level 0, so construction never fails
     * on it.
     */
    private static int getDeviceLevel() {
        int level;
        try {
            level = getDeviceLevelHA();
        } catch (Throwable throwable) {
            level = 0;
        }
        return level;
    }

}
