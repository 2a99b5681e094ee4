/*
 * Static helpers that send meeting-related network requests and report each result to a callback.
 * Every method builds a fresh MeetingApi_ApiWorker and runs the request inside an Async.on block.
 * A null or unsuccessful response makes the block throw an HttpException carrying the localized
 * network-error string, which the error handler receives. A successful response is returned as a
 * JSON string, and the success handler hands it to the listener. Both handlers skip a null
 * listener, and the error handler passes the throwable's toString(). Several methods pick the RTC
 * mode from MeetingSwitchManager according to whether the user is the caller or the receiver, and
 * both sendMeetingEvent overloads also record a tracking event for the outcome.
 */
package com.alibaba.icbu.cloudmeeting.inner.mtop;

import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.control.EventBridgeData;
import com.alibaba.icbu.privetec.inner.mtop.bean.CreateMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.ContentIdSourceParamParser;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.DirectUrlParamParse;
import com.alibaba.icbu.cloudmeeting.inner.utils.DebugCheckUtils;
import com.alibaba.icbu.privetec.inner.utils.MeetingSwitchManager;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.privetec.interfaces.IMtopBridgeResult;
import com.alibaba.im.common.api.HttpResultListener;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

public class PriveTecMtopManager {


    /**
     * Creates a meeting and joins it in one request; the RTC mode and card fields are resolved on
     * the calling thread before the background block is queued.
     */
    public static void createAndJoinMeeting(String wwId, final CreateMeetingParam param, final IMtopBridgeResult listener) {
        final MeetingApi meetingApi = new MeetingApi_ApiWorker();
        final String currentSupportRtcModel = param.isCall ? MeetingSwitchManager.getCallerSupportRtcMode() : MeetingSwitchManager.getReceiverSupportRtcMode();
        final String contentId;
        final String cardUrl;
        // A content-id card sends its contentId with an empty cardUrl and a direct-URL card does
        // the reverse; instanceof is false for null, so a null or unknown parser sends both as
        // empty strings.
        if (param.cardParamParse instanceof ContentIdSourceParamParser) {
            contentId = ((ContentIdSourceParamParser) param.cardParamParse).contentId;
            cardUrl = "";
        } else if (param.cardParamParse instanceof DirectUrlParamParse) {
            cardUrl = ((DirectUrlParamParse) param.cardParamParse).cardUrl;
            contentId = "";
        } else {
            contentId = "";
            cardUrl = "";
        }
        Async.on(() -> {
            MtopResponseWrapper wrapper = meetingApi.createAndJoinMeeting(wwId, param.targetAliId, param.meetingType, param.meetingName,
                    contentId, cardUrl, currentSupportRtcModel, param.tempMeetingCode, "android", param.language, param.country);
            // A null wrapper and a failed API result take the same path and throw the same
            // message, so the listener cannot tell them apart.
            if (wrapper == null || !wrapper.isApiSuccess()) {
                throw new HttpException(SourcingBase.getInstance().getApplicationContext().getString(R.string.aliuser_network_error));
            } else {
                // In a debug runtime with DebugCheckUtils.usePoorNetwork set, the background
                // thread sleeps 5,000 ms after a good reply, delaying the success callback by five
                // seconds; non-debug runtimes skip this.
                if (SourcingBase.getInstance().getRuntimeContext().isDebug() && DebugCheckUtils.usePoorNetwork) {
                    Thread.sleep(5000);
                }
                // The listener gets the response data serialized as a JSON string and is left to
                // parse it.
                return wrapper.getDataAsJsonString();
            }
        }).error(error -> {
            // error.toString() includes the exception class name as well as its message.
            if (listener != null) {
                listener.onFailed(error.toString());
            }
        }).success(jsonResult -> {
            if (listener != null) {
                listener.onSuccess(jsonResult);
            }
        }).fireNetworkAsync();


    }

