/*
 * Carries one file send or save through the flow handlers. Values given to Builder are copied into
 * private fields and exposed only through getters. Public fields are set directly as the send
 * progresses; PrepareFlow, for example, writes mOssToken, basePrepareInfo, sentTimeBefore,
 * isFileExist and the md5 file name. The context is held weakly, so getContext can return null
 * once the context is collected, and the flows check for that.
 */
package android.alibaba.im.common.oss;

import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.model.cloud.BasePrepareInfo;
import com.alibaba.im.common.model.cloud.Scene;
import android.alibaba.support.fs2.oss.OssToken;
import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class Request {
    /**
     * Matched against the lowercased extension, so case does not matter.
     */
    private static final List<String> IMAGE_EXTENSION = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif");
    private String selfLoginId;
    private String targetLoginId;
    private String fileUrl;
    private String fileExt;
    private boolean mLocalFile;
    /**
     * Weak so a pending request does not keep the context alive.
     */
    private WeakReference<Context> context;
    private String trackType;
    /**
     * Base time for OssTrack's sent-fail duration; left at 0 unless the Builder sets it.
     */
    private long startSendMediaTime;
    private SendCallback mSendCallback;
    /**
     * Together with parentId, required to be non-zero by SaveFlow.
     */
    private long id;
    private long parentId;
    private IViewStatus mIViewStatus;

    public String md5;
    public File file;
    public BasePrepareInfo basePrepareInfo;
    public Scene scene;
    public OssToken mOssToken;
    public boolean isFileExist;
    /**
     * Stamped by PrepareFlow when preparing begins; used by OssTrack for costTime.
     */
    public long sentTimeBefore;
    /**
     * Cached md5-based name, filled by PrepareFlow on first use.
     */
    private String mMd5FileName;

    Request(Builder builder) {
        this.context = builder.context;
        selfLoginId = builder.selfLoginId;
        targetLoginId = builder.targetLoginId;
        fileUrl = builder.fileUrl;
        fileExt = builder.fileExt;
        mLocalFile = builder.mLocalFile;
        trackType = builder.trackType;
        startSendMediaTime = builder.startSendMediaTime;
        mIViewStatus = builder.mIViewStatus;
        mSendCallback = builder.mSendCallback;
        id = builder.id;
        parentId = builder.parentId;
    }

    public String getLoginId() {
        return selfLoginId;
    }

    public Context getContext() {
        return context.get();
    }

    public String getTargetId() {
        return targetLoginId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Never null: an unset extension becomes "".
     */
    public String getFileExt() {
        return fileExt == null ? "" : fileExt;
    }

    /**
     * Decides by extension only: "JPG" gives true, while a null extension or "mp4" gives false.
     */
    public boolean isImage(){
        return fileExt != null && IMAGE_EXTENSION.contains(fileExt.toLowerCase());
    }

    public String getTrackType() {
        return trackType;
    }

    public boolean localFile(){
        return mLocalFile;
    }

    public long getStartSendMediaTime() {
        return startSendMediaTime;
    }

    public IViewStatus getIViewStatus() {
        return mIViewStatus;
    }

    public SendCallback getSendCallback() {
        return mSendCallback;
    }

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public String getMd5FileName() {
        return mMd5FileName;
    }

    public void setMd5FileName(String md5Name) {
        this.mMd5FileName = md5Name;
    }

    /**
     * Collects the required values in its constructor and the optional ones through chained
     * setters. Unset options stay null, 0 or false.
     */
    public static final class Builder {
        private String selfLoginId;
        private String targetLoginId;
        private String fileUrl;
        private String fileExt;
        private boolean mLocalFile;
        private WeakReference<Context> context;
        private String trackType;
        private long startSendMediaTime;
        private SendCallback mSendCallback;
        private long id;
        private long parentId;
        private IViewStatus mIViewStatus;

        public Builder(WeakReference<Context> context, String selfLoginId, String targetLoginId, String fileUrl, String fileExt) {
            this.context = context;
            this.selfLoginId = selfLoginId;
            this.targetLoginId = targetLoginId;
            this.fileUrl = fileUrl;
            this.fileExt = fileExt;
        }

        public Builder setTrackType(String trackType) {
            this.trackType = trackType;
            return this;
        }

        public Builder setStartSendMediaTime(long startSendMediaTime) {
            this.startSendMediaTime = startSendMediaTime;
            return this;
        }

        public Builder setViewNotify(IViewStatus viewNotify) {
            mIViewStatus = viewNotify;
            return this;
        }

        public Builder setSendCallback(SendCallback callback) {
            this.mSendCallback = callback;
            return this;
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setParentId(long parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder setLocalFile(boolean isLocal){
            mLocalFile = isLocal;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls do not affect an already
         * built request.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
