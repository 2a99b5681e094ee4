/*
 * Video message element that keeps the video path in the base content field and adds dimensions, a
 * preview URL, duration, size and a send state. Its type is fixed to video both in the stored base
 * type and in getType(), and all of its fields travel through Parcels after the base fields.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImVideoMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class WxImVideoMessageElement extends WxImMessageElement implements ImVideoMessageElement {
    /**
     * Send-state codes held in mState; a new element starts at STATE_SENT.
     */
    public static final int STATE_SENT = 0;
    public static final int STATE_PRE_PROCESSING = 1;
    public static final int STATE_SEND_UPLOADING = 2;
    public static final int STATE_SEND_FAIL = 3;

    static {
        ReportUtil.by(1560308182);
        ReportUtil.by(768053684);
    }

    private int mWidth;
    private int mHeight;
    private String mPreviewUrl;
    private long mDuration;
    private long mSize;
    private int mState;

    /**
     * Also sets the stored base type, so the parceled type reads as video instead of the default
     * text.
     */
    public WxImVideoMessageElement() {
        mState = STATE_SENT;
        setType(ImMessageElement.MessageType._TYPE_VIDEO);
    }

    @Override
    public MessageType getType() {
        return ImMessageElement.MessageType._TYPE_VIDEO;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        mPreviewUrl = previewUrl;
    }

    /**
     * The path lives in the base content field, so setContent changes it.
     */
    @Override
    public String getVideoPath() {
        return content();
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    /**
     * Returns one of the STATE_ codes unless setState was given another int; no check is made.
     */
    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * Reads width, height, preview URL, duration, size and state after the base fields, in the
     * same order writeToParcel writes them; duration and size are longs.
     */
    public WxImVideoMessageElement(Parcel in) {
        super(in);
        mWidth = in.readInt();
        mHeight = in.readInt();
        mPreviewUrl = in.readString();
        mDuration = in.readLong();
        mSize = in.readLong();
        mState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeString(mPreviewUrl);
        dest.writeLong(mDuration);
        dest.writeLong(mSize);
        dest.writeInt(mState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds video elements, including their send state, from a Parcel.
     */
    public static final Parcelable.Creator<WxImVideoMessageElement> CREATOR = new Parcelable.Creator<WxImVideoMessageElement>() {
        @Override
        public WxImVideoMessageElement createFromParcel(Parcel in) {
            return new WxImVideoMessageElement(in);
        }

        @Override
        public WxImVideoMessageElement[] newArray(int size) {
            return new WxImVideoMessageElement[size];
        }
    };
}
