package com.alibaba.hermes.im.conversationlist.presenter.TagProcessor;

import androidx.annotation.StringRes;

/**
 * One tab of the seller's conversation list. A tab tells what its empty list says.
 */
public abstract class CLSellerTagProcessor {

    @StringRes
    public abstract int emptyHintTitle();

    @StringRes
    public abstract int emptyHintContent();
}
