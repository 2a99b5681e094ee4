/*
 * Wraps each live-room server API in one method that builds a POST request with version "1.0" and
 * the API name, adds the given arguments as request parameters, clears appendDefaultParams and
 * hands the request to the inherited executeMtopRequest. The resulting MtopResponseWrapper is
 * returned as received. Checking isApiSuccess or the data keys is left to callers such as
 * NewLiveUtils.wrapperRequest. Every method except getUuidForApp also sets the need-login flag.
 * The class declares no fields of its own, and each method declares MtopException.
 */
package com.alibaba.icbu.alisupplier.alivepush.network;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class NewLiveApi_ApiWorker extends BaseApiWorker implements NewLiveApi {
    /**
     * 同意连线
     */
    public MtopResponseWrapper agreeInvite(String liveUuid,String action,long inviteRequestId) throws
        MtopException {
        // The action string is passed through unchanged, so the server decides which values it
        // accepts. inviteRequestId goes out as a long under the same key that doLinkInvite uses.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.handleInvite", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.addRequestParameters("action", action);
        mtopReq.addRequestParameters("inviteRequestId", inviteRequestId);
        mtopReq.setNeedLogin(true);
        // Every method here clears appendDefaultParams before executing, so a new method should do
        // the same to behave like the rest.
        mtopReq.appendDefaultParams = false;
        // The response is returned without inspection, so a failed API call still comes back as a
        // wrapper rather than an exception.
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 结束连线
     */
    public MtopResponseWrapper doBreakLink(String liveUuid) throws MtopException {
        // Only the room id is sent, with no id for the party on the other end of the link.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.clickBreakLink", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 工厂摄像头连线邀请
     */
    public MtopResponseWrapper doCameraLink(String liveUuid,String cameraId) throws MtopException {
        // cameraId is sent as a string, unlike the long ids that doLinkInvite sends.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.clickCameraLink", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.addRequestParameters("cameraId", cameraId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 静音/取消静音
     */
    public MtopResponseWrapper doCameraMute(String liveUuid) throws MtopException {
        // No target state is sent, so whether this mutes or unmutes depends on the server's
        // current state.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.clickMute", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 切换工厂摄像头
     */
    public MtopResponseWrapper doCameraSwitch(String liveUuid,String cameraId) throws MtopException {
        // Takes the same two parameters as doCameraLink but targets a different API.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.clickCameraSwitch", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.addRequestParameters("cameraId", cameraId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 切换视频大小窗
     */
    public MtopResponseWrapper doCameraSwitchSize(String liveUuid) throws MtopException {
        // As with doCameraMute, no target size is sent, only the room id.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.clickSwitchVideo", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 将连线中的用户踢出
     */
    public MtopResponseWrapper doKickOffAudience(String liveUuid,String kickAliId) throws MtopException {
        // kickAliId is sent as a string here, while doLinkInvite sends inviteAliId as a long.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.kickConference", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.addRequestParameters("kickAliId", kickAliId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 邀请连线
     */
    public MtopResponseWrapper doLinkInvite(String liveUuid,long inviteAliId,long inviteRequestId) throws
        MtopException {
        // Both ids are added through the long overload, so they go out as numbers rather than
        // strings.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.invite", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.addRequestParameters("inviteAliId", inviteAliId);
        mtopReq.addRequestParameters("inviteRequestId", inviteRequestId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 获取可邀请连线的用户列表
     */
    public MtopResponseWrapper getAccountLinkList(String liveUuid) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.getInviteUser", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 获取热榜入口
     */
    public MtopResponseWrapper getAppHotListEntrance(String uuid,String aliId) throws MtopException {
        // This method and the next few use the key "uuid" for the room instead of "liveUuid". The
        // key must match what the server reads, so it must not be changed to match the other
        // methods.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.getAppHotListEntrance", "1.0", "POST");
        mtopReq.addRequestParameters("uuid", uuid);
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 进入推流页面
     */
    public MtopResponseWrapper getAppPushPageEnter(String uuid) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.appPushPageEnter", "1.0", "POST");
        mtopReq.addRequestParameters("uuid", uuid);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 获取工厂摄像头播放地址
     */
    public MtopResponseWrapper getCameraPullUrl(String cameraId) throws MtopException {
        // Only the camera id is sent, with no room id.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.getCameraPullUrlByAliId", "1.0", "POST");
        mtopReq.addRequestParameters("cameraId", cameraId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 工厂云摄像头请求列表
     */
    public MtopResponseWrapper getCloudFactoryList(String liveUuid) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.clickFactoryLink", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 获取直播间推流需要的paas能力参数
     */
    public MtopResponseWrapper getLivePaasInfo(String uuid) throws MtopException {
        // NewLiveUtils.getPushPassInfo calls this and reads the "value" key of a successful
        // response as a PushPaasInfo.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.getLivePaasInfo", "1.0", "POST");
        mtopReq.addRequestParameters("uuid", uuid);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 获取直播列表
     */
    public MtopResponseWrapper getUuidForApp() throws MtopException {
        // No parameters are added, and unlike every other method the need-login flag is never set,
        // so it keeps whatever value build gives it.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.getlivelist", "1.0", "POST");
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 离开连线
     */
    public MtopResponseWrapper leaveConference(String liveUuid) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.leaveConference", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 设置直播铃声开关
     */
    public MtopResponseWrapper setLiveBellInfo(String uuid,boolean bellSwitch) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.setLiveBellInfo", "1.0", "POST");
        mtopReq.addRequestParameters("uuid", uuid);
        // bellSwitch is added through the boolean overload rather than as a string.
        mtopReq.addRequestParameters("bellSwitch", bellSwitch);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 上传拉流编码信息
     */
    public MtopResponseWrapper uploadPullStreamUrl(String liveUuid,String encodeType,String codecManufacturer)
        throws MtopException {
        // All three values are strings and are passed through as given.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.uploadPullStreamUrl", "1.0", "POST");
        mtopReq.addRequestParameters("liveUuid", liveUuid);
        mtopReq.addRequestParameters("encodeType", encodeType);
        mtopReq.addRequestParameters("codecManufacturer", codecManufacturer);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

}
