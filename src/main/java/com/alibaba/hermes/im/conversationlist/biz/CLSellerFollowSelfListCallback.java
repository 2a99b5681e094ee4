package com.alibaba.hermes.im.conversationlist.biz;

import com.alibaba.hermes.im.conversationlist.model.CLSellerFollowSelfLists;

/**
 * Answer of a request for the lists of conversations the seller follows up on.
 */
public interface CLSellerFollowSelfListCallback {

    void onResult(CLSellerFollowSelfLists lists);

    void onError(Exception e);
}
