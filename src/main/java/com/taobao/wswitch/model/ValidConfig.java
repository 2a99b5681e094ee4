/*
 * Holds one switch configuration in usable form: the same id, name, refer, version and status as
 * Config, but with each switch key mapped to a ValidConfigUnit, plus a lastUpdateTime and an
 * optional syncPeriod. getValueByKey looks up one key and selectAllValues returns every key; both
 * call each unit's selectValidValue to choose the value returned. getConfigUniqueKey joins id,
 * name and version into one string key. Unlike Config, equality and hashing here include
 * lastUpdateTime and syncPeriod.
 */
package com.taobao.wswitch.model;

import com.taobao.wswitch.api.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import pnf.this_.object.does.not.Exist;

/**
 * 有效的开关配置
 */
public class ValidConfig {

    /**
     * config的id
     */
    private Long id;

    /**
     * 配置名称
     */
    private String configName;

    /**
     * 该配置下的key-value开关列表，key为开关名称，value为开关单元
     */
    private Map<String, ValidConfigUnit> kcfgWithTimerMap;

    /**
     * 该有效配置的来源
     */
    private String refer;

    /**
     * 该config的version
     */
    private long version;

    /**
     * config的status
     */
    private int status;

    /**
     * 该配置的更新时间
     */
    private long lastUpdateTime;

    /**
     * 同步数据间隔
     */
    private Long syncPeriod;

    /**
     * 不带参数的构造函数
     */
    public ValidConfig() {
    }

    /**
     * 构造函数(省略同步周期)
     * 
     * @param id
     *            开关ID
     * @param configName
     *            配置名称
     * @param kCfgWithTimerMap
     *            开关内容
     * @param refer
     *            开关出处
     * @param version
     *            开关版本
     * @param status
     *            开关状态
     */
    public ValidConfig(Long id, String configName, Map<String, ValidConfigUnit> kCfgWithTimerMap,
            String refer, long version, int status) {
        // Stamps lastUpdateTime with the current clock and leaves syncPeriod null until
        // setSyncPeriod is called. The unit map is kept by reference, not copied.
        this.id = id;
        this.configName = configName;
        this.kcfgWithTimerMap = kCfgWithTimerMap;
        this.refer = refer;
        this.version = version;
        this.status = status;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Compares all eight fields, and a null field matches only null. Because lastUpdateTime is
     * included, two instances built from identical values a millisecond apart are not equal. Unit
     * maps are compared with Map.equals, so the result also depends on how ValidConfigUnit defines
     * equals.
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
        ValidConfig other = (ValidConfig) obj;
        if (configName == null) {
            if (other.configName != null)
                return false;
        } else if (!configName.equals(other.configName))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (kcfgWithTimerMap == null) {
            if (other.kcfgWithTimerMap != null)
                return false;
        } else if (!kcfgWithTimerMap.equals(other.kcfgWithTimerMap))
            return false;
        if (lastUpdateTime != other.lastUpdateTime)
            return false;
        if (refer == null) {
            if (other.refer != null)
                return false;
        } else if (!refer.equals(other.refer))
            return false;
        if (status != other.status)
            return false;
        if (syncPeriod == null) {
            if (other.syncPeriod != null)
                return false;
        } else if (!syncPeriod.equals(other.syncPeriod))
            return false;
        if (version != other.version)
            return false;
        return true;
    }

    /**
     * 获取config名
     * 
     * @return 开关组名
     */
    public String getConfigName() {
        Exist.mark(Exist.check() ? 1 : 0);
        return configName;
    }

    /**
     * 根据本config的id+name+version，获取本地config的唯一标识
     * 
     * @return config的唯一标识
     */
    public String getConfigUniqueKey() {
        Exist.mark(Exist.check() ? 1 : 0);
        // String.valueOf turns a null id into the text null instead of throwing, so the key is
        // always built. For example, id 7, name foo and version 3 give 7.foo.3.
        StringBuilder sb = new StringBuilder(String.valueOf(id));

        sb.append('.').append(configName).append('.').append(version);

        return sb.toString();
    }

    /**
     * 获取config的ID
     * 
     * @return 业务开关ID
     */
    public Long getId() {
        Exist.mark(Exist.check() ? 1 : 0);
        return id;
    }

    /**
     * 获取该config的所有key的值信息
     * 
     * @return 开关名和开关单元
     */
    public Map<String, ValidConfigUnit> getKcfgWithTimerMap() {
        Exist.mark(Exist.check() ? 1 : 0);
        return kcfgWithTimerMap;
    }

    /**
     * 获取config最后更新时间
     * 
     * @return config最后更新时间
     */
    public long getLastUpdateTime() {
        Exist.mark(Exist.check() ? 1 : 0);
        return lastUpdateTime;
    }

    /**
     * 获取config出处
     * 
     * @return config出处
     */
    public String getRefer() {
        Exist.mark(Exist.check() ? 1 : 0);
        return refer;
    }

