/*
 * Holds the settings for joining a meeting: identity, meeting code, default audio, video, speaker
 * and beauty state, host permissions, logging, callbacks, extension values and the action plugins
 * to show. Callers fill a Builder through chained setters and then call builder(). That call first
 * registers the action plugins, then passes the Builder to the private secondary constructor,
 * which copies its fields into the config. userId and meetingCode must be set before builder(),
 * and save-traffic mode overrides the camera default during that copy. Only meetingDetailConfig
 * can be reassigned after construction.
 */
package com.alibaba.alimeeting.uisdk.api

import com.alibaba.alimeeting.uisdk.AMUIMeetingDetail
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.alibaba.alimeeting.uisdk.detail.plugins.AMUIChatActionPlugin
import com.alibaba.alimeeting.uisdk.detail.plugins.AMUIEmojiActionPlugin
import com.alibaba.alimeeting.uisdk.detail.plugins.AMUIMemberManagerActionPlugin
import com.alibaba.alimeeting.uisdk.detail.plugins.IAMUIActionPlugin
import com.alibaba.alimeeting.uisdk.detail.plugins.screenshare.AMUIScreenShareActionPlugin
import com.alibaba.icbu.app.seller.R

import java.io.Serializable
import java.util.HashMap

/**
 * Instances come only from Builder.builder(), because both constructors are private. So the
 * required-field checks and the camera override in the secondary constructor always run.
 */
