/*
 * Static helpers that take a DynamicFeatureModule; getModuleName returns an empty string whatever
 * module is passed.
 */
package android.alibaba.support.dynamicfeature;

public final class DynamicFeatureModuleHelper {

    public static String getModuleName(DynamicFeatureModule dynamicFeatureModule) {
        return "";
    }

    public static void releaseModule(DynamicFeatureModule dynamicFeatureModule){

    }
}