    /**
     * Records the user's agreement; useAgree3 selects recordAgree3 over recordAgree, and the rest
     * of the flow is the same as in the other helpers.
     */
    public static void recordAgree(String wwId, final boolean useAgree3, final IMtopBridgeResult listener) {
        Async.on(() -> {
            MeetingApi priveTecMnsApi = new MeetingApi_ApiWorker();
            MtopResponseWrapper mtopResult;
            if (useAgree3) {
                mtopResult = priveTecMnsApi.recordAgree3(wwId);
            } else {
                mtopResult = priveTecMnsApi.recordAgree(wwId);
            }
            if (mtopResult == null || !mtopResult.isApiSuccess()) {
                throw new HttpException(SourcingBase.getInstance().getApplicationContext().getString(R.string.aliuser_network_error));
            } else {
                if (SourcingBase.getInstance().getRuntimeContext().isDebug() && DebugCheckUtils.usePoorNetwork) {
                    Thread.sleep(5000);
                }
                return mtopResult.getDataAsJsonString();
            }
        }).success(jsonResult -> {
            if (listener != null) {
                listener.onSuccess(jsonResult);
            }
        }).error(error -> {
            if (listener != null) {
                listener.onFailed(error.toString());
            }
        }).fireNetworkAsync();
    }

    /**
     * Requests the video service agreement state for wwId and passes the raw JSON to the listener
     * without interpreting it.
     */
    public static void checkConfirm(String wwId, final IMtopBridgeResult listener) {
        Async.on(() -> {
            MeetingApi priveTecMnsApi = new MeetingApi_ApiWorker();
            MtopResponseWrapper mtopResult = priveTecMnsApi.checkVideoServiceAgreement(wwId);
            if (mtopResult == null || !mtopResult.isApiSuccess()) {
                throw new HttpException(SourcingBase.getInstance().getApplicationContext().getString(R.string.aliuser_network_error));
            } else {
                if (SourcingBase.getInstance().getRuntimeContext().isDebug() && DebugCheckUtils.usePoorNetwork) {
                    Thread.sleep(5000);
                }
                return mtopResult.getDataAsJsonString();
            }
        }).success(jsonResult -> {
            if (listener != null) {
                listener.onSuccess(jsonResult);
            }
        }).error(error -> {
            if (listener != null) {
                listener.onFailed(error.toString());
            }
        }).fireNetworkAsync();
    }

    public static void queryMembersInfo(String wwId, String targetAliId, boolean isSellerType, final IMtopBridgeResult listener) {
        Async.on(() -> {
            MeetingApi priveTecMnsApi = new MeetingApi_ApiWorker();
            // isSellerType picks the operation name sent to the server, so true sends
            // "get_seller_member_info"; the last argument is always null here.
            MtopResponseWrapper mtopResult = priveTecMnsApi.queryMemberInfoByAliId(wwId, isSellerType ? "get_seller_member_info" : "get_buyer_member_info", targetAliId, null);
            if (mtopResult == null || !mtopResult.isApiSuccess()) {
                throw new HttpException(SourcingBase.getInstance().getApplicationContext().getString(R.string.aliuser_network_error));
            } else {
                if (SourcingBase.getInstance().getRuntimeContext().isDebug() && DebugCheckUtils.usePoorNetwork) {
                    Thread.sleep(5000);
                }
                return mtopResult.getDataAsJsonString();
            }
        }).success(jsonResult -> {
            if (listener != null) {
                listener.onSuccess(jsonResult);
            }
        }).error(error -> {
            if (listener != null) {
                listener.onFailed(error.toString());
            }
        }).fireNetworkAsync();
    }

