/*
 * Static helper whose one method takes a playback callback, an audio type and a local file path.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.manager;

public final class AudioPlaybackUtils {
    /**
     * @param audioFileType 音频类型
     * @param filePath      音频文件本地路径
     */
    public static void playAudioFile(AudioManager.AudioFilePlayCallBack callBack, String audioFileType,
                                     String filePath) {
    }
}
