/*
 * Process-wide store for per-user notice settings. It keeps the sound and vibrate switches as one
 * model code in the SETTINGS table, and reads the sound chosen for each message type through
 * SettingManager by the account's long nick. A switch update reads the current model, creating a
 * default row if needed, and decodes it with genSwitchStatus. It then changes one switch,
 * re-encodes with genertateNoticeModel and writes the result to the user's first row. Sound reads
 * fall back to getDefaultSetting whenever no stored string is accepted.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.settings.notice;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.model.SettingsEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.taobao.steelorm.dao.DBProvider;

import java.util.List;

public class NoticeSettingsManager
{
	private static final String TAG = "NoticeSettingsManager";
	private DBProvider mDaldafenDAO;
	private IAccountBehalf accountManager;

	SettingManager mSettingManager;

	/**
	 * The two switches decoded from a model code; only this manager can create one.
	 */
	public class NoticeDO
	{
		// 声音提醒开关
		boolean soundNotice;

		// 震动提醒开关
		boolean shakeNotice;

		private NoticeDO()
		{
		}
	}

	/**
	 * Returns a fresh setting with nothing assigned for a type without a case, and throws on a
	 * null type. For DYNAMIC_TOPIC only the topic "brandMessage" gets the order sound; any other
	 * topic, null included, gets the system-message sound.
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
	 * 获取设置项
	 * @param messageType
	 * @param userId
	 * @return
	 */
	public SoundPlaySetting getSoundPlaySetting(SoundPlaySetting.BizType messageType, final long userId)
	{
		return getSoundPlaySetting(messageType, userId, null);
	}

	/**
	 * 获取声音提醒模式
	 *
	 * @return
	 */
	public Integer getUserNoticeModelSettings(String loginId) {
		// Returns 0 without creating a row when the login id matches no account; otherwise it
		// behaves as the user-id overload, which may insert a default row.
		IAccount account = accountManager.getAccount(loginId);
		if(account == null){
			return 0;
		}
		return getUserNoticeModelSettings(account.getUserId());
	}

	/**
	 * 插入设置项
	 * @param settings
	 * @return
	 */
	public Long insertNoticeSettings(NoticeSettingsDO settings) {
		// Returns 0 for null, otherwise the DAO's insert result as a Long.
		if(settings == null){
			return 0L ;
		}

		return Long.valueOf(mDaldafenDAO.insert(settings));
	}

	/**
	 * 修改消息提醒的方式
	 *
	 * @param id 用户ID
	 * @param noticeModel 用于修改的数据 0-普通模式，1-只有声音提醒，2-只有震动提醒，3-没有提醒
	 * @return
	 */
	public long updateNoticeModelByUserId(long id, int noticeModel) {
		// Changes NOTIF_MODEL on the first row found for the user id and writes it back by its
		// _ID. It returns 1 after that update and 0 when no row exists, so a caller that needs a
		// row should read the model first.
		long result = 0;
		String selection = "";
		selection = new StringBuilder().append(selection).append(SettingsEntity.Columns.USER_ID).append(" = ? ").toString();
		String[] selectionArgs = new String[1];
		selectionArgs[0] = ("" + id) ;
		String sortOrder = "";
		List rows = mDaldafenDAO.queryForList(SettingsEntity.class, selection, selectionArgs, sortOrder);
		if ((rows != null) && (!rows.isEmpty()))
		{
			SettingsEntity settings = (SettingsEntity)rows.get(0);
			if(settings == null) {
				result = 0;
			} else {
				settings.setNotifModel(noticeModel);
				mDaldafenDAO.updateByEntity(settings,  SettingsEntity.Columns._ID + " = ? " , new String[]{""+ settings.getId()});
				result = 1;
			}
		}
		return result;
	}

	/**
	 * 以此更新震动提醒提醒
	 *
	 * @param shakeNotice
	 * @return
	 */
	public long updateShakeNotice(long userId, boolean shakeNotice) {
		// Keeps the sound switch and replaces the vibrate switch; for example, model 1 (sound
		// only) with true becomes model 0.
		int model = getUserNoticeModelSettings(userId);
		NoticeDO noticeDO = genSwitchStatus(model);
		noticeDO.shakeNotice = shakeNotice;

		model = genertateNoticeModel(noticeDO.soundNotice, noticeDO.shakeNotice);

		return updateNoticeModelByUserId(userId, model);
	}

	/**
	 * 以此更新声音提醒
	 *
	 * @param soundNotice
	 * @return
	 */
	public long updateSoundNotice(long userId, boolean soundNotice) {
		// Mirror of updateShakeNotice for the sound switch; for example, model 2 (vibrate only)
		// with true becomes model 0.
		int model = getUserNoticeModelSettings(userId);
		NoticeDO noticeDO = genSwitchStatus(model);
		noticeDO.soundNotice = soundNotice;

		model = genertateNoticeModel(noticeDO.soundNotice, noticeDO.shakeNotice);

		return updateNoticeModelByUserId(userId, model);
	}

	/**
	 * The instance is built when this holder class is first initialized, on the first getInstance
	 * call, and class initialization runs once.
	 */
	public static class SingletonHolder {
		private static final NoticeSettingsManager INSTANCE = new NoticeSettingsManager();

		private SingletonHolder() {
		}
	}

	/**
	 * Takes the shared DB provider and account service and creates its own SettingManager for
	 * reading stored sound strings.
	 */
	private NoticeSettingsManager(){

		mDaldafenDAO = DBManager.getDBProvider();
		accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
		mSettingManager = new SettingManager();
	}

	public static NoticeSettingsManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 获取设置项
	 * @param playSoundType
	 * @param userId
	 * @param topic
	 * @return
	 */
	public SoundPlaySetting getSoundPlaySetting(SoundPlaySetting.BizType playSoundType, long userId, String topic) {
		// For DYNAMIC_TOPIC an empty topic reads the system-message sound, and any other topic
		// reads the brandMessage topic sound. A type without a case, or an unknown account, leaves
		// the string null, and the default for the type and topic is returned instead.
		String settingStr = null;
		IAccount account = accountManager.getAccount(userId);
		if (null != account) {
			switch (playSoundType) {
				case SYSTEM_MSG:
					settingStr = mSettingManager.getSysMsgSoundRes(account.getLongNick());
					break;
				case FM_MSG:
					settingStr = mSettingManager.getFMSoundRes(account.getLongNick());
					break;
				case IM_P2P:
					settingStr = mSettingManager.getP2PSoundRes(account.getLongNick());
					break;
				case IM_TRIBE:
					settingStr = mSettingManager.getTribeSoundRes(account.getLongNick());
					break;
				case DYNAMIC_TOPIC:
					if (TextUtils.isEmpty(topic)) {
						settingStr = mSettingManager.getSysMsgSoundRes(account.getLongNick());
					} else {
						settingStr = mSettingManager.getTopicSoundResource(account.getLongNick(), "brandMessage");
					}
					break;
				default:
					break;
			}
		}else {
			Log.e(TAG, "getSoundPlaySetting failed, account not found, use def." + userId);
		}

		SoundPlaySetting setting = new SoundPlaySetting();
		setting.playSoundType = playSoundType;
		//KNOTE:优先尝试从现存的设置中获取
		if (setting.setSoundSettingsStr(settingStr)) {
			return setting;
		}else {
			return getDefaultSetting(playSoundType, topic);
		}
	}

	/**
	 * 获取声音提醒模式
	 *
	 * @return
	 */
	public Integer getUserNoticeModelSettings(long userId) {
		// KNOTE: 获取系统声音模式设置，如果未找到对应项，则保存一个默认并返回
		if (Utils.isEnterpriseLogin()){
			// The foreground account's id, or 0 when none is in front, replaces userId.
			IAccount foreAccount = accountManager.getForeAccount();
			userId = foreAccount != null ? (foreAccount.getUserId())
					: 0;
		}
		Integer result = null;
		String selection = "";
		selection = new StringBuilder().append(selection).append(SettingsEntity.Columns.USER_ID).append(" = ? ").toString();
		String[] selectionArgs = new String[1];
		selectionArgs[0] = ("" + userId) ;
		String sortOrder = "";
		List rows = mDaldafenDAO.queryForList(SettingsEntity.class, selection, selectionArgs, sortOrder);
		// A missing or null first row gets a new row with model 0. The result is therefore never
		// null, and a later updateNoticeModelByUserId finds a row.
		if ((rows == null) || (rows.isEmpty()) || (rows.get(0) == null)) {
			SettingsEntity settings = new SettingsEntity();
			settings.setUserId(userId);
			result = 0;
			settings.setNotifModel(result);
			mDaldafenDAO.insert(settings);
		}  else {
			// NOTIF_MODEL is returned as stored; a column that was never set reads as model 0.
			SettingsEntity settings = (SettingsEntity)rows.get(0);
			if(settings != null )
				result = settings.getNotifModel() != null ? settings.getNotifModel() : 0;
		}
		return result;
	}

	/**
	 * 具体提醒配置转换为提醒模式
	 *
	 * @param soundNotice
	 * @param shakeNotice
	 * @return
	 */
	public int genertateNoticeModel(boolean soundNotice, boolean shakeNotice) {
		// Encodes the two switches as: both on 0, sound only 1, vibrate only 2, neither 3.
		int model = 0;
		if(!soundNotice && !shakeNotice) {
			model = 3;
		} else if(!soundNotice && shakeNotice) {
			model = 2;
		} else if(soundNotice && !shakeNotice) {
			model = 1;
		} else {
			model = 0;
		}
		return model;
	}

	/**
	 * 提醒模式转换为具体的提需配置状态
	 *
	 * @param model
	 * @return
	 */
	private NoticeDO genSwitchStatus(int model) {
		// A model outside 0-3 leaves both switches false, the same as model 3.
		NoticeDO noticeDO = new NoticeDO();
		switch (model) {
			case 0:
				noticeDO.soundNotice = true;
				noticeDO.shakeNotice = true;
				break;
			case 1:
				noticeDO.soundNotice = true;
				noticeDO.shakeNotice = false;
				break;
			case 2:
				noticeDO.soundNotice = false;
				noticeDO.shakeNotice = true;
				break;
			case 3:
				noticeDO.soundNotice = false;
				noticeDO.shakeNotice = false;
				break;
			default:
				break;
		}

		return noticeDO;
	}

}
