/*
 * Defines the string keys of a meeting join-configuration map, and a nested Builder that collects
 * values and turns them into that map. The Builder takes the context and meeting id up front,
 * while the chained setters store the other values in private fields. addExtraParams writes
 * straight into the shared paramsMap. build() first checks the meeting id and eglBase, then merges
 * every field into that same map through checkAndPutData. A non-null value added earlier under a
 * standard key therefore wins over the Builder field. The map that build() returns is the
 * Builder's own mutable instance, not a copy.
 */
package com.obravex.meeting.api

import android.content.Context
import android.text.TextUtils
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.render.AMSDKEglBase

object AMSDKMeetingConfig {
    /**************************/
    /* 客户端上下文 Context  */
    /************************/
    const val KEY_APP_CONTEXT = "appContext"

    /**************************/
    /* 用户信息 userUUId, userId  */
    /************************/
    const val KEY_USER_ID = "userId"
    const val KEY_MEMBER_UUID = "memberUuid"

    /*************************/
    /* 绘图上下文 EglBase  */
    /***********************/
    const val KEY_EGL_BASE = "eglBase"

    /**********************************/
    /* 会议相关信息 会议meetingUUId   */
    /********************************/
    const val KEY_MEETING_UUID = "meetingUuid"

    /*************************/
    /*   加入会议的token     */
    /***********************/
    const val KEY_MEETING_TOKEN = "meetingToken"

    /******************************/
    /*  加入会议的code,也是身份标识 */
    /****************************/
    const val KEY_MEETING_CODE = "meetingCode"

    /****************************/
    /*  加入会议所属厂商ID  */
    /**************************/
    const val KEY_CLIENT_TYPE = "clientType"

    /***************************/
    /*  加入会议所属产品id, 用于业务区分  */
    /*************************/
    const val KEY_APP_ID = "clientAppId"

    /*************************/
    /*  加入会议所属产品domain  */
    /***********************/
    const val KEY_MEETING_DOMAIN = "meetingDomain"

    /******************************/
    /*     加入会议用户名称         */
    /****************************/
    const val KEY_USER_NAME = "userName"

    /******************************/
    /*      扬声器默认模式         */
    /* true: 扬声器; false: 听筒   */
    /****************************/
    const val KEY_SPEAKER_ENABLED = "speakerEnabled"

    /*********************************/
    /*      加入会议默认摄像头模式      */
    /* ture: 开启摄像头; false: 关闭  */
    /*******************************/
    const val KEY_CAMERA_OPEN = "cameraOpen"

    /******************************/
    /*      加入会议是否支持发布视频流 */
    /* ture: 支持发布视频流; false: 不支持  */
    /****************************/
    const val KEY_SUPPORT_VIDEO = "supportVideo"

    /****************************************/
    /* 加入会议默认麦克风模式                */
    /* ture: 闭麦克风加入会议; false: 开启    */
    /**************************************/
    const val KEY_MUTE_AUDIO = "muteAudio"

    /*****************************************/
    /* 加入会议默认接收视频流/拉取远端视频流        */
    /* ture: 接收视频流; false: 不接收             */
    /*************************************/
    const val KEY_RECEIVE_VIDEO = "receiveVideo"

    /**********************************/
    /* 设置日志行为                         */
    /* 注意：该设置会替换日志打印行为            */
    /************************************/
    const val KEY_LOGGER_PRINTER = "loggerPrinter"

    /********************************************************/
    /* 启用基于主端状态的SDK初始化行为                          */
    /* 若开启需所有端在加入会议时判断主端初始化状况，SDK自动进行内部逻辑  */
    /* true: 开启，基于主端状态进行初始化                        */
    /* false：未开启，正常进行初始化                            */
    /****************************************************/
    const val KEY_CHECK_AV_INIT_STATUS_BY_HOST_STATUS =
        "checkAVInitStatusByHost"

    /********************************************************/
    /* 启用专有权限检查能力                                   */
    /* true：开启                                      */
    /* false：未开启                                  */
    /****************************************************/
    const val KEY_ENABLE_PERMISSION_CHECK = "permissionCheck"

    /********************************************************/
    /* 设置全链路加密传输                                     */
    /* true：启用全链路加密能力, 默认开启                       */
    /* false：未开启                                        */
    /****************************************************/
    const val KEY_SECURE_TRANSPORT = "secureTransport"

