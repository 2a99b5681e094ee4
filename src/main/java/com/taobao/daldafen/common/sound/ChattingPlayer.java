/*
 * Plays recorded chat audio files through one process-wide player and switches output between
 * speaker and earpiece as the phone is raised. play saves the speakerphone and mode settings,
 * applies a line mode based on the earphone and earpiece settings, and prepares or resumes a
 * lazily created MediaPlayer. Once playback starts, proximity and accelerometer listeners choose
 * the route and hold a wake lock that turns the screen off. Completion and stop remove the
 * listeners, release the wake lock and restore the saved audio state; recycle does this only while
 * playing. A broadcast receiver tracks headset plugging, and the device brand picks the
 * LineModeSetter used for routing.
 */
package com.taobao.daldafen.common.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.sound.setter.DefaultLineModeSetter;
import com.taobao.daldafen.common.sound.setter.SamsungLineModeSetter;
import com.taobao.daldafen.common.sound.setter.XiaoMi3LineModeSetter;

import java.io.File;
import java.lang.reflect.Method;

public class ChattingPlayer implements SensorEventListener, MediaPlayer.OnCompletionListener {

    public static final String sTAG = "ChattingPlayer";
    /**
     * Minimum gap between accelerometer samples that onSensorChanged processes; samples arriving
     * sooner are dropped.
     */
    private static final int MOTION_INTERVAL_MS = 200;

    /**
     * Same value as Intent.ACTION_HEADSET_PLUG.
     */
    public final static String ACTION_HEADSET_PLUG = "android.intent.action.HEADSET_PLUG";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile ChattingPlayer instance;

    static {
        ReportUtil.by(-2062739170);
        ReportUtil.by(499746989);
        ReportUtil.by(-631130887);
    }

    private MediaPlayer mMediaPlayer;
    private boolean earpieceMode = false;
    /**
     * Returned by getPlayToken. It is -1 until play is first called, and it is set even when play
     * then returns false.
     */
    private long playToken = -1;

    private SensorManager mSensorManager;
    private Sensor proximitySensor;
    private Sensor accelerometerSensor;
    /**
     * Starts at the sensor's maximum range, which onProximityChanged treats as "not near". Each
     * proximity event overwrites it.
     */
    private float proximityValue = 0;
    /**
     * Rewritten by each processed accelerometer sample. A near reading switches to the earpiece
     * only while this is true.
     */
    private boolean isMoved;
    private PowerManager.WakeLock proximityWakeLock;
    private PowerManager powerManager;
    /**
     * Previous processed accelerometer reading; each new sample is compared with it.
     */
    float lastX = 0;
    float lastY = 0;
    float lastZ = 0;
    private AudioManager mAudioManager;
    private MediaPlayer.OnCompletionListener completionListener;

    private File lastFile;

    private Boolean savedSpeakerphoneOn;
    private Integer savedAudioMode;

    /**
     * Chosen once in the constructor from the device brand and model.
     */
    private LineModeSetter lineModeSetter;
    private HeadsetPlugReceiver headsetPlugReceiver;
    /**
     * Changed only by HeadsetPlugReceiver; it stays false until a plug broadcast with state 1
     * arrives.
     */
    private boolean earphoneConnected;
    private long lastUpdateTime;//上一次传感器信息更新的时间
    private MediaPlayer endSoundPlayer;     //播放结束音

