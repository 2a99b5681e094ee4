/*
 * Reports analytics events for each stage of sending a file to cloud storage: initial, prepare,
 * upload and relation building. Each stage goes out as an "OSSSave" custom event tagged with the
 * current IM channel name. Some failure hooks and buildRelationSuccess also emit a
 * "Page_Chat_MsgUploadComplete" completion event. The failure hooks among them add a "Chat"/"Sent"
 * click event. Both extra events fire only when the request has a non-empty track type. Durations
 * are SystemClock.elapsedRealtime() minus timestamps stored on the Request, so those timestamps
 * must be set before the hooks run. When ImLog.debug() is on, each event is also written to the
 * log.
 */
package android.alibaba.im.common.oss;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * 上传文件埋点类
 */
public class OssTrack {
    /**
     * Lazily created shared instance, filled on the first getInstance call.
     */
    private static OssTrack sOssTrack = null;
    private OssTrack() {

    }

    public static OssTrack getInstance() {
        if(sOssTrack == null) {
            sOssTrack = new OssTrack();
        }
        return sOssTrack;
    }

    /**
     * An explicit track type wins; otherwise the extension decides. For example, extension "PNG"
     * is lowercased by isImage and gives "cloudImage", while "mp4" or a null extension gives
     * "cloudVideo". A null request yields null, which is then stored as the "file_type" value.
     */
    private String getFileType(Request request) {
        if(request == null) return null;
        if(!TextUtils.isEmpty(request.getTrackType())) {
            return request.getTrackType();
        } else {
            return request.isImage() ? "cloudImage" : "cloudVideo";
        }
    }

    /**
     * Records an initial-step failure. It never reads request.file, and getFileType tolerates a
     * null request, so it can report before any file exists.
     */
    void wxInitFail(Request request) {
        TrackMap trackMap = new TrackMap("imChannel", getTrackImChannel());
        trackMap.put("type", "initial_fail");
        trackMap.put("subType", "wx_download_fail");
        trackMap.put("oss_step", "initial");
        trackMap.put("file_type", getFileType(request));
        BusinessTrackInterface.getInstance().onCustomEvent("OSSSave", trackMap);
        if(ImLog.debug()) {
            ImLog.eMsg("OssTrack", "wxInitFail. map=" + trackMap);
        }
    }

    /**
     * A prepare step that succeeded because the server already holds the file; subType "OSSExist"
     * separates it from a plain prepareSuccess.
     */
    void prepareFileExist(Request request) {
        TrackMap trackMap = new TrackMap("imChannel", getTrackImChannel());
        trackMap.put("file_type", getFileType(request));
        trackMap.put("type", "prepareSuccess");
        trackMap.put("subType", "OSSExist");
        trackMap.put("oss_step", "prepareSendFile");
        trackMap.put("success", "true");
        BusinessTrackInterface.getInstance().onCustomEvent("OSSSave", trackMap);
        if(ImLog.debug()) {
            ImLog.eMsg("OssTrack", "prepareFileExist. map=" + trackMap);
        }
    }

    void spaceNotEnough(Request request) {
        // Without a file no event of any kind is sent, since the size comes from file.length().
        if(request.file == null) return;
        TrackMap trackMap = new TrackMap("imChannel", getTrackImChannel());
        trackMap.put("file_type", getFileType(request));
        trackMap.put("type", "exceed_cloud_size");
        // With a track type, the completion event (success false) and a sent-fail event tagged
        // "exceed_cloud_size" go out before the OSSSave event.
        if(!TextUtils.isEmpty(request.getTrackType())) {
            sendCompleteTrack(request.file.length(), false, request);
            trackSentFail(request.getTrackType(), "exceed_cloud_size", request);
        }
        trackMap.put("size", String.valueOf(request.file.length()));
        trackMap.put("oss_step", "prepareSendFile");
        trackMap.put("success", "false");
        BusinessTrackInterface.getInstance().onCustomEvent("OSSSave", trackMap);
        if(ImLog.debug()) {
            ImLog.eMsg("OssTrack", "spaceNotEnough. map=" + trackMap);
        }
    }

