/*
 * Holds one business contact as a serializable value. It keeps the contact's ids, nullable Boolean
 * flags for ATM contact, business contact and business connection, its tags, and a nested
 * ContactsBaseInfo with name, company, avatar and description fields. ContactsBaseInfo derives
 * display text from those fields: getCompactName picks the first non-empty name in a fixed
 * priority, getFirstCharOfName reduces that name to one index letter or '#', and getRemark picks a
 * note name. Both classes implement equals and hashCode field by field, so instances compare by
 * value and can serve as hash keys.
 */
package android.alibaba.businessfriends.model;

import android.alibaba.businessfriends.utils.HGB2PINYIN;
import android.alibaba.openatm.util.ImUtils;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class ContactsInfo implements Serializable {
    /** longId */
    private String mLongId;

    /**
     * 联系人id
     */
    private String mAliId;

    /**
     * 子账号
     */
    private String mMemberSq;

    /**
     * 是否为atm联系人
     */
    private Boolean mAtmContact;

    /**
     * 是否为商业联系人
     */
    private Boolean mBizContact;
    /**
     * 是否为商业伙伴
     */
    private Boolean mBizConnection;
    /**
     * 名字，备注等信息
     */
    private ContactsBaseInfo mContactsBaseInfo = new ContactsBaseInfo();

    /** 主标签 */
    private ContactsTag mMainTag;

    /** 所有标签 */
    private List<ContactsTag> mAllTags;

    /**
     * Leaves every field null except mContactsBaseInfo, which starts as an empty instance.
     */
    public ContactsInfo() {
    }

    public ContactsInfo(String longId) {
        this.mLongId = longId;
    }

    public String getLongId() {
        return mLongId;
    }

    public void setLongId(String longId) {
        this.mLongId = longId;
    }

    public String getAliId() {
        return mAliId;
    }

    public void setAliId(String aliId) {
        this.mAliId = aliId;
    }

    public String getMemberSq() {
        return mMemberSq;
    }

    public void setMemberSq(String memberSq) {
        this.mMemberSq = memberSq;
    }

    /**
     * Converts through ImUtils.getLoginIdByLongId only when ImUtils.isEnAliIntAccount accepts the
     * long id; otherwise the long id itself is returned as the login id.
     */
    public String getLoginId() {
        if(ImUtils.isEnAliIntAccount(mLongId)) {
            return ImUtils.getLoginIdByLongId(mLongId);
        } else {
            return mLongId;
        }
    }

    /**
     * Returns the raw flag, which may be null; isOpenImFriends gives the same value with null read
     * as false.
     */
    public Boolean getAtmContact() {
        return mAtmContact;
    }

    public void setAtmContact(Boolean atmContact) {
        this.mAtmContact = atmContact;
    }

    public Boolean getBizContact() {
        return mBizContact;
    }

    public void setBizContact(Boolean bizContact) {
        this.mBizContact = bizContact;
    }

    public Boolean getBizConnection() {
        return mBizConnection;
    }

    public void setBizConnection(Boolean bizConnection) {
        this.mBizConnection = bizConnection;
    }

    /**
     * Returns null only after setContactsBaseInfo(null), because the field starts with a fresh
     * instance.
     */
    public ContactsBaseInfo getContactsBaseInfo() {
        return mContactsBaseInfo;
    }

    public void setContactsBaseInfo(ContactsBaseInfo contactsBaseInfo) {
        this.mContactsBaseInfo = contactsBaseInfo;
    }

    /**
     * Reads mBizContact, the same field as getBizContact; both null and false give false.
     */
    public boolean isMergedToContact() {
        return mBizContact !=null && mBizContact;
    }

    /**
     * Writes mAtmContact, the field behind setAtmContact and isOpenImFriends. The argument is a
     * primitive, so this setter can never store null.
     */
    public void setOpenImFriends(boolean value){
        mAtmContact = value;
    }

    /**
     * Works like setBizContact with a primitive flag, so it cannot reset the value to null.
     */
    public void setMergedToContact(boolean isContact) {
        mBizContact = isContact;
    }

    public boolean isOpenImFriends() {
        return mAtmContact!=null && mAtmContact;
    }

    public ContactsTag getMainTag() {
        return mMainTag;
    }

    public void setMainTag(ContactsTag mainTag) {
        this.mMainTag = mainTag;
    }

    public List<ContactsTag> getAllTags() {
        return mAllTags;
    }

    public void setAllTags(List<ContactsTag> allTags) {
        this.mAllTags = allTags;
    }

    /**
     * Must stay Serializable, because ContactsInfo holds it in a non-transient field and
     * serializing a contact serializes this object too.
     */
    public static class ContactsBaseInfo implements Serializable {

        /*
         * noteName 是备注名，atmNoteName 是ATM联系人的备注名
         */
        private String mNoteName;
        private String mFirstName;
        private String mLastName;
        private String mAtmNoteName;
        private String mFullName;
        private String mCompanyId;
        private String mCompanyName;
        private String mAvatarUrl;
        private String mDescription;

        /**
         * Works on getCompactName, which never returns null, so the null check always passes.
         */
        public Character getFirstCharOfName(){
            String compactName = getCompactName();
            if(compactName!=null){
                compactName = compactName.trim();
            }
            // TextUtils.isEmpty treats null and "" alike, so an all-whitespace name, emptied by
            // the trim above, also yields '#'.
            if(TextUtils.isEmpty(compactName)){
                return '#';
            } else {
                // Locale.ENGLISH keeps the upper-casing independent of the device locale.
                String pinyin = HGB2PINYIN.getPinyin(compactName.charAt(0)).shortPy.toUpperCase(Locale.ENGLISH);
                // The whole string must be a single letter A to Z. For example, a shortPy of "w"
                // becomes "W" and 'W' is returned, while "zh" becomes "ZH", fails the match, and
                // gives '#'.
                if(pinyin.matches("[A-Z]")) {
                    return pinyin.toCharArray()[0];
                } else {
                    return '#';
                }
            }
        }
        /**
         * Priority: ATM note name, note name, full name, first and last joined by one space, then
         * whichever of first or last is set, else "". For example, first "Ann" and last "Lee" with
         * no note or full name give "Ann Lee", and setting a note name "Boss" makes it "Boss".
         */
        public String getCompactName(){
            if(!TextUtils.isEmpty(mAtmNoteName)){
                return mAtmNoteName;
            }
            if(!TextUtils.isEmpty(mNoteName)){
                return mNoteName;
            }
            if(!TextUtils.isEmpty(mFullName)){
                return mFullName;
            }
            if(!TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mLastName)) {
                return mFirstName + " " + mLastName;
            }
            if(!TextUtils.isEmpty(mFirstName)){
                return mFirstName;
            }
            if(!TextUtils.isEmpty(mLastName)){
                return mLastName;
            }
            return "";
        }

        /**
         * Prefers the plain note name over the ATM note name, the reverse of getCompactName's
         * order, so the two can return different strings for one contact. Returns "" rather than
         * null.
         */
        public String getRemark() {
            if (!TextUtils.isEmpty(mNoteName)) {
                return mNoteName;
            }

            if (!TextUtils.isEmpty(mAtmNoteName)) {
                return mAtmNoteName;
            }

            return "";
        }

        public String getFirstName() {
            return mFirstName;
        }

        public void setFirstName(String firstName) {
            this.mFirstName = firstName;
        }

        public String getLastName() {
            return mLastName;
        }

        public void setLastName(String lastName) {
            this.mLastName = lastName;
        }

        public String getNoteName() {
            return mNoteName;
        }

        public void setNoteName(String noteName) {
            this.mNoteName = noteName;
        }

        public String getAtmNoteName() {
            return mAtmNoteName;
        }

        public void setAtmNoteName(String atmNoteName) {
            this.mAtmNoteName = atmNoteName;
        }

        public String getFullName() {
            return mFullName;
        }

        public void setFullName(String fullName) {
            this.mFullName = fullName;
        }

        public String getCompanyId() {
            return mCompanyId;
        }

        public void setCompanyId(String companyId) {
            this.mCompanyId = companyId;
        }

        public String getCompanyName() {
            return mCompanyName;
        }

        public void setCompanyName(String companyName) {
            this.mCompanyName = companyName;
        }

        public String getAvatarUrl() {
            return mAvatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.mAvatarUrl = avatarUrl;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            this.mDescription = description;
        }

        /**
         * Compares all nine fields null-safely. hashCode mixes the same nine fields, so equal
         * objects hash alike; a field added to one method must be added to the other.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ContactsBaseInfo that = (ContactsBaseInfo) o;

            if (mFirstName != null ? !mFirstName.equals(that.mFirstName) : that.mFirstName != null)
                return false;
            if (mLastName != null ? !mLastName.equals(that.mLastName) : that.mLastName != null)
                return false;
            if (mNoteName != null ? !mNoteName.equals(that.mNoteName) : that.mNoteName != null)
                return false;
            if (mAtmNoteName != null ? !mAtmNoteName.equals(that.mAtmNoteName) : that.mAtmNoteName != null)
                return false;
            if (mFullName != null ? !mFullName.equals(that.mFullName) : that.mFullName != null)
                return false;
            if (mCompanyId != null ? !mCompanyId.equals(that.mCompanyId) : that.mCompanyId != null)
                return false;
            if (mCompanyName != null ? !mCompanyName.equals(that.mCompanyName) : that.mCompanyName != null)
                return false;
            if (mAvatarUrl != null ? !mAvatarUrl.equals(that.mAvatarUrl) : that.mAvatarUrl != null)
                return false;
            return mDescription != null ? mDescription.equals(that.mDescription) : that.mDescription == null;

        }

        /**
         * Starts from the first-name hash and multiplies by 31 before adding each next field; a
         * null field adds 0, and int overflow simply wraps.
         */
        @Override
        public int hashCode() {
            int result = mFirstName != null ? mFirstName.hashCode() : 0;
            result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
            result = 31 * result + (mNoteName != null ? mNoteName.hashCode() : 0);
            result = 31 * result + (mAtmNoteName != null ? mAtmNoteName.hashCode() : 0);
            result = 31 * result + (mFullName != null ? mFullName.hashCode() : 0);
            result = 31 * result + (mCompanyId != null ? mCompanyId.hashCode() : 0);
            result = 31 * result + (mCompanyName != null ? mCompanyName.hashCode() : 0);
            result = 31 * result + (mAvatarUrl != null ? mAvatarUrl.hashCode() : 0);
            result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
            return result;
        }
    }

    /**
     * mAllTags is compared with List.equals, which depends on order, so the same tags in a
     * different order make two contacts unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactsInfo that = (ContactsInfo) o;

        if (mLongId != null ? !mLongId.equals(that.mLongId) : that.mLongId != null) return false;
        if (mAliId != null ? !mAliId.equals(that.mAliId) : that.mAliId != null) return false;
        if (mMemberSq != null ? !mMemberSq.equals(that.mMemberSq) : that.mMemberSq != null)
            return false;
        if (mAtmContact != null ? !mAtmContact.equals(that.mAtmContact) : that.mAtmContact != null)
            return false;
        if (mBizContact != null ? !mBizContact.equals(that.mBizContact) : that.mBizContact != null)
            return false;
        if (mContactsBaseInfo != null ? !mContactsBaseInfo.equals(that.mContactsBaseInfo) : that.mContactsBaseInfo != null)
            return false;
        if (mMainTag != null ? !mMainTag.equals(that.mMainTag) : that.mMainTag != null)
            return false;
        return mAllTags != null ? mAllTags.equals(that.mAllTags) : that.mAllTags == null;

    }

    /**
     * Hashes the same eight fields that equals compares, in the same order, so equal contacts hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = mLongId != null ? mLongId.hashCode() : 0;
        result = 31 * result + (mAliId != null ? mAliId.hashCode() : 0);
        result = 31 * result + (mMemberSq != null ? mMemberSq.hashCode() : 0);
        result = 31 * result + (mAtmContact != null ? mAtmContact.hashCode() : 0);
        result = 31 * result + (mBizContact != null ? mBizContact.hashCode() : 0);
        result = 31 * result + (mContactsBaseInfo != null ? mContactsBaseInfo.hashCode() : 0);
        result = 31 * result + (mMainTag != null ? mMainTag.hashCode() : 0);
        result = 31 * result + (mAllTags != null ? mAllTags.hashCode() : 0);
        return result;
    }
}
