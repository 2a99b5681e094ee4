package com.alibaba.newcontact.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.async.ProfileRequester;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.sdk.pojo.NContactItemPojo;
import com.alibaba.openatm.openim.model.WxImContact;
import com.alibaba.openatm.openim.model.WxImContactProfile;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import android.alibaba.openatm.model.ImUser;
import android.alibaba.track.base.model.TrackMap;

import java.util.List;

/**
 * Helpers that move remote contact profiles into the local contact table and into IM users.
 */
public final class NContactUtils {
    private static final String TAG = "NContactUtils";

    private NContactUtils() {
    }

    /**
     * Copies a remote profile into a contact. A field the server left empty keeps the stored
     * value, and the chat token is only replaced by a non-empty one.
     */
    public static void fillValuesByRemotePojo(@NonNull NContactItemPojo pojo, @NonNull NContact contact, long timeStamp) {
        contact.setAliId(pojo.aliId);
        contact.setLoginId(pick(pojo.loginId, contact.getLoginId()));
        contact.setAccountId(pick(pojo.accountId, contact.getAccountId()));
        contact.setFirstName(pick(pojo.firstName, contact.getFirstName()));
        contact.setLastName(pick(pojo.lastName, contact.getLastName()));
        contact.setCompactName(pick(compactName(pojo), contact.getCompactName()));
        contact.setAvatarUrl(pick(pojo.avatarUrl, contact.getAvatarUrl()));
        contact.setCompanyName(pick(pojo.companyName, contact.getCompanyName()));
        contact.setCountry(pick(pojo.country != null ? pojo.country : pojo.countryCode, contact.getCountry()));
        contact.setJobTitle(pick(pojo.jobTitle, contact.getJobTitle()));
        contact.setExtra1(pick(pojo.chatToken, contact.getExtra1()));
        contact.setExtra2(pick(pojo.extraInfo, contact.getExtra2()));
        contact.setUpdateTime(timeStamp);
        contact.setIsDelete(false);
    }

    /**
     * The display name, else first and last name joined by a space.
     */
    @Nullable
    private static String compactName(NContactItemPojo pojo) {
        if (!TextUtils.isEmpty(pojo.displayName)) {
            return pojo.displayName;
        }
        if (!TextUtils.isEmpty(pojo.firstName) && !TextUtils.isEmpty(pojo.lastName)) {
            return pojo.firstName + " " + pojo.lastName;
        }
        return !TextUtils.isEmpty(pojo.firstName) ? pojo.firstName : pojo.lastName;
    }

    private static String pick(String remote, String local) {
        return TextUtils.isEmpty(remote) ? local : remote;
    }

    /**
     * Runs the throttled contact sync of an account; an error is reported, never thrown.
     */
    public static void newContactSyncWithFatigueSafety(String aliId) {
        try {
            NewContactManager.getInstance(aliId).syncWithFatigue();
        } catch (Exception e) {
            ImUtils.monitorUT("NewContactSyncWithFatigueError", new TrackMap("error", e.getMessage()).addMap("selfAliId", aliId));
            if (ImLog.debug()) {
                ImLog.eUser(TAG, "newContactSyncWithFatigueSafety error", e);
            }
        }
    }

    /**
     * Stores remote profiles in the account's contact table, on the calling thread.
     */
    public static void saveProfileRequesterCache(String selfAliId, List<NContactItemPojo> pojoList) {
        new ProfileRequester(selfAliId).save2Db(pojoList);
    }

    /**
     * An IM user made from a remote profile alone, for when the contact table has none.
     */
    @NonNull
    public static ImUser createSampleProfileByRemotePojo(@NonNull NContactItemPojo pojo) {
        WxImContactProfile profile = new WxImContactProfile(pojo.aliId);
        profile.setAliId(pojo.aliId);
        profile.setFirstName(pojo.firstName)
                .setLastName(pojo.lastName)
                .setAvatar(pojo.avatarUrl)
                .setCompanyName(pojo.companyName);
        profile.setCountryCode(pojo.countryCode != null ? pojo.countryCode : pojo.country);
        WxImContact contact = new WxImContact();
        contact.setAliId(pojo.aliId);
        contact.setLoginId(pojo.loginId);
        contact.setChatToken(pojo.chatToken);
        contact.setUserProfile(profile);
        return contact;
    }

    /**
     * An IM user that carries only its id.
     */
    @NonNull
    public static ImUser createSampleContact(String aliId) {
        WxImContactProfile profile = new WxImContactProfile(aliId);
        profile.setAliId(aliId);
        WxImContact contact = new WxImContact();
        contact.setAliId(aliId);
        contact.setUserProfile(profile);
        return contact;
    }
}
