/*
 * Notice-settings row type that can be built empty or as a copy of any SettingsEntity.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.settings.notice;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.model.SettingsEntity;

public class NoticeSettingsDO extends SettingsEntity
{

	private static final long serialVersionUID = -985652540670166688L;

	public NoticeSettingsDO()
	{
	}

	/**
	 * Copies every persisted column including the id, so the copy still addresses the same row.
	 */
	public NoticeSettingsDO(SettingsEntity settings)
	{
		this.setId(settings.getId());
		this.setNotifFreq(settings.getNotifFreq());
		this.setNotifModel(settings.getNotifModel());
		this.setNotifPeriodEnd(settings.getNotifPeriodEnd());
		this.setNotifPeriodStart(settings.getNotifPeriodStart());
		this.setUserId(settings.getUserId());
		this.setWWNotifNewMsg(settings.getWWNotifNewMsg());
		this.setWWRecivWithPc(settings.getWWRecivWithPc());
	}
}
