/*
 * Holds one business switch configuration as an MTOP data object: an id, a name, a
 * string-to-string map of switch values, a refer source, a version and a status, plus a local
 * lastUpdateTime. The full constructor stamps lastUpdateTime with the current clock, while the
 * no-argument constructor leaves it at zero until setLastUpdateTime is called. equals and hashCode
 * use the same six fields, and both leave lastUpdateTime out.
 */
package com.taobao.wswitch.model;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

/**
 * 一个业务开关(Config)实体
 */
public class Config implements IMTOPDataObject {

    /**
     * 业务开关ID
     */
    private Long id;

    /**
     * 业务开关名称
     */
    private String configName;
    /**
     * 开关的数据
     */
    private Map<String, String> data;

    /**
     * 业务开关出处
     */
    private String refer;

    /**
     * 开关版本
     */
    private long version;

    /**
     * 业务开关状态
     */
    private int status;
    /**
     * 上次更新时间
     */
    private long lastUpdateTime;

    // 默认构造函数
    public Config() {
    }

    /**
     * Keeps a reference to the given map instead of a copy, so later changes to that map show
     * through getData and getVal.
     */
    public Config(Long id, String configName, Map<String, String> data, String refer, long version,
            int status) {
        this.id = id;
        this.configName = configName;
        this.data = data;
        this.refer = refer;
        this.version = version;
        this.status = status;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Two configs are equal when configName, data, id, refer, status and version all match, and a
     * null field matches only null. Because lastUpdateTime is ignored, a config rebuilt later from
     * the same values still compares equal. The getClass check means a subclass instance never
     * equals a plain Config.
     */
    @Override
    public boolean equals(Object obj) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Config other = (Config) obj;
        if (configName == null) {
            if (other.configName != null)
                return false;
        } else if (!configName.equals(other.configName))
            return false;
        if (data == null) {
            if (other.data != null)
                return false;
        } else if (!data.equals(other.data))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (refer == null) {
            if (other.refer != null)
                return false;
        } else if (!refer.equals(other.refer))
            return false;
        if (status != other.status)
            return false;
        if (version != other.version)
            return false;
        return true;
    }

    public String getConfigName() {
        Exist.mark(Exist.check() ? 1 : 0);
        return configName;
    }

    public Map<String, String> getData() {
        Exist.mark(Exist.check() ? 1 : 0);
        return data;
    }

    public Long getId() {
        Exist.mark(Exist.check() ? 1 : 0);
        return id;
    }

    public long getLastUpdateTime() {
        Exist.mark(Exist.check() ? 1 : 0);
        return lastUpdateTime;
    }

    public String getRefer() {
        Exist.mark(Exist.check() ? 1 : 0);
        return refer;
    }

    public int getStatus() {
        Exist.mark(Exist.check() ? 1 : 0);
        return status;
    }

    /**
     * Returns null when no data map is set, when the key is absent and when the key maps to null,
     * so callers cannot tell these cases apart.
     */
    public String getVal(String key) {
        Exist.mark(Exist.check() ? 1 : 0);
        return data != null ? data.get(key) : null;
    }

    public long getVersion() {
        Exist.mark(Exist.check() ? 1 : 0);
        return version;
    }

    /**
     * Mixes the same six fields as equals in the usual 31-based scheme, so configs that are equal
     * get equal hashes; a null field adds 0.
     */
    @Override
    public int hashCode() {
        Exist.mark(Exist.check() ? 1 : 0);
        final int prime = 31;
        int result = 1;
        result = prime * result + ((configName == null) ? 0 : configName.hashCode());
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((refer == null) ? 0 : refer.hashCode());
        result = prime * result + status;
        // Folds the 64-bit version into an int by XOR of its high and low halves. For example,
        // version 1 gives 1, and version 2^32 also gives 1.
        result = prime * result + (int) (version ^ version >>> 32);
        return result;
    }

    public void setConfigName(String configName) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.configName = configName;
    }

    public void setData(Map<String, String> data) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.data = data;
    }

    public void setId(Long id) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.id = id;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setRefer(String refer) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.refer = refer;
    }

    public void setStatus(int status) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.status = status;
    }

    public void setVersion(long version) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.version = version;
    }

    @Override
    public String toString() {
        Exist.mark(Exist.check() ? 1 : 0);
        // Leaves out lastUpdateTime, matching the fields that equals compares.
        return "Config [id=" + id + ", configName=" + configName + ", data=" + data + ", refer="
                + refer + ", version=" + version + ", status=" + status + "]";
    }
}
