/*
 * Stand-in for the API gateway SDK (mtopsdk): the process-wide settings of the gateway clients.
 */
package mtopsdk.mtop.global;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import mtopsdk.mtop.dispatch.DispatchConfig;
import mtopsdk.mtop.dispatch.DispatchStatistics;
import mtopsdk.mtop.domain.EnvModeEnum;

public class SDKConfig {

    /** Signs parameters: lower-case hex MD5 of the values in key order, then the app key. */
    public interface ISign {
        String c(Map<String, String> params, String appKey);
    }

    private static final SDKConfig INSTANCE = new SDKConfig();

    private volatile Context globalContext;
    private volatile String globalAppKey;
    private volatile String globalAppSecret;
    private volatile String globalTtid;
    private volatile String globalAppVersion;
    private volatile String globalBaseUrl;
    private volatile String globalSaveFileRootDir;
    private volatile EnvModeEnum globalEnvMode = EnvModeEnum.ONLINE;
    private volatile Object globalIEcodeProvider;
    private volatile DispatchConfig globalDispatchConfig;
    private final DispatchStatistics dispatchStatistics = new DispatchStatistics(60, 10);
    private final ISign globalSign = new ISign() {
        @Override
        public String c(Map<String, String> params, String appKey) {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                for (String value : new TreeMap<>(params).values()) {
                    sb.append(value);
                }
            }
            if (appKey != null) {
                sb.append(appKey);
            }
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            } catch (Exception e) {
                return null;
            }
        }
    };

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public SDKConfig setGlobalContext(Context context) {
        this.globalContext = context;
        return this;
    }

    /**
     * No member of this stub assigns the app key, so this getter and getGlobalAppkey always return
     * null, where the SDK returns the key it was initialised with.
     */
    public String getGlobalAppKey() {
        return globalAppKey;
    }

    public String getGlobalAppkey() {
        return globalAppKey;
    }

    public String getGlobalAppSecret() {
        return globalAppSecret;
    }

    public SDKConfig setGlobalAppSecret(String appSecret) {
        this.globalAppSecret = appSecret;
        return this;
    }

    public String getGlobalTtid() {
        return globalTtid;
    }

    public SDKConfig setGlobalTtid(String ttid) {
        this.globalTtid = ttid;
        return this;
    }

    public SDKConfig setGlobalTTID(String ttid) {
        return setGlobalTtid(ttid);
    }

    public String getGlobalAppVersion() {
        return globalAppVersion;
    }

    public String getGlobalBaseUrl() {
        return globalBaseUrl;
    }

    /** Where the SDK keeps its files: the app's files folder unless set. */
    public String getGlobalSaveFileRootDir() {
        if (globalSaveFileRootDir == null && globalContext != null && globalContext.getFilesDir() != null) {
            return globalContext.getFilesDir().getAbsolutePath();
        }
        return globalSaveFileRootDir;
    }

    public EnvModeEnum getGlobalEnvMode() {
        return globalEnvMode;
    }

    public SDKConfig setGlobalEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.globalEnvMode = envMode;
        }
        return this;
    }

    /** The provider of signed request codes; none is set here, so null. */
    @SuppressWarnings("unchecked")
    public <T> T getGlobalIEcodeProvider() {
        return (T) globalIEcodeProvider;
    }

    public DispatchConfig getGlobalDispatchConfig() {
        return globalDispatchConfig;
    }

    public void setGlobalDispatchConfig(DispatchConfig dispatchConfig) {
        this.globalDispatchConfig = dispatchConfig;
    }

    public DispatchStatistics getDispatchStatistics() {
        return dispatchStatistics;
    }

    public ISign getGlobalSign() {
        return globalSign;
    }
}
