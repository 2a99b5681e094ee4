package com.taobao.daldafen.desktop.tab;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost add, show and select the tabs under Robolectric. Robolectric's
 * default shadow keeps the tabs in a list of its own and hangs their indicators on the host instead
 * of its TabWidget, so the desktop's tab bar would hold no tab and a tap on an indicator would
 * select nothing. Tests name it in their config; the TabActivity screens keep the default, as
 * Robolectric's TabActivity hands out a TabHost of its own that their tests read.
 */
@Implements(TabHost.class)
public class ShadowFrameworkTabHost extends ShadowViewGroup {

    /** The same for a tab's spec, whose default shadow keeps the indicator and content to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowFrameworkTabSpec {
    }
}
