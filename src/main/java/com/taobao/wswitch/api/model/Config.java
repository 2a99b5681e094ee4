/*
 * Holds one named configuration as a string-to-string map, plus its source reference, version,
 * status and a local update timestamp, and compares instances by value. The timestamp is set by
 * the full constructor and left out of equals and hashCode, so two instances created at different
 * times still compare equal when the other five fields match.
 */
package com.taobao.wswitch.api.model;

import java.util.Map;

import pnf.this_.object.does.not.Exist;

public class Config {
	private String configName;
	/**
	 * The constructor and setData store the caller's map reference as it is, so later changes made
	 * through that reference show up in getData and getVal.
	 */
	private Map<String, String> data;
	private String refer;
	private long version;
	private int status;
	private long lastUpdateTime;

	/**
	 * Leaves every field at its default (null references, zero version, status and timestamp) for
	 * the setters to fill in.
	 */
	public Config() {

	}

	public Config(String configName, Map<String, String> data, String refer,
					   long version, int status) {
		super();
		this.configName = configName;
		this.data = data;
		this.refer = refer;
		this.version = version;
		this.status = status;
		// Stamps the creation time in milliseconds; equals and hashCode ignore it.
		this.lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public boolean equals(Object obj) {
		Exist.b(Exist.a() ? 1 : 0);
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class rather than instanceof, so an instance of a subclass never
		// equals a plain Config.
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

	/**
	 * @return the configName
	 */
	public String getConfigName() {
		Exist.b(Exist.a() ? 1 : 0);
		return configName;
	}

	/**
	 * @return the data
	 */
	public Map<String, String> getData() {
		Exist.b(Exist.a() ? 1 : 0);
		return data;
	}

	/**
	 * @return the lastUpdateTime
	 */
	public long getLastUpdateTime() {
		Exist.b(Exist.a() ? 1 : 0);
		return lastUpdateTime;
	}

	/**
	 * @return the refer
	 */
	public String getRefer() {
		Exist.b(Exist.a() ? 1 : 0);
		return refer;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		Exist.b(Exist.a() ? 1 : 0);
		return status;
	}

	public String getVal(String key) {
		Exist.b(Exist.a() ? 1 : 0);
		// Returns null both when there is no map and when the key is absent, so a caller cannot
		// tell these two cases apart.
		return this.data != null ? this.data.get(key) : null;
	}

	/**
	 * @return the version
	 */
	public long getVersion() {
		Exist.b(Exist.a() ? 1 : 0);
		return version;
	}

	@Override
	public int hashCode() {
		Exist.b(Exist.a() ? 1 : 0);
		// Combines the same five fields that equals compares, so equal instances always get equal
		// hashes; null references contribute 0.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((configName == null) ? 0 : configName.hashCode());
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		result = prime * result + ((refer == null) ? 0 : refer.hashCode());
		result = prime * result + status;
		// Folds the 64-bit version into 32 bits by XORing its two halves; for example, version
		// 2^32 gives 1 after the int cast, the same contribution as version 1.
		result = prime * result + (int) (version ^ (version >>> 32));
		return result;
	}

	/**
	 * @param configName
	 *            the configName to set
	 */
	public void setConfigName(String configName) {
		Exist.b(Exist.a() ? 1 : 0);
		this.configName = configName;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(Map<String, String> data) {
		Exist.b(Exist.a() ? 1 : 0);
		this.data = data;
	}

	/**
	 * @param lastUpdateTime
	 *            the lastUpdateTime to set
	 */
	public void setLastUpdateTime(long lastUpdateTime) {
		Exist.b(Exist.a() ? 1 : 0);
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * @param refer
	 *            the refer to set
	 */
	public void setRefer(String refer) {
		Exist.b(Exist.a() ? 1 : 0);
		this.refer = refer;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		Exist.b(Exist.a() ? 1 : 0);
		this.status = status;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(long version) {
		Exist.b(Exist.a() ? 1 : 0);
		this.version = version;
	}

	@Override
	public String toString() {
		Exist.b(Exist.a() ? 1 : 0);
		return "Config [configName=" + configName + ", data=" + data
				+ ", refer=" + refer + ", version=" + version + ", status="
				+ status + "]";
	}

}
