// Stand-in for the outside library com.taobao.android.behavir.fatigue (not served by a registry): only the members the program calls, written from its callers.
// Frequency capping: the config given is kept, and no item is ever limited here.
package com.taobao.android.behavir.fatigue;

public class FatigueManager {
    private static String sConfig;
    private static String sIdentity;

    /** What an id is counted as. */
    public enum FrequencyBizType {
        kScheme, kBiz, kBizPlan, kMaterial, kMaterialDelivery
    }

    /** Whether, and how, an item is limited. */
    public enum LimitState {
        NOT_LIMIT, LIMIT, ONLY_STATE_LIMIT
    }

    public static boolean isLimit(FrequencyBizType type, long id, boolean onlyState, LimitStateRef ref) {
        if (ref != null && ref.limitState == null) {
            ref.limitState = LimitState.NOT_LIMIT;
        }
        return false;
    }

    /** The shown history sent to the server; none is kept here. */
    public static String getCacheData() {
        return "";
    }

    public static synchronized CacheResult getFatigueResult() {
        CacheResult result = new CacheResult();
        result.identify = sIdentity;
        result.result = sConfig;
        return result;
    }

    public static synchronized void updateConfig(String config, String identity) {
        sConfig = config;
        sIdentity = identity;
    }

    public static class LimitStateRef {
        public FatigueManager.LimitState limitState;

        public LimitStateRef(LimitState state) {
            this.limitState = state;
        }

        public LimitStateRef() {}
    }

    public static class CacheResult {
        public String identify;
        public String result;
    }
}
