package com.alibaba.android.sourcingbase.interfaces;

import android.app.Application;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Base of the service interfaces that modules offer one another. Each interface finds the
 * instance that serves it through getInterfaceInstance: the one set with
 * SourcingBase.setDefaultImpl, else one made from the app's class path map. An instance is
 * given the application through init the first time it is handed out.
 */
public abstract class BaseInterface {

    private static final Set<Object> sInitialized = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    /**
     * Null when nothing serves the interface.
     */
    public static <T> T getInterfaceInstance(Class<T> interfaceClass) {
        T instance = SourcingBase.getInstance().getInterfaceImpl(interfaceClass);
        if (instance instanceof BaseInterface) {
            Application application = SourcingBase.getInstance().getApplicationContext();
            boolean first;
            synchronized (sInitialized) {
                first = application != null && sInitialized.add(instance);
            }
            if (first) {
                ((BaseInterface) instance).init(application);
            }
        }
        return instance;
    }

    /**
     * Prepares the instance for the application; nothing by default.
     */
    protected void init(Application application) {
    }
}
