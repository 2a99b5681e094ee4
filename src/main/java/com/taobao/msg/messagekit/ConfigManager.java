/*
 * Holds one process-wide set of pluggable providers and adapters plus a string key-value map, all
 * reached through getInstance(). Callers register implementations with the setters and then call
 * check(), which requires an environment-parameters provider and fills in default executor and
 * time providers. Other code, such as Coordinator, reads the providers back through the getters.
 * So check() or the matching setter must run before a getter's result is dereferenced.
 */
package com.taobao.msg.messagekit;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.adapter.DefaultExecutorProvider;
import com.taobao.msg.messagekit.adapter.DefaultTimeProvider;
import com.taobao.msg.messagekit.adapter.EnvParamsProvider;
import com.taobao.msg.messagekit.adapter.ExecutorProvider;
import com.taobao.msg.messagekit.adapter.FileUploadProvider;
import com.taobao.msg.messagekit.adapter.LogAdapter;
import com.taobao.msg.messagekit.adapter.LoginAdapter;
import com.taobao.msg.messagekit.adapter.MonitorAdapter;
import com.taobao.msg.messagekit.adapter.PinYinAdapter;
import com.taobao.msg.messagekit.adapter.TimeProvider;
import com.taobao.msg.messagekit.constant.EnvTypeConstant;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    /**
     * Starts at 0 until setEnvType is called; the value is stored as given, with no check against
     * the EnvTypeConstant codes.
     */
    private int envType = EnvTypeConstant.ENV_TYPE_ZERO;
    private EnvParamsProvider envProvider;
    private ExecutorProvider executorProvider;
    private MonitorAdapter monitorAdapter;
    private LogAdapter logAdapter;
    private TimeProvider timeProvider;
    private PinYinAdapter pinYinAdapter;
    private LoginAdapter loginAdapter;
    /**
     * Backing store for getConfig and setConfig; setting an existing key replaces its value, and a
     * key never set reads back as null.
     */
    private Map<String, String> configs = new HashMap<>();
    private FileUploadProvider fileUploadProvider;

    static {
        ReportUtil.by(-1695858740);
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    /**
     * A missing environment-parameters provider fails fast with a RuntimeException, while a
     * missing executor or time provider is replaced by its default. The monitor, log, pin-yin,
     * login and file-upload adapters are not checked and may stay null. Calling it again keeps any
     * provider already present.
     */
    public void check() {
        if (null == envProvider) {
            throw new RuntimeException("envProvider is null");
        }
        if (null == executorProvider) {
            executorProvider = new DefaultExecutorProvider();
        }
        if (null == timeProvider) {
            timeProvider = new DefaultTimeProvider();
        }
    }

    public MonitorAdapter getMonitorAdapter() {
        return monitorAdapter;
    }

    public void setMonitorAdapter(MonitorAdapter monitorAdapter) {
        this.monitorAdapter = monitorAdapter;
    }

    public LogAdapter getLogAdapter() {
        return logAdapter;
    }

    public void setLogAdapter(LogAdapter logAdapter) {
        this.logAdapter = logAdapter;
    }

    public EnvParamsProvider getEnvParamsProvider() {
        return envProvider;
    }

    public void setEnvParamsProvider(EnvParamsProvider envProvider) {
        this.envProvider = envProvider;
    }

    public ExecutorProvider getExecutorProvider() {
        return executorProvider;
    }

    public void setExecutorProvider(ExecutorProvider executorProvider) {
        this.executorProvider = executorProvider;
    }

    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    public void setTimeProvider(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    public PinYinAdapter getPinYinAdapter() {
        return pinYinAdapter;
    }

    public void setPinYinAdapter(PinYinAdapter pinYinAdapter) {
        this.pinYinAdapter = pinYinAdapter;
    }

    public LoginAdapter getLoginAdapter() {
        return loginAdapter;
    }

    public void setLoginAdapter(LoginAdapter loginAdapter) {
        this.loginAdapter = loginAdapter;
    }

    public String getConfig(String key) {
        return configs.get(key);
    }

    public void setConfig(String key, String value) {
        configs.put(key, value);
    }

    public FileUploadProvider getFileUploadProvider() {
        return fileUploadProvider;
    }

    public void setFileUploadProvider(FileUploadProvider fileUploadProvider) {
        this.fileUploadProvider = fileUploadProvider;
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM runs this static block only when getInstance() first touches the holder, and class
     * initialization happens once, so every caller receives the same instance.
     */
    private static class SingletonHolder {
        private static ConfigManager instance;

        static {
            ReportUtil.by(880922783);
            instance = new ConfigManager();
        }
    }

}
