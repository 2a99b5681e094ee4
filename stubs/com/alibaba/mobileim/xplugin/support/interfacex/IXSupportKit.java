// Stand-in for the OpenIM (mobileim) SDK: IXSupportKit, the support plugin's screens and its feedback API.
package com.alibaba.mobileim.xplugin.support.interfacex;

public interface IXSupportKit {
    /** The screen that picks friends (the caller adds its options and starts it for a result). */
    android.content.Intent getSelectFriendsActivityIntent(android.content.Context context);

    IXSupportFeedbackAPI createFeedbackAPI();
}
