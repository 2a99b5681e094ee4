/*
 * Stores a contact's display data behind the ImContactProfile interface: ids, names, remark,
 * avatar, mobile, email, company, tag and an extra-info map. Most setters return this so calls can
 * be chained. getFullName builds the name shown for the contact by falling through the remark,
 * first and last name, full name, login id and ali id in that order. Parceling carries ten of the
 * string fields. The tag and the extra info are not written, so a profile rebuilt from a Parcel
 * has both set to null.
 */
package android.alibaba.openatm.openim.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.Map;

public class WxImContactProfile implements ImContactProfile {

    private String mLoginId;
    private String mAliId;
    private String mFullName;
    private String mRemark;
    private String mAvatar;
    private String mMobile;
    private String mEmail;
    private Map<String, String> mExtraInfo;
    private String mFirstName;
    private String mLastName;
    private String mCompanyName;
    private String mTag;

    public WxImContactProfile() {
    }

    /**
     * Takes the avatar path and puts the user id into mFullName, so getFullName shows the user id
     * until a remark or a first or last name is set.
     */
    public WxImContactProfile(IYWContact contact) {
        this.mAvatar = contact.getAvatarPath();
        this.mFullName = contact.getUserId();
    }

    @Override
    public WxImContactProfile setAvatar(String avatarPath) {
        this.mAvatar = avatarPath;
        return this;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public WxImContactProfile setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    public WxImContactProfile setMobile(String mobile) {
        this.mMobile = mobile;
        return this;
    }

    public WxImContactProfile setEmail(String email) {
        this.mEmail = email;
        return this;
    }

    @Override
    public WxImContactProfile setFullName(String fullname) {
        this.mFullName = fullname;
        return this;
    }

    @Override
    public String getFullName() {
        // Returns the first non-empty candidate. With an empty remark, first name "Ann" and last
        // name "Lee", it gives "Ann Lee". With only the first name "Ann", it gives "Ann". With no
        // names at all and login id "u1", it gives "u1".
        if (!TextUtils.isEmpty(mRemark)) {
            return mRemark;
        } else if (!TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mLastName)) {
            return mFirstName + " " + mLastName;
        } else if (!TextUtils.isEmpty(mFirstName)) {
            return mFirstName;
        } else if (!TextUtils.isEmpty(mLastName)) {
            return mLastName;
        } else if (!TextUtils.isEmpty(mFullName)) {
            return mFullName;
        } else if (!TextUtils.isEmpty(mLoginId)) {
            return mLoginId;
        } else {
            // Last resort: mAliId is returned as it is, so the result can be empty or null when
            // every field is empty.
            return mAliId;
        }
    }

    @Override
    public String getRemark() {
        return mRemark;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getMobile() {
        return mMobile;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public Map<String, String> getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * Stores the caller's map reference itself, and this map is never written to a parcel.
     */
    public void setExtraInfo(Map<String, String> extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    @Override
    public String getCompanyName() {
        return mCompanyName;
    }

    @Override
    public WxImContactProfile setFirstName(String firstName) {
        this.mFirstName = firstName;
        return this;
    }

    @Override
    public WxImContactProfile setLastName(String lastName) {
        this.mLastName = lastName;
        return this;
    }

    @Override
    public WxImContactProfile setCompanyName(String companyName) {
        this.mCompanyName = companyName;
        return this;
    }

    @Override
    public WxImContactProfile setRemark(String remark) {
        this.mRemark = remark;
        return this;
    }

    @Override
    public String getId() {
        return mLoginId;
    }

    @Override
    public Object setId(String loginid) {
        this.mLoginId = loginid;
        return loginid;
    }

    public String getAliId() {
        return mAliId;
    }

    public void setAliId(String alingId) {
        this.mAliId = alingId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field: login id, ali id, full name,
        // remark, avatar, first name, last name, company, mobile, email.
        dest.writeString(this.mLoginId);
        dest.writeString(this.mAliId);
        dest.writeString(this.mFullName);
        dest.writeString(this.mRemark);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mFirstName);
        dest.writeString(this.mLastName);
        dest.writeString(this.mCompanyName);
        dest.writeString(this.mMobile);
        dest.writeString(this.mEmail);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them, so mTag and mExtraInfo stay
     * null here.
     */
    protected WxImContactProfile(Parcel in) {
        this.mLoginId = in.readString();
        this.mAliId = in.readString();
        this.mFullName = in.readString();
        this.mRemark = in.readString();
        this.mAvatar = in.readString();
        this.mFirstName = in.readString();
        this.mLastName = in.readString();
        this.mCompanyName = in.readString();
        this.mMobile = in.readString();
        this.mEmail = in.readString();
    }

    public static final Parcelable.Creator<WxImContactProfile> CREATOR = new Parcelable.Creator<WxImContactProfile>() {
        @Override
        public WxImContactProfile createFromParcel(Parcel source) {
            return new WxImContactProfile(source);
        }

        @Override
        public WxImContactProfile[] newArray(int size) {
            return new WxImContactProfile[size];
        }
    };

}
