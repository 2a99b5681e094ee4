/*
 * Holds one node of a cloud file listing, a file or a folder, and carries it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must walk the fields in the
 * same order and with the same types, since a Parcel stores no field names. CREATOR calls that
 * constructor when the framework rebuilds the object. The subclass below appends its own fields
 * after these, so reordering here also changes its layout.
 */
package android.alibaba.im.common.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudFile implements Parcelable {
    /**
     * 文件id
     */
    public long id;
    /**
     * 父文件夹id
     */
    public long parentId;
    /**
     * 创建时间
     */
    public String gmtCreate;

    /**
     * Creation time as a number, kept next to the text form above; the two are parceled separately
     * and nothing here keeps them in step.
     */
    public long gmtCreateLong;
    /**
     * 更新时间
     */
    public String gmtModified;

    public long gmtModifiedLong;
    /**
     * 创建者阿里id
     */
    public long senderAliId;
    /**
     * 创建者名称
     */
    public String senderNickName;
    /**
     * 名称
     */
    public String nodeName;
    /**
     * 类型 folder:文件夹, file:文件
     */
    public String nodeType;
    /**
     * 文件大小
     */
    public long nodeSize;
    /**
     * 类型 图片,视频
     */
    public String materialType;
    /**
     * 文件oss bucket
     */
    public String bucket;
    /**
     * 文件md5
     */
    public String md5;
    /**
     * 文件的oss object key
     */
    public String ossKey;

    /**
     * 缩略图
     */
    public String thumbnailUrl;

    /**
     * 是否被选中
     */
    public boolean isCheck;

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one side but not the other
     * shifts every later read.
     */
    protected CloudFile(Parcel in) {
        id = in.readLong();
        parentId = in.readLong();
        gmtCreate = in.readString();
        gmtCreateLong = in.readLong();
        gmtModified = in.readString();
        gmtModifiedLong = in.readLong();
        senderAliId = in.readLong();
        senderNickName = in.readString();
        nodeName = in.readString();
        nodeType = in.readString();
        nodeSize = in.readLong();
        materialType = in.readString();
        bucket = in.readString();
        md5 = in.readString();
        ossKey = in.readString();
        thumbnailUrl = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // as checked.
        isCheck = in.readByte() != 0;
    }

    public CloudFile() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(parentId);
        dest.writeString(gmtCreate);
        dest.writeLong(gmtCreateLong);
        dest.writeString(gmtModified);
        dest.writeLong(gmtModifiedLong);
        dest.writeLong(senderAliId);
        dest.writeString(senderNickName);
        dest.writeString(nodeName);
        dest.writeString(nodeType);
        dest.writeLong(nodeSize);
        dest.writeString(materialType);
        dest.writeString(bucket);
        dest.writeString(md5);
        dest.writeString(ossKey);
        dest.writeString(thumbnailUrl);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudFile> CREATOR = new Creator<CloudFile>() {
        @Override
        public CloudFile createFromParcel(Parcel in) {
            return new CloudFile(in);
        }

        @Override
        public CloudFile[] newArray(int size) {
            return new CloudFile[size];
        }
    };
}
