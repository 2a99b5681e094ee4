package android.alibaba.support.dynamicfeature;

/**
 * Bodies of the default methods of DynamicFeatureModule, callable from implementations that name
 * them.
 */
public final class DynamicFeatureModuleDefaults {

    private DynamicFeatureModuleDefaults() {
    }

    /** Default of DynamicFeatureModule.jumpTargetPage: no page of its own; the module is released. */
    public static void jumpTargetPage(DynamicFeatureModule module) {
        DynamicFeatureModuleHelper.releaseModule(module);
    }
}