    /**
     * Same shape as spaceNotEnough, but for a file above the allowed single-send size, typed
     * "exceed_allow_maxsize".
     */
    void fileTooLarge(Request request) {
        if(request.file == null) return;
        TrackMap trackMap = new TrackMap("imChannel", getTrackImChannel());
        trackMap.put("file_type", getFileType(request));
        trackMap.put("type", "exceed_allow_maxsize");
        if(!TextUtils.isEmpty(request.getTrackType())) {
            sendCompleteTrack(request.file.length(), false, request);
            trackSentFail(request.getTrackType(), "exceed_allow_maxsize", request);
        }
        trackMap.put("size", String.valueOf(request.file.length()));
        trackMap.put("oss_step", "prepareSendFile");
        trackMap.put("success", "false");
        BusinessTrackInterface.getInstance().onCustomEvent("OSSSave", trackMap);
        if(ImLog.debug()) {
            ImLog.eMsg("OssTrack", "fileTooLarge. map=" + trackMap);
        }
    }

    /**
     * Reports that the prepare step succeeded and the file must still be uploaded.
     */
    void prepareSuccess(Request request) {
        TrackMap trackMap = new TrackMap("imChannel", getTrackImChannel());
        trackMap.put("file_type", getFileType(request));
        trackMap.put("type", "prepareSuccess");
        trackMap.put("oss_step", "prepareSendFile");
        trackMap.put("success", "true");
        BusinessTrackInterface.getInstance().onCustomEvent("OSSSave", trackMap);
        if(ImLog.debug()) {
            ImLog.dMsg("OssTrack", "prepareSuccess.");
        }
    }

    void prepareFail(Request request) {
        TrackMap trackMap = new TrackMap("imChannel", getTrackImChannel());
        trackMap.put("file_type", getFileType(request));
        // Unlike spaceNotEnough, the OSSSave event is still sent without a file; only the two
        // extra events need the file, for its length.
        if(!TextUtils.isEmpty(request.getTrackType())) {
            if (request.file != null) {
                sendCompleteTrack(request.file.length(), false, request);
                trackSentFail(request.getTrackType(), "prepare_fail", request);
            }
        }
        trackMap.put("type", "prepare_fail");
        trackMap.put("oss_step", "prepareSendFile");
        trackMap.put("success", "false");
        BusinessTrackInterface.getInstance().onCustomEvent("OSSSave", trackMap);
        if(ImLog.debug()) {
            ImLog.eMsg("OssTrack", "prepareFail. map=" + trackMap);
        }
    }

    /**
     * The time argument is the elapsedRealtime at upload start. For example, a start of 10000 and
     * a current value of 12500 store "time" as "2500" milliseconds. No event is sent when the file
     * is null.
     */
    void uploadOssSuccess(long time, Request request) {
        if(request.file == null) return;
        TrackMap trackMap = new TrackMap("imChannel", getTrackImChannel());
        trackMap.put("file_type", getFileType(request));
        trackMap.put("size", String.valueOf(request.file.length()));
        trackMap.put("time", String.valueOf(SystemClock.elapsedRealtime() - time));
        trackMap.put("type", "uploadSuccess");
        trackMap.put("oss_step", "upload");
        trackMap.put("success", "true");
        BusinessTrackInterface.getInstance().onCustomEvent("OSSSave", trackMap);
        if(ImLog.debug()) {
            ImLog.dMsg("OssTrack", "uploadOssSuccess.");
        }
    }

    void uploadOssFail(long time, String ossMsg, Request request) {
        if(request.file == null) return;
        TrackMap trackMap = new TrackMap("imChannel", getTrackImChannel());
        trackMap.put("file_type", getFileType(request));
        if(!TextUtils.isEmpty(request.getTrackType())) {
            sendCompleteTrack(request.file.length(), false, request);
            trackSentFail(request.getTrackType(), "upload_fail", request);
        }
        trackMap.put("size", String.valueOf(request.file.length()));
        trackMap.put("time", String.valueOf(SystemClock.elapsedRealtime() - time));
        trackMap.put("type", "upload_fail");
        trackMap.put("oss_step", "upload");
        trackMap.put("success", "false");
        // The storage service's failure message is passed through unchanged under "error".
        trackMap.put("error", ossMsg);
        BusinessTrackInterface.getInstance().onCustomEvent("OSSSave", trackMap);
        if(ImLog.debug()) {
            ImLog.eMsg("OssTrack", "uploadOssFail. map=" + trackMap);
        }
    }

