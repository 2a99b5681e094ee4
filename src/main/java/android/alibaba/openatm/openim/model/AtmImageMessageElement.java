/*
 * Image message payload: it holds the full image URL, a preview URL, pixel width and height, byte
 * size and MIME type, layered over the shared message element fields and carried through a Parcel.
 * The base fields are written and read first, then the six image fields in one fixed order, so
 * writeToParcel and the Parcel constructor must be edited together. getType is fixed to the image
 * type.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImImageMessageElement;
import android.alibaba.openatm.model.ImMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

public class AtmImageMessageElement extends AtmMessageElement implements ImImageMessageElement {

  /**
   * Full and preview locations are stored independently; nothing here derives one from the other,
   * so each must be set on its own.
   */
  private String mImageUrl;
  private String mImagePreviewUrl;
  private int    mWidth;
  private int    mHeight;

  /**
   * 图片文件大小
   */
  private long   mFileSize;

  /**
   * 媒体文件类型
   */
  private String mMimeType;


  public AtmImageMessageElement() {

  }

  public AtmImageMessageElement(String imageUrl, String imagePreviewUrl, int width, int height,
                                long fileSize, String mimeType) {
    this.mImageUrl = imageUrl;
    this.mImagePreviewUrl = imagePreviewUrl;
    this.mWidth = width;
    this.mHeight = height;
    this.mFileSize = fileSize;
    this.mMimeType = mimeType;
  }

  /**
   * Always the image type; the type stored in the base element is ignored here, so calling setType
   * on this object has no effect on what callers see.
   */
  @Override
  public MessageType getType() {
    return MessageType._TYPE_IMAGE;
  }

  @Override
  public String getImageUrl() {
    return mImageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.mImageUrl = imageUrl;
  }

  @Override
  public String getImagePreviewUrl() {
    return mImagePreviewUrl;
  }

  public void setImagePreviewUrl(String imagePreviewUrl) {
    this.mImagePreviewUrl = imagePreviewUrl;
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
  public long getFileSize() {
    return mFileSize;
  }

  public void setFileSize(long fileSize) {
    this.mFileSize = fileSize;
  }

  @Override
  public String getMimeType() {
    return mMimeType;
  }

  public void setMimeType(String mimeType) {
    this.mMimeType = mimeType;
  }


  @Override
  public String toString() {
    return "AtmImageMessageElement{" +
        "mImageUrl='" + mImageUrl + '\'' +
        ", mImagePreviewUrl='" + mImagePreviewUrl + '\'' +
        ", mWidth=" + mWidth +
        ", mHeight=" + mHeight +
        ", mFileSize=" + mFileSize +
        ", mMimeType='" + mMimeType + '\'' +
        '}';
  }


  /**
   * Field order mirrors writeToParcel: base fields via super, then URL, preview URL, width,
   * height, size and MIME type; the two ints and the long must stay in place or every later read
   * misaligns.
   */
  public AtmImageMessageElement(Parcel in) {
    super(in);
    mImageUrl = in.readString();
    mImagePreviewUrl = in.readString();
    mWidth = in.readInt();
    mHeight = in.readInt();
    mFileSize = in.readLong();
    mMimeType = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(mImageUrl);
    dest.writeString(mImagePreviewUrl);
    dest.writeInt(mWidth);
    dest.writeInt(mHeight);
    dest.writeLong(mFileSize);
    dest.writeString(mMimeType);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Creator that Android uses to restore this exact class from a parcel.
   */
  public static final Parcelable.Creator<AtmImageMessageElement> CREATOR = new Creator<AtmImageMessageElement>() {
    @Override
    public AtmImageMessageElement createFromParcel(Parcel in) {
      return new AtmImageMessageElement(in);
    }

    @Override
    public AtmImageMessageElement[] newArray(int size) {
      return new AtmImageMessageElement[size];
    }
  };
}
