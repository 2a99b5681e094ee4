package android.alibaba.ab.interfaceimpl;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.app.Application;

@Deprecated
public class ABTestInterfaceImpl extends ABTestInterface {

    /**
     * No-op: this implementation keeps no state to set up.
     */
    @Override
    public void init(Application application) {

    }

    /**
     * No experiment is assigned here, so every caller takes its default branch.
     */
    @Override
    public String getBucket(String module, String experiment) {
        return null;
    }

    /**
     * No variation is assigned here either.
     */
    @Override
    public java.util.Map<String, String> getVariationStringMap(String component, String module) {
        return null;
    }

}
