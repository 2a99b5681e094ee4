package com.alibaba.icbu.openatm.activity.seller;

/**
 * The blacklist button of AtmProfileActivity takes the contact off the blacklist; the answer reaches
 * BlacklistCallback (arg1 0, arg2 1 when it worked).
 */
class RemoveBlacklistListener extends AddBlacklistListener {
    RemoveBlacklistListener(AtmProfileActivity activity) {
        super(activity, false);
    }
}
