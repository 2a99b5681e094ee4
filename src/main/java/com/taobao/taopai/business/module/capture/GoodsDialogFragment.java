package com.taobao.taopai.business.module.capture;

import android.os.Bundle;
import com.taobao.taopai.business.request.paster.PasterItemBean;

public class GoodsDialogFragment {
    private Bundle mArguments;

    public static Bundle newArguments(PasterItemBean p0, String[] p1) {
        return null;
    }

    public void setArguments(Bundle p0) {
        this.mArguments = p0;
    }

    public boolean isVisible() {
        return false;
    }

    public void dismiss() {
    }

    public void show(Object p0, String p1) {
    }
}
