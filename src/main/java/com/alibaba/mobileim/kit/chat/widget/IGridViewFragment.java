/*
 * Both defaults do nothing; getFragment returns null unless overridden.
 */
package com.alibaba.mobileim.kit.chat.widget;

public interface IGridViewFragment {
    default androidx.fragment.app.Fragment getFragment() { return null; }
    default void notifyGridViewDataSetChanged() {}
}
