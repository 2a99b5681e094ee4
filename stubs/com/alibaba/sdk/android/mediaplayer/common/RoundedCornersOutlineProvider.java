// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.common (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.common;

public class RoundedCornersOutlineProvider {
    public RoundedCornersOutlineProvider(int arg0) {}
}
