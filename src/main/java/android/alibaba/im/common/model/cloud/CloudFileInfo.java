/*
 * Extends a cloud file node with two temporary URLs, one to download the file and one to preview
 * it, and parcels them after all of the parent's fields.
 */
package android.alibaba.im.common.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudFileInfo extends CloudFile {
    //临时文件访问路径
    public String downloadUrl;
    //临时文件预览路径 视频：含首帧图片 图片：缩略图
    public String previewUrl;

    public CloudFileInfo() {
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must go first because the Parcel constructor below calls super(in)
        // before it reads the two URLs.
        super.writeToParcel(dest, flags);
        dest.writeString(downloadUrl);
        dest.writeString(previewUrl);
    }

    protected CloudFileInfo(Parcel in) {
        super(in);
        downloadUrl = in.readString();
        previewUrl = in.readString();
    }

    public static final Creator<CloudFileInfo> CREATOR = new Creator<CloudFileInfo>() {
        @Override
        public CloudFileInfo createFromParcel(Parcel in) {
            return new CloudFileInfo(in);
        }

        @Override
        public CloudFileInfo[] newArray(int size) {
            return new CloudFileInfo[size];
        }
    };
}
