/*
 * Stand-in for the UC web engine (com.uc.webview.export): the history of a web view, read from the
 * platform's list.
 */
package com.uc.webview.export;

import android.webkit.WebHistoryItem;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    public int getCurrentIndex() {
        return list == null ? -1 : list.getCurrentIndex();
    }

    public int getSize() {
        return list == null ? 0 : list.getSize();
    }

    public WebHistoryItem getCurrentItem() {
        return list == null ? null : list.getCurrentItem();
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return list == null ? null : list.getItemAtIndex(index);
    }
}
