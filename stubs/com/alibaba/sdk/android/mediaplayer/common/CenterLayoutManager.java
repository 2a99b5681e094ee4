// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.common (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.common;

import android.content.Context;

public class CenterLayoutManager {
    public CenterLayoutManager(Context arg0, int arg1, boolean arg2) {}
}
