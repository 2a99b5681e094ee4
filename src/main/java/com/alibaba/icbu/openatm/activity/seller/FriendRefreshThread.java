package com.alibaba.icbu.openatm.activity.seller;

/**
 * Loads the profile of AtmProfileActivity again from the IM service, without asking the server,
 * after a friend was added.
 */
class FriendRefreshThread extends Thread {
    private final AtmProfileActivity activity;

    FriendRefreshThread(AtmProfileActivity activity) {
        super("atm-profile-refresh");
        this.activity = activity;
    }

    @Override
    public void run() {
        new ProfileLoadThread(activity, false).run();
    }
}
