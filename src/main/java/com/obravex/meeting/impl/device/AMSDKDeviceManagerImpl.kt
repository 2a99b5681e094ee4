/*
 * Tracks the phone's cameras and audio outputs for the meeting SDK, and passes camera, speaker,
 * microphone and audio-output controls on to the meeting manager held in AMSDKInstanceHolder. The
 * camera list is built on an IO task at construction and rebuilt on every USB attach or detach,
 * keyed by camera id string. The audio list is rebuilt each time the RTC audio manager reports a
 * change through AudioManagerActionDelegate. The delegates and broadcast receivers hold no
 * reference to this object; they look it up through AMSDKDeviceManager.getManager and call its
 * internal handlers. Listener callbacks are posted to the main thread by
 * DeviceChangeListenerDelegate. The screen and USB receivers work only between
 * startAutoCameraStatusHandle and stopAutoCameraStatusHandle.
 */
package com.obravex.meeting.impl.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.usb.UsbManager
import android.media.AudioManager
import android.os.Build
import android.util.AndroidException
import com.alibaba.fastjson.JSON
import com.obravex.mediasdk.device.AMRTCMediaDeviceManager
import com.obravex.mediasdk.rtc.AMRTCMediaFactory
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager
import com.obravex.meeting.api.device.AMSDKAudioOutputDevice
import com.obravex.meeting.api.device.AMSDKAudioOutputDevicePort
import com.obravex.meeting.api.device.AMSDKCameraDevice
import com.obravex.meeting.api.device.AMSDKCameraDeviceFacing
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.device.AMSDKMediaDeviceTransportType
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKMeetingClientImpl
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet

/**
 * A null context leaves appContext null; the system AudioManager fallbacks and the receivers then
 * do nothing, and the camera scan finds no devices on either path.
 */
class AMSDKDeviceManagerImpl(context: Context?) : AMSDKDeviceManager(), AMSDKProguardKeep {

    companion object {
        private const val TAG = "AMSDKDeviceManager"
    }

    /**
     * Registered receivers, or null when monitoring is stopped or no context was available.
     */
    private var screenStatusReceiver: ScreenStatusReceiver? = null
    private var usbDeviceChangeReceiver: USBBroadcastReceiver? = null

    /**
     * Camera entries keyed by the id string that is also passed to switchCamera as an index, e.g.
     * key "1" for camera index 1.
     */
    private val mediaDevices: MutableMap<String, AMSDKMediaDevice> =
        Collections.synchronizedMap(HashMap())
    /**
     * Audio output entries keyed by AudioDevice enum name; replaced wholesale on each audio change
     * event.
     */
    private val audioDevices: MutableMap<String, AMSDKMediaDevice> =
        Collections.synchronizedMap(HashMap())

    /**
     * Stays null until getAudioEvents creates it, so camera switches made before then pass a null
     * callback and produce no onVideoInputDeviceChanged notification.
     */
    private var audioEventsDelegate: AudioManagerActionDelegate? = null

    private val appContext: Context?
    private var changeListenerDelegate: DeviceChangeListenerDelegate = DeviceChangeListenerDelegate()

    /**
     * The camera scan runs off the calling thread, so getExistDeviceList and switchCamera(facing)
     * may see an empty map until it finishes.
     */
    init {
        appContext = context?.applicationContext
        AMSDKSchedulerUtils.scheduleIo({
            updateAllCameraDeviceName(context?.applicationContext)
        })
    }

    /**
     * Toggles between the default front and back cameras, using the index the meeting manager
     * reports as current.
     */
    override fun switchCamera() {
        AMSDKLogger.info(TAG) { "switchCamera " }
        val meetingManager = AMSDKInstanceHolder.meetingManager ?: return

        val inputCameraIndex = meetingManager.getCurrentInputCameraIndex()
        // A negative index means no current camera is known, so the meeting manager picks the
        // target itself.
        if (inputCameraIndex < 0) {
            meetingManager.switchCamera(audioEventsDelegate)
            return
        }

        val defaultCameraIndex =
            AMRTCMediaDeviceManager.getDefaultCameraIndex(
                meetingManager.meetingConfigs.appContext
            )
        // Index 0 of the returned array holds the front camera and index 1 the back. Example:
        // defaults [1, 0] with current 1 switches to 0; with current 2, which matches neither, the
        // else branch switches to front camera 1.
        val frontFacing = defaultCameraIndex[0]
        val backFacing = defaultCameraIndex[1]
        AMSDKLogger.debug(TAG) {
            "change deviceName defaultCameraIndex $frontFacing, $backFacing  current:$inputCameraIndex"
        }
        if (inputCameraIndex == frontFacing) {
            meetingManager.switchCamera(backFacing, audioEventsDelegate)
        } else {
            meetingManager.switchCamera(frontFacing, audioEventsDelegate)
        }
        return
    }

