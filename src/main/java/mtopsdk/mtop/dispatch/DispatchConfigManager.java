/*
 * Manages the global dispatch config. It loads a saved config at startup, takes new configs from
 * the x-dispatch-config response header, and counts requests and failures so the config can be
 * marked degraded. A header value is accepted only when its content before the last ';md5:' checks
 * against the trailing signature. The content is then parsed into a DispatchConfig, set in
 * SDKConfig as the runtime config, and written to the config store on the thread pool. Startup
 * loading reads that same store item back as JSON and keeps it only for the current env mode, and
 * the global accs dispatch switch gates both loading and header parsing.
 */
package mtopsdk.mtop.dispatch;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.common.util.MtopUtils;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.UTAdapter;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.MtopProxyBase;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import mtopsdk.mtop.util.Result;

/**
 * MTOP流量调度管理类<br>
 */
public final class DispatchConfigManager {

    private static final String TAG = "mtopsdk.DispatchConfigManager";

    
    /**
     * Separates the config content from its signature; the last occurrence is used, so earlier
     * copies stay inside the content.
     */
    private static final String MD5_SEPERATOR =";md5:";

    private DispatchConfigManager(){

    }


    /**
     * MTOP启动时加载调度配置<br>
     * 非主线程时直接从持久化存储中加载，主线程时交由线程池异步加载<br>
     */
    public static void loadDispatchConfig() {
        // 静态开关，需做预检查
        if(!SwitchConfig.getInstance().isGlobalAccsDispatchOpen()){
            return ;
        }

        // 从持久化存储中获取调度配置
        if(!MtopUtils.isMainThread()){
            // Off the main thread the store read runs inline, so the config is in place when this
            // returns; on the main thread it runs later on the pool.
            loadDispatchConfigFromStore();
        }else {
            MtopSDKThreadPoolExecutorFactory.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        loadDispatchConfigFromStore();
                    }
                }
            );
        }
    }

    /**
     * 首先检查内存中配置是否是有效的，如果无效则从持久化存储中重新读取并更新到内存中
     */
    static void loadDispatchConfigFromStore(){
        SDKConfig sdkConfig = SDKConfig.getInstance();
        DispatchConfig runtimeDispatchConfig =sdkConfig.getGlobalDispatchConfig();
        // 如果当前环境全局的运行时配置无效 则从磁盘中获取新的调度配置
        if (runtimeDispatchConfig == null || runtimeDispatchConfig.envMode != sdkConfig.getGlobalEnvMode()) {

            // Same store, group and key that updataAndStoreDispatchConfig writes, so this reads
            // back the last accepted header config in JSON form.
            String dispatchConfigStr = ConfigStoreManager.getInstance().getConfigItem(sdkConfig.getGlobalContext(),
                "MtopConfigStore", "DISPATCH_CONFIG_STORE.", "DISPATCH_CONFIG_ITEM");
            if (StringUtils.isBlank(dispatchConfigStr)) {
                // 如果当前磁盘中可用的调度配置也为空 则仅记录日志
                TBSdkLog.i(TAG, "[loadDispatchConfigFromStore] dispatchConfigStr queryed from local storage is null");
            }else{
                // 如果当前磁盘中可用的调度配置不为空 则解析出调度配置对象
                DispatchConfig dispatchConfig=null;
                try{
                    // A parse failure is logged and leaves dispatchConfig null, so nothing is set.
                    dispatchConfig = JSON.parseObject(dispatchConfigStr, DispatchConfig.class);
                    TBSdkLog.d(TAG, "[loadDispatchConfigFromStore] parse dispatchConfig from local Storage succeed. " + " dispatchConfig=" + dispatchConfig);
                }catch (Exception e){
                    TBSdkLog.e(TAG,"[loadDispatchConfigFromStore] parse dispatchConfig from local Storage error ---" + e.toString());
                }
                // A saved config for a different env mode is ignored here, and the store entry
                // itself is left unchanged.
                if (dispatchConfig != null && sdkConfig.getGlobalEnvMode() == dispatchConfig.envMode) {
                    // 仅加载符合当前环境的调度配置 仅更新到运行时内存中
                    sdkConfig.setGlobalDispatchConfig(dispatchConfig);
                }
            }
        }
    }

    /**
     * 解析调度配置
     * <br>解析中台返回的header中的调度配置信息
     */
    public static void parseDispatchConfigHeader(Map<String, List<String>> headerFields, MtopProxy mtopProxy) {
        // Checked first so that headers are ignored entirely while the switch is off.
        if(!SwitchConfig.getInstance().isGlobalAccsDispatchOpen()){
            TBSdkLog.i(TAG, "[parseDispatchConfigHeader]accsDispatchOpen is false");
            return;
        }
        // 接口返回的header中携带新的调度配置内容 以x-dispatch-config标识
        if (headerFields == null || headerFields.isEmpty() || mtopProxy == null) {
            return;
        }

        String dispatchConfigDataStr = HeaderHandlerUtil.getSingleHeaderFieldByKey(headerFields,"x-dispatch-config");
        if (StringUtils.isBlank(dispatchConfigDataStr)) {
            return ;
        }

        // 进行基础安全校验
        String appkey = mtopProxy.getProperty().mtopSignAppkey;
        // Uses the request's sign appkey; a failed check drops the header with only an error log
        // and leaves the runtime config as it is.
        Result<String> validataResult = validateDispatchConfigSign(dispatchConfigDataStr, appkey);
        if (!validataResult.isSuccess()) {
            TBSdkLog.e(TAG, mtopProxy.stat.getSeqNo(), "[parseDispatchConfigHeader]validate dispatchConfig Sign error");
            return;
        }
        // 解析原始调度配置 仅更新内存中的运行时配置 持久化操作后续交由异步线程池执行 防止影响主流程
        DispatchConfig dispatchConfig = parseOriginDispatchConfigContent(validataResult.getModel());
        // A null result from parsing is dropped by updataAndStoreDispatchConfig.
        updataAndStoreDispatchConfig(dispatchConfig);
    }


    /**
     * 统计接口的请求总量信息
     */
    public static void countTotal() {
        // Counts only the total; the counter restarts when the time bucket rolls over, as in
        // DispatchStatistics.incr.
        DispatchStatistics statistics = SDKConfig.getInstance().getDispatchStatistics();
        if(statistics != null) {
            statistics.incr();
        }
    }

    /**
     * 统计接口的请求失败总量
     * <br>超过本地配置的一定周期或一定量的阈值 可触发接口的降级
     */
    public static void countFailAndDegradeDispatch(int errorCode) {
        DispatchStatistics statistics = null;
        DispatchConfig dispatchConfig = null;
        SDKConfig sdkConfig = SDKConfig.getInstance();
        dispatchConfig = sdkConfig.getGlobalDispatchConfig();
        statistics = sdkConfig.getDispatchStatistics();

        if(statistics == null || dispatchConfig == null){
            return ;
        }

        // The failure is counted even when fail-over is off, so the count and the error codes
        // still collect.
        statistics.failed(errorCode);
        if (!dispatchConfig.failOverStrategy.isEnableFailOver) {
            return;
        }
        // Uses the statistics object's own threshold; for example, with threshold 5 this becomes
        // true on the fifth failure within one bucket.
        boolean ret = statistics.isOverThreshold();
        if (ret) {
            // Set on the shared runtime config object and before the try, so the degrade holds
            // even if reporting fails.
            dispatchConfig.degraded = true;
            // 记录错误码并提交降级UT
            try{
                // The error list is turned into text before reset clears it, so the report holds
                // the codes that led to the degrade; reset also restarts counting toward the next
                // one.
                String ext = "errorList:"+statistics.getErrorCodeList().toString();
                statistics.reset();
                commitDegradeUTRecord(dispatchConfig,ext);
            }catch (Exception e){
                TBSdkLog.e(TAG, "[countFailAndDegradeDispatch] commit degrade errorList error --- " + e.toString());
            }
        }
    }

    private static void commitDegradeUTRecord(DispatchConfig dispatchConfig,String ext) {
        // Reports the domain and the error list under a fixed page name and ids, with null as
        // arg2.
        UTAdapter.commit("Page_MTOP_ACCS_Degrade", 65113
            , 301
            , null
            , dispatchConfig.domain
            , ext);

        // Repeats the committed values in a debug log when logging is on.
        if (TBSdkLog.isPrintLog()) {
            StringBuilder sb = new StringBuilder("[commitDegradeUTRecord] ");
            sb.append("pageName=").append("Page_MTOP_ACCS_Degrade");
            sb.append(",eventId=").append(65113);
            sb.append(",arg1=").append(301);
            sb.append(",arg2=").append(" ");
            sb.append(",arg3=").append(dispatchConfig.domain);
            sb.append(",ext=").append(ext);
            TBSdkLog.d(TAG, sb.toString());
        }

    }


    /**
     * 异步开启线程 落地更新新的调度配置
     * <br>防止影响接口调用的主流程
     */
    private static void updataAndStoreDispatchConfig(DispatchConfig newDispatchConfig) {
        // Unparsed or invalid configs are dropped before anything changes.
        if(newDispatchConfig == null || !newDispatchConfig.isValid()){
            return ;
        }

        // Replacement happens when no config exists, when the env mode differs, or when the
        // version text differs in any way; for example, old "12" and new "11" still replace, while
        // equal versions keep the old object and its degraded state.
        DispatchConfig oldDispatchConfig = SDKConfig.getInstance().getGlobalDispatchConfig();
        // 更新内存中运行时对象
        if(oldDispatchConfig==null
                || oldDispatchConfig.envMode != newDispatchConfig.envMode
                || !newDispatchConfig.version.equals(oldDispatchConfig.version)){

            // Memory is updated first and synchronously, so the next request sees the new config
            // before the store write finishes.
            SDKConfig.getInstance().setGlobalDispatchConfig(newDispatchConfig);
            // 异步开启线程 落地更新持久化存储中的调度配置
            MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
                @Override
                public void run() {
                    try{
                        SDKConfig  sdkConfig = SDKConfig.getInstance();
                        // 对DispatchConfig进行序列化方便存储
                        String dispatchConfigStr = JSON.toJSONString(newDispatchConfig);
                        // Writes to the same item that loadDispatchConfigFromStore reads; a
                        // failure is only logged, and the runtime config stays in use.
                        ConfigStoreManager.getInstance().storeConfigItem(sdkConfig.getGlobalContext(),
                                "MtopConfigStore",
                                "DISPATCH_CONFIG_STORE.",
                                "DISPATCH_CONFIG_ITEM",
                                dispatchConfigStr);
                        TBSdkLog.i(TAG, "[updataAndStoreDispatchConfig]store dispatchConfig in MTOP_CONFIG_STORE");
                    }catch (Exception e){
                        TBSdkLog.e(TAG, "[updataAndStoreDispatchConfig]store dispatchConfig in MTOP_CONFIG_STORE error ---" + e.toString());
                    }
                }
            });

        }else{
            TBSdkLog.d(TAG, "[updataAndStoreDispatchConfig]Runtime DispatchConfig is already new. ");
        }
    }


    /**
     * Splits the header at the last ';md5:', for example "v:3;c:aserver,d1,true,5,60;md5:ab12"
     * into content "v:3;c:aserver,d1,true,5,60" and signature "ab12". The result succeeds and
     * carries the content only when the value c returns for a map holding the content under INPUT,
     * plus the appkey, equals that signature.
     */
    private static Result<String> validateDispatchConfigSign(String dispatchConfigString, String appkey) {
        Result<String> result = new Result<String>();
        // Starts as a failure, so every early return rejects the header.
        result.setSuccess(false);
        int md5SepIndex = dispatchConfigString.lastIndexOf(MD5_SEPERATOR);
        if (md5SepIndex < 0) {
            TBSdkLog.e(TAG, "[validateDispatchConfigSign] dispatchConfig missed md5 signature");
            return result;
        }
        String originConfigStr = null;
        String configMd5Sign = null;
        try {
            originConfigStr = dispatchConfigString.substring(0, md5SepIndex);
            configMd5Sign = dispatchConfigString.substring(md5SepIndex + MD5_SEPERATOR.length());
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[validateDispatchConfigSign] parse original config content and md5 sign from dispatchConfig error");
            configMd5Sign = null;
        }

        // A separator at the very start or end leaves one side empty, which rejects the header.
        if (StringUtils.isBlank(originConfigStr) || StringUtils.isBlank(configMd5Sign)) {
            TBSdkLog.e(TAG, "[validateDispatchConfigSign] config content or md5 sign from dispatchConfig is blank--- dispatchConfig=" + dispatchConfigString);
            return result;
        }

        HashMap<String, String> signParamsMap = new HashMap<String, String>();
        signParamsMap.put("INPUT", originConfigStr);
        String mySign = null;
        try {
            mySign = SDKConfig.getInstance().getGlobalSign().c(signParamsMap, appkey);
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[validateDispatchConfigSign] compute dispatchConfig md5 sign error. ---" + e.toString());
        }
        if (configMd5Sign.equals(mySign)) {
            result.setSuccess(true);
            result.setModel(originConfigStr);
        }
        return result;
    }

    /**
     * 解析调度配置的具体配置内容
     */
    private static DispatchConfig parseOriginDispatchConfigContent(String originConfigStr) {
        /*
         * originConfigStr格式为
         * key:version;key:domainType,domain,isEnableFailOver,failed_times,failed_period
         */

        if (StringUtils.isBlank(originConfigStr)) {
            return null;
        }
        // Splits on ';' and needs two non-blank parts; any further parts are ignored.
        String[] kvArr = originConfigStr.split(";");
        if (kvArr == null || kvArr.length < 2 || StringUtils.isBlank(kvArr[0]) || StringUtils.isBlank(kvArr[1])) {
            return null;
        }
        // The version is the text after the first ':' and before any second one; the key before it
        // is not checked.
        String[] versionKVArr = kvArr[0].split(":");
        if (versionKVArr == null || versionKVArr.length < 2 || StringUtils.isBlank(versionKVArr[1])) {
            return null;
        }
        // The config value is read the same way, so it ends at a second ':' if there is one.
        String[] configKVArr = kvArr[1].split(":");
        if (configKVArr == null || configKVArr.length < 2 || StringUtils.isBlank(configKVArr[1])) {
            return null;
        }
        String configStr = configKVArr[1];
        String[] configArr = configStr.split(",");
        // Needs at least five comma items, each non-blank, and ignores any extra. With
        // "aserver,d1,true,5,60", item 0 is the type, 1 the domain, 2 the fail-over flag, 3
        // failed_times and 4 failed_period.
        if (configArr == null || configArr.length < 5) {
            return null;
        }
        for (String v : configArr) {
            if (StringUtils.isBlank(v)) {
                return null;
            }
        }

        /* parse dispatchConfig detail content */
        DispatchConfig dispatchConfig = new DispatchConfig();

        // parse version
        String version = versionKVArr[1];
        dispatchConfig.version = version;

        // parse domain type：如果是ASERVER 则不降级
        if(DispatchConfig.DomainTypeEnum.ASERVER.getDomainType().equalsIgnoreCase(configArr[0])){
            dispatchConfig.domainType = DispatchConfig.DomainTypeEnum.ASERVER;
            dispatchConfig.degraded = false;
        }
        // parse domain
        String domain = configArr[1];
        // The domain is taken as it stands; the env mode set next comes from MtopProxyBase.envMode
        // rather than from the header, so the config is tied to the env active at parse time.
        dispatchConfig.domain = domain;
        // parse envMode
        dispatchConfig.envMode = MtopProxyBase.envMode;


        // parse failOver Strategy
        DispatchConfig.FailOverStrategy failoverStrategy = new DispatchConfig.FailOverStrategy(dispatchConfig);
        // Any text other than true, in any case, leaves fail-over disabled.
        if ("true".equalsIgnoreCase(configArr[2])) {
            failoverStrategy.isEnableFailOver = true;
        }
        try {
            // A non-numeric value logs and stops parsing at that point. "x" in item 3 leaves both
            // counts 0, and a bad item 4 keeps failed_times with failed_period 0; the config is
            // still returned.
            failoverStrategy.failed_times = Long.parseLong(configArr[3]);
            failoverStrategy.failed_period = Long.parseLong(configArr[4]);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[parseOriginDispatchConfigStr]parse dispatchConfig configdetail error.---" + e.toString());
        }
        dispatchConfig.failOverStrategy = failoverStrategy;

        //success return
        return dispatchConfig;
    }
}