    /********************************************************/
    /* 是否记录回声消除日志,默认关闭                           */
    /* true：记录                                      */
    /* false：不记录                                  */
    /****************************************************/
    const val KEY_AEC_DUMP_ENABLED = "aecDumpEnabled"

    /********************************************************/
    /* 记录回声消除日志最大文件大小                             */
    /* -1 不启用此限制                                    */
    /****************************************************/
    const val KEY_AEC_DUMP_FILE_LIMITED_SIZE = "aecDumpFileLimitSize"

    /********************************************************/
    /* 设置回声消除数据保存文件路径                            */
    /* aec dump file location path, 要确保路径存在且可读可写       */
    /****************************************************/
    const val KEY_AEC_DUMP_FILE_PATH = "aecDumpFilePath"

    /**
     * meetingId is a non-null parameter, but it may still be an empty string; build() rejects that
     * case rather than the constructor. Every other value is optional until build(), except
     * eglBase, which must be set by then.
     */
    class Builder(private val appContext: Context, private val meetingId: String) {
        private var meetingToken: String? = null
        private var eglBase: AMSDKEglBase? = null
        private var meetingCode: String? = null
        private var memberUuid: String? = null
        private var userId: String? = null
        private var clientAppId: String? = null
        private var clientType: String? = null
        private var meetingDomain: String? = null
        private var userName: String? = null
        private var loggerPrinter: AMSDKLoggerPrinter? = null
        private var aecDumpFilePath: String? = null
        /**
         * Defaults used when no setter is called: speaker on, camera on, video publishing
         * supported, microphone unmuted and remote video received.
         */
        private var defaultSpeakerOpen = true
        private var defaultCameraOpen = true
        private var supportVideo = true
        private var defaultMuteAudio = false
        private var defaultReceiveVideo = true
        /**
         * AEC dump is off by default, and -1 means no file size limit, matching the key comment on
         * KEY_AEC_DUMP_FILE_LIMITED_SIZE.
         */
        private var enableAecDump = false
        private var aecDumpFileLimitSize = -1
        /**
         * Shared by addExtraParams and build(). It becomes the returned result, so it outlives the
         * build() call.
         */
        private val paramsMap: MutableMap<String, Any?> = HashMap()
        /**
         * Defaults to true, so transport security is requested unless setSecurityTransport(false)
         * is called. It is written under KEY_SECURE_TRANSPORT.
         */
        private var secureTransPort = true

        /**
         * Every setter simply overwrites its field and returns the same Builder, so repeated calls
         * keep only the last value. Nothing reaches the map until build().
         */
        fun setMemberUuid(uuid: String): Builder {
            this.memberUuid = uuid
            return this
        }

        fun setUserId(userId: String): Builder {
            this.userId = userId
            return this
        }

        fun setAppId(appId: String): Builder {
            this.clientAppId = appId
            return this
        }

        fun setUserName(userName: String?): Builder {
            this.userName = userName
            return this
        }

        fun setOpenSpeakerDefault(open: Boolean): Builder {
            defaultSpeakerOpen = open
            return this
        }

        fun setOpenCameraDefault(open: Boolean): Builder {
            defaultCameraOpen = open
            return this
        }

        fun setDefaultMuteAudio(mute: Boolean): Builder {
            this.defaultMuteAudio = mute
            return this
        }

        fun setMeetingToken(meetingToken: String): Builder {
            this.meetingToken = meetingToken
            return this
        }

        fun setMeetingCode(meetingCode: String): Builder {
            this.meetingCode = meetingCode
            return this
        }

        fun setClientType(clientType: String): Builder {
            this.clientType = clientType
            return this
        }

        fun setMeetingDomain(meetingDomain: String): Builder {
            this.meetingDomain = meetingDomain
            return this
        }

        fun setReceiveVideoDefault(receive: Boolean): Builder {
            this.defaultReceiveVideo = receive
            return this
        }

        fun setLoggerPrinter(loggerPrinter: AMSDKLoggerPrinter): Builder {
            this.loggerPrinter = loggerPrinter
            return this
        }

        fun setSupportVideo(support: Boolean): Builder {
            this.supportVideo = support
            return this
        }

        fun setEglBase(eglBase: AMSDKEglBase): Builder {
            this.eglBase = eglBase
            return this
        }

        /**
         * Accepts any key, including the standard KEY_ constants. For example,
         * addExtraParams(KEY_USER_NAME, "A") followed by setUserName("B") leaves "A" in the built
         * map, because checkAndPutData keeps an existing non-null value. A null extra value under
         * a standard key is replaced by the Builder field instead.
         */
        fun addExtraParams(key: String, property: Any?): Builder {
            paramsMap[key] = property
            return this
        }

