/*
 * Holds editing and audio settings for a video as plain mutable fields, each read and written
 * through a getter and setter that store the value with no checks or conversion.
 */
package com.taobao.taopai.business.module.upload;

public class VideoUploadInfor {
    /**
     * Numeric fields start at 0 or 0f and string fields at null until a setter is called.
     */
    private long mFileDuration;
    private long mFontEditTime;
    /**
     * The explicit 0 equals the int default, so an instance whose setFilterIndex was never called
     * reports index 0.
     */
    private int mFilterIndex = 0;
    private long mLongLeft;
    private long mLongRight;
    /**
     * Both volume fields are floats stored exactly as given, and no range is enforced here.
     */
    private float mMusicVolume;
    /**
     * Music start and end are kept as strings rather than longs, so callers must parse them before
     * comparing them with the long fields.
     */
    private String mMusicStart;
    private String mMusicEnd;
    private String mMusicId;
    private float mPrimaryVolume;

    public long getFileDuration() {
        return mFileDuration;
    }

    public void setFileDuration(long fileDuration) {
        this.mFileDuration = fileDuration;
    }

    public int getFilterIndex() {
        return mFilterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        this.mFilterIndex = filterIndex;
    }

    public long getFontEditTime() {
        return mFontEditTime;
    }

    public void setFontEditTime(long fontEditTime) {
        this.mFontEditTime = fontEditTime;
    }

    public long getLongLeft() {
        return mLongLeft;
    }

    public void setLongLeft(long longLeft) {
        this.mLongLeft = longLeft;
    }

    public long getLongRight() {
        return mLongRight;
    }

    public void setLongRight(long longRight) {
        this.mLongRight = longRight;
    }

    public String getMusicEnd() {
        return mMusicEnd;
    }

    public void setMusicEnd(String musicEnd) {
        this.mMusicEnd = musicEnd;
    }

    public String getMusicId() {
        return mMusicId;
    }

    public void setMusicId(String musicId) {
        this.mMusicId = musicId;
    }

    public String getMusicStart() {
        return mMusicStart;
    }

    public void setMusicStart(String musicStart) {
        this.mMusicStart = musicStart;
    }

    public float getMusicVolume() {
        return mMusicVolume;
    }

    public void setMusicVolume(float musicVolume) {
        this.mMusicVolume = musicVolume;
    }

    public float getPrimaryVolume() {
        return mPrimaryVolume;
    }

    public void setPrimaryVolume(float primaryVolume) {
        this.mPrimaryVolume = primaryVolume;
    }
}
