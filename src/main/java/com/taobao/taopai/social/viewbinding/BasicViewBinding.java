package com.taobao.taopai.social.viewbinding;

import android.content.Context;
import android.view.View;

public class BasicViewBinding {
    public BasicViewBinding(Context p0, View p1) {
    }

    public Object getContext() {
        return null;
    }

    public Object getActivity() {
        return null;
    }
}
