/*
 * Turns local new-contact records and AIM group members into IM user models. createByNewContact
 * and convertTribeMemberToContacts both fill users through fillContact, which copies a contact's
 * names, avatar, company, country and relation data into a fresh profile. Members are looked up in
 * the local contacts one by one through findContact. A member not found there gets a profile
 * holding only its id, and getNeedRequestContacts lists such ids so their profiles can be fetched.
 * Lookups need a non-empty selfAliId, and lookup errors count as not found.
 */
package com.alibaba.openatm.openim.factory;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.dingpaas.aim.AIMGroupMember;
import com.alibaba.im.common.contact.model.ContactRequestId;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.db.dao.NRelation;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.model.ImTribeMemberRoleType;
import com.alibaba.openatm.openim.model.WxImContact;
import com.alibaba.openatm.openim.model.WxImContactProfile;
import com.alibaba.openatm.openim.model.WxImTribeContact;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds IM users from the new-contact tables (NContact) and from AIM group members.
 */
public class NewContactImUserFactory {
    /**
     * Log tag of the lookup errors findContact writes when debug logging is on.
     */
    private static final String TAG = "NewContactImUserFactory";

    /**
     * Null entries are skipped; never returns null.
     */
    @NonNull
    public static List<ImUser> createByNewContacts(String selfAliId, @Nullable List<NContact> contacts) {
        List<ImUser> result = new ArrayList<>();
        if (contacts == null) {
            return result;
        }
        for (NContact contact : contacts) {
            // createByNewContact returns null for a null contact or one without an ali id, and
            // those are left out.
            ImUser user = createByNewContact(selfAliId, contact);
            if (user != null) {
                result.add(user);
            }
        }
        return result;
    }

    @Nullable
    public static ImUser createByNewContact(String selfAliId, @Nullable NContact contact) {
        if (contact == null || TextUtils.isEmpty(contact.getAliId())) {
            return null;
        }
        WxImContact user = new WxImContact();
        fillContact(user, contact);
        return user;
    }

    /**
     * Group members as tribe contacts, filled from the local contacts where they stand there.
     *
     * @param excludeSelf leave out the member whose id is selfAliId
     */
    @NonNull
    public static List<WxImTribeContact> convertTribeMemberToContacts(String selfAliId, @Nullable List<AIMGroupMember> members, boolean excludeSelf) {
        List<WxImTribeContact> result = new ArrayList<>();
        if (members == null) {
            return result;
        }
        for (AIMGroupMember member : members) {
            String aliId = getMemberAliId(member);
            // && binds tighter than ||: a member is skipped for an empty id, or, only when
            // excludeSelf is set, for being the current account.
            if (TextUtils.isEmpty(aliId) || excludeSelf && TextUtils.equals(aliId, selfAliId)) {
                continue;
            }
            WxImTribeContact tribeContact = new WxImTribeContact();
            NContact contact = findContact(selfAliId, aliId);
            // A found contact supplies the full profile; otherwise the model carries only the id,
            // which is also set as the profile's ali id.
            if (contact != null) {
                fillContact(tribeContact, contact);
            } else {
                tribeContact.setAliId(aliId);
                WxImContactProfile profile = new WxImContactProfile(aliId);
                profile.setAliId(aliId);
                tribeContact.setUserProfile(profile);
            }
            // These group fields are set after either branch, so each member keeps its
            // conversation id, join time, group nick, role and extension whether or not it is a
            // local contact.
            tribeContact.setCId(member.getCid());
            tribeContact.setCreatedAt(member.getCreatedAt());
            tribeContact.setTribeNick(member.getNick());
            tribeContact.setRole(ImTribeMemberRoleType.forValue(member.getRole()));
            tribeContact.setExtension(member.getExtension());
            result.add(tribeContact);
        }
        return result;
    }

    /**
     * The members that the local contacts don't hold yet, whose profiles must be requested.
     */
    @NonNull
    public static List<ContactRequestId> getNeedRequestContacts(String selfAliId, @Nullable List<AIMGroupMember> members) {
        List<ContactRequestId> result = new ArrayList<>();
        if (members == null) {
            return result;
        }
        for (AIMGroupMember member : members) {
            String aliId = getMemberAliId(member);
            // Unlike convertTribeMemberToContacts, the current account is skipped here every time,
            // so it is never requested.
            if (TextUtils.isEmpty(aliId) || TextUtils.equals(aliId, selfAliId)) {
                continue;
            }
            // One lookup per member: of members a, b and self, with only a stored locally, the
            // result holds b alone.
            if (findContact(selfAliId, aliId) == null) {
                result.add(new ContactRequestId(aliId));
            }
        }
        return result;
    }

    @Nullable
    private static String getMemberAliId(@Nullable AIMGroupMember member) {
        // A null member or one without a uid gives null, which both callers treat as a member to
        // skip.
        if (member == null || member.getUid() == null) {
            return null;
        }
        return member.getUid().getUid();
    }

    @Nullable
    private static NContact findContact(String selfAliId, String aliId) {
        // With no account there is no contact store to ask; an exception from the store is logged
        // under debug only and read as not found.
        if (TextUtils.isEmpty(selfAliId)) {
            return null;
        }
        try {
            return NewContactManager.getInstance(selfAliId).getContact(aliId);
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eUser(TAG, "findContact error=" + e.getMessage() + ",aliId=" + aliId);
            }
            return null;
        }
    }

    /**
     * Writes into the user given; remark, remark info and group id are set only when the contact
     * has a relation, else they stay as they were.
     */
    private static void fillContact(WxImContact user, NContact contact) {
        WxImContactProfile profile = new WxImContactProfile(contact.getAliId());
        profile.setAliId(contact.getAliId());
        profile.setFirstName(contact.getFirstName())
                .setLastName(contact.getLastName())
                .setAvatar(contact.getAvatarUrl())
                .setCompanyName(contact.getCompanyName());
        profile.setCountryCode(contact.getCountry());
        NRelation relation = contact.getRelation();
        if (relation != null) {
            profile.setRemark(relation.getRemarkName());
            profile.setRemarkInfo(relation.getRemarkInfo());
            user.setGroupId(relation.getGroupId());
        }
        user.setAliId(contact.getAliId());
        user.setLoginId(contact.getLoginId());
        user.setFriend(contact.isFriend());
        user.setUserProfile(profile);
    }
}
