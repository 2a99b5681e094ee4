/*
 * Extends the cloud-file record with what is needed to show a file as a card: a card URL, redirect
 * URLs for the file and for its image, and pixel width and height. The parent writes its fields
 * first, then this class writes its seven, and the Parcel constructor reads them back in that
 * order.
 */
package com.alibaba.im.common.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CloudFileCard extends CloudFile {

    public String fileCardUrl;
    public String redirectFileUrl;
    public String redirectImageUrl;

    /**
     * nodeSize and fileType here hide the inherited fields of the same names; each pair is
     * parceled separately, the parent's copy first, and code holding the object as a CloudFile
     * sees only the parent's copy.
     */
    public long nodeSize;
    public int width;
    public int height;
    public String fileType;

    public CloudFileCard() {}

    /**
     * 获取指定文件URL，优先 redirectFileUrl，没有再取 redirectImageUrl
     * @return 文件URL
     */
    public String getRedirectSourceFileUrl() {
        if (!TextUtils.isEmpty(redirectFileUrl)) {
            return redirectFileUrl;
        }
        if (!TextUtils.isEmpty(redirectImageUrl)) {
            return redirectImageUrl;
        }
        // Reached when both URLs are null or empty, so redirectFileUrl itself comes back: with
        // redirectFileUrl "" and redirectImageUrl null the result is "", not null.
        return redirectFileUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.fileCardUrl);
        dest.writeString(this.redirectFileUrl);
        dest.writeString(this.redirectImageUrl);
        dest.writeLong(this.nodeSize);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.fileType);
    }

    /**
     * super must run first, because the parent's fields sit at the front of the parcel.
     */
    public CloudFileCard(Parcel in) {
        super(in);
        this.fileCardUrl = in.readString();
        this.redirectFileUrl = in.readString();
        this.redirectImageUrl = in.readString();
        this.nodeSize = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.fileType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CloudFileCard> CREATOR = new Parcelable.Creator<CloudFileCard>() {
        @Override
        public CloudFileCard createFromParcel(Parcel source) {
            return new CloudFileCard(source);
        }

        @Override
        public CloudFileCard[] newArray(int size) {
            return new CloudFileCard[size];
        }
    };
}
