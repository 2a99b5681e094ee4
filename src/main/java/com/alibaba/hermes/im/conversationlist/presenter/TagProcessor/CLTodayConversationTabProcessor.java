/*
 * Gives the today tab's empty-list hint as two string resource ids, a title and a content line,
 * for the list to show when the tab has nothing.
 */
package com.alibaba.hermes.im.conversationlist.presenter.TagProcessor;

import com.alibaba.icbu.app.seller.R;

/**
 * The tab of today's conversations.
 */
public class CLTodayConversationTabProcessor extends CLSellerTagProcessor {

    @Override
    public int emptyHintTitle() {
        return R.string.cl_tab_today_empty_title;
    }

    @Override
    public int emptyHintContent() {
        return R.string.cl_tab_today_empty_content;
    }
}
