package android.alibaba.support.hybird.plugin;

/**
 * Makes the application's AliPlugin: HybridFacade asks for it once the built-in plugins are set.
 */
public interface AbstractPluginFactory {

    AliPlugin createAliPlugin();
}
