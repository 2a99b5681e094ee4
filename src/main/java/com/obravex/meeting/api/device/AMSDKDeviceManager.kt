/*
 * Declares the device-control API and keeps one lazily created instance of it for the whole
 * process. getManager loads the implementation class by name through reflection, calls its
 * constructor that takes a Context, and caches the result. Later calls return that same object and
 * do not use the context they pass. Callers then register change callbacks, list devices, and
 * switch audio, speaker and camera through the abstract methods.
 */
package com.obravex.meeting.api.device

import android.content.Context

/**
 * @description 设备管理入口类（目前包括 扬声器管理）
 */
abstract class AMSDKDeviceManager {

    /**
     * 获取DeviceManager
     */
    companion object {

        /**
         * Volatile so a thread that reads the field outside the lock sees the published instance.
         */
        @Volatile
        private var deviceManager: AMSDKDeviceManager? = null

        /**
         * @param context ApplicationContext
         */
        @JvmStatic
        @Synchronized
        fun getManager(context: Context?): AMSDKDeviceManager {
            if (deviceManager == null) {
                synchronized(AMSDKDeviceManager::class.java) {
                    // Checked again under the lock so two threads that both saw null do not each
                    // build an instance.
                    if (deviceManager == null) {
                        // If the class is absent or has no Context constructor, the reflection
                        // call throws, the field stays null and the next call tries again; a null
                        // context is passed on unchanged.
                        deviceManager =
                            Class.forName("com.obravex.meeting.impl.device.AMSDKDeviceManagerImpl")
                                .getConstructor(Context::class.java)
                                .newInstance(context) as AMSDKDeviceManager
                    }
                }
            }

            return deviceManager!!
        }

    }

    abstract fun removeMediaDeviceChangeCallBack(callback: AMSDKMediaDeviceChangeCallback)

    abstract fun addMediaDeviceChangeCallBack(callback: AMSDKMediaDeviceChangeCallback)

    /* ------------------ 设备 ------------------ */
    /**
     * 获取音视频设备列表
     */
    abstract fun getExistDeviceList(): MutableList<AMSDKMediaDevice>

    /**
     * 更换音视频设备
     * @param device 可选的设备
     */
    abstract fun changeAudioInputDevice(device: AMSDKMediaDevice)

    /**
     * 更换音视频设备
     * @param device 可选的设备
     */
    abstract fun changeAudioOutputDevice(device: AMSDKMediaDevice)

    /**
     * 开启扬声器
     * @param open true 开启扬声器；false 关闭扬声器
     */
    abstract fun enableSpeaker(open: Boolean)

    /**
     * 扬声器当前状态
     * @return true 已开启；false 已关闭
     */
    abstract fun isSpeakerEnabled(): Boolean

    /**
     * 前后摄像头切换
     */
    abstract fun switchCamera()

    /**
     * 前后摄像头切换
     * @param facing 准备切换摄像头
     */
    abstract fun switchCamera(facing: AMSDKCameraDeviceFacing)

    /**
     * 开启麦克风
     * @param isOpen true 开启麦克风；false 静音
     */
    @Deprecated(
        message = "请通过 AMSDKMeetingManager#getPublisherClient()#muteAudio 进行本地音频操作",
        level = DeprecationLevel.ERROR,
        replaceWith = ReplaceWith("AMSDKMeetingManager.getPublisherClient().muteAudio(false, AMSDKActionCallBack...)", imports = ["com.obravex.meeting.api.member.AMSDKMeetingClient"])
    )
    /**
     * Error-level deprecation makes Kotlin calls to this fail to compile; the suggested
     * replacement is muteAudio on the publisher client.
     */
    abstract fun enableAudio(isOpen: Boolean)

    /**
     * 开启摄像头
     * @param isOpen true 开启摄像头；false 静音
     */
    @Deprecated(
        message = "请通过 AMSDKMeetingManager#getPublisherClient()#enableVideo 进行本地音频操作",
        level = DeprecationLevel.ERROR,
        replaceWith = ReplaceWith("AMSDKMeetingManager.getPublisherClient().enableVideo(false, AMSDKActionCallBack...)", imports = ["com.obravex.meeting.api.member.AMSDKMeetingClient"])
    )
    /**
     * Kotlin calls to this also fail to compile; the suggested replacement is enableVideo on the
     * publisher client.
     */
    abstract fun enableCamera(isOpen: Boolean)

    /**
     *  本地音乐播放
     *  @param path 本地音乐文件地址
     */
    abstract fun startPlayPath(path: String)
}
