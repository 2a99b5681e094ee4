/*
 * Mutable bean with a getter and setter per field and no checks. Boxed and reference fields start
 * null, while bizSubId starts at 0 and isPublic at false. Lists and maps are stored and handed
 * back as the same objects, not copies. The ext map alone has logic: readExt tolerates a missing
 * map, and putExt creates one on first write.
 */
package com.taobao.wireless.amp.im.api.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group as the server sends it. Extra values travel as strings in the ext map.
 */
public class GroupInfo implements Serializable {

	/**
	 * Fixed version id, so Java serialization accepts streams written with the same id. Adding
	 * fields stays compatible, while changing a field's type does not.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String ccode;
	private String name;
	private String tag;
	private String gTag;
	private String type;
	private String bizType;
	private String bizSubType;
	/**
	 * Primitive, so it reads 0 when unset, unlike the boxed bizCount beside it.
	 */
	private long bizSubId;
	private Long bizCount;
	private String dynamicName;
	private String headPic;
	private String url;
	private String notice;
	private String summary;
	private String checkType;
	private List<String> checkinTypeList;
	private List<String> linkGroups;
	private List<Long> userIdList;
	/**
	 * Boxed count, null until set. groupUserCountIncDel is a separate field that setGroupUserCount
	 * does not update.
	 */
	private Long groupUserCount;
	private Long groupUserCountIncDel;
	/**
	 * Primitive, read through getIsPublic and written through setIsPublic; an unset group reads
	 * false.
	 */
	private boolean isPublic;
	private Long modifyTime;
	/**
	 * The name is spelled groupAttibutes in the field and its accessors. Renaming the accessors
	 * changes the bean property name derived from them.
	 */
	private Map<String, String> groupAttibutes;
	private Map<String, String> ext;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getgTag() {
		return gTag;
	}

	public void setgTag(String gTag) {
		this.gTag = gTag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getBizSubType() {
		return bizSubType;
	}

	public void setBizSubType(String bizSubType) {
		this.bizSubType = bizSubType;
	}

	public long getBizSubId() {
		return bizSubId;
	}

	public void setBizSubId(long bizSubId) {
		this.bizSubId = bizSubId;
	}

	public Long getBizCount() {
		return bizCount;
	}

	public void setBizCount(Long bizCount) {
		this.bizCount = bizCount;
	}

	public String getDynamicName() {
		return dynamicName;
	}

	public void setDynamicName(String dynamicName) {
		this.dynamicName = dynamicName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public List<String> getCheckinTypeList() {
		return checkinTypeList;
	}

	public void setCheckinTypeList(List<String> checkinTypeList) {
		this.checkinTypeList = checkinTypeList;
	}

	public List<String> getLinkGroups() {
		return linkGroups;
	}

	public void setLinkGroups(List<String> linkGroups) {
		this.linkGroups = linkGroups;
	}

	public List<Long> getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(List<Long> userIdList) {
		this.userIdList = userIdList;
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

	public boolean getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public Long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Map<String, String> getGroupAttibutes() {
		return groupAttibutes;
	}

	public void setGroupAttibutes(Map<String, String> groupAttibutes) {
		this.groupAttibutes = groupAttibutes;
	}

	/**
	 * Null until setExt or putExt supplies a map, so callers of getExt must check for null before
	 * reading it.
	 */
	public Map<String, String> getExt() {
		return ext;
	}

	public void setExt(Map<String, String> ext) {
		this.ext = ext;
	}

	/** Null when there is no ext map or no value under key. */
	public String readExt(String key) {
		// Also null when the map holds a null value under the key. For example, on a new group
		// after putExt("a", null), readExt("a") and readExt("b") both give null.
		return ext == null ? null : ext.get(key);
	}

	/** Creates the ext map on first use. */
	public void putExt(String key, String value) {
		// On a new group, putExt("k", "v") first makes an empty HashMap and then stores the pair,
		// after which getExt returns that map.
		if (ext == null) {
			ext = new HashMap<String, String>();
		}
		// Replaces any earlier value under the key. A map given through setExt is written into
		// directly, so that map's own put rules apply.
		ext.put(key, value);
	}
}
