package com.taobao.taopai.business.util;

import com.taobao.taopai.business.ShareBaseActivity;

public class TPFileUtil {
    public Object createJpgTmpFile(ShareBaseActivity p0) {
        return null;
    }
}
