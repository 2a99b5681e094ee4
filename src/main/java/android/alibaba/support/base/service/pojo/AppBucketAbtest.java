/*
 * Holds the server's A/B bucket answer as public fields that the JSON parser fills in. Each
 * experiment's bucket is one version string.
 */
package android.alibaba.support.base.service.pojo;

import java.io.Serializable;

/**
 * 服务端下发的 AB 分桶配置。isFinal 为 true 时分桶已确定，之后不再请求。
 */
public class AppBucketAbtest implements Serializable {

    public boolean isFinal;
    /**
     * Stays null when the answer leaves it out, as does each Variable inside it, so readers check
     * each level for null.
     */
    public Variables variables;

    /**
     * 各实验的分桶结果
     */
    public static class Variables implements Serializable {
        public Variable enableAccs;
        public Variable enableMsgReadStatus;
    }

    /**
     * 一个实验的分桶版本
     */
    public static class Variable implements Serializable {
        public String version;
    }
}
