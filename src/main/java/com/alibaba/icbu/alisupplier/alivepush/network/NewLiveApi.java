/*
 * Declares the live room's mtop endpoints as annotated interface methods with no code of their
 * own. Each annotation gives the api name, version 1.0, POST and whether login is needed, and each
 * _HTTP_PARAM gives the request key its argument is sent under. Every call returns the wrapped
 * mtop response or throws MtopException, leaving parsing of the data to the caller. The calls
 * cover room setup and push configuration, linking accounts or cloud cameras and controlling them,
 * answering, leaving or ending links, and reporting pull-stream urls and the bell switch.
 */
package com.alibaba.icbu.alisupplier.alivepush.network;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * getUuidForApp is the only call with needLogin false. Several Java parameter names differ from
 * the keys sent: supInviteUuid goes out as inviteRequestId, agree as action, aliId as kickAliId,
 * serverType as codecManufacturer, and uploadPullStreamUrl's uuid as liveUuid. The room id is
 * keyed uuid for the page-entry, hot-list, paas and bell calls but liveUuid for the link calls,
 * and getCameraPullUrl takes only a cameraId. doLinkInvite and agreeInvite send their ids as longs
 * while doKickOffAudience sends kickAliId as text, so callers must convert ids to match.
 */
public interface NewLiveApi {


    /**
     * 请求一个互动视频的id
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.getlivelist", apiVersion = "1.0", needLogin = false, method = "POST")
    MtopResponseWrapper getUuidForApp() throws MtopException;

    /**
     * 进入直播间的时候获取迎宾视频信息
     *
     * @param uuid 直播视频的id
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.appPushPageEnter", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper getAppPushPageEnter(@_HTTP_PARAM("uuid") String uuid) throws MtopException;

    /**
     * 迎宾视频和推流分辨率的一些配置
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.getAppHotListEntrance", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper getAppHotListEntrance(@_HTTP_PARAM("uuid") String uuid,@_HTTP_PARAM("aliId") String aliId) throws MtopException;


    /**
     * 推流前获取推流所需的配置信息
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.getLivePaasInfo", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper getLivePaasInfo(@_HTTP_PARAM("uuid") String uuid) throws MtopException;

    /******************** 连线信息获取 *******************/

    /**
     * 根据摄像机id来获取对应的摄像机流地址
     *
     * @param cameraId 摄像机id
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.getCameraPullUrlByAliId", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper getCameraPullUrl(@_HTTP_PARAM("cameraId") String cameraId) throws MtopException;

    /**
     * 获取阿里用户可邀请的用户列表
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.getInviteUser", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper getAccountLinkList(@_HTTP_PARAM("liveUuid") String liveUuid) throws MtopException;

    /**
     * 获取可连接的云工厂摄像机列表
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.clickFactoryLink", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper getCloudFactoryList(@_HTTP_PARAM("liveUuid") String liveUuid) throws MtopException;

    /**
     * 连线
     *
     * @param liveUuid      直播id
     * @param inviteAliId   被邀请人
     * @param supInviteUuid 邀请请求id
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.invite", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper doLinkInvite(@_HTTP_PARAM("liveUuid") String liveUuid,
                                     @_HTTP_PARAM("inviteAliId") long inviteAliId,
                                     @_HTTP_PARAM("inviteRequestId") long supInviteUuid) throws MtopException;

    /**
     * 摄像头接入
     *
     * @param liveUuid 直播记录
     * @param cameraId 摄像头id
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.clickCameraLink", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper doCameraLink(@_HTTP_PARAM("liveUuid") String liveUuid,
                                     @_HTTP_PARAM("cameraId") String cameraId) throws MtopException;

    /**
     * 断开连接
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.clickBreakLink", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper doBreakLink(@_HTTP_PARAM("liveUuid") String liveUuid) throws MtopException;

    /**
     * 摄像头切换镜头
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.clickCameraSwitch", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper doCameraSwitch(@_HTTP_PARAM("liveUuid") String liveUuid,
                                       @_HTTP_PARAM("cameraId") String cameraId) throws MtopException;

    /**
     * 云摄像头，静音处理
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.clickMute", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper doCameraMute(@_HTTP_PARAM("liveUuid") String liveUuid) throws MtopException;

    /**
     * 云摄像机，放大或缩小
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.clickSwitchVideo", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper doCameraSwitchSize(@_HTTP_PARAM("liveUuid") String liveUuid) throws MtopException;

    /******************** 互动消息获取 *******************/

    /**
     * 处理连线请求
     *
     * @param agree 处理动作
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.handleInvite", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper agreeInvite(@_HTTP_PARAM("liveUuid") String liveUuid,
                                    @_HTTP_PARAM("action") String agree,
                                    @_HTTP_PARAM("inviteRequestId") long requestId) throws MtopException;

    /**
     * 离开连线
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.leaveConference", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper leaveConference(@_HTTP_PARAM("liveUuid") String liveUuid
    ) throws MtopException;

    /**
     * 踢出连线用户
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.kickConference", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper doKickOffAudience(@_HTTP_PARAM("liveUuid") String liveUuid,
                                          @_HTTP_PARAM("kickAliId") String aliId) throws MtopException;


    /**
     * 上报拉流的地址给服务器
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.uploadPullStreamUrl", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper uploadPullStreamUrl(@_HTTP_PARAM("liveUuid") String uuid,
                                            @_HTTP_PARAM("encodeType") String encodeType,
                                            @_HTTP_PARAM("codecManufacturer") String serverType) throws MtopException;


    /**
     * 上报直播铃铛信息
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.setLiveBellInfo", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper setLiveBellInfo(@_HTTP_PARAM("uuid") String uuid,
                                        @_HTTP_PARAM("bellSwitch") boolean bellSwitch
    ) throws MtopException;
}
