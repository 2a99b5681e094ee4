/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.template): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.template;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXTemplateInfoManager {
    private static DXTemplateInfoManager sInstance;
    public static DXTemplateInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new DXTemplateInfoManager();
        }
        return sInstance;
    }

    public boolean isTemplateExist(String p0, DXTemplateItem p1) {
        return false;
    }
}
