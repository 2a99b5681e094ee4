/*
 * Holds a tribe's display data (id, tag, full name, remark, avatar, announcement and member count)
 * as an ImTribeProfile that can pass through a Parcel. The full name, avatar and announcement
 * setters return this for chaining, while the tag and member count setters return nothing. No
 * setter for the remark exists in this class, so it is filled only from a Parcel. The Parcel
 * constructor reads the seven values in the order writeToParcel writes them.
 */
package android.alibaba.openatm.openim.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class WxImTribeProfile implements ImTribeProfile {

    private String mId;
    private String mTag;
    private String mFullName;
    private String mRemark;
    private String mAvatar;
    private String mAnnouncement;
    private int mMemberCount;

    public WxImTribeProfile() {
    }

    /**
     * Always returns null rather than an empty map, so callers must check for null before using
     * it.
     */
    @Override
    public Map<String, String> getExtraInfo() {
        return null;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    @Override
    public String getFullName() {
        return mFullName;
    }

    @Override
    public String getRemark() {
        return mRemark;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    public WxImTribeProfile setFullName(String fullName) {
        this.mFullName = fullName;
        return this;
    }

    public WxImTribeProfile setAvatar(String avatar) {
        this.mAvatar = avatar;
        return this;
    }

    @Override
    public String getAnnouncement() {
        return mAnnouncement;
    }

    public WxImTribeProfile setAnnouncement(String announcement) {
        this.mAnnouncement = announcement;
        return this;
    }

    @Override
    public int getMemberCount() {
        return mMemberCount;
    }

    public void setMemberCount(int memberCount) {
        this.mMemberCount = memberCount;
    }

    @Override
    public String getId() {
        return mId;
    }

    /**
     * Returns the stored id instead of this, so it can't be chained like setFullName; for example,
     * setId("42") returns "42".
     */
    @Override
    public Object setId(String id) {
        this.mId = id;
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven values are written in a fixed order that the Parcel constructor reads back one for
        // one, so a new field must be added to both places at the same position.
        dest.writeString(this.mId);
        dest.writeString(this.mTag);
        dest.writeString(this.mFullName);
        dest.writeString(this.mRemark);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mAnnouncement);
        dest.writeInt(this.mMemberCount);
    }

    protected WxImTribeProfile(Parcel in) {
        this.mId = in.readString();
        this.mTag = in.readString();
        this.mFullName = in.readString();
        this.mRemark = in.readString();
        this.mAvatar = in.readString();
        this.mAnnouncement = in.readString();
        // The member count is an int read last, and it is 0 on a profile built without a Parcel
        // until setMemberCount is called.
        this.mMemberCount = in.readInt();
    }

    /**
     * Parcelable needs this Creator to rebuild profiles and arrays from a Parcel.
     */
    public static final Parcelable.Creator<WxImTribeProfile> CREATOR = new Parcelable.Creator<WxImTribeProfile>() {
        @Override
        public WxImTribeProfile createFromParcel(Parcel source) {
            return new WxImTribeProfile(source);
        }

        @Override
        public WxImTribeProfile[] newArray(int size) {
            return new WxImTribeProfile[size];
        }
    };
}
