/*
 * Resolves contact records for an owner and channel, first from the local contact table and, when
 * no valid cached row exists, from remote requests whose results are written back to the table.
 * Single lookups by nick or user id, and batch lookups by user ids or nicks, each pair a query
 * method that moves the work onto the Coordinator pool with a load method that runs on the calling
 * thread. Server data passes through buildContact, which copies fields into a Contact, lets an
 * optional hook adjust it, and replaces the stored row. When a remote call fails or returns
 * nothing, the code falls back to any local row, expired or not. Results reach callers only
 * through listener callbacks, and the remaining methods read, invalidate and write rows through
 * the DAO.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.db.ContactDao;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.listener.MessageAccountInfoHook;
import com.taobao.tao.amp.listener.MessageAccountInfoListener;
import com.taobao.tao.amp.listener.ProgressMessageAccountInfoListener;
import com.taobao.tao.amp.remote.business.AccountInfoBusiness;
import com.taobao.tao.amp.remote.business.AccountRelationBusiness;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponse;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;
import com.taobao.tao.amp.remote.mtop.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse;
import com.taobao.tao.amp.remote.mtop.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageAccountInfoDataSource {
	private String TAG = "amp_sdk:MessageAccountInfoDataSource";
	/**
	 * Largest number of nicks sent in one remote request by loadAccountInfosByNicks; for example
	 * 45 nicks go out as batches of 20, 20 and 5.
	 */
	private static final int BATCH_SIZE = 20;

	private ContactDao contactDao;

	private AccountInfoBusiness accountInfoBusiness;

	private AccountRelationBusiness accountRelationBusiness;

	static {
		ReportUtil.by(-144745384);
	}

	{
		// Each instance builds its own DAO and remote helpers here, before any constructor body
		// runs, so every method can use them without null checks.
		contactDao = new ContactDao();
		accountInfoBusiness = new AccountInfoBusiness();
		accountRelationBusiness = new AccountRelationBusiness();
	}

	/**
	 * Runs loadAccountInfoByNick on the Coordinator pool, so the database read and the remote
	 * request start off the caller's thread and the listener is not called on it.
	 */
	public void queryAccountInfoByNick(final String nick, final String ownerId, final Constants.ChannelType channel,
			final MessageAccountInfoListener listener) {
		Coordinator.executeInPool(new MsgRunnable() {
			@Override
			public void execute() {
				loadAccountInfoByNick(nick, ownerId, channel, listener);
			}
		});
	}

	/**
	 * A cached contact is returned only if isValidate accepts it; otherwise the server is asked by
	 * nick and the outcome goes to notifyAccountInfo. channel must be non-null because getValue is
	 * called on it before anything else.
	 */
	public void loadAccountInfoByNick(final String nick, final String ownerId, final Constants.ChannelType channel,
			final MessageAccountInfoListener listener) {
		Contact contact = null;
		// A DAO exception is printed and leaves contact null, so the method goes on to the remote
		// request instead of failing.
		try {
			contact = getValidContactByNick(nick, ownerId, channel.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (contact != null) {
			if (listener != null) {
				listener.onGetAccountInfoSuccess(contact);
			}
		} else {
			AmpLog.debug(TAG, "getContactByNick;not find cache");
			accountInfoBusiness.getContactsInfoByNickAsync(nick, channel, ownerId, new AmpMtopRemoteListener() {
				@Override
				public void onSuccessed(int requestType, MtopResponse response, BaseOutDo data, Object reserve) {
					MtopCybertronFollowAccountByNickResponseData serverDataDo = null;
					// Any other response type leaves serverDataDo null, which notifyAccountInfo
					// handles the same way as a failed request.
					if (data instanceof MtopCybertronFollowAccountByNickResponse) {
						MtopCybertronFollowAccountByNickResponse accountInfoResponse = (MtopCybertronFollowAccountByNickResponse) data;
						accountInfoResponse.decrypt();
						serverDataDo = accountInfoResponse.getData();
					}
					// userId -1 together with a non-empty nick makes the fallback in
					// notifyAccountInfo look the contact up by nick.
					notifyAccountInfo(serverDataDo, nick, -1, ownerId, channel, listener);
				}

				@Override
				public void onFailed(int requestType, MtopResponse response, Object reserve) {
					notifyAccountInfo(null, nick, -1, ownerId, channel, listener);
				}
			});
		}
	}

	/**
	 * Runs loadAccountInfoByUserId on the Coordinator pool so that the lookup and any remote
	 * request happen off the caller's thread.
	 */
	public void queryAccountInfoByUserId(final long userId, final String ownerId, final Constants.ChannelType channel,
			final MessageAccountInfoListener listener) {
		Coordinator.executeInPool(new MsgRunnable() {
			@Override
			public void execute() {
				loadAccountInfoByUserId(userId, ownerId, channel, listener);
			}
		});
	}

	public void loadAccountInfoByUserId(final long userId, final String ownerId, final Constants.ChannelType channel,
			final MessageAccountInfoListener listener) {
		// A non-positive id is rejected only when there is a listener to tell; with a null
		// listener the lookup goes on with the given id.
		if (userId <= 0 && listener != null) {
			listener.onGetAccountInfoFailed("入参userId为无效值");
			return;
		}

		Contact contact = null;
		// As in the nick lookup, a DAO exception counts as a cache miss and leads to the remote
		// request.
		try {
			contact = getValidContactByUserId(userId, ownerId, channel.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (contact != null) {
			AmpLog.debug(TAG, "getRelation;", contact);
			if (listener != null) {
				listener.onGetAccountInfoSuccess(contact);
			}
		} else {
			AmpLog.debug(TAG, "getContactByUserId;not find cache");
			accountInfoBusiness.getContactsInfoByUserIdAsync(userId, channel, ownerId, new AmpMtopRemoteListener() {
				@Override
				public void onSuccessed(int requestType, MtopResponse response, BaseOutDo data, Object reserve) {
					MtopCybertronFollowAccountByNickResponseData serverDataDo = null;
					if (data instanceof MtopCybertronFollowAccountByNickResponse) {
						MtopCybertronFollowAccountByNickResponse accountInfoResponse = (MtopCybertronFollowAccountByNickResponse) data;
						accountInfoResponse.decrypt();
						serverDataDo = accountInfoResponse.getData();
					}
					// An empty nick makes the fallback in notifyAccountInfo take the userId branch
					// instead of the nick branch.
					notifyAccountInfo(serverDataDo, "", userId, ownerId, channel, listener);
				}

				@Override
				public void onFailed(int requestType, MtopResponse response, Object reserve) {
					notifyAccountInfo(null, "", userId, ownerId, channel, listener);
				}
			});
		}
	}

	/**
	 * @param serverDataDo 请求返回数据
	 */
	private void notifyAccountInfo(MtopCybertronFollowAccountByNickResponseData serverDataDo, String nick, long useId,
			String ownerId, Constants.ChannelType channelId, final MessageAccountInfoListener listener) {
		// Server data counts as usable only if it carries a non-empty nick. buildContact can still
		// return null, for example when userId or userType is missing, ownerId is empty or storing
		// throws, and that case is reported as a storage failure.
		if (serverDataDo != null && !TextUtils.isEmpty(serverDataDo.getNick())) {
			Contact contact = buildContact(serverDataDo, ownerId, channelId, listener != null ? listener
					.getAccountInfoHook() : null);
			if (contact != null) {
				if (listener != null) {
					listener.onGetAccountInfoSuccess(contact);
				}
			} else {
				if (listener != null) {
					listener.onGetAccountInfoFailed("单个查询，入库失败");
				}
			}
		} else {//mtop返回失败，或者线上数据为空
			// Fallback path: unlike the cache check, this read ignores isValidate, so an expired
			// row is returned rather than nothing. Nick takes priority over userId; if neither is
			// usable, localContact stays null and the failure callback fires.
			AmpLog.error(TAG, "getContact error:");
			// hit cache
			Contact localContact = null;
			if (!TextUtils.isEmpty(nick)) {
				localContact = getContactByNick(nick, ownerId, channelId.getValue());
			} else if (useId > 0) {
				localContact = getContactByUserId(useId, ownerId, channelId.getValue());
			}
			if (listener != null) {
				if (localContact != null) {
					listener.onGetAccountInfoSuccess(localContact);
				} else {
					listener.onGetAccountInfoFailed("单个查询，降级失败");
				}
			}
		}
	}

	/**
	 * 替换&新增 账号Contact。
	 */
	public boolean syncContactsByUserIds(List<Long> userIdList, String loginId, MessageAccountInfoHook listener) {
		List<Long> requestFailedUserIdList = new ArrayList<Long>();
		// 从本地获取有效的Contact
		List<Contact> localContactList = getValidContactsByUserIds(userIdList, loginId,
				Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
		// Ids that already have a valid cached row are removed from userIdList itself, so after
		// the call the caller's list holds only the ids that still needed a server fetch.
		if (localContactList != null) {
			for (Contact contact : localContactList) {
				if (contact != null && contact.getUserId() > 0) {// 本地有效数据
					userIdList.remove(Long.valueOf(contact.getUserId()));
				}
			}
		}
		// Blocking batch request on the sync channel. Each returned entry is stored through
		// buildContact, whose result is discarded, so a returned list means true even if it is
		// empty or some entries were rejected.
		if (userIdList.size() > 0) {
			List<MtopCybertronFollowAccountByNickResponseData> serverDataDoList = accountInfoBusiness
					.getBatchAccountInfo(userIdList, loginId);
			// 处理线上数据
			if (serverDataDoList != null) {
				for (int i = 0; i < serverDataDoList.size(); i++) {
					buildContact(serverDataDoList.get(i), loginId, Constants.ChannelType.SYNIC_CHANNEL_ID, listener);
				}
			} else {
				// Fallback reads every remaining id regardless of validity; false means at least
				// one id has no row at all. For example, 3 ids left and 2 rows found gives 2 != 3,
				// so false.
				List<Contact> fetchCachedContacts = getLocalContactsByUserIds(userIdList, loginId,
						Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
				// 本地缓存有没有都失败
				if (fetchCachedContacts.size() != userIdList.size()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 根据userId批量获取accountInfo信息
	 */
	public void queryAccountInfoByUserIds(final List<Long> userIdList, final String loginId,
			final Constants.ChannelType channelType, final MessageAccountInfoListener listener) {
		// Runs loadAccountInfosByUserIds on the Coordinator pool; note the argument order differs
		// from the load method's, which takes the listener before the channel.
		Coordinator.executeInPool(new MsgRunnable() {
			@Override
			public void execute() {
				loadAccountInfosByUserIds(userIdList, loginId, listener, channelType);
			}
		});
	}

	/**
	 * Runs loadAccountInfosByNicks on the Coordinator pool; that method removes cached nicks from
	 * the very list passed in here.
	 */
	public void queryAccountInfoByNicks(final List<String> nicks, final String ownerId,
			final Constants.ChannelType channelType, final ProgressMessageAccountInfoListener listener) {
		Coordinator.executeInPool(new MsgRunnable() {
			@Override
			public void execute() {
				loadAccountInfosByNicks(nicks, ownerId, channelType, listener);
			}
		});
	}

	public void loadAccountInfosByUserIds(final List<Long> userIdList, final String loginId,
			final MessageAccountInfoListener listener, final Constants.ChannelType channelType) {
		// Results are keyed by the decimal string of each user id, for example 12 becomes "12",
		// matching the keys written in handleBatchAccountInfo.
		final Map<String, Contact> accountInfoMap = new HashMap<String, Contact>();
		List<Long> requestAccountList = new ArrayList<Long>();// 获取后台请求数据的list

		// Works on a copy, so cached ids are removed from requestAccountList while the caller's
		// userIdList stays unchanged.
		requestAccountList.addAll(userIdList);
		// 从本地获取有效的Contact
		List<Contact> localContactList = getValidContactsByUserIds(userIdList, loginId, channelType.getValue());
		if (localContactList != null) {
			for (Contact contact : localContactList) {
				if (contact != null && contact.getUserId() > 0) {// 本地有效数据
					// A contact is recorded only if its id was still pending, so a second cached
					// row for an id already removed is ignored.
					if (requestAccountList.remove(Long.valueOf(contact.getUserId()))) {
						accountInfoMap.put(contact.getUserId() + "", contact);
					}
				}
			}
		}
		// 请求后台有效数据
		if (requestAccountList.size() > 0) {
			// Final alias so that the anonymous listener below can capture the pending id list.
			final List<Long> needRequestContactList = requestAccountList;
			// Sends ids with a null nick list; the callbacks pass isUserIds true, so any server or
			// fallback entries are keyed by user id.
			accountInfoBusiness.getBatchAccountInfoAsync(needRequestContactList, null, channelType.getNetValue(),
					loginId, new AmpMtopRemoteListener() {
						@Override
						public void onSuccessed(int requestType, MtopResponse response, BaseOutDo data, Object reserve) {
							List<MtopCybertronFollowAccountByNickResponseData> serverDataDoList = new ArrayList<MtopCybertronFollowAccountByNickResponseData>();
							if (data instanceof MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse) {
								MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse batchQueryAccountInfoByUserIdResponse = (MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse) data;
								batchQueryAccountInfoByUserIdResponse.decrypt();
								MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData serverData = batchQueryAccountInfoByUserIdResponse
										.getData();
								// A missing or empty result leaves an empty list, not null, so
								// handleBatchAccountInfo reports success with only the cached
								// entries rather than falling back. For example, 2 cached ids and
								// an empty result give a 2-entry map.
								if (serverData != null && serverData.getResult() != null
										&& serverData.getResult().size() > 0) {
									serverDataDoList = serverData.getResult();
								}
							}
							handleBatchAccountInfo(serverDataDoList, accountInfoMap, loginId,
									convertUserIdsToStrings(needRequestContactList), listener, channelType, true);

						}

						@Override
						public void onFailed(int requestType, MtopResponse response, Object reserve) {
							// A null list here is what triggers the local fallback in
							// handleBatchAccountInfo.
							handleBatchAccountInfo(null, accountInfoMap, loginId,
									convertUserIdsToStrings(needRequestContactList), listener, channelType, true);
						}
					});

		} else {
			// 完全命中缓存
			// 回调返回 accountInfoMap 数据
			if (listener != null) {
				// Also reached for an empty input list: getContactsByUserIds returns null, nothing
				// is pending, and the listener receives an empty map.
				listener.onGetBatchAccountInfoSuccess(accountInfoMap);
			}
		}
	}

	/**
	 * Returns null for a null or empty list; otherwise, for example, [12, 34] becomes ["12",
	 * "34"]. Callers only pass non-empty lists, because the request branch needs size > 0.
	 */
	private List<String> convertUserIdsToStrings(List<Long> userIds) {
		if (userIds != null && userIds.size() != 0) {
			List<String> userIdsStrings = new ArrayList<String>();
			for (Long userId : userIds) {
				userIdsStrings.add(userId + "");
			}
			return userIdsStrings;
		}
		return null;
	}

	/**
	 * Cached nicks are removed from accountList itself, and only the nicks that remain are sent to
	 * the server. All batches share one result map.
	 */
	public void loadAccountInfosByNicks(List<String> accountList, String loginId,
			Constants.ChannelType channelType, ProgressMessageAccountInfoListener listener) {
		Map<String, Contact> accountInfoMap = new HashMap<String, Contact>();// 最终返回
		List<String> requestAccountList = new ArrayList<String>();

		// 从本地获取有效的AccountInfo
		List<Contact> localContactList = getValidContactsByNicks(accountList, loginId, channelType.getValue());
		if (localContactList != null) {
			for (Contact contact : localContactList) {
				if (contact != null && !TextUtils.isEmpty(contact.getAccount())) {// 本地有效数据
					// remove succeeds only on an exact string match still in the list, so a
					// duplicate cached row for the same account is skipped.
					if (accountList.remove(contact.getAccount())) {
						accountInfoMap.put(contact.getAccount(), contact);
					}
				}
			}
		}
		// 分批请求后台，每批最多 BATCH_SIZE 个
		int total = accountList.size();
		// At most BATCH_SIZE pending nicks go out as one batch. With zero pending,
		// requestAccountInfoBatch reports progress (1, 0) and the cached map.
		if (total > BATCH_SIZE) {
			// Ceiling division: 45 nicks give 45 % 20 = 5, so 2 + 1 = 3 batches; 40 nicks give
			// exactly 2.
			int batch = total % BATCH_SIZE == 0 ? total / BATCH_SIZE : total / BATCH_SIZE + 1;
			for (int i = 0; i < batch; i++) {
				int endPos = (i + 1) * BATCH_SIZE;
				// The last batch runs to total instead of (i + 1) * BATCH_SIZE; for 45 nicks it
				// covers positions 40 to 44.
				if(i == batch - 1){
					endPos = total;
				}
				// subList returns views backed by accountList. Each batch's callback reports
				// progress and a success or a failure separately, so the listener hears from every
				// batch, and each success hands over the shared map as filled so far.
				requestAccountInfoBatch(batch, i, accountList.subList(i * BATCH_SIZE, endPos), channelType, accountInfoMap, loginId, listener);
			}
		} else {
			requestAccountInfoBatch(1, 0, accountList, channelType, accountInfoMap, loginId, listener);
		}
	}

	private void requestAccountInfoBatch(final int total, final int batchIndex, final List<String> accountList, final Constants.ChannelType channelType, final Map<String, Contact> accountInfoMap, final String loginId, final ProgressMessageAccountInfoListener listener) {
		// 发送后台批量获取AccountInfo，
		if (accountList.size() > 0) {
			final List<String> needRequestContactList = accountList;
			// Sends nicks with a null id list; the callbacks pass isUserIds false, so entries are
			// keyed by nick.
			accountInfoBusiness.getBatchAccountInfoAsync(null, needRequestContactList, channelType.getNetValue(),
					loginId, new AmpMtopRemoteListener() {
						@Override
						public void onSuccessed(int requestType, MtopResponse response, BaseOutDo data, Object reserve) {
							List<MtopCybertronFollowAccountByNickResponseData> serverDataDoList = new ArrayList<MtopCybertronFollowAccountByNickResponseData>();
							if (data instanceof MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse) {
								MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse batchQueryAccountInfoByUserIdResponse = (MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse) data;
								batchQueryAccountInfoByUserIdResponse.decrypt();
								MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData serverData = batchQueryAccountInfoByUserIdResponse
										.getData();
								if (serverData != null && serverData.getResult() != null
										&& serverData.getResult().size() > 0) {
									serverDataDoList = serverData.getResult();
								}
							}
							handleBatchAccountInfoWithProgress(total, batchIndex, serverDataDoList, accountInfoMap, loginId,
									needRequestContactList, listener, channelType, false);
						}

						@Override
						public void onFailed(int requestType, MtopResponse response, Object reserve) {
							handleBatchAccountInfoWithProgress(total, batchIndex, null, accountInfoMap, loginId,
									needRequestContactList, listener, channelType, false);
						}
					});
		} else {
			// Only reached when nothing is pending, so the listener gets progress and then the
			// map, which holds just cached contacts.
			if (listener != null) {
				listener.onProgress(total, batchIndex);
				// 回调返回 accountInfoMap 数据
				listener.onGetBatchAccountInfoSuccess(accountInfoMap);
			}
		}
	}

	/**
	 * With server data, every returned entry is put into the map under its id or nick; the value
	 * is null when buildContact rejects that entry.
	 */
	private void handleBatchAccountInfo(List<MtopCybertronFollowAccountByNickResponseData> serverDataDoList,
			Map<String, Contact> accountInfoMap, String loginId, List<String> requestAccountList,
			MessageAccountInfoListener listener, Constants.ChannelType channelType, boolean isUserIds) {
		// 处理线上数据
		if (serverDataDoList != null) {
			for (int i = 0; i < serverDataDoList.size(); i++) {
				if (isUserIds) {
					accountInfoMap.put(serverDataDoList.get(i).getUserId() + "",
							(buildContact(serverDataDoList.get(i), loginId, channelType,
									listener != null ? listener.getAccountInfoHook() : null)));
				} else {
					accountInfoMap.put(serverDataDoList.get(i).getNick(),
							(buildContact(serverDataDoList.get(i), loginId, channelType,
									listener != null ? listener.getAccountInfoHook() : null)));
				}
			}
		} else {
			// Fallback reads each requested key singly, ignoring validity, and adds any rows it
			// finds to the shared map; it fails only if some key has no row. For example, 3 keys
			// with 3 rows found means success.
			List<Contact> fetchCachedContacts = fetchLocalContacts(requestAccountList, loginId, accountInfoMap,
					channelType.getValue(), isUserIds);
			// 本地缓存有没有都失败
			if (fetchCachedContacts.size() != requestAccountList.size() && listener != null) {
				listener.onGetAccountInfoFailed("批量接口请求失败，降级失败");
				return;
			}
		}
		// 回调返回 accountInfoMap 数据
		if (listener != null) {
			listener.onGetBatchAccountInfoSuccess(accountInfoMap);
		}
	}

	/**
	 * Same flow as handleBatchAccountInfo, but onProgress with this batch's position is called
	 * before the success or failure callback.
	 */
	private void handleBatchAccountInfoWithProgress(final int total, final int batchIndex, List<MtopCybertronFollowAccountByNickResponseData> serverDataDoList,
			Map<String, Contact> accountInfoMap, String loginId, List<String> requestAccountList,
			ProgressMessageAccountInfoListener listener, Constants.ChannelType channelType, boolean isUserIds) {
		// 处理线上数据
		if (serverDataDoList != null) {
			for (int i = 0; i < serverDataDoList.size(); i++) {
				if (isUserIds) {
					accountInfoMap.put(serverDataDoList.get(i).getUserId() + "",
							(buildContact(serverDataDoList.get(i), loginId, channelType,
									listener != null ? listener.getAccountInfoHook() : null)));
				} else {
					accountInfoMap.put(serverDataDoList.get(i).getNick(),
							(buildContact(serverDataDoList.get(i), loginId, channelType,
									listener != null ? listener.getAccountInfoHook() : null)));
				}
			}
		} else {
			List<Contact> fetchCachedContacts = fetchLocalContacts(requestAccountList, loginId, accountInfoMap,
					channelType.getValue(), isUserIds);
			// 本地缓存有没有都失败
			if (fetchCachedContacts.size() != requestAccountList.size() && listener != null) {
				// Progress is reported before the failure, so a listener counting batches also
				// counts failed ones.
				listener.onProgress(total, batchIndex);
				listener.onGetAccountInfoFailed("批量接口请求失败，降级失败");
				return;
			}
		}
		// 回调返回 accountInfoMap 数据
		if (listener != null) {
			listener.onProgress(total, batchIndex);
			listener.onGetBatchAccountInfoSuccess(accountInfoMap);
		}
	}

	//////// Contact ////////

	/**
	 * 根据昵称获取有效的Contact
	 */
	public Contact getValidContactByNick(String nick, String loginId, int channelId) {
		// A stored row that fails isValidate is treated as missing, which sends callers to the
		// server.
		Contact contact = getContactByNick(nick, loginId, channelId);
		if (contact != null && contact.isValidate()) {
			AmpLog.debug(TAG, "getRelation;", contact);
			return contact;
		}

		return null;
	}

	/**
	 * 根据昵称获取有效的Contact
	 */
	public List<Contact> getValidContactsByNicks(List<String> nicks, String loginId, int channelId) {
		List<Contact> contacts = getContactsByNicks(nicks, loginId, channelId);
		// 过滤过期Contact
		if (contacts != null) {
			// Runs backwards so that removing index i does not shift entries not yet visited; null
			// entries are left in place.
			for (int i = contacts.size() - 1; i >= 0; i--) {
				Contact contact = contacts.get(i);
				if (contact != null && !contact.isValidate()) {
					contacts.remove(i);
				}
			}
		}
		AmpLog.debug(TAG, "getValidContactsByNicksFromDB;", contacts);
		return contacts;
	}

	/**
	 * 根据昵称获取Contact
	 */
	public Contact getContactByNick(String nick, String loginId, int channelId) {
		AmpLog.debug(TAG, "getContactByNickFromDb=",nick);

		// An empty nick or loginId returns null without querying the table.
		if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(loginId)) {
			AmpLog.error(TAG, "getContactByNickFromDb error:account=", nick, ";loginid=", loginId);
			return null;
		}

		Contact param = new Contact();
		param.setAccount(nick);
		param.setOwnerId(loginId);
		param.setChannelID(channelId);
		// Asks for one row and accepts the result only if exactly one row comes back.
		List<Contact> result = contactDao.queryContacts(param, 1, null, null);
		if (result != null && result.size() == 1) {
			return result.get(0);
		}
		return null;
	}

	/**
	 * 根据one or many昵称获取Contact
	 */
	public List<Contact> getContactsByNicks(List<String> nicks, String loginId, int channelId) {
		AmpLog.debug(TAG, "getContactByNicksFromDB=",nicks);

		// A null or empty list, or an empty loginId, returns null, and callers treat that as no
		// cached rows.
		if (nicks == null || nicks.size() <= 0 || TextUtils.isEmpty(loginId)) {
			AmpLog.error(TAG, "getContactByNickFromDb error:accounts=", nicks, ";loginid=", loginId);
			return null;
		}

		Contact param = new Contact();
		param.setOwnerId(loginId);
		param.setChannelID(channelId);
		// Owner and channel come from param, and the nick list is passed as a separate filter.
		return contactDao.queryContacts(param, -1, nicks, null);
	}

	/**
	 * 根据userId获取有效的Contact
	 */
	private Contact getValidContactByUserId(long userId, String loginId, int channelId) {
		// Same validity filter as getValidContactByNick, applied to the row found by user id.
		Contact contact = getContactByUserId(userId, loginId, channelId);
		if (contact != null && contact.isValidate()) {
			AmpLog.debug(TAG, "getRelation;", contact);
			return contact;
		}

		return null;
	}

	/**
	 * 根据userId获取有效的Contact
	 */
	private List<Contact> getValidContactsByUserIds(List<Long> userIds, String loginId, int channelId) {
		List<Contact> contacts = getContactsByUserIds(userIds, loginId, channelId);
		// 过滤过期Contact
		if (contacts != null) {
			// Backward removal, as in getValidContactsByNicks, keeps the indices of unvisited
			// entries stable.
			for (int i = contacts.size() - 1; i >= 0; i--) {
				Contact contact = contacts.get(i);
				if (contact != null && !contact.isValidate()) {
					contacts.remove(i);
				}
			}
		}
		AmpLog.debug(TAG, "getValidContactsByUserIDsFromDB;", contacts);
		return contacts;
	}

	/**
	 * 根据userId获取Contact
	 */
	public Contact getContactByUserId(long userId, String loginId, int channelId) {
		AmpLog.debug(TAG, "getContact:userId=",userId+"");
		// Only 0 is rejected here; negative ids still reach the query.
		if (userId == 0) {
			return null;
		}
		Contact param = new Contact();
		param.setUserId(userId);
		param.setOwnerId(loginId);
		param.setChannelID(channelId);

		List<Contact> result = contactDao.queryContacts(param, 1, null, null);
		if (result != null && result.size() == 1) {
			AmpLog.debug(TAG, "getContact:result=", result.get(0));
			return result.get(0);
		}

		return null;
	}

	/**
	 * 根据userId获取Contact
	 */
	public List<Contact> getContactsByUserIds(List<Long> userIds, String loginId, int channelId) {
		AmpLog.debug(TAG, "getContactsByUserIDsFromDB:userIds=",userIds+"");
		// Unlike the nick version, loginId is not checked; only a null or empty id list returns
		// null.
		if (userIds == null || userIds.size() <= 0) {
			return null;
		}
		Contact param = new Contact();
		param.setOwnerId(loginId);
		param.setChannelID(channelId);
		List<Contact> result = contactDao.queryContacts(param, -1, null, userIds);
		return result;
	}

	/**
	 * 根据userId置失效本地的contact表中指定记录。
	 */
	public boolean invalidateContactByUserId(long userId, String loginId, int channelId, boolean checkLocalExistence) {
		AmpLog.debug(TAG, "inValidContactByUserIdLocal userId=", Long.valueOf(userId));
		// Non-positive ids are rejected before any table access.
		if (userId <= 0) {
			AmpLog.error(TAG, "inValidContactByUserIdLocal userId is empty");
			return false;
		}

		Contact contact = new Contact();
		contact.asParam();

		// When checking, a missing row returns false, an already invalid row returns true without
		// writing, and otherwise the row's id is set on the update.
		if (checkLocalExistence) {
			Contact tmp = getContactByUserId(userId, loginId, channelId);
			if (tmp == null) {
				AmpLog.debug(TAG, "inValidContactByUserIdLocal do not exist local");
				return false;
			} else if (!tmp.isValidate()) {
				AmpLog.debug(TAG, "inValidContactByUserIdLocal local record is already invalid");
				return true;
			}
			contact.setId(tmp.getId());
		}
		contact.setUserId(userId);
		contact.setOwnerId(loginId);
		contact.setChannelID(channelId);
		// Cache time is reset to 0; this is the value the method writes to mark the record
		// invalid.
		contact.setCacheTime(0L);
		return contactDao.updateContact(contact);
	}

	/**
	 * 根据nick置失效本地的contact表中指定记录。
	 */
	public boolean invalidateContactByNick(String nick, String loginId, int channelId, boolean checkLocalExistence) {
		AmpLog.debug(TAG, "inValidContactByNickLocal nick=",nick);

		// Only an empty nick is rejected here; with checkLocalExistence, an empty loginId makes
		// getContactByNick return null, so the method returns false.
		if (TextUtils.isEmpty(nick)) {
			AmpLog.error(TAG, "inValidContactByNickLocal nick is empty");
			return false;
		}

		Contact contact = new Contact();
		contact.asParam();

		if (checkLocalExistence) {
			Contact tmp = getContactByNick(nick, loginId, channelId);
			if (tmp == null) {
				AmpLog.debug(TAG, "inValidContactByNickLocal do not exist local");
				return false;
			} else if (!tmp.isValidate()) {
				AmpLog.debug(TAG, "inValidContactByNickLocal local record is already invalid");
				return true;
			}
			contact.setId(tmp.getId());
		}

		contact.setAccount(nick);
		contact.setOwnerId(loginId);
		contact.setChannelID(channelId);
		contact.setCacheTime(0L);
		return contactDao.updateContact(contact);
	}

	private List<Contact> getLocalContactsByUserIds(List<Long> userIds, String loginId, int channelId) {
		List<Contact> contacts = new ArrayList<Contact>();
		// One query per id, ignoring validity; syncContactsByUserIds compares the size of the
		// result with the number of ids.
		for (Long userId : userIds) {
			Contact contact = getContactByUserId(userId.longValue(), loginId, channelId);
			if (contact != null) {
				contacts.add(contact);
			}
		}
		return contacts;
	}

	private List<Contact> fetchLocalContacts(List<String> nicks, String loginId, Map<String, Contact> accountInfoMap,
			int channelId, boolean isUserIds) {
		// A null map is replaced by a local one so the loop can still record entries, though those
		// entries do not reach the caller.
		if (accountInfoMap == null) {
			accountInfoMap = new HashMap<String, Contact>();
		}
		List<Contact> fetchContacts = new ArrayList<Contact>();
		for (String target : nicks) {
			Contact contact = null;
			if (isUserIds) {
				// The strings come from convertUserIdsToStrings, so each one parses back to the
				// original id.
				contact = getContactByUserId(Long.parseLong(target), loginId, channelId);
			} else {
				contact = getContactByNick(target, loginId, channelId);
			}
			if (contact != null) {
				fetchContacts.add(contact);
				if (isUserIds) {
					accountInfoMap.put(contact.getUserId() + "", contact);
				} else {
					accountInfoMap.put(contact.getAccount(), contact);
				}
			}
		}
		return fetchContacts;
	}

	public Contact buildContact(MtopCybertronFollowAccountByNickResponseData dataDo, String loginId,
			Constants.ChannelType channelType, MessageAccountInfoHook listener) {
		// An empty loginId or null data returns null before anything is built or stored.
		if (TextUtils.isEmpty(loginId) || dataDo == null) {
			return null;
		}
		Contact contact = null;
		try {
			// Rows need a user type, a nick and a user id; otherwise nothing is stored and null is
			// returned.
			if ((dataDo.getUserType() == null) || TextUtils.isEmpty(dataDo.getNick()) || (dataDo.getUserId() == null)) {// 数据非法时，不入库
				AmpLog.error(TAG, "setRelation:serverData error", JSON.toJSONString(dataDo));
				return null;
			}
			contact = new Contact();
			// 复制数据
			contact.setAccountType(dataDo.getUserType());
			contact.setDisplayName(dataDo.getDisplayName());
			contact.setHeadImg(dataDo.getHeadImgUr());
			contact.setFriend(dataDo.getFriend());
			// 扩展接口：使调用方对AccountInfo做处理覆盖
			if (listener != null) {
				// The hook sees the contact with the display fields already copied and may
				// override them.
				listener.onAccountInfo(dataDo, contact);
			}
			// 会在扩展接口覆盖的基础上进行
			contact.setAccount(dataDo.getNick());
			contact.setOwnerId(loginId);
			contact.setChannelID(channelType.getValue());
			contact.setUserId(dataDo.getUserId());
			contact.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
			contact.setServerVersion(dataDo.getModifyTime());
			// The WX channel uses the nick as ccode. Other channels derive it from loginId parsed
			// as a long, so a non-numeric loginId throws, is caught below and yields null.
			if (channelType == Constants.ChannelType.WX_CHANNEL_ID) {
				contact.setCcode(contact.getAccount());
			} else {
				contact.setCcode(AmpSdkUtil.createPrivateCcode(Long.parseLong(loginId), dataDo.getUserId().longValue()));
			}
			contact.setPhoneNum(dataDo.getPhoneNum());
			contact.setExt(dataDo.getExt());
			contact.setLinkGroup(dataDo.getLinkGroup());

			// 入库
			if (listener == null || listener.shouldHandle(dataDo)) {
				//认为拿到了关系对应的Contact数据，则入库
				replaceContact(contact);
			}
			AmpLog.debug(TAG, "setRelation:", contact);

		} catch (Exception e) {
			AmpLog.error(TAG, "setRelation error");
			return null;
		}
		return contact;
	}

	// ContactTable Dao操作
	public boolean updateContact(Contact contact) {
		AmpLog.debug(TAG, "updateContact;", contact);
		// Stamps only the modify time; the create time is left as it is on the contact.
		contact.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		return contactDao.updateContact(contact);
	}

	public boolean addContact(Contact contact) {
		AmpLog.debug(TAG, "addContact;", contact);
		// Create and modify times are read from the timestamp manager separately and may differ
		// slightly.
		contact.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		contact.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		return contactDao.addContact(contact);
	}

	public boolean replaceContact(Contact contact) {
		// Replacing gives the row a fresh create time as well as a fresh modify time, even when a
		// row already existed.
		contact.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		contact.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		return contactDao.replaceContact(contact);
	}
}
