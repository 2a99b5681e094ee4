package com.alibaba.intl.android.container.base;

import android.app.Application;

/**
 * A kind of container (Weex, mini-app, ...) that pages run in; ContainerInit sets each one up once
 * when the application starts.
 */
public interface IContainerManager {

    void initial(Application application);
}
