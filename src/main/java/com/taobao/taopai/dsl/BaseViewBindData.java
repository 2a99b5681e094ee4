package com.taobao.taopai.dsl;

import android.view.View;

public class BaseViewBindData {
    public BaseViewBindData(View p0) {
    }
}
