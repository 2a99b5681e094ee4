/*
 * Holds a window-dismiss listener. The constructor takes a view, catalog navigation and params
 * without keeping them, and destroy has an empty body.
 */
package com.taobao.taopai.business.module.capture;

import android.view.View;
import com.taobao.taopai.business.beautyfilter.WindowDismissListener;
import com.taobao.taopai.business.common.model.TaopaiParams;

public class PasterManager {
    private WindowDismissListener mWindowDismissListener;

    public PasterManager(View view, CatalogNavigation catalogNavigation, TaopaiParams taopaiParams) {
    }

    public void destroy() {
    }

    public void setWindowDismissListener(WindowDismissListener windowDismissListener) {
        this.mWindowDismissListener = windowDismissListener;
    }
}
