/*
 * Audio message payload: it holds a voice clip's local file path, byte size, duration and MIME
 * type on top of the shared message element fields, and serialises them through a Parcel.
 * writeToParcel and the Parcel constructor both handle the base element fields first and then the
 * four audio fields in one fixed order, so the two must always be changed together.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

public class AtmAudioMessageElement extends AtmMessageElement implements ImAudioMessageElement {


  private String  mAudioPath;

  /**
   * 音频文件大小
   */
  private long    mAudioFileSize;

  /**
   * 音频时长
   */
  private int     mDuration;

  /**
   * 媒体文件类型
   */
  private String  mMimeType;

  public AtmAudioMessageElement() {
  }


  public AtmAudioMessageElement(String mAudioPath, long mAudioFileSize, int duration,
                                String mMimeType) {
    this.mAudioPath = mAudioPath;
    this.mAudioFileSize = mAudioFileSize;
    this.mDuration = duration;
    this.mMimeType = mMimeType;
  }

  /**
   * Always reports the audio type, whatever type the base element holds or restored from a parcel,
   * so calling setType on this object does not change what callers see here.
   */
  @Override
  public MessageType getType() {
    return MessageType._TYPE_AUDIO;
  }

  @Override
  public String getAudioPath() {
    return mAudioPath;
  }

  public void setAudioPath(String mAudioPath) {
    this.mAudioPath = mAudioPath;
  }

  @Override
  public long getAudioFileSize() {
    return mAudioFileSize;
  }

  public void setAudioFileSize(long mAudioFileSize) {
    this.mAudioFileSize = mAudioFileSize;
  }

  @Override
  public int getDuration() {
    return mDuration;
  }

  public void setDuration(int mDuration) {
    this.mDuration = mDuration;
  }

  @Override
  public String getMimeType() {
    return mMimeType;
  }

  public void setMimeType(String mMimeType) {
    this.mMimeType = mMimeType;
  }

  @Override
  public String toString() {
    return "AtmAudioMessageElement{" +
        "mAudioPath='" + mAudioPath + '\'' +
        ", mAudioFileSize=" + mAudioFileSize +
        ", mDuration=" + mDuration +
        ", mMimeType='" + mMimeType + '\'' +
        '}';
  }


  /**
   * Reads the base fields via super, then path, size, duration and MIME type, in exactly the order
   * writeToParcel wrote them; any mismatch would shift every later value and corrupt the element.
   */
  public AtmAudioMessageElement(Parcel in) {
    super(in);
    mAudioPath = in.readString();
    mAudioFileSize = in.readLong();
    mDuration = in.readInt();
    mMimeType = in.readString();
  }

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
   * Lets Android rebuild this exact class from a parcel through the Parcel constructor above.
   */
  public static final Parcelable.Creator<AtmAudioMessageElement> CREATOR = new Creator<AtmAudioMessageElement>() {
    @Override
    public AtmAudioMessageElement createFromParcel(Parcel in) {
      return new AtmAudioMessageElement(in);
    }

    @Override
    public AtmAudioMessageElement[] newArray(int size) {
      return new AtmAudioMessageElement[size];
    }
  };
}
