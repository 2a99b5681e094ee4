package com.obravex.meeting.api

import android.content.Intent
import com.obravex.meeting.api.host.AMSDKHostManager
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Callers get an instance through create(), which returns whatever implementation class is found
 * at runtime.
 */
abstract class AMSDKMeetingManager {
    /**
     *  获取会议创建者客户端
     */
    abstract val creatorClient: AMSDKMeetingClient?

    /***
     * 主持人管理相关
     */
    abstract val hostManager: AMSDKHostManager

    /**
     *
     * 是否为MCU模式
     *
     */
    abstract val isMCU: Boolean

    /**
     *
     * 获取推流端
     *
     */
    abstract val publisherClient: AMSDKMeetingClient?

    /**
     * 获取SDK属性
     *
     * @param key 业务可以通过特定的key来获取特定的SDK属性和功能
     */
    @Deprecated("deprecated")
    abstract fun getAttribute(key: String): Any?

    /**
     * 发送聊天消息
     *
     * @param msg 消息内容
     * @param callback  消息发送结果callback
     */
    abstract fun sendChatMessage(
        msg: AMSDKChatMessage,
        callback: AMSDKActionCallBack?
    )

    /**
     * 获取所有用户
     *
     * @return client list
     */
    abstract val allClients: List<AMSDKMeetingClient>

    /**
     * 获取当前在线用户
     * 用户可能未开启视频流/音频流，但网络连接没有断开
     * @return 当前在线用户列表
     */
    abstract val onlineClients: List<AMSDKMeetingClient>

    /**
     * 根据uuid获取会议客户端
     *
     * @return 会议客户端
     */
    abstract fun getClient(uuid: String?): AMSDKMeetingClient?

    /**
     * 获取SDK版本
     */
    abstract fun getSDKVersion(): String

    /**
     * @return AMSDK 当前会议状态
     */
    abstract val status: AMSDKMeetingStatus

    /**
     * 获取会议的流质量
     */
    abstract fun getMediaStats(callback: AMSDKMediaStatusCallBack)

    /**
     * 加入会议
     *
     * @param configs - 入会所需要的必需参数，用户信息，会议信息，各个业务都可以配置自己的key
     * @param callback  -接收会议回调
     */
    abstract fun joinMeeting(
        configs: Map<String, Any?>,
        callback: AMSDKMeetingCallBack
    )

    /**
     * 离开会议
     */
    abstract fun leaveMeeting()

    /**
     * 结束会议
     */
    abstract fun finishMeeting()

    /**
     * 开关本端开启前置美颜功能
     *
     * @param open true 开启美颜；false 关闭美颜
     */
    abstract fun openBeautifier(open: Boolean)

    /**
     * SDK是否支持美颜
     *
     *
     * true 支持；false 不支持
     */
    abstract val isBeautifierAvailable: Boolean

    /**
     * 本端是否开启前置美颜功能
     *
     * @return true 开启美颜；false 没开启美颜
     */
    abstract val isBeautifierOpened: Boolean

    /***
     * @return 是否正在共享屏幕
     */
    abstract val isSharingScreen: Boolean

    /**
     * 开始共享屏幕
     *
     * @param screenCaptureIntent -MediaProjectionManager获得
     */
    abstract fun startShareScreen(screenCaptureIntent: Intent)

    /**
     * 关闭共享屏幕
     */
    abstract fun stopShareScreen()

    /**
     * 禁用/启用 高清视频的编码和解码能力
     *
     * @param client -client
     * @param enable -是否启用高清视频的编码和解码能力
     */
    abstract fun enableHDVideo(client: AMSDKMeetingClient, enable: Boolean)

    /**
     * 会议一键静音
     * @param callback 结果回调
     */
    abstract fun muteAllClients(callback: AMSDKActionCallBack?)

    abstract val isHostEnabled: Boolean

    /**
     * 本端是否开启会议锁定
     * @return true 锁定会议；false 解锁会议
     */
    abstract val isMeetingLocked: Boolean

    /**
     * Both values are const, so they are copied into calling code at compile time. A caller built
     * against one SDK keeps that value even after the library is swapped.
     */
    companion object {
        // sdk版本信息
        const val sdkVersion = "1.0.1.14"

        // sdk构建信息
        const val buildId = "14117280"

        /**
         * 获取SDK会议管理实例
         * @return 会议管理对象
         */
        @JvmStatic
        fun create(): AMSDKMeetingManager {
            // The implementation is loaded by name through reflection. This throws
            // ClassNotFoundException when that class is not on the classpath, and
            // NoSuchMethodException when it has no public no-argument constructor. Every call
            // builds a new instance, and nothing here caches it.
            return Class.forName("com.obravex.meeting.impl.AMSDKMeetingManagerImpl").getConstructor()
                .newInstance() as AMSDKMeetingManager
        }
    }
}
