package android.alibaba.ab.interfaces;

import android.alibaba.ab.interfaces.dp.DPABTestInterface;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class ABTestInterface extends BaseInterface {

    private static ABTestInterface sInterface;

    @Deprecated
    public static ABTestInterface getInstance() {
        // Fails fast in testing-app runtimes so callers move to getDp().
        if (SourcingBase.getInstance().getRuntimeContext().isTestingApp()) {
            throw new UnsupportedOperationException("This method is no longer supported. use getDp() instead.");
        }
        if (sInterface == null) {
            // Looked up once and cached; a null lookup is retried on the next call.
            sInterface = getInterfaceInstance(ABTestInterface.class);
        }
        return sInterface;
    }

    /**
     * The bucket this install falls in for an experiment of a module, or null when none is assigned.
     */
    public abstract String getBucket(String module, String experiment);

    /**
     * The variation values (name to value) this install has for a component's module, or null
     * when none is assigned.
     */
    public abstract java.util.Map<String, String> getVariationStringMap(String component, String module);

    /**
     * @see DPABTestInterface#getInstance()
     * @return DPABTestInterface instance
     */
    @Deprecated
    public static DPABTestInterface getDp() {
        return DPABTestInterface.getInstance();
    }
}
