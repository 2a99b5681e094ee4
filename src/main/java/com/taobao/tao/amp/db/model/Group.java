/*
 * Holds a group row together with its change record. Each annotated setter keeps its value and
 * records it under its column, its server field, or both, as its ChangeSenseableKey names. An
 * update can then write only the recorded columns, while the remote map carries the recorded
 * fields under the server's names. Lists and the map are recorded as objects, so they need
 * converting to text on the way to a column. Of the fields without a column, only isPublic is
 * recorded, and only for the server.
 */
package com.taobao.tao.amp.db.model;

import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableKey;
import com.taobao.tao.amp.db.orm.field.DataType;
import com.taobao.tao.amp.db.orm.field.DatabaseField;
import com.taobao.tao.amp.db.orm.table.DatabaseTable;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

import java.util.List;
import java.util.Map;

/**
 * A group (tribe) as stored for one owner; owner and ccode form the unique key. Lists and the ext
 * map are stored as text (see GroupDao). targetUrl, bizCount, the user counts and the public flag
 * come from the server and are not stored.
 */
@DatabaseTable(tableName="im_group")
public class Group extends ExpireableAndIMAmpDBModel
{
	/**
	 * Serialization keeps the fields only; BaseModel's change record is transient, so a
	 * deserialized group starts with an empty record.
	 */
	protected static final long serialVersionUID = 1L;

	@DatabaseField(columnName="group_summary", dataType=DataType.STRING)
	private String summary;

	@DatabaseField(columnName="group_count", dataType=DataType.INTEGER)
	private long groupCount;

	@DatabaseField(columnName="name", dataType=DataType.STRING)
	private String name;

	@DatabaseField(columnName="group_tag", dataType=DataType.STRING)
	private String tag;

	@DatabaseField(columnName="group_biz_type", dataType=DataType.STRING)
	private String bizType;

	@DatabaseField(columnName="dynamic_name", dataType=DataType.STRING)
	private String dynamicName;

	@DatabaseField(columnName="head_url", dataType=DataType.STRING)
	private String headUrl;

	@DatabaseField(columnName="notice", dataType=DataType.STRING)
	private String notice;

	@DatabaseField(columnName="group_attribute", dataType=DataType.STRING)
	private String groupAttribute;

	/**
	 * Declared as text though it holds a list. The record keeps the list itself, so writing it to
	 * the column needs a convertor to text; otherwise putValue stores the list's String.valueOf.
	 */
	@DatabaseField(columnName="checkin_type_list", dataType=DataType.STRING)
	private List<String> checkinTypeList;

	@DatabaseField(columnName="type", dataType=DataType.STRING)
	private String type;

	@DatabaseField(columnName="group_id", dataType=DataType.STRING)
	private String groupId;

	@DatabaseField(columnName="group_link", dataType=DataType.STRING)
	private List<String> linkGroups;

	@DatabaseField(columnName="user_id_list", dataType=DataType.STRING)
	private List<Long> userIdList;

	@DatabaseField(columnName="group_biz_subtype", dataType=DataType.STRING)
	private String bizSubType;

	@DatabaseField(columnName="group_biz_suid", dataType=DataType.INTEGER)
	private long bizSubId;

	/**
	 * Stored as text like the lists. setExt takes a raw Map, so a map of any entry types is
	 * accepted without a check.
	 */
	@DatabaseField(columnName="group_ext", dataType=DataType.STRING)
	private Map<String, String> ext;

	@DatabaseField(columnName="group_checktype", dataType=DataType.STRING)
	private String checkType;

	@DatabaseField(columnName="group_function", dataType=DataType.INTEGER)
	private int groupFunction;

	/**
	 * The five fields below have no column. Four have plain setters that record nothing; isPublic
	 * is recorded, but only under its server name.
	 */
	private String targetUrl;

	private Long bizCount;

	private Long groupUserCount;

	private Long groupUserCountIncDel;

	private boolean isPublic;

	public String getSummary() {
		return summary;
	}

	@ChangeSenseableKey(storeKey="group_summary", remoteKey="summary")
	public void setSummary(String summary) {
		this.summary = summary;
		// The annotation names both keys, so both are recorded: setSummary with "Hi" puts
		// group_summary=Hi in the store map and summary=Hi in the remote map.
		recordChange(new Object(){}, summary);
	}

	public long getGroupCount() {
		return groupCount;
	}

	@ChangeSenseableKey(storeKey="group_count")
	public void setGroupCount(long groupCount) {
		this.groupCount = groupCount;
		// Only a store key, so the group count reaches an update's columns but never the remote
		// map.
		recordChange(new Object(){}, groupCount);
	}

	public String getName() {
		return name;
	}

	@ChangeSenseableKey(storeKey="name", remoteKey="name")
	public void setName(String name) {
		this.name = name;
		recordChange(new Object(){}, name);
	}

	public String getTag() {
		return tag;
	}

	@ChangeSenseableKey(storeKey="group_tag", remoteKey="tag")
	public void setTag(String tag) {
		this.tag = tag;
		recordChange(new Object(){}, tag);
	}

	public String getBizType() {
		return bizType;
	}

	@ChangeSenseableKey(storeKey="group_biz_type", remoteKey="bizType")
	public void setBizType(String bizType) {
		this.bizType = bizType;
		recordChange(new Object(){}, bizType);
	}

	public String getDynamicName() {
		return dynamicName;
	}

	@ChangeSenseableKey(storeKey="dynamic_name", remoteKey="dynamicName")
	public void setDynamicName(String dynamicName) {
		this.dynamicName = dynamicName;
		recordChange(new Object(){}, dynamicName);
	}

	public String getHeadUrl() {
		return headUrl;
	}

