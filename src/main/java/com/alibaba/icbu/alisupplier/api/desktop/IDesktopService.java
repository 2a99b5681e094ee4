/*
 * Desktop service contract: tabs register a title, fragment class and OnDesktopEventListener, and
 * callers set tab alert or bubble state or request the guide check.
 */
package com.alibaba.icbu.alisupplier.api.desktop;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

public interface IDesktopService extends IService {
    public void registerTab(String title, Class<? extends Fragment> tabCls, OnDesktopEventListener listener);

    @Deprecated
    public void setTabAlert(long when, String forceUpdate, boolean hasWatchBoss);

    public void setTabBubble(long tabId, String logBubble, int notifyId);

    public void checkShowGuide();
}
