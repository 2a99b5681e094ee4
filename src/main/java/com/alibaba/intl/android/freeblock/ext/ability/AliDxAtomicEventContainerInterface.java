package com.alibaba.intl.android.freeblock.ext.ability;

import com.alibaba.fastjson.JSONObject;

/**
 * A view that holds a card and answers the card's own events: refresh the card's data, or update
 * it with the data given.
 */
public interface AliDxAtomicEventContainerInterface {

    void refreshData();

    void updateWithData(JSONObject jsonObject);
}