    /**
     * 获取config状态
     * 
     * @return config状态
     */
    public int getStatus() {
        Exist.mark(Exist.check() ? 1 : 0);
        return status;
    }

    /**
     * 获取配置同步周期
     * 
     * @return 同步周期
     */
    public Long getSyncPeriod() {
        Exist.mark(Exist.check() ? 1 : 0);
        return syncPeriod;
    }

    /**
     * 根据某个key值, 获取config的某个有效的内容值(key为空或无对应开关时返回null)
     * 
     * @param key
     *            业务开关中的key值
     * @return 开关值
     */
    public String getValueByKey(String key) {
        Exist.mark(Exist.check() ? 1 : 0);
        // Checked first, so a blank key returns null even when the map holds an entry under that
        // key.
        if (StringUtils.isBlank(key)) {
            return null;
        }

        // Also yields null when the key is stored with a null unit.
        ValidConfigUnit validConfigUnit = kcfgWithTimerMap == null ? null : kcfgWithTimerMap.get(key);

        return validConfigUnit == null ? null : validConfigUnit.selectValidValue();
    }

    /**
     * 获取该配置的版本号
     * 
     * @return 配置版本号
     */
    public long getVersion() {
        Exist.mark(Exist.check() ? 1 : 0);
        return version;
    }

    /**
     * Uses the same eight fields as equals, folding each 64-bit long as its high half XOR its low
     * half, so equal instances get equal hashes.
     */
    @Override
    public int hashCode() {
        Exist.mark(Exist.check() ? 1 : 0);
        final int prime = 31;
        int result = 1;
        result = prime * result + ((configName == null) ? 0 : configName.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((kcfgWithTimerMap == null) ? 0 : kcfgWithTimerMap.hashCode());
        result = prime * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
        result = prime * result + ((refer == null) ? 0 : refer.hashCode());
        result = prime * result + status;
        result = prime * result + ((syncPeriod == null) ? 0 : syncPeriod.hashCode());
        result = prime * result + (int) (version ^ (version >>> 32));
        return result;
    }

    /**
     * 返回Config的所有有效值：开关名或有效值为空的不返回
     * 
     * @return config的所有有效值
     */
    public Map<String, String> selectAllValues() {
        // Builds a new HashMap on each call, so callers can change the result without affecting
        // this config.
        Exist.mark(Exist.check() ? 1 : 0);
        Map<String, String> allValidValMap = new HashMap<String, String>();

        // Returns an empty map, never null, when there are no units.
        if (kcfgWithTimerMap == null || kcfgWithTimerMap.isEmpty()) {
            return allValidValMap;
        }

        for (Map.Entry<String, ValidConfigUnit> entry : kcfgWithTimerMap.entrySet()) {
            ValidConfigUnit validConfigUnit = entry.getValue();

            if (validConfigUnit == null) {
                continue;
            }

            // The value is computed before the key is checked, so selectValidValue runs even for
            // entries whose key is rejected afterwards.
            String validVal = validConfigUnit.selectValidValue();
            // Drops entries whose unit yields a blank value. For example, with keys a and b where
            // b's unit gives a blank value, only a appears in the result.
            if (StringUtils.isBlank(validVal)) {
                continue;
            }

            String key = entry.getKey();
            if (StringUtils.isBlank(key)) {
                continue;
            }

            // Keys come from the source map and so are unique; each put adds a new entry and none
            // overwrites another.
            allValidValMap.put(key, validVal);
        }

        return allValidValMap;
    }

    public void setConfigName(String configName) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.configName = configName;
    }

    public void setId(Long id) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.id = id;
    }

    /**
     * Keeps the map by reference, so later changes to it show through getValueByKey and
     * selectAllValues.
     */
    public void setKcfgWithTimerMap(Map<String, ValidConfigUnit> kcfgWithTimerMap) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.kcfgWithTimerMap = kcfgWithTimerMap;
    }

    /**
     * Changes the results of equals and hashCode, so an instance already stored as a HashMap key
     * or HashSet member would then be looked up under a different hash.
     */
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

    /**
     * Only this setter fills syncPeriod, and null is accepted; equals and hashCode treat it like
     * any other field.
     */
    public void setSyncPeriod(Long syncPeriod) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.syncPeriod = syncPeriod;
    }

    public void setVersion(long version) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.version = version;
    }

    @Override
    public String toString() {
        Exist.mark(Exist.check() ? 1 : 0);
        // Includes lastUpdateTime and syncPeriod, unlike Config.toString, and prints the unit map
        // through the map's own toString.
        StringBuilder sb = new StringBuilder("ValidConfig [");

        sb.append(" id=").append(id);
        sb.append(",configName=").append(configName);
        sb.append(",kCfgWithTimerMap=").append(kcfgWithTimerMap);
        sb.append(",refer=").append(refer);
        sb.append(",version=").append(version);
        sb.append(",status=").append(status);
        sb.append(",lastUpdateTime=").append(lastUpdateTime);
        sb.append(",syncPeriod=").append(syncPeriod);

        sb.append("]");

        return sb.toString();
    }
}
