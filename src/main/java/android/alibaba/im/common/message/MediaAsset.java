/*
 * Describes one piece of media (audio, image, video or general file) that is to be sent in a chat
 * message. The type is fixed when the object is built, and the static factories fill in the paths
 * for each kind. All other fields are set and read through plain accessors. The only setters that
 * change their input are setMimeType, which lowercases the value, and the compression pair, which
 * share one flag.
 */
package android.alibaba.im.common.message;

import java.util.Locale;

public class MediaAsset {
    /**
     * Values for mType. isAudio, isImage, isVideo and isFile each compare against one of these, so
     * TYPE_UNKNOW or any other number makes all four return false.
     */
    public static final int TYPE_UNKNOW = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_FILE = 4;

    /**
     * Values meant for mChannelType. An unset channel is 0 by Java's default, which equals
     * CHANNEL_WX.
     */
    public static final int CHANNEL_WX = 0;
    public static final int CHANNEL_OSS = 1;

    /**
     * Set only by the constructor and has no setter, so an asset cannot change its kind after
     * creation.
     */
    private int mType;
    //文件名，不含路径
    private String mFileName;
    //文件路径
    private String mFilePath;
    //格式化的文件大小，附件用
    private String mFormatSize;
    //录音播放时长
    private int mPlayTime;
    //文件大小
    private long mFileSize;
    /**
     * The image, video and file factories set this to the same path as mFilePath. Because it is a
     * separate field, it keeps that first path even if setFilePath later replaces the working
     * path.
     */
    private String mOriginPath;
    private String mPreviewPath;
    //是否发送后清理文件
    private boolean mDeleteAfterSend = false;
    //是否强制使用wx通道
    private boolean mForceUseWxChannel = false;
    /**
     * Always stored lowercased, or null; see setMimeType.
     */
    private String mMimeType;
    private boolean isFromLocal;

    //指定消息通道
    private int mChannelType;

    /**
     * Stored and returned unchanged; nothing in this class reads it.
     */
    private int mIconRes;
    private int mWidth;
    private int mHeight;
    private long mDuration;
    private String mThumbPath;
    private boolean mOriginal;

    /**
     * Any int is accepted without checking against the TYPE_ constants.
     */
    public MediaAsset(int type) {
        mType = type;
    }

    /**
     * Unlike the other factories, this does not set the origin path, so getOriginPath returns null
     * for audio built here.
     */
    public static MediaAsset createAudio(String filePath, int mediaPlayTime, long fileSize) {
        MediaAsset asset = new MediaAsset(MediaAsset.TYPE_AUDIO);
        asset.setFilePath(filePath);
        asset.setPlayTime(mediaPlayTime);
        asset.setFileSize(fileSize);
        return asset;
    }

    public static MediaAsset createImage(String filePath) {
        MediaAsset asset = new MediaAsset(MediaAsset.TYPE_IMAGE);
        asset.setOriginPath(filePath);
        asset.setFilePath(filePath);
        return asset;
    }

    public static MediaAsset createVideo(String filePath) {
        MediaAsset asset = new MediaAsset(MediaAsset.TYPE_VIDEO);
        asset.setOriginPath(filePath);
        asset.setFilePath(filePath);
        return asset;
    }

    public static MediaAsset createFile(String filePath) {
        MediaAsset asset = new MediaAsset(MediaAsset.TYPE_FILE);
        asset.setOriginPath(filePath);
        asset.setFilePath(filePath);
        return asset;
    }

    public boolean isFromLocal() {
        return isFromLocal;
    }

    public void setFromLocal(boolean fromLocal) {
        isFromLocal = fromLocal;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFormatSize() {
        return mFormatSize;
    }

    public void setFormatSize(String formatSize) {
        mFormatSize = formatSize;
    }

    public int getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public String getOriginPath() {
        return mOriginPath;
    }

    public void setOriginPath(String originPath) {
        mOriginPath = originPath;
    }

    public boolean isDeleteAfterSend() {
        return mDeleteAfterSend;
    }

    public void setDeleteAfterSend(boolean deleteAfterSend) {
        mDeleteAfterSend = deleteAfterSend;
    }

    public boolean isAudio() {
        return mType == TYPE_AUDIO;
    }

    public boolean isImage() {
        return mType == TYPE_IMAGE;
    }

    public boolean isVideo() {
        return mType == TYPE_VIDEO;
    }

    public boolean isFile() {
        return mType == TYPE_FILE;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        // Null is kept as null instead of failing. Locale.ENGLISH makes the result independent of
        // the device language, so "IMAGE/JPEG" always becomes "image/jpeg", even under locales
        // such as Turkish, where "I" would otherwise lowercase to a dotless i.
        if (mimeType != null) {
            mimeType = mimeType.toLowerCase(Locale.ENGLISH);
        }
        mMimeType = mimeType;
    }

    public String getPreviewPath() {
        return mPreviewPath;
    }

    public void setPreviewPath(String previewPath) {
        mPreviewPath = previewPath;
    }

    public boolean isForceUseWxChannel() {
        return mForceUseWxChannel;
    }

    /**
     * Stored separately from mChannelType, and this class does not link the two values.
     */
    public void setForceUseWxChannel(boolean forceUseWxChannel) {
        mForceUseWxChannel = forceUseWxChannel;
    }

    public int getChannelType() {
        return mChannelType;
    }

    /**
     * Any int is stored, not only CHANNEL_WX or CHANNEL_OSS.
     */
    public void setChannelType(int channelType) {
        mChannelType = channelType;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
    }

    public int getType() {
        return mType;
    }

    /** Width of an image or video in pixels; 0 when unknown. */
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    /** Height of an image or video in pixels; 0 when unknown. */
    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    /** Length of a video or audio in milliseconds; 0 when unknown. */
    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /** Local path of a video's cover picture. */
    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.mThumbPath = thumbPath;
    }

    /** Whether an image is sent at its original size, uncompressed. */
    public boolean isOriginal() {
        return mOriginal;
    }

    public void setOriginal(boolean original) {
        this.mOriginal = original;
    }

    /** Whether an image is compressed before it is sent: the opposite of {@link #isOriginal()}. */
    public boolean needCompress() {
        return !mOriginal;
    }

    /**
     * Writes the same flag as setOriginal, inverted. setNeedCompress(true) makes isOriginal()
     * false, and whichever of the two setters runs last decides the value.
     */
    public void setNeedCompress(boolean needCompress) {
        this.mOriginal = !needCompress;
    }
}
