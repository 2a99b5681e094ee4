/*
 * Moves the device's notification preferences between the server, per-account PriviVel storage and
 * the settings table. Server reads go through requestDeviceSetting and the account lookup, and
 * their results are stored locally. Notice hours are stored as two ints, which isInNoticeDuration
 * and getNoticeDurationSettingFromLocal read back. The sound and vibrate switches are stored as a
 * notice model through the shared NoticeSettingsManager. Sound choices are read through that
 * singleton and written as "@"-joined strings keyed by business type. Under enterprise login the
 * hours are kept under the foreground account's id rather than the id passed in.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.settings.notice;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.api.mc.IMCService;
import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.ww.ClientSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.ww.DeviceSetting;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;

import java.util.Calendar;

public class NoticeExtSettingManager extends BaseManager
{
	private static final String TAG = "NoticeExtSettingManager";
	/**
	 * Shared singleton set in the constructor; sound settings and notice models are delegated to
	 * it.
	 */
	NoticeSettingsManager noticeSettingsManager;
	/**
	 * Looked up lazily by isMiPushMode; while the service isn't registered it stays null and is
	 * looked up again on every call.
	 */
	private IMCService mcService;

	/**
	 * Builds the fallback sound for a business type without reading any stored choice, using the
	 * same mapping as NoticeSettingsManager.getDefaultSetting. A type with no case comes back as a
	 * fresh setting with nothing assigned, and a null type throws from the switch.
	 */
	public static SoundPlaySetting getDefaultSetting(SoundPlaySetting.BizType messageType, String topic)
	{
		SoundPlaySetting setting = new SoundPlaySetting();
		switch (messageType)
		{
			case IM_P2P:
			{
				setting.playSoundType = SoundPlaySetting.BizType.IM_P2P;
				setting.resourceType = SoundPlaySetting.ResourceType.DINGDONG_IM;
				String fileName = SoundPlaySetting.getRawFileName(setting.resourceType);
				setting.path = fileName;
			}
			break;
			case IM_TRIBE:
			{
				setting.playSoundType = SoundPlaySetting.BizType.IM_TRIBE;
				setting.resourceType = SoundPlaySetting.ResourceType.DINGDONG_IM;
				String fileName = SoundPlaySetting.getRawFileName(setting.resourceType);
				setting.path = fileName;
			}
			break;
			case FM_MSG:
			{
				setting.playSoundType = SoundPlaySetting.BizType.FM_MSG;
				setting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
				setting.path = SoundPlaySetting.getDefaultRingPath();
			}
			break;
			case PLAY_SOUND_E:
			{
				setting.playSoundType = SoundPlaySetting.BizType.PLAY_SOUND_E;
				setting.resourceType = SoundPlaySetting.ResourceType.DALDAFEN_E_RAW_FILE;
				setting.path = SoundPlaySetting.getWWSoundFilePath(messageType);
			}
			break;
			case SYSTEM_MSG:
			{
				setting.playSoundType = SoundPlaySetting.BizType.SYSTEM_MSG;
				setting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
				// Under enterprise login a system message uses the same file as PLAY_SOUND_E
				// instead of the device ring.
				if (Utils.isEnterpriseLogin())
				{
					setting.path = SoundPlaySetting.getWWSoundFilePath(SoundPlaySetting.BizType.PLAY_SOUND_E);
				}
				else
				{
					setting.path = SoundPlaySetting.getDefaultRingPath();
				}
			}
			break;
			case DYNAMIC_TOPIC:
			{

				if (TextUtils.equals(topic, "brandMessage"))
				{
					setting.playSoundType = SoundPlaySetting.BizType.DYNAMIC_TOPIC;
					setting.resourceType = SoundPlaySetting.ResourceType.ORDER_FILE;
					String fileName = SoundPlaySetting.getRawFileName(setting.resourceType);
					setting.path = fileName;
				}
				else
				{
					setting.playSoundType = SoundPlaySetting.BizType.SYSTEM_MSG;
					setting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
					setting.path = SoundPlaySetting.getDefaultRingPath();
				}
			}
			break;
		}
		return setting;
	}

	/**
	 * False when the message-center service can't be found.
	 */
	private boolean isMiPushMode()
	{
		if (mcService == null) {
			mcService = ServiceManager.getInstance().getService(IMCService.class);
		}

		if (mcService != null) {
			return mcService.isMiPushMode();
		}
		return false;
	}

	private IAccountBehalf accountManager;

	/**
	 * Writes both hours as given, with no range check of its own. Under enterprise login the
	 * foreground account's id replaces userId, or 0 when no account is in front. That keeps it on
	 * the same store that getNoticeDurationSettingFromLocal reads.
	 */
	private void updateLocalNoticeDuration(long userId, int sHour, int eHour)
	{

		IAccount account = accountManager.getForeAccount();
		if (Utils.isEnterpriseLogin())
		{
			userId = (account != null) ? account.getUserId() : 0;
		}
		PriviVel.account(String.valueOf(userId)).putInt("key_mi_push_nt_s", sHour);
		PriviVel.account(String.valueOf(userId)).putInt("key_mi_push_nt_e", eHour);
	}


	/**
	 * Reads the notice hours of the device from the server and keeps them locally. Null when the
	 * account is unknown or the request fails. Hours are 0-24; a value given as HHmm is cut to its
	 * hour.
	 */
	public Pair<Integer, Integer> requestNoticeDurationFromNet(long userId)
	{
		DeviceSetting deviceSetting = requestDeviceSetting(userId);
		if (deviceSetting == null)
		{
			return null;
		}
		int sHour = toHour(deviceSetting.getNoticeBeginTime());
		int eHour = toHour(deviceSetting.getNoticeEndTime());
		updateLocalNoticeDuration(userId, sHour, eHour);
		return new Pair<>(sHour, eHour);
	}

	/**
	 * The device settings the server keeps for this account; null when the account is unknown or
	 * the request fails.
	 */
	private DeviceSetting requestDeviceSetting(long userId)
	{
		IAccount account = accountManager.getAccount(userId);
		return account == null ? null : ClientSettingManager.getInstance().getDeviceSetting(account);
	}

	/**
	 * Reads the sound and vibrate switches of the device from the server ("0" is off, any other
	 * value on) and keeps them as the account's notice model (see
	 * NoticeSettingsManager.genertateNoticeModel), which is returned; -1 when the request fails.
	 */
	public int requestNoticeSoundAndVibrateSwitchFromNet(long userId)
	{
		DeviceSetting deviceSetting = requestDeviceSetting(userId);
		if (deviceSetting == null)
		{
			return -1;
		}
		boolean sound = !"0".equals(deviceSetting.getmSound());
		boolean vibrate = !"0".equals(deviceSetting.getMiVibrate());
		int model = noticeSettingsManager.genertateNoticeModel(sound, vibrate);
		// Reading first makes the row that the update needs when the account has none yet.
		noticeSettingsManager.getUserNoticeModelSettings(userId);
		noticeSettingsManager.updateNoticeModelByUserId(userId, model);
		return model;
	}

	/**
	 * The message sound the server keeps for the device; null when the request fails.
	 */
	public String requestNoticeSoundRingFromNet(long userId)
	{
		DeviceSetting deviceSetting = requestDeviceSetting(userId);
		return deviceSetting == null ? null : deviceSetting.getmSound();
	}

	/**
	 * Values above 24 are read as HHmm and divided by 100, so 2230 gives 22 and 800 gives 8, while
	 * 8 or 24 pass through unchanged.
	 */
	private static int toHour(int value)
	{
		return value > 24 ? value / 100 : value;
	}

	/**
	 * Keeps the notice hours that isInNoticeDuration and the push handling read. Hours outside
	 * 0-24 are refused (false).
	 */
	public boolean commitNoticeDurationForMiPush(long userId, int sHour, int eHour)
	{
		if (sHour < 0 || sHour > 24 || eHour < 0 || eHour > 24)
		{
			return false;
		}
		updateLocalNoticeDuration(userId, sHour, eHour);
		return true;
	}

	/**
	 * 0 when no account is in front.
	 */
	public long getCurrentUserId()
	{
		IAccount account = accountManager.getForeAccount();
		return account != null ? account.getUserId() : 0;
	}

	/**
	 * Looks the foreground account up again by id, so with none in front it asks for user 0 and
	 * returns null if that finds nothing.
	 */
	public String getCurrentUserLongNick()
	{
		IAccount account = accountManager.getAccount(getCurrentUserId());
		return account != null ? account.getLongNick() : null;
	}

	/**
	 * Applies the same enterprise-login substitution of the id as updateLocalNoticeDuration.
	 * Missing values read as 0, and the resulting 0-0 pair means no restriction in
	 * isInNoticeDuration.
	 */
	public Pair<Integer, Integer> getNoticeDurationSettingFromLocal(long useId)
	{
		IAccount account = accountManager.getForeAccount();
		if (Utils.isEnterpriseLogin())
		{
			useId = (account != null) ? account.getUserId() : 0;
		}
		int sHour = PriviVel.account(String.valueOf(useId)).getInt("key_mi_push_nt_s", 0);
		int eHour = PriviVel.account(String.valueOf(useId)).getInt("key_mi_push_nt_e", 0);
		return new Pair<>(sHour, eHour);
	}

	public SoundPlaySetting getSoundPlaySetting(SoundPlaySetting.BizType bizType, final long userId)
	{
		return noticeSettingsManager.getSoundPlaySetting(bizType, userId);
	}

	/**
	 * False for a null id, for an account that can't be found, or for one without a user id;
	 * otherwise the stored hours of that user decide.
	 */
	public boolean isInNoticeDuration(String accountId)
	{
		if (accountId == null)
		{
			return false;
		}
		IAccount account = accountManager.getAccount(accountId);
		if (account != null && account.getUserId() != null) {
			return isInNoticeDuration(account.getUserId());
		}
		return false;
	}

	/**
	 * Gets the account service and the NoticeSettingsManager singleton once; every account lookup
	 * here goes through this accountManager.
	 */
	public NoticeExtSettingManager()
	{
		accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
		noticeSettingsManager = NoticeSettingsManager.getInstance();
	}

	/**
	 * Stores the choice as resourceType@path@subSoundType under pl_sound_type_ plus the business
	 * type, in the store keyed by the account's long nick. A custom file is also kept under
	 * pl_sound_last_custom_ in the store keyed by the numeric user id. With an unknown account
	 * nothing is written and an error is logged.
	 */
	public void setPlaySoundSetting(SoundPlaySetting setting, long userId)
	{
		String content = setting.resourceType + "@" + setting.path + "@" + setting.subSoundType;
		IAccount account = accountManager.getAccount(userId);
		if (account == null)
		{
			Log.e("SoundPlaySetting", "setPlaySoundSetting failed, account null. " + userId);
			return;
		}
		PriviVel.account(account.getLongNick()).putString("pl_sound_type_" + setting.playSoundType, content);
		if (setting.resourceType.equals(SoundPlaySetting.ResourceType.CUSTOM_FILE))
		{
			PriviVel.account(String.valueOf(account.getUserId())).putString("pl_sound_last_custom_" + setting.playSoundType, content);
		}
	}



	/**
	 * Returns the stored or default sound, except that in MiPush mode a system message set to a
	 * custom file falls back to the default system sound.
	 */
	public SoundPlaySetting getSoundPlaySetting(SoundPlaySetting.BizType messageType, long userId, String topic)
	{
		SoundPlaySetting setting = noticeSettingsManager.getSoundPlaySetting(messageType, userId, topic);

		if (isMiPushMode()) {
			if (messageType == SoundPlaySetting.BizType.SYSTEM_MSG && setting.resourceType == SoundPlaySetting.ResourceType.CUSTOM_FILE)
			{
				SoundPlaySetting defaultSetting = getDefaultSetting(messageType, topic);
				return defaultSetting;
			}
		}
		return setting;
	}

	/**
	 * Compares against the current hour of the device clock. Equal hours, or start 24 with end 0,
	 * mean always inside the window. When start is below end the range is half-open, so 9-18
	 * admits 9 through 17. Otherwise the window crosses midnight, so 22-7 admits 22, 23 and 0
	 * through 6 but not 12.
	 */
	public boolean isInNoticeDuration(long userId)
	{
		Pair<Integer, Integer> setting = getNoticeDurationSettingFromLocal(userId);
		int sTime = setting.first;
		int eTime = setting.second;
		if (SourcingBase.getInstance().getRuntimeContext().isDebug())
		{
			StringBuilder sb = new StringBuilder();
			sb.append("isInNoticeDuration(). sTime:");
			sb.append(sTime);
			sb.append(",eTime:");
			sb.append(eTime);
		}
		if (sTime == eTime)
		{
			return true;
		}
		int currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (sTime == 24 && eTime == 0)
		{
			return true;
		}
		if (sTime < eTime)
		{
			return sTime <= currentTime && currentTime < eTime;
		}
		else
		{
			// 跨天的时间段
			return !(!(currentTime >= sTime) && currentTime >= eTime);
		}
	}
}
