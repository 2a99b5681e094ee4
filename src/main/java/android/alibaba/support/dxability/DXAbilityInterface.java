package android.alibaba.support.dxability;

/**
 * Registers DX atomic abilities on a DinamicX engine. The first provider made becomes the
 * process's global provider, which {@link #getInstance()} returns (null while none is made).
 */
public class DXAbilityInterface {

    private static volatile DXAbilityInterface sInstance;

    public static DXAbilityInterface getInstance() {
        return sInstance;
    }

    protected DXAbilityInterface() {
        synchronized (DXAbilityInterface.class) {
            if (sInstance == null) {
                sInstance = this;
            }
        }
    }

    /**
     * Registers the abilities on the given engine; the base registers none of its own.
     */
    public void registerAbility(Object engine) {
    }
}