	@ChangeSenseableKey(storeKey="head_url", remoteKey="headPic")
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
		// Column and server names differ here: head_url locally and headPic for the server.
		recordChange(new Object(){}, headUrl);
	}

	public String getNotice() {
		return notice;
	}

	@ChangeSenseableKey(storeKey="notice", remoteKey="notice")
	public void setNotice(String notice) {
		this.notice = notice;
		recordChange(new Object(){}, notice);
	}

	public String getGroupAttribute() {
		return groupAttribute;
	}

	@ChangeSenseableKey(storeKey="group_attribute")
	public void setGroupAttribute(String groupAttribute) {
		this.groupAttribute = groupAttribute;
		recordChange(new Object(){}, groupAttribute);
	}

	public List<String> getCheckinTypeList() {
		return checkinTypeList;
	}

	@ChangeSenseableKey(storeKey="checkin_type_list", remoteKey="checkinTypeList")
	public void setCheckinTypeList(List<String> checkinTypeList) {
		this.checkinTypeList = checkinTypeList;
		// Records the list by reference, so changing the list after this call also changes what a
		// later update writes.
		recordChange(new Object(){}, checkinTypeList);
	}

	public String getType() {
		return type;
	}

	@ChangeSenseableKey(storeKey="type", remoteKey="type")
	public void setType(String type) {
		this.type = type;
		recordChange(new Object(){}, type);
	}

	public String getGroupId() {
		return groupId;
	}

	@ChangeSenseableKey(storeKey="group_id")
	public void setGroupId(String groupId) {
		this.groupId = groupId;
		recordChange(new Object(){}, groupId);
	}

	public List<String> getLinkGroups() {
		return linkGroups;
	}

	@ChangeSenseableKey(storeKey="group_link", remoteKey="linkGroups")
	public void setLinkGroups(List<String> linkGroups) {
		this.linkGroups = linkGroups;
		recordChange(new Object(){}, linkGroups);
	}

	public List<Long> getUserIdList() {
		return userIdList;
	}

	@ChangeSenseableKey(storeKey="user_id_list")
	public void setUserIdList(List<Long> userIdList) {
		this.userIdList = userIdList;
		// With no remote key, user ids are written on update but never appear in the remote map.
		recordChange(new Object(){}, userIdList);
	}

	public String getBizSubType() {
		return bizSubType;
	}

	@ChangeSenseableKey(storeKey="group_biz_subtype", remoteKey="bizSubType")
	public void setBizSubType(String bizSubType) {
		this.bizSubType = bizSubType;
		recordChange(new Object(){}, bizSubType);
	}

	public long getBizSubId() {
		return bizSubId;
	}

	@ChangeSenseableKey(storeKey="group_biz_suid", remoteKey="bizSubId")
	public void setBizSubId(long bizSubId) {
		this.bizSubId = bizSubId;
		// The long is boxed to a Long in the record, so putValue writes it through the Long
		// branch.
		recordChange(new Object(){}, bizSubId);
	}

	public Map<String, String> getExt() {
		return ext;
	}

	@ChangeSenseableKey(storeKey="group_ext", remoteKey="ext")
	@SuppressWarnings("unchecked")
	public void setExt(Map ext) {
		this.ext = ext;
		// A raw Map is stored as Map<String, String> without a check, so wrong entry types fail
		// only when an entry is read as a String.
		recordChange(new Object(){}, ext);
	}

	public String getCheckType() {
		return checkType;
	}

	@ChangeSenseableKey(storeKey="group_checktype", remoteKey="checkType")
	public void setCheckType(String checkType) {
		this.checkType = checkType;
		recordChange(new Object(){}, checkType);
	}

	public int getGroupFunction() {
		return groupFunction;
	}

	@ChangeSenseableKey(storeKey="group_function")
	public void setGroupFunction(int groupFunction) {
		this.groupFunction = groupFunction;
		// Store key only, like group_count, group_attribute and group_id.
		recordChange(new Object(){}, groupFunction);
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public Long getBizCount() {
		return bizCount;
	}

	public void setBizCount(Long bizCount) {
		this.bizCount = bizCount;
	}

	public Long getGroupUserCount() {
		return groupUserCount;
	}

	public void setGroupUserCount(Long groupUserCount) {
		this.groupUserCount = groupUserCount;
	}

	public Long getGroupUserCountIncDel() {
		return groupUserCountIncDel;
	}

	public void setGroupUserCountIncDel(Long groupUserCountIncDel) {
		this.groupUserCountIncDel = groupUserCountIncDel;
	}

	public boolean isPublic() {
		return isPublic;
	}

	@ChangeSenseableKey(remoteKey="isPublic")
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
		// Remote key only: after setPublic(true), getRemoteSenseableMap() holds isPublic=true,
		// while isChanged("isPublic") stays false and no column is written.
		recordChange(new Object(){}, isPublic);
	}

	/**
	 * A cached group stays valid for one day (86400000 ms) after its cache time, like the other
	 * cached rows.
	 */
	public boolean isValidate() {
		// Example: a cacheTime of 5000 stays valid until now reaches 86405000, and at 86405001 the
		// group is stale.
		return AmpTimeStampManager.getInstance().getCurrentTimeStamp() - getCacheTime() <= 86400000L;
	}

	@Override
	public String toString() {
		// ccode, cacheTime and serverVersion are read straight from the inherited fields.
		return "Group [id=" + id + ", ownerId=" + ownerId + ", ccode=" + ccode + ", groupId=" + groupId
				+ ", name=" + name + ", type=" + type + ", groupCount=" + groupCount + ", userIdList="
				+ userIdList + ", cacheTime=" + cacheTime + ", serverVersion=" + serverVersion + "]";
	}
}
