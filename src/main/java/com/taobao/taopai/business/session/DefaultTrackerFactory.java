package com.taobao.taopai.business.session;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class DefaultTrackerFactory {
    public DefaultTrackerFactory(TaopaiParams p0) {
    }
}
