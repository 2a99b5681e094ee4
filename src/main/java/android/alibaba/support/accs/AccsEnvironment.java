/*
 * Holds process-wide ACCS settings in one shared instance returned by getAccsEnvironment: the
 * selected environment, two log switches and per-environment host tables. The RELEASE, PREVIEW and
 * DEBUG values 0 to 2 also serve as indexes into HOST_INAPP and HOST_CHANNEL, whose entries stay
 * writable so the initializer can replace them.
 */
package android.alibaba.support.accs;

public class AccsEnvironment {
    public static String[] HOST_INAPP = {"inapp.example", "inapp.staging.example", "inapp.staging.example"};
    public static String DCDN_CNAME_HOST = "inapp.example" + ".cdn.example";
    public static final String DEFAULT_CONFIGTAG = "default";
    public static final String[] HOST_CHANNEL = {"channel.example", "channel.staging.example", "channel.staging.example"};
    public static final int RELEASE = 0;
    public static final int PREVIEW = 1;
    public static final int DEBUG = 2;

    private static final AccsEnvironment sInstance = new AccsEnvironment();

    public int environmentType = RELEASE;
    public boolean ennableTLog = false;
    public boolean ennablePrintLog = false;
    private AccsEnvironment() {

    }
    public static AccsEnvironment getAccsEnvironment() {
        return sInstance;
    }

    /**
     * Any value other than 1 or 2 is described as RELEASE.
     */
    public String getEnvironmentTypeDesc() {
        switch (environmentType) {
            case PREVIEW:
                return "PREVIEW";
            case DEBUG:
                return "DEBUG";
            default:
                return "RELEASE";
        }
    }
}
