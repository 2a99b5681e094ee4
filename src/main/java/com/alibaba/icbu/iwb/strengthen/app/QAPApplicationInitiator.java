package com.alibaba.icbu.iwb.strengthen.app;

import android.app.Application;

/**
 * One container that must be set up once when the application starts (the web container, the
 * Weex container, ...).
 */
public interface QAPApplicationInitiator {

    void init(Application application);
}
