package com.alibaba.icbu.openatm.activity.seller;

import com.alibaba.icbu.openatm.provider.data.UserProfile;

/**
 * Shows the own profile that AtmContext.fetch brings on AtmProfileSelfActivity, on the main thread
 * and without asking again.
 */
class ProfileSyncCallback extends OwnProfileCallback<UserProfile> {
    ProfileSyncCallback(AtmProfileSelfActivity activity) {
        super(activity, activity);
    }
}
