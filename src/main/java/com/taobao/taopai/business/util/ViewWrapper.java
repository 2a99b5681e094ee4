/*
 * Provides no view: getView returns null for any page passed in.
 */
package com.taobao.taopai.business.util;

import android.view.View;
import com.taobao.taopai.business.ICheckParamsAvailable;

public class ViewWrapper {
    public View getView(ICheckParamsAvailable page) {
        return null;
    }
}
