package android.alibaba.hermes.im.model;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.utils.HGB2PINYIN;
import android.text.TextUtils;

/**
 * A contact as a row of the contact list: the contact, the index letter it sorts under and the
 * kind of row it is shown in.
 */
public class ContactDataH {

    public ContactsInfo atmContactData;
    public String sortLetters;
    private int itemViewType;

    public ContactsInfo getAtmContactData() {
        return atmContactData;
    }

    public void setAtmContactData(ContactsInfo atmContactData) {
        this.atmContactData = atmContactData;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    /**
     * The name shown for the contact: its note name, else its own name; null without base info.
     */
    public String getNickName() {
        ContactsInfo.ContactsBaseInfo info = getBaseInfo();
        return info == null ? null : info.getCompactName();
    }

    /**
     * The pinyin of the shown name, used to sort contacts by name.
     */
    public String getContactPinyinFullName() {
        String name = getNickName();
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return HGB2PINYIN.getPinyin(name).fullPy;
    }

    public String getContactCompany() {
        ContactsInfo.ContactsBaseInfo info = getBaseInfo();
        return info == null ? null : info.getCompanyName();
    }

    public String getContactAvatar() {
        ContactsInfo.ContactsBaseInfo info = getBaseInfo();
        return info == null ? null : info.getAvatarUrl();
    }

    /**
     * The shown name of the contact's main group, or null when it has none.
     */
    public String getTag() {
        if (atmContactData == null) {
            return null;
        }
        ContactsTag tag = atmContactData.getMainTag();
        return tag == null ? null : tag.getDisplayValue();
    }

    private ContactsInfo.ContactsBaseInfo getBaseInfo() {
        return atmContactData == null ? null : atmContactData.getContactsBaseInfo();
    }
}
