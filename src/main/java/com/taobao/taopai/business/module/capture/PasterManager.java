package com.taobao.taopai.business.module.capture;

import android.view.View;
import com.taobao.taopai.business.beautyfilter.WindowDismissListener;
import com.taobao.taopai.business.common.model.TaopaiParams;

public class PasterManager {
    private WindowDismissListener mWindowDismissListener;

    public PasterManager(View p0, CatalogNavigation p1, TaopaiParams p2) {
    }

    public void destroy() {
    }

    public void setWindowDismissListener(WindowDismissListener p0) {
        this.mWindowDismissListener = p0;
    }
}
