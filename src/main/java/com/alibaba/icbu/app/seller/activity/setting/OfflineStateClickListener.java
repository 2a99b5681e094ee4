package com.alibaba.icbu.app.seller.activity.setting;

/**
 * The "off line" row of the chat settings page.
 */
class OfflineStateClickListener extends AtmStateClickListener {
    OfflineStateClickListener(ATMSetActivity activity) {
        super(activity, "logout");
    }
}
