/*
 * Holds one tab's tag, fragment class, arguments and, once created or found, its fragment. A null
 * class means the class is resolved later.
 */
package com.taobao.daldafen.desktop.tab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class TabInfo {
    public final String tag;
    public final Class<? extends Fragment> clss;
    public final Bundle args;
    public Fragment fragment;

    public TabInfo(String tag, Class<? extends Fragment> _class, Bundle args) {
        this.tag = tag;
        this.clss = _class;
        this.args = args;
    }
}
