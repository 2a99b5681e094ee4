package com.alibaba.intl.android.container;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.intl.android.container.base.IContainerManager;
import com.alibaba.intl.android.container.weex.WeexContainerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the page containers: the Weex bridge of this package and every container added before
 * init, each set up once, in the order added.
 */
public class ContainerInit {

    private static final String TAG = "ContainerInit";

    private static final List<Class<? extends IContainerManager>> sContainers = new ArrayList<>();

    static {
        sContainers.add(WeexContainerManager.class);
    }

    private ContainerInit() {
    }

    /**
     * Adds a container; one added after init is set up on the next init call.
     */
    public static synchronized void addContainer(Class<? extends IContainerManager> container) {
        if (container != null && !sContainers.contains(container)) {
            sContainers.add(container);
        }
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (!(appContext instanceof Application)) {
            Log.w(TAG, "no application context, containers not started");
            return;
        }
        Application application = (Application) appContext;
        for (Class<? extends IContainerManager> container : new ArrayList<>(sContainers)) {
            try {
                container.newInstance().initial(application);
            } catch (Exception e) {
                Log.e(TAG, "container " + container.getName() + " failed to start", e);
            }
        }
        sContainers.clear();
    }
}
