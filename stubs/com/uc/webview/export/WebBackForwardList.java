/*
 * Stand-in for the UC web engine (com.uc.webview.export): the history of a web view, read from the
 * platform's list. It is a platform list itself, so code written for the platform's web view reads it.
 */
package com.uc.webview.export;

import android.webkit.WebHistoryItem;

public class WebBackForwardList extends android.webkit.WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    @Override
    public int getCurrentIndex() {
        return list == null ? -1 : list.getCurrentIndex();
    }

    @Override
    public int getSize() {
        return list == null ? 0 : list.getSize();
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        return list == null ? null : list.getCurrentItem();
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        return list == null ? null : list.getItemAtIndex(index);
    }

    @Override
    protected WebBackForwardList clone() {
        return new WebBackForwardList(list);
    }
}