class AMUIMeetingJoinConfig
private constructor(
    @StringRes val appNameRes: Int,
    @DrawableRes val appNotifyIconRes: Int,
    val userId: String,
    val meetingCode: String,
    val appVersion: String?,
    val appIdentifier: String?,
    val userName: String?,
    val openCameraDefault: Boolean,
    val muteAudioDefault: Boolean,
    val securityTransport: Boolean,
    val onlyHostCanMuteAudio: Boolean,
    val onlyHostCanHangUpClient: Boolean,
    val openSpeakerDefault: Boolean,
    val openBeautifyDefault: Boolean,
    val enableVideo: Boolean,
    val enableSaveTrafficMode: Boolean,
    val canHostUnMuteClientDirectly: Boolean,
    var meetingDetailConfig: AMUIMeetingDetailConfig?,
    val meetingDetail: AMUIMeetingDetail?,
    val meetingCallBack: AMUIMeetingCallBack?,
    val loggerLevel: AMUILoggerLevel,
    val loggerPrinter: AMUILoggerPrinter?,
    val configExtension: Map<String, Any?>?,
    val loadingFinishShowDelayMills: Long,
    val actionPlugins: HashMap<String, IAMUIActionPlugin>?,
    val feedBackUrl: String?,
    val enableManualDisableRateMeeting: Boolean
) : Serializable {

    // Mutable accumulator whose fields are internal so the outer class's secondary constructor can
    // read them. Every setter returns the same Builder so calls chain, and a value set twice keeps
    // the last one. userId and meetingCode have no default and stay null until set.
    class Builder {
        internal var appIdentifier: String? = null
        internal var canHostUnMuteClientDirectly: Boolean = false
        internal var configExtension: HashMap<String, Any?>? = null
        internal var enableSaveTrafficMode: Boolean = false
        internal var feedBackUrl: String? = null
        internal var loadingFinishShowDelayMills: Long = 0
        internal var loggerPrinter: AMUILoggerPrinter? = null
        internal var meetingCallBack: AMUIMeetingCallBack? = null
        internal var meetingCode: String? = null
        internal var meetingDetail: AMUIMeetingDetail? = null
        internal var meetingDetailConfig: AMUIMeetingDetailConfig? = null
        internal var moreActionPlugins: HashMap<String, IAMUIActionPlugin>? = null
        internal var appVersion: String? = null
        internal var muteAudioDefault: Boolean = false
        internal var onlyHostCanHangUpClient: Boolean = false
        internal var onlyHostCanMuteAudio: Boolean = false
        internal var userId: String? = null
        internal var userName: String? = null
        /**
         * These five flags default to true, while the Boolean fields above default to false.
         * enableManualDisableRateMeeting below also starts as true.
         */
        internal var openCameraDefault = true
        internal var securityTransport = true
        internal var openSpeakerDefault = true
        internal var enableVideo = true
        internal var openBeautifyDefault = true
        @StringRes internal var appNameRes = R.string.cloud_meeting_default_app_name
        @DrawableRes internal var appNotifyIconRes = R.drawable.ic_cloud_meeting_notification
        /**
         * Logging stays at NONE with no printer unless setLoggerLevel is called.
         */
        internal var loggerLevel = AMUILoggerLevel.NONE
        internal var enableManualDisableRateMeeting = true
        /**
         * Private and read only by builder(), where it picks which plugin set gets added. No
         * method sets it back to false, so once disabled it stays disabled for this Builder.
         */
        private var disableDefaultActionPlugin = false

        fun setUserId(userId: String): Builder {
            this.userId = userId
            return this
        }

        fun setUserName(userName: String?): Builder {
            this.userName = userName
            return this
        }

        fun setMeetingCode(meetingCode: String): Builder {
            this.meetingCode = meetingCode
            return this
        }

        fun setOpenCameraDefault(open: Boolean): Builder {
            this.openCameraDefault = open
            return this
        }

        fun setMuteAudioDefault(mute: Boolean): Builder {
            this.muteAudioDefault = mute
            return this
        }

        /**
         * 只有主持人可以操作静音
         */
        fun setOnlyMasterCanMuteAudio(only: Boolean): Builder {
            this.onlyHostCanMuteAudio = only
            return this
        }

        /**
         * 只有主持人可以上下麦
         */
        fun setOnlyMasterCanHangUpClient(only: Boolean): Builder {
            this.onlyHostCanHangUpClient = only
            return this
        }

        /**
         * 主持人可以直接打开用户的麦克风
         */
        fun setHostUnMuteClientDirectly(enable: Boolean): Builder {
            this.canHostUnMuteClientDirectly = enable
            return this
        }

        /**
         * 生成结构体后，修改会不生效
         */
        fun setAppVersion(appVersion: String): Builder {
            this.appVersion = appVersion
            return this
        }

        /**
         * 生成结构体后，修改会不生效
         */
        fun setAppIdentifier(appIdentifier: String): Builder {
            this.appIdentifier = appIdentifier
            return this
        }

        /**
         * 应用的名字
         * 生成结构体后，修改会不生效
         */
        fun setAppResName(@StringRes resId: Int): Builder {
            this.appNameRes = resId
            return this
        }

        /**
         * 设置系统通知栏的icon
         */
        fun setAppNotifyIconRes(@DrawableRes resId: Int): Builder {
            this.appNotifyIconRes = resId
            return this
        }

        fun setMeetingDetail(detail: AMUIMeetingDetail): Builder {
            this.meetingDetail = detail
            return this
        }

        fun enableManualDisableRateMeeting(enable: Boolean): Builder {
            this.enableManualDisableRateMeeting = enable
            return this
        }

        fun feedBackUrl(url: String): Builder {
            this.feedBackUrl = url
            return this
        }

        fun setMeetingCallBack(callBack: AMUIMeetingCallBack): Builder {
            this.meetingCallBack = callBack
            return this
        }

        /**
         * loading消失后的延时显示完成设置,单位ms
         */
        fun setLoadingFinishShowDelayMills(delayMills: Long): Builder {
            // The value is stored as given with no range check, so the default of zero and any
            // negative number pass through unchanged.
            this.loadingFinishShowDelayMills = delayMills
            return this
        }

        fun setSecurityTransport(security: Boolean): Builder {
            this.securityTransport = security
            return this
        }

        fun setEnableVideo(enable: Boolean): Builder {
            this.enableVideo = enable
            return this
        }

        fun enableSaveTrafficMode(enable: Boolean): Builder {
            this.enableSaveTrafficMode = enable
            return this
        }

        /**
         * 默认打开扬声器
         */
        fun setOpenSpeakerDefault(open: Boolean): Builder {
            this.openSpeakerDefault = open
            return this
        }

        /**
         * 内部日志输出级别
         */
        fun setLoggerLevel(level: AMUILoggerLevel, printer: AMUILoggerPrinter? = null): Builder {
            // The printer is overwritten on every call. Calling with a level and printer p, then
            // calling again with only a level, leaves the config with the second level and a null
            // printer.
            this.loggerLevel = level
            this.loggerPrinter = printer
            return this
        }

        fun setOpenBeautifyDefault(open: Boolean): Builder {
            this.openBeautifyDefault = open
            return this
        }

        /**
         * 对加入时的配置进行一些内部使用的扩展,不使用用户请忽略
         */
        fun addJoinExtension(key: String, value: Any?): Builder {
            // The map is created on the first call and reused after that. Adding an existing key
            // replaces its earlier value, and a null value is stored as an entry rather than
            // removing the key.
            val extension = this.configExtension ?:
                HashMap<String, Any?>().also {
                    configExtension = it
                }
            extension.put(key, value)
            return this
        }

        /**
         * 加入时不使用默认的功能点，使用自定义的功能点
         */
        fun disableDefaultActionPlugin(): Builder {
            disableDefaultActionPlugin = true
            return this
        }

        /**
         * Plugins are keyed by getPluginId(). A second plugin with an id already in the map throws
         * IllegalArgumentException and leaves the map unchanged. builder() also adds its plugins
         * through this method, so a custom plugin whose id equals one of those makes builder()
         * throw.
         */
        fun addMoreActionPlugin(plugin: IAMUIActionPlugin): Builder {
            val plugins = this.moreActionPlugins ?:
                HashMap<String, IAMUIActionPlugin>().also {
                    moreActionPlugins = it
                }
            if (plugins.containsKey(plugin.getPluginId())) {
                throw IllegalArgumentException("can not add plugins with same plugin id")
            }
            plugins.put(plugin.getPluginId(), plugin)
            return this
        }

        /**
         * Builds the detail config from seven strings passed in this order. This overload and the
         * one below write the same field, so whichever is called last wins. The meetingCode passed
         * here goes only into the detail config and does not set the Builder's own meetingCode.
         */
        fun setMeetingDetailConfig(
            meetingAppId: String,
            meetingToken: String,
            meetingDomain: String,
            meetingCode: String,
            meetingUUID: String,
            memberUUID: String,
            slsInfo: String
        ): Builder {
            meetingDetailConfig = AMUIMeetingDetailConfig(
                meetingAppId,
                meetingToken,
                meetingDomain,
                meetingCode,
                meetingUUID,
                memberUUID,
                slsInfo
            )
            return this
        }

        fun setMeetingDetailConfig(config: AMUIMeetingDetailConfig): Builder {
            meetingDetailConfig = config
            return this
        }

        /**
         * 必须设置的参数：
         * userId
         * meetingCode
         *
         * 可以进行默认配置：
         * openCameraDefault
         * muteAudioDefault
         * securityTransport
         * onlyMasterCanMuteAudio
         * onlyMasterCanHangUpClient
         * openSpeakerDefault 扬声器默认打开
         * openBeautifyDefault 美颜默认打开
         * 低流量模式
         */
        fun builder(): AMUIMeetingJoinConfig {
            // The default path adds four plugins: screen share, emoji, chat and member manager.
            // When disableDefaultActionPlugin() was called, only member manager is added, so it
            // appears in every config that builds successfully. These additions mutate this
            // Builder, so a second builder() call runs them again against the already filled map.
            if (!this.disableDefaultActionPlugin) {//如果不使用自定义的，就使用内部默认的
                addMoreActionPlugin(AMUIScreenShareActionPlugin())
                addMoreActionPlugin(AMUIEmojiActionPlugin())
                addMoreActionPlugin(AMUIChatActionPlugin())
                addMoreActionPlugin(AMUIMemberManagerActionPlugin())
            } else {
                addMoreActionPlugin(AMUIMemberManagerActionPlugin())
            }
            // The plugin and extension maps are assigned, not copied. Later addJoinExtension or
            // addMoreActionPlugin calls on this same Builder therefore change the maps held by the
            // config already built.
            return AMUIMeetingJoinConfig(this)
        }
    }

    // Both constants are false, which matches the Builder's defaults for onlyHostCanMuteAudio and
    // onlyHostCanHangUpClient.
    companion object {

        const val DEFAULT_ONLY_MASTER_CAN_MUTE_AUDIO = false
        const val DEFAULT_ONLY_MASTER_CAN_HANG_UP = false
    }

    // Copies each Builder field by name. If userId or meetingCode is still null, this throws a
    // NullPointerException with no message instead of producing a config.
    private constructor(builder: Builder): this(
        appNameRes = builder.appNameRes,
        appNotifyIconRes = builder.appNotifyIconRes,
        userId = builder.userId ?: throw NullPointerException(),
        meetingCode = builder.meetingCode ?: throw NullPointerException(),
        appVersion = builder.appVersion,
        appIdentifier = builder.appIdentifier,
        userName = builder.userName,
        openCameraDefault = if (builder.enableSaveTrafficMode) {//低流量模式不开启摄像头
            // Save-traffic mode wins over the camera setting. With setOpenCameraDefault(true) and
            // enableSaveTrafficMode(true), the config gets openCameraDefault false. With traffic
            // mode off, the Builder's camera value passes through unchanged, and enableVideo is
            // not affected either way.
            false
        } else {
            builder.openCameraDefault
        },
        muteAudioDefault = builder.muteAudioDefault,
        securityTransport = builder.securityTransport,
        onlyHostCanMuteAudio = builder.onlyHostCanMuteAudio,
        onlyHostCanHangUpClient = builder.onlyHostCanHangUpClient,
        openSpeakerDefault = builder.openSpeakerDefault,
        openBeautifyDefault = builder.openBeautifyDefault,
        enableVideo = builder.enableVideo,
        enableSaveTrafficMode = builder.enableSaveTrafficMode,
        canHostUnMuteClientDirectly = builder.canHostUnMuteClientDirectly,
        meetingDetailConfig = builder.meetingDetailConfig,
        meetingDetail = builder.meetingDetail,
        meetingCallBack = builder.meetingCallBack,
        loggerLevel = builder.loggerLevel,
        loggerPrinter = builder.loggerPrinter,
        configExtension = builder.configExtension,
        loadingFinishShowDelayMills = builder.loadingFinishShowDelayMills,
        actionPlugins = builder.moreActionPlugins,
        feedBackUrl = builder.feedBackUrl,
        enableManualDisableRateMeeting = builder.enableManualDisableRateMeeting
    )
}
