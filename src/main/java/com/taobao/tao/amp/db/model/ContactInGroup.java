/*
 * Maps one group member, keyed by userId within a ccode, to a row of the contactInGroup table,
 * with nick, head URL, identity and group name and nick columns. Each annotated setter stores its
 * value and passes it to the inherited recordChange. The storeKey on the setter's
 * ChangeSenseableKey matches the column name. Freshness is judged by comparing the inherited
 * cacheTime with the shared timestamp source. Equality and hashing combine the parent's result
 * with ccode, nick and userId.
 */
package com.taobao.tao.amp.db.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableKey;
import com.taobao.tao.amp.db.orm.field.DataType;
import com.taobao.tao.amp.db.orm.field.DatabaseField;
import com.taobao.tao.amp.db.orm.table.DatabaseTable;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

@DatabaseTable(tableName="contactInGroup")
public class ContactInGroup extends ExpireableAndIMAmpDBModel
{
	protected static final long serialVersionUID = 1L;
	
	@DatabaseField(columnName="group_user_nick", dataType=DataType.STRING, width=128)
	private String groupUserNick;
	
	@DatabaseField(columnName="nick", dataType=DataType.STRING, width=128)
	private String nick;
	
	@DatabaseField(columnName="head_url", dataType=DataType.STRING, width=256)
	private String headUrl;
	
	/**
	 * userId is indexed and marked uniqueCombo, as is the inherited c_code column.
	 */
	@DatabaseField(columnName="user_id", dataType=DataType.INTEGER, index=true, uniqueCombo=true)
	private long userId;
	
	@DatabaseField(columnName="identity", dataType=DataType.STRING, width=128)
	private String identity;
	
	@DatabaseField(columnName="group_user_name", dataType=DataType.STRING, width=128)
	private String groupUserName;
	
	static {
		ReportUtil.by(1322473478);
	}
	
	public String getGroupUserNick() {
		return groupUserNick;
	}
	
	@ChangeSenseableKey(storeKey="group_user_nick")
	public void setGroupUserNick(String groupUserNick) {
		this.groupUserNick = groupUserNick;
		// Each new Object(){} is a separate anonymous class declared inside this setter, so Java
		// reflection can find its enclosing method and that method's ChangeSenseableKey
		// annotation.
		recordChange(new Object(){}, groupUserNick);
	}
	
	public String getNick() {
		return nick;
	}
	
	@ChangeSenseableKey(storeKey="nick")
	public void setNick(String nick) {
		this.nick = nick;
		recordChange(new Object(){}, nick);
	}
	
	public String getHeadUrl() {
		return headUrl;
	}
	
	@ChangeSenseableKey(storeKey="head_url")
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
		recordChange(new Object(){}, headUrl);
	}
	
	public long getUserId() {
		return userId;
	}
	
	public void setUserId(long userId) {
		// userId has no ChangeSenseableKey, and this setter records no change; it is only a plain
		// field write.
		this.userId = userId;
	}

	public String getIdentity() {
		return identity;
	}

	@ChangeSenseableKey(storeKey="identity")
	public void setIdentity(String identity) {
		this.identity = identity;
		recordChange(new Object(){}, identity);
	}

	/**
	 * @return the groupUserName
	 */
	public String getGroupUserName() {
		return groupUserName;
	}

	/**
	 * @param groupUserName the groupUserName to set
	 */
	@ChangeSenseableKey(storeKey="group_user_name")
	public void setGroupUserName(String groupUserName) {
		this.groupUserName = groupUserName;
		recordChange(new Object(){}, groupUserName);
	}
	
	public boolean isValidate() {
		// Fresh while no more than 86,400,000 have passed since cacheTime. For example, a row
		// cached at 1,000 and checked at 86,401,000 is still valid, but at 86,401,001 it is not. A
		// cacheTime of 0 makes the difference the whole current timestamp.
		return AmpTimeStampManager.getInstance().getCurrentTimeStamp() - getCacheTime() <= 86400000L;// 1天
	}

	@Override
	public String toString() {
		// Prints ids, keys, timestamps and col1/col2, but not nick, headUrl or groupUserNick.
		return "ContactInGroup [id=" + id + ", ownerId=" + ownerId
				+ ", ccode=" + ccode + ", userId=" + userId + ", identity="
				+ identity + ", createTime=" + createTime + ", modifyTime="
				+ modifyTime 
				+ ", groupUserName=" + groupUserName
				+ ", col1=" + col1 + ", col2=" + col2 + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Uses the same three fields that equals compares, so equal contacts hash alike. Changing
		// ccode, nick or userId on an object already held as a hash key changes its hash.
		result = prime * result + ((ccode == null) ? 0 : ccode.hashCode());
		result = prime * result + ((nick == null) ? 0 : nick.hashCode());
		result = prime * result + (int)(userId ^ (userId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Needs an exact class match, so an instance of a subclass never equals a plain
		// ContactInGroup.
		if (getClass() != obj.getClass())
			return false;
		ContactInGroup other = (ContactInGroup) obj;
		if (ccode == null) {
			if (other.ccode != null)
				return false;
		} else if (!ccode.equals(other.ccode))
			return false;
		if (nick == null) {
			if (other.nick != null)
				return false;
		} else if (!nick.equals(other.nick))
			return false;
		if (userId != other.userId)
			return false;
		return true;
	}
}
