package android.alibaba.support.security;

/**
 * Makes the tools of the security module; the app installs one through SecurityManager.init.
 */
public interface SecurityFactory {

    IEncypt createStaticEncyptTool(String key);

    IEncypt createStaticEncyptTool(int secType, String key);

    IEncypt createDynamicEncyptTool();

    IPersist createSecurityPersistTool();

    IApiSignature createApiSignatureTool();

    IStorage createSecurityStorageTool();

    ISecurityBody createSecurityBody();
}
