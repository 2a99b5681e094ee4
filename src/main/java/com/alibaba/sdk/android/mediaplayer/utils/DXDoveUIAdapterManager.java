// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

import android.content.Context;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.BaseUIControllerAdapter;
import com.alibaba.sdk.android.mediaplayer.model.DXRenderingData;

public class DXDoveUIAdapterManager {
    public static BaseUIControllerAdapter createUIControllerAdapter(Context arg0, Object arg1, DXRenderingData arg2) {
        return null;
    }
}
