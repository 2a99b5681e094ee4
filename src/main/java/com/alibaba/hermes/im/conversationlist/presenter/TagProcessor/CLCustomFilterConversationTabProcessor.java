package com.alibaba.hermes.im.conversationlist.presenter.TagProcessor;

import com.alibaba.icbu.app.seller.R;

/**
 * The tab that shows the result of the user's own filters.
 */
public class CLCustomFilterConversationTabProcessor extends CLSellerTagProcessor {

    @Override
    public int emptyHintTitle() {
        return R.string.cl_tab_filter_empty_title;
    }

    @Override
    public int emptyHintContent() {
        return R.string.cl_tab_filter_empty_content;
    }
}
