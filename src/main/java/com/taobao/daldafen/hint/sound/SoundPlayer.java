/*
 * Plays notification sounds through one lazily created SoundPool shared by a singleton, caching
 * the pool's sound IDs by source key. Callers pass a file path, a content Uri, a raw resource ID,
 * a raw resource name, or a business type whose stored setting picks one of these. Each route
 * reaches a synchronized loader that creates the pool if needed and loads the sample, then submits
 * a PlaySoundTask that retries play until the pool yields a stream. Stream IDs are recorded for
 * stopAllPlaying, and clearManager releases the pool and empties both maps so the next load starts
 * a fresh pool.
 */
package com.taobao.daldafen.hint.sound;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.SoundFileTools;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.qthread.ThreadManager;

import java.io.File;
import java.io.FileDescriptor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 为了优化播放声音的机制，内部已经使用了线程池机制，音频ID播放是阻塞的，
 * 所以调用者在不需要使用线程机制
 */
public class SoundPlayer {
    private static final String sTAG = "SoundPlayer";
    private static final String RAW_NOTIFY_E_SOUND_PATH = "marimba";
    private static final String RAW_DINGDONG_SOUND_NAME = "dingdong";
    private static final String RAW_DINGDONG_IM_SOUND_NAME = "sent";
    private static final String RAW_ORDER_SOUND_NAME = "order";
    /**
     * Selects how getSoundIdFromMap loads a key: the resource type parses the key string back into
     * a raw resource ID, the path type loads it as a file path or Uri.
     */
    static final int SOURCE_TYPE_RESID = 0;
    static final int SOURCE_TYPE_PATH = 1;

    /**
     * Pool parameters: the first four go to the SoundPool constructor and load calls, while loop 0
     * means play once and rate 1.0 means normal speed.
     */
    private int PoolSize = 5;
    private int loadPriority = 1;
    private int playQuality = 100;
    private int playPriority = 10;
    private int loop = 0;
    private float rate = 1.0f;

    /**
     * Only used when constructing the pool; the volume helper below always reads the music stream
     * regardless of this value.
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    /**
     * Volume as a fraction of the music stream's maximum, applied to both channels; for example
     * level 6 of 15 gives 0.4.
     */
    private float getCurrentRingVol() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Separates parts of the stored custom sound value; getLastCustomfilePath returns the second
     * part.
     */
    private static final String SPLIT_SYMBOL = "@";

    /**
     * Null until the first load and again after clearManager; every loader checks and recreates it
     * under the instance lock.
     */
    private SoundPool soundPool;

    SettingManager settingManager = new SettingManager();
    NoticeExtSettingManager noticeExtSettingManager = new NoticeExtSettingManager();

    private AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Keys are the decoded file path, the Uri string or the resource ID as a decimal string; only
     * nonzero sound IDs are stored, so a failed load is attempted again on the next call.
     */
    private Map<String, Integer> soundIdMap = new ConcurrentHashMap<>();
    /**
     * Key is the sound ID followed by the current milliseconds, e.g. sound 3 at 1000 ms gives
     * "31000"; entries are only removed by clearManager.
     */
    private ConcurrentHashMap<String, Integer> streamIdMap = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is created when SoundPlayerHolder is first touched.
     */
    public static SoundPlayer getInstance() {
        return SoundPlayerHolder.instance;
    }

    public static class SoundPlayerHolder {
        private static final SoundPlayer instance = new SoundPlayer();

        private SoundPlayerHolder() {
        }
    }

    private SoundPlayer() {
    }

    /**
     * SoundPool.load is asynchronous, so play returns 0 until the sample is decoded; this task
     * keeps retrying on a worker thread instead of waiting for a load callback.
     */
    public class PlaySoundTask implements Runnable {

        private static final int MAX_RETRY_TIME = 60;
        private static final int RETRY_INTERNAL_MS = 500;
        private int soundId;

        public PlaySoundTask(int soundId) {
            this.soundId = soundId;
        }

