/*
 * Holds one contact's identity and profile fields, filled through public fields or setters and
 * exposed through ContactBaseModel. Identity is an app key plus a short id: setLongId splits a
 * long id into both, and getLongUserId joins them back through ImUtils. getFullName and getTag
 * derive display text, and getTag resolves and caches a localized tag string. equals and hashCode
 * compare nearly every field.
 */
package android.alibaba.businessfriends.sdk.pojo;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.util.StringUtil;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ContactModel implements ContactBaseModel, Serializable {
    /**
     * Always the class's simple name. Because equals demands the same class, it never makes two
     * instances differ, though it still feeds hashCode.
     */
    private final String TAG = getClass().getSimpleName();

    public String mId;
    public String mAppKey;
    public String mGroupId;
    public String mFullName;
    public String mRemark;
    public String mAvatar;
    public String mFirstName;
    public String mLastName;
    public String mCompanyName;
    public String mMobile;
    public String mEmail;
    public String mMemSeq;
    public String description;
    /**
     * The Boolean flags stay null until set, meaning unknown; the readers that take a defaultValue
     * substitute the caller's default for null.
     */
    public Boolean isOpenImFriends;
    public Boolean isMergedToContact;
    public String aliId;
    public Boolean isConnections;

    public String mTagKey;         // resource name of the tag
    public String mTagName;        // localized tag text resolved from mTagKey

    /**
     * Carried through getExpireTime but left out of equals and hashCode, so two contacts differing
     * only here compare equal.
     */
    public long mExpireTime;

    public String getId() {
        return mId;
    }

    /**
     * 当前人脉的longId
     * @return appKey + id
     */
    public String getLongUserId() {
        return ImUtils.catShortId2LongId(mAppKey, mId);
    }

    /**
     * 从longId 分离appKey和id
     * @param longId
     */
    public void setLongId(String longId) {
        // A null or empty long id leaves both mId and mAppKey untouched.
        if (!TextUtils.isEmpty(longId)) {
            // mId comes from ImUtils, while the app key is cut here. An id of 8 or fewer
            // characters gets the fixed default key, so a 12-character id keeps its first 8
            // characters and an 8-character id gets the default.
            this.mId = ImUtils.getUserIdByConversationId(longId);
            // the first 8 characters of a long id are the app key
            this.mAppKey = longId.length() <= 8 ? "enaliint" : longId.substring(0, 8);
        }
    }

    /**
     * No field backs this; it reports false whatever the contact's state, as isBlock does, and
     * getType returns null.
     */
    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isBlock() {
        return false;
    }

    @Override
    public int getReceiveState() {
        // Looks up the state by mId alone, not by the app key and id pair.
        return ImContext.getInstance().getContactsService().getReceiveState(mId);
    }

    @Override
    public ImUser.UserType getType() {
        return null;
    }

    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    /**
     * Picks the first non-empty choice: remark, then first and last name joined by a space, then
     * either name alone, then mFullName, and finally mId, which may itself be null. For example,
     * with no remark, first name A and last name B give "A B", while a contact with only mFullName
     * set gets mFullName.
     */
    @Override
    public String getFullName() {
        if (!TextUtils.isEmpty(mRemark)) {
            return mRemark;
        }else if (!TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mLastName)) {
            return mFirstName + " " + mLastName;
        }else if (!TextUtils.isEmpty(mFirstName)) {
            return mFirstName;
        }else if (!TextUtils.isEmpty(mLastName)) {
            return mLastName;
        }else if (!TextUtils.isEmpty(mFullName)) {
            return mFullName;
        }else {
            return mId;
        }
    }
    
    public void setFullName(String fullName) {
        this.mFullName = fullName;
    }

    @Override
    public String getRemark() {
        return mRemark;
    }
    
    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }
    
    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }
    
    @Override
    public String getFirstName() {
        return mFirstName;
    }
    
    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    /**
     * Returns the raw mFullName, without the fallbacks that getFullName applies.
     */
    public String fullName() {
        return mFullName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    @Override
    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        this.mCompanyName = companyName;
    }

    @Override
    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getMemSeq() {
        return mMemSeq;
    }

    public void setMemSeq(String mMemSeq) {
        this.mMemSeq = mMemSeq;
    }

    @Override
    public long getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(long mExpireTime) {
        this.mExpireTime = mExpireTime;
    }
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * setOpenImFriends boxes a primitive, so after it has been called the default no longer
     * applies.
     */
    @Override
    public boolean isOpenImFriends(boolean defaultValue) {
        return isOpenImFriends != null ? isOpenImFriends.booleanValue() : defaultValue;
    }

    public void setOpenImFriends(boolean isOpenImFriends) {
        this.isOpenImFriends = isOpenImFriends;
    }

    @Override
    public boolean isMergedToContact(boolean defaultValue) {
        return isMergedToContact != null ? isMergedToContact.booleanValue() : defaultValue;
    }

    public void setMergedToContact(boolean isMergedToContact) {
        this.isMergedToContact = isMergedToContact;
    }

    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public Boolean getConnections() {
        return isConnections;
    }

    public void setConnections(Boolean isConnections) {
        this.isConnections = isConnections;
    }

    public String getTagKey() {
        return mTagKey;
    }

    public void setTagKey(String mTagKey) {
        this.mTagKey = mTagKey;
    }

    /**
     * On the first call this resolves mTagName from the resource named by mTagKey and caches it. A
     * lookup that yields the empty fallback leaves the cache empty, so the next call tries again,
     * and the context is used only when a lookup happens. Because mTagName takes part in equals
     * and hashCode, the first successful call changes both.
     */
    public String getTag(Context context) {
        if (TextUtils.isEmpty(mTagName) && !TextUtils.isEmpty(mTagKey)) {
            this.mTagName = StringUtil.getStringByResourceName(context, mTagKey, "");
        }
        return mTagName;
    }


    /**
     * Compares every field except mExpireTime, each null-safely: two nulls match, but a null and a
     * value do not.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactModel that = (ContactModel) o;

        if (TAG != null ? !TAG.equals(that.TAG) : that.TAG != null) return false;
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        if (mGroupId != null ? !mGroupId.equals(that.mGroupId) : that.mGroupId != null) return false;
        if (mAppKey != null ? !mAppKey.equals(that.mAppKey) : that.mAppKey != null) return false;
        if (aliId != null ? !aliId.equals(that.aliId) : that.aliId != null) return false;
        if (mFullName != null ? !mFullName.equals(that.mFullName) : that.mFullName != null) return false;
        if (mRemark != null ? !mRemark.equals(that.mRemark) : that.mRemark != null) return false;
        if (mAvatar != null ? !mAvatar.equals(that.mAvatar) : that.mAvatar != null) return false;
        if (mFirstName != null ? !mFirstName.equals(that.mFirstName) : that.mFirstName != null) return false;
        if (mLastName != null ? !mLastName.equals(that.mLastName) : that.mLastName != null) return false;
        if (mCompanyName != null ? !mCompanyName.equals(that.mCompanyName) : that.mCompanyName != null)
            return false;
        if (mMobile != null ? !mMobile.equals(that.mMobile) : that.mMobile != null) return false;
        if (mEmail != null ? !mEmail.equals(that.mEmail) : that.mEmail != null) return false;
        if (mMemSeq != null ? !mMemSeq.equals(that.mMemSeq) : that.mMemSeq != null) return false;
        if (isOpenImFriends != null ? !isOpenImFriends.equals(that.isOpenImFriends) : that.isOpenImFriends != null)
            return false;
        if (isMergedToContact != null ? !isMergedToContact.equals(that.isMergedToContact) : that.isMergedToContact != null)
            return false;
        if (isConnections != null ? !isConnections.equals(that.isConnections) : that.isConnections != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null) return false;
        if (mTagKey != null ? !mTagKey.equals(that.mTagKey) : that.mTagKey != null) return false;
        return !(mTagName != null ? !mTagName.equals(that.mTagName) : that.mTagName != null);

    }

    /**
     * Combines the same fields as equals in the same order, folding each in with 31 * result and
     * using 0 for null, so objects equal under equals hash alike.
     */
    @Override
    public int hashCode() {
        int result = TAG != null ? TAG.hashCode() : 0;
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        result = 31 * result + (mGroupId != null ? mGroupId.hashCode() : 0);
        result = 31 * result + (mAppKey != null ? mAppKey.hashCode() : 0);
        result = 31 * result + (aliId != null ? aliId.hashCode() : 0);
        result = 31 * result + (mFullName != null ? mFullName.hashCode() : 0);
        result = 31 * result + (mRemark != null ? mRemark.hashCode() : 0);
        result = 31 * result + (mAvatar != null ? mAvatar.hashCode() : 0);
        result = 31 * result + (mFirstName != null ? mFirstName.hashCode() : 0);
        result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
        result = 31 * result + (mCompanyName != null ? mCompanyName.hashCode() : 0);
        result = 31 * result + (mMobile != null ? mMobile.hashCode() : 0);
        result = 31 * result + (mEmail != null ? mEmail.hashCode() : 0);
        result = 31 * result + (mMemSeq != null ? mMemSeq.hashCode() : 0);
        result = 31 * result + (isOpenImFriends != null ? isOpenImFriends.hashCode() : 0);
        result = 31 * result + (isMergedToContact != null ? isMergedToContact.hashCode() : 0);
        result = 31 * result + (isConnections != null ? isConnections.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (mTagKey != null ? mTagKey.hashCode() : 0);
        result = 31 * result + (mTagName != null ? mTagName.hashCode() : 0);
        return result;
    }
}
