/*
 * Declares a manager that requests and checks installation of a dynamic module, handles a refused
 * download, manages load listeners, and reports native library paths and load state.
 */
package com.alibaba.icbu.cloudmeeting.dynamic;

import android.app.Activity;

import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;

public interface ILiveDynamicManager {

    void dynamicInstall(Activity activity, boolean immediately);

    boolean isInstalled();

    void onUserRefuseDownload();

    void addLoadListener(OnLoadListener onLoadListener);

    String getRealSoDirectory();

    String getSoPath();


    boolean isSoLoaded();

    void removeLoadListener(OnLoadListener onLoadListener);
}
