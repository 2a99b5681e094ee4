package com.alibaba.icbu.openatm.activity.seller;

/**
 * The ignore button of AtmProfileActivity turns the contact's friend request down; the answer reaches
 * RequestCallback (arg1 0 for ignore, arg2 1 when it worked).
 */
class IgnoreClickListener extends AcceptClickListener {
    IgnoreClickListener(AtmProfileActivity activity) {
        super(activity, false);
    }
}
