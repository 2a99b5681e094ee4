/*
 * Keeps a per-account local store of chat-group records (GroupDao) in step with a server
 * (GroupBusiness), and answers group lookups for callers through MessageGroupInfoListener
 * callbacks. Read paths check stored rows that pass isValidate first and ask the server only for
 * what is missing. They merge each returned GroupInfo into the owner's row through saveGroupInfo,
 * which updates a matching row or inserts a new one. If the server gives nothing, some paths fall
 * back to stored rows that are no longer valid. Create, update and delete go to the server through
 * InnerGroupOperationRemoteListener; update and delete then patch the local store when the server
 * reports success.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.datasource.innerlistener.InnerGroupOperationRemoteListener;
import com.taobao.tao.amp.db.GroupDao;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.listener.group.MessageGroupInfoHook;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.remote.business.GroupBusiness;
import com.taobao.tao.amp.remote.mtop.group.creategroup.MtopTaobaoAmpImGroupCreateGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.creategroup.MtopTaobaoAmpImGroupCreateGroupResponseData;
import com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfo.MtopTaobaoAmpImGroupGetGroupInfoResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolist.MtopTaobaoAmpImGroupGetGroupInfoListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolist.MtopTaobaoAmpImGroupGetGroupInfoListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist.MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist.MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getsubgroup.MtopTaobaoAmpImGroupChooseaddsubgroupResponse;
import com.taobao.tao.amp.remote.mtop.group.updategroup.MtopTaobaoAmpImGroupUpdateGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.updategroup.MtopTaobaoAmpImGroupUpdateGroupResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageGroupInfoDataSource {
	/**
	 * Log tag shared by every AmpLog call in this class, including those inside the anonymous
	 * listeners.
	 */
	private String TAG = "amp_sdk:MessageGroupInfoDataSource";
	/**
	 * Local store for Group rows; every local read and write in this class goes through it.
	 * groupBusiness issues the remote requests.
	 */
	private GroupDao groupDao;
	private GroupBusiness groupBusiness;

	static {
		ReportUtil.recordClassLoad(2139371306);
	}

	public MessageGroupInfoDataSource() {
		groupDao = new GroupDao();
		groupBusiness = new GroupBusiness();
	}

	/**
	 * Sends the new group and its member list to the server. No local row is written here; the
	 * result only reaches the caller as a MessageGroupOperation.
	 */
	public void createGroup(Group group, String mainAccount, List<ContactInGroup> userlist,
			MessageGroupOperationListener groupOperationListener) {
		groupBusiness.createGroup(group, userlist, mainAccount, new InnerGroupOperationRemoteListener(
				groupOperationListener) {
			@Override
			public MessageGroupOperation onProcessResult(int requestCode, MtopResponse response,
					BaseOutDo serverData, Object context) {
				AmpLog.d(TAG, "get create group result ok:", response, "|param=", context);
				MessageGroupOperation messageGroupOperation = new MessageGroupOperation();
				if (serverData == null) {
					AmpLog.e(TAG, "create group;server data is null;");
					return null;
				} else {
					AmpLog.d(TAG, "get create group result sucess:", response.getRetMsg());
					// The cast assumes the server data is the create-group response type whenever
					// it is non-null.
					MtopTaobaoAmpImGroupCreateGroupResponse createGroupResponse = (MtopTaobaoAmpImGroupCreateGroupResponse) serverData;
					if (createGroupResponse != null) {
						MtopTaobaoAmpImGroupCreateGroupResponseData createGroupData = createGroupResponse.getData();
						if (createGroupData != null) {
							if (createGroupData != null
									&& createGroupData.getUserIdList() != null
									&& createGroupData.getUserIdList().size() > 0) {
								// Success is marked only when the server returns a non-empty user
								// id list. Otherwise the returned operation keeps its default
								// fields, with no ccode and success unset.
								messageGroupOperation.setMtopResponse(response);
								messageGroupOperation.setCcode(createGroupData.getCcode());
								messageGroupOperation.setContext(context);
								messageGroupOperation.setRequestData(createGroupData);
								messageGroupOperation.setSuccess(true);
							}
						}
					}
				}

				return messageGroupOperation;
			}

		});
	}

	/**
	 * Pushes the edited group to the server. The ccode in the result comes from the caller's
	 * group, not from the reply.
	 */
	public void updateGroupRemote(final Group group, String mainAccount,
			MessageGroupOperationListener groupOperationListener) {
		groupBusiness.updateGroup(group, mainAccount, new InnerGroupOperationRemoteListener(groupOperationListener) {

			@Override
			public MessageGroupOperation onProcessResult(int requestCode, MtopResponse response,
					BaseOutDo serverData, Object context) {
				MessageGroupOperation messageGroupOperation = new MessageGroupOperation();
				if (serverData == null) {
					AmpLog.e(TAG, "update group;server data is null;");
					return null;
				} else {
					// 应用层调用
					AmpLog.d(TAG, "get update group result sucess:", response.getRetMsg());
					MtopTaobaoAmpImGroupUpdateGroupResponse updateGroupResponse = (MtopTaobaoAmpImGroupUpdateGroupResponse) serverData;
					if (updateGroupResponse != null) {
						MtopTaobaoAmpImGroupUpdateGroupResponseData updateGroupData = updateGroupResponse.getData();
						if (updateGroupData != null) {
							// 设置operation参数
							messageGroupOperation.setCcode(group.getCcode());
							messageGroupOperation.setMtopResponse(response);
							messageGroupOperation.setContext(context);
							messageGroupOperation.setRequestData(updateGroupData);
							// The operation's success mirrors the server's result flag. The local
							// copy is rewritten only when that flag is true.
							messageGroupOperation.setSuccess(updateGroupData.isResult());
							if (updateGroupData.isResult()) {
								// A fresh cache time is stamped before the local write, and
								// updateGroup then also stamps modifyTime.
								group.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
								updateGroup(group);
							}
						}
					}
				}
				return messageGroupOperation;
			}
		});
	}

	public void getGroupInfoAsync(final String ccode, final String accountId,
			final MessageGroupInfoListener groupInfoListener) {
		// Runs getGroupInfo on a Coordinator pool thread, so the listener is called from that
		// thread or from the network callback, never from the caller's thread.
		Coordinator.executeInPool(new MsgRunnable() {
			@Override
			public void execute() {
				getGroupInfo(ccode, accountId, groupInfoListener);
			}
		});
	}

	public void getGroupInfo(final String ccode, final String accountId,
			final MessageGroupInfoListener groupInfoListener) {
		if (groupInfoListener != null) {
			// The identity lets RequestManager spot a repeat. Two calls for ccode "A" both use
			// "getGroupInfo_A", and while the first is in progress startRequestProcess returns
			// true, so the second returns without any lookup. A null listener skips this check
			// entirely.
			groupInfoListener.setIdentity("getGroupInfo_" + ccode);
			boolean isInProgress = RequestManager.startRequestProcess(groupInfoListener);
			AmpLog.d(TAG, "getGroupInfo -------------- isInProgress=", isInProgress);
			if (isInProgress) {
				return;
			}
		}

		// A stored row that passes isValidate answers the call directly as a one-element list,
		// with no network request.
		Group group = getValidGroup(ccode, accountId);
		if (group != null) {
			List<Group> groupList = new ArrayList<Group>();
			groupList.add(group);
			if (groupInfoListener != null) {
				groupInfoListener.onGetGroupInfoSuccessInner(groupList);
			}
		} else {
			AmpLog.d(TAG, "getGroupInfo;not find cache");
			// On a cache miss, both the success and failure callbacks go to notifyGroupInfoResult
			// with the requested ccode, so a stored but invalid row can still be served.
			groupBusiness.getGroupInfo(ccode, accountId, new AmpMtopRemoteListener() {
				@Override
				public void onSuccessed(int requestCode, MtopResponse response, BaseOutDo serverData, Object context) {
					GroupInfo groupInfo = null;
					// Any other response type leaves groupInfo null, which notifyGroupInfoResult
					// treats as a failed fetch.
					if (serverData instanceof MtopTaobaoAmpImGroupGetGroupInfoResponse) {
						MtopTaobaoAmpImGroupGetGroupInfoResponse groupInfoResponse = (MtopTaobaoAmpImGroupGetGroupInfoResponse) serverData;
						groupInfo = groupInfoResponse.getData();
					}

					notifyGroupInfoResult(groupInfo, ccode, accountId, response, groupInfoListener);
				}

				@Override
				public void onFailed(int requestCode, MtopResponse response, Object context) {
					notifyGroupInfoResult(null, ccode, accountId, response, groupInfoListener);
				}
			});
		}
	}

	public void getSubGroupInfo(final String defaultCcode, final String accountId,
			final MessageGroupInfoListener groupInfoListener) {
		if (groupInfoListener != null) {
			// This identity has no underscore before the ccode. The method always goes to the
			// server and never reads the local store first.
			groupInfoListener.setIdentity("getSubGroupInfo" + defaultCcode);
			boolean isInProgress = RequestManager.startRequestProcess(groupInfoListener);
			AmpLog.d(TAG, "getSubGroupInfo -------------- isInProgress=", isInProgress);
			if (isInProgress) {
				return;
			}
		}

		// Null is passed as the ccode in both callbacks, so a failure here never falls back to a
		// stored row. The row that is saved is keyed by the ccode in the server reply.
		groupBusiness.getSubGroupInfo(defaultCcode, accountId, new AmpMtopRemoteListener() {
			@Override
			public void onSuccessed(int requestCode, MtopResponse response, BaseOutDo serverData, Object context) {
				GroupInfo groupInfo = null;
				if (serverData instanceof MtopTaobaoAmpImGroupChooseaddsubgroupResponse) {
					MtopTaobaoAmpImGroupChooseaddsubgroupResponse groupInfoResponse = (MtopTaobaoAmpImGroupChooseaddsubgroupResponse) serverData;
					groupInfo = groupInfoResponse.getData();
				}

				// we use the real ccode from server.
				notifyGroupInfoResult(groupInfo, null, accountId, response, groupInfoListener);
			}

			@Override
			public void onFailed(int requestCode, MtopResponse response, Object context) {
				notifyGroupInfoResult(null, null, accountId, response, groupInfoListener);
			}
		});
	}

	/**
	 * Turns a fetch outcome into exactly one listener call. A usable GroupInfo (non-null with a
	 * non-empty ccode) is saved and reported as a one-element success. If saveGroupInfo returns
	 * null, failure is reported. An unusable GroupInfo falls back to the stored row for ccode when
	 * one is given, and otherwise reports failure. Failure codes and messages become "" when
	 * response is null.
	 */
	private void notifyGroupInfoResult(GroupInfo groupInfo, final String ccode, final String accountId,
			MtopResponse response, MessageGroupInfoListener groupInfoListener) {
		if (groupInfo == null || TextUtils.isEmpty(groupInfo.getCcode())) {
			if (!TextUtils.isEmpty(ccode)) {
				AmpLog.e(TAG, "get groupinfo error:");
				// getGroup is used here rather than getValidGroup, so an invalidated row is still
				// returned as a success when the server gives nothing.
				Group group = getGroup(ccode, accountId); // invalid ccode
				if (group != null) {
					if (groupInfoListener != null) {
						List<Group> groupList = new ArrayList<Group>();
						groupList.add(group);
						groupInfoListener.onGetGroupInfoSuccessInner(groupList);
					}
				} else {
					if (groupInfoListener != null) {
						groupInfoListener.onGetGroupInfoFailedInner(response != null ? response.getRetCode() : "",
								response != null ? response.getRetMsg() : "");
					}
				}
			} else {
				if (groupInfoListener != null) {
					groupInfoListener.onGetGroupInfoFailedInner(response != null ? response.getRetCode() : "",
							response != null ? response.getRetMsg() : "");
				}
			}
		} else {
			// No hook is passed here, so the row is always written; only the hook's
			// acceptGroupInfo can block the write.
			Group group = saveGroupInfo(groupInfo, accountId, null);
			if (group != null) {
				if (groupInfoListener != null) {
					List<Group> groupList = new ArrayList<Group>();
					groupList.add(group);
					groupInfoListener.onGetGroupInfoSuccessInner(groupList);
				}
			} else {
				if (groupInfoListener != null) {
					groupInfoListener.onGetGroupInfoFailedInner(response != null ? response.getRetCode() : "",
							response != null ? response.getRetMsg() : "");
				}
			}
		}
	}

	/**
	 * The owner's group of the ccode, as getGroupInfo gives it.
	 */
	public void queryGroupList(String ccode, String mainAccount, MessageGroupInfoListener groupHeadListener) {
		getGroupInfo(ccode, mainAccount, groupHeadListener);
	}

	/**
	 * Removes the owner's stored row of the group; false when none is stored.
	 */
	public boolean removeGroupLocal(String ccode, String mainAccount) {
		return deleteGroupLocal(ccode, mainAccount);
	}

	/**
	 * Runs on the pool. With isLoadFromLocal, all stored rows for the owner are reported at once
	 * through onGetGroupInfoSuccess, with no validity filter. The server list then follows through
	 * onGetGroupInfoRefresh. Without it, only the server list is reported, through
	 * onGetGroupInfoSuccess.
	 */
	public void queryGroupList(final String mainAccount, final boolean isLoadFromLocal, final String bizCode,
			final MessageGroupInfoListener groupHeadListener) {
		Coordinator.executeInPool(new MsgRunnable() {
			@Override
			public void execute() {
				// load local first
				List<Group> local_records = null;
				if (isLoadFromLocal) {
					local_records = queryGroups(mainAccount, null);
					if (groupHeadListener != null) {
						groupHeadListener.onGetGroupInfoSuccess(local_records);
					}
				} else {
					local_records = null;
				}

				// load remote
				final List<Group> local_records_end = local_records;
				groupBusiness.getGroupInfoList(AmpManager.getParamsProvider().getBizCode(), mainAccount,
						new AmpMtopRemoteListener() {

							@Override
							public void onSuccessed(int requestCode, MtopResponse response, BaseOutDo serverData,
									Object context) {

								List<GroupInfo> groupInfoList = null;
								if (serverData instanceof MtopTaobaoAmpImGroupGetGroupInfoListResponse) {
									MtopTaobaoAmpImGroupGetGroupInfoListResponse groupInfoListResponse = (MtopTaobaoAmpImGroupGetGroupInfoListResponse) serverData;
									MtopTaobaoAmpImGroupGetGroupInfoListResponseData data = groupInfoListResponse
											.getData();
									if (data != null && data.getResult() != null) {
										groupInfoList = data.getResult();
									}
								}

								// Both callbacks go to handleGroupListResult, which uses the local
								// snapshot to prune rows the server no longer lists.
								handleGroupListResult(groupInfoList, isLoadFromLocal, mainAccount, local_records_end,
										response, groupHeadListener);
							}

							@Override
							public void onFailed(int requestCode, MtopResponse response, Object context) {
								handleGroupListResult(null, isLoadFromLocal, mainAccount, local_records_end, response,
										groupHeadListener);
							}
						}, bizCode);
			}
		});
	}

	/**
	 * With a server list, it deletes stored rows whose ccode is absent from that list, then saves
	 * every entry and reports. With no list, it reports failure only when no local result was sent
	 * earlier. In local-first mode the earlier local callback is the final answer.
	 */
	private void handleGroupListResult(List<GroupInfo> groupInfoList, boolean isLoadFromLocal, String mainAccount,
			List<Group> local_records_end, MtopResponse response, MessageGroupInfoListener groupHeadListener) {
		if (groupInfoList != null) {
			// diff local resource to check del
			if (local_records_end != null) {
				for (Group struct : local_records_end) {
					if (struct == null) {
						continue;
					}
					// Each local row is checked against the server list. A match breaks out of the
					// loop, and the row is deleted only when the last index is reached without a
					// match. Example: server [A, B] and local C gives no match at i=0 and i=1 (the
					// last index), so C is deleted. With an empty server list the loop never runs
					// and nothing is deleted.
					for (int i = 0; i < groupInfoList.size(); i++) {
						GroupInfo headInfo = groupInfoList.get(i);
						if (struct.getCcode() != null && headInfo != null
								&& struct.getCcode().equals(headInfo.getCcode())) {
							// still exist
							break;
						} else if (i == (groupInfoList.size() - 1)) {
							// not found in the whole server list
							deleteGroupLocal(struct.getCcode(), mainAccount);
						}
					}
				}
			}

			// save data
			List<Group> headList = new ArrayList<Group>();
			List<String> ccodeList = new ArrayList<String>();
			// Entries that saveGroupInfo rejects (empty ccode, for example) come back null and are
			// left out of headList.
			for (GroupInfo info : groupInfoList) {
				Group group = saveGroupInfo(info, mainAccount, null);
				if (group != null) {
					headList.add(group);
					if (!TextUtils.isEmpty(group.getCcode())) {
						ccodeList.add(group.getCcode());
					}
				}
			}

			if (isLoadFromLocal) {
				if (groupHeadListener != null) {
					groupHeadListener.onGetGroupInfoRefresh(headList);
				}
			} else {
				if (groupHeadListener != null) {
					groupHeadListener.onGetGroupInfoSuccess(headList);
				}
			}
		} else {
			if (!isLoadFromLocal) {
				if (groupHeadListener != null) {
					groupHeadListener.onGetGroupInfoFailed(response != null ? response.getRetCode() : "",
							response != null ? response.getRetMsg() : "");
				}
			}
		}
	}

	public void getGroupInfoList(final String mainAccount, final List<String> ccodeList,
			final MessageGroupInfoListener groupHeadListener) {
		// Runs on the pool. Requested ccodes that have a valid stored row are answered locally,
		// and only the rest are fetched from the server. When every ccode is found locally, the
		// listener gets the local rows with no network call.
		Coordinator.executeInPool(new MsgRunnable() {
			@Override
			public void execute() {
				final List<Group> localRecords = new ArrayList<Group>();

				final List<String> hitKeys = new ArrayList<String>();
				// hitKeys starts as a copy of the requested ccodes and shrinks to the ones still
				// missing. ccodeList must not be null here.
				hitKeys.addAll(ccodeList);

				// query local dao first
				List<Group> groupList = getValidGroups(ccodeList, mainAccount);
				if (groupList != null) {
					for (Group struct : groupList) {
						if (struct == null) {
							continue;
						}
						// remove returns true only while the ccode is still pending, so each
						// stored row is added at most once per requested occurrence. Example:
						// request [A, B, C] with valid rows A and C gives localRecords [A, C] and
						// hitKeys [B].
						if (hitKeys.remove(struct.getCcode())) {
							localRecords.add(struct);
						}
					}
				}

				// 添加远程请求中的群信息
				if (hitKeys.size() > 0) {
					// Only the missing ccodes are sent to the server. localRecords and hitKeys are
					// captured and completed in handleGroupInfoListResult.
					groupBusiness.getGroupInfoListByCcodeList(hitKeys, mainAccount, new AmpMtopRemoteListener() {

						@Override
						public void onSuccessed(int requestCode, MtopResponse response, BaseOutDo serverData,
								Object context) {
							List<GroupInfo> serverList = new ArrayList<GroupInfo>();
							// save data
							if (serverData instanceof MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse) {
								MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse infoByCcodeListResponse = (MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse) serverData;
								MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData data = infoByCcodeListResponse
										.getData();
								if (data != null) {
									List<GroupInfo> headInfoList = data.getResult();
									if (headInfoList != null) {
										serverList.addAll(headInfoList);
									}
								}

								handleGroupInfoListResult(serverList, localRecords, mainAccount, hitKeys, response,
										groupHeadListener);
							}
						}

						@Override
						public void onFailed(int requestCode, MtopResponse response, Object context) {
							handleGroupInfoListResult(null, localRecords, mainAccount, hitKeys, response,
									groupHeadListener);
						}
					});

				} else {
					if (groupHeadListener != null) {
						groupHeadListener.onGetGroupInfoSuccess(localRecords);
					}
				}

			}
		});
	}

	/**
	 * Adds each server entry, after saving it, to localRecords behind the rows already found
	 * locally, then reports the combined list as a success.
	 */
	private void handleGroupInfoListResult(List<GroupInfo> groupInfoList, List<Group> localRecords, String mainAccount,
			List<String> ccodeList, MtopResponse response, MessageGroupInfoListener groupHeadListener) {
		if (groupInfoList != null) {
			for (int i = 0; i < groupInfoList.size(); i++) {
				localRecords.add(saveGroupInfo(groupInfoList.get(i), mainAccount, null));
			}
		} else {
			// fall back to the local records, including invalid ones
			if (collectLocalGroups(ccodeList, mainAccount, localRecords).size() != ccodeList.size()) {
				if (groupHeadListener != null) {
					groupHeadListener.onGetGroupInfoFailed(response != null ? response.getRetCode() : "",
							response != null ? response.getRetMsg() : "");
				}
				return;
			}
		}
		if (groupHeadListener != null) {
			groupHeadListener.onGetGroupInfoSuccess(localRecords);
		}
	}

	/**
	 * Runs synchronously on the calling thread. It removes ccodes with valid stored rows from the
	 * caller's uncachedList, so the caller's list is changed. It then fetches the rest and saves
	 * each entry with the hook. It returns false only when the fetch yields null and some
	 * remaining ccode has no stored row at all.
	 */
	public boolean refreshGroupInfos(List<String> uncachedList, String mainAccount, MessageGroupInfoHook messageGroupInfoHook) {
		List<String> existList = new ArrayList<String>();
		List<Group> groupList = getValidGroups(uncachedList, mainAccount);
		if (groupList != null) {
			for (Group struct : groupList) {
				if (struct == null) {
					continue;
				}
				uncachedList.remove(struct.getCcode());
			}
		}
		if(uncachedList.size() > 0) {
			// Blocking fetch; this method must not be called where a network wait is not allowed.
			List<GroupInfo> serverList = groupBusiness.syncGetGroupInfoListByCcodeList(uncachedList, mainAccount);
			if(serverList != null) {
				for(int i=0;i<serverList.size();i++) {
					GroupInfo headInfo = serverList.get(i);
					saveGroupInfo(headInfo, mainAccount, messageGroupInfoHook);
				}
			}
			else{
				// As a fallback, stored rows count even if they are invalid. The method returns
				// true when every remaining ccode has at least one.
				List<String> backupList = filterExistingCcodes(uncachedList, mainAccount);
				if(backupList.size() != uncachedList.size()){
					return false;
				}
            }
		}
		return true;
	}

	/**
	 * Merges one server GroupInfo into the owner's row and returns the Group built. It returns
	 * null when accountId is empty, groupInfo is null or its ccode is empty. Any exception is
	 * caught and logged, and the Group as far as it was built is returned. An existing row is
	 * overwritten field by field; a new row also gets groupId and ownerId.
	 */
	public Group saveGroupInfo(GroupInfo groupInfo, String accountId, MessageGroupInfoHook messageGroupInfoHook) {
		if (TextUtils.isEmpty(accountId) || groupInfo == null) {
			return null;
		}

		Group group = null;
		try {
			if (TextUtils.isEmpty(groupInfo.getCcode()) || TextUtils.isEmpty(groupInfo.getCcode())) {
				AmpLog.e(TAG, "setRelation:serverData error", JSON.toJSONString(groupInfo));
				return null;
			}

			// Looks up the row by ccode and owner. If there is not exactly one match, the insert
			// branch below runs.
			group = getGroup(groupInfo.getCcode(), accountId);
			if (group != null) {
				group.asParam();
				group.setName(groupInfo.getName());
				group.setTag(groupInfo.getTag());
				group.setBizType(groupInfo.getBizType());
				group.setDynamicName(groupInfo.getDynamicName());
				group.setHeadUrl(AmpSdkUtil.toHttpUrl(groupInfo.getHeadPic()));
				group.setTargetUrl(groupInfo.getUrl());
				group.setNotice(groupInfo.getNotice());
				group.setSummary(groupInfo.getSummary());
				// A null user count becomes 0 for both groupCount and groupUserCount.
				group.setGroupCount(groupInfo.getGroupUserCount() == null ? 0 : groupInfo.getGroupUserCount());
				if (messageGroupInfoHook != null) {
					// The hook runs after the basic fields are set, so the setters that follow
					// override anything it sets on those later fields.
					messageGroupInfoHook.processGroupInfo(groupInfo, group);
				}
				group.setCheckinTypeList(groupInfo.getCheckinTypeList());
				group.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
				group.setServerVersion(groupInfo.getModifyTime() == null ? 0 : groupInfo.getModifyTime());
				group.setType(groupInfo.getType());
				group.setUserIdList(groupInfo.getUserIdList());
				group.setCcode(groupInfo.getCcode());
				group.setBizCount(groupInfo.getBizCount());
				group.setGroupUserCount(groupInfo.getGroupUserCount() == null ? 0 : groupInfo.getGroupUserCount());
				group.setGroupUserCountIncDel(groupInfo.getGroupUserCountIncDel());
				group.setPublic(groupInfo.getIsPublic());
				group.setBizSubType(groupInfo.getBizSubType());

				if (groupInfo.getGroupAttibutes() != null) {
					group.setGroupAttribute(JSONObject.toJSONString(groupInfo.getGroupAttibutes()));
				}

				// The stored ext map is kept, and server ext entries are merged over it. Keys the
				// server no longer sends therefore survive an update.
				if (group.getExt() == null) {
					group.setExt(new HashMap<String, String>());
				}

				if (groupInfo.getExt() != null) {
					group.getExt().putAll(groupInfo.getExt());
					group.setExt(group.getExt());
				}
				// The server's gTag is kept in ext under "gTag". An empty one removes a stale key
				// on update, while the insert path below only ever adds it.
				if (!TextUtils.isEmpty(groupInfo.getgTag())) {
					group.getExt().put("gTag", groupInfo.getgTag());
					group.setExt(group.getExt());
				} else {
					if (group.getExt().containsKey("gTag")) {
						group.getExt().remove("gTag");
						group.setExt(group.getExt());
					}
				}

				group.setCheckType(groupInfo.getCheckType());
				group.setBizSubId(groupInfo.getBizSubId());
				group.setLinkGroups(groupInfo.getLinkGroups());
				// 缓存校验
				boolean checkBool = true;
				if (messageGroupInfoHook != null) {
					checkBool = messageGroupInfoHook.acceptGroupInfo(groupInfo);
				}
				// When the hook rejects the info, nothing is written, but the filled Group is
				// still returned and the linked group is still fetched.
				if (checkBool) {
					updateGroup(group);
				}
			} else {
				// insert
				group = new Group();
				group.asParam();
				group.setName(groupInfo.getName());
				group.setTag(groupInfo.getTag());
				group.setBizType(groupInfo.getBizType());
				group.setDynamicName(groupInfo.getDynamicName());
				group.setGroupId(groupInfo.getId());
				group.setHeadUrl(AmpSdkUtil.toHttpUrl(groupInfo.getHeadPic()));
				group.setTargetUrl(groupInfo.getUrl());
				group.setGroupCount(groupInfo.getGroupUserCount() == null ? 0 : groupInfo.getGroupUserCount());
				group.setNotice(groupInfo.getNotice());
				group.setSummary(groupInfo.getSummary());
				if (messageGroupInfoHook != null) {
					messageGroupInfoHook.processGroupInfo(groupInfo, group);
				}
				group.setCheckinTypeList(groupInfo.getCheckinTypeList());
				group.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
				group.setServerVersion(groupInfo.getModifyTime() == null ? 0 : groupInfo.getModifyTime());
				group.setType(groupInfo.getType());
				group.setUserIdList(groupInfo.getUserIdList());
				group.setCcode(groupInfo.getCcode());
				group.setOwnerId(accountId);
				group.setBizCount(groupInfo.getBizCount());
				group.setGroupUserCount(groupInfo.getGroupUserCount() == null ? 0 : groupInfo.getGroupUserCount());
				group.setGroupUserCountIncDel(groupInfo.getGroupUserCountIncDel());
				group.setPublic(groupInfo.getIsPublic());
				group.setBizSubType(groupInfo.getBizSubType());
				// On insert, the server's ext map is taken as is and becomes the row's map,
				// replaced by an empty one if null.
				group.setExt(groupInfo.getExt());
				if (group.getExt() == null) {
					group.setExt(new HashMap<String, String>());
				}
				if (!TextUtils.isEmpty(groupInfo.getgTag())) {
					group.getExt().put("gTag", groupInfo.getgTag());
					group.setExt(group.getExt());
				}

				if (groupInfo.getGroupAttibutes() != null) {
					group.setGroupAttribute(JSONObject.toJSONString(groupInfo.getGroupAttibutes()));
				}
				group.setCheckType(groupInfo.getCheckType());
				group.setBizSubId(groupInfo.getBizSubId());
				group.setLinkGroups(groupInfo.getLinkGroups());

				// 缓存校验
				boolean checkBool = true;
				if (messageGroupInfoHook != null) {
					checkBool = messageGroupInfoHook.acceptGroupInfo(groupInfo);
				}
				if (checkBool) {
					addGroup(group);
				}
			}

			// Runs for both branches and whether or not the row was written.
			fetchLinkGroup(groupInfo, accountId);
			AmpLog.d(TAG, "setRelation:", group.toString());
		} catch (Exception e) {
			AmpLog.e(TAG, "setRelation error");
			e.printStackTrace();
		}

		return group;
	}

	/**
	 * For a ccode that AmpSdkUtil.isGroupCcode rejects and that has exactly one linked group, it
	 * fetches that group through getGroupInfo with a null listener. The RequestManager check is
	 * skipped and the result only lands in the store. That fetch saves the linked group, which can
	 * chain one more step by the same rule.
	 */
	private void fetchLinkGroup(GroupInfo groupInfo, String accountId) {
		if (groupInfo == null) {
			return;
		}
		if(AmpSdkUtil.isGroupCcode(groupInfo.getCcode())){return;}
		if (groupInfo.getLinkGroups() != null && groupInfo.getLinkGroups().size() == 1) {
			getGroupInfo(groupInfo.getLinkGroups().get(0), accountId, null);
		}
	}

	/**
	 * The create and modify times are both set to the current timestamp from AmpTimeStampManager
	 * just before the insert.
	 */
	public boolean addGroup(Group group) {
		if (group == null) {
			AmpLog.e(TAG, "group is null");
			return false;
		}
		AmpLog.d(TAG, "addGroup; ", group.toString());
		group.setCreateTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
		group.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
		return groupDao.addGroup(group);
	}

	public boolean deleteGroupById(long id) {
		return groupDao.deleteGroupById(id);
	}

	/**
	 * Finds the row by ccode and owner, then deletes it by row id. It returns false when no single
	 * row matches.
	 */
	private boolean deleteGroupLocal(String ccode, String mainAccount) {
		Group dbGroup = getGroup(ccode, mainAccount);
		if (dbGroup != null) {
			return deleteGroupById(dbGroup.getId());
		}
		return false;
	}

	/**
	 * On a true server result, removes the local row, then through the AmpManager instance for
	 * this account deletes the group's users, messages and conversation for the ccode.
	 */
	public void deleteGroup(final String ccode, final String mainAccount,
			MessageGroupOperationListener groupOperationListener) {
		groupBusiness.deleteGroup(ccode, mainAccount, new InnerGroupOperationRemoteListener(groupOperationListener) {

			@Override
			public MessageGroupOperation onProcessResult(int requestCode, MtopResponse response,
					BaseOutDo serverData, Object context) {
				AmpLog.d(TAG, "deleteGroup result ok:", response, "|param=", context);
				MessageGroupOperation messageGroupOperation = new MessageGroupOperation();
				if (serverData == null) {
					AmpLog.e(TAG, "deleteGroup;server data is null;");
					return null;
				} else {
					AmpLog.d(TAG, "deleteGroup result sucess:", response.getRetMsg());
					// The cast assumes the server data is the delete-group response type whenever
					// it is non-null.
					MtopTaobaoAmpImGroupDeleteGroupResponse deleteGroupResponse = (MtopTaobaoAmpImGroupDeleteGroupResponse) serverData;
					if (deleteGroupResponse != null && deleteGroupResponse.getData() != null) {
						MtopTaobaoAmpImGroupDeleteGroupResponseData deleteGroupData = deleteGroupResponse.getData();
						// 设置operation参数
						messageGroupOperation.setCcode(ccode);
						messageGroupOperation.setMtopResponse(response);
						messageGroupOperation.setContext(context);
						messageGroupOperation.setRequestData(deleteGroupData);
						messageGroupOperation.setSuccess(deleteGroupData.isResult());
						if (deleteGroupData.isResult()) {
							deleteGroupLocal(ccode, mainAccount);
							// 删除群成员
							AmpManager.getInstance(mainAccount).getGroupService().deleteGroupUsers(ccode, null);
							// 删除群消息
							AmpManager.getInstance(mainAccount).getMsgService().deleteMessages(ccode, null);
							// 删除群会话
							AmpManager.getInstance(mainAccount).getConversationService().deleteConversation(ccode);
						}
					}
				}

				return messageGroupOperation;
			}
		});
	}

	/**
	 * Every update through this method refreshes modifyTime first; invalidateGroup and
	 * invalidateGroupUsers write through groupDao directly and skip this.
	 */
	public boolean updateGroup(Group group) {
		if (group == null) {
			AmpLog.e(TAG, "updateGroup group is null");
			return false;
		}
		group.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
		return groupDao.updateGroup(group);
	}

	/**
	 * Marks a stored row invalid by writing a cache time of 0, keyed by owner and ccode. With
	 * needConfirm, a missing row returns false, and a row that already fails isValidate returns
	 * true without a write. Otherwise the row id is added to the update as well.
	 */
	public boolean invalidateGroup(String ccode, String accountId, boolean needConfirm) {
		if (TextUtils.isEmpty(ccode)) {
			AmpLog.e(TAG, "inValidGroupLocal ccode is empty");
			return false;
		}
		Group queryGroup = new Group();
		queryGroup.asParam();
		if (needConfirm) {
			Group group = getGroup(ccode, accountId);
			if (group == null) {
				AmpLog.d(TAG, "inValidGroupLocal do not exist local");
				return false;
			} else {
				if (!group.isValidate()) {
					AmpLog.d(TAG, "inValidGroupLocal local record is already invalid");
					return true;
				}
			}
			queryGroup.setId(group.getId());
		}
		queryGroup.setOwnerId(accountId);
		queryGroup.setCcode(ccode);
		// Only the fields set on this partial Group are meant for the update; no other fields of
		// the row are set on it.
		queryGroup.setCacheTime(0);
		return groupDao.updateGroup(queryGroup);
	}

	/**
	 * Like invalidateGroup without confirmation, but it also clears the stored user id list in the
	 * same update.
	 */
	public boolean invalidateGroupUsers(String ccode, String accountId) {
		if (TextUtils.isEmpty(ccode)) {
			AmpLog.e(TAG, "inValidGroupLocal ccode is empty");
			return false;
		}
		Group queryGroup = new Group();
		queryGroup.asParam();
		queryGroup.setOwnerId(accountId);
		queryGroup.setCcode(ccode);
		queryGroup.setUserIdList(null);
		queryGroup.setCacheTime(0);
		return groupDao.updateGroup(queryGroup);
	}

	/**
	 * Returns null both when no row exists and when the stored row fails isValidate.
	 */
	public Group getValidGroup(String ccode, String accountId) {
		Group group = getGroup(ccode, accountId);
		if (group != null && group.isValidate()) {
			return group;
		}
		return null;
	}

	public Group getGroup(String ccode, String accountId) {
		Group queryGroup = new Group();
		queryGroup.setCcode(ccode);
		queryGroup.setOwnerId(accountId);
		// Asks for at most one row; anything other than exactly one result is treated as not
		// found.
		List<Group> groupData = groupDao.queryGroups(queryGroup, 1, null);
		if (groupData == null || groupData.size() != 1) {
			return null;
		} else {
			return groupData.get(0);
		}
	}

	/**
	 * Queries all rows for the owner and the given ccodes, then drops invalid ones in place. The
	 * walk runs backwards so that removals do not shift indexes still to be visited. Null entries
	 * are skipped and kept.
	 */
	public List<Group> getValidGroups(List<String> ccodeList, String accountId) {
		List<Group> groupList = queryGroups(accountId, ccodeList);
		if (groupList != null) {
			for (int i = groupList.size() - 1; i >= 0; i--) {
				Group group = groupList.get(i);
				if (group == null) {
					continue;
				}
				if (!group.isValidate()) {
					groupList.remove(group);
				}
			}
		}
		return groupList;
	}

	/**
	 * Returns the ccodes that have any stored row for the owner, valid or not, with one lookup per
	 * ccode.
	 */
	private List<String> filterExistingCcodes(List<String> ccodeList, String mainAccount) {
		List<String> localRecords = new ArrayList<String>();
		for(String ccode:ccodeList) {
			Group group = getGroup(ccode, mainAccount);
			if(group!= null) {
				localRecords.add(ccode);
			}
		}
		return localRecords;
	}
	
	/**
	 * Appends every stored row found (valid or not) to resultList and returns the ccodes found. If
	 * resultList is null, a fresh list is used and those rows never reach the caller.
	 */
	private List<String> collectLocalGroups(List<String> hitKeys, String mainAccount, List<Group> resultList) {
		if(resultList == null){
			resultList = new ArrayList<Group>();
		}
		List<String> localRecords = new ArrayList<String>();
		for(String ccode:hitKeys) {
			Group group = getGroup(ccode, mainAccount);
			if(group != null) {
				localRecords.add(ccode);
				resultList.add(group);
			}
		}
		return localRecords;
	}
	
	/**
	 * A limit of -1 is passed along with the ccode list, the owner being the only field set on the
	 * query Group.
	 */
	private List<Group> queryGroups(String mainAccount, List<String> ccodeList) {
		Group queryGroup = new Group();
		queryGroup.setOwnerId(mainAccount);
		return groupDao.queryGroups(queryGroup, -1, ccodeList);
	}
}
