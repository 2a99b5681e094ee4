/*
 * Process-wide registry that maps a schema host to the request classes registered for it, built
 * lazily as a double-checked singleton. FlutterParallelsBefore reads it and uses only the first
 * class listed for a host.
 */
package com.alibaba.android.intl.darnassus.before;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.teldrassil.base.inter.IFlutterParallels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlutterParallelsCenter {
    private HashMap<String, List<Class<? extends IFlutterParallels>>> schemeClassMaps = new HashMap<>();

    private static volatile FlutterParallelsCenter mInstance;

    private FlutterParallelsCenter() {}

    public static FlutterParallelsCenter getInstance() {
        if (mInstance == null) {
            synchronized (FlutterParallelsCenter.class) {
                if (mInstance == null) {
                    mInstance = new FlutterParallelsCenter();
                }
            }
        }
        return mInstance;
    }

    private void register(@Nullable String scheme, @NonNull Class<? extends IFlutterParallels> mutilaterals) {

        if (scheme == null) {
            return;
        }

        // Lists keep registration order and hold the same class twice if it is registered twice.
        List<Class<? extends IFlutterParallels>> mutilateralsList = schemeClassMaps.get(scheme);

        if (mutilateralsList == null) {
            mutilateralsList = new ArrayList<>();
            schemeClassMaps.put(scheme, mutilateralsList);
        }

        mutilateralsList.add(mutilaterals);
    }

    public void register(@NonNull Class<? extends IFlutterParallels> mutilaterals) {
        try {
            // Creates a throwaway instance only to read its hosts. A failed constructor, a null
            // scheme array or any other throwable is swallowed, leaving none or only part of the
            // hosts registered.
            IFlutterParallels instance = mutilaterals.newInstance();
            String[] schemes = instance.getSchemes();
            for (String scheme : schemes) {
                register(scheme, mutilaterals);
            }
        } catch (Throwable e) {
        }

    }

    @Nullable
    public List<Class<? extends IFlutterParallels>> getParallels (String scheme) {
        // Lookup is exact and case-sensitive; it returns null for an unregistered host and
        // otherwise the live stored list.
        return schemeClassMaps.get(scheme);
    }
}
