/*
 * Keeps one process-wide set of notice settings, each held as a Bundle that its setter replaces.
 * getSmallIconId returns the constant 0.
 */
package com.alibaba.tcms.notice;

public class NoticeConfigCenter {
    private android.os.Bundle mLargeIconId;
    private android.os.Bundle mNeedBadger;
    private android.os.Bundle mNeedSound;
    private android.os.Bundle mNeedVibrate;
    private android.os.Bundle mNoticeTimeDuration;
    private android.os.Bundle mSmallIconId;
    private android.os.Bundle mSoundId;
    private android.os.Bundle mSoundName;

    /**
     * Holder idiom: the JVM builds INSTANCE only when NoticeConfigCenterHolder is first touched.
     * Class initialization is synchronized by the JVM, so every caller gets the same object
     * without any locking here.
     */
    public static com.alibaba.tcms.notice.NoticeConfigCenter getInstance() { return NoticeConfigCenterHolder.INSTANCE; }
    public int getSmallIconId() { return 0; }
    /**
     * Each setter overwrites the previous Bundle, and passing null clears it.
     */
    public void setLargeIconId(android.os.Bundle largeIconId) { mLargeIconId = largeIconId; }
    public void setNeedBadger(android.os.Bundle needBadger) { mNeedBadger = needBadger; }
    public void setNeedSound(android.os.Bundle needSound) { mNeedSound = needSound; }
    public void setNeedVibrate(android.os.Bundle needVibrate) { mNeedVibrate = needVibrate; }
    public void setNoticeTimeDuration(android.os.Bundle noticeTimeDuration) { mNoticeTimeDuration = noticeTimeDuration; }
    public void setSmallIconId(android.os.Bundle smallIconId) { mSmallIconId = smallIconId; }
    public void setSoundId(android.os.Bundle soundId) { mSoundId = soundId; }
    public void setSoundName(android.os.Bundle soundName) { mSoundName = soundName; }

    private static final class NoticeConfigCenterHolder {
        static final NoticeConfigCenter INSTANCE = new NoticeConfigCenter();
    }
}
