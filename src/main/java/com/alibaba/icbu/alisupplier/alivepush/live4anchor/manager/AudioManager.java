/*
 * Keeps a per-type cache of verified local audio file paths and plays those files. downloadAudio
 * first tries the path saved in preferences and checks its MD5; if that fails it starts a
 * download. playAudioFilePath reads the cache: on a miss it downloads and then plays through the
 * callback, and on a hit it plays through the callback once pushing has started, or through a
 * local MediaPlayer before that. A download is cached and saved only after its MD5 matches, and
 * mismatches or failures are sent as tracking events. destroy cancels every download task that was
 * started.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.manager;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.alivepush.util.PushLogUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.PushUTUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.SpUtil;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 音频播放管理类
 */
public class AudioManager {

    public final static String AUDIO_FILE_DETAIL_PATH = "detailRing"; //商品详情页音频文件地址
    public final static String AUDIO_FILE_BELL_PATH = "ring"; //提示音音频文件地址
    public final static String AUDIO_FILE_CAMERA_PATH = "openCameraRing"; //点亮音频文件地址
    /**
     * Maps an audio type to the absolute path of a file whose MD5 matched. It is filled by
     * downloadAudio and by a successful download, and read by playAudioFilePath.
     */
    private final Map<String, String> audioFileMap = new HashMap<>();
    /**
     * Holds every download task created, so destroy can cancel them; entries are never removed.
     */
    private final List<Fs2DownloadTask> taskList = new ArrayList<>();
    /**
     * Chooses the playback route in playAudioFilePath; changed only through setHasStartSdkPush.
     */
    private boolean hasStartSdkPush = false;

    /**
     * Receives the audio type and local path. It is called for playback while pushing, and after a
     * download requested by playAudioFilePath is verified.
     */
    public interface AudioFilePlayCallBack {
        void playAudio(final String audioFileType, final String filePath);
    }

