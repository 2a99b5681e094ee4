/*
 * Persistent per-user notification settings row for the SETTINGS table, mapped field by field
 * through the steelorm Column annotations so the DAO can insert, query and update it as an entity.
 * The Columns constants supply the column names used when building selections such as "USER_ID = ?
 * ". Subclasses either add state or copy a row into their own type.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.settings.model;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(SettingsEntity.TABLE_NAME)
public class SettingsEntity implements Serializable
{
	public static final String TABLE_NAME = "SETTINGS";

	private static final long serialVersionUID = 8398099948723769344L;

	/**
	 * Column names shared by the annotations below and by code that builds SQL selections, so a
	 * rename has to change both together.
	 */
	public interface Columns
	{
		String _ID = "_ID";

		String USER_ID = "USER_ID";

		/** 手机模式提醒 */
		String NOTIF_MODEL = "NOTIF_MODEL";

		/** 提醒时间段，起始时间 */
		String NOTIF_PERIOD_START = "NOTIF_PERIOD_START";

		/** 提醒时间段，结束时间 */
		String NOTIF_PERIOD_END = "NOTIF_PERIOD_END";

		/** 电脑模式提醒 */
		String WW_NOTIF_NEW_MSG = "WW_NOTIF_NEW_MSG";

		/** 是否接收来自PC的消息 */
		String WW_RECIV_WITH_PC = "WW_RECIV_WITH_PC";

		/** 通知频率 */
		String NOTIF_FREQ = "NOTIF_FREQ";
	}


	/**
	 * Primary key of the row; updates pick the row to write by this value through the _ID column.
	 */
	@Column(value = "_id", primaryKey = true)
	private Integer id;

	/**
	 * Declared unique, so a user maps to a single row; lookups by user read only the first match.
	 */
	@Column(value = Columns.USER_ID, unique = true)
	private Long    userId;

	/** 手机提醒模式 */
	@Column(value = Columns.NOTIF_MODEL)
	private Integer notifModel;

	/**
	 * 提醒的时间段，起始时间
	 */
	@Column(value = Columns.NOTIF_PERIOD_START)
	private String  notifPeriodStart;

	/**
	 * 提醒的时间段，结束时间
	 */
	@Column(value = Columns.NOTIF_PERIOD_END)
	private String  notifPeriodEnd;

	/**
	 * 电脑模式提醒
	 */
	@Column(value = Columns.WW_NOTIF_NEW_MSG)
	private Integer wWNotifNewMsg;

	/**
	 * 是否接收来自PC的消息
	 */
	@Column(value = Columns.WW_RECIV_WITH_PC)
	private Integer wWRecivWithPc;

	/**
	 * 通知频率
	 */
	@Column(value = Columns.NOTIF_FREQ)
	private Long    notifFreq;

	public Integer getId()
	{
		return id;
	}

	public Long getNotifFreq()
	{
		return notifFreq;
	}

	/**
	 * Holds the notice model code as NoticeSettingsManager encodes it: 0 for sound and vibrate, 1
	 * for sound only, 2 for vibrate only, 3 for neither. It is null when never set.
	 */
	public Integer getNotifModel()
	{
		return notifModel;
	}

	public String getNotifPeriodEnd()
	{
		return notifPeriodEnd;
	}

	public String getNotifPeriodStart()
	{
		return notifPeriodStart;
	}

	public Long getUserId()
	{
		return userId;
	}

	public Integer getWWNotifNewMsg()
	{
		return wWNotifNewMsg;
	}

	public Integer getWWRecivWithPc()
	{
		return wWRecivWithPc;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setNotifFreq(Long notifFreq)
	{
		this.notifFreq = notifFreq;
	}

	public void setNotifModel(Integer notifModel)
	{
		this.notifModel = notifModel;
	}

	public void setNotifPeriodEnd(String notifPeriodEnd)
	{
		this.notifPeriodEnd = notifPeriodEnd;
	}

	public void setNotifPeriodStart(String notifPeriodStart)
	{
		this.notifPeriodStart = notifPeriodStart;
	}

	public void setUserId(Long userId)
	{
		this.userId = userId;
	}

	public void setWWNotifNewMsg(Integer wWNotifNewMsg)
	{
		this.wWNotifNewMsg = wWNotifNewMsg;
	}

	public void setWWRecivWithPc(Integer wWRecivWithPc)
	{
		this.wWRecivWithPc = wWRecivWithPc;
	}

}