        @Override
        public void run() {
            try {
                // Volume is sampled once, so later volume changes don't affect retries of this
                // task.
                float ringVol = getCurrentRingVol();
                // Starts at -1 so the first pass becomes 0 and plays without sleeping.
                int retryTimes = -1;
                do {
                    retryTimes++;
                    if (retryTimes > 0) {
                        try {
                            Thread.sleep(RETRY_INTERNAL_MS);
                        } catch (InterruptedException e) {
                            // An interrupt only cuts the current wait short; the loop goes on
                            // retrying.
                            ImLog.ePush(sTAG, "play sound encountered InterruptedException:" + e.getMessage());
                        }

                        ImLog.dPush(sTAG, "Retry play sound times:" + retryTimes);
                    }

                    int streamId = soundPool.play(soundId, ringVol, ringVol, playPriority, loop, rate);
                    if (streamId > 0) {
                        // Only successful streams are recorded, so stopAllPlaying never passes 0.
                        streamIdMap.put(String.valueOf(soundId) + System.currentTimeMillis(), streamId);
                    }

                    // Stops on success or once retryTimes reaches 60, giving at most 61 play
                    // attempts with 500 ms between them, about 30 seconds.
                    if (streamId != 0 || retryTimes >= MAX_RETRY_TIME) {
                        break;
                    }
                } while (true);
            } catch (Exception e) {
                ImLog.ePush(sTAG, e.getMessage());
            }

        }

    }

    /**
     * Synchronized on the instance, shared with the Uri overload, so two callers can't both create
     * a pool or load the same key twice.
     */
    private synchronized int getSoundIdFromMap(String path, int sourceType) {
        // 2.判断是否已加载
        Integer soundId = soundIdMap.get(path);
        if (soundId != null && soundId != 0) {
            // 已加载过，返回
        } else {
            // 3.判断是否初始化soundpool
            if (soundPool == null) {
                soundPool = new SoundPool(PoolSize, streamType, playQuality);
            }

            // 4.加载播放资源文件
            if (sourceType == SOURCE_TYPE_RESID) {
                // Resource keys are decimal strings, e.g. "12" becomes resource 12; a non-numeric
                // key throws NumberFormatException to the caller.
                soundId = soundPool.load(AppContext.getInstance().getContext(), Integer.valueOf(path), loadPriority);
            } else if (sourceType == SOURCE_TYPE_PATH) {
                soundId = soundPool.load(path, loadPriority);
            }

            if (ImLog.debug()) {
                ImLog.dPush(sTAG, "getSoundIdFromMap. key=" + path + ",soundId:" + soundId);
            }
            // Null covers an unknown source type, where nothing was loaded; 0 is SoundPool's
            // failure result.
            if (soundId == null || soundId == 0) {
                ImLog.ePush(sTAG, "getSoundIdFromMap load file failed!");
                return 0;
            }

            soundIdMap.put(path, soundId);
        }

        return soundId;
    }

    /**
     * Returns -1 when the decoded file is missing, 0 when loading fails, otherwise the sound ID;
     * "%20" in the path becomes a space, and the decoded form is the cache key.
     */
    public int perLoadResource(String path) {
        String decodedPath = Uri.decode(path);
        if (!new File(decodedPath).exists()) {
            return -1;
        }
        return getSoundIdFromMap(decodedPath, SOURCE_TYPE_PATH);
    }

    /**
     * Errors are logged and reported to monitoring with the path, and nothing is played.
     */
    public void playSound(String path) {
        try {
            int soundId = perLoadResource(path);
            if (soundId > 0) {
                // 5.添加播放任务，播放底层已使用线程池方式
                ThreadManager.getInstance().submit(new PlaySoundTask(soundId), "sound-play", false);
            }
        } catch (Exception e) {
            // Some exceptions carry no message, so a fixed text keeps the report non-null.
            String errorMsg = (e.getMessage() == null ? "NoException" : e.getMessage());
            ImLog.ePush(sTAG, errorMsg);
            TrackMap trackMap = new TrackMap("err", errorMsg);
            trackMap.addMap("path", path);
            ImUtils.monitorUT("SoundPlayError", trackMap);
        }
    }

    /**
     * No existence check here; an unreadable Uri surfaces as a 0 result from the loader.
     */
    public int perLoadResource(Uri soundUri) {
        if (soundUri == null) {
            return -1;
        }
        return getSoundIdFromMap(soundUri, SOURCE_TYPE_PATH);
    }

    public void playSound(Uri soundUri) {
        try {
            int soundId = perLoadResource(soundUri);
            if (soundId > 0) {
                // 5.添加播放任务，播放底层已使用线程池方式
                ThreadManager.getInstance().submit(new PlaySoundTask(soundId), "sound-play", false);
            }
        } catch (Exception e) {
            ImLog.ePush(sTAG, e.getMessage());
        }
    }