    /**
     * 音频播放
     * 1. 有推流， 推流sdk 播放
     * 2. 没有推流， mediaplayer 播放
     */
    public void playAudioFilePath(final String audioFileType, final String audioUrl, final String exceptionMd5,
                                  final AudioFilePlayCallBack audioFilePlayCallBack) {
        // A null or empty entry means no verified file for this type has been cached yet.
        final String filePath = audioFileMap.get(audioFileType);
        if (TextUtils.isEmpty(filePath)) { //没有可用的音频文件，重新下载
            // The callback is passed along so the file plays after the download is verified; this
            // call itself plays nothing.
            downloadFile(audioUrl, exceptionMd5, audioFileType, audioFilePlayCallBack);
            PushUTUtils.doTrackAudioFile(buildTrackMap("音频文件为null! 重新下载", null, exceptionMd5, audioUrl, audioFileType));
            return;
        } else {
            if (hasStartSdkPush) {
                PushLogUtils.logSdk("onPlayAudioFile,播放响铃,已经开始推流,使用推流 sdk 播放");
                audioFilePlayCallBack.playAudio(audioFileType, filePath);
            } else {
                PushLogUtils.logSdk("playAudioFilePath,播放响铃,没有推流,使用MediaPlayer播放");
                // A new player is created on each call and released either when playback completes
                // or when setup throws.
                MediaPlayer mediaPlayer = null;
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The player is not kept anywhere else, so releasing it here frees it
                            // once playback ends.
                            mp.release();
                        }
                    });
                    mediaPlayer.setDataSource(filePath);
                    // prepare is synchronous and blocks the calling thread until the local file is
                    // ready.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    // The player is null here only if its constructor threw.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    PushLogUtils.logSdk("playAudioFilePath,MediaPlayer播放响铃失败,error=" + e);
                }
            }
        }

    }

    /**
     * 判断是否有音频文件
     *
     * @param remoteMd5 音频文件应有的md5
     */
    public void downloadAudio(final String audioFileType, final String remoteMd5, final String audioUrl) {
        //先从 sp 中判断是否有音频文件，然后校验 md5，如果没有音频文件，或者校验不通过，那么下载音频文件
        final String judgePath = judgeLegalAudioPath(SourcingBase.getInstance().getApplicationContext(), remoteMd5, audioFileType, audioUrl);
        // A non-empty path has already passed the MD5 check, so no download is needed.
        if (!TextUtils.isEmpty(judgePath)) {
            audioFileMap.put(audioFileType, judgePath);
            return;
        }
        // With a null callback, a successful download is only saved and cached, not played.
        downloadFile(audioUrl, remoteMd5, audioFileType, null);
    }

    /**
     * Creates a download task, registers it for destroy, and names the file after the type; for
     * example, type "ring" is saved as "ring.wav". On success the file must pass the MD5 check
     * before it is saved, cached and handed to the callback.
     */
    private void downloadFile(final String audioUrl, final String exceptionMd5, final String audioFileType, final AudioFilePlayCallBack audioFilePlayCallBack) {
        final Fs2DownloadTask fs2DownloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();
        taskList.add(fs2DownloadTask);
        fs2DownloadTask.setFileType("atm_download_temp");
        fs2DownloadTask.setDownloadUrl(audioUrl);
        // Built once and shared by both failure paths; onFailure overwrites its reason.
        final TrackMap trackMap = buildTrackMap("音频文件为null! ", null, exceptionMd5, audioUrl, audioFileType);
        fs2DownloadTask.setFileNameGenerator(new Fs2DownloadTask.FileNameGenerator() {

            @Override
            public String onFileNameGenerate(String s) {
                return audioFileType + ".wav";
            }
        });

        fs2DownloadTask.setCallback(new FileCallback<String, File>() {
            @Override
            public void onStart(FileTask<String, File> fileTask, String s) {

            }

            @Override
            public void onUpdate(FileTask<String, File> fileTask, String s, long l, long l1) {

            }

            @Override
            public void onSuccess(FileTask<String, File> fileTask, String s, File file) {
                // Saves the path to preferences only when the MD5 matches, so judgeLegalAudioPath
                // can reuse the file on a later run.
                if (setBellAudioPathAndMd5(SourcingBase.getInstance().getApplicationContext(), file.getAbsolutePath(),
                                           exceptionMd5, audioFileType)) {
                    audioFileMap.put(audioFileType, file.getAbsolutePath());
                    if (audioFilePlayCallBack != null) {
                        audioFilePlayCallBack.playAudio(audioFileType, file.getAbsolutePath());
                    }
                } else {
                    // The mismatch itself was already tracked inside setBellAudioPathAndMd5; this
                    // sends a second event with the download's context.
                    PushUTUtils.doTrackAudioFile(trackMap);
                }
            }

            @Override
            public void onFailure(FileTask<String, File> fileTask, String s, Throwable throwable) {
                trackMap.put("reason", "音频文件下载失败!");
                PushUTUtils.doTrackAudioFile(trackMap);
            }
        });
        fs2DownloadTask.asyncStart();
    }

    /**
     * 获取文件 MD5
     */
    private String getFileMd5(File file) {
        // A missing path or a directory yields null, which cannot equal a non-null expected MD5.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks and feeds only the bytes actually read into the digest.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // An MD5 digest is 16 bytes, which gives 32 lowercase hex characters.
        return bytesToHexString(digest.digest());
    }

    private String bytesToHexString(byte[] bts) {
        StringBuilder strBuilder = new StringBuilder();
        if (null != bts && bts.length > 0) {
            for (byte b : bts) {
                // Masking with 0xff maps negative bytes into 0..255; for example, byte -1 becomes
                // "ff" and byte 10 becomes "a", which is padded below to "0a".
                String hexStr = Integer.toHexString(b & 0xff);
                if (hexStr.length() < 2) {
                    strBuilder.append(0);
                }
                strBuilder.append(hexStr);
            }
            return strBuilder.toString();
        }
        // Null or empty input yields null rather than an empty string.
        return null;
    }

    /**
     * 本地判断音频文件是否合法
     */
    private String judgeLegalAudioPath(Context context, String exceptionMd5, final String audioFileType,
                                       final String audioUrl) {
        // The saved path is stored under the audio type key, with an empty string as the default.
        String localPath = (String) SpUtil.getParam(context, audioFileType, "");
        if (TextUtils.isEmpty(localPath)) {
            // Returns the empty string rather than null, and callers treat both as absent.
            return localPath;
        } else {
            File file = new File(localPath);
            if (!file.exists()) {
                // Clears the saved entry so a stale path is not tried again.
                SpUtil.clearLocalPath(context, audioFileType);
                return null;
            }
            String localMd5 = getFileMd5(file);
            // The comparison is case sensitive and the computed value is lowercase hex, so the
            // expected MD5 must be lowercase to match.
            if (TextUtils.equals(exceptionMd5, localMd5)) {
                return localPath;
            } else {
                PushUTUtils.doTrackAudioFile(buildTrackMap("音频文件获取失败!", localMd5, exceptionMd5, audioUrl, audioFileType));
                // Deleting the file and clearing the saved entry makes the caller download it
                // again.
                file.delete();
                SpUtil.clearLocalPath(context, audioFileType);
            }
        }
        return null;
    }

    /**
     * 校验本地文件是否存在，存在并且 md5 校验通过，那么保存在本地缓存中
     */
    private boolean setBellAudioPathAndMd5(Context context, String destPath, String exceptionMd5,
                                           String audioFileType) {
        // A failed download may leave no file, and that case returns false without sending a
        // tracking event.
        if (!new File(destPath).exists()) {
            return false;
        }
        String fileMd5 = getFileMd5(new File(destPath));
        if (TextUtils.equals(fileMd5, exceptionMd5)) {
            SpUtil.setParam(context, audioFileType, destPath);
            return true;
        } else {
            PushUTUtils.doTrackAudioFile(buildTrackMap("音频文件校验失败!", fileMd5, exceptionMd5, null, audioFileType));
        }
        return false;
    }

    /**
     * Affects only later playAudioFilePath calls, not playback already under way.
     */
    public void setHasStartSdkPush(boolean value) {
        this.hasStartSdkPush = value;
    }

    /**
     * Null arguments are added as they are, so an event can carry empty fields such as localMd5.
     */
    private TrackMap buildTrackMap(String reason, String localMd5, String exceptionMd5, String audioUrl,
                                   String audioFileType) {
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("reason", reason);
        trackMap.addMap("localMd5", localMd5);
        trackMap.addMap("remoteMd5", exceptionMd5);
        trackMap.addMap("audioUrl", audioUrl);
        trackMap.addMap("audioFileType", audioFileType);
        return trackMap;
    }

    /**
     * Cancels pending downloads but leaves taskList and the path cache as they are.
     */
    public void destroy() {
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i) != null) {
                taskList.get(i).cancel();
            }
        }
    }
}
