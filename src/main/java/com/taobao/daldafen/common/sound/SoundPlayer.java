/*
 * Plays notification sounds through one lazily created SoundPool, picking each sound from a
 * per-account setting or from built-in defaults. playSoundByType2 gets a SoundPlaySetting from
 * getSoundPlaySetting, which reads SettingManager or falls back to getDefaultSetting, and then
 * routes it to a raw resource name, a file path or a content Uri. Loads go through getSoundId or
 * loadSoundIdFromUri, which load a sample once and cache its pool id by key; a PlaySoundTask is
 * then submitted to a background thread to play it with retries. The pool, the id cache and the
 * stream map are shared state that release() discards together.
 */
package com.taobao.daldafen.common.sound;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.SoundFileTools;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.mc.bussiness.push.env.PushEnv;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.io.File;
import java.io.FileDescriptor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoundPlayer {
    private static final String TAG = "SoundPlayer";

    private static final String RAW_DINGDONG_SOUND_NAME = "dingdong";
    private static final String RAW_DINGDONG_IM_SOUND_NAME = "sent";
    private static final String RAW_ORDER_SOUND_NAME = "order";
    private static final String RAW_NOTIFY_E_SOUND_PATH = "marimba";
    /**
     * Joins resourceType, path and subSoundType into the stored setting string; getLastCustomPath
     * splits on it and takes the second field, so only the part of a path before its first "@"
     * comes back.
     */
    private static final String SEPARATOR = "@";

    /**
     * Created on the first load and set to null by release; cached sample ids belong to this one
     * pool, which is why release clears soundIdCache with it.
     */
    private SoundPool soundPool;
    /**
     * Pool constructor arguments: at most five streams play at once, and loadPriority is passed to
     * every load call.
     */
    private int maxStreams = 5;
    private int loadPriority = 1;
    private int srcQuality = 100;

    /**
     * Play arguments: a loop value of 0 plays the sample once, and a rate of 1.0 plays it at
     * normal speed.
     */
    private int playPriority = 10;
    private int loopMode = 0;

    private float playbackRate = 1.0f;
    private int streamType = AudioManager.STREAM_MUSIC;

    private AccountManager accountManager = AccountManager.getInstance();

    SettingManager settingManager = new SettingManager();

    private AudioManager audioManager;

    /**
     * Keys are a resource id as a decimal string, a decoded file path or a Uri string; values are
     * pool sample ids, and a cached 0 counts as missing.
     */
    private Map<String, Integer> soundIdCache = new ConcurrentHashMap<>();

    /**
     * Keyed by sample id followed by the current millis, so id 3 played at 5000 ms gives "35000";
     * entries are removed only by release, so stopAllSounds also calls stop on streams that have
     * already ended.
     */
    private ConcurrentHashMap<String, Integer> playingStreams = new ConcurrentHashMap<>();

    /**
     * Selects how getSoundId treats its key: as an integer resource id or as a file path.
     */
    static final int TYPE_RESOURCE = 0;
    static final int TYPE_FILE = 1;

    /**
     * Holder idiom: the constructor runs on the first getInstance call, and class initialisation
     * makes that happen once.
     */
    private static class SingletonHolder {
        private static final SoundPlayer INSTANCE = new SoundPlayer();
    }

    private SoundPlayer() {
        // Used only to read the stream volume that scales every play.
        audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static SoundPlayer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Resolves the current notification ringtone to a path each time; if it cannot be resolved,
     * nothing plays.
     */
    public void playDefaultRingtone() {
        String defaultRingPath = getDefaultRingPath();
        if (StringUtils.isNotBlank(defaultRingPath)) {
            playSoundFile(defaultRingPath);
        }
    }

    /**
     * A return of 0 means the load failed, so nothing is submitted; playback runs on the
     * "sound-play" thread, off the caller's thread.
     */
    public void playSoundResource(int resourceId) {
        int soundFileId = getSoundId(String.valueOf(resourceId), TYPE_RESOURCE);

        if (soundFileId != 0) {
            ThreadManager.getInstance().submit(new PlaySoundTask(soundFileId), "sound-play", false);
        }
    }

    /**
     * loadSoundFile returns -1 for a missing file and 0 for a failed load, so the > 0 test filters
     * both; exceptions are logged and not rethrown.
     */
    public void playSoundFile(String filePath) {
        try {
            int soundFileId = loadSoundFile(filePath);
            if(soundFileId>0) {
                ThreadManager.getInstance().submit(new PlaySoundTask(soundFileId), "sound-play", false);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * A null Uri gives -1 and a failed load gives 0, so neither one submits a task.
     */
    public void playSoundUri(Uri uri) {
        try {
            int soundFileId = getSoundIdFromUri(uri);
            if(soundFileId>0) {
                ThreadManager.getInstance().submit(new PlaySoundTask(soundFileId), "sound-play", false);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Decodes the path, so callers pass it undecoded; a path already decoded would be decoded twice
     * and a literal "%" in a name would change meaning.
     */
    public int loadSoundFile(String filePath) {
        filePath = Uri.decode(filePath);
        File file = new File(filePath);
        // A missing file is not cached, so a later call checks again and loads the file once it
        // exists.
        if (!file.exists()) {
            return -1;
        } else {
            return getSoundId(filePath, TYPE_FILE);
        }
    }

    public int getSoundIdFromUri(Uri uri) {
        if (uri == null) {
            return -1;
        }
        return loadSoundIdFromUri(uri, TYPE_FILE);
    }

    /**
     * Synchronized so two threads cannot load the same key into the pool twice. A cache hit
     * returns without touching the pool. A load result of 0 is not cached, so the next call tries
     * again. Only numeric keys from playSoundResource reach the TYPE_RESOURCE branch, which parses
     * the key back with Integer.valueOf.
     */
    private synchronized int getSoundId(String key, int type) {
        int soundId;
        Integer id = soundIdCache.get(key);
        if (id == null || id.intValue() == 0) {
            if (soundPool == null) {
                soundPool = new SoundPool(maxStreams, streamType, srcQuality);
            }
            if (type == TYPE_RESOURCE) {
                soundId = soundPool.load(AppContext.getInstance().getContext(), Integer.valueOf(key), loadPriority);
            } else if (type == TYPE_FILE) {
                soundId = soundPool.load(key, loadPriority);
            } else {
                soundId = 0;
            }
            LogUtil.v(TAG, "getSoundIdFromMap:key:" + key + "    soundId:" + soundId);
            if (soundId == 0) {
                LogUtil.e(TAG, "getSoundIdFromMap load file failed!");
                return 0;
            }
            id = soundId;
            soundIdCache.put(key, id);
        }
        return id.intValue();
    }
    /**
     * Uses the same caching rules as getSoundId, with uri.toString() as the key; only TYPE_FILE is
     * handled, and other types give 0.
     */
    private synchronized int loadSoundIdFromUri(Uri uri, int type) {
        int soundId;
        String key = uri.toString();
        Integer id = soundIdCache.get(key);
        if (id == null || id.intValue() == 0) {
            if (soundPool == null) {
                soundPool = new SoundPool(maxStreams, streamType, srcQuality);
            }
            if (type == TYPE_RESOURCE) {
                soundId = 0;
            } else if (type == TYPE_FILE) {
                ParcelFileDescriptor fd = null;
                Cursor query = null;
                try {
                    fd = AppContext.getInstance().getContext().getContentResolver().openFileDescriptor(uri, "r");
                    if (fd != null) {
                        long fileSize = 0;
                        query = AppContext.getInstance().getContext().getContentResolver().query(uri, null,null,null,null);
                        if(query!=null){
                            // Only the first row is read; the SIZE column gives the length passed
                            // to load, and it stays 0 when the provider returns no cursor.
                            query.moveToFirst();
                            fileSize = query.getLong(query.getColumnIndex(OpenableColumns.SIZE));
                            query.close();
                        }
                        FileDescriptor fileDescriptor = fd.getFileDescriptor();
                        // Loads fileSize bytes from offset 0 of the open descriptor; the
                        // ParcelFileDescriptor is closed in the finally block after load returns.
                        soundId = soundPool.load(fileDescriptor, 0, fileSize,loadPriority);
                    }else{
                        soundId = 0;
                    }
                }catch (Exception e){
                    LogUtil.e("", e.getMessage());
                    if(query!=null){
                        query.close();
                    }
                    soundId = 0;
                } finally {
                    if (fd != null) {
                        try {
                            fd.close();
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.getMessage());
                        }
                    }
                }
            } else {
                soundId = 0;
            }
            LogUtil.v(TAG, "getSoundIdFromMap:key:" + key + "    soundId:" + soundId);
            if (soundId == 0) {
                LogUtil.e(TAG, "getSoundIdFromMap load file failed!");
                return 0;
            }
            id = soundId;
            soundIdCache.put(key, id);
        }
        return id.intValue();
    }

    /**
     * The current volume over the maximum for stream 3, used for both channels; for example,
     * volume 7 of max 15 gives about 0.467.
     */
    private float getStreamVolumeRatio() {
        return ((float) audioManager.getStreamVolume(3)) * 1.0f / ((float) audioManager.getStreamMaxVolume(3));
    }

    /**
     * Turns the system default notification ringtone Uri into a filesystem path with
     * FileTools.getRealPath; it returns null when no Uri is set, when the path is blank or on any
     * exception.
     */
    public static String getDefaultRingPath() {
        try {
            Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(AppContext.getInstance().getContext(), RingtoneManager.TYPE_NOTIFICATION);
            if (defaultRingtoneUri == null) {
                LogUtil.e(TAG, "play sound uri is empty");
                return null;
            }
            String realPath = FileTools.getRealPath(AppContext.getInstance().getContext(), defaultRingtoneUri);
            if (StringUtils.isBlank(realPath)) {
                LogUtil.e(TAG, "play sound uri get path is empty,uri :" + defaultRingtoneUri.toString());
                return null;
            }
            return realPath;
        } catch (Exception e) {
            LogUtil.e(TAG, "getDefaultRingPath " + e.getMessage());
            return null;
        }
    }

    /**
     * DALDAFEN_RAW_FILE and DINGDONG share one raw sound; unlisted types give null.
     */
    public static String getRawFileName(SoundPlaySetting.ResourceType res) {
        switch (res) {
            case DALDAFEN_RAW_FILE:
            case DINGDONG:
                return RAW_DINGDONG_SOUND_NAME;
            case DINGDONG_IM:
                return RAW_DINGDONG_IM_SOUND_NAME;
            case ORDER_FILE:
                return RAW_ORDER_SOUND_NAME;
            default:
                return null;
        }
    }

    /**
     * Passes soundType 0, so SYSTEM_MSG gets the dingdong name and not the order name.
     */
    public static String getWWSoundFilePath(SoundPlaySetting.BizType res) {
        return getWWSoundFilePath(res,0);
    }

    /**
     * Returns raw resource names, not file paths; soundType matters only for SYSTEM_MSG, where 1
     * selects the order sound. Types not listed give null.
     */
    public static String getWWSoundFilePath(SoundPlaySetting.BizType res,int soundType) {
        String path;
        switch (res) {
            case SYSTEM_MSG:
                if(soundType == 1){
                    path = RAW_ORDER_SOUND_NAME; //订单提示 sound type
                }else {
                    path = RAW_DINGDONG_SOUND_NAME;
                }
                break;
            case IM_P2P:
            case IM_TRIBE:
                path = RAW_DINGDONG_IM_SOUND_NAME;
                break;
            case PLAY_SOUND_E:
                path = RAW_NOTIFY_E_SOUND_PATH;
                break;
            default:
                path = null;
        }
        return path;
    }

    /**
     * After this call the next load creates a new pool. The cache is cleared because its ids refer
     * to the released pool.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundIdCache.clear();
        playingStreams.clear();
    }

    /**
     * Raw resource types play by name through playRawFile. A CUSTOM_FILE path is parsed as a Uri
     * and resolved on a worker by ReadFilInfo. Any other type plays its path as a file.
     */
    public void playSoundByType2(SoundPlaySetting.BizType type, long userId) {
        SoundPlaySetting soundPlaySetting = getSoundPlaySetting(type, userId);

        LogUtil.d(TAG, "playSoundByType(), PlaySoundType: " + type + "   SoundPlaySetting:" + soundPlaySetting);
        if (soundPlaySetting != null) {
            switch (soundPlaySetting.resourceType) {
                case DALDAFEN_RAW_FILE:
                case DINGDONG:
                case DINGDONG_IM:
                case ORDER_FILE:
                    playRawFile(soundPlaySetting.path);
                    break;
                // Apart from the enterprise raw sound, the stored path is replaced by the current
                // default ringtone on every play, so a changed system setting takes effect.
                case SYSTEM_FILE:
                    // An enterprise SYSTEM_MSG default stores this raw name under SYSTEM_FILE (see
                    // getDefaultSetting), so it must play as a resource and not as a file.
                    if (RAW_NOTIFY_E_SOUND_PATH.equals(soundPlaySetting.path)) {
                        playRawFile(soundPlaySetting.path);
                        break;
                    }
                    String defaultRingPath = getDefaultRingPath();
                    // Only this in-memory setting is changed; nothing is saved here.
                    soundPlaySetting.path = defaultRingPath;
                    playSoundFile(soundPlaySetting.path);
                    break;
                case CUSTOM_FILE:
                    ThreadManager.getInstance().submit(new ReadFilInfo(AppContext.getInstance().getContext(), this, Uri.parse(soundPlaySetting.path)), "sound-play", false);
                    break;
                default:
                    playSoundFile(soundPlaySetting.path);
                    break;
            }
        } else {
            switch (type) {
                case SYSTEM_MSG:
                    playDefaultRingtone();
                    break;
                case IM_P2P:
                    playSoundResource(R.raw.sent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks up a resource id from a name such as "<package>:raw/dingdong"; getIdentifier returns 0
     * when no such resource exists, so only an error is logged.
     */
    public void playRawFile(String rawFileName) {
        String identifierKey = AppContext.getInstance().getContext().getPackageName() + ":raw/" + rawFileName;
        int resourceId = AppContext.getInstance().getContext().getResources().getIdentifier(identifierKey, null, null);
        if (resourceId > 0) {
            playSoundResource(resourceId);
        } else {
            LogUtil.e(TAG, "DALDAFEN_RAW_FILE  find id by name failed " + identifierKey);
        }
    }

    /**
     * Under enterprise login, group chats read the one-to-one chat sound setting.
     */
    public SoundPlaySetting getSoundPlaySetting(SoundPlaySetting.BizType bizType, long userId) {
        if (Utils.isEnterpriseLogin() && bizType.equals(SoundPlaySetting.BizType.IM_TRIBE)) {
            bizType = SoundPlaySetting.BizType.IM_P2P;
        }
        return getSoundPlaySetting(bizType, userId, null);
    }

    /**
     * An unknown account, or a biz type with no case here, leaves the string null. When
     * setSoundSettingsStr rejects the string, defaults are used. For DYNAMIC_TOPIC an empty topic
     * reads the system message sound, and any other topic reads the "brandMessage" topic resource.
     */
    public SoundPlaySetting getSoundPlaySetting(SoundPlaySetting.BizType bizType, long useId, String topic) {

        Account account = accountManager.getAccount(useId);
        String soundSettingsStr = null;

        if (account != null) {
            switch (bizType) {
                case SYSTEM_MSG:
                    soundSettingsStr = settingManager.getSysMsgSoundRes(account.getLongNick());
                    break;
                case IM_P2P:
                    soundSettingsStr = settingManager.getP2PSoundRes(account.getLongNick());
                    break;
                case IM_TRIBE:
                    soundSettingsStr = settingManager.getTribeSoundRes(account.getLongNick());
                    break;
                case FM_MSG:
                    soundSettingsStr = settingManager.getFMSoundRes(account.getLongNick());
                    break;
                case DYNAMIC_TOPIC:
                    soundSettingsStr = TextUtils.isEmpty(topic)?settingManager.getSysMsgSoundRes(account.getLongNick()):settingManager.getTopicSoundResource(account.getLongNick(),"brandMessage");

                    break;
                default:
                    break;
            }
        }else{
            LogUtil.w(TAG,"getSoundPlaySetting failed, account not found, use def."+useId);
        }
        SoundPlaySetting setting = new SoundPlaySetting();
        setting.playSoundType = bizType;
        if(!setting.setSoundSettingsStr(soundSettingsStr)){
            return getDefaultSetting(bizType,topic);
        }
        // When PushEnv.isMiPushMode() holds, a custom-file system message setting is replaced by
        // the default setting.
        if (PushEnv.isMiPushMode() && bizType == SoundPlaySetting.BizType.SYSTEM_MSG && setting.resourceType == SoundPlaySetting.ResourceType.CUSTOM_FILE) {
            return getDefaultSetting(bizType,topic);
        }
        return setting;
    }

    /**
     * Under enterprise login, SYSTEM_MSG gets the "marimba" raw name, and otherwise the current
     * default ringtone path. DYNAMIC_TOPIC with "brandMessage" gets the order sound; any other
     * topic copies SYSTEM_MSG and reports SYSTEM_MSG as its type. Types not listed return a
     * setting whose fields keep their SoundPlaySetting defaults.
     */
    public static SoundPlaySetting getDefaultSetting(SoundPlaySetting.BizType bizType,String bizTopic) {
        SoundPlaySetting defaultSetting = new SoundPlaySetting();
        switch (bizType) {
            case SYSTEM_MSG:
                defaultSetting.playSoundType = SoundPlaySetting.BizType.SYSTEM_MSG;
                defaultSetting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
                defaultSetting.path = Utils.isEnterpriseLogin()?getWWSoundFilePath(SoundPlaySetting.BizType.PLAY_SOUND_E):getDefaultRingPath();
                break;
            case IM_P2P:
                defaultSetting.playSoundType = SoundPlaySetting.BizType.IM_P2P;
                defaultSetting.resourceType = SoundPlaySetting.ResourceType.DINGDONG_IM;
                defaultSetting.path = SoundPlayer.getRawFileName(SoundPlaySetting.ResourceType.DINGDONG_IM);
                break;
            case PLAY_SOUND_E:
                defaultSetting.playSoundType = SoundPlaySetting.BizType.PLAY_SOUND_E;
                defaultSetting.resourceType = SoundPlaySetting.ResourceType.DALDAFEN_E_RAW_FILE;
                defaultSetting.path = SoundPlayer.getWWSoundFilePath(bizType);
                break;
            case IM_TRIBE:
                defaultSetting.playSoundType = SoundPlaySetting.BizType.IM_TRIBE;
                defaultSetting.resourceType = SoundPlaySetting.ResourceType.DINGDONG_IM;
                defaultSetting.path = SoundPlayer.getRawFileName(SoundPlaySetting.ResourceType.DINGDONG_IM);
                break;
            case FM_MSG:
                defaultSetting.playSoundType = SoundPlaySetting.BizType.FM_MSG;
                defaultSetting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
                defaultSetting.path = getDefaultRingPath();
                break;
            case DYNAMIC_TOPIC:
                if(TextUtils.equals(bizTopic,"brandMessage")) {
                    defaultSetting.playSoundType = SoundPlaySetting.BizType.DYNAMIC_TOPIC;
                    defaultSetting.resourceType = SoundPlaySetting.ResourceType.ORDER_FILE;
                    defaultSetting.path = SoundPlayer.getRawFileName(SoundPlaySetting.ResourceType.ORDER_FILE);
                }else{
                    defaultSetting.playSoundType = SoundPlaySetting.BizType.SYSTEM_MSG;
                    defaultSetting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
                    defaultSetting.path = SoundPlayer.getDefaultRingPath();
                }
                break;
            default:
                break;
        }
        return defaultSetting;
    }

    /**
     * Stops every recorded stream but leaves the map as it is; nothing happens when the pool has
     * been released.
     */
    public void stopAllSounds() {
        for (Integer i : playingStreams.values()) {
            if (soundPool != null) {
                soundPool.stop(i.intValue());
            }
        }
    }

    /**
     * Stored as resourceType, path and subSoundType joined by "@", under a key per biz type in the
     * store for the account's long nick. Custom files are also saved as the last custom choice
     * under the numeric user id, which is where getLastCustomPath reads them.
     */
    public void setPlaySoundSetting(SoundPlaySetting soundPlaySetting, long userId) {
        String setting = soundPlaySetting.resourceType + SEPARATOR + soundPlaySetting.path + SEPARATOR + soundPlaySetting.subSoundType;

        Account account = accountManager.getAccount(userId);
        if (account == null) {
            LogUtil.w(TAG,"setPlaySoundSetting failed, account null. "+userId);
            return;
        }
        PriviVel.account(account.getLongNick()).putString("pl_sound_type_" + soundPlaySetting.playSoundType, setting);
        if ((soundPlaySetting.resourceType).equals(SoundPlaySetting.ResourceType.CUSTOM_FILE)){
            PriviVel.account(String.valueOf(account.getUserId())).putString("pl_sound_last_custom_" + soundPlaySetting.playSoundType, setting);
        }

    }

    @Deprecated
    public void saveSoundSetting(SoundPlaySetting soundPlaySetting, long userId) {
        // Only SYSTEM_MSG goes through setPlaySoundSetting; every other biz type is written with
        // setP2PSoundRes.
        if (soundPlaySetting.playSoundType.equals(SoundPlaySetting.BizType.SYSTEM_MSG)) {
            setPlaySoundSetting(soundPlaySetting, userId);
        } else {
            Account account = accountManager.getAccount(userId);
            if (account != null) {
                settingManager.setP2PSoundRes(account.getLongNick(), soundPlaySetting.getSoundSettingsStr());
            }
        }
    }

    /**
     * SoundPool.load is asynchronous, and play returns 0 while the sample is not ready, so the
     * task keeps retrying until a stream starts. The volume is read once, before the first
     * attempt.
     */
    private class PlaySoundTask implements Runnable {
        private static final int RETRY_INTERVAL_MS = 500;
        private static final int MAX_RETRY_TIMES = 60; //30s
        private int soundId;

        PlaySoundTask(int soundId) {
            this.soundId = soundId;
        }

        public void run() {
            try {
                float volumeRatio = getStreamVolumeRatio();
                // Starts at -1 so the first attempt skips the sleep; attempts run for tryTimes 0
                // to 60, which is 61 plays with up to 60 waits of 500 ms.
                int tryTimes = -1;
                int streamId;
                do {
                    if (++tryTimes > 0) {
                        try {
                            Thread.sleep(RETRY_INTERVAL_MS);
                        } catch (InterruptedException e) {
                            LogUtil.e(SoundPlayer.TAG, "play sound encountered InterruptedException:" + e.getMessage());
                        }
                        LogUtil.w(SoundPlayer.TAG, "Retry play sound times:" + tryTimes);
                    }
                    streamId = SoundPlayer.this.soundPool.play(this.soundId, volumeRatio, volumeRatio, SoundPlayer.this.playPriority, SoundPlayer.this.loopMode, SoundPlayer.this.playbackRate);
                    if (streamId > 0) {
                        SoundPlayer.this.playingStreams.put(String.valueOf(this.soundId) + System.currentTimeMillis(), streamId);
                    }
                    // when streamId != 0(play suceed), there is no need to retry play again
                } while (streamId == 0 && tryTimes < MAX_RETRY_TIMES);

            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e, new Object[0]);
            }
        }
    }

    /**
     * Reads the last custom setting stored under the numeric user id and returns its second field;
     * for example, "X@/sdcard/a.mp3@0" gives "/sdcard/a.mp3". A missing or blank value gives null.
     */
    public String getLastCustomPath(SoundPlaySetting.BizType bizType, long userId) {
        String playSoundSetting1 = PriviVel.account(String.valueOf(userId)).getString("pl_sound_last_custom_" + bizType, "");
        if(StringUtils.isBlank(playSoundSetting1)){
            return null;
        }
        String[] split = playSoundSetting1.split(SEPARATOR);
        if(split.length > 1){
            return split[1];
        }else{
            return null;
        }
    }

    /**
     * Returns 1 for the order sound, matching soundType 1 in getWWSoundFilePath. The test is on
     * the suffix: a path ending in "order" gives 1, while "order.mp3" gives 0.
     */
    public int getSubTypeFromPath(String path){
        if(StringUtils.isNotEmpty(path) && path.endsWith("order")){
            return 1;
        }
        return 0;
    }

    /**
     * Static, so it holds the player through an explicit field. It resolves the Uri on the
     * "sound-play" thread. A known path plays as a file, cached by that path; otherwise the sound
     * loads through the content resolver, cached by the Uri string.
     */
    private static class ReadFilInfo implements Runnable {
        private Context context;
        private SoundPlayer soundPlayer;
        private Uri uri;

        public ReadFilInfo(Context context, SoundPlayer soundPlayer, Uri uri) {
            this.soundPlayer = soundPlayer;
            this.context = context;
            this.uri = uri;
        }

        public void run() {
            String path;

            FileTools.FileSimpleInfo simpleInfo = SoundFileTools.getFileSimpleInfo(context, uri);

            if((path = simpleInfo.path)!=null){
                soundPlayer.playSoundFile(path);
            }else{
                soundPlayer.playSoundUri(uri);
            }
        }
    }
}