    override fun switchCamera(facing: AMSDKCameraDeviceFacing) {
        // The loop stops at the first camera with this facing, in map order.
        // deviceId.toInt() throws for a non-numeric camera id.
        for (entry in mediaDevices.entries) {
            val device = entry.value
            if (device is AMSDKCameraDevice) {
                if (device.facing == facing) {
                    // The result comes back through audioEventsDelegate into
                    // onDeviceSwitchCompleted, which looks the index up in mediaDevices again to
                    // notify listeners.
                    AMSDKInstanceHolder.meetingManager?.switchCamera(
                        device.deviceId.toInt(),
                        audioEventsDelegate
                    )
                    break
                }
            }
        }
    }

    override fun enableSpeaker(enable: Boolean) {
        val meetingManager = AMSDKInstanceHolder.meetingManager
        // The mute or unmute action is recorded before the branch, even when no meeting exists.
        AMSDKMonitor.action(
            "conference",
            if (enable) {"speakerUnmute"} else {"speakerMute"},
            mapOf("level" to "info")
        )
        // With no meeting, the system speakerphone flag is set directly, and only if appContext
        // and the audio service are both present.
        if (meetingManager == null) {
            val audioManager = appContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            audioManager?.isSpeakerphoneOn = enable
        } else {
            if (enable) {
                meetingManager.changeAudioOutput(AMRTCAudioManager.AudioDevice.SPEAKER_PHONE)
            } else {
                // Turning the speaker off only acts when it is on, and passes null rather than
                // naming another output device.
                if (isSpeakerEnabled()) {
                    meetingManager.changeAudioOutput(null)
                }
            }
        }
    }

    override fun isSpeakerEnabled(): Boolean {
        val meetingManager = AMSDKInstanceHolder.meetingManager
        if (meetingManager == null) {
            val audioManager = appContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            // Reports true when there is no context or no audio service to ask.
            return audioManager?.isSpeakerphoneOn ?: true
        }
        return meetingManager.isSpeakerEnabled()
    }

    override fun enableCamera(enable: Boolean) {
        val meetingManager = AMSDKInstanceHolder.meetingManager
        // Video can only be toggled through the AMSDKMeetingClientImpl internal path; any other
        // publisher type, or no meeting, is logged with the manager's hash code, or 0 when there
        // is none.
        val impl = meetingManager?.publisherClient as? AMSDKMeetingClientImpl
        if (impl != null) {
            impl.enableVideoInternal(enable, "enableCamera", null)
        } else {
            AMSDKLogger.warn(TAG) { "skip enableCamera, impl(${meetingManager?.hashCode() ?: 0})" }
        }
    }

    override fun enableAudio(enable: Boolean) {
        val meetingManager = AMSDKInstanceHolder.meetingManager
        // The enable flag is inverted because the publisher exposes a mute call.
        meetingManager?.publisherClient?.muteAudio(!enable, null)
    }

    override fun changeAudioInputDevice(device: AMSDKMediaDevice) {
        // Intentionally empty
    }

    override fun changeAudioOutputDevice(device: AMSDKMediaDevice) {
        // Intentionally empty
    }

    override fun startPlayPath(filePath: String) {
        AMSDKInstanceHolder.meetingManager?.startPlayAudio(filePath)
    }

    /**
     * Returns a new list: cameras first, then audio outputs; changing it does not change the maps.
     */
    override fun getExistDeviceList(): MutableList<AMSDKMediaDevice> {
        val devices: MutableList<AMSDKMediaDevice> = ArrayList()
        devices.addAll(mediaDevices.values)
        devices.addAll(audioDevices.values)
        return devices
    }

