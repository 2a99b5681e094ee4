// Stand-in for the OpenIM (mobileim) SDK's external UI: AspectAtMsgListActivity, the host of the @-message
// lists, written from what the program's callers use. The SDK's customising advice is not part of this
// stand-in, so no custom empty view is given and the list keeps its own.
package com.alibaba.mobileimexternal.ui.aop.aspectactivity;

public class AspectAtMsgListActivity extends androidx.fragment.app.FragmentActivity {

    public android.view.View getCustomEmptyView(android.content.Context context) {
        return null;
    }
}
