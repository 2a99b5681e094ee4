package com.alibaba.intl.android.freeblock.event;

import android.view.View;

import java.util.Map;

/**
 * The callback of an event chain that a FreeBlock card's template ran: the chain's name, the data
 * the chain passed on, and its tracking values.
 */
public class FbEventChainData {
    public View view;
    public String chainName;
    public Object eventChainData;
    public Map<String, String> traceInfo;
}
