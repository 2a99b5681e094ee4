package com.alibaba.icbu.openatm.activity.seller;

/**
 * Asks for the friends of AtmFriendsActivity; the answer reaches its callbackHandler.
 */
class LoadFriendsThread extends Thread {
    private final AtmFriendsActivity activity;

    LoadFriendsThread(AtmFriendsActivity activity) {
        super("atm-load-friends");
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchFriends(AtmFriendsActivity.INTENT_ACTION_REFRESH_FRIENDS);
    }
}
