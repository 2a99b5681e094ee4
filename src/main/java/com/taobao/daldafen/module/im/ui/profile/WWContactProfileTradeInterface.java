package com.taobao.daldafen.module.im.ui.profile;

import com.taobao.daldafen.module.im.domain.Trade;

import java.util.List;

/**
 * A page of the contact trade screen that reloads on request and shows a loaded trade list.
 */
public interface WWContactProfileTradeInterface {

    void refresh();

    void onGotTradeList(List<Trade> list);
}
