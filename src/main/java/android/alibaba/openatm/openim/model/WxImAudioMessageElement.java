/*
 * Audio message element that adds audio file details on top of the base element and carries them
 * through Android Parcels. The superclass writes and reads the base fields first, then the four
 * audio fields follow in a fixed order.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class WxImAudioMessageElement extends WxImMessageElement implements ImAudioMessageElement {
    static {
        ReportUtil.by(992245233);
        ReportUtil.by(199990735);
    }

    private String mAudioPath;
    private long mAudioFileSize;
    private int mDuration;
    private String mMimeType;

    /**
     * The implicit base constructor leaves the stored base type as text; getType() does not read
     * it.
     */
    public WxImAudioMessageElement() {
    }

    public WxImAudioMessageElement(String audioPath, long audioFileSize, int duration, String mimeType) {
        mAudioPath = audioPath;
        mAudioFileSize = audioFileSize;
        mDuration = duration;
        mMimeType = mimeType;
    }

    /**
     * Always reports audio, whatever type the base element stores.
     */
    @Override
    public MessageType getType() {
        return ImMessageElement.MessageType._TYPE_AUDIO;
    }

    @Override
    public String getAudioPath() {
        return mAudioPath;
    }

    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    @Override
    public long getAudioFileSize() {
        return mAudioFileSize;
    }

    public void setAudioFileSize(long audioFileSize) {
        mAudioFileSize = audioFileSize;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    @Override
    public String toString() {
        return "WxImAudioMessageElement{" +
                "mAudioPath='" + mAudioPath + '\'' +
                ", mAudioFileSize=" + mAudioFileSize +
                ", mDuration=" + mDuration +
                ", mMimeType='" + mMimeType + '\'' +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes: base fields via super, then path, size,
     * duration and MIME type. Changing one side without the other misreads every later field.
     */
    public WxImAudioMessageElement(Parcel in) {
        super(in);
        mAudioPath = in.readString();
        mAudioFileSize = in.readLong();
        mDuration = in.readInt();
        mMimeType = in.readString();
    }

    /**
     * Super must run first so the base fields come before the audio fields, matching the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAudioPath);
        dest.writeLong(mAudioFileSize);
        dest.writeInt(mDuration);
        dest.writeString(mMimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild this subclass rather than a plain base element.
     */
    public static final Parcelable.Creator<WxImAudioMessageElement> CREATOR = new Parcelable.Creator<WxImAudioMessageElement>() {
        @Override
        public WxImAudioMessageElement createFromParcel(Parcel in) {
            return new WxImAudioMessageElement(in);
        }

        @Override
        public WxImAudioMessageElement[] newArray(int size) {
            return new WxImAudioMessageElement[size];
        }
    };
}
