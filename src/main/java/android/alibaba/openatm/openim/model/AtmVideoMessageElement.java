/*
 * Video message payload: it holds width, height, preview URL, duration, byte size and a
 * send-progress state on top of the shared element fields, while the video path itself lives in
 * the base content field. Parcel writes and reads handle the base fields first, then the six video
 * fields in one fixed order.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImVideoMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

public class AtmVideoMessageElement extends AtmMessageElement implements ImVideoMessageElement {
  /**
   * Progress states kept in mState; a new element starts at STATE_SENT (0).
   */
  public static final int STATE_SENT              = 0;
  public static final int STATE_PRE_PROCESSING    = 1;
  public static final int STATE_SEND_UPLOADING    = 2;
  public static final int STATE_SEND_FAIL         = 3;

  private int             mWidth;
  private int             mHeight;
  private String          mPreviewUrl;

  /**
   * 视频时长
   */
  private long            mDuration;

  /**
   * 视频文件大小
   */
  private long            mSize;

  private int             mState = STATE_SENT;

  /**
   * Also stores the video type in the base element, so the type written to a parcel matches what
   * getType returns.
   */
  public AtmVideoMessageElement() {
    setType(MessageType._TYPE_VIDEO);
  }

  @Override
  public MessageType getType() {
    return MessageType._TYPE_VIDEO;
  }

  @Override
  public int getWidth() {
    return mWidth;
  }

  public void setWidth(int width) {
    this.mWidth = width;
  }

  @Override
  public int getHeight() {
    return mHeight;
  }

  public void setHeight(int height) {
    this.mHeight = height;
  }

  @Override
  public String getPreviewUrl() {
    return mPreviewUrl;
  }

  public void setPreviewUrl(String previewUrl) {
    this.mPreviewUrl = previewUrl;
  }

  /**
   * Returns the base content string, so the path is set through setContent; there is no separate
   * path field.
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
    this.mSize = size;
  }

  public int getState() {
    return mState;
  }

  public void setState(int state) {
    this.mState = state;
  }

  /**
   * Reads the super fields, then width, height, preview URL, duration, size and state in
   * writeToParcel's order; reordering either side misaligns every later read.
   */
  public AtmVideoMessageElement(Parcel in) {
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
   * Creator for restoring this class from a parcel.
   */
  public static final Parcelable.Creator<AtmVideoMessageElement> CREATOR = new Creator<AtmVideoMessageElement>() {
    @Override
    public AtmVideoMessageElement createFromParcel(Parcel in) {
      return new AtmVideoMessageElement(in);
    }

    @Override
    public AtmVideoMessageElement[] newArray(int size) {
      return new AtmVideoMessageElement[size];
    }
  };
}
