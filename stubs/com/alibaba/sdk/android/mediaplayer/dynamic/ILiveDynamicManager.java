// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.dynamic (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.dynamic;

import android.app.Activity;

public interface ILiveDynamicManager {
    void addLoadListener(com.alibaba.icbu.cloudmeeting.base.OnLoadListener listener);
    void dynamicInstall(Activity arg0, boolean arg1);
    String getRealSoDirectory();
    boolean isInstalled();
    boolean isSoLoaded();
    void onUserRefuseDownload();
    void removeLoadListener(com.alibaba.icbu.cloudmeeting.base.OnLoadListener listener);
}
