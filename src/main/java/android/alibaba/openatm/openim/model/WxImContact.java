/*
 * Holds one IM contact's identity fields, an optional user profile and an online flag, and exposes
 * them through the ImContact interface. Setters store values directly, and setId and
 * setImUserProfile return this so calls can be chained. getReceiveState is the one getter that
 * does not read local state: it asks the contacts service from ImContextFactory on every call. The
 * contact is passed between components as a Parcelable, and writeToParcel and the Parcel
 * constructor share one field order.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImContact;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.util.ImUtils;
import android.os.Parcel;
import android.os.Parcelable;

public class WxImContact implements ImContact {
    private String mLoginId;
    private String mAliId;
    private String mGroupId;
    private String mAppKey;

    public WxImContact() {
    }

    @Override
    public WxImContact setId(String loginid) {
        this.mLoginId = loginid;
        return this;
    }

    private ImUserProfile mImUserProfile;

    public WxImContact setImUserProfile(ImUserProfile profile) {
        this.mImUserProfile = profile;
        return this;
    }


    @Override
    public String getLoginId() {
        return mLoginId;
    }

    @Override
    public String getLongLoginId() {
        return ImUtils.loginId2EnAliIntLongId(mLoginId);
    }

    @Override
    public ImUserProfile getUserProfile() {
        return mImUserProfile;
    }

    /**
     * Changed only through setOnline and written to the parcel as 1 or 0.
     */
    private boolean isOnline;

    @Override
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public void setOnline(boolean online) {
        this.isOnline = online;
    }

    @Override
    @Deprecated
    public int getReceiveState() {
        // Looked up on each call with mLoginId, so the answer comes from the shared contacts
        // service and not from any field here.
        return ImContextFactory.getInstance().with().getContactsService().getReceiveState(mLoginId);
    }

    @Override
    public boolean isBlock() {
         // Fixed answer, because this class keeps no block state.
         return false;
    }

    @Override
    public ImUser.UserType getType() {
        // Fixed answer: every contact built from this class reports itself as a person.
        return ImUser.UserType._TYPE_PERSON;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getId() {
        return mLoginId;
    }

    @Override
    public String getAliId() {
        return mAliId;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }


    public void setGroupId(String groupid) {
        this.mGroupId = groupid;
    }

    public void setAppKey(String appkey) {
        this.mAppKey = appkey;
    }

    public void setAliId(String aliid) {
        this.mAliId = aliid;
    }

    public static final Parcelable.Creator<WxImContact> CREATOR = new Parcelable.Creator<WxImContact>() {
        @Override
        public WxImContact createFromParcel(Parcel in) {
            return new WxImContact(in);
        }

        @Override
        public WxImContact[] newArray(int size) {
            return new WxImContact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly: four strings, then the
        // profile, then the online int. A new field must go at the same position in both methods.
        dest.writeString(this.mLoginId);
        dest.writeString(this.mAliId);
        dest.writeString(this.mGroupId);
        dest.writeString(this.mAppKey);
        dest.writeParcelable(this.mImUserProfile, flags);
        dest.writeInt(this.isOnline ? 1 : 0);
    }

    protected WxImContact(Parcel in) {
        this.mLoginId = in.readString();
        this.mAliId = in.readString();
        this.mGroupId = in.readString();
        this.mAppKey = in.readString();
        // The profile is read with ImUserProfile's class loader, and a profile written as null
        // reads back as null.
        this.mImUserProfile = in.readParcelable(ImUserProfile.class.getClassLoader());
        // Any value other than 1 reads back as offline.
        this.isOnline = in.readInt() == 1;
    }
}
