/*
 * Every public method funnels into send(), which fixes the oss_step and type for its case and
 * builds one track map. A cost of -1 leaves the cost out; only the init, prepare, upload and
 * relation successes and the upload failure pass a measured one. The divider is global and is
 * appended to both upload types, so a setDivider call applies to every later upload event whatever
 * file it concerns.
 */
package com.alibaba.im.common.oss;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.openatm.util.ImLog;

/**
 * 上传文件埋点类: one "OSSSave" event per step of a file send (init, prepare, upload, relation,
 * forward), with the step, whether it succeeded, what failed and how long it took.
 */
public class OssTrack {

    private static final String EVENT = "OSSSave";

    /**
     * Size in MB below which a file is uploaded in one piece; sent with every upload event.
     */
    private static volatile int sDivider = 1;

    private OssTrack() {
    }

    public static void setDivider(int divider) {
        sDivider = divider;
    }

    /**
     * An explicit track type wins; otherwise images are "cloudImage" and other files "cloudVideo".
     */
    @Nullable
    private static String getFileType(@Nullable Request request) {
        // A null request gives a null file_type and, further down, no size.
        if (request == null) {
            return null;
        }
        if (!TextUtils.isEmpty(request.getTrackType())) {
            return request.getTrackType();
        }
        return request.isImage() ? "cloudImage" : "cloudVideo";
    }

    private static void send(@Nullable Request request, String step, String type, boolean success,
                             @Nullable String error, long cost) {
        TrackMap trackMap = new TrackMap("oss_step", step);
        trackMap.put("type", type);
        trackMap.put("success", String.valueOf(success));
        trackMap.put("file_type", getFileType(request));
        if (error != null) {
            trackMap.put("error", error);
        }
        // Callers pass a negative cost when no time was measured, so the key is left out rather
        // than sent as -1.
        if (cost >= 0) {
            trackMap.put("cost", String.valueOf(cost));
        }
        // The size is the byte length of request.file at the moment the event is sent; with no
        // request or no file the key is absent.
        if (request != null && request.file != null) {
            trackMap.put("size", String.valueOf(request.file.length()));
        }
        BusinessTrackInterface.getInstance().onCustomEvent(EVENT, trackMap);
        if (ImLog.debug()) {
            ImLog.eMsg("OssTrack", step + "." + type + " map=" + trackMap);
        }
    }

    public static void initSuccess(Request request, long cost) {
        send(request, "initial", "initialSuccess", true, null, cost);
    }

    public static void initFail(Request request, String error) {
        send(request, "initial", "initial_fail", false, error, -1);
    }

    public static void wxInitFail(Request request) {
        // A download failure is reported under the initial step, with no error text.
        send(request, "initial", "wx_download_fail", false, null, -1);
    }

    public static void prepareSuccess(Request request, long cost) {
        send(request, "prepareSendFile", "prepareSuccess", true, null, cost);
    }

    public static void prepareFail(Request request, String error) {
        send(request, "prepareSendFile", "prepareFail", false, error, -1);
    }

    public static void prepareFileExist(Request request) {
        // An existing file counts as a successful prepare, but under its own type and with no
        // cost.
        send(request, "prepareSendFile", "OSSExist", true, null, -1);
    }

    public static void spaceNotEnough(Request request) {
        send(request, "prepareSendFile", "exceed_cloud_size", false, null, -1);
    }

    public static void fileTooLarge(Request request) {
        send(request, "prepareSendFile", "exceed_allow_maxsize", false, null, -1);
    }

    public static void uploadOssSuccess(long spendTime, Request request) {
        // The type carries the divider; e.g. after setDivider(5) a success is sent as
        // "uploadSuccess_divider5".
        send(request, "upload", "uploadSuccess_divider" + sDivider, true, null, spendTime);
    }

    /**
     * startTime is the elapsed-realtime the upload started at; the cost is measured from it.
     */
    public static void uploadOssFail(long startTime, String error, Request request) {
        // Unlike the other failure methods, this one records a cost: the elapsed time from
        // startTime to now. E.g. an upload started at 10000 and failing at 12500 gives a cost of
        // 2500.
        send(request, "upload", "uploadFail_divider" + sDivider, false, error,
                SystemClock.elapsedRealtime() - startTime);
    }

    public static void buildRelationSuccess(Request request, long cost) {
        send(request, "buildSendFileRelation", "buildRelationSuccess", true, null, cost);
    }

    public static void buildRelationFail(Request request, String error) {
        send(request, "buildSendFileRelation", "buildRelationFail", false, error, -1);
    }

    public static void forwardOssSuccess(Request request) {
        send(request, "forward", "forwardSuccess", true, null, -1);
    }

    public static void forwardOssFail(Request request, String error) {
        send(request, "forward", "forwardFail", false, error, -1);
    }
}
