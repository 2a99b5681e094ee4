/*
 * Abstract A/B testing contract whose implementation is looked up through getInterfaceInstance and
 * cached in a static field. Callers take getInstance(), may narrow lookups with condition(), then
 * read a bucket, variation values or a raw response for an experiment key. They can also register
 * for a callback once initialization completes.
 */
package android.alibaba.ab.interfaces.dp;

import android.app.Application;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.Map;

public abstract class DPABTestInterface extends BaseInterface {

    private static DPABTestInterface sDPInterface;

    public static DPABTestInterface getInstance() {
        // Looks up only while the cache is null, so a null result is retried on the next call.
        if (sDPInterface == null) {
            sDPInterface = getInterfaceInstance(DPABTestInterface.class);
        }
        return sDPInterface;
    }

    public abstract void initDPABTestEnv(Application application);

    public abstract DPABTestInterface condition(Map<String, String> customCondition);

    public abstract String getVariation(String key, String name);

    /**
     * 获取所有key=name的values
     * @return variation Map
     */
    public abstract Map<String, String> getVariationStringMap(String key);

    public abstract String getBucket(String key);

    public abstract String getResponse(String key);

    /**
     * Returns an id to hand to unregisterInitListener later.
     */
    public abstract String registerInitListener(InitializedListener listener);

    public abstract void unregisterInitListener(String id);
}
