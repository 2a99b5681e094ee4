/*
 * Keeps the arguments given to it. newArguments always returns null, isVisible always returns
 * false, and dismiss and show have empty bodies.
 */
package com.taobao.taopai.business.module.capture;

import android.os.Bundle;
import com.taobao.taopai.business.request.paster.PasterItemBean;

public class GoodsDialogFragment {
    private Bundle mArguments;

    public static Bundle newArguments(PasterItemBean pasterItemBean, String[] p1) {
        return null;
    }

    public void setArguments(Bundle arguments) {
        this.mArguments = arguments;
    }

    public boolean isVisible() {
        return false;
    }

    public void dismiss() {
    }

    public void show(Object p0, String p1) {
    }
}
