/*
 * Named integer error codes for link-mic camera, microphone, stream publishing and HEVC support
 * failures. Three are plain literals and three take their values from framework attribute ids.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.aliyun;

public class AliyunErrorCode {
    public static final int ALIYUN_NO_CAMERA_PERMISSION = 268455939;//连麦没有相机权限
    public static final int ALIYUN_CAMERA_OPEN_FAILED = 17039620;//相机被占用打开失败
    public static final int ALIYUN_NO_AUDIO_PERMISSION = 268455940;//连麦没有麦克风权限
    public static final int ALIYUN_PUBLISH_VIDEO_STREAM_FAILED = android.R.attr.statusBarColor;//连麦推视频流失败
    public static final int ALIYUN_PUBLISH_AUDIO_STREAM_FAILED = android.R.attr.windowDrawsSystemBarBackgrounds;//连麦推音频流失败

    public static final int ALIYUN_DEVICE_NOT_SUPPORT_HEVC = android.R.attr.contentInsetLeft;//设备不支持HEVC
}
