/*
 * Hooks TabManager calls: refresh resolves class-less tabs, onTabChangedPre runs before the
 * fragment commit and onTabChanged after it.
 */
package com.taobao.daldafen.desktop.tab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface TabManagerCallBack {

    TabInfo refresh(Class<? extends Fragment> fragClass, String tag, Bundle args);

    void onTabChanged(Fragment fragment, String tag, Bundle args);
    void onTabChangedPre(Fragment fragment, String tag, Bundle args);
}