    /**
     * Case-insensitive exact match against three names. For example, "mi 3w" matches but "MI 3S"
     * does not.
     */
    public boolean isXiaoMi3Model(String model) {
        String[] models = {"MI 3", "MI 3W", "MI 4LTE"};
        int i = 0;
        for (; i < models.length; i++) {
            if (StringUtils.equalsIgnoreCase(models[i], model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once, from getInstance. It reads the stored earpiece preference, which defaults to
     * speaker. The Samsung check takes precedence over the Xiaomi 3 model check, and any other
     * device gets the default setter. Either sensor may be null on hardware without it.
     */
    private ChattingPlayer() {
        registerHeadsetReceiver();
        mAudioManager = (AudioManager) AppContext.getInstance().getContext()
            .getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) AppContext.getInstance().getContext()
            .getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (proximitySensor != null) {
            proximityValue = proximitySensor.getMaximumRange();
        }
        earpieceMode = PriviVel.global().getBoolean("ww_audio_play_mode_key", false);
        String model = Build.MODEL;
        if (PhoneInfo.isSamsungMobile()) {
            lineModeSetter = new SamsungLineModeSetter();
        } else if (isXiaoMi3Model(model)) {
            lineModeSetter = new XiaoMi3LineModeSetter();
        } else {
            lineModeSetter = new DefaultLineModeSetter();
        }

        powerManager = (PowerManager) AppContext.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static ChattingPlayer getInstance() {
        if (null == instance) {
            synchronized (ChattingPlayer.class) {
                if (instance == null) {
                    instance = new ChattingPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily under the instance lock, with this object as completion listener, so
     * onCompletion runs after every finished file.
     */
    private MediaPlayer getMediaPlayer() {
        synchronized (this) {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(this);
            }
        }
        return mMediaPlayer;
    }

    /**
     * Steps run in order: release the sensors and wake lock, start the end tone, notify the
     * caller's listener, then restore the saved speaker and mode settings. The end tone therefore
     * starts while the playback route is still applied.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        /**
         * 播放完毕，恢复硬件状态
         */
        unregisterSensors();

        //播放结束音效
        if (endSoundPlayer == null) {
            // Created once and reused on later completions. MediaPlayer.create returns null on
            // failure, hence the null check below.
            endSoundPlayer = MediaPlayer.create(AppContext.getInstance().getContext(), R.raw.audio_play_end);
        }
        if (null != endSoundPlayer) {
            endSoundPlayer.setLooping(false);
            endSoundPlayer.start();
        }

        if(completionListener != null) {
            completionListener.onCompletion(mp);
        }
        restoreAudioState();
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null turns notification
     * off.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Returns true once preparation has started or playback has resumed, not when sound is heard.
     * It returns false for a null or missing file, or when setting up the source fails. Audio
     * state is saved before the file is checked, so a false return leaves it saved until the next
     * restore.
     */
    public boolean play(File audioFile, final long token) {
        saveAudioState();
        playToken = token;
        final MediaPlayer mediaPlayer = getMediaPlayer();
        if (audioFile != null && audioFile.exists()) {
            applyLineMode();
            acquireWakeLock();
            // 如果与最后一个文件不一致，重新加载
            if (!audioFile.equals(lastFile)) {
                // reset returns the player to idle so a new data source can be set.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    //小米手机使用通话音频流
                    if(PhoneInfo.isXiaoMiMobile()) {
                        // Set before prepareAsync, because MediaPlayer accepts a stream type only
                        // before it is prepared.
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    }
                    SoundCommonHelper.postStatus(0);
                    // prepareAsync returns at once. Sensor registration and start wait for
                    // onPrepared, whose listener is attached just after this call.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            registerSensors();
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(sTAG, "Can not play audio file:"+audioFile.getAbsolutePath(), e);

                    // The failed player is released and dropped so getMediaPlayer builds a fresh
                    // one next time, and the wake lock taken above is released. The saved audio
                    // state is not restored on this path.
                    mediaPlayer.release();
                    mMediaPlayer = null;
                    releaseWakeLock(powerManager, proximityWakeLock);
                    lastFile = null;
                    return false;
                }
                return true;
            } else if(mediaPlayer != null) {
                registerSensors();
                //直接播放
                mediaPlayer.start();
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike pause, this restores the saved audio state, and it does so even when no player
     * exists.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            SoundCommonHelper.postStatus(1);
            mMediaPlayer.stop();
            unregisterSensors();
        }
        restoreAudioState();
    }

    /**
     * Keeps the saved audio state. saveAudioState does nothing while values are held, so a later
     * play keeps the values from before the first play.
     */
    public void pause() {
        if (mMediaPlayer != null) {
            SoundCommonHelper.postStatus(1);
            mMediaPlayer.pause();
            unregisterSensors();
        }
    }

    /**
     * Skips pausing while the proximity wake lock is held. play acquires that lock, and the stop,
     * completion and far-reading paths release it.
     */
    public void pauseIfNotLocked() {
        if (!isWakeLockHeld()) {
            pause();
        }
    }

    /**
     * isPlaying throws IllegalStateException in an invalid player state. In that case the player
     * is released and dropped, so the next getMediaPlayer creates a new one, and false is
     * returned.
     */
    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            LogUtil.e(sTAG, e.getMessage());

            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        return false;
    }

    /**
     * Full teardown happens only while playing; a paused or prepared player is kept along with the
     * saved audio state. The end-tone player is always released and is created again on the next
     * completion.
     */
    public void recycle() {
        SoundCommonHelper.postStatus(1);
        if (isPlaying()) {
            unregisterSensors();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            restoreAudioState();
        }
        if (endSoundPlayer != null) {
            endSoundPlayer.stop();
            endSoundPlayer.release();
            endSoundPlayer=null;
        }
    }

    public long getPlayToken() {
        return playToken;
    }

    public boolean isEarpieceMode() {
        return earpieceMode;
    }

    public void setEarpieceMode(boolean earpieceMode) {
        this.earpieceMode = earpieceMode;
    }

    private void saveAudioState() {
        // Boxed so that null can mark "not saved since the last restore"; restoreAudioState then
        // leaves those device settings alone.
        if (savedSpeakerphoneOn != null || savedAudioMode != null) {
            // Already saved: keep the values from before the first play, so a later play does not
            // capture the route this class has already changed.
            return;
        }
        savedSpeakerphoneOn = mAudioManager.isSpeakerphoneOn();
        savedAudioMode = mAudioManager.getMode();
    }

    /**
     * Clears both saved values so the next play saves afresh, and releases the wake lock as well.
     */
    private void restoreAudioState() {
        if (savedSpeakerphoneOn != null) {
            mAudioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        }
        if (savedAudioMode != null) {
            mAudioManager.setMode(savedAudioMode);
        }
        savedSpeakerphoneOn = null;
        savedAudioMode = null;
        releaseWakeLock(powerManager, proximityWakeLock);
    }

    /**
     * A connected earphone and the earpiece preference both select the earphone line mode. The
     * speakerphone mode applies only when neither is set.
     */
    private void applyLineMode() {
        if (earphoneConnected) {
            lineModeSetter.setEarphoneLineMode(mAudioManager);
        } else {
            if (isEarpieceMode()) {
                lineModeSetter.setEarphoneLineMode(mAudioManager);
            } else {
                lineModeSetter.setSpeakerphoneLineMode(mAudioManager);
            }
        }
    }

    /**
     * Sensors are used only in speaker mode with no earphone; otherwise the route stays as
     * applyLineMode set it. SENSOR_DELAY_GAME delivers samples faster than MOTION_INTERVAL_MS, so
     * onSensorChanged thins the accelerometer samples.
     */
    private void registerSensors() {
        if (!isEarpieceMode() && mSensorManager != null && !earphoneConnected) {
            if (proximitySensor != null) {
                mSensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_GAME);
            }
            if (accelerometerSensor != null) {
                mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * Registered on the application context, once, from the constructor.
     */
    private void registerHeadsetReceiver(){
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ACTION_HEADSET_PLUG);
        AppContext.getInstance().getContext().registerReceiver(headsetPlugReceiver, intentfilter);
    }

    private void unregisterSensors() {
        // Listeners are unregistered regardless of the current mode. The wake lock is released
        // either way.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        releaseWakeLock(powerManager, proximityWakeLock);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // lastUpdateTime starts at 0, so the first sample is processed. That first sample
                // is measured against (0,0,0), so gravity alone can set isMoved: lying flat with z
                // about 9.8 gives zd 9.8 > 2.
                long currentTime = System.currentTimeMillis();
                if(currentTime - lastUpdateTime < MOTION_INTERVAL_MS) {
                    return;
                }
                lastUpdateTime = currentTime;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                float xd = Math.abs(x - lastX);
                float yd = Math.abs(y - lastY);
                float zd = Math.abs(z - lastZ);
                detectMovement(xd, yd, zd);

                lastX = x;
                lastY = y;
                lastZ = z;
                break;
            case Sensor.TYPE_PROXIMITY:
                proximityValue = event.values[0];
                onProximityChanged(proximityValue);
                break;
        }
    }

    /**
     * Thresholds are per axis: 4 on x and y, 2 on z. Example: previous (0,0,9.8) and next (1,5,9)
     * give yd = 5 > 4, so the phone counts as moved. Each sample overwrites the flag, so a still
     * sample right after a movement clears it.
     */
    private void detectMovement(float xd, float yd, float zd) {
        if (xd > 4 || yd > 4 || zd > 2) {
            isMoved = true;
        } else {
            isMoved = false;
        }
    }

    /**
     * Pauses, switches the route, then starts again. A reading below the maximum range together
     * with recent movement selects the earpiece and takes the screen-off wake lock. Anything else
     * selects the speaker and releases the lock. Example: with a maximum of 5 and a reading of 0
     * after movement, playback goes to the earpiece.
     */
    private void onProximityChanged(float proximityValue) {
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

            if (proximityValue < proximitySensor.getMaximumRange() && isMoved) {
                acquireWakeLock();
                lineModeSetter.setEarphoneLineMode(mAudioManager);
            } else {
                releaseWakeLock(powerManager, proximityWakeLock);
                lineModeSetter.setSpeakerphoneLineMode(mAudioManager);
            }
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }

    }

    /**
     * Creates the lock on first use. It stays null on devices without proximity screen-off
     * support, and then nothing is acquired. Acquiring only when not held matters because wake
     * locks are reference-counted by default, so each extra acquire would need its own release.
     */
    private synchronized void acquireWakeLock() {
        if (proximityWakeLock == null) {
            proximityWakeLock = createWakeLock(powerManager);
        }
        if (proximityWakeLock != null && !proximityWakeLock.isHeld()) {
            proximityWakeLock.acquire();
        }
    }

    private synchronized boolean isWakeLockHeld() {
        return proximityWakeLock != null && proximityWakeLock.isHeld();
    }

    /**
     * Before Lollipop, the proximity level constant and isWakeLockLevelSupported are not public,
     * so both are reached through reflection, and any failure leaves the result null. From
     * Lollipop on, the public constant and check are used. Returns null when the level is
     * unsupported.
     */
    @SuppressWarnings("deprecation")
    private WakeLock createWakeLock(PowerManager powerManager) {
        WakeLock temp = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Yeah, we can use PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK through reflection.
                int field = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(powerManager);
                Method method = PowerManager.class.getDeclaredMethod("isWakeLockLevelSupported", Integer.TYPE);
                if ((Boolean) method.invoke(powerManager, new Object[]{field})) {
                    temp = powerManager.newWakeLock(field, "DaldafenProximityScreenOffWakeLock");
                }
            } catch (Exception localThrowable) {
                LogUtil.e(sTAG, "Current device not support proximity screen of wake lock !");
            }
        } else {
            if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                temp = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "DaldafenProximityScreenOffWakeLock");
            }
        }

        return temp;
    }

    @SuppressWarnings("deprecation")
    private void releaseWakeLock(PowerManager powerManager, WakeLock wakeLock) {
        if (powerManager != null && wakeLock != null) {
            if (wakeLock.isHeld()) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        int field = PowerManager.class.getField("WAIT_FOR_PROXIMITY_NEGATIVE").getInt(powerManager);
                        Method method = WakeLock.class.getDeclaredMethod("release", Integer.TYPE);
                        method.invoke(wakeLock, new Object[]{Integer.valueOf(field)});
                    } else {
                        wakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
                    }
                } catch (Exception localThrowable) {
                    LogUtil.e(sTAG, "Can not get proximity wake lock release flag !");
                    wakeLock.release();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * A non-static inner class so it can set earphoneConnected on the player. State values other
     * than 0 or 1 leave it unchanged. A change does not reroute playback in progress; it takes
     * effect at the next play or sensor registration.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        static {
            ReportUtil.by(1916140697);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    earphoneConnected = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    earphoneConnected = true;
                }            
            }
        }
    }
}