    override fun addMediaDeviceChangeCallBack(callback: AMSDKMediaDeviceChangeCallback) {
        // Stored in a LinkedHashSet, so adding the same callback twice has no effect and callbacks
        // fire in the order they were added.
        changeListenerDelegate.deviceCallbacks.add(callback)
    }

    override fun removeMediaDeviceChangeCallBack(callback: AMSDKMediaDeviceChangeCallback) {
        changeListenerDelegate.deviceCallbacks.remove(callback)
    }

    internal fun startAutoCameraStatusHandle() {
        // Any earlier receivers are unregistered first, so calling this twice does not leave
        // duplicate registrations.
        ScreenStatusReceiver.stopMonitor(appContext, screenStatusReceiver)
        USBBroadcastReceiver.stopMonitor(appContext, usbDeviceChangeReceiver)

        usbDeviceChangeReceiver = USBBroadcastReceiver.startMonitor(appContext)
        // Either field may come back null when appContext is null.
        screenStatusReceiver = ScreenStatusReceiver.startMonitor(appContext)
    }

    internal fun stopAutoCameraStatusHandle() {
        ScreenStatusReceiver.stopMonitor(appContext, screenStatusReceiver)
        USBBroadcastReceiver.stopMonitor(appContext, usbDeviceChangeReceiver)
        screenStatusReceiver = null
        usbDeviceChangeReceiver = null
    }

    /**
     * Creates the delegate once and returns the same instance afterwards; switchCamera passes that
     * instance as its switch callback.
     */
    internal fun getAudioEvents(): AMRTCAudioManager.AudioManagerEvents {
        if (audioEventsDelegate == null) {
            audioEventsDelegate = AudioManagerActionDelegate()
        }
        return audioEventsDelegate!!
    }

    /**
     * Set only on screen-off, from the camera state just before video is disabled, and read on the
     * next screen-on.
     */
    private var lastCameraOpenedBeforeScreenOff = false
    internal fun onScreenStatusChange(screenOn: Boolean) {
        val meetingManager = AMSDKInstanceHolder.meetingManager
        val cameraOpen = meetingManager?.isCameraOpen()
        AMSDKLogger.debug(TAG) {
            "screenStatusChange $screenOn $lastCameraOpenedBeforeScreenOff $cameraOpen"
        }
        // On screen-on, if the camera was open before screen-off, video is restored through the
        // public enableVideo. Otherwise it is re-enabled through the internal path only when the
        // manager still reports the camera open.
        if (screenOn) {
            // Open camera if it was opened before the screen turned off
            if (lastCameraOpenedBeforeScreenOff) {
                AMSDKInstanceHolder.meetingManager?.publisherClient?.enableVideo(true, null)
            } else {
                val impl = (AMSDKInstanceHolder.meetingManager
                    ?.publisherClient as? AMSDKMeetingClientImpl)
                if (AMSDKInstanceHolder.meetingManager?.isCameraOpen() == true) {
                    impl?.enableVideoInternal(true, "screenStatusChange", null)
                }
            }
        } else {
            // Remember the camera state and close the camera while the screen is off
            lastCameraOpenedBeforeScreenOff =
                AMSDKInstanceHolder.meetingManager?.isCameraOpen() ?: false
            AMSDKInstanceHolder.meetingManager?.publisherClient?.enableVideo(false, null)
        }
    }

    /**
     * Turns a completed switch back into a device event: newIndex 2 looks up key "2". A failure, a
     * negative index, or an index with no camera entry sends no notification.
     */
    private fun onDeviceSwitchCompleted(isSuccess: Boolean, newIndex: Int, errMsg: String?) {
        if (isSuccess) {
            if (newIndex >= 0) {
                val newDevice = mediaDevices[newIndex.toString()]
                if (newDevice != null) {
                    changeListenerDelegate.onVideoInputDeviceChanged(newDevice)
                }
            }
        }
    }