    /**
     * Reports a meeting event built from a StartMeetingParam; which optional fields get filled
     * depends on the runtime subclass of param, and every field left unfilled is sent as null.
     */
    public static void sendMeetingEvent(final StartMeetingParam param, final AliYunMeetingEventEnum eventEnum, final boolean needBlock, final IMtopBridgeResult cb) {
        Async.on(() -> {
            MeetingApi meetingApi = new MeetingApi_ApiWorker();
            String meetingCode = null;
            String meetingUUID = null;
            String memberUUID = null;
            String clientAppId = null;
            String currentSupportRtcModel = param.isCall ? MeetingSwitchManager.getCallerSupportRtcMode() : MeetingSwitchManager.getReceiverSupportRtcMode();
            // The two instanceof checks are independent, so a param matching both types fills all
            // four ids, and a param matching neither sends them all as null.
            if (param instanceof JoinMeetingParam) {
                JoinMeetingParam temp = (JoinMeetingParam)param;
                meetingCode = temp.meetingCode;
                meetingUUID = temp.meetingUUID;
            }
            if (param instanceof RunningMeetingParam) {
                RunningMeetingParam temp = (RunningMeetingParam)param;
                memberUUID = temp.memberUUID;
                clientAppId = temp.clientAppId;
            }
            String contentId = null;
            String sourcing = null;
            String cardUrl = null;
            // Unlike createAndJoinMeeting, a content-id card here also sends its source, and an
            // unmatched card sends null fields rather than empty strings.
            if (param.cardParamParse instanceof ContentIdSourceParamParser) {
                contentId = ((ContentIdSourceParamParser) param.cardParamParse).contentId;
                sourcing = ((ContentIdSourceParamParser) param.cardParamParse).source;
            } else if (param.cardParamParse instanceof DirectUrlParamParse) {
                cardUrl = ((DirectUrlParamParse) param.cardParamParse).cardUrl;
            }
            String title = "";
            // Only a CreateMeetingParam supplies a title; any other param sends an empty string.
            if (param instanceof CreateMeetingParam) {
                title = ((CreateMeetingParam) param).meetingName;
            }
            // The event time is the wall-clock millisecond count at send time, written as a
            // decimal string, so a reading of 1234 ms becomes "1234".
            MtopResponseWrapper ret = meetingApi.sendMeetingEvent(param.getSelfAliId(), eventEnum.getEventName(),
                    param.getTargetAliId(), param.meetingType, title, String.valueOf(System.currentTimeMillis()),
                    currentSupportRtcModel, meetingCode, meetingUUID, clientAppId, memberUUID,
                    contentId, sourcing, param.tempMeetingCode, cardUrl);
            if (ret == null || !ret.isApiSuccess()) {
                throw new HttpException(SourcingBase.getInstance().getApplicationContext().getString(R.string.aliuser_network_error));
            } else {
                if (SourcingBase.getInstance().getRuntimeContext().isDebug() && DebugCheckUtils.usePoorNetwork) {
                    Thread.sleep(5000);
                }
                return ret.getDataAsJsonString();
            }
        }).success(jsonResult -> {
            // Both outcomes are tracked under the same event and API name, with the boolean
            // marking success; the error branch also adds the throwable text to the common param
            // fields and event name.
            TrackMap trackMap = TrackUtil.getCommonTrackMap(param);
            trackMap.addMap("event", eventEnum.getEventName());
            TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "meetingEventBridge", true, trackMap);
            if (cb != null) {
                cb.onSuccess(jsonResult);
            }
        }).error(throwable -> {
            TrackMap trackMap = TrackUtil.getCommonTrackMap(param);
            trackMap.addMap("error", throwable.toString()).addMap("event", eventEnum.getEventName());
            TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "meetingEventBridge", false, trackMap);
            if (cb != null) {
                cb.onFailed(throwable.toString());
            }
        }).fireNetworkAsync();

    }

    /**
     * The same event request for a meeting known only by its bridge data (a meeting of the other
     * engine): the ids and card fields come from the data, the time is now.
     */
    public static void sendMeetingEvent(final EventBridgeData data, final AliYunMeetingEventEnum eventEnum, final boolean isCaller, final IMtopBridgeResult cb) {
        Async.on(() -> {
            MeetingApi meetingApi = new MeetingApi_ApiWorker();
            // The RTC mode here comes from the isCaller argument instead of a param flag.
            String currentSupportRtcModel = isCaller ? MeetingSwitchManager.getCallerSupportRtcMode() : MeetingSwitchManager.getReceiverSupportRtcMode();
            // The argument in tempMeetingCode's position is null for this overload.
            MtopResponseWrapper ret = meetingApi.sendMeetingEvent(data.currentLoginId, eventEnum.getEventName(),
                    data.toLoginId, data.aliYunMeetingType, data.meetingName, String.valueOf(System.currentTimeMillis()),
                    currentSupportRtcModel, data.meetingCode, data.meetingUUID, data.clientAppId, data.memberUuid,
                    data.contentId, data.meetingSourcingFrom, null, data.meetingRelatedCardUrl);
            // There is no debug poor-network delay here, so this overload replies as soon as the
            // request returns.
            if (ret == null || !ret.isApiSuccess()) {
                throw new HttpException(SourcingBase.getInstance().getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return ret.getDataAsJsonString();
        }).success(jsonResult -> {
            // This tracking carries only the event name, without the common param fields of the
            // other overload.
            TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "meetingEventBridge", true, new TrackMap("event", eventEnum.getEventName()));
            if (cb != null) {
                cb.onSuccess(jsonResult);
            }
        }).error(throwable -> {
            TrackMap trackMap = new TrackMap("event", eventEnum.getEventName());
            trackMap.addMap("error", throwable.toString());
            TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "meetingEventBridge", false, trackMap);
            if (cb != null) {
                cb.onFailed(throwable.toString());
            }
        }).fireNetworkAsync();
    }

    /**
     * Delegates with retry set to false.
     */
    public static void joinMeeting(String wwId, final JoinMeetingParam param, final IMtopBridgeResult listener) {
        joinMeeting(false, wwId, param, listener);
    }

    /**
     * Posts a notification tip of the given type and content for targetId. It skips the debug
     * delay and ignores the returned JSON. On success it calls the callback with null, and on
     * failure with the fixed string "network bad" plus the throwable text.
     */
    public static void insertRtcNotSupportMsg(String wwId, final String targetId, final String type, final String content,
                                              final HttpResultListener<Void> callback) {
        Async.on(() -> {
            MeetingApi priveTecMnsApi = new MeetingApi_ApiWorker();
            final MtopResponseWrapper mtopResult = priveTecMnsApi.insertUpdateNotificationTip(wwId, targetId, type, content);
            if (mtopResult == null || !mtopResult.isApiSuccess()) {
                throw new HttpException(SourcingBase.getInstance().getApplicationContext().getString(R.string.aliuser_network_error));
            } else {
                return mtopResult.getDataAsJsonString();
            }
        }).error(he -> {
            if (callback != null) {
                callback.onError("network bad", he.toString());
            }
        }).success(jsonResult -> {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }).fireNetworkAsync();
    }

    public static void joinMeeting(boolean retry, String wwId, final JoinMeetingParam param, final IMtopBridgeResult listener) {
        final MeetingApi meetingRelatedApi = new MeetingApi_ApiWorker();
        // meetingServer is written onto the caller's param synchronously, so the caller sees the
        // chosen mode once this method returns, and the background request reads that same value.
        if (param.isCall) {
            param.meetingServer = MeetingSwitchManager.getCallerSupportRtcMode();
        } else {
            param.meetingServer = MeetingSwitchManager.getReceiverSupportRtcMode();
        }
        Async.on(() -> {
            // Only the server mode, meeting code, language and country are sent; no other param
            // fields go into this request.
            MtopResponseWrapper ret = meetingRelatedApi.joinMeeting(wwId, param.meetingServer, param.meetingCode, param.language, param.country);
            if (ret == null || !ret.isApiSuccess()) {
                throw new HttpException(SourcingBase.getInstance().getApplicationContext().getString(R.string.aliuser_network_error));
            } else {
                if (SourcingBase.getInstance().getRuntimeContext().isDebug() && DebugCheckUtils.usePoorNetwork) {
                    Thread.sleep(5000);
                }
                return ret.getDataAsJsonString();
            }
        }).error(throwable -> {
            if (listener != null) {
                listener.onFailed(throwable.toString());
            }
        }).success(jsonResult -> {
            if (listener != null) {
                listener.onSuccess(jsonResult);
            }
        }).fireNetworkAsync();
    }

}
