/*
 * Adds a cache timestamp and a server version column to BaseModel and exposes them through
 * IExpireableAmpDBModel. Each setter records its new value twice: once through recordChange, with
 * an anonymous Object tied to the annotated setter, and once through recordStoreChange under the
 * same column name. Conversation and ContactInGroup compare cacheTime with the current timestamp
 * to decide whether a row is still valid.
 */
package com.taobao.tao.amp.db.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableKey;
import com.taobao.tao.amp.db.orm.field.DataType;
import com.taobao.tao.amp.db.orm.field.DatabaseField;

public class ExpireableAmpDBModel extends BaseModel implements IExpireableAmpDBModel
{
	@DatabaseField(columnName="cache_time", dataType=DataType.INTEGER)
	protected long cacheTime;//记录创建数据库更新的时间戳
	
	@DatabaseField(columnName="server_version", dataType=DataType.INTEGER)
	protected long serverVersion = 0;
	
	static {
		ReportUtil.by(655771084);
		ReportUtil.by(92441469);
	}
	
	@Override
	public long getServerVersion() {
		return serverVersion;
	}
	
	@Override
	@ChangeSenseableKey(storeKey="server_version")
	public void setServerVersion(long serverVersion) {
		this.serverVersion = serverVersion;
		recordChange(new Object(){}, serverVersion);
		recordStoreChange("server_version", serverVersion);
	}

	@Override
	public long getCacheTime() {
		return cacheTime;
	}
	
	@Override
	@ChangeSenseableKey(storeKey="cache_time")
	public void setCacheTime(long cacheTimeInDB) {
		this.cacheTime = cacheTimeInDB;
		recordChange(new Object(){},cacheTimeInDB);
		recordStoreChange("cache_time", cacheTimeInDB);
	}
}
