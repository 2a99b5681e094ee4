package com.obravex.meeting.api

import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * SDK会议回调
 */
abstract class AMSDKMeetingCallBack : AMSDKClientStatusChangeListener {
    /**
     * 会议状态变更回调，客户端需要实现对应方法，并处理业务逻辑
     *
     * @param status 会议状态实体, 详情见[AMSDKMeetingStatus]
     */
    open fun onMeetingStatusChange(status: AMSDKMeetingStatus) {}

    /**
     * 收到信令回调
     * @param command 信令内容
     */
    open fun onReceiveMeetingCommand(command: String?) {}

    /**
     * 收到聊天消息
     * @param msg 聊天消息
     * @param client 消息发送端
     */
    open fun onChatMessage(
        msg: AMSDKChatMessage,
        client: AMSDKMeetingClient?
    ) {
    }

    /**
     * 客户端发送的所有请求，会经过服务器接收到并统一发送到其他客户端，我们把这些请求走的信息通道抽象为 channel，
     * 这里即为客户端接收到其他客户端的 channel 消息
     * @param msg String 消息内容
     */
    open fun onChannelMessage(msg: String) {}

    /**
     * 流状态变化回调
     * @param client 会议成员实体
     * @param streamActive true 流开启；false 流关闭
     */
    open fun onStreamStatusChange(
        client: AMSDKMeetingClient,
        streamActive: Boolean
    ) {
    }

    /**
     * 收到静音申请
     * @param requester 发起申请的会议客户端
     * @param mute true: 静音; false: 取消静音
     */
    open fun onReceiveAudioMute(requester: AMSDKMeetingClient, mute: Boolean) {}

    /**
     * 异常啸叫回调
     */
    open fun onWhistlingNoiseStatusChange() {}

    /**
     * 共享屏幕状态变化回调
     * @param status 共享屏幕状态实体,详情见[AMSDKShareScreenStatus]
     */
    open fun onShareScreenStatusChange(status: AMSDKShareScreenStatus) {}

    /**
     * 共享屏幕异常
     * @param code 错误码种类
     * @param msg 错误原因
     */
    open fun onShareScreenError(code: String, msg: String?) {}

    /**
     * 错误通知
     * @param code 错误码,详情见[AMSDKErrorCode]
     * @param reason 错误原因
     */
    abstract fun onError(code: AMSDKErrorCode, reason: String)

    /**
     * 会议加入提示回调，业务方可以根据该回调，修改自身界面
     */
    abstract fun onMeetingJoined()

    /**
     * 会议结束回调
     * @param code 结束码,详情见[AMSDKFinishCode]
     * @param reason 结束原因
     */
    abstract fun onMeetingFinish(
        code: AMSDKFinishCode,
        reason: String?
    )
}
