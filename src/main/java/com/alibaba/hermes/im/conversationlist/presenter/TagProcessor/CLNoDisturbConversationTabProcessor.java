package com.alibaba.hermes.im.conversationlist.presenter.TagProcessor;

import com.alibaba.icbu.app.seller.R;

/**
 * The tab of the muted (do not disturb) conversations.
 */
public class CLNoDisturbConversationTabProcessor extends CLSellerTagProcessor {

    @Override
    public int emptyHintTitle() {
        return R.string.cl_tab_no_disturb_empty_title;
    }

    @Override
    public int emptyHintContent() {
        return R.string.cl_tab_no_disturb_empty_content;
    }
}
