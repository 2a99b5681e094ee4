/*
 * Builds the view models Tango needs for the current user. Settings are fixed defaults that ignore
 * the context. The profile comes from the IM contact service picked for the given long user id. It
 * is looked up by fullUid, and its display name is converted to pinyin.
 */
package com.alibaba.icbu.tango.user;

import android.content.Context;

import com.alibaba.icbu.tango.model.DtProfileModel;
import com.alibaba.icbu.tango.model.DtUserSettingModel;
import com.alibaba.icbu.tango.pinyin.Pinyin;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.alibaba.mobileim.kit.chat.tango.utils.WxImTools;

public class UserTools {
    private static final String TAG = "tango_UserTools";

    public static DtUserSettingModel buildUserSettings(Context context) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "buildUserSettings: ");
        }
        DtUserSettingModel userSettingsModel = new DtUserSettingModel();
        // Fixed defaults: unscaled font, voice translation and effective mode off, language
        // "zh_CN".
        userSettingsModel.fontScaling = 1f;
        userSettingsModel.autoVoiceTranlate = false;
        userSettingsModel.effectiveMode = false;
        userSettingsModel.mutilLanguage = "zh_CN";
        return userSettingsModel;
    }

    public static DtProfileModel buildUserProfile(String fullUid,String userId) {
        // With no contact service for this user id, there is no profile, so callers must handle
        // null.
        IYWContactService contactService = WxImTools.getContactServiceForLongUserId(userId);
        if (contactService == null) {
            return null;
        }
        IYWContact contact = contactService.getWXIMContact(fullUid);

        DtProfileModel dProfileModel = new DtProfileModel();
        // An unknown contact also yields null, and the model built above is discarded.
        if (contact == null) {
            return null;
        }
        DtProfileModel.DtUserProfileModel dtUserProfileModel = new DtProfileModel.DtUserProfileModel();
        dtUserProfileModel.uid = contact.getUserId();
        dtUserProfileModel.nick = contact.getShowName();
        // Full pinyin keeps non-Chinese characters as they are, so a Latin nickname comes back
        // unchanged.
        dtUserProfileModel.nickPinyin = Pinyin.getFullPinyin(contact.getShowName());
        // The contact's avatar path fills both the media id and the URL.
        dtUserProfileModel.avatarMediaId = contact.getAvatarPath();
        dtUserProfileModel.avatarUrl = contact.getAvatarPath();
        dProfileModel.userProfile = dtUserProfileModel;
        return dProfileModel;
    }
}
