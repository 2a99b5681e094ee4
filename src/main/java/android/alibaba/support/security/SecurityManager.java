package android.alibaba.support.security;

import android.content.Context;

/**
 * Entry to the tools of the security module. The tools come from the factory installed with
 * {@link #init}; before that there is none and asking for one is an error.
 */
public final class SecurityManager {

    private static final SecurityManager INSTANCE = new SecurityManager();

    private Context mContext;
    private SecurityFactory mFactory;

    private SecurityManager() {
    }

    public static SecurityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, SecurityFactory factory) {
        mContext = context;
        mFactory = factory;
    }

    public Context getContext() {
        return mContext;
    }

    private SecurityFactory factory() {
        SecurityFactory factory = mFactory;
        if (factory == null) {
            throw new IllegalStateException("SecurityManager is not initialized");
        }
        return factory;
    }

    public IStorage createSecurityStorageTool() {
        return factory().createSecurityStorageTool();
    }

    public ISecurityBody createSecurityBody() {
        return factory().createSecurityBody();
    }

    public IApiSignature createApiSignatureTool() {
        return factory().createApiSignatureTool();
    }

    public IPersist createSecurityPersistTool() {
        return factory().createSecurityPersistTool();
    }

    /**
     * Encrypts with the dynamic key of this device; null stays null.
     */
    public String encryptString(String plain) {
        return plain == null ? null : factory().createDynamicEncyptTool().encrypt(plain);
    }

    /**
     * Decrypts what {@link #encryptString} produced; null stays null.
     */
    public String decryptString(String encrypted) {
        return encrypted == null ? null : factory().createDynamicEncyptTool().decrypt(encrypted);
    }
}
