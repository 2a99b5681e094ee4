/*
 * Scopes group and group-member operations to the current owner from AmpContext. Group calls go to
 * a MessageGroupInfoDataSource, member calls to a MessageAccountInGroupDataSource, and the QR-code
 * request to ExtendBusiness. Methods that return a value read or write locally and at once; the
 * rest take listeners for their result. Refresh methods invalidate first and fetch after;
 * refreshGroupUsers does the fetch on Coordinator's pool. Many methods are aliases, or differ from
 * one another only in the boolean flags they pass.
 */
package com.taobao.tao.amp.service;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.AmpContext;
import com.taobao.tao.amp.datasource.MessageAccountInGroupDataSource;
import com.taobao.tao.amp.datasource.MessageGroupInfoDataSource;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.extend4qn.mtop.AmpGroupQRCodeListener;
import com.taobao.tao.amp.extend4qn.mtop.ExtendBusiness;
import com.taobao.tao.amp.listener.group.MessageGroupInfoHook;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.monitor.ErrorListener;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupService {
    /**
     * Log tag for the createGroup and sendAck debug lines.
     */
    private String TAG = "amp_sdk:MessageGroupService";
    /**
     * Group records; used by the group-level methods and syncGetGroupInfoList.
     */
    private MessageGroupInfoDataSource groupInfoDataSource = new MessageGroupInfoDataSource();
    /**
     * Member records; used by all member methods, including the background task in
     * refreshGroupUsers.
     */
    private MessageAccountInGroupDataSource accountInGroupDataSource = new MessageAccountInGroupDataSource();
    /**
     * Used only by requestGroupQRCode.
     */
    private ExtendBusiness extendBusiness = new ExtendBusiness();
    /**
     * Supplies the owner id, read again on each call.
     */
    private AmpContext ampContext;

    static {
        ReportUtil.by(-1504457960);
    }

    public MessageGroupService(AmpContext ampContext) {
        super();
        this.ampContext = ampContext;
    }

    public void createGroup(Group group,List<ContactInGroup> contactInGroupList,MessageGroupOperationListener messageGroupOperationListener){
        AmpLog.Logd(TAG,"createGroup");
        groupInfoDataSource.createGroup(group,ampContext.getCurrentOwnerId(),contactInGroupList,
                messageGroupOperationListener);
    }
    public void updateGroup(Group group, MessageGroupOperationListener listener){
        groupInfoDataSource.updateGroupRemote(group, ampContext.getCurrentOwnerId(), listener);
    }
    /**
     * Forwards the object to updateGroup with no owner id, unlike most methods here.
     */
    public boolean deleteGroup(Group group){
        return groupInfoDataSource.updateGroup(group);
    }

    /**
     * Forwards to the data source's deleteGroup with the listener. The deleteGroup(String)
     * overloads below call removeGroupLocal instead.
     */
    public void dismissGroup(String ccode, MessageGroupOperationListener listener) {
        groupInfoDataSource.deleteGroup(ccode, ampContext.getCurrentOwnerId(), listener);
    }

    public void queryGroupInfo(String groupParam, MessageGroupInfoListener listener) {
        groupInfoDataSource.queryGroupList(groupParam, ampContext.getCurrentOwnerId(), listener);

    }

    public void queryGroupDetail(String ccode, MessageGroupInfoListener listener) {
        groupInfoDataSource.getGroupInfo(ccode, ampContext.getCurrentOwnerId(), listener);
    }

    public void refreshGroupInfo(String ccode, MessageGroupInfoListener listener) {
        groupInfoDataSource.getSubGroupInfo(ccode, ampContext.getCurrentOwnerId(), listener);
    }

    public Group getGroup(String groupParam){
        // Uses getValidGroup. getGroupByCode and getGroupById both use plain getGroup, so they
        // behave the same.
        return groupInfoDataSource.getValidGroup(groupParam, ampContext.getCurrentOwnerId());
    }
    public Group getGroupByCode(String code){
        return groupInfoDataSource.getGroup(code, ampContext.getCurrentOwnerId());
    }
    public Group getGroupById(String groupId){
        return groupInfoDataSource.getGroup(groupId, ampContext.getCurrentOwnerId());
    }
    public void queryGroups(List<String> ccodes, MessageGroupInfoListener listener){
        groupInfoDataSource.getGroupInfoList(ampContext.getCurrentOwnerId(), ccodes, listener);
    }
    public void queryGroupList(boolean checkCache, String lastGroupCode, MessageGroupInfoListener listener){
        groupInfoDataSource.queryGroupList(ampContext.getCurrentOwnerId(), checkCache, lastGroupCode, listener);
    }
    /**
     * Same call that syncGetGroupInfoList makes for groups it lacks.
     */
    public boolean deleteGroups(List<String> code){
        return groupInfoDataSource.refreshGroupInfos(code, ampContext.getCurrentOwnerId(), null);
    }
    public boolean leaveGroup(String code){
        // Same call as markGroupExpired.
        return groupInfoDataSource.invalidateGroup(code, ampContext.getCurrentOwnerId(), true);
    }
    public boolean hasGroup(String ccode){
        // The result is whatever invalidateGroupUsers returns.
        return groupInfoDataSource.invalidateGroupUsers(ccode, ampContext.getCurrentOwnerId());
    }
    public boolean saveGroup(Group group){
        return groupInfoDataSource.addGroup(group);
    }
    public Group syncGroupInfo(GroupInfo groupInfo, MessageGroupInfoHook hook){
        return groupInfoDataSource.saveGroupInfo(groupInfo, ampContext.getCurrentOwnerId(), hook);
    }
    public void addGroupMember(ContactInGroup contactInGroup, MessageGroupOperationListener listener){
        // Fills in the owner only when it is null or empty; the current owner is passed as well
        // either way.
        if(contactInGroup!=null && TextUtils.isEmpty(contactInGroup.getOwnerId())){
            contactInGroup.setOwnerId(ampContext.getCurrentOwnerId());
        }
        accountInGroupDataSource.addGroupUser(contactInGroup, ampContext.getCurrentOwnerId(), listener);
    }
    public void addGroupMembers(String ccode, List<ContactInGroup> contactInGroupList, MessageGroupOperationListener listener){
        accountInGroupDataSource.addGroupUserList(ccode, contactInGroupList, ampContext.getCurrentOwnerId(), listener);
    }
    public void updateGroupMember(String ccode, long accountId, String targetCode, String nickName, String role, Boolean full, MessageGroupOperationListener listener){
        accountInGroupDataSource.updateGroupUser(ccode, accountId, targetCode, nickName, role, full, ampContext.getCurrentOwnerId(), listener);
    }
    public void clearGroupMember(ContactInGroup contactInGroup){
        // Forwards to updateContactInGroup with no owner id.
        accountInGroupDataSource.updateContactInGroup(contactInGroup);
    }
    public void removeGroupMember(long accountId, String ccode, MessageGroupOperationListener listener){
        accountInGroupDataSource.deleteGroupUser(accountId, ccode, ampContext.getCurrentOwnerId(), listener);
    }
    public void removeGroupMembers(List<Long> accounts,String ccode, MessageGroupOperationListener listener){
        accountInGroupDataSource.deleteGroupUserList(accounts, ccode, ampContext.getCurrentOwnerId(), listener);
    }
    public void kickGroupMembers(String ccode, List<Long> accounts){
        // Passes the account list. deleteGroupUsers passes null here to cover the whole group.
        accountInGroupDataSource.removeContactsInGroup(ccode, accounts, ampContext.getCurrentOwnerId());
    }
    public void queryGroupMember(long accountId, String ccode, MessageGroupUserInfoListener messageGroupUserInfoListener){
        // The final flag is false here and true in queryGroupMemberRemote. refreshGroupMember
        // calls getGroupUserInfo with true instead of the async method.
        accountInGroupDataSource.asyncGetGroupUserInfo(accountId, ccode, ampContext.getCurrentOwnerId(), messageGroupUserInfoListener, false);
    }
    public void queryGroupMemberRemote(long accountId, String ccode, MessageGroupUserInfoListener messageGroupUserInfoListener){
        accountInGroupDataSource.asyncGetGroupUserInfo(accountId, ccode, ampContext.getCurrentOwnerId(), messageGroupUserInfoListener, true);
    }
    public void refreshGroupMember(long accountId, String ccode, MessageGroupUserInfoListener messageGroupUserInfoListener){
        accountInGroupDataSource.getGroupUserInfo(accountId, ccode, ampContext.getCurrentOwnerId(), messageGroupUserInfoListener, true);
    }
    public ContactInGroup getGroupMember(long accountId, String ccode, boolean full){
        // Synchronous; no listener is passed, and full goes as the last flag.
        return accountInGroupDataSource.getGroupUserInfoSync(accountId, ccode, ampContext.getCurrentOwnerId(), null, full);
    }
    /**
     * Like getGroupMember, but calls getGroupUserInfo and returns nothing.
     */
    @Deprecated
    public void loadGroupMember(long accountId, String ccode, boolean full){
        accountInGroupDataSource.getGroupUserInfo(accountId, ccode, ampContext.getCurrentOwnerId(), null, full);
    }

    public void queryGroupMembersByIdentity(List<Long> accountIds ,String ccode,List<GroupUserIdentity> identities, MessageGroupUserInfoListener messageGroupUserInfoListener){
        // The two trailing flags are (false, false) here, (true, false) for the Remote form and
        // (true, true) for the refresh form.
        accountInGroupDataSource.asyncFetchAccountInGroupInfoBatch(accountIds, ccode, ampContext.getCurrentOwnerId(), identities, messageGroupUserInfoListener, false, false);
    }
    public void queryGroupMembersByIdentityRemote(List<Long> accountIds ,String ccode,List<GroupUserIdentity> identities, MessageGroupUserInfoListener messageGroupUserInfoListener){
        accountInGroupDataSource.asyncFetchAccountInGroupInfoBatch(accountIds, ccode, ampContext.getCurrentOwnerId(), identities, messageGroupUserInfoListener, true, false);
    }
    public void refreshGroupMembersByIdentity(List<Long> accountIds ,String ccode,List<GroupUserIdentity> identities, MessageGroupUserInfoListener messageGroupUserInfoListener){
        accountInGroupDataSource.asyncFetchAccountInGroupInfoBatch(accountIds, ccode, ampContext.getCurrentOwnerId(), identities, messageGroupUserInfoListener, true, true);
    }
    public void queryGroupMembers(List<Long> accountIds ,String ccode, MessageGroupUserInfoListener messageGroupUserInfoListener){
        // The only caller of fetchAccountInGroupInfoBatch; it passes two nulls and the flags
        // (true, false).
        accountInGroupDataSource.fetchAccountInGroupInfoBatch(accountIds, ccode, ampContext.getCurrentOwnerId(), null, null, messageGroupUserInfoListener, true, false);
    }

    public void queryGroupUsersByIdentity(String ccode, List<GroupUserIdentity> identities, MessageGroupUserInfoListener messageGroupUserInfoListener) {
        // The last flag is false here and true in queryGroupUsersByIdentityRemote.
        accountInGroupDataSource.asyncFetchGroupUsersFromGroupInfo(ccode, ampContext.getCurrentOwnerId(), identities, messageGroupUserInfoListener, false);
    }

    public void queryGroupUsersByIdentityRemote(String ccode, List<GroupUserIdentity> identities, MessageGroupUserInfoListener messageGroupUserInfoListener) {
        accountInGroupDataSource.asyncFetchGroupUsersFromGroupInfo(ccode, ampContext.getCurrentOwnerId(), identities, messageGroupUserInfoListener, true);
    }

    public void fetchGroupUsers(List<Long> accountIds,String ccode,List<GroupUserIdentity>userIdentities,MessageGroupUserInfoListener messageGroupUserInfoListener){
        accountInGroupDataSource.asyncQueryGroupUserMap(ccode,ampContext.getCurrentOwnerId(),accountIds,userIdentities,messageGroupUserInfoListener);
    }

    public boolean isGroupMember(String ccode, List<Long> accountIds){
        // Returns the result of invalidateContactsInGroup, the same call refreshGroupUsers makes
        // before it fetches.
        return accountInGroupDataSource.invalidateContactsInGroup(ccode, accountIds, ampContext.getCurrentOwnerId());
    }
    public boolean deleteGroupMember(String ccode, long accountId){
        // The trailing true matches the flag that leaveGroup and markGroupExpired pass for groups.
        return accountInGroupDataSource.invalidateContactInGroup(ccode, accountId, ampContext.getCurrentOwnerId(), true);
    }
    public boolean deleteAccountGroups(long accountId){
        return accountInGroupDataSource.invalidateUserContacts(accountId, ampContext.getCurrentOwnerId());
    }
    public ContactInGroup getGroupMemberByIdentity(long accountId, String ccode, List<GroupUserIdentity> identities){
        return accountInGroupDataSource.queryContactInGroup(accountId, ccode, ampContext.getCurrentOwnerId(), identities);
    }
    public List<ContactInGroup> getGroupMembers(String ccode, List<Long> accountIds, List<GroupUserIdentity> identities){
        return accountInGroupDataSource.queryContactsInGroup(ccode, ampContext.getCurrentOwnerId(), accountIds, identities);
    }

    /**
     * url and height go to ExtendBusiness as strings, unchanged.
     */
    public void requestGroupQRCode(String url, String height, AmpGroupQRCodeListener listener) {

        extendBusiness.getGroupQrcode(url, height, listener);
    }

    public void getGroupInfo(String ccode, MessageGroupInfoListener listener) {
        queryGroupDetail(ccode, listener);
    }

    /**
     * Marks the stored group stale and fetches it again in the background.
     */
    public void refreshGroup(String ccode) {
        // The invalidation runs first, then getGroupInfoAsync with a null listener; neither result
        // is returned.
        groupInfoDataSource.invalidateGroup(ccode, ampContext.getCurrentOwnerId(), true);
        groupInfoDataSource.getGroupInfoAsync(ccode, ampContext.getCurrentOwnerId(), null);
    }

    /**
     * Differs from refreshGroupInfo(String, listener) above, which calls getSubGroupInfo instead.
     */
    public void refreshGroupInfo(String ccode) {
        refreshGroup(ccode);
    }

    /**
     * Marks the stored group stale, so the next read fetches it.
     */
    public boolean markGroupExpired(String ccode) {
        return groupInfoDataSource.invalidateGroup(ccode, ampContext.getCurrentOwnerId(), true);
    }

    /**
     * Removes the stored group (not the server's). A failure is reported to errorListener when given.
     */
    public boolean deleteGroup(String ccode, ErrorListener errorListener) {
        boolean success = groupInfoDataSource.removeGroupLocal(ccode, ampContext.getCurrentOwnerId());
        if (!success && errorListener != null) {
            // The message names the ccode, so ccode g1 gives "deleteGroup failed;g1".
            errorListener.error(1, "deleteGroup failed;" + ccode);
        }
        return success;
    }

    public boolean deleteGroup(String ccode) {
        return deleteGroup(ccode, null);
    }

    /**
     * Removes every stored member of the group. A failure is reported to errorListener when given.
     */
    public boolean deleteGroupUsers(String ccode, ErrorListener errorListener) {
        // A null account list is what makes this call cover the whole group.
        boolean success = accountInGroupDataSource.removeContactsInGroup(ccode, null, ampContext.getCurrentOwnerId());
        if (!success && errorListener != null) {
            errorListener.error(1, "deleteGroupUsers failed;" + ccode);
        }
        return success;
    }

    /**
     * Marks the stored members stale and fetches them again in the background.
     */
    public void refreshGroupUsers(final String ccode, final List<Long> userIds) {
        // A null or empty list invalidates nothing and schedules nothing.
        if (userIds == null || userIds.isEmpty()) {
            return;
        }
        // Read once on the caller's thread, so the background fetch uses the owner current at call
        // time even if the context changes before it runs.
        final String ownerId = ampContext.getCurrentOwnerId();
        // Runs on the caller's thread, before the task is queued.
        accountInGroupDataSource.invalidateContactsInGroup(ccode, userIds, ownerId);
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                accountInGroupDataSource.fetchMissingGroupUsers(userIds, ccode, ownerId, null, false);
            }
        });
    }

    public ContactInGroup getContactInGroup(Long userId, String ccode, List<GroupUserIdentity> identities) {
        // A null id returns null without a lookup.
        if (userId == null) {
            return null;
        }
        return accountInGroupDataSource.queryContactInGroup(userId, ccode, ampContext.getCurrentOwnerId(), identities);
    }

    /**
     * Fetches the member from the server and stores it.
     */
    public void updateContactInGroup(String ccode, Long userId) {
        // A null id returns with no fetch.
        if (userId == null) {
            return;
        }
        accountInGroupDataSource.getGroupUserInfo(userId, ccode, ampContext.getCurrentOwnerId(), null, true);
    }

    /**
     * Makes sure every group of the list is stored and valid, fetching the others from the server
     * in one call. False when that fetch fails.
     */
    public boolean syncGetGroupInfoList(List<String> ccodes) {
        if (ccodes == null || ccodes.isEmpty()) {
            return true;
        }
        List<String> missing = new ArrayList<String>();
        // Example: ccodes [a, b, c] with only b lacking a valid stored group gives missing [b].
        // One refreshGroupInfos call for [b] then decides the result.
        for (String ccode : ccodes) {
            if (groupInfoDataSource.getValidGroup(ccode, ampContext.getCurrentOwnerId()) == null) {
                missing.add(ccode);
            }
        }
        // Every group is already valid, so no server call is made.
        if (missing.isEmpty()) {
            return true;
        }
        return groupInfoDataSource.refreshGroupInfos(missing, ampContext.getCurrentOwnerId(), null);
    }

    /**
     * The members, fetched from the server (through the interface that answers every requested
     * member) unless stored and valid.
     */
    public void fetchGroupUserInfoListNotNull(List<Long> userIds, String ccode, MessageGroupUserInfoListener listener) {
        // Same call as queryGroupMembersByIdentityRemote, with null identities.
        accountInGroupDataSource.asyncFetchAccountInGroupInfoBatch(userIds, ccode, ampContext.getCurrentOwnerId(), null, listener, true, false);
    }

    /**
     * Acknowledges the group messages received from senderId. The server takes the receipt with
     * the message sync, so nothing is sent from here; the call is logged.
     */
    public void sendAck(Long senderId, String ccode, boolean received) {
        AmpLog.Logd(TAG, "sendAck ccode=" + ccode + ";sender=" + senderId + ";received=" + received);
    }

    /**
     * Stores a group the server sent, as {@link #syncGroupInfo(GroupInfo, MessageGroupInfoHook)}.
     */
    public Group saveRemoteGroup(GroupInfo groupInfo, MessageGroupInfoHook hook) {
        // A null group returns null without touching the data source.
        if (groupInfo == null) {
            return null;
        }
        return syncGroupInfo(groupInfo, hook);
    }
}
