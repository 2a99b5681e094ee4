/*
 * Stand-in for the host app's tab bar (com.taobao.tao.navigation): this program has no such tab
 * bar, so no tab change is ever reported.
 */
package com.taobao.tao.navigation;

/** Told when the host's bottom tab changes. */
public interface ITBOnTabChangeListener {
    void onTabChanged(int newIndex, String newTag);
}
