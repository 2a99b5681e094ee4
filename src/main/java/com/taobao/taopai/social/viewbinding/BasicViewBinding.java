package com.taobao.taopai.social.viewbinding;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class BasicViewBinding {
    public BasicViewBinding(Context p0, View p1) {
    }

    public Context getContext() {
        return null;
    }

    public Activity getActivity() {
        return null;
    }
}
