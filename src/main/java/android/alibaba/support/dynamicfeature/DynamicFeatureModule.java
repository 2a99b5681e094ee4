package android.alibaba.support.dynamicfeature;

/**
 * A module that is installed on demand: its name and the title and description shown to the user,
 * the set-up run once it is installed, and the page opened afterwards.
 */
public interface DynamicFeatureModule {

    void init();

    String getFeatureName();

    String getFeatureTitle();

    String getFeatureDesc();

    void jumpTargetPage();
}