    private fun onAudioOutputChanged(
        selectedDevice: AMRTCAudioManager.AudioDevice?,
        availableDevices: MutableSet<AMRTCAudioManager.AudioDevice>?
    ) {
        // The map is cleared before it is rebuilt, so devices absent from availableDevices
        // disappear; a null set leaves the map empty.
        audioDevices.clear()
        AMSDKLogger.debug(TAG) {
            "onAudioOutputChanged ${JSON.toJSONString(selectedDevice)}"
        }
        availableDevices?.forEach {
            // Every audio output gets device id "-1"; the enum name is both its key and its name.
            audioDevices[it.name] = AMSDKAudioOutputDevice(
                "-1",
                it.name,
                getAudioDeviceTransportType(it),
                getAudioDevicePort(it)
            )
        }
        // The selected device is read from the rebuilt map, so a selection that is null or absent
        // from the available set yields null, and the delegate then sends no callback.
        val newDevice = if (selectedDevice != null) {
            audioDevices[selectedDevice.name]
        } else {
            null
        }
        changeListenerDelegate.onAudioDeviceChanged(newDevice)
    }

    /**
     * Maps RTC outputs to transport types: a wired headset is reported as USB, Bluetooth as
     * Bluetooth, and every other value as built-in.
     */
    private fun getAudioDeviceTransportType(device: AMRTCAudioManager.AudioDevice
    ): AMSDKMediaDeviceTransportType {
        return when (device) {
            AMRTCAudioManager.AudioDevice.SPEAKER_PHONE -> AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN
            AMRTCAudioManager.AudioDevice.WIRED_HEADSET -> AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_USB
            AMRTCAudioManager.AudioDevice.BLUETOOTH -> AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BLUETOOTH
            AMRTCAudioManager.AudioDevice.EARPIECE -> AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN
            else -> AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN
        }
    }

    /**
     * Speaker maps to SPEAKER, earpiece to RECEIVER, and headsets, Bluetooth and any other value
     * to UNSPECIFIED.
     */
    private fun getAudioDevicePort(device: AMRTCAudioManager.AudioDevice
    ): AMSDKAudioOutputDevicePort {
        return when (device) {
            AMRTCAudioManager.AudioDevice.SPEAKER_PHONE -> AMSDKAudioOutputDevicePort.SPEAKER
            AMRTCAudioManager.AudioDevice.WIRED_HEADSET -> AMSDKAudioOutputDevicePort.UNSPECIFIED
            AMRTCAudioManager.AudioDevice.BLUETOOTH -> AMSDKAudioOutputDevicePort.UNSPECIFIED
            AMRTCAudioManager.AudioDevice.EARPIECE -> AMSDKAudioOutputDevicePort.RECEIVER
            else -> AMSDKAudioOutputDevicePort.UNSPECIFIED
        }
    }

    internal fun onUsbDeviceChanged(isConnected: Boolean) {
        // Attach and detach are handled the same way, by rescanning every camera.
        updateAllCameraDeviceName(appContext)
    }

