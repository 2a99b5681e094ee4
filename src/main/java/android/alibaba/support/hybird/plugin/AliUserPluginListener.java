package android.alibaba.support.hybird.plugin;

/**
 * Registers the application's own JS bridge plugins when HybridFacade enables user plugins.
 */
public interface AliUserPluginListener {

    void allUserPlugin();
}
