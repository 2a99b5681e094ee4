/*
 * Maps rows of the WW_QUICK_PHRASE table through steelorm's Table and Column annotations, with
 * boxed fields so absent values stay null. getCanModify can be forced to 1 by a remote config
 * switch, which is read on first use and cached in a static field for the life of the process. The
 * nested Columns interface holds the column name strings used by the annotations.
 */
package com.taobao.daldafen.module.im.domain;

import com.alibaba.openatm.util.ImAbUtils;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(value = WWQuickPhraseEntity.TABLE_NAME)
public class WWQuickPhraseEntity implements Serializable {

    public static final String TABLE_NAME = "WW_QUICK_PHRASE";
	
	/**
	 * Fixed so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 688824262903318691L;

    /**
     * Row key, marked primary key while unique is set to false.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    @Column(value = Columns.LONG_NICK, primaryKey = false, unique = false)
    private String longNick;

    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
	private Long userId;
	
    /**
     * Identifies the phrase to the controller's delete and is the tie-breaker in
     * WWQuickPhrase.compareTo.
     */
    @Column(value = Columns.PHRASE_ID, primaryKey = false, unique = false)
	private Long phraseId;
	
	// 快捷短语分类
    @Column(value = Columns.GROUP_ID, primaryKey = false, unique = false)
	private Long groupId;
	
	// 代号 
    @Column(value = Columns.CODE, primaryKey = false, unique = false)
	private String code;
	
	// 快捷短语内容
    @Column(value = Columns.CONTENT, primaryKey = false, unique = false)
	private String content;
	
	// 是否可以编辑修改0,不可以，1可以
    @Column(value = Columns.CAN_MODIFY, primaryKey = false, unique = false)
	private Integer canModify;
	
	/**
	 * 排列顺序
	 */
	@Column(value = Columns.SORT_WEIGHT, primaryKey = false, unique = false)
	private Integer sortWeight;

    /**
     * 快捷短语使用频次
     */
    @Column(value = Columns.USAGE_COUNT, primaryKey = false, unique = false)
    private Integer usageCount;

    /**
     * Stored as an Integer column.
     */
    @Column(value = Columns.IS_TEAM_DATA, primaryKey = false, unique = false)
    private Integer isTeamData;

    /**
     * Stored as an Integer column.
     */
    @Column(value = Columns.TYPE, primaryKey = false, unique = false)
    private Integer type;
	
	/**
	 * Null until the switch is first read; afterwards holds the cached answer.
	 */
	private static Boolean sQuickPhraseIgnoreCanModify;

    /**
     * Reads the switch once and returns the cached value on later calls, so a change to the config
     * after the first read is not seen until the process restarts.
     */
    private static boolean getQuickPhraseIgnoreCanModify() {
        if (sQuickPhraseIgnoreCanModify != null) {
            return sQuickPhraseIgnoreCanModify;
        }
        // Looks up quickPhraseIgnoreCanModify under chatConfig, with false as the last argument.
        sQuickPhraseIgnoreCanModify = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "quickPhraseIgnoreCanModify", false);
        return sQuickPhraseIgnoreCanModify;
    }

    /**
     * With the switch on, every phrase reports 1, e.g. a stored 0 still returns 1; with it off the
     * stored value is returned and may be null.
     */
    public Integer getCanModify() {
        if(getQuickPhraseIgnoreCanModify()) {
            return 1;
        }
        return canModify;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsTeamData() {
        return isTeamData;
    }

    public String getLongNick() {
        return longNick;
    }

    public Long getPhraseId() {
        return phraseId;
    }

    public Integer getSortWeight() {
        return sortWeight;
    }

    public Integer getType() {
        return type;
    }

    public Integer getUsageCount() {
        return usageCount;
    }

    public Long getUserId() {
        return userId;
    }

    public void setCanModify(Integer canModify) {
        this.canModify = canModify;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsTeamData(Integer isTeamData) {
        this.isTeamData = isTeamData;
    }

    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }

    public void setPhraseId(Long phraseId) {
        this.phraseId = phraseId;
    }

    public void setSortWeight(Integer sortWeight) {
        this.sortWeight = sortWeight;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUsageCount(Integer usageCount) {
        this.usageCount = usageCount;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }


    /**
     * Column names referenced by the annotations above.
     */
    public interface Columns {
        String _ID = "_ID";
        String LONG_NICK = "LONG_NICK";
        String USER_ID = "USER_ID";
        String PHRASE_ID = "PHRASE_ID";
        String GROUP_ID = "GROUP_ID";
        String CODE = "CODE";
        String CONTENT = "CONTENT";
        String CAN_MODIFY = "CAN_MODIFY";
        String SORT_WEIGHT = "SORT_WEIGHT";
        String USAGE_COUNT = "USAGE_COUNT";
        String IS_TEAM_DATA = "IS_TEAM_DATA";
        String TYPE = "TYPE";
    }

}
