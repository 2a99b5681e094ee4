package com.alibaba.hermes.im.conversationlist.model;

/**
 * A title row of the seller's custom tag list: it groups the tag rows below it and shows only its
 * name. It is never selected.
 */
public class CLSellerCustomTagTitleModel extends TagFilterItem {

    public CLSellerCustomTagTitleModel(String tagName) {
        super("", "", "", tagName, false);
    }
}
