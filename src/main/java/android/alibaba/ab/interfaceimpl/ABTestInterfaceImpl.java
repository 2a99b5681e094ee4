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

}
