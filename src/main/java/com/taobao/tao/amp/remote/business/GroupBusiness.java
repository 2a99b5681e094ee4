/*
 * Builds and sends the group and group-member remote requests for the messaging SDK. Each public
 * method logs its input and checks it, ending early with an error log and no request when the
 * check fails. Otherwise it fills one request object and then takes one of two paths. Asynchronous
 * methods register the caller's IRemoteBaseListener on a RemoteBusiness and call startRequest.
 * Synchronous methods call AmpSdkUtil.syncMtopRequest and return the unwrapped result, or null.
 * The only field is the log tag, so calls share no state and need no order; the last six methods
 * just forward to others.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.remote.mtop.group.addgroupuser.MtopTaobaoAmpImGroupAddGroupUserRequest;
import com.taobao.tao.amp.remote.mtop.group.addgroupuser.MtopTaobaoAmpImGroupAddGroupUserResponse;
import com.taobao.tao.amp.remote.mtop.group.addgroupuserlist.MtopTaobaoAmpImGroupAddGroupUserListRequest;
import com.taobao.tao.amp.remote.mtop.group.addgroupuserlist.MtopTaobaoAmpImGroupAddGroupUserListResponse;
import com.taobao.tao.amp.remote.mtop.group.creategroup.MtopTaobaoAmpImGroupCreateGroupRequest;
import com.taobao.tao.amp.remote.mtop.group.creategroup.MtopTaobaoAmpImGroupCreateGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupRequest;
import com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuser.MtopTaobaoAmpImGroupDeleteGroupUserRequest;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuser.MtopTaobaoAmpImGroupDeleteGroupUserResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist.MtopTaobaoAmpImGroupDeleteGroupUserListRequest;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist.MtopTaobaoAmpImGroupDeleteGroupUserListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupccodelist.MtopTaobaoAmpImGroupGetGroupCcodeListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupccodelist.MtopTaobaoAmpImGroupGetGroupCcodeListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfo.MtopTaobaoAmpImGroupGetGroupInfoRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfo.MtopTaobaoAmpImGroupGetGroupInfoResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolist.MtopTaobaoAmpImGroupGetGroupInfoListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolist.MtopTaobaoAmpImGroupGetGroupInfoListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolist.MtopTaobaoAmpImGroupGetGroupInfoListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist.MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist.MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist.MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo.MtopTaobaoAmpImGroupGetGroupUserInfoRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo.MtopTaobaoAmpImGroupGetGroupUserInfoResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist.MtopTaobaoAmpImGroupGetGroupUserInfoListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist.MtopTaobaoAmpImGroupGetGroupUserInfoListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist.MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnull.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnull.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getsubgroup.MtopTaobaoAmpImGroupChooseaddsubgroupRequest;
import com.taobao.tao.amp.remote.mtop.group.getsubgroup.MtopTaobaoAmpImGroupChooseaddsubgroupResponse;
import com.taobao.tao.amp.remote.mtop.group.updategroup.MtopTaobaoAmpImGroupUpdateGroupRequest;
import com.taobao.tao.amp.remote.mtop.group.updategroup.MtopTaobaoAmpImGroupUpdateGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.updategroupuser.MtopTaobaoAmpImGroupUpdateGroupUserRequest;
import com.taobao.tao.amp.remote.mtop.group.updategroupuser.MtopTaobaoAmpImGroupUpdateGroupUserResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;
import com.taobao.wireless.amp.im.api.model.GroupInfo;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;
import com.taobao.wireless.amp.im.api.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MethodEnum;

public class GroupBusiness {
    /**
     * Log tag passed as the first argument to every AmpLog call in this class. It is an instance
     * field rather than static, but nothing here assigns it again, so every instance logs under
     * the same tag.
     */
    private String TAG = "amp_sdk:GroupBusiness";

    static {
        // Runs once when the class is loaded, before any instance exists; no method in this class
        // reads anything from it.
        ReportUtil.by(-1365028210);
    }

    /**
     * 创建群
     *
     * @param groupInfo 群信息对象{@link com.taobao.tao.amp.db.model.Group}
     * @param contactInGroupList 群成员列表{@link ContactInGroup}
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void createGroup(Group groupInfo, List<ContactInGroup> contactInGroupList, String loginInfo,
                            IRemoteBaseListener mtopRequestUserListener) {
        // Logged before the null check, so even a rejected call leaves a debug line; the ternary
        // keeps toString from being called on a null group.
        AmpLog.debug(TAG, "createGroup groupInfo= ", groupInfo == null ? "null" : groupInfo.toString());
        // A null group ends the call with only an error log: no request is built and the listener
        // is never registered, so the caller receives no callback for this attempt.
        if (groupInfo == null) {
            AmpLog.error(TAG, "groupinfo is null");
            return;
        }
        MtopTaobaoAmpImGroupCreateGroupRequest request = new MtopTaobaoAmpImGroupCreateGroupRequest();
        // The request is handed to withBizId before any field is set, as in most builders here;
        // the three methods that take a bizId argument set it directly instead and do not call
        // withBizId.
        AmpSdkUtil.withBizId(request);
        // Only ccode, type, check-in type list, name and tag are copied from the local Group into
        // the remote GroupInfo; any other Group field is not sent by this method.
        GroupInfo remoteInfo = new GroupInfo();
        remoteInfo.setCcode(groupInfo.getCcode());
        remoteInfo.setType(groupInfo.getType());
        remoteInfo.setCheckinTypeList(groupInfo.getCheckinTypeList());
        remoteInfo.setName(groupInfo.getName());
        remoteInfo.setTag(groupInfo.getTag());
        // A null member list skips the JSON field entirely, so the request carries group data
        // only; an empty list is not rejected and serializes to an empty JSON array.
        if (contactInGroupList != null) {
            List<GroupUserInfo> groupUserInfos = new ArrayList<>();
            for (ContactInGroup contactInGroup : contactInGroupList) {
                // Null entries are dropped, so a list of [a, null, b] yields two GroupUserInfo
                // objects in that order; unlike addGroupUser, no ccode is copied onto each member
                // here.
                if (contactInGroup != null) {
                    GroupUserInfo groupUserInfo = new GroupUserInfo();
                    groupUserInfo.setUserId(contactInGroup.getUserId());
                    groupUserInfo.setGroupUserName(contactInGroup.getGroupUserName());
                    groupUserInfo.setGroupUserNick(contactInGroup.getGroupUserNick());
                    groupUserInfo.setIdentity(contactInGroup.getIdentity());
                    groupUserInfos.add(groupUserInfo);
                }
            }
            // Members travel as one JSON array string on their own request field, while the group
            // itself is sent as a map built by beanToMap below, so the two use different
            // encodings.
            String groupUserInfoListJson = JSONArray.toJSONString(groupUserInfos);
            AmpLog.debug(TAG, "GroupUserInfoListJson: ", groupUserInfoListJson);
            request.setGroupUserInfoListJson(groupUserInfoListJson);
        }
        // The group map is set after the member loop, but both steps only write into the request,
        // and neither depends on the other before startRequest sends it.
        request.setGroupInfo(MapUtil.beanToMap(remoteInfo));
        // The listener is the only route by which this void method hands back a reply or a
        // failure; the RemoteBusiness is built from the login info together with the filled
        // request.
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener);
        // POST is set here, as on the other requests in this class that carry lists; the call
        // comes after the builder is made and before startRequest.
        remoteBusiness.reqMethod(MethodEnum.POST);
        // The response class given to startRequest names the type the reply is expected to be
        // parsed into for the listener.
        remoteBusiness.startRequest(MtopTaobaoAmpImGroupCreateGroupResponse.class);
    }

    /**
     * 更新群信息
     *
     * @param groupInfo 群信息{@link com.taobao.tao.amp.db.model.Group}
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void updateGroup(Group groupInfo, String loginInfo,
                            IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "updateGroup groupInfo= ", groupInfo == null ? "null" : groupInfo.toString());
        // Only a null group is rejected; the ccode inside it is not checked here, unlike
        // deleteGroup and getGroupInfo, which refuse a missing ccode.
        if (groupInfo == null) {
            AmpLog.error(TAG, "groupinfo is null");
            return;
        }
        MtopTaobaoAmpImGroupUpdateGroupRequest request = new MtopTaobaoAmpImGroupUpdateGroupRequest();
        AmpSdkUtil.withBizId(request);
        // Unlike createGroup, the whole field map comes from getRemoteSenseableMap on the Group,
        // so which fields are sent is decided by the model class and not by this method.
        request.setGroupInfo(groupInfo.getRemoteSenseableMap());
        // No reqMethod call is made, so the request goes out with whatever method
        // buildRemoteBusiness leaves in place.
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupUpdateGroupResponse.class);
    }

    /**
     * 删除群
     *
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void deleteGroup(String ccode, String loginInfo,
                            IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "deleteGroup ccode= ", ccode);
        // TextUtils.isEmpty treats null and zero-length alike, so either one ends the call with an
        // error log and no listener registration.
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        MtopTaobaoAmpImGroupDeleteGroupRequest request = new MtopTaobaoAmpImGroupDeleteGroupRequest();
        AmpSdkUtil.withBizId(request);
        // The ccode alone identifies the group to delete; no other group data is put on the
        // request.
        request.setCcode(ccode);
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupDeleteGroupResponse.class);
    }

    /**
     * 获取群信息
     *
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void getGroupInfo(String ccode, String loginInfo,
                             IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "getGroupInfo ccode= ", ccode);
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        // Uses the same request type as syncGetGroupInfo; the two differ only in delivery, which
        // here goes through the listener instead of a return value.
        MtopTaobaoAmpImGroupGetGroupInfoRequest request = new MtopTaobaoAmpImGroupGetGroupInfoRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupGetGroupInfoResponse.class);
    }

    /**
     * 选择群内子群
     *
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void getSubGroupInfo(String ccode, String loginInfo,
                                IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "getSubGroupInfo ccode= ", ccode);
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        // Only the ccode is sent; the reply is parsed as the choose-add-subgroup response and
        // passed to the listener.
        MtopTaobaoAmpImGroupChooseaddsubgroupRequest request = new MtopTaobaoAmpImGroupChooseaddsubgroupRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupChooseaddsubgroupResponse.class);
    }

    /**
     * 同步获取群信息
     *
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @return 群信息{@link GroupInfo}
     */
    public GroupInfo syncGetGroupInfo(String ccode, String loginInfo) {
        AmpLog.debug(TAG, "syncGetGroupInfo ccode= ", ccode);
        // Returns null without any network call when ccode is null or zero-length; callers get the
        // same null when the sync call below yields null, so the return value alone does not
        // separate the two cases.
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return null;
        }
        MtopTaobaoAmpImGroupGetGroupInfoRequest request = new MtopTaobaoAmpImGroupGetGroupInfoRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        // syncMtopRequest receives both the response class and GroupInfo.class, and its result is
        // returned directly as a GroupInfo. The true flag and the trailing null are passed as
        // given; the user-id list methods put their userSensibleList in that last slot instead.
        GroupInfo groupInfo = AmpSdkUtil.syncMtopRequest(request,
            loginInfo, MtopTaobaoAmpImGroupGetGroupInfoResponse.class, GroupInfo.class,
            true, null);
        return groupInfo;
    }

    /**
     * 获取bizId下的群id列表
     *
     * @param bizId bizId
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void getGroupCcodeList(long bizId, String loginInfo,
                                  IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "getGroupCcodeList bizId= ", bizId);
        // Only negative ids are rejected: a bizId of 0 passes this check and is sent, while -1
        // returns early with an error log.
        if (bizId < 0) {
            AmpLog.error(TAG, "bizId is wrong");
            return;
        }
        MtopTaobaoAmpImGroupGetGroupCcodeListRequest request = new MtopTaobaoAmpImGroupGetGroupCcodeListRequest();
        // The caller's bizId is set directly and withBizId is not called, so the request carries
        // exactly the value passed in.
        request.setBizId(bizId);
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupGetGroupCcodeListResponse.class);
    }

    /**
     * 根据群id列表获取群信息
     *
     * @param ccodeList 群id列表
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void getGroupInfoListByCcodeList(List<String> ccodeList, String loginInfo,
                                            IRemoteBaseListener mtopRequestUserListener) {
        // TextUtils.join builds a comma-separated string for the log, so a list of "a" and "b" is
        // logged as a,b; a null list is logged as the word null.
        AmpLog.debug(TAG, "getGroupInfoListByCcodeList ccodeList= ",
            ccodeList == null ? "null" : TextUtils.join(",", ccodeList));
        // For a List, size() <= 0 is the same as being empty; a null or empty list ends the call
        // before any request is built.
        if (ccodeList == null || ccodeList.size() <= 0) {
            AmpLog.error(TAG, "ccodeList is null");
            return;
        }
        MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest request = new MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcodeList(ccodeList);
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener);
        // POST is set before startRequest, matching the other list-carrying requests in this
        // class.
        remoteBusiness.reqMethod(MethodEnum.POST);
        remoteBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse.class);
    }

    /**
     * 同步获取bizId下的群信息
     *
     * @param bizId bizId
     * @param loginInfo 登陆态信息
     * @param groupType 群类型
     * @return 群信息列表
     */
    public List<GroupInfo> syncGetGroupInfoListByBizId(long bizId, String loginInfo,
                                                       String groupType) {
        AmpLog.debug(TAG, "syncGetGroupInfoBatchFromRemote bizId= ", bizId);
        // Same bizId rule as getGroupCcodeList: 0 is accepted and negatives return null at once.
        if (bizId < 0) {
            AmpLog.error(TAG, "bizId is wrong");
            return null;
        }
        MtopTaobaoAmpImGroupGetGroupInfoListRequest request = new MtopTaobaoAmpImGroupGetGroupInfoListRequest();
        request.setBizId(bizId);
        // groupType is set only when non-empty, so null and zero-length both leave the request
        // field unset instead of sending an empty value.
        if (!TextUtils.isEmpty(groupType)) {
            request.setGroupType(groupType);
        }
        // Same sync call shape as syncGetGroupInfo, but the parsed type is the list response-data
        // wrapper, whose getResult holds the groups.
        MtopTaobaoAmpImGroupGetGroupInfoListResponseData responseData = AmpSdkUtil.syncMtopRequest(
            request,
            loginInfo, MtopTaobaoAmpImGroupGetGroupInfoListResponse.class,
            MtopTaobaoAmpImGroupGetGroupInfoListResponseData.class, true, null);

        // A null wrapper or a null result list both give null; an empty but non-null list is
        // returned as it is.
        if (responseData != null && responseData.getResult() != null) {
            return responseData.getResult();
        }
        return null;
    }

    /**
     * 通过ccode获取群信息
     *
     * @param ccodeList 群id列表
     * @param loginInfo 登陆态信息
     * @return 群信息列表
     */
    public List<GroupInfo> syncGetGroupInfoListByCcodeList(List<String> ccodeList,
                                                           String loginInfo) {
        // Validation runs before the debug log here, the reverse of most methods in this class, so
        // a rejected call writes only the error line.
        if (ccodeList == null || ccodeList.size() == 0) {
            AmpLog.error(TAG, "getBatchGroupInfoBusiness:param error");
            return null;
        }
        AmpLog.debug(TAG, "syncGetGroupInfoBatchFromRemote:uids=", ccodeList);
        MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest request = new MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest();
        // withBizId is applied first, then the ccode list is attached, matching the asynchronous
        // getGroupInfoListByCcodeList.
        AmpSdkUtil.withBizId(request);
        request.setCcodeList(ccodeList);
        MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData responseData = AmpSdkUtil.syncMtopRequest(
            request,
            loginInfo, MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse.class,
            MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData.class, true, null);
        // Unlike syncGetGroupUserInfoList, an empty result list is returned rather than turned
        // into null.
        if (responseData != null && responseData.getResult() != null) {
            return responseData.getResult();
        }
        return null;
    }

    /**
     * 异步获取bizId下的群信息
     *
     * @param bizId bizId
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     * @param groupType groupType
     */
    public void getGroupInfoList(long bizId, String loginInfo, IRemoteBaseListener mtopRequestUserListener,
                                 String groupType) {
        AmpLog.debug(TAG, "getGroupInfoList bizId= ", bizId);
        if (bizId < 0) {
            AmpLog.error(TAG, "bizId is wrong");
            return;
        }
        // Asynchronous twin of syncGetGroupInfoListByBizId: same bizId check and optional
        // groupType, but the reply goes to the listener and no reqMethod is set.
        MtopTaobaoAmpImGroupGetGroupInfoListRequest request = new MtopTaobaoAmpImGroupGetGroupInfoListRequest();
        request.setBizId(bizId);
        if (!TextUtils.isEmpty(groupType)) {
            request.setGroupType(groupType);
        }
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupGetGroupInfoListResponse.class);
    }

    /**
     * 添加群成员(单一)
     *
     * @param contactInGroup 群成员信息{@link com.taobao.tao.amp.db.model.ContactInGroup}
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void addGroupUser(ContactInGroup contactInGroup, String loginInfo,
                             IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "addGroupUser contactInGroup= ",
            contactInGroup == null ? "null" : contactInGroup.toString());
        // The member must be non-null and have a non-empty owner id, yet the owner id itself is
        // not copied below; only ccode, name, nick, identity and user id are.
        if (contactInGroup == null || TextUtils.isEmpty(contactInGroup.getOwnerId())) {
            AmpLog.error(TAG, "contactInGroup is null");
            return;
        }
        MtopTaobaoAmpImGroupAddGroupUserRequest request = new MtopTaobaoAmpImGroupAddGroupUserRequest();
        AmpSdkUtil.withBizId(request);
        GroupUserInfo groupUserInfo = new GroupUserInfo();
        groupUserInfo.setCcode(contactInGroup.getCcode());
        groupUserInfo.setGroupUserName(contactInGroup.getGroupUserName());
        groupUserInfo.setGroupUserNick(contactInGroup.getGroupUserNick());
        groupUserInfo.setIdentity(contactInGroup.getIdentity());
        groupUserInfo.setUserId(contactInGroup.getUserId());
        // The single member is sent as a map through beanToMap, whereas addGroupUserList sends its
        // members as one JSON array string.
        request.setGroupUserInfo(MapUtil.beanToMap(groupUserInfo));
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupAddGroupUserResponse.class);
    }

    /**
     * 添加群成员(list)
     *
     * @param groupUserInfoList 群成员信息{@link com.taobao.tao.amp.db.model.ContactInGroup}的列表
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void addGroupUserList(List<ContactInGroup> groupUserInfoList, String ccode, String loginInfo,
                                 IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "addGroupUserList contactInGroup= ");
        // Both a non-empty list and a ccode are required; an empty list is rejected here, unlike
        // createGroup, which accepts an empty member list.
        if (groupUserInfoList == null || groupUserInfoList.size() <= 0) {
            AmpLog.error(TAG, "contactInGroupList is null");
            return;
        }
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        MtopTaobaoAmpImGroupAddGroupUserListRequest request = new MtopTaobaoAmpImGroupAddGroupUserListRequest();
        AmpSdkUtil.withBizId(request);
        List<GroupUserInfo> groupUserInfos = new ArrayList<>();
        // Entries must be non-null: there is no null check and getCcode is called on each one.
        // Each entry's own ccode is copied as well as the ccode argument set on the request below.
        for (ContactInGroup contactInGroup : groupUserInfoList) {
            GroupUserInfo groupUserInfo = new GroupUserInfo();
            groupUserInfo.setCcode(contactInGroup.getCcode());
            groupUserInfo.setGroupUserName(contactInGroup.getGroupUserName());
            groupUserInfo.setGroupUserNick(contactInGroup.getGroupUserNick());
            groupUserInfo.setIdentity(contactInGroup.getIdentity());
            groupUserInfo.setUserId(contactInGroup.getUserId());
            groupUserInfos.add(groupUserInfo);
        }
        // Serialization keeps list order, so three contacts become a JSON array of three objects
        // in the same order.
        String groupUserInfoListJson = JSONArray.toJSONString(groupUserInfos);
        AmpLog.debug(TAG, "groupUserInfoListJson= ", groupUserInfoListJson);
        // The group ccode is set from the argument, separately from the per-member ccode values
        // inside the JSON.
        request.setCcode(ccode);
        request.setGroupUserInfoListJson(groupUserInfoListJson);
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener);
        // POST is set for this list request before startRequest sends it.
        remoteBusiness.reqMethod(MethodEnum.POST);
        remoteBusiness.startRequest(MtopTaobaoAmpImGroupAddGroupUserListResponse.class);
    }

    /**
     * 删除群成员(单一)
     *
     * @param groupUserId 群成员id
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void deleteGroupUser(long groupUserId, String ccode, String loginInfo,
                                IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "deleteGroupUser groupUserId=",
            groupUserId, " | ccode=",
            ccode);
        // groupUserId must be positive: 0 and negatives both return here, and the id check runs
        // before the ccode check.
        if (groupUserId <= 0) {
            AmpLog.error(TAG, "groupUserId is null");
            return;
        }
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        MtopTaobaoAmpImGroupDeleteGroupUserRequest request = new MtopTaobaoAmpImGroupDeleteGroupUserRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        // The group is picked by ccode and the member by the numeric id; both are required by the
        // two checks above.
        request.setGroupUserId(groupUserId);
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupDeleteGroupUserResponse.class);
    }

    /**
     * 删除群成员(list)
     *
     * @param groupUserIdList 群成员id列表
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void deleteGroupUserList(List<Long> groupUserIdList, String ccode, String loginInfo,
                                    IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "deleteGroupUserList ccode=", ccode);
        // Only the list's presence is checked, not each id in it, whereas the single-member
        // deleteGroupUser rejects non-positive ids.
        if (groupUserIdList == null || groupUserIdList.size() <= 0) {
            AmpLog.error(TAG, "groupUserIdList is null");
            return;
        }
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        MtopTaobaoAmpImGroupDeleteGroupUserListRequest request = new MtopTaobaoAmpImGroupDeleteGroupUserListRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        request.setGroupUserIdList(groupUserIdList);
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener);
        // POST is set before startRequest, as for the other list requests here.
        remoteBusiness.reqMethod(MethodEnum.POST);
        remoteBusiness.startRequest(MtopTaobaoAmpImGroupDeleteGroupUserListResponse.class);
    }

    /**
     * 更新群成员信息
     *
     * @param ccode 群id
     * @param groupUserId 群成员id
     * @param groupUserName 群成员name
     * @param groupUserNick 群成员nick
     * @param identity 群成员 身份
     * @param isBlack 设置黑名单
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void updateGroupUser(String ccode, long groupUserId, String groupUserName, String groupUserNick,
                                String identity, Boolean isBlack, String loginInfo, IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "updateGroupUser");
        // Both a ccode and a positive groupUserId are required; name, nick, identity and isBlack
        // are not checked and may be null.
        if (TextUtils.isEmpty(ccode) || groupUserId <= 0) {
            AmpLog.error(TAG, "contactInGroup is null");
            return;
        }
        MtopTaobaoAmpImGroupUpdateGroupUserRequest request = new MtopTaobaoAmpImGroupUpdateGroupUserRequest();
        AmpSdkUtil.withBizId(request);
        GroupUserInfo groupUserInfo = new GroupUserInfo();
        groupUserInfo.setCcode(ccode);
        groupUserInfo.setGroupUserName(groupUserName);
        groupUserInfo.setGroupUserNick(groupUserNick);
        groupUserInfo.setIdentity(identity);
        // groupUserId goes into the userId field of GroupUserInfo, the same field the add methods
        // fill from ContactInGroup.getUserId.
        groupUserInfo.setUserId(groupUserId);
        // isBlack is a Boolean, so null can reach the bean; this is the only method in the class
        // that sets it.
        groupUserInfo.setIsBlack(isBlack);
        // The member is sent as a single map, like addGroupUser, rather than as JSON.
        request.setGroupUserInfo(MapUtil.beanToMap(groupUserInfo));
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupUpdateGroupUserResponse.class);
    }

    /**
     * 获取群成员信息
     *
     * @param groupUserId 群成员id
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void getGroupUserInfo(long groupUserId, String ccode, String loginInfo,
                                 IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "getGroupUserInfo groupUserId= ", groupUserId, " | ccode= ",
            ccode);
        // The id check runs first, so a call with id 0 and an empty ccode logs only the id error
        // before returning.
        if (groupUserId <= 0) {
            AmpLog.error(TAG, "groupUserId is wrong");
            return;
        }
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        MtopTaobaoAmpImGroupGetGroupUserInfoRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoRequest();
        AmpSdkUtil.withBizId(request);
        // Both the member id and the ccode go on the request; no reqMethod is set for this one.
        request.setGroupUserId(groupUserId);
        request.setCcode(ccode);
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupGetGroupUserInfoResponse.class);
    }

    /**
     * 获取群成员信息(not null)
     *
     * @param groupUserId 群成员id
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void getGroupUserInfoNotNull(long groupUserId, String ccode, String loginInfo,
                                        IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "getGroupUserInfoNotNull groupUserId= ", groupUserId,
            " | ccode= ",
            ccode);
        if (groupUserId <= 0) {
            AmpLog.error(TAG, "groupUserId is wrong");
            return;
        }
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        // Same inputs and checks as getGroupUserInfo; only the request and response classes
        // differ.
        MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest();
        AmpSdkUtil.withBizId(request);
        request.setGroupUserId(groupUserId);
        request.setCcode(ccode);
        AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener).startRequest(
            MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse.class);
    }

    /**
     * 同步获取群成员信息
     *
     * @param groupUserId 群成员id
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @return 群成员信息
     */
    public GroupUserInfo syncGetGroupUserInfo(long groupUserId, String ccode, String loginInfo) {
        AmpLog.debug(TAG, "syncGetGroupUserInfo groupUserId= ", groupUserId, " | ccode= ",
            ccode);
        // Invalid input returns null with no network call, in the same check order as the
        // asynchronous getGroupUserInfo.
        if (groupUserId <= 0) {
            AmpLog.error(TAG, "groupUserId is wrong");
            return null;
        }
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return null;
        }
        MtopTaobaoAmpImGroupGetGroupUserInfoRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoRequest();
        AmpSdkUtil.withBizId(request);
        request.setGroupUserId(groupUserId);
        request.setCcode(ccode);
        // The reply is parsed straight into a GroupUserInfo, with the same flag and null trailing
        // argument as syncGetGroupInfo.
        GroupUserInfo groupUserInfo = AmpSdkUtil.syncMtopRequest(request,
            loginInfo, MtopTaobaoAmpImGroupGetGroupUserInfoResponse.class,
            GroupUserInfo.class,
            true, null);
        // decrypt is applied to the parsed object before it is returned, and it is called even
        // when the sync call gave null.
        MtopTaobaoAmpImGroupGetGroupUserInfoResponse.decrypt(groupUserInfo);
        return groupUserInfo;
    }

    /**
     * 同步获取群成员信息(not null)
     *
     * @param groupUserId 群成员id
     * @param ccode 群id
     * @param loginInfo 登陆态信息
     * @return 群成员信息
     */
    public GroupUserInfo syncGetGroupUserInfoNotNull(long groupUserId, String ccode, String loginInfo) {
        AmpLog.debug(TAG, "syncGetGroupUserInfoNotNull groupUserId= ", groupUserId,
            " | ccode= ",
            ccode);
        if (groupUserId <= 0) {
            AmpLog.error(TAG, "groupUserId is wrong");
            return null;
        }
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return null;
        }
        MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest();
        AmpSdkUtil.withBizId(request);
        request.setGroupUserId(groupUserId);
        request.setCcode(ccode);
        // Same flow as syncGetGroupUserInfo, with the not-null request and response classes passed
        // to syncMtopRequest.
        GroupUserInfo groupUserInfo = AmpSdkUtil.syncMtopRequest(request,
            loginInfo, MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse.class,
            GroupUserInfo.class,
            true, null);
        MtopTaobaoAmpImGroupGetGroupUserInfoResponse.decrypt(groupUserInfo);
        return groupUserInfo;
    }

    /**
     * 根据userId列表获取群成员信息列表
     *
     * @param groupUserIdList 群成员id列表
     * @param ccode 群id
     * @param identityList 群成员身份列表
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void getGroupUserInfoListByUserIdList(List<Long> groupUserIdList, String ccode, List<GroupUserIdentity> identityList, String loginInfo,
                                                 IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "getGroupUserInfoListByUserIdList ccode=", ccode);
        // A null or empty id list ends the call first; the ccode is checked only after that.
        if (groupUserIdList == null || groupUserIdList.size() <= 0) {
            AmpLog.error(TAG, "groupUserIdList is null");
            return;
        }
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        request.setGroupUserIdList(groupUserIdList);
        // The identity filter is optional: null or empty leaves the field unset. Otherwise each
        // enum becomes its code() string in list order, so two identities give a two-string list;
        // a null entry would fail at code().
        if (identityList != null && identityList.size() > 0) {
            List<String> identityListStr = new ArrayList<>();
            for (GroupUserIdentity identity : identityList) {
                identityListStr.add(identity.code());
            }
            request.setIdentityList(identityListStr);
        }
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener);
        // POST is set before startRequest for this list request.
        remoteBusiness.reqMethod(MethodEnum.POST);
        remoteBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse.class);
    }

    /**
     * 根据userId列表获取群成员信息列表(not null)
     *
     * @param groupUserIdList 群成员id列表
     * @param ccode 群id
     * @param identityList 群成员身份列表
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void getGroupUserInfoNotNullListByUserIdList(List<Long> groupUserIdList, String ccode, List<GroupUserIdentity> identityList, String loginInfo,
                                                        IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "getGroupUserInfoNotNullListByUserIdList ccode=", ccode);
        if (groupUserIdList == null || groupUserIdList.size() <= 0) {
            AmpLog.error(TAG, "groupUserIdList is null");
            return;
        }
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        // Same checks and identity conversion as getGroupUserInfoListByUserIdList; only the
        // request and response classes differ.
        MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        request.setGroupUserIdList(groupUserIdList);
        if (identityList != null && identityList.size() > 0) {
            List<String> identityListStr = new ArrayList<>();
            for (GroupUserIdentity identity : identityList) {
                identityListStr.add(identity.code());
            }
            request.setIdentityList(identityListStr);
        }
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener);
        remoteBusiness.reqMethod(MethodEnum.POST);
        remoteBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse.class);
    }

    /**
     * 获取群成员信息列表
     *
     * @param ccode 群id
     * @param identityList 群成员身份列表
     * @param loginInfo 登陆态信息
     * @param mtopRequestUserListener 网络回调
     */
    public void getGroupUserInfoList(String ccode, List<GroupUserIdentity> identityList, String loginInfo,
                                     IRemoteBaseListener mtopRequestUserListener) {
        AmpLog.debug(TAG, "getGroupUserInfoList ccode=", ccode);
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return;
        }
        // Fetches by ccode alone, with no user id list, plus the same optional identity filter.
        MtopTaobaoAmpImGroupGetGroupUserInfoListRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoListRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        if (identityList != null && identityList.size() > 0) {
            List<String> identityListStr = new ArrayList<>();
            for (GroupUserIdentity identity : identityList) {
                identityListStr.add(identity.code());
            }
            request.setIdentityList(identityListStr);
        }
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(loginInfo, request).
            registeListener(mtopRequestUserListener);
        remoteBusiness.reqMethod(MethodEnum.POST);
        remoteBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupUserInfoListResponse.class);
    }

    /**
     * 同步获取群成员信息列表
     *
     * @param ccode 群id
     * @param identityList 群成员身份列表
     * @param loginInfo 登陆态信息
     */
    public List<GroupUserInfo> syncGetGroupUserInfoList(String ccode, List<GroupUserIdentity> identityList,
                                                        String loginInfo) {
        AmpLog.debug(TAG, "syncGetGroupUserInfoList ccode=", ccode);
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.error(TAG, "ccode is null");
            return null;
        }
        // Same request as the asynchronous getGroupUserInfoList, but sent through syncMtopRequest.
        MtopTaobaoAmpImGroupGetGroupUserInfoListRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoListRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        if (identityList != null && identityList.size() > 0) {
            List<String> identityListStr = new ArrayList<>();
            for (GroupUserIdentity identity : identityList) {
                identityListStr.add(identity.code());
            }
            request.setIdentityList(identityListStr);
        }
        MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData responseData = AmpSdkUtil.syncMtopRequest(
            request,
            loginInfo, MtopTaobaoAmpImGroupGetGroupUserInfoListResponse.class,
            MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData.class, true, null);
        // Only a non-empty result is returned; an empty list becomes null. decrypt is called on
        // the response data before getResult, so the list returned comes from the object decrypt
        // hands back.
        if (responseData != null && responseData.getResult() != null && responseData.getResult().size() > 0) {
            return responseData.decrypt().getResult();
        }
        return null;
    }

    /**
     * 根据userId列表同步获取群成员信息列表
     *
     * @param userIdList 用户id列表
     * @param ccode 群id
     * @param identityList 群成员身份列表
     * @param userSensibleList 用户忽略脱敏列表
     * @param loginInfo 登陆态信息
     */
    public List<GroupUserInfo> syncGetGroupUserInfoListByUserIdList(List<Long> userIdList, String ccode,
                                                                    List<GroupUserIdentity> identityList, List<String> userSensibleList,
                                                                    String loginInfo) {
        // Only userIdList is checked; ccode is not validated here and is set on the request even
        // if it is null or zero-length.
        if (userIdList == null || userIdList.size() == 0) {
            AmpLog.error(TAG, "syncGetGroupUserInfoBatchFromRemote:param error");
            return null;
        }
        AmpLog.debug(TAG, "syncGetGroupUserInfoBatchFromRemote:uids=", userIdList);
        MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        request.setGroupUserIdList(userIdList);
        if (identityList != null && identityList.size() > 0) {
            List<String> identityListStr = new ArrayList<>();
            for (GroupUserIdentity identity : identityList) {
                identityListStr.add(identity.code());
            }
            request.setIdentityList(identityListStr);
        }
        // userSensibleList goes in the last argument of syncMtopRequest, the slot the other sync
        // methods fill with null; nothing else in this method reads it.
        MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData responseData = AmpSdkUtil.syncMtopRequest(
            request,
            loginInfo, MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse.class,
            MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData.class,
            true,
            userSensibleList);
        // A non-null but empty result is still decrypted and returned; only a null wrapper or a
        // null result list gives null.
        if (responseData != null && responseData.getResult() != null) {
            return responseData.decrypt().getResult();
        }
        return null;
    }

    /**
     * 根据userId列表同步获取群成员信息列表(not null)
     *
     * @param userIdList 用户id列表
     * @param ccode 群id
     * @param identityList 群成员身份列表
     * @param userSensibleList 用户忽略脱敏列表
     * @param loginInfo 登陆态信息
     */
    public List<GroupUserInfo> syncGetGroupUserInfoNotNullListByUserIdList(List<Long> userIdList, String ccode,
                                                                           List<GroupUserIdentity> identityList, List<String> userSensibleList,
                                                                           String loginInfo) {
        if (userIdList == null || userIdList.size() == 0) {
            AmpLog.error(TAG, "syncGetGroupUserInfoNotNullBatchFromRemote:param error");
            return null;
        }
        AmpLog.debug(TAG, "syncGetGroupUserInfoNotNullBatchFromRemote:uids=", userIdList);
        // Same flow as syncGetGroupUserInfoListByUserIdList, with the not-null request and
        // response classes; ccode is again not validated.
        MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest();
        AmpSdkUtil.withBizId(request);
        request.setCcode(ccode);
        request.setGroupUserIdList(userIdList);
        if (identityList != null && identityList.size() > 0) {
            List<String> identityListStr = new ArrayList<>();
            for (GroupUserIdentity identity : identityList) {
                identityListStr.add(identity.code());
            }
            request.setIdentityList(identityListStr);
        }
        MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData responseData = AmpSdkUtil.syncMtopRequest(
            request,
            loginInfo, MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse.class,
            MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData.class,
            true,
            userSensibleList);
        // The null rule matches the method above: an empty list is returned, and null comes only
        // from a missing wrapper or result.
        if (responseData != null && responseData.getResult() != null) {
            return responseData.decrypt().getResult();
        }
        return null;
    }

    /**
     * Same as {@link #syncGetGroupUserInfo(long, String, String)}.
     */
    public GroupUserInfo getGroupUserInfoSync(long groupUserId, String ccode, String loginInfo) {
        // Plain forward with no extra checks, so any null it returns comes from
        // syncGetGroupUserInfo's validation or its sync call.
        return syncGetGroupUserInfo(groupUserId, ccode, loginInfo);
    }

    /**
     * Same as {@link #syncGetGroupUserInfoNotNull(long, String, String)}.
     */
    public GroupUserInfo getGroupUserInfoNotNullSync(long groupUserId, String ccode, String loginInfo) {
        // Forwards unchanged; all checks and the decrypt step happen in
        // syncGetGroupUserInfoNotNull.
        return syncGetGroupUserInfoNotNull(groupUserId, ccode, loginInfo);
    }

    /**
     * Same as {@link #syncGetGroupUserInfoListByUserIdList}.
     */
    public List<GroupUserInfo> getGroupUserInfoListSync(List<Long> userIdList, String ccode,
                                                        List<GroupUserIdentity> identityList, List<String> userSensibleList,
                                                        String loginInfo) {
        // Forwards every argument in the same order, so userSensibleList still reaches
        // syncMtopRequest.
        return syncGetGroupUserInfoListByUserIdList(userIdList, ccode, identityList, userSensibleList, loginInfo);
    }

    /**
     * Same as {@link #syncGetGroupUserInfoNotNullListByUserIdList}.
     */
    public List<GroupUserInfo> getGroupUserInfoNotNullListSync(List<Long> userIdList, String ccode,
                                                               List<GroupUserIdentity> identityList, List<String> userSensibleList,
                                                               String loginInfo) {
        // Forwards unchanged to the not-null list method, whose null rules apply as they stand.
        return syncGetGroupUserInfoNotNullListByUserIdList(userIdList, ccode, identityList, userSensibleList, loginInfo);
    }

    /**
     * Same as {@link #getGroupUserInfoListByUserIdList}.
     */
    public void getGroupUserInfoList(List<Long> groupUserIdList, String ccode, List<GroupUserIdentity> identityList, String loginInfo,
                                     IRemoteBaseListener mtopRequestUserListener) {
        // This overload takes a user id list, and Java picks it over the ccode-only
        // getGroupUserInfoList by parameter types; it then runs the full id-list flow.
        getGroupUserInfoListByUserIdList(groupUserIdList, ccode, identityList, loginInfo, mtopRequestUserListener);
    }

    /**
     * Same as {@link #getGroupUserInfoNotNullListByUserIdList}.
     */
    public void getGroupUserInfoNotNullList(List<Long> groupUserIdList, String ccode, List<GroupUserIdentity> identityList, String loginInfo,
                                            IRemoteBaseListener mtopRequestUserListener) {
        // Forwards unchanged, including the early returns on a missing id list or ccode.
        getGroupUserInfoNotNullListByUserIdList(groupUserIdList, ccode, identityList, loginInfo, mtopRequestUserListener);
    }
}
