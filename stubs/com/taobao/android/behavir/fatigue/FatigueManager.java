// Stand-in for the outside library com.taobao.android.behavir.fatigue (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.fatigue;

public class FatigueManager {
    public static Object FrequencyBizType;
    public static Object LimitState;

    public static void getCacheData() {}
    public static FatigueManager.CacheResult getFatigueResult() {
        return null;
    }
    public static void updateConfig(String arg0, String arg1) {}

    public static class LimitStateRef {
        public FatigueManager.LimitState limitState;

        public LimitStateRef(Object arg0) {}
        public LimitStateRef() {}
    }

    public static class LimitState {
        public int ordinal() {
            return 0;
        }
    }

    public static class CacheResult {
        public Object identify;
        public Object result;
    }
}
