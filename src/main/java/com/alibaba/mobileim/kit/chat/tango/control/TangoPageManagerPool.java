/*
 * Static registry mapping page identifiers to their TangoPageManager. Managers add themselves on
 * construction and remove themselves in destory.
 */
package com.alibaba.mobileim.kit.chat.tango.control;

import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;

import java.util.HashMap;
import java.util.Map;

public class TangoPageManagerPool {

    private static final String TAG = "TangoPageManagerPool";

    private static Map<TangoPageIdentifier,TangoPageManager> sPageManagerPool = new HashMap<>();

    public static void addManager(TangoPageIdentifier pageIdentifier, TangoPageManager pageManager) {
        sPageManagerPool.put(pageIdentifier,pageManager);
    }

    /**
     * On a missed lookup it falls back to the first non-null manager in the values, whose order
     * HashMap doesn't define. It returns null only when the pool holds none.
     */
    public static TangoPageManager getManager(TangoPageIdentifier pageIdentifier) {
        TangoPageManager manager =  sPageManagerPool.get(pageIdentifier);

        //如果没找到查找任意可用的一对象
        if (manager == null) {
            if (TangoLog.isLogging) {
                TangoLog.w(TAG, "!!! Get Manager Failed, Use Any One Can Find");
            }
            for (TangoPageManager any : sPageManagerPool.values()) {
                if (any != null) {
                    manager = any;
                    break;
                }
            }
        }
        return manager;
    }

    public static void remove(TangoPageIdentifier pageIdentifier) {
        sPageManagerPool.remove(pageIdentifier);
    }
}