        fun setSecurityTransport(enable: Boolean): Builder {
            secureTransPort = enable
            return this
        }

        /**
         * 设置回声消除日志配置
         * @param enable                是否记录回声消除日志
         * @param limitFileSize         设置文件大小限制, -1为无限制
         * @param filePath              设置文件存放路径 要确保路径存在且可读可写
         * */
        fun setEnableAecDump(
            enable: Boolean,
            limitFileSize: Int,
            filePath: String? = null
        ): Builder {
            // All three AEC values are overwritten together. Calling this without filePath resets
            // any earlier path to null.
            enableAecDump = enable
            aecDumpFileLimitSize = limitFileSize
            aecDumpFilePath = filePath
            return this
        }

        fun build(): Map<String, *> {
            // TextUtils.isEmpty treats "" as empty. An empty meeting id makes build() throw
            // IllegalArgumentException before anything is written to the map.
            if (TextUtils.isEmpty(meetingId)) {
                throw IllegalArgumentException(
                    "meetingUuid is empty, you should set your meetingId first"
                )
            }
            // build() needs eglBase to be non-null; without setEglBase it throws here, and the map
            // stays untouched.
            if (eglBase == null) {
                throw IllegalArgumentException("you should set your elgBase first")
            }
            // Each standard key is written once, so the call order does not change the result.
            // Unset nullable fields such as userId still create their key, with a null value. The
            // Boolean and Int fields always put non-null values.
            checkAndPutData(KEY_APP_CONTEXT, appContext)
            checkAndPutData(KEY_USER_ID, userId)
            checkAndPutData(KEY_EGL_BASE, eglBase)
            checkAndPutData(KEY_MEETING_UUID, meetingId)
            checkAndPutData(KEY_MEETING_CODE, meetingCode)
            checkAndPutData(KEY_MEMBER_UUID, memberUuid)
            checkAndPutData(KEY_MEETING_TOKEN, meetingToken)
            checkAndPutData(KEY_MEETING_DOMAIN, meetingDomain)
            checkAndPutData(KEY_SPEAKER_ENABLED, defaultSpeakerOpen)
            checkAndPutData(KEY_CAMERA_OPEN, defaultCameraOpen)
            checkAndPutData(KEY_SUPPORT_VIDEO, supportVideo)
            checkAndPutData(KEY_RECEIVE_VIDEO, defaultReceiveVideo)
            checkAndPutData(KEY_AEC_DUMP_ENABLED, enableAecDump)
            checkAndPutData(KEY_AEC_DUMP_FILE_LIMITED_SIZE, aecDumpFileLimitSize)
            checkAndPutData(KEY_AEC_DUMP_FILE_PATH, aecDumpFilePath)
            checkAndPutData(KEY_APP_ID, clientAppId)
            checkAndPutData(KEY_USER_NAME, userName)
            checkAndPutData(KEY_LOGGER_PRINTER, loggerPrinter)
            checkAndPutData(KEY_MUTE_AUDIO, defaultMuteAudio)
            checkAndPutData(KEY_CLIENT_TYPE, clientType)
            checkAndPutData(KEY_SECURE_TRANSPORT, secureTransPort)
            // This returns the live paramsMap. A later addExtraParams or build() on the same
            // Builder therefore changes a map already handed out. A second build() also cannot
            // replace values written by the first, because they are now non-null existing entries.
            return paramsMap
        }

        /**
         * 调用put方法只在map没有配置该key
         * 或者map中该key对应的值为null时才完成
         */
        private fun checkAndPutData(key: String, value: Any?) {
            // The existence of the key is checked, not its value. Either way the Builder value is
            // placed, even when it is null.
            if (!paramsMap.containsKey(key)) { // 未配置该key直接放置，不区分配置的值是否为null
                paramsMap[key] = value
            } else { // 已配置该key，如果map中对应的值为null，则放置非空值
                // An existing entry changes only when it is null and the new value is not. For
                // example, an extra KEY_CAMERA_OPEN=false stays false despite the Builder default
                // of true. An extra null under KEY_USER_ID becomes the userId field when that
                // field is set. When both are null, the entry remains null.
                if (value != null && null == paramsMap[key]) {
                    paramsMap[key] = value
                }
            }
        }
    }
}
