// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.dynamic (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.dynamic;

import android.app.Activity;

public interface ILiveDynamicManager {
    default void addLoadListener(Object arg0) {}
    void dynamicInstall(Activity arg0, boolean arg1);
    String getRealSoDirectory();
    boolean isInstalled();
    boolean isSoLoaded();
    void onUserRefuseDownload();
    default void removeLoadListener(Object arg0) {}
}
