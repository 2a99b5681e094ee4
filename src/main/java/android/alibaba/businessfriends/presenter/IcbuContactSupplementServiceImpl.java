/*
 * Fills in IM user profiles from the local contacts store. Each person-type user with a login id
 * is looked up by long login id. When a contact is found, its avatar, company, short name, names,
 * main tag label and aliId are copied onto the user's ImContactProfile. When none is found, only
 * an empty name is replaced by the user's id. Both process overloads apply the same filters and
 * the same branch, changing the passed users in place.
 */
package android.alibaba.businessfriends.presenter;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.openatm.openim.model.WxImContact;
import android.alibaba.openatm.service.ContactSupplementService;
import android.text.TextUtils;

import java.util.List;

/**
 * ICBU 实现联系人信息补全接口
 */
public class IcbuContactSupplementServiceImpl implements ContactSupplementService {

    /**
     * A null or empty list is ignored. Null users, users without a login id and non-person users
     * are skipped one at a time, so the rest of the list is still handled.
     */
    @Override
    public void process(List<ImUser> imUserList) {

        if (imUserList == null || imUserList.isEmpty()) {
            return;
        }

        ContactsManager manager = BusinessFriendsManager.getInstance().getContactsManager();
        ContactsInfo info;
        for (ImUser imUser : imUserList) {
            if (imUser == null || TextUtils.isEmpty(imUser.getLoginId())) {
                continue;
            }

            if (!ImUser.UserType._TYPE_PERSON.equals(imUser.getType())) {
                continue;
            }

            // The filter checks the login id, but the lookup uses the long login id.
            info = manager.getContactsByLongId(imUser.getLongLoginId());
            if (info != null) {
                mergeInfo2ImUser(imUser, info);
            } else {
                mergeEmptyInfo2ImUser(imUser);
            }
        }
    }

    @Override
    public void process(ImUser imUser) {
        if (imUser == null || TextUtils.isEmpty(imUser.getLoginId())) {
            return;
        }

        if (!ImUser.UserType._TYPE_PERSON.equals(imUser.getType())) {
            return;
        }

        ContactsManager manager = BusinessFriendsManager.getInstance().getContactsManager();
        ContactsInfo info = manager.getContactsByLongId(imUser.getLongLoginId());
        if (info != null) {
            mergeInfo2ImUser(imUser, info);
        } else {
            mergeEmptyInfo2ImUser(imUser);
        }
    }

    private void mergeInfo2ImUser(ImUser imUser, ContactsInfo info) {
        // Assumes the profile is an ImContactProfile; any other profile type throws
        // ClassCastException here.
        ImContactProfile profile = (ImContactProfile) imUser.getUserProfile();

        ContactsInfo.ContactsBaseInfo baseInfo = info.getContactsBaseInfo();
        String value = baseInfo.getAvatarUrl();
        // Only non-empty values overwrite the profile, so an existing avatar, company or remark
        // survives a blank contact field.
        if (!TextUtils.isEmpty(value)) {
            profile.setAvatar(value);
        }

        value = baseInfo.getCompanyName();
        if (!TextUtils.isEmpty(value)) {
            profile.setCompanyName(value);
        }

        // The contact's compact name is stored as the profile remark.
        value = baseInfo.getCompactName();
        if (!TextUtils.isEmpty(value)) {
            profile.setRemark(value);
        }

        // 首名、尾名、全名都为空时，以帐号作为昵称
        String firstName = baseInfo.getFirstName();
        String lastName = baseInfo.getLastName();
        String fullName = baseInfo.getFullName();

        // Whitespace-only names count as empty; for example, a first name of " " sets
        // checkFirstName to true.
        boolean checkFirstName = (firstName == null || TextUtils.isEmpty(firstName.trim())) ?
                true : false;
        boolean checkLastName = (lastName == null || TextUtils.isEmpty(lastName.trim())) ?
                true : false;
        boolean checkFullName = (fullName == null || TextUtils.isEmpty(fullName.trim())) ?
                true : false;

        if (checkFirstName && checkLastName && checkFullName) {
            profile.setFullName(imUser.getId());
        } else {
            // Once any one name has text, all three are written as they are, so a null or blank
            // name here replaces the profile's value.
            profile.setFullName(fullName).setFirstName(firstName).setLastName(lastName);
        }


        ContactsTag tag = info.getMainTag();
        // A missing main tag clears the tag to "" instead of keeping an older label.
        profile.setTag((tag != null) ? tag.getDisplayValue() : "");

        // 只有 WXUser 才有 aliId
        if (!TextUtils.isEmpty(info.getAliId()) && (imUser instanceof WxImContact)) {
            ((WxImContact) imUser).setAliId(info.getAliId());
        }
    }

    private void mergeEmptyInfo2ImUser(ImUser imUser) {
        ImContactProfile profile = (ImContactProfile) imUser.getUserProfile();

        // 如果用户昵称为空的话，则将 帐号 设置为 昵称
        String fullName = profile.getFullName();
        String firstName = profile.getFirstName();
        String lastName = profile.getLastName();
        // Unlike the contact branch, this check uses only TextUtils.isEmpty, so whitespace-only
        // names count as set here.
        if (TextUtils.isEmpty(fullName) && TextUtils.isEmpty(firstName) && TextUtils
                .isEmpty(lastName)) {
            profile.setFullName(imUser.getId());
        }
    }
}
