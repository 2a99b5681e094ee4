package com.alibaba.icbu.app.seller.activity.setting;

/**
 * The "on line" row of the chat settings page.
 */
class OnlineStateClickListener extends AtmStateClickListener {
    OnlineStateClickListener(ATMSetActivity activity) {
        super(activity, "online");
    }
}
