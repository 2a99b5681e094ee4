package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel fields are matched by position, not name: the Parcel constructor must read exactly the
 * types and order written in writeToParcel, five strings, then the int type, then the icon string.
 */
public class AttachmentBean implements Parcelable {

    public String ext;
    public String fileSize;
    public String imageUrl;
    public String name;
    public String targetUrl;
    public int type;

    public String icon;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ext);
        dest.writeString(this.fileSize);
        dest.writeString(this.imageUrl);
        dest.writeString(this.name);
        dest.writeString(this.targetUrl);
        dest.writeInt(this.type);
        dest.writeString(this.icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AttachmentBean() {
    }

    public AttachmentBean(Parcel in) {
        this.ext = in.readString();
        this.fileSize = in.readString();
        this.imageUrl = in.readString();
        this.name = in.readString();
        this.targetUrl = in.readString();
        this.type = in.readInt();
        this.icon = in.readString();
    }

    /**
     * Used by createTypedArrayList in InquiryDetailSessionBean to rebuild each entry of
     * attachments.
     */
    public static final Parcelable.Creator<AttachmentBean> CREATOR = new Parcelable.Creator<AttachmentBean>() {
        @Override
        public AttachmentBean createFromParcel(Parcel source) {
            return new AttachmentBean(source);
        }

        @Override
        public AttachmentBean[] newArray(int size) {
            return new AttachmentBean[size];
        }
    };
}
