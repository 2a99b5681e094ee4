/*
 * Contract for supplying the support module's options and for rebuilding them on demand.
 */
package android.alibaba.support.injection;

import android.alibaba.support.SupportModuleOptions;

public interface OptionsInjection {

    SupportModuleOptions getSupportModuleOptions();

    void rebuildSupportModuleOptions();
}
