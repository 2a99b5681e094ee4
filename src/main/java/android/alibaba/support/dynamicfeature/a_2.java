package android.alibaba.support.dynamicfeature;

/**
 * Bodies of the default methods of DynamicFeatureModule, callable from implementations that name
 * them.
 */
public final class a_2 {

    private a_2() {
    }

    /** Default of DynamicFeatureModule.jumpTargetPage: no page of its own; the module is released. */
    public static void b(DynamicFeatureModule module) {
        DynamicFeatureModuleHelper.releaseModule(module);
    }
}
