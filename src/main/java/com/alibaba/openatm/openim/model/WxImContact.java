/*
 * Models a person contact with ids, a group id, online and friend flags, a chat token and an
 * optional profile. The name getters read the remark and the first and last names from
 * getUserProfile, then fall back to the login id or the ali id. Parceling writes the fields in a
 * fixed order that the Parcel constructor reads back in that same order. WxImTribeContact appends
 * its own fields after these.
 */
package com.alibaba.openatm.openim.model;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

public class WxImContact implements ImUser {

    private ImUserProfile mImUserProfile;
    private String mLoginId;
    private String mAliId;
    private String mGroupId;
    private boolean mOnline;
    private boolean isFriend;
    private String mChatToken;

    public WxImContact() {
    }

    /**
     * Joins the first and last names with one space when both are non-empty, otherwise returns
     * whichever one is non-empty, or null. TextUtils.isEmpty treats null and "" alike, so "Ann"
     * and "" give "Ann".
     */
    private String getNickName(ImUserProfile profile) {
        String firstName = profile.getFirstName();
        String lastName = profile.getLastName();
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            return firstName + " " + lastName;
        } else if (!TextUtils.isEmpty(firstName)) {
            return firstName;
        } else if (!TextUtils.isEmpty(lastName)) {
            return lastName;
        }
        return null;
    }

    @Override
    public String getDisplayName() {
        // The order is remark, then joined name, then login id, then ali id, so the result is null
        // or empty only when mAliId is.
        ImUserProfile userProfile = getUserProfile();
        if (!TextUtils.isEmpty(userProfile.getRemark())) {
            return userProfile.getRemark();
        }

        String mNickName = getNickName(userProfile);
        if (!TextUtils.isEmpty(mNickName)) {
            return mNickName;
        }

        if (!TextUtils.isEmpty(mLoginId)) {
            return mLoginId;
        }
        return mAliId;
    }

    @Override
    public String getOriginName() {
        // Unlike getDisplayName, this skips the remark and the login id and goes straight from the
        // joined name to the ali id.
        ImUserProfile userProfile = getUserProfile();

        String mNickName = getNickName(userProfile);
        if (!TextUtils.isEmpty(mNickName)) {
            return mNickName;
        }
        return mAliId;
    }

    /**
     * 会话列表搜索使用的名称
     */
    @Override
    public String getSearchName() {
        ImUserProfile userProfile = getUserProfile();
        if (!TextUtils.isEmpty(userProfile.getRemark())) {
            return userProfile.getRemark();
        }

        String mNickName = getNickName(userProfile);
        if (!TextUtils.isEmpty(mNickName)) {
            return mNickName;
        }
        // Returns null rather than an id when there is neither a remark nor a name.
        return null;

    }

    @NonNull
    @Override
    public ImUserProfile getUserProfile() {
        // In debug builds a missing profile throws. Otherwise each call returns a new profile
        // holding only the ali id, which is never stored, so its remark and names are null and the
        // name getters fall through to the ids.
        if (mImUserProfile == null) {
            if (ImDebug.debug()) {
                throw new IllegalStateException("ImUser " + mAliId + " profile null");
            }
            return new WxImContactProfile(mAliId);
        }
        return mImUserProfile;
    }

    public static final Creator<WxImContact> CREATOR = new Creator<WxImContact>() {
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
        // The write order must match the Parcel constructor below, because values are read back by
        // position and a change on one side shifts every later field.
        dest.writeString(mLoginId);
        dest.writeString(mAliId);
        dest.writeString(mGroupId);
        // writeParcelable records the profile's concrete class, so readParcelable can rebuild
        // whichever ImUserProfile implementation was stored, including null.
        dest.writeParcelable(mImUserProfile, flags);
        dest.writeInt(mOnline ? 1 : 0);
        dest.writeInt(isFriend ? 1 : 0);
        dest.writeString(mChatToken);
    }

    public WxImContact(Parcel in) {
        mLoginId = in.readString();
        mAliId = in.readString();
        mGroupId = in.readString();
        mImUserProfile = in.readParcelable(ImUserProfile.class.getClassLoader());
        // The flags are written as 1 or 0, so comparing with 1 restores them exactly.
        mOnline = in.readInt() == 1;
        isFriend = in.readInt() == 1;
        mChatToken = in.readString();
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public void setChatToken(String mChatToken) {
        this.mChatToken = mChatToken;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public void setLoginId(String mLoginId) {
        this.mLoginId = mLoginId;
    }

    @Override
    public String getAliId() {
        return mAliId;
    }

    @Override
    public String getChatToken() {
        return mChatToken;
    }

    @Override
    public String getId() {
        return mAliId;
    }

    @Override
    public String getLoginId() {
        return mLoginId;
    }

    /**
     * Contacts carry no app key of their own; the IM context's key is theirs.
     */
    @Override
    public String getAppKey() {
        return ImContextFactory.getAppKey();
    }

    @Override
    public String getLongLoginId() {
        // Computed from mLoginId by ImUtils on every call rather than stored.
        return ImUtils.loginId2EnAliIntLongId(mLoginId);
    }

    @Override
    public UserType getType() {
        return UserType._TYPE_PERSON;
    }

    @Override
    @Deprecated
    public int getReceiveState() {
        // Reads the state from the global IM context's contacts service on each call, keyed by
        // mLoginId, so no field here holds it.
        return ImContextFactory.getInstance().with().getContactsService().getReceiveState(mLoginId);
    }

    @Override
    public boolean isBlock() {
        // Always false; the class keeps no blocked flag.
        return false;
    }

    @Override
    public boolean isFriend() {
        return isFriend;
    }

    @Override
    public boolean isOnline() {
        return mOnline;
    }

    public void setOnline(boolean mOnline) {
        this.mOnline = mOnline;
    }

    public void setAliId(String mAliId) {
        this.mAliId = mAliId;
    }

    public WxImContact setId(String id) {
        // Writes the same field as setAliId, which getId and getAliId both return, but returns
        // this so it can be chained.
        this.mAliId = id;
        return this;
    }

    public WxImContact setUserProfile(ImUserProfile mImUserProfile) {
        this.mImUserProfile = mImUserProfile;
        return this;
    }
}
