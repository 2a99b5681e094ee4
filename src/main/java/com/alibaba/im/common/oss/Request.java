/*
 * Holds everything one file send or save needs, together with working state that flow handlers
 * fill in as the request moves through them. A caller creates it through the nested Builder. The
 * Builder's constructor takes the context, the sender and receiver ids, the file URL and the
 * extension, and optional setters add the rest. The final fields are fixed once build runs. The
 * extension, the md5 file name, the flow error and the public fields such as file, md5, mOssToken,
 * basePrepareInfo, scene and sentTimeBefore can still be changed afterwards by whoever holds the
 * request.
 */
package com.alibaba.im.common.oss;

import android.alibaba.support.fs2.oss.OssToken;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.model.cloud.BasePrepareInfo;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.model.cloud.Scene;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Request {

    /**
     * isImage checks the extension against these entries after lower-casing it, so "PNG" counts as
     * an image; the entries carry no leading dot.
     */
    private static final List<String> IMAGE_EXTENSION = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif");
    private final Context context;
    private final String fromAliId;
    private final String toAliId;
    private final String fileUrl;
    /**
     * This field is not final because setFileExt can replace it after construction; it may be
     * null, which getFileExt turns into an empty string.
     */
    private String fileExt;
    private final String fileName;
    private final String trackType;
    private final long startSendMediaTime;
    /**
     * 是否为本地文件
     */
    private final boolean mLocalFile;
    /**
     * 文件id
     */
    private final long id;
    /**
     * 若文件存在父目录id，则加此参数，若不存在，则该参数为0
     */
    private final long parentId;
    /**
     * 业务自定义扩展字段
     */
    private final Map<String, Object> extData;
    private final IViewStatus mIViewStatus;
    private final SendCallback mSendCallback;
    /**
     * A code of 0 and a null message mean no flow error has been recorded; setFlowError is the
     * only method that changes them.
     */
    private int mFlowErrCode = 0;
    private String mFlowErrMsg = null;
    private final boolean sendAssetOpt;
    public File file;

    private String cId;
    private boolean initWithoutCopy;
    /**
     * 文件的 md5 文件名
     */
    private String mMd5FileName;
    public boolean isFileExist;

    public String md5;
    public OssToken mOssToken;
    public BasePrepareInfo basePrepareInfo;
    public Scene scene;
    public long sentTimeBefore;

    /**
     * Copies every Builder field one by one; the extData map is the same object the Builder holds,
     * not a copy.
     */
    public Request(Builder builder) {
        this.context = builder.context;
        this.fromAliId = builder.fromAliId;
        this.toAliId = builder.toAliId;
        this.fileUrl = builder.fileUrl;
        this.fileExt = builder.fileExt;
        this.fileName = builder.fileName;
        this.mLocalFile = builder.mLocalFile;
        this.trackType = builder.trackType;
        this.startSendMediaTime = builder.startSendMediaTime;
        this.mIViewStatus = builder.mIViewStatus;
        this.mSendCallback = builder.mSendCallback;
        this.id = builder.id;
        this.parentId = builder.parentId;
        this.extData = builder.extData;
        this.sendAssetOpt = builder.sendAssetOpt;
        this.cId = builder.cId;
        this.initWithoutCopy = builder.initWithoutCopy;
    }

    /**
     * Replaces any earlier error. An ImOssError whose code is 0 or negative is still stored, but
     * flowError keeps returning false for it.
     */
    public void setFlowError(@NonNull ImOssError err) {
        this.mFlowErrCode = err.getCode();
        this.mFlowErrMsg = err.getMsg();
    }

    /**
     * Only a positive code counts as an error, so a request with code 5 returns true, while a new
     * request or one given code 0 returns false.
     */
    public boolean flowError() {
        return mFlowErrCode > 0;
    }

    public String getCId() {
        return cId;
    }

    @Nullable
    public Context getContext() {
        return context;
    }

    public Map<String, Object> getExtData() {
        return extData;
    }

    public String getFileExt() {
        // Never returns null: a null extension comes back as "", so callers can compare or
        // concatenate without a null check.
        return null == fileExt ? "" : fileExt;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getFlowErrCode() {
        return mFlowErrCode;
    }

    public String getFlowErrMsg() {
        return mFlowErrMsg;
    }

    @Nullable
    public IViewStatus getIViewStatus() {
        return mIViewStatus;
    }

    public long getId() {
        return id;
    }

    /**
     * 文件是否需要拷贝至私有目录
     *
     * @return true : 直接使用原始文件，不拷贝
     */
    @Deprecated
    public boolean getInitWithoutCopy() {
        return this.initWithoutCopy;
    }

    public String getMd5FileName() {
        return mMd5FileName;
    }

    public long getParentId() {
        return parentId;
    }

    public String getSelfAliId() {
        return fromAliId;
    }

    public SendCallback getSendCallback() {
        return mSendCallback;
    }

    public long getStartSendMediaTime() {
        return startSendMediaTime;
    }

    public String getTargetAliId() {
        return toAliId;
    }

    public String getTrackType() {
        return trackType;
    }

    public boolean isImage() {
        // Reads the raw field rather than getFileExt, so a null extension returns false at once;
        // for "JPEG" the lower-cased "jpeg" is in the list and the result is true.
        return null != fileExt && IMAGE_EXTENSION.contains(fileExt.toLowerCase());
    }

    /**
     * 如果发送者和接收者是同一个人，保存到个人网盘
     */
    public boolean isSaveToCloud() {
        // TextUtils.equals treats two nulls as equal, so a request with neither id set also takes
        // the save-to-cloud path.
        return TextUtils.equals(fromAliId, toAliId);
    }

    public boolean localFile() {
        return mLocalFile;
    }

    public boolean sendAssetOpt() {
        return sendAssetOpt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setMd5FileName(String fileName) {
        mMd5FileName = fileName;
    }

    /**
     * Only the five constructor arguments are final; every optional field stays 0, false or null
     * until its setter is called.
     */
    public static final class Builder {
        private final Context context;
        private final String fromAliId;
        private final String toAliId;
        private final String fileUrl;
        private final String fileExt;
        private String fileName;
        private boolean mLocalFile;
        private String trackType;
        private long startSendMediaTime;
        private IViewStatus mIViewStatus;
        private SendCallback mSendCallback;
        private long id;
        private long parentId;
        private Map<String, Object> extData;
        private boolean sendAssetOpt;
        private String cId;
        private boolean initWithoutCopy;

        /**
         * These five values cannot be changed later on this Builder, so a different file or
         * recipient needs a new Builder.
         */
        public Builder(Context context, String fromAliId, String toAliId, String fileUrl, String fileExt) {
            this.context = context;
            this.fromAliId = fromAliId;
            this.toAliId = toAliId;
            this.fileUrl = fileUrl;
            this.fileExt = fileExt;
        }

        /**
         * Each call makes a new Request from the Builder's current values, so one Builder can
         * produce several requests that share the same callback, view status and extData map.
         */
        public Request build() {
            return new Request(this);
        }

        public Builder sendAssetOpt(boolean sendAssetOpt) {
            this.sendAssetOpt = sendAssetOpt;
            return this;
        }

        public Builder setCId(String cId) {
            this.cId = cId;
            return this;
        }

        public Builder setExtData(Map<String, Object> extData) {
            this.extData = extData;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        /**
         * 指定不需要拷贝的标志
         */
        public Builder setInitWithoutCopy(boolean initWithoutCopy) {
            this.initWithoutCopy = initWithoutCopy;
            return this;
        }

        public Builder setLocalFile(boolean localFile) {
            this.mLocalFile = localFile;
            return this;
        }

        public Builder setParentId(long parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder setSendCallback(SendCallback sendCallback) {
            this.mSendCallback = sendCallback;
            return this;
        }

        public Builder setStartSendMediaTime(long startSendMediaTime) {
            this.startSendMediaTime = startSendMediaTime;
            return this;
        }

        public Builder setTrackType(String trackType) {
            this.trackType = trackType;
            return this;
        }

        public Builder setViewNotify(IViewStatus viewStatus) {
            this.mIViewStatus = viewStatus;
            return this;
        }
    }

}
