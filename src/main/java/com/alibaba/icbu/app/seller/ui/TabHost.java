/*
 * Keeps an ordered list of fragment tabs and shows one of them at a time inside a container view.
 * setup supplies the context, FragmentManager and container id, and addTab registers tabs.
 * setCurrentTab then builds one transaction that detaches the previous tab's fragment and either
 * adds the new one on its first use or reattaches it. Each fragment is created lazily and kept in
 * its TabInfo, so later switches reuse the same instance. deinit detaches the visible fragment and
 * empties the tab list.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pnf.dex2jar2;

import java.util.ArrayList;

public class TabHost {

    static class TabInfo {

        private final String tag;
        private final Class<?> fragmentClass;
        private final Bundle args;
        /**
         * Null until the tab is first selected; after that it holds the instance that is detached
         * and reattached on each switch.
         */
        private Fragment fragment;

        TabInfo(String _tag, Class<?> _fragmentClass, Bundle _args) {
            tag = _tag;
            fragmentClass = _fragmentClass;
            args = _args;
        }
    }

    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    private Context context;
    private FragmentManager fragmentManager;

    private int containerId;

    private TabInfo lastTab;

    public void setup(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setCurrentTab(int index) {
        // A null transaction means the tab was already current, so nothing is committed.
        // commitAllowingStateLoss lets a switch go through even after the activity has saved its
        // state.
        FragmentTransaction ft = doTabChanged(index, null);
        if (ft != null) {
            ft.commitAllowingStateLoss();
        }
    }

    private FragmentTransaction doTabChanged(int index, FragmentTransaction ft) {
        dex2jar2.setFlag(dex2jar2.hasFlag() ? 1 : 0);
        if (index >= tabs.size()) {
            throw new IllegalStateException("index(" + index + ") bigger than size(" + tabs.size() + ")");
        }

        TabInfo newTab = tabs.get(index);
        if (newTab != null) {
            // Reselecting the current tab does nothing and returns the ft passed in unchanged,
            // which is null when called from setCurrentTab.
            if (lastTab != newTab) {
                if (ft == null) {
                    ft = fragmentManager.beginTransaction();
                }
                if ((lastTab != null) && (lastTab.fragment != null)) {
                    ft.detach(lastTab.fragment);
                }
                if (newTab.fragment == null) {
                    newTab.fragment = Fragment.instantiate(context, newTab.fragmentClass.getName(), newTab.args);
                    ft.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                }

                lastTab = newTab;
            }
        } else {
            throw new IllegalStateException("tab info is null");
        }
        return ft;
    }

    public void addTab(String tag, Class<?> fragmentClass, Bundle args) {
        dex2jar2.setFlag(dex2jar2.hasFlag() ? 1 : 0);
        TabInfo tabInfo = new TabInfo(tag, fragmentClass, args);
        tabs.add(tabInfo);
    }

    public void deinit() {
        if (lastTab != null && lastTab.fragment != null) {
            fragmentManager.beginTransaction().detach(lastTab.fragment).commitAllowingStateLoss();
        }
        tabs.clear();
    }
}
