package com.alibaba.hermes.im.conversationlist.presenter.TagProcessor;

import com.alibaba.icbu.app.seller.R;

/**
 * The tab of the conversations marked important.
 */
public class CLImportantConversationTabProcessor extends CLSellerTagProcessor {

    @Override
    public int emptyHintTitle() {
        return R.string.cl_tab_important_empty_title;
    }

    @Override
    public int emptyHintContent() {
        return R.string.cl_tab_important_empty_content;
    }
}
