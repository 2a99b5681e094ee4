/*
 * Keeps a local cache of group-member records (ContactInGroup rows in ContactInGroupDao) in step
 * with the remote group service reached through GroupBusiness. Lookups first ask the DAO for a row
 * that passes isValidate and call the remote service only on a miss. Each returned GroupUserInfo
 * is written back through saveGroupUserInfo, which updates or inserts, and the result goes to the
 * caller's listener. When the remote call fails, lookups fall back to whatever local row exists,
 * valid or not. The async entry points run their synchronous twins on the Coordinator pool, and
 * most DAO access is gated on the ccode's message type being the group type.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.datasource.innerlistener.InnerGroupOperationRemoteListener;
import com.taobao.tao.amp.db.ContactInGroupDao;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.listener.group.MessageAccountInGroupInfoHook;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.remote.business.GroupBusiness;
import com.taobao.tao.amp.remote.mtop.group.addgroupuser.MtopTaobaoAmpImGroupAddGroupUserResponse;
import com.taobao.tao.amp.remote.mtop.group.addgroupuser.MtopTaobaoAmpImGroupAddGroupUserResponseData;
import com.taobao.tao.amp.remote.mtop.group.addgroupuserlist.MtopTaobaoAmpImGroupAddGroupUserListResponse;
import com.taobao.tao.amp.remote.mtop.group.addgroupuserlist.MtopTaobaoAmpImGroupAddGroupUserListResponseData;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuser.MtopTaobaoAmpImGroupDeleteGroupUserResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuser.MtopTaobaoAmpImGroupDeleteGroupUserResponseData;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist.MtopTaobaoAmpImGroupDeleteGroupUserListResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist.MtopTaobaoAmpImGroupDeleteGroupUserListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo.MtopTaobaoAmpImGroupGetGroupUserInfoResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnull.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData;
import com.taobao.tao.amp.remote.mtop.group.updategroupuser.MtopTaobaoAmpImGroupUpdateGroupUserResponse;
import com.taobao.tao.amp.remote.mtop.group.updategroupuser.MtopTaobaoAmpImGroupUpdateGroupUserResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageAccountInGroupDataSource {
	
	private String TAG = "amp_sdk:MessageAccountInGroupDataSource";
	/**
	 * Created once per instance in the constructor; together with groupBusiness this is the only
	 * state the methods share.
	 */
	private ContactInGroupDao contactInGroupDao;
	private GroupBusiness groupBusiness;
	
	static {
		// Reports the class load to ReportUtil once, when the class is initialised.
		ReportUtil.reportClassLoad(1026832794);
	}
	
	public MessageAccountInGroupDataSource() {
		contactInGroupDao = new ContactInGroupDao();
		groupBusiness = new GroupBusiness();
	}
	

	/**
	 * Returns at once and runs getGroupUserInfo on the Coordinator pool, so results arrive only
	 * through the listener; forceServer is passed as getFromServer and picks the not-null remote
	 * endpoint.
	 */
	public void asyncGetGroupUserInfo(final long userId, final String ccode, final String ownerId, final MessageGroupUserInfoListener listener,
			final boolean forceServer){
		Coordinator.executeInPool(new MsgRunnable() {
			@Override
			public void execute() {
				getGroupUserInfo(userId, ccode, ownerId, listener, forceServer);
			}
			
		});
	}
	
	/**
	 * 获取组用户信息，本地没有有效缓存时从远程拉取
	 * @param getFromServer 选择远程查询的接口
	 */
	public void getGroupUserInfo(final long userId, final String ccode, final String ownerId, final MessageGroupUserInfoListener listener, boolean getFromServer){
		// Only a row that passes isValidate is a hit here; an invalid row counts as a miss, yet it
		// may still be returned by the failure fallback in handleRemoteGroupUserInfo.
		final ContactInGroup contactInGroup = this.getValidContactInGroup(userId, ccode, ownerId, null);
		if(contactInGroup != null ){
			if(listener != null){
				// A one-entry map keyed by userId lets single lookups reuse the same map-based
				// success callback as batch lookups.
				Map<Long, ContactInGroup>  groupUserMap = new HashMap<Long, ContactInGroup>();
				groupUserMap.put(contactInGroup.getUserId(), contactInGroup);
				listener.onGetGroupUserInfoSuccess(groupUserMap);
			}
		}else{
			AmpLog.debug(TAG, "getContactInGroupByUserId;not find cache");
			// contactInGroup is always null in this branch, because it runs only on a cache miss;
			// it is passed on only so the handler has a variable to overwrite.
			AmpMtopRemoteListener remoteListener = new AmpMtopRemoteListener() {
				@Override
				public void onSuccessed(int seqNo, MtopResponse response, BaseOutDo response2, Object param) {
					GroupUserInfo groupUserInfo = null;
					// The runtime type of the response decides which decrypt path is used; any
					// other type leaves groupUserInfo null, which the handler treats like a
					// failure.
					if(response2 instanceof MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse){
						groupUserInfo = ((MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse)response2).decrypt().getData();
					}else if(response2 instanceof MtopTaobaoAmpImGroupGetGroupUserInfoResponse){
						groupUserInfo = ((MtopTaobaoAmpImGroupGetGroupUserInfoResponse)response2).decrypt().getData();
					}
					handleRemoteGroupUserInfo(groupUserInfo,contactInGroup,userId,ccode,ownerId,listener);
				}
				
				@Override
				public void onFailed(int errorCode, MtopResponse response, Object param) {
					// A failed request goes through the same handler with null, so the local
					// fallback lookup still runs and the listener still gets exactly one callback.
					handleRemoteGroupUserInfo(null,contactInGroup,userId,ccode,ownerId,listener);
				}
				
			};
			
			// Both endpoints report to the same remoteListener, so the two choices differ only in
			// which server call is made.
			if(getFromServer){
				groupBusiness.getGroupUserInfoNotNull(userId, ccode, ownerId, remoteListener);
			}else{
				groupBusiness.getGroupUserInfo(userId, ccode, ownerId, remoteListener);
			}
		}
	}
	
	/**
	 * Turns one remote answer into at most one listener callback plus a return value. A result
	 * with a non-empty ccode is saved, then reported as success, or as failure when saving gave
	 * null. A null result or one with an empty ccode triggers a reload of the local row without a
	 * validity check, reported as success if found. The incoming contactInGroup is overwritten in
	 * both branches, so its value never reaches the return.
	 */
	private ContactInGroup handleRemoteGroupUserInfo(GroupUserInfo groupUserInfo,ContactInGroup contactInGroup,final long userId,final String ccode,final String ownerId, final MessageGroupUserInfoListener listener){
		
		if(groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getCcode())){
			// With a non-empty ccode already checked, null here means ownerId was empty, the
			// userId was not positive (for example 0), or the lookup threw before a record was
			// built.
			ContactInGroup relation =  saveGroupUserInfo(groupUserInfo,ownerId,null);
			if(relation != null){
				if(listener != null){
					Map<Long, ContactInGroup>  groupUserMap = new HashMap<Long, ContactInGroup>();
					groupUserMap.put(relation.getUserId(), relation);
					listener.onGetGroupUserInfoSuccess(groupUserMap);
				}
			}else{
				if(listener != null){
					listener.onGetGroupUserInfoFailed("单个查询，入库失败");
				}
			}
			contactInGroup = relation;
		}else{
			AmpLog.error(TAG, "get getContactInGroupByUserId error:");
			// This row may be one that failed isValidate earlier; it is still reported as success,
			// so callers can receive stale data after a remote failure.
			contactInGroup = this.queryContactInGroup(userId, ccode, ownerId, null);
			if(listener != null){
				if(contactInGroup !=null){
					Map<Long, ContactInGroup>  groupUserMap = new HashMap<Long, ContactInGroup>();
					groupUserMap.put(contactInGroup.getUserId(), contactInGroup);
					listener.onGetGroupUserInfoSuccess(groupUserMap);
				}else{
					listener.onGetGroupUserInfoFailed("单个查询，降级失败");
				}
			}
		}
		return contactInGroup;
	}
	
	/**
	 * Same cache-then-remote decision as getGroupUserInfo, but it blocks on the synchronous
	 * GroupBusiness calls and also returns the record. The listener, if given, is called as well.
	 * The result is null only when both the remote answer and the local fallback yield nothing.
	 */
	public ContactInGroup getGroupUserInfoSync(final long userId, final String ccode, final String ownerId, final MessageGroupUserInfoListener listener,
			final boolean forceServer){
		final ContactInGroup contactInGroup = this.getValidContactInGroup(userId, ccode, ownerId, null);
		if(contactInGroup != null ){
			if(listener != null){
				Map<Long, ContactInGroup>  groupUserMap = new HashMap<Long, ContactInGroup>();
				groupUserMap.put(contactInGroup.getUserId(), contactInGroup);
				listener.onGetGroupUserInfoSuccess(groupUserMap);
			}
			return contactInGroup;
		}else{
			AmpLog.debug(TAG, "getContactInGroupByUserId;not find cache");
			GroupUserInfo groupUserInfo;
			if(forceServer){
				groupUserInfo = groupBusiness.getGroupUserInfoNotNullSync(userId, ccode, ownerId);
			}else{
				groupUserInfo = groupBusiness.getGroupUserInfoSync(userId, ccode, ownerId);
			}
			// contactInGroup is null here; the handler's return value becomes this method's
			// result.
			return handleRemoteGroupUserInfo(groupUserInfo,contactInGroup,userId,ccode,ownerId,listener);
		}
	}
	
	/**
	 * 同步补齐本地没有有效记录的组员信息，远程失败时检查本地是否都存在
	 * @return 组员信息是否都可用
	 */
	public boolean fetchMissingGroupUsers(List<Long> userIds,String ccode,String ownerId,MessageAccountInGroupInfoHook accountInfoHook, boolean noOptions){
		
		// An id is missing when it has no row passing isValidate; an id listed twice is checked
		// and added twice.
		List<Long> missingUserIds = new ArrayList<Long>();
		for(Long userId : userIds){
			if(this.getValidContactInGroup(userId, ccode, ownerId, null) == null){
				missingUserIds.add(userId);
			}
		}
		
		// An empty userIds list skips the network entirely and returns true.
		if(missingUserIds.size() > 0){
			List<GroupUserInfo> groupUserInfoList ;
			if(noOptions){
				groupUserInfoList = groupBusiness.getGroupUserInfoNotNullListSync(missingUserIds,ccode,null,null,ownerId);
			}else{
				groupUserInfoList = groupBusiness.getGroupUserInfoListSync(missingUserIds,ccode,null,null,ownerId);
			}
			// A non-null reply ends in true whatever it holds: with missing ids 7, 8 and 9 and a
			// reply holding only 7, the method still returns true after saving 7.
			if(groupUserInfoList != null){
				for(int i=0;i<groupUserInfoList.size();i++){
					this.saveGroupUserInfo(groupUserInfoList.get(i),ownerId,accountInfoHook);
				}
			}else{
				// 远程失败了，本地又没有数据
				List<Long> existUserIds = filterExistingUserIds(missingUserIds, ccode, ownerId);
				if(existUserIds.size() != missingUserIds.size()){
					return false;
				}
			}
		}
		return true;
		
	}
	
	/**
	 * Runs fetchAccountInGroupInfoBatch on the Coordinator pool with no account hook.
	 */
	public void asyncFetchAccountInGroupInfoBatch(final List<Long> userIdList,final String ccode,final String ownerId,final List<GroupUserIdentity> identifyList,
			final MessageGroupUserInfoListener remoteListener, final boolean noOptions, final boolean forceServer){
		Coordinator.executeInPool(new MsgRunnable() {
			@Override
			public void execute() {
				fetchAccountInGroupInfoBatch(userIdList, ccode, ownerId, identifyList, null, remoteListener, noOptions, forceServer);
			}
		});
	}
	/**
	 * 异步批量查询组员信息
	 * @param userIdList 用户列表
	 * @param ccode ccode
	 * @param ownerId 当前账户
	 * @param identifyList 身份
	 * @param accountInfoHook 账户信息钩子
	 * @param remoteListener 执行完成回调
	 */
	public void fetchAccountInGroupInfoBatch(final List<Long> userIdList,final String ccode,final String ownerId,final List<GroupUserIdentity> identifyList,
			final MessageAccountInGroupInfoHook accountInfoHook, final MessageGroupUserInfoListener remoteListener, final boolean noOptions, final boolean forceServer){
		
		if(remoteListener != null){
			// The identity joins ccode, the JSON of the identity list and of the id list, and both
			// flags, so two calls get the same identity only when all of these match.
			remoteListener.setIdentity("fetchAccountInGroupInfoBatch_"+ccode+"_"+JSON.toJSONString(identifyList)+"_"+JSON.toJSONString(userIdList)+"_"+noOptions+"_"+forceServer);
			// When startRequestProcess returns true (logged as isInProgress) this call does no
			// work of its own and makes no callback itself.
			boolean result = RequestManager.startRequestProcess(remoteListener);
			AmpLog.debug(TAG, "fetchAccountInGroupInfoBatch -------------- isInProgress=",result);
			if(result){
				return;
			}
		}
	
		// A LinkedHashMap keeps the order of userIdList. Ids without a local hit are first put
		// with a null value to hold their place, then later filled in or removed.
		final Map<Long,ContactInGroup> groupUserMap = new LinkedHashMap<Long,ContactInGroup>();
		
		// A null id list returns here with no callback at all.
		if(userIdList == null){return;}
		
		final List<Long> restUserIdList = new ArrayList<Long>();
		
		Map<Long, ContactInGroup> innerGroupUserMap = null;
		// With forceServer the DAO's map is used as it comes, with no isValidate check in this
		// class; otherwise buildGroupUserMap keeps only rows passing isValidate, so ids with stale
		// rows go to the remote call.
		if(forceServer){
			innerGroupUserMap = queryContactMap(ccode, ownerId, userIdList, identifyList);
		}else{
			innerGroupUserMap = buildGroupUserMap(ccode,null, ownerId, userIdList, identifyList);
		}
		
		// Example: ids [1, 2, 3] with only 2 found locally gives the map {1: null, 2: row, 3:
		// null} and restUserIdList [1, 3].
		for(Long userId : userIdList){
			ContactInGroup tmp = null;
			if(innerGroupUserMap != null){
				tmp = innerGroupUserMap.get(userId);
			}
			if(tmp == null){
				groupUserMap.put(userId,null);
				restUserIdList.add(userId);
			}else{
				groupUserMap.put(userId,tmp);
			}
		}
		if(restUserIdList.size() > 0){
			
			// The callbacks capture groupUserMap and restUserIdList; both are created per call and
			// mutated by the handler, so concurrent calls do not share them.
			AmpMtopRemoteListener mtopListener = new AmpMtopRemoteListener() {
				
				@Override
				public void onSuccessed(int seqNo, MtopResponse mtopResponse, BaseOutDo response, Object param) {
					// Starting from an empty list, not null, means an unknown response type or
					// missing data counts as an empty success. With rest [1, 3] the handler then
					// removes 1 and 3 and reports only the local hit {2: row}.
					List<GroupUserInfo> groupUserInfoList = new ArrayList<GroupUserInfo>();
					if(response instanceof MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse){
						MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData data = ((MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse)response).getData();
						if(data != null && data.getResult() != null){
							groupUserInfoList = data.decrypt().getResult();
						}
					}else if(response instanceof MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse){
						MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData data = ((MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse)response).getData();
						if(data != null && data.getResult() != null){
							groupUserInfoList = data.decrypt().getResult();
						}
					}
					handleGroupUserInfoListResult(groupUserInfoList,groupUserMap,ccode,ownerId,restUserIdList,identifyList,accountInfoHook,mtopResponse.getRetMsg(),remoteListener);
				}
				
				@Override
				public void onFailed(int seqNo, MtopResponse response, Object param) {
					List<GroupUserInfo> groupUserInfoList = null;
					// A null list sends the handler into its local fallback; a null response
					// leaves the error message null so the default failure text is used.
					handleGroupUserInfoListResult(groupUserInfoList,groupUserMap,ccode,ownerId,restUserIdList,identifyList,accountInfoHook,response == null ?null : response.getRetMsg(),remoteListener);
				}
			};
			// noOptions picks the not-null list endpoint; both answer to the same mtopListener.
			if(noOptions){
				groupBusiness.getGroupUserInfoNotNullList(restUserIdList,ccode,identifyList,ownerId,mtopListener);
			}else{
				groupBusiness.getGroupUserInfoList(restUserIdList,ccode,identifyList,ownerId,mtopListener);
			}
		}else{
			// Every id was found locally, so success is reported at once without a network call.
			if(remoteListener != null){
				remoteListener.onGetGroupUserInfoSuccessInner(groupUserMap);
			}
		}
	}
	
	/**
	 * With a server list, every entry is saved, but only members whose identity matches one of
	 * identifyList (or all of them, when it is empty) enter the map and leave restUserIdList. Ids
	 * still left are removed from the map. With no list, local rows are loaded for the remaining
	 * ids, and the result is success only if every one is found.
	 */
	private void handleGroupUserInfoListResult(List<GroupUserInfo> groupUserInfoList,final Map<Long,ContactInGroup> groupUserMap,final String ccode,final String ownerId,final List<Long> restUserIdList,final List<GroupUserIdentity> identifyList,
			MessageAccountInGroupInfoHook accountInfoHook, String errMsg,final MessageGroupUserInfoListener remoteListener){
		
		if(groupUserInfoList !=null){
			for(int i=0;i<groupUserInfoList.size();i++){
				  ContactInGroup relation = this.saveGroupUserInfo(groupUserInfoList.get(i),ownerId,accountInfoHook);
				  if(relation == null){
					  continue;
				  }
				  if(identifyList != null && identifyList.size()>0){
					  for(GroupUserIdentity identify : identifyList){
						  // A member saved with another identity stays in restUserIdList and is
						  // removed from the result below, even though its row was written to the
						  // database.
						  if(identify != null && identify.code().equals(relation.getIdentity())){
							  groupUserMap.put(relation.getUserId(), relation);
							  // Long.valueOf makes this the remove(Object) overload, so the id is
							  // removed by value rather than taken as a list position.
							  restUserIdList.remove(Long.valueOf(relation.getUserId()));
							  break;
						  }
					  }
				  }else{
					  groupUserMap.put(relation.getUserId(), relation);
					  restUserIdList.remove(Long.valueOf(relation.getUserId()));
				  }
			}
			 AmpLog.debug(TAG, "handleGroupUserInfoListByUserIdListAndCallback legacy userIdList: ",TextUtils.join(",", restUserIdList));
			 for(Long userId : restUserIdList){
				// After this the map holds only local hits plus server rows that were accepted,
				// with no null placeholders left for these ids.
				groupUserMap.remove(userId);// 服务端未返回的用户从结果中移除
			}
		}else{
			
			// 从本地load
			List<Long> existUserIdList = collectGroupUsers(restUserIdList, groupUserMap, ccode, ownerId, identifyList);
			
			// 远程返回的数据为null，且本地数据不全
			if(existUserIdList.size() != restUserIdList.size()){
			   if(remoteListener != null){
				   remoteListener.onGetGroupUserInfoFailedInner(TextUtils.isEmpty(errMsg)? "批量查询，部分群成员请求失败" :errMsg);
			   }
			   return;
			}
		}
		if(remoteListener != null){
			// Reached after any non-null server list, or after a local fallback that found every
			// remaining id.
			remoteListener.onGetGroupUserInfoSuccessInner(groupUserMap);
		}
	}
	
	/**
	 * Same as {@link #asyncFetchGroupUsersFromGroup}.
	 */
	public void asyncFetchGroupUsersFromGroupInfo(String ccode, String ownerId, List<GroupUserIdentity> identifyList,
			MessageGroupUserInfoListener listener, boolean forceServer){
		// Delegates unchanged, so both names behave identically.
		asyncFetchGroupUsersFromGroup(ccode, ownerId, identifyList, listener, forceServer);
	}

	/**
	 * 从群信息获取组员信息，优先查询本地，本地没有就从remote拉
	 */
	public void asyncFetchGroupUsersFromGroup(final String ccode,final String ownerId,final List<GroupUserIdentity> identifyList,
			final MessageGroupUserInfoListener listener, final boolean forceServer){
		
		Coordinator.executeInPool(new MsgRunnable() {
			
			@Override
			public void execute() {
				AmpManager.getInstance(ownerId).getGroupService().getGroupInfo(ccode,new MessageGroupInfoListener() {
					
					@Override
					public void onGetGroupInfoSuccess(List<Group> dataList) {
						Group group = null;
						// Only the first group of the list is used; an empty or null list leaves
						// group null.
						if(dataList != null && dataList.size() > 0){
							group = dataList.get(0);
						}
						fetchGroupUsersFromGroup(group,ccode,ownerId,identifyList,listener,forceServer);
					}
					
					@Override
					public void onGetGroupInfoFailed(String errorCode, String errorMsg) {
						// Failure is handled exactly like a missing group, through the local
						// fallback.
						fetchGroupUsersFromGroup(null,ccode,ownerId,identifyList,listener,forceServer);
					}
				});
				
			}
		});
		
	}
	
	/**
	 * Without a group or its id list, all local members of ccode (filtered by identity) are
	 * reported as success, even when that map is null or empty. Otherwise the group's id list goes
	 * through the batch fetch with no hook.
	 */
	private void fetchGroupUsersFromGroup(final Group group,final String ccode,final String ownerId,final List<GroupUserIdentity> identifyList,
			final MessageGroupUserInfoListener listener, final boolean forceServer){
		
		if(group == null || group.getUserIdList() == null){
			AmpLog.error(TAG, "asyncFetchContactInGroupInfoBatch getGroupInfo step failed");
			// 没有群信息时，返回本地的组员信息
			Map<Long, ContactInGroup> groupUserMap = queryGroupUserMap(ccode, ownerId, identifyList);
			if(listener != null){
				listener.onGetGroupUserInfoSuccess(groupUserMap);
			}
		}else{
			// The caller's forceServer fills the noOptions slot, choosing the not-null remote
			// endpoint, and false fills forceServer, so local hits are always filtered through
			// buildGroupUserMap's isValidate check.
			fetchAccountInGroupInfoBatch(group.getUserIdList(), ccode, ownerId, identifyList,null, listener,forceServer,false);
		}
	}
	
	/**
	 * 只是增加relation表
	 */
	public boolean addContactInGroup(ContactInGroup contactInGroup){
		if(contactInGroup == null){
			AmpLog.error(TAG, "contactInGroup is null");
			return false;
		}
		AmpLog.debug(TAG, "addGroup; ",contactInGroup.toString());
		contactInGroup.setCreateTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
		contactInGroup.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
		String type = AmpSdkUtil.getMessageTypeCode(contactInGroup.getCcode());
		if(MessageType.group.code().equals(type)){
			return contactInGroupDao.insert2(contactInGroup);
		}
		return false;
	}
	
	/**
	 * 替换，进入用户之间的 Relation
	 */
	public boolean replaceContactInGroup(ContactInGroup contactInGroup){
		if(contactInGroup == null){
			AmpLog.error(TAG, "contactInGroup is null");
			return false;
		}
		AmpLog.debug(TAG, "replaceGroup; ",contactInGroup.toString());
		contactInGroup.setCreateTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
		contactInGroup.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
		String type = AmpSdkUtil.getMessageTypeCode(contactInGroup.getCcode());
		if(MessageType.group.code().equals(type)){
			return contactInGroupDao.replace2(contactInGroup);
		}
		return false;
	}
	
	/**
	 * 按id删除本地组员记录
	 * @param userId
	 * @return
	 */
	public boolean hasGroupUser(long userId){
		return contactInGroupDao.deleteById(userId);
	}
	
	
	/**
	 * 更新组成员信息
	 */
	public void updateGroupUser(final String ccode,final long userId,final String groupUserName,final String groupUserNick,
			final String identity,final Boolean push,final String ownerId,final MessageGroupOperationListener listener){
		groupBusiness.updateGroupUser(ccode, userId, groupUserName, groupUserNick, identity, push,ownerId, new InnerGroupOperationRemoteListener(listener) {
			@Override
			public MessageGroupOperation onProcessResult(int seqNo, MtopResponse mtopResponse, BaseOutDo response, Object param) {
				AmpLog.debug(TAG, "get updateGroupUserRemote group result ok:", mtopResponse,"|param=",param);
				MessageGroupOperation groupOperationResult = new MessageGroupOperation();
				// A null response yields a null operation; otherwise the operation carries the raw
				// response, ccode, context and a success flag mirroring isResult.
				if(response == null) {
					AmpLog.error(TAG, "updateGroupUserRemote group;server data is null;");
					return null;
				}
				AmpLog.debug(TAG, "updateGroupUserRemote group result sucess:",mtopResponse.getRetMsg());
				MtopTaobaoAmpImGroupUpdateGroupUserResponse realData = (MtopTaobaoAmpImGroupUpdateGroupUserResponse)response;
				if(realData != null && realData.getData() != null){
					MtopTaobaoAmpImGroupUpdateGroupUserResponseData responseData = realData.getData();
					if(responseData != null){
						groupOperationResult.setMtopResponse(mtopResponse);
						groupOperationResult.setCcode(ccode);
						groupOperationResult.setContext(param);
						groupOperationResult.setRequestData(responseData);
						groupOperationResult.setSuccess(responseData.isResult());
						// A rejected update leaves the local cache untouched, so local state
						// changes only after the server confirms.
						if(responseData.isResult()){
							
							ContactInGroup contactInGroup = new ContactInGroup();
							// asParam is called on a fresh record before its fields are set, the
							// same order every record built for a DAO write in this class follows.
							contactInGroup.asParam();
							contactInGroup.setCcode(ccode);
							contactInGroup.setUserId(userId);
							contactInGroup.setOwnerId(ownerId);
							contactInGroup.setGroupUserName(groupUserName);
							contactInGroup.setGroupUserNick(groupUserNick);
							contactInGroup.setIdentity(identity);
							
							updateContactInGroup(contactInGroup);
						}
					}
				}
				return groupOperationResult;
			}
		});
	}
	
	/**
	 * 更新relation
	 */
	public boolean updateContactInGroup(ContactInGroup contactInGroup){
		if(contactInGroup == null){
			AmpLog.error(TAG, "updateGroup contactInGroup is null");
			return false;
		}
		contactInGroup.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
		String type = AmpSdkUtil.getMessageTypeCode(contactInGroup.getCcode());
		if(MessageType.group.code().equals(type)){
			return contactInGroupDao.update2(contactInGroup);
		}
		return false;
	}
	
	/**
	 * 失效relation
	 * @param deleteMode 为true时先检查本地记录
	 */
	public boolean invalidateContactInGroup(String ccode,long userId,String ownerId,boolean deleteMode){
		
		boolean result = true;
		
		if(TextUtils.isEmpty(ccode) || userId <= 0){
			AmpLog.error(TAG, "inValidContactInGroupLocal ccode or userid is empty");
			return false;
		}
		
		ContactInGroup deleteGroup = new ContactInGroup();
		deleteGroup.asParam();
		
		if(deleteMode){
			ContactInGroup parameter = queryContactInGroup(userId, ccode, ownerId, null);
			if(parameter == null){
				AmpLog.debug(TAG, "inValidContactInGroupLocal do not exist local");
				return false;
			}else{
				if(!parameter.isValidate()){
					AmpLog.debug(TAG, "inValidContactInGroupLocal local record is already invalid");
					return true;
				}
			}
			deleteGroup.setId(parameter.getId());
		}
		
		deleteGroup.setCcode(ccode);
		deleteGroup.setUserId(userId);
		deleteGroup.setOwnerId(ownerId);
		// Long.valueOf("0") is simply zero; this zero cache time is what the invalidate methods
		// write.
		deleteGroup.setCacheTime(Long.valueOf("0"));
		
		String type = AmpSdkUtil.getMessageTypeCode(ccode);
		if(MessageType.group.code().equals(type)){
			result = contactInGroupDao.update2(deleteGroup);
		}else{
			// A non-group ccode is reported as failure even though the earlier checks passed.
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * Empty or null lists return false. The &= operator evaluates every call, so all ids are
	 * processed even after a failure: for [5, -1, 6], the -1 entry returns false and makes the
	 * result false, yet 5 and 6 are still invalidated.
	 */
	public boolean invalidateContactsInGroup(String ccode,List<Long> userIdList,String ownerId){
		boolean result = true;
		if(userIdList == null || userIdList.size() <= 0){
			AmpLog.error(TAG, "inValidContactsInGroupLocal userIdList is empty");
			return false;
		}
		for(Long userId :userIdList){
			result  &= invalidateContactInGroup(ccode,userId,ownerId,false);
		}
		return result;
	}
	
	/**
	 * Builds a record with only userId, ownerId and a cache time of zero, with no ccode, and hands
	 * it to updateInternal with false. No group-type check is possible since no ccode is set, and
	 * a userId of zero or less returns false first.
	 */
	public boolean invalidateUserContacts(long userId,String ownerId){
		boolean result = true;
		if(userId <= 0){
			AmpLog.error(TAG, "inValidContactInGroupsLocal userId is empty");
			return false;
		}
		ContactInGroup deleteGroup = new ContactInGroup();
		deleteGroup.asParam();
		deleteGroup.asParam();
		deleteGroup.setUserId(userId);
		deleteGroup.setOwnerId(ownerId);
		deleteGroup.setCacheTime(Long.valueOf("0"));
		
		result = contactInGroupDao.updateInternal(deleteGroup,false);
		
		return result;
	}
	
	/**
	 * 批量删除本地组员
	 */
	public boolean removeContactsInGroup(String ccode,List<Long>userList,String ownerId){
		boolean result = false;
		String type = AmpSdkUtil.getMessageTypeCode(ccode);
		if(MessageType.group.code().equals(type)){
			result = contactInGroupDao.deleteBatch(ccode,userList,ownerId);
		}else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns a row only when it both exists and passes isValidate; callers treat null as "fetch
	 * again".
	 */
	private ContactInGroup getValidContactInGroup(long userId,String ccode,String ownerId,List<GroupUserIdentity> identifyList){
		ContactInGroup contactInGroup = queryContactInGroup(userId, ccode, ownerId, identifyList);
		if(contactInGroup != null){
			if(contactInGroup.isValidate()){
				return contactInGroup;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Builds a probe record from userId, ownerId and ccode and passes 1 to the DAO query, where
	 * the whole-group queries pass -1. A row is returned only when exactly one comes back; zero
	 * rows, more than one, or a non-group ccode all give null. Validity is not checked here.
	 */
	public ContactInGroup queryContactInGroup(long userId,String ccode,String ownerId,List<GroupUserIdentity> identifyList){
		ContactInGroup contactInGroup = new ContactInGroup();
		contactInGroup.setUserId(userId);
		contactInGroup.setOwnerId(ownerId);
		contactInGroup.setCcode(ccode);
		
		List<ContactInGroup> list = null;
		String type = AmpSdkUtil.getMessageTypeCode(ccode);
		if(MessageType.group.code().equals(type)){
			list = contactInGroupDao.query(contactInGroup,1,identifyList);
		}
		if(list != null && list.size()==1){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * Keeps each id that has any local row, valid or not, once per occurrence in the input, so
	 * duplicates keep their count for the size comparison in fetchMissingGroupUsers.
	 */
	private List<Long> filterExistingUserIds(List<Long> userIdList,String ccode,String ownerId){
		List<Long> result = new ArrayList<Long>();
		for(Long userId : userIdList){
			ContactInGroup tmp = this.queryContactInGroup(userId, ccode, ownerId, null);
			if(tmp != null){
				result.add(userId);
			}
		}
		return result;
	}
	
	
	/**
	 * Puts each found row into groupUserMap and returns the ids found. A null map is replaced by a
	 * fresh local one, in which case the rows are lost to the caller and only the returned id list
	 * counts.
	 */
	private List<Long> collectGroupUsers(List<Long> userIdList,Map<Long, ContactInGroup> groupUserMap,String ccode,String ownerId,List<GroupUserIdentity> identifyList){
		
		if(groupUserMap == null){
			groupUserMap = new LinkedHashMap<Long,ContactInGroup>();
		}
		
		List<Long> result = new ArrayList<Long>();
		for(Long userId : userIdList){
			ContactInGroup tmp = this.queryContactInGroup(userId, ccode, ownerId, identifyList);
			if(tmp != null){
				result.add(userId);
				groupUserMap.put(userId, tmp);
			}
		}
		
		return result;
		
	}
	
	/**
	 * Plain holder pairing a success flag with a Contact map keyed by String; as a non-static
	 * inner class, each instance is tied to an enclosing data source.
	 */
	class ContactInfoResultData {
		public boolean succeeded;
		public Map<String, Contact> contactMap = new HashMap<String, Contact>();
		
		static {
			ReportUtil.reportClassLoad(-1092614837);
		}
	}
	
	/**
	 * Same shape as ContactInfoResultData, but the map holds ContactInGroup rows keyed by userId.
	 */
	class GroupUserInfoResultData{
		public boolean succeeded;
		public Map<Long, ContactInGroup> groupUserMap = new HashMap<Long, ContactInGroup>();
		
		static {
			ReportUtil.reportClassLoad(-1124828907);
		}
	}
	
	
	/**
	 * Writes one server member into the cache, updating the row matched by userId, ccode and
	 * ownerId (validity ignored) or inserting a new one. The hook's processAccountInGroup runs
	 * before cache time and server version are set, and for new rows before ownerId, userId and
	 * ccode, so its changes to those fields are overwritten. The record is returned even when the
	 * hook rejects it or the database write fails.
	 */
	public ContactInGroup saveGroupUserInfo(GroupUserInfo groupUserInfo,String ownerId,MessageAccountInGroupInfoHook accountInfoHook){
		ContactInGroup relationRecord = null;
		if(TextUtils.isEmpty(ownerId) || groupUserInfo == null){
			return null;
		}
		
		try{
			// Server data with an empty ccode or a userId of zero or less is never cached and
			// yields null.
			if(TextUtils.isEmpty(groupUserInfo.getCcode()) || groupUserInfo.getUserId() <= 0){
				AmpLog.error(TAG, "setRelation:serverData error" + JSON.toJSONString(null));
				return null;
			}
			relationRecord  = queryContactInGroup(groupUserInfo.getUserId(), groupUserInfo.getCcode(), ownerId, null);
			if(relationRecord != null ){
				relationRecord.asParam();
				relationRecord.setGroupUserName(groupUserInfo.getGroupUserName());
				relationRecord.setIdentity(groupUserInfo.getIdentity());
				relationRecord.setHeadUrl(groupUserInfo.getHeadUrl());
				relationRecord.setGroupUserNick(groupUserInfo.getGroupUserNick());
				relationRecord.setNick(groupUserInfo.getNick());
				if(accountInfoHook != null){
					accountInfoHook.processAccountInGroup(groupUserInfo, relationRecord);
				}
				relationRecord.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
				// The server's modify time becomes the row's server version, or zero when the
				// server omitted it.
				relationRecord.setServerVersion(groupUserInfo.getModifyTime() != null ? groupUserInfo.getModifyTime() : Long.valueOf("0"));
				// acceptAccountInGroup is consulted only after processing; a rejection skips the
				// write, yet the record is still returned, so batch callers add it to their
				// results anyway.
				if(accountInfoHook == null || accountInfoHook.acceptAccountInGroup(groupUserInfo)){
					this.updateContactInGroup(relationRecord);
				}
			}else{
				relationRecord = new ContactInGroup();
				relationRecord.asParam();
				relationRecord.setGroupUserName(groupUserInfo.getGroupUserName());
				relationRecord.setIdentity(groupUserInfo.getIdentity());
				relationRecord.setHeadUrl(groupUserInfo.getHeadUrl());
				relationRecord.setGroupUserNick(groupUserInfo.getGroupUserNick());
				relationRecord.setNick(groupUserInfo.getNick());
				if(accountInfoHook != null){
					accountInfoHook.processAccountInGroup(groupUserInfo, relationRecord);
				}
				
				//第一次入库的时候，需要写入当前的ownerId
				relationRecord.setOwnerId(ownerId);
				relationRecord.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
				// userId and ccode are set only on new records; an existing row already matches
				// them because it was found by those values.
				relationRecord.setUserId(groupUserInfo.getUserId());
				relationRecord.setCcode(groupUserInfo.getCcode());
				relationRecord.setServerVersion(groupUserInfo.getModifyTime() != null ? groupUserInfo.getModifyTime() : Long.valueOf("0"));
				if(accountInfoHook == null || accountInfoHook.acceptAccountInGroup(groupUserInfo)){
					this.addContactInGroup(relationRecord);
				}
			}
			AmpLog.debug(TAG, "setRelation:",relationRecord.toString());
			
		}catch(Exception e){
			// Any exception is logged and swallowed, and whatever record had been built, possibly
			// null, is returned; callers cannot tell a failed write from a successful one.
			AmpLog.error(TAG, "setRelation error");
		}
		
		return relationRecord;
		
	}
	
	
	/**
	 * 添加一个用户到群组
	 * @param contactInGroup 要添加的组员
	 * @param ownerId 当前账户
	 * @param remoteListener 执行完成回调
	 */
	public void addGroupUser( final ContactInGroup contactInGroup, final String ownerId, final MessageGroupOperationListener remoteListener){
		
		// Sends the add to the server. The returned operation's success mirrors isResult, and no
		// local member row is written here. The AmpManager for the refresh is looked up with the
		// record's own ownerId, not the ownerId parameter.
		groupBusiness.addGroupUser(contactInGroup, ownerId,new InnerGroupOperationRemoteListener(remoteListener) {
			
			@Override
			public MessageGroupOperation onProcessResult(int seqNo, MtopResponse mtopResponse,BaseOutDo response, Object param) {
				AmpLog.debug(TAG, "get addGroupUserRemote group result ok:", mtopResponse,"|param=",param);
				MessageGroupOperation groupOperationResult = new MessageGroupOperation();
				if(response == null) {
					AmpLog.error(TAG, "addGroupUserRemote group;server data is null;");
					return null;
				}
				AmpLog.debug(TAG, "addGroupUserRemote group result sucess:",mtopResponse.getRetMsg());
				MtopTaobaoAmpImGroupAddGroupUserResponse realData = (MtopTaobaoAmpImGroupAddGroupUserResponse)response;
				if(realData != null && realData.getData() != null){
					MtopTaobaoAmpImGroupAddGroupUserResponseData responseData = realData.getData();
					if(responseData != null){
						groupOperationResult.setMtopResponse(mtopResponse);
						groupOperationResult.setCcode(contactInGroup.getCcode());
						groupOperationResult.setContext(param);
						groupOperationResult.setRequestData(responseData);
						// The refresh that follows runs whenever response data is present,
						// including when isResult is false.
						groupOperationResult.setSuccess(responseData.isResult());
						//重新拉取群信息
						AmpManager.getInstance(contactInGroup.getOwnerId()).getGroupService().refreshGroupInfo(contactInGroup.getCcode());
					}
				}
				return groupOperationResult;
			}
		});
	}
	
	
	
	
	public void addGroupUserList( final String ccode,final List<ContactInGroup> contactGroupList,final String ownerId,final MessageGroupOperationListener remoteListener){
		
		
		// Batch add: success is set to true only when the server's result list is non-empty, and
		// only then is the group refreshed. Otherwise the operation is returned with its success
		// left at the default.
		groupBusiness.addGroupUserList(contactGroupList, ccode, ownerId, new InnerGroupOperationRemoteListener(remoteListener) {
			
			@Override
			public MessageGroupOperation onProcessResult(int seqNo, MtopResponse mtopResponse, BaseOutDo response, Object param) {
				AmpLog.debug(TAG, "get addGroupUserListRemote group result ok:", mtopResponse,"|param=",param);
				MessageGroupOperation groupOperationResult = new MessageGroupOperation();
				if(response == null) {
					AmpLog.error(TAG, "addGroupUserListRemote group;server data is null;");
					return null;
				}
				AmpLog.debug(TAG, "addGroupUserListRemote group result sucess:",mtopResponse.getRetMsg());
				MtopTaobaoAmpImGroupAddGroupUserListResponse realData = (MtopTaobaoAmpImGroupAddGroupUserListResponse)response;
				if(realData != null && realData.getData() != null){
					MtopTaobaoAmpImGroupAddGroupUserListResponseData responseData = realData.getData();
					// An empty or null result list skips every field, so the operation carries no
					// response, ccode or context.
					if(responseData != null && responseData.getResult() != null && responseData.getResult().size() > 0){
						groupOperationResult.setMtopResponse(mtopResponse);
						groupOperationResult.setCcode(ccode);
						groupOperationResult.setContext(param);
						groupOperationResult.setRequestData(responseData);
						groupOperationResult.setSuccess(true);
						//重新拉取群信息
						AmpManager.getInstance(ownerId).getGroupService().refreshGroupInfo(ccode);
					}
				}
				
				return groupOperationResult;
			}
		});
	}
	
	/**
	 * Loads all stored members of one group for ownerId, filtered by identity, passing -1 to the
	 * DAO; a non-group ccode gives null.
	 */
	private List<ContactInGroup> queryGroupUsersByCcode(String ccode,String ownerId,List<GroupUserIdentity> identifyList){
		
		ContactInGroup contactInGroup = new ContactInGroup();
		contactInGroup.setCcode(ccode);
		contactInGroup.setOwnerId(ownerId);
		
		List<ContactInGroup> list = null;
		String type = AmpSdkUtil.getMessageTypeCode(ccode);
		if(MessageType.group.code().equals(type)){
			list = contactInGroupDao.query(contactInGroup,-1,identifyList);
		}
		return list;
	}
	
	/**
	 * Map form of queryGroupUsersByCcode built through queryMap; unlike that list query, its probe
	 * record is marked with asParam first.
	 */
	private Map<Long, ContactInGroup> queryGroupUserMap(String ccode,String ownerId,List<GroupUserIdentity> identifyList){
		
		ContactInGroup contactInGroup = new ContactInGroup();
		contactInGroup.asParam();
		contactInGroup.setCcode(ccode);
		contactInGroup.setOwnerId(ownerId);
		Map<Long,ContactInGroup> map = null;
		String type = AmpSdkUtil.getMessageTypeCode(ccode);
		if(MessageType.group.code().equals(type)){
			map = contactInGroupDao.queryMap(contactInGroup,-1,identifyList);
		}
		return map;
	}
	
	/**
	 * On the Coordinator pool, queries stored rows for the given ids without an isValidate check.
	 * A null or empty map is reported as a database failure, so "no members stored" and a DAO
	 * error reach the listener the same way.
	 */
	public void asyncQueryGroupUserMap(final String ccode,final String ownerId,final List<Long> userIdList,final List<GroupUserIdentity> identifyList,final MessageGroupUserInfoListener listener){
		Coordinator.executeInPool(new MsgRunnable() {
			@Override
			public void execute() {
				Map<Long, ContactInGroup> groupUserMap = queryContactMap(ccode, ownerId, userIdList, identifyList);
				if(groupUserMap != null && groupUserMap.size() > 0){
					if(listener != null){
						listener.onGetGroupUserInfoSuccess(groupUserMap);
					}
				}else{
					if(listener != null){
						listener.onGetGroupUserInfoFailed("批量查询数据库失败");
					}
				}
			}
		});
	}
	
	/**
	 * Turns the DAO list into a map of rows passing isValidate, keyed by userId. It never returns
	 * null: a non-group ccode or a null list gives an empty map, and msgId plays no part.
	 */
	private Map<Long, ContactInGroup> buildGroupUserMap(String ccode,String msgId,String ownerId,List<Long> userIdList,List<GroupUserIdentity> identifyList){
		List<ContactInGroup> groupUserList = queryContactsInGroup(ccode, ownerId, userIdList, identifyList);
		Map<Long, ContactInGroup> groupUserMap = new HashMap<Long, ContactInGroup>();
		if(groupUserList == null){
			return groupUserMap;
		}
		for(ContactInGroup tmp : groupUserList){
			if(tmp != null && tmp.isValidate()){
				groupUserMap.put(tmp.getUserId(), tmp);
			}
		}
		return groupUserMap;
	}	
	/**
	 * Passes straight through to queryByOwnerAndCodes for group-type ccodes and returns null for
	 * any other ccode.
	 */
	public List<ContactInGroup> queryContactsInGroup(String ccode,String ownerId,List<Long> userIdList,List<GroupUserIdentity> identifyList){
		List<ContactInGroup> list = null;
		String type = AmpSdkUtil.getMessageTypeCode(ccode);
		if(MessageType.group.code().equals(type)){
			list = contactInGroupDao.queryByOwnerAndCodes(ccode, ownerId, userIdList,identifyList);
		}
		return list;
	}
	
	/**
	 * Map form of queryContactsInGroup through queryMapByOwner; it returns null for non-group
	 * ccodes, which fetchAccountInGroupInfoBatch checks before reading.
	 */
	public Map<Long, ContactInGroup> queryContactMap(String ccode,String ownerId,List<Long> userIdList,List<GroupUserIdentity> identifyList){
		Map<Long,ContactInGroup> map = null;
		String type = AmpSdkUtil.getMessageTypeCode(ccode);
		if(MessageType.group.code().equals(type)){
			map = contactInGroupDao.queryMapByOwner(ccode, ownerId, userIdList,identifyList);
		}
		return map;
	}
	

	public void deleteGroupUser(final long userId, final String ccode,final String ownerId,final MessageGroupOperationListener listener){
		
		// Sends the removal to the server. On confirmed success, removing the current account also
		// deletes the local group, its messages and its conversation before refreshing the group
		// info. The member's own cache row is not removed here.
		groupBusiness.deleteGroupUser(userId, ccode, ownerId, new InnerGroupOperationRemoteListener(listener) {
			
			@Override
			public MessageGroupOperation onProcessResult(int seqNo, MtopResponse mtopResponse,BaseOutDo response, Object param) {
				AmpLog.debug(TAG, "deleteGroupUser result ok:", mtopResponse,"|param=",param);
				MessageGroupOperation groupOperationResult = new MessageGroupOperation();
				if(response == null) {
					AmpLog.error(TAG, "deleteGroupUser;server data is null;");
					return null;
				}
				AmpLog.debug(TAG, "deleteGroupUser result sucess:",mtopResponse.getRetMsg());
				MtopTaobaoAmpImGroupDeleteGroupUserResponse realData = (MtopTaobaoAmpImGroupDeleteGroupUserResponse)response;
				if(realData != null && realData.getData() != null){
					MtopTaobaoAmpImGroupDeleteGroupUserResponseData responseData = realData.getData();
					if(responseData != null){
						groupOperationResult.setMtopResponse(mtopResponse);
						groupOperationResult.setCcode(ccode);
						groupOperationResult.setContext(param);
						groupOperationResult.setRequestData(responseData);
						groupOperationResult.setSuccess(responseData.isResult());
						if(responseData.isResult()){
							
							// The numeric userId is compared as text with ownerId: userId 1001
							// matches ownerId "1001", and any other formatting of ownerId does
							// not.
							if(String.valueOf(userId).equals(ownerId)){
								// 自己被移出群时，清理本地群、消息和会话
								AmpManager.getInstance(ownerId).getGroupService().deleteGroup(ccode, null);
								AmpManager.getInstance(ownerId).getMsgService().deleteMessages(ccode, null);
								AmpManager.getInstance(ownerId).getConversationService().deleteConversation(ccode);
							}
							AmpManager.getInstance(ownerId).getGroupService().refreshGroupInfo(ccode);
						}
					}
				}
				return groupOperationResult;
			}
		});
	}
	
	
	public void deleteGroupUserList(final List<Long> groupUserIdList,final String ccode,final String ownerId,final MessageGroupOperationListener listener){
		
		// Batch form of deleteGroupUser: when any listed id equals ownerId as text, the same local
		// cleanup runs once, then the group info is refreshed.
		groupBusiness.deleteGroupUserList(groupUserIdList, ccode, ownerId, new InnerGroupOperationRemoteListener(listener) {
			
			@Override
			public MessageGroupOperation onProcessResult(int seqNo, MtopResponse mtopResponse,BaseOutDo response, Object param) {
				AmpLog.debug(TAG, "deleteGroupUserList result ok:", mtopResponse,"|param=",param);
				MessageGroupOperation groupOperationResult = new MessageGroupOperation();
				if(response == null) {
					AmpLog.error(TAG, "deleteGroupUserList;server data is null;");
					return null;
				}
				AmpLog.debug(TAG, "deleteGroupUserList result sucess:",mtopResponse.getRetMsg());
				MtopTaobaoAmpImGroupDeleteGroupUserListResponse realData = (MtopTaobaoAmpImGroupDeleteGroupUserListResponse)response;
				if(realData != null && realData.getData() != null){
					MtopTaobaoAmpImGroupDeleteGroupUserListResponseData responseData = realData.getData();
					if(responseData != null){
						groupOperationResult.setMtopResponse(mtopResponse);
						groupOperationResult.setCcode(ccode);
						groupOperationResult.setContext(param);
						groupOperationResult.setRequestData(responseData);
						groupOperationResult.setSuccess(responseData.isResult());
						if(responseData.isResult()){
							boolean containsOwner = false;
							// The loop stops at the first match, since one match is enough to
							// trigger the cleanup.
							for(Long groupUserId : groupUserIdList){
								if(String.valueOf(groupUserId).equals(ownerId)){
									containsOwner = true;
									break;
								}
							}
							if(containsOwner){
								// 自己被移出群时，清理本地群、消息和会话
								AmpManager.getInstance(ownerId).getGroupService().deleteGroup(ccode, null);
								AmpManager.getInstance(ownerId).getMsgService().deleteMessages(ccode, null);
								AmpManager.getInstance(ownerId).getConversationService().deleteConversation(ccode);
							}
							AmpManager.getInstance(ownerId).getGroupService().refreshGroupInfo(ccode);
						}
					}
				}
				return groupOperationResult;
			}
		});
	}
	
	
}
