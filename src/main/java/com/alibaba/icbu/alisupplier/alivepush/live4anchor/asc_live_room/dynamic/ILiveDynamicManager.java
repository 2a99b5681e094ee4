/*
 * Contract for installing a native-library package on demand: installing in the foreground or
 * background, checking install state and .so location, managing load listeners, and handling a
 * refused download.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic;

import android.app.Activity;

import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;

public interface ILiveDynamicManager {

    /**
     * 安装
     * @param inBackground 是否在后台安装
     */
    void dynamicInstall(Activity activity, boolean inBackground);

    /**
     * 获取真实的so存放目录
     */
    String getRealSoDirectory();

    /**
     * 是否已经安装
     */
    boolean isInstalled();

    /**
     * 添加安装监听器
     */
    void addLoadListener(OnLoadListener listener);

    /**
     * 删除安装监听器
     */
    void removeLoadListener(OnLoadListener listener);

    /**
     * 用户拒绝下载
     */
    void onUserRefuseDownload();
}
