/*
 * Forwards contact profile navigation to WWContactProfileActivity: one method starts the profile
 * screen for a contact id and user id with extra bundle data, and the other only builds the
 * matching Intent.
 */
package com.taobao.qianniu.module.im.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.daldafen.module.im.ui.profile.WWContactProfileActivity;

public class ContactProfileUtils {

    public static void startContactProfile(final Context context, final String contactId, String userId, Bundle bundle) {
        WWContactProfileActivity.startContactProfile(context, contactId, userId, bundle);
    }

    public static Intent getContactProfileIntent(final Context context, String contactId, String userId, Bundle bundle) {
        return WWContactProfileActivity.getContactProfileIntent(context, contactId, userId, bundle);
    }
}
