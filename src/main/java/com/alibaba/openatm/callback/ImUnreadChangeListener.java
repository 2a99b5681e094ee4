package com.alibaba.openatm.callback;

/**
 * Told when the count of unread messages over all conversations changes.
 */
public interface ImUnreadChangeListener {

    void onChangeUnread(int count);
}
