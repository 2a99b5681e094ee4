/*
 * Describes one dispatch setting for mtop requests: a version, a target domain, its domain type,
 * the environment it belongs to, a degraded flag and a fail-over strategy. Instances are built
 * from a response header or read back from JSON storage, and isValid decides whether one may
 * replace the runtime setting.
 */
package mtopsdk.mtop.dispatch;

import java.io.Serializable;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * 接口访问时mtop的domain配置，提供故障降级和流量调度的能力
 */
public class DispatchConfig implements Serializable {

    private static final long serialVersionUID = -6455831092302149596L;

    public String version;

    public String domain;

    /**
     * WJAS and degraded=true stay in place unless the parsed domain type is aserver, which
     * switches the type to ASERVER and degraded to false.
     */
    public DomainTypeEnum domainType = DomainTypeEnum.WJAS;

    public EnvModeEnum envMode = EnvModeEnum.ONLINE;

    public boolean degraded = true;

    public FailOverStrategy failOverStrategy;


    /**
     * Needs a non-blank version and domain and a non-null envMode; a null failOverStrategy still
     * passes.
     */
    public boolean isValid(){
        // 不做过多真实性校验
        return !StringUtils.isBlank(version) && !StringUtils.isBlank(domain) && envMode != null;
    }


    /**
     * 降级策略，目前只提供基于时间窗口内的异常计数降级能力
     */
    public static class FailOverStrategy implements Serializable {
        //是否允许故障时降级
        public boolean isEnableFailOver = false;

        //单位周期内的失败统计量
        public long failed_times;

        //单位周期
        public long failed_period;

        /**
         * Counters start at 0 and fail-over starts disabled until the parser sets them.
         */
        public FailOverStrategy(DispatchConfig dispatchConfig){

        }
    }

    /**
     * domain类型
     */
    public enum DomainTypeEnum{
        /**
         * The lower-case text is compared case-insensitively with the first config item; the
         * parser compares only ASERVER's value.
         */
        ASERVER("aserver"),
        WJAS("wjas"),
        DEFAULT("default");

        private String domainType;
        DomainTypeEnum(String domainType){
            this.domainType = domainType;
        }
        public String getDomainType(){
            return domainType;
        }
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DispatchConfig [");
        sb.append(" version=").append(version);
        sb.append(", domain=").append(domain);
        sb.append(", domainType=").append(domainType);
        sb.append(", envMode=").append(envMode);
        sb.append(", degraded=").append(degraded);
        sb.append(", failOverStrategy=").append(failOverStrategy);
        sb.append("]");
        return sb.toString();
    }
}
