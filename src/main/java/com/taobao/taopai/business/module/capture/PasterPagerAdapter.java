package com.taobao.taopai.business.module.capture;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class PasterPagerAdapter {
    public PasterPagerAdapter(TaopaiParams p0, CatalogNavigation p1) {
    }
}
