package com.alibaba.hermes.im.conversationlist.presenter.TagProcessor;

import com.alibaba.icbu.app.seller.R;

/**
 * The tab with every conversation of the account.
 */
public class CLAllConversationTabProcessor extends CLSellerTagProcessor {

    @Override
    public int emptyHintTitle() {
        return R.string.cl_tab_all_empty_title;
    }

    @Override
    public int emptyHintContent() {
        return R.string.cl_tab_all_empty_content;
    }
}
