package com.alibaba.icbu.app.seller.activity.setting;

/**
 * The "hidden (on line, shown off line)" row of the chat settings page.
 */
class HideStateClickListener extends AtmStateClickListener {
    HideStateClickListener(ATMSetActivity activity) {
        super(activity, "stealth");
    }
}