    /**
     * Relation-step failure. It always reports code "-1" and, with a track type and a file, also
     * fires the completion and sent-fail events.
     */
    void buildRelationFail(Request request) {
        TrackMap trackMap = new TrackMap("imChannel", getTrackImChannel());
        trackMap.put("file_type", getFileType(request));
        if(!TextUtils.isEmpty(request.getTrackType())) {
            if(request.file != null) {
                sendCompleteTrack(request.file.length(), false, request);
                trackSentFail(request.getTrackType(), "relationFail", request);
            }
        }
        trackMap.put("type", "relationFail");
        trackMap.put("oss_step", "buildSendFileRelation");
        trackMap.put("success", "false");
        trackMap.put("code", "-1");
        BusinessTrackInterface.getInstance().onCustomEvent("OSSSave", trackMap);
        if(ImLog.debug()) {
            ImLog.eMsg("OssTrack", "buildRelationFail. map=" + trackMap);
        }
    }

    /**
     * The only success hook that emits the completion event, with success true. No sent-fail event
     * is sent here.
     */
    void buildRelationSuccess(Request request) {
        TrackMap trackMap = new TrackMap("imChannel", getTrackImChannel());
        trackMap.put("file_type", getFileType(request));
        if(!TextUtils.isEmpty(request.getTrackType())) {
            if(request.file != null) {
                sendCompleteTrack(request.file.length(), true, request);
            }
        }
        trackMap.put("type", "relationSuccess");
        trackMap.put("oss_step", "buildSendFileRelation");
        trackMap.put("success", "true");
        BusinessTrackInterface.getInstance().onCustomEvent("OSSSave", trackMap);
        if(ImLog.debug()) {
            ImLog.dMsg("OssTrack", "buildRelationSuccess.");
        }
    }

    private void sendCompleteTrack(long fileSize, boolean status, Request request) {
        // Measured from request.sentTimeBefore, which PrepareFlow stamps when its background job
        // starts, so costTime spans from prepare to the reporting stage.
        long time = SystemClock.elapsedRealtime() - request.sentTimeBefore;
        TrackMap trackmap = new TrackMap("imChannel", getTrackImChannel());
        trackmap.put("type", "original");
        trackmap.put("totalSize", String.valueOf(fileSize));
        trackmap.put("success", String.valueOf(status));
        trackmap.put("msgType", request.getTrackType());
        trackmap.put("costTime", String.valueOf(time));
        BusinessTrackInterface.getInstance().onCustomEvent("Page_Chat_MsgUploadComplete", trackmap);
        if(ImLog.debug()) {
            ImLog.dMsg("OssTrack", "sendCompleteTrack.");
        }
    }

    private void trackSentFail(String msgType , String errorType, Request request) {
        // A null message type sends nothing. Callers pass request.getTrackType() only after
        // checking it is non-empty.
        if(msgType == null) return;
        String channelInfo = getTrackImChannel();
        TrackMap trackMap = new TrackMap("imChannel", channelInfo);
        trackMap.addMap("success", "0");
        // "file" is kept as is. Other types are reduced by a case-insensitive "image" check:
        // "cloudImage" becomes "image", and "cloudVideo" or any other value becomes "video".
        if("file".equals(msgType)) {
            trackMap.addMap("type", msgType);
        } else {
            trackMap.addMap("type", msgType.toLowerCase().contains("image") ? "image" : "video");
        }
        // Measured from the start time set through Request.Builder.setStartSendMediaTime, not from
        // sentTimeBefore.
        trackMap.addMap("time", SystemClock.elapsedRealtime() - request.getStartSendMediaTime());
        trackMap.addMap("ossInfo", errorType);
        ImContext context = ImContextFactory.getInstance().with();
        ImService.ImLoginState state = context.getLoginState();
        // A missing login state is reported as 0.
        int loginState = state != null ? state.getValue() : 0;
        trackMap.addMap("login", loginState);
        // Only on the "paas" channel are connection details attached. loginFailInfo is added only
        // when the numeric login state equals the fail state's value.
        if("paas".equals(channelInfo)) {
            if(ImService.ImLoginState.fail.getValue() == loginState) {
                trackMap.addMap("loginFailInfo", context.getLoginFailInfo());
            }
            trackMap.addMap("accsInApp", ImChannelHelper.getInstance().accsInApp());
            trackMap.addMap("accsConnected", ImChannelHelper.getInstance().accsConnected());
        }
        BusinessTrackInterface.getInstance().onClickEvent("Chat", "Sent", trackMap);
        if(ImLog.debug()) {
            ImLog.eMsg("OssTrack", "trackSentFail. map=" + trackMap);
        }
    }

    /**
     * Read fresh for every event, so each event carries the channel active at that moment.
     */
    private String getTrackImChannel() {
        return ImChannelHelper.getInstance().getChannelName();
    }
}
