/*
 * Gives the main tab's empty-list hint as two string resource ids, a title and a content line, for
 * the conversation list to show when the tab is empty.
 */
package com.alibaba.hermes.im.conversationlist.presenter.TagProcessor;

import com.alibaba.icbu.app.seller.R;

/**
 * The main tab: the conversations that aren't muted.
 */
public class CLMainConversationTabProcessor extends CLSellerTagProcessor {

    @Override
    public int emptyHintTitle() {
        return R.string.cl_tab_main_empty_title;
    }

    @Override
    public int emptyHintContent() {
        return R.string.cl_tab_main_empty_content;
    }
}