    /**
     * Returns true only when a context exists, the API level is at least Lollipop, and no camera
     * reports the LEGACY hardware level. A device with zero cameras also returns true; any
     * exception returns false.
     */
    private fun isCamera2Support(context: Context?): Boolean {
        if (context != null) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return false
                }
                val cManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                for (i in cManager.cameraIdList) {
                    val characteristics = cManager.getCameraCharacteristics(i)
                    val hardwareLevel = characteristics.get(
                        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
                    )
                    // A single LEGACY camera sends the whole scan down the older Camera API path.
                    if (hardwareLevel != null && hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        return false
                    }
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
    
    private fun updateAllCameraDeviceName(context: Context?) {
        // Cleared first, so an early return or an exception below leaves the map empty or partly
        // filled.
        mediaDevices.clear()

        // Camera2 ids come from CameraManager; the fallback path builds ids from indices 0 to n-1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCamera2Support(context)) {
            val cameraManager: CameraManager? = context?.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
            if (cameraManager == null) {
                return
            }
            try {
                for (deviceId in cameraManager.cameraIdList) {
                    val characteristics = cameraManager.getCameraCharacteristics(deviceId)

                    val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
                    // Any LENS_FACING value other than front, including external or null, is
                    // recorded as back-facing.
                    val deviceFacing =
                        if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                            AMSDKCameraDeviceFacing.FACING_FRONT
                        } else {
                            AMSDKCameraDeviceFacing.FACING_BACK
                        }
                    mediaDevices[deviceId] = AMSDKCameraDevice(
                        deviceId,
                        deviceId,
                        facing = deviceFacing
                    )
                }
            } catch (e: AndroidException) {
                AMSDKLogger.warn(TAG) { "Camera access exception: $e" }
            }
        } else {
            val deviceCount = Camera.getNumberOfCameras()
            for (index in 0 until deviceCount) {
                val cameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(index, cameraInfo)

                val deviceId = index.toString()
                val deviceFacing =
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        AMSDKCameraDeviceFacing.FACING_FRONT
                    } else {
                        AMSDKCameraDeviceFacing.FACING_BACK
                    }
                mediaDevices[deviceId] = AMSDKCameraDevice(
                    deviceId,
                    deviceId,
                    facing = deviceFacing
                )
            }
        }
    }

    /**
     * Keeps the listener set and posts each event to the main thread. The set is iterated when the
     * posted task runs, not when the event is raised.
     */
    internal class DeviceChangeListenerDelegate {
        internal val deviceCallbacks: MutableSet<AMSDKMediaDeviceChangeCallback> = LinkedHashSet()

        fun mediaDeviceChangeForAdd(isAdd: Boolean, mediaDevice: AMSDKMediaDevice) {
            AMSDKSchedulerUtils.scheduleMain({
                for (callback in deviceCallbacks) {
                    callback.onMediaDeviceChange(isAdd, mediaDevice)
                }
            })
        }

        fun onAudioDeviceChanged(device: AMSDKMediaDevice?) {
            AMSDKLogger.info(TAG) { "onAudioDeviceChanged ${JSON.toJSONString(device)}" }
            // A null device is logged but not sent to callbacks.
            if (device != null) {
                AMSDKSchedulerUtils.scheduleMain({
                    for (callback in deviceCallbacks) {
                        callback.onAudioOutputDeviceChanged(device)
                    }
                })
            }
        }

        fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {
            AMSDKLogger.info(TAG) { "onVideoInputDeviceChanged ${JSON.toJSONString(device)}" }
            AMSDKSchedulerUtils.scheduleMain({
                for (callback in deviceCallbacks) {
                    callback.onVideoInputDeviceChanged(device)
                }
            })
        }
    }

    /**
     * Receives RTC audio and camera-switch events and forwards them to whichever manager
     * getManager(null) returns. If that is not an AMSDKDeviceManagerImpl, the event is dropped.
     */
    internal class AudioManagerActionDelegate : AMRTCAudioManager.AudioManagerEvents,
        AMRTCMediaFactory.SwitchDeviceCallBack {
        override fun onDeviceSwitchCompleted(
            isSuccess: Boolean,
            newIndex: Int,
            errMsg: String?
        ) {
            AMSDKLogger.debug(TAG) { "onDeviceSwitchCompleted $isSuccess $newIndex, $errMsg" }
            val impl: AMSDKDeviceManagerImpl? =
                AMSDKDeviceManager.getManager(null) as? AMSDKDeviceManagerImpl
            impl?.onDeviceSwitchCompleted(isSuccess, newIndex, errMsg)
        }

        override fun onAudioDeviceChanged(
            selectedAudioDevice: AMRTCAudioManager.AudioDevice?,
            availableAudioDevices: MutableSet<AMRTCAudioManager.AudioDevice>?
        ) {
            val impl: AMSDKDeviceManagerImpl? =
                AMSDKDeviceManager.getManager(null) as? AMSDKDeviceManagerImpl
            impl?.onAudioOutputChanged(selectedAudioDevice, availableAudioDevices)
        }

    }

    /**
     * dispatchEvent lets stopMonitor silence a receiver even when unregistering it fails.
     */
    internal class ScreenStatusReceiver : BroadcastReceiver() {

        private var dispatchEvent = true
        override fun onReceive(context: Context?, intent: Intent?) {
            val receivedIntentAction = intent?.action ?: return
            AMSDKLogger.info("ScreenStatusReceiver") {
                "onReceiveAction:$receivedIntentAction $dispatchEvent"
            }
            // Broadcasts that arrive after stopMonitor has cleared the flag are ignored.
            if (!dispatchEvent) {
                return
            }
            // Handled on the main thread; any action other than screen on or off does nothing.
            AMSDKSchedulerUtils.scheduleMain({
                if (receivedIntentAction == Intent.ACTION_SCREEN_ON) {
                    val impl: AMSDKDeviceManagerImpl? =
                        AMSDKDeviceManager.getManager(context) as? AMSDKDeviceManagerImpl
                    if (impl != null) {
                        impl.onScreenStatusChange(true)
                    } else {
                        AMSDKLogger.warn("ScreenStatusReceiver") { "skip event as device manager is null" }
                    }
                } else if (receivedIntentAction == Intent.ACTION_SCREEN_OFF) {
                    val impl: AMSDKDeviceManagerImpl? =
                        AMSDKDeviceManager.getManager(context) as? AMSDKDeviceManagerImpl
                    if (impl != null) {
                        impl.onScreenStatusChange(false)
                    } else {
                        AMSDKLogger.warn("ScreenStatusReceiver") { "skip event as device manager is null" }
                    }
                }
            })
        }

        companion object {
            fun startMonitor(context: Context?): ScreenStatusReceiver? {
                if (context == null) {
                    return null
                }
                val screenStatusReceiver = ScreenStatusReceiver()
                val screenStatusIF = IntentFilter(Intent.ACTION_SCREEN_OFF)
                screenStatusIF.addAction(Intent.ACTION_SCREEN_ON)
                // A failed registration is swallowed and the receiver is still returned, so a
                // later stopMonitor still runs, and its unregister error is caught too.
                try {
                    context.registerReceiver(screenStatusReceiver, screenStatusIF)
                } catch (ignore: Exception) {
                }
                screenStatusReceiver.dispatchEvent = true
                return screenStatusReceiver
            }

            fun stopMonitor(context: Context?, receiver: ScreenStatusReceiver?) {
                if (receiver == null) {
                    return
                }
                // The flag is cleared before unregistering, so the receiver stays silent even when
                // there is no context or unregistering throws.
                receiver.dispatchEvent = false
                if (context != null) {
                    try {
                        context.unregisterReceiver(receiver)
                    } catch (ignore: Exception) {
                    }
                }
            }
        }

    }

    /**
     * Has no dispatch flag, so it keeps acting until it is unregistered. Both attach and detach
     * post a camera rescan to the main thread.
     */
    internal class USBBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val receivedIntentAction = intent?.action ?: return
            if (receivedIntentAction == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
                AMSDKSchedulerUtils.scheduleMain({
                    val impl: AMSDKDeviceManagerImpl? =
                        AMSDKDeviceManager.getManager(context) as? AMSDKDeviceManagerImpl
                    impl?.onUsbDeviceChanged(true)
                })
            } else if (receivedIntentAction == UsbManager.ACTION_USB_DEVICE_DETACHED) {
                AMSDKSchedulerUtils.scheduleMain({
                    val impl: AMSDKDeviceManagerImpl? =
                        AMSDKDeviceManager.getManager(context) as? AMSDKDeviceManagerImpl
                    impl?.onUsbDeviceChanged(false)
                })
            }
        }

        companion object {
            fun startMonitor(context: Context?): USBBroadcastReceiver? {
                if (context == null) {
                    return null
                }
                val usbChangeReceiver = USBBroadcastReceiver()
                val screenStatusIF = IntentFilter()
                screenStatusIF.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                screenStatusIF.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)

                try {
                    // As with the screen receiver, a registration failure is ignored and the
                    // unregistered receiver is still returned.
                    context.registerReceiver(usbChangeReceiver, screenStatusIF)
                } catch (e: Exception) {
                }
                return usbChangeReceiver
            }

            fun stopMonitor(context: Context?, receiver: USBBroadcastReceiver?) {
                if (receiver == null) {
                    return
                }
                // With a null context the receiver is dropped without being unregistered.
                if (context != null) {
                    try {
                        context.unregisterReceiver(receiver)
                    } catch (e: Exception) {
                    }
                }
            }
        }

    }

}
