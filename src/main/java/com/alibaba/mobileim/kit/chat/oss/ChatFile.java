/*
 * Holds one file record from the forward-file response and lets it travel between Android
 * components as a Parcelable. OssFileHelper creates instances by having fastjson map each element
 * of the response's result array onto the public no-arg constructor and then the fields or
 * setters. Parcel round trips go through writeToParcel and through the protected Parcel
 * constructor, which CREATOR calls. Those two methods must handle the same eighteen fields in the
 * same order, because a Parcel carries no field names.
 */
package com.alibaba.mobileim.kit.chat.oss;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatFile  implements Parcelable {

    public long id;
    public long parentId;
    /**
     * Creation and modification times are kept twice, as strings and as longs. Nothing here
     * derives one form from the other, so code that sets one form must also set the other if both
     * are read.
     */
    public String gmtCreate;
    public String gmtModified;
    public long gmtCreateLong;
    public long gmtModifiedLong;
    public long senderAliId;
    public String senderNickName;
    public String nodeName;
    public String nodeType;
    public long nodeSize;
    public String materialType;
    public String bucket;
    public String md5;
    public String ossKey;
    public String extend;
    public String thumbnailUrl;
    public String fileCardUrl;
    /**
     * Used by fastjson's JSON.parseArray in OssFileHelper, which builds each element with this
     * constructor before filling it in.
     */
    public ChatFile() {}

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public long getGmtCreateLong() {
        return gmtCreateLong;
    }

    public void setGmtCreateLong(long gmtCreateLong) {
        this.gmtCreateLong = gmtCreateLong;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public long getSenderAliId() {
        return senderAliId;
    }

    public void setSenderAliId(long senderAliId) {
        this.senderAliId = senderAliId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public long getNodeSize() {
        return nodeSize;
    }

    public void setNodeSize(long nodeSize) {
        this.nodeSize = nodeSize;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getFileCardUrl() {
        return fileCardUrl;
    }

    public void setFileCardUrl(String fileCardUrl) {
        this.fileCardUrl = fileCardUrl;
    }

    public long getGmtModifiedLong() {
        return gmtModifiedLong;
    }

    public void setGmtModifiedLong(long gmtModifiedLong) {
        this.gmtModifiedLong = gmtModifiedLong;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them: two longs, two strings, three
     * longs, three strings, one long, then seven strings. A new field needs its read and its write
     * at the same position in both methods, or every later value is read from the wrong slot.
     */
    protected ChatFile(Parcel in) {
        id = in.readLong();
        parentId = in.readLong();
        gmtCreate = in.readString();
        gmtModified = in.readString();
        gmtCreateLong = in.readLong();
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
        extend = in.readString();
        thumbnailUrl = in.readString();
        fileCardUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(parentId);
        dest.writeString(gmtCreate);
        dest.writeString(gmtModified);
        dest.writeLong(gmtCreateLong);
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
        dest.writeString(extend);
        dest.writeString(thumbnailUrl);
        dest.writeString(fileCardUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<ChatFile> CREATOR = new Parcelable.Creator<ChatFile>() {
        @Override
        public ChatFile createFromParcel(Parcel in) {
            return new ChatFile(in);
        }

        @Override
        public ChatFile[] newArray(int size) {
            return new ChatFile[size];
        }
    };

}
