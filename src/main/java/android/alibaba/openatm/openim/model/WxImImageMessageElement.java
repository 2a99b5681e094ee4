/*
 * Image message element that adds full and preview image URLs, pixel dimensions, file size and
 * MIME type to the base element, and parcels them. Serialization writes the base class first and
 * then the six image fields; the Parcel constructor reads them back in the same order.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImImageMessageElement;
import android.alibaba.openatm.model.ImMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class WxImImageMessageElement extends WxImMessageElement implements ImImageMessageElement {
    static {
        ReportUtil.by(1278539446);
        ReportUtil.by(486284948);
    }

    private String mImageUrl;
    private String mImagePreviewUrl;
    private int mWidth;
    private int mHeight;
    private long mFileSize;
    private String mMimeType;

    /**
     * The base no-arg constructor runs implicitly, so the stored base type starts as text even
     * though getType() reports image.
     */
    public WxImImageMessageElement() {
    }

    public WxImImageMessageElement(String imageUrl, String imagePreviewUrl, int width, int height, long fileSize, String mimeType) {
        mImageUrl = imageUrl;
        mImagePreviewUrl = imagePreviewUrl;
        mWidth = width;
        mHeight = height;
        mFileSize = fileSize;
        mMimeType = mimeType;
    }

    /**
     * Fixed override; calling setType on this object changes only the stored base type that gets
     * parceled, not this result.
     */
    @Override
    public MessageType getType() {
        return ImMessageElement.MessageType._TYPE_IMAGE;
    }

    @Override
    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    @Override
    public String getImagePreviewUrl() {
        return mImagePreviewUrl;
    }

    public void setImagePreviewUrl(String imagePreviewUrl) {
        mImagePreviewUrl = imagePreviewUrl;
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
    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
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
        return "WxImImageMessageElement{" +
                "mImageUrl='" + mImageUrl + '\'' +
                ", mImagePreviewUrl='" + mImagePreviewUrl + '\'' +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mFileSize=" + mFileSize +
                ", mMimeType='" + mMimeType + '\'' +
                '}';
    }

    /**
     * Field order must mirror writeToParcel: base fields, then URL, preview URL, width, height,
     * size and MIME type. Width and height are read as ints and size as a long, matching the write
     * calls.
     */
    public WxImImageMessageElement(Parcel in) {
        super(in);
        mImageUrl = in.readString();
        mImagePreviewUrl = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mFileSize = in.readLong();
        mMimeType = in.readString();
    }

    /**
     * Superclass data goes first so a reader built on the base constructor stays aligned.
     */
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

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that Parcel uses to rebuild an image element from this subclass's layout.
     */
    public static final Parcelable.Creator<WxImImageMessageElement> CREATOR = new Parcelable.Creator<WxImImageMessageElement>() {
        @Override
        public WxImImageMessageElement createFromParcel(Parcel in) {
            return new WxImImageMessageElement(in);
        }

        @Override
        public WxImImageMessageElement[] newArray(int size) {
            return new WxImImageMessageElement[size];
        }
    };
}