    /**
     * Keyed by the Uri's string form in the same map as file paths.
     */
    private synchronized int getSoundIdFromMap(Uri soundUri, int sourceType) {
        String key = soundUri.toString();
        Integer soundId = soundIdMap.get(key);
        if (soundId == null || soundId == 0) {
            if (soundPool == null) {
                soundPool = new SoundPool(PoolSize, streamType, playQuality);
            }

            if (sourceType == SOURCE_TYPE_PATH) {
                // 通过文件描述符加载 Uri 对应的音频，长度取自内容提供者的 _size 列
                Cursor cursor = null;
                ParcelFileDescriptor descriptor = null;
                try {
                    descriptor = AppContext.getInstance().getContext().getContentResolver()
                        .openFileDescriptor(soundUri, "r");
                    if (descriptor != null) {
                        cursor = AppContext.getInstance().getContext().getContentResolver()
                            .query(soundUri, null, null, null, null);
                        long length;
                        if (cursor != null) {
                            // Reads the _size column of the first row as the byte length for the
                            // descriptor load.
                            cursor.moveToFirst();
                            length = cursor.getLong(cursor.getColumnIndex("_size"));
                            cursor.close();
                        } else {
                            // Without a cursor the length passed to load is 0.
                            length = 0L;
                        }
                        FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                        // Loads from offset 0 for length bytes of the opened descriptor.
                        soundId = soundPool.load(fileDescriptor, 0L, length, loadPriority);
                    }
                } catch (Exception e) {
                    ImLog.eMsg(sTAG, e.getMessage());
                    // The success path already closed the cursor, so it is only closed here when
                    // an exception interrupted that path.
                    if (cursor != null) {
                        cursor.close();
                    }
                } finally {
                    // The descriptor is closed whether loading succeeded or threw.
                    if (descriptor != null) {
                        try {
                            descriptor.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            if (ImLog.debug()) {
                ImLog.dPush(sTAG, "getSoundIdFromMap. key=" + key + ",soundId=" + soundId);
            }
            if (soundId == null || soundId == 0) {
                ImLog.ePush(sTAG, "getSoundIdFromMap load file failed!");
                return 0;
            }

            soundIdMap.put(key, soundId);
        }

        return soundId;
    }

    /**
     * Unlike the String and Uri overloads, exceptions from loading are not caught here.
     */
    public void playSound(int resourceId) {
        int soundId = getSoundIdFromMap(String.valueOf(resourceId), SOURCE_TYPE_RESID);
        if (soundId != 0) {
            // 2.添加播放任务，播放底层已使用线程池方式
            ThreadManager.getInstance().submit(new PlaySoundTask(soundId), "sound-play", false);
        }
    }

    /**
     * Plays nothing when the default notification ringtone can't be resolved to a non-blank file
     * path.
     */
    public void playDefaultNotify() {
        String defaultPath = getDefaultRingPath();
        if (StringUtils.isNotBlank(defaultPath)) {
            playSound(defaultPath);
        }
    }

    /**
     * Returns null when there is no default notification Uri, when it maps to a blank path, or on
     * any exception.
     */
    @Nullable
    public static String getDefaultRingPath() {
        try {
            Context context = AppContext.getInstance().getContext();
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            if (uri == null) {
                ImLog.ePush(sTAG, "getDefaultRingPath play sound uri is empty");
                return null;
            }
            String path = FileTools.getRealPath(AppContext.getInstance().getContext(), uri);

            if (StringUtils.isBlank(path)) {
                ImLog.ePush(sTAG, "getDefaultRingPath play sound uri get path is empty,uri :" + uri);
                return null;
            }

            return path;
        } catch (Exception e) {
            ImLog.ePush(sTAG, "getDefaultRingPath " + e.getMessage());
            return null;
        }
    }

    public void playRawFile(String rawFileName) {
        String packageName = AppContext.getInstance().getContext().getPackageName();
        // Builds a fully qualified name such as "<package>:raw/order"; getIdentifier returns 0
        // when no such resource exists.
        String soundResourceName = packageName + ":raw/" + rawFileName;
        Resources resources = AppContext.getInstance().getContext().getResources();
        int resourceId = resources.getIdentifier(soundResourceName, null, null);
        if (resourceId > 0) {
            playSound(resourceId);
        } else {
            ImLog.ePush(sTAG, "playRawFile find id by name failed " + soundResourceName);
        }
    }

    /**
     * Cached sound IDs belong to the released pool, so both maps must be cleared with it; the next
     * load builds a new pool.
     */
    public void clearManager() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundIdMap.clear();
        streamIdMap.clear();
    }

    /**
     * Reads a per-account preference keyed by business type; "name@/sdcard/a.mp3" yields
     * "/sdcard/a.mp3", while a blank value or one without "@" yields null.
     */
    public String getLastCustomfilePath(SoundPlaySetting.BizType bizType, long openId) {
        String sound =
            PriviVel.account(String.valueOf(openId)).getString("pl_sound_last_custom_" + bizType, "");
        if (StringUtils.isBlank(sound)) {
            return null;
        }
        String[] resArr = sound.split(SPLIT_SYMBOL);
        if (resArr.length > 1) {
            return resArr[1];
        }
        return null;
    }

    /**
     * Stops every recorded stream since the last clearManager without removing the entries.
     */
    public void stopAllPlaying() {
        for (Integer streamId : streamIdMap.values()) {
            if (soundPool != null) {
                soundPool.stop(streamId);
            }
        }
    }

    /**
     * With a stored setting, raw resource types play by name, system files use the current default
     * ringtone, custom files are resolved on a worker thread and anything else plays as a path;
     * without one, only SYSTEM_MSG and IM_P2P play fallbacks and other types stay silent.
     */
    public void playSoundByType(SoundPlaySetting.BizType playSoundType, long openId) {
        SoundPlaySetting soundPlaySetting = noticeExtSettingManager.getSoundPlaySetting(playSoundType, openId);
        if (ImLog.debug()) {
            ImLog.dPush(sTAG, "playSoundByType. PlaySoundType:" + playSoundType + ",SoundPlaySetting:" + soundPlaySetting);
        }
        if (soundPlaySetting != null) {
            switch (soundPlaySetting.resourceType) {
                case DALDAFEN_RAW_FILE:
                case DINGDONG:
                case DINGDONG_IM:
                case ORDER_FILE:
                    playRawFile(soundPlaySetting.path);
                    break;
                case SYSTEM_FILE:
                    // This raw sound name is stored under the system type but played as a bundled
                    // resource.
                    if (RAW_NOTIFY_E_SOUND_PATH.equals(soundPlaySetting.path)) {
                        playRawFile(soundPlaySetting.path);
                        break;
                    }
                    String systemDataPath = getDefaultRingPath();
                    // Apart from the enterprise raw sound, the setting object's path is
                    // overwritten with the current system default before playing.
                    soundPlaySetting.path = systemDataPath;
                    playSound(systemDataPath);
                    break;
                case CUSTOM_FILE:
                    // The custom path is parsed as a Uri and resolved on the thread pool, since
                    // reading file info may block.
                    ThreadManager.getInstance().submit(new ReadFilInfo(AppContext.getInstance().getContext(), this, Uri.parse(soundPlaySetting.path)), "sound-play", false);
                    break;
                default:
                    playSound(soundPlaySetting.path);
                    break;
            }
        } else {
            switch (playSoundType) {
                case SYSTEM_MSG:
                    playDefaultNotify();
                    break;
                case IM_P2P: {
                    playSound(R.raw.sent);
                    break;
                }
            }
        }
    }

    /**
     * Prefers the file path found for the Uri and falls back to loading the Uri through a file
     * descriptor when no path is found.
     */
    public static class ReadFilInfo implements Runnable {
        private Context context;
        private Uri uri;
        SoundPlayer soundPlayer;

        public ReadFilInfo(Context context, SoundPlayer soundPlayer, Uri uri) {
            this.soundPlayer = soundPlayer;
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void run() {
            com.alibaba.icbu.alisupplier.utils.FileTools.FileSimpleInfo fileInfo = SoundFileTools.getFileSimpleInfo(context, uri);
            String uriString = fileInfo.path;
            if (uriString != null) {
                soundPlayer.playSound(uriString);
            } else {
                soundPlayer.playSound(uri);
            }
        }
    }

    /**
     * Returns 1 when the path ends with "order", e.g. "raw/order", otherwise 0, including for
     * empty or null paths.
     */
    public int getSubTypeFromPath(String path) {
        if (StringUtils.isNotEmpty(path) && path.endsWith(RAW_ORDER_SOUND_NAME)) {
            return 1;
        }
        return 0;
    }

    @Deprecated
    public void setIMSoundSettings(SoundPlaySetting setting, long openId) {
        // System message settings go to the notice settings manager; every other type is stored as
        // the P2P sound string under the account's long nick and skipped when no account matches
        // the open ID.
        if (setting.playSoundType.equals(SoundPlaySetting.BizType.SYSTEM_MSG)) {
            noticeExtSettingManager.setPlaySoundSetting(setting, openId);
        } else {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(openId);
            if (account != null) {
                settingManager.setP2PSoundRes(account.getLongNick(), setting.getSoundSettingsStr());
            }
        }
    }
}
