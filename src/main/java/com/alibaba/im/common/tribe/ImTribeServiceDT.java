/*
 * Implements the tribe service on top of the engine's AIMGroupService. Each operation fetches the
 * group service from the DT core, builds an SDK request from alias ids and the self user's origin
 * name, and relays the SDK listener's result to an ImCallback, mostly by posting it to the
 * main-thread handler. The constructor ties one AIMGroupChangeListener to the login service's DPS
 * manager status: it is registered when the status is 1 and removed otherwise. Incoming group
 * events are logged and reported through monitorUT. Icon, member-count, title, kick and dismiss
 * events also update the search manager, conversation cache, Flutter channel and registered
 * ImTribeChangeListeners on the main thread.
 */
package com.alibaba.im.common.tribe;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMGroupAddMembersListener;
import com.alibaba.dingpaas.aim.AIMGroupAnnouncement;
import com.alibaba.dingpaas.aim.AIMGroupChangeListener;
import com.alibaba.dingpaas.aim.AIMGroupCreateGroupConvListener;
import com.alibaba.dingpaas.aim.AIMGroupCreateGroupConvParam;
import com.alibaba.dingpaas.aim.AIMGroupGetMembersListener;
import com.alibaba.dingpaas.aim.AIMGroupJoin;
import com.alibaba.dingpaas.aim.AIMGroupKick;
import com.alibaba.dingpaas.aim.AIMGroupLeave;
import com.alibaba.dingpaas.aim.AIMGroupListAllMemberListener;
import com.alibaba.dingpaas.aim.AIMGroupMember;
import com.alibaba.dingpaas.aim.AIMGroupRoleChangedNotify;
import com.alibaba.dingpaas.aim.AIMGroupService;
import com.alibaba.dingpaas.aim.AIMGroupUpdateIcon;
import com.alibaba.dingpaas.aim.AIMGroupUpdateListener;
import com.alibaba.dingpaas.aim.AIMGroupUpdateTitle;
import com.alibaba.dingpaas.aim.AIMGroupUserInfo;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.contact.model.ContactRequestId;
import com.alibaba.im.common.tribe.search.manager.ImSearchTribeManager;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.factory.IMConversationFactory;
import com.alibaba.openatm.openim.factory.NewContactImUserFactory;
import com.alibaba.openatm.openim.model.WxImTribeContact;
import com.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

/**
 * DT SDK群服务接口类
 */
public class ImTribeServiceDT implements ImTribeService {

    /**
     * Log tag used by the tribe log calls below; handleOnFailure writes the same text as a literal
     * instead of using this constant.
     */
    private static final String TAG = "ImTribeService";

    /**
     * Supplies the DT core group service, the login, contact and conversation services, and the
     * own alias id. Every operation and event handler reads through it rather than keeping service
     * references, so each call sees the group service the core returns at that moment.
     */
    private final ImEngine mImEngine;

    /**
     * Bound to the main looper; event handling and most ImCallback results are posted through it
     * so that listeners and callbacks run on the main thread whichever thread the SDK calls back
     * on.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * CopyOnWriteArraySet drops duplicate registrations, and the main-thread dispatch loops
     * iterate a snapshot, so registering or unregistering during a dispatch does not throw
     * ConcurrentModificationException.
     */
    private final Set<ImTribeChangeListener> mTribeChangeListenerSet = new CopyOnWriteArraySet<>();

    /**
     * The SDK group listener currently registered, or null when none is. initListener creates and
     * registers it only while this is null, and unInitListener removes it and resets it, so the
     * field doubles as the registration flag.
     */
    private AIMGroupChangeListener mGroupChangeListener;

    /**
     * Only stores the engine and subscribes to DPS manager status; nothing is registered with the
     * group service until the login service reports a status.
     */
    public ImTribeServiceDT(ImEngine imEngine) {
        mImEngine = imEngine;

        //状态为1时注册群监听，否则移除
        mImEngine.getLoginService().addDpsManagerListener((status) -> {
            if (status == 1) {
                // Repeated status-1 reports register nothing new, because initListener does
                // nothing while a listener is already held.
                initListener();
            } else {
                // If the group service is null when this runs, the held listener reference is kept
                // and nothing is removed.
                unInitListener();
            }
        });
    }

    /**
     * Builds a printable cId summary for logs and monitor events. Null or empty input gives
     * "NoCId". One conversation gives its cid unchanged. Several are joined with a trailing
     * separator, so cids "a" and "b" give "a_b_". An exception while reading cids is swallowed and
     * the result stays "NoCId", because the built text is assigned only after the loop finishes.
     */
    private String getCIdList(ArrayList<AIMConversation> chats) {
        String cIdList = "NoCId";
        try {
            if (chats != null && !chats.isEmpty()) {
                if (chats.size() == 1) {
                    AIMConversation aimConversation = chats.get(0);
                    cIdList = aimConversation.getCid();
                } else {
                    StringBuilder cIdBuilder = new StringBuilder();
                    for (AIMConversation aimConversation : chats) {
                        cIdBuilder.append(aimConversation.getCid()).append("_");
                    }
                    cIdList = cIdBuilder.toString();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cIdList;
    }

    /**
     * Shared failure path for addMembers and createTribe. It turns the DPSError into its reason
     * text, or an empty string when the error is null, logs it when debug logging is on, and posts
     * onError with a RuntimeException carrying that text to the main thread. With a null callback
     * only the log is written.
     */
    private <T> void handleOnFailure(ImCallback<T> callback, DPSError dpsError) {
        String errMsg = dpsError == null ? "" : dpsError.getReason();

        if (ImLog.debug()) {
            ImLog.eTribe("ImTribeService", errMsg);
        }
        if (callback != null) {
            mUiHandler.post(() -> callback.onError(new RuntimeException(errMsg), errMsg));
        }
    }

    /**
     * Null or empty batches return before anything is posted, so the posted work always gets a
     * non-null list and runs on the main thread.
     */
    private void handleTribeIconChangedEvent(ArrayList<AIMConversation> aimConversationList) {
        if (aimConversationList == null || aimConversationList.isEmpty()) {
            return;
        }
        mUiHandler.post(() -> {
            doHandleTribeIconChangedEvent(aimConversationList);
        });
    }

    /**
     * Registers the SDK group change listener once. When the group service is unavailable, it
     * logs, reports an addEventServiceNull monitor event and returns without creating the
     * listener, so a later status-1 report can try again.
     */
    private void initListener() {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "initListener AIMGroupService null." + getCommonErrorInfo();

            if (ImLog.debug()) {
                ImLog.eTribe(TAG, errMsg);
            }

            ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "addEventServiceNull").addMap("selfAliId", mImEngine.getAliId()));
            return;
        }

        if (mGroupChangeListener == null) {
            mGroupChangeListener = new AIMGroupChangeListener() {
                @Override
                public void onGroupAdminChanged(ArrayList<AIMConversation> chats) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupAdminChanged. cId=" + getCIdList(chats));
                    }

                    // Each event reports to the ImTribeEventMonitor point, with caseType set to
                    // the callback name, the own alias id and the cId summary from getCIdList.
                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupAdminChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", getCIdList(chats)));
                }

                @Override
                public void onGroupAnnouncementChanged(String s, AIMGroupAnnouncement aimGroupAnnouncement) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupAnnouncementChanged. cId=" + s);
                    }

                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupAnnouncementChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", s));
                }

                @Override
                public void onGroupIconChanged(ArrayList<AIMConversation> chats) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupIconChanged. cId=" + getCIdList(chats));
                    }
                    // Handed off before the monitor call. The posting helper ignores null or empty
                    // lists, while getCIdList still reports "NoCId" for them.
                    handleTribeIconChangedEvent(chats);

                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupIconChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", getCIdList(chats)));
                }

                @Override
                public void onGroupMemberCountChanged(ArrayList<AIMConversation> chats) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupMemberCountChanged. cId=" + getCIdList(chats));
                    }
                    // Triggers a tribe-setting refresh and a search member-change notice for each
                    // conversation, on the main thread.
                    handleTribeMemberCountChangedEvent(chats);

                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupMemberCountChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", getCIdList(chats)));
                }

                @Override
                public void onGroupMemberLimitChanged(ArrayList<AIMConversation> chats) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupMemberLimitChanged. cId=" + getCIdList(chats));
                    }

                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupMemberLimitChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", getCIdList(chats)));
                }

                @Override
                public void onGroupMemberPermissionsChanged(ArrayList<AIMConversation> chats) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupMemberPermissionsChanged. cId=" + getCIdList(chats));
                    }

                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupMemberPermissionsChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", getCIdList(chats)));
                }

                @Override
                public void onGroupMemberRoleChanged(AIMGroupRoleChangedNotify aimGroupRoleChangedNotify) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupMemberRoleChanged. cId=" + aimGroupRoleChangedNotify.getCid());
                    }

                    // The reported cId falls back to "NoCId" when the notify object is null.
                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupMemberRoleChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", aimGroupRoleChangedNotify != null ?
                        aimGroupRoleChangedNotify.getCid() : "NoCId"));
                }

                @Override
                public void onGroupOwnerChanged(ArrayList<AIMConversation> chats) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupOwnerChanged. cId=" + getCIdList(chats));
                    }

                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupOwnerChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", getCIdList(chats)));
                }

                @Override
                public void onGroupSilenceAllChanged(ArrayList<AIMConversation> chats) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupSilenceAllChanged. cId=" + getCIdList(chats));
                    }

                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupSilenceAllChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", getCIdList(chats)));
                }

                @Override
                public void onGroupSilencedEndtimeChanged(ArrayList<AIMConversation> chats) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupSilencedEndtimeChanged. cId=" + getCIdList(chats));
                    }

                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupSilencedEndtimeChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", getCIdList(chats)));
                }

                @Override
                public void onGroupSilencedStatusChanged(ArrayList<AIMConversation> chats) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "onGroupSilencedStatusChanged. cId=" + getCIdList(chats));
                    }

                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupSilencedStatusChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", getCIdList(chats)));
                }

                @Override
                public void onGroupTitleChanged(ArrayList<AIMConversation> chats) {
                    if (ImLog.debug()) {
                        ImLog.dTribe(TAG, "ionGroupTitleChanged. cId=" + getCIdList(chats));
                    }
                    // Updates the conversation cache, Flutter, search and ImTribeChangeListeners
                    // through handleTribeTitleChangedEvent.
                    handleTribeTitleChangedEvent(chats);

                    ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "onGroupTitleChanged").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", getCIdList(chats)));
                }

                @Override
                public void onGroupDismissed(ArrayList<String> cids) {
                    // Dismiss and kick share one path; the flag only selects the status string and
                    // the monitor case type.
                    onTribeKickedOrDismissed(cids, false);
                }

                @Override
                public void onGroupKicked(ArrayList<String> cids) {
                    onTribeKickedOrDismissed(cids, true);
                }
            };

            if (ImLog.debug()) {
                ImLog.eTribe(TAG, "addGroupChangeListener. selfId=" + mImEngine.getAliId());
            }
            // Registered only after the field holds the instance, so unInitListener later removes
            // exactly this object.
            groupService.addGroupChangeListener(mGroupChangeListener);
        }
    }

    /**
     * Fans kick or dismiss notices out to registered listeners on the main thread. For cIds
     * ["c1","c2"] with two listeners, each listener receives onTribeStatusChanged twice, once per
     * cId, and two monitor events are sent, one per cId rather than one per listener. The debug
     * log shows only the first cId. When no listener is registered, the posted task returns early,
     * so no monitor event is sent for that batch either.
     */
    private void onTribeKickedOrDismissed(List<String> cIds, boolean isKicked) {
        // Null or empty lists return before anything is posted or logged.
        if (cIds == null || cIds.isEmpty()) {
            return;
        }
        mUiHandler.post(() -> {
            if (ImLog.debug()) {
                ImLog.eTribe(TAG, "onGroupKickedOrDismissed. cId=" + cIds.get(0) + ",selfId=" + mImEngine.getAliId() + ",isKicked=" + isKicked);
            }
            if (mTribeChangeListenerSet.isEmpty()) {
                return;
            }

            for (String cId : cIds) {
                for (ImTribeChangeListener listener : mTribeChangeListenerSet) {
                    listener.onTribeStatusChanged(cId, isKicked ? "tribeKicked" : "tribeDismissed");
                }
                ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", isKicked ? "TribeKicked" : "TribeDismissed").addMap("cId", cId).addMap("selfAliId", mImEngine.getAliId()));
            }
        });
    }

    /**
     * Detaches the group change listener. A null group service returns early and leaves
     * mGroupChangeListener set, and initListener skips registration while the field is set.
     */
    private void unInitListener() {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "unInitListener AIMGroupService null." + getCommonErrorInfo();

            if (ImLog.debug()) {
                ImLog.eTribe(TAG, errMsg);
            }

            return;
        }

        if (mGroupChangeListener != null) {
            if (ImLog.debug()) {
                ImLog.eTribe(TAG, "removeGroupChangeListener. selfId=" + mImEngine.getAliId());
            }
            groupService.removeGroupChangeListener(mGroupChangeListener);
            // allow initListener to register again later
            mGroupChangeListener = null;
        }
    }

    @Override
    public void addMembers(String cId, List<String> aliIdList, ImCallback<List<WxImTribeContact>> callback) {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "addMembers AIMGroupService null." + getCommonErrorInfo() + ",cId=" + cId;
            if (callback != null) {
                callback.onError(new ImException(errMsg), errMsg);
            }
            return;
        }

        // Dereferenced directly, so the contact service must return a self user here.
        ImUser selfUser = mImEngine.getImContactService().getSelfUser();

        AIMGroupJoin aimGroupJoin = new AIMGroupJoin();
        aimGroupJoin.operatorNick = selfUser.getOriginName();
        aimGroupJoin.cid = cId;
        aimGroupJoin.users = new ArrayList<>();
        // aliIdList must be non-null; an empty list still sends the join request, with an empty
        // user list.
        for (String aliId : aliIdList) {
            ImUser imUser = mImEngine.getImContactService().getUser(aliId);

            AIMGroupUserInfo information = new AIMGroupUserInfo();
            information.nickName = imUser == null ? aliId : imUser.getOriginName();
            information.uid = ImUtils.getDPSUserId(aliId);
            aimGroupJoin.users.add(information);
        }

        groupService.addMembers(aimGroupJoin, new AIMGroupAddMembersListener() {
            @Override
            public void onSuccess(ArrayList<AIMGroupMember> list) {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "addMembers onSuccess." + getCommonErrorInfo() + ",size=" + list.size());
                }

                // Conversion runs on the SDK callback thread; only the delivery of the result is
                // posted.
                List<WxImTribeContact> wxImTribeContacts = NewContactImUserFactory.convertTribeMemberToContacts(mImEngine.getAliId(), list, false);
                if (callback != null) {
                    mUiHandler.post(() -> {
                        callback.onSuccess(wxImTribeContacts);
                    });
                }
            }

            @Override
            public void onFailure(DPSError dpsError) {
                handleOnFailure(callback, dpsError);
            }
        });
    }

    @Override
    public void createTribe(String tribeTitle, List<String> selfBizAliIdList, ImCallback<ImConversation> imCallback) {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "createTribe AIMGroupService null." + getCommonErrorInfo() + ",tribeTitle=" + tribeTitle;
            if (imCallback != null) {
                imCallback.onError(new ImException(errMsg), errMsg);
            }
            return;
        }

        AIMGroupCreateGroupConvParam createParam = new AIMGroupCreateGroupConvParam();
        // Fixed business type string sent with every creation request from this method.
        createParam.bizType = "11012";
        createParam.userInfos = new ArrayList<>();
        createParam.userInfos.add(new AIMGroupUserInfo(ImUtils.getDPSUserId(mImEngine.getAliId()), null, null));
        // selfBizAliIdList must be non-null. The creator is not de-duplicated, so listing the own
        // alias here adds it to userInfos a second time.
        for (String aliId : selfBizAliIdList) {
            createParam.userInfos.add(new AIMGroupUserInfo(ImUtils.getDPSUserId(aliId), null, null));
        }
        createParam.title = tribeTitle;

        groupService.createGroupConversation(createParam, new AIMGroupCreateGroupConvListener() {

            @Override
            public void onSuccess(AIMConversation imConversation) {
                // Guards against the SDK reporting success without a conversation; the error is
                // posted like the other results.
                if (imConversation == null) {
                    String tmpErrorMsg = "createTribe result null." + getCommonErrorInfo();
                    if (ImLog.debug()) {
                        ImLog.eTribe(TAG, tmpErrorMsg);
                    }
                    if (imCallback != null) {
                        mUiHandler.post(() -> imCallback.onError(new ImException(-1, tmpErrorMsg), tmpErrorMsg));
                    }

                    return;
                }

                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "createTribe success. tribeCId=" + imConversation.getCid() + ",tribeTitle=" + tribeTitle);
                }

                ImConversation imGroupConversation = IMConversationFactory.createImConversationByAIM(mImEngine.getAliId(), imConversation);
                if (imCallback != null) {
                    mUiHandler.post(() -> imCallback.onSuccess(imGroupConversation));
                }
            }

            @Override
            public void onFailure(DPSError dpsError) {
                handleOnFailure(imCallback, dpsError);
            }
        });
    }

    @Override
    public void dismiss(String cId, ImCallback<Boolean> callback) {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "dismiss AIMGroupService null." + getCommonErrorInfo() + ",cId=" + cId;

            if (ImLog.debug()) {
                ImLog.eTribe(TAG, errMsg);
            }
            if (callback != null) {
                callback.onError(new ImException(errMsg), errMsg);
            }
            return;
        }

        groupService.dismiss(cId, new AIMGroupUpdateListener() {
            @Override
            public void onFailure(DPSError dError) {
                String errMsg = "dismiss onFailure." + getCommonErrorInfo() + ",dpsError=" + dError;
                if (ImLog.debug()) {
                    ImLog.eTribe(TAG, errMsg);
                }

                if (callback != null) {
                    mUiHandler.post(() -> callback.onError(new RuntimeException(errMsg), errMsg));
                }
            }

            @Override
            public void onSuccess() {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "dismiss onSuccess." + getCommonErrorInfo());
                }
                if (callback != null) {
                    mUiHandler.post(() -> callback.onSuccess(true));
                }
            }
        });
    }

    /**
     * Pushes new icons to the search tribe manager for the own alias. Entries are skipped when
     * they are null or when their cid or icon is empty, so an icon cleared to empty is not
     * forwarded. Reads the cid and icon fields directly and needs a non-null list;
     * handleTribeIconChangedEvent checks that before posting here on the main thread.
     */
    public void doHandleTribeIconChangedEvent(ArrayList<AIMConversation> aimConversationList) {
        for (AIMConversation aimConversation : aimConversationList) {
            if (aimConversation == null) {
                continue;
            }
            String conversationId = aimConversation.cid;
            String icon = aimConversation.icon;
            if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(icon)) {
                continue;
            }
            ImSearchTribeManager.getInstance(mImEngine.getAliId()).notifyTribeIconChanged(conversationId, icon);
        }
    }

    @Override
    public void getMembers(String cId, List<String> aliIds, ImCallback<List<WxImTribeContact>> callback) {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "getMembers AIMGroupService null." + getCommonErrorInfo() + ",cId=" + cId;

            if (ImLog.debug()) {
                ImLog.eTribe(TAG, errMsg);
            }
            if (callback != null) {
                callback.onError(new ImException(errMsg), errMsg);
            }
            return;
        }

        // aliIds must be non-null; the mapping keeps input order and is copied into an ArrayList
        // because the SDK call takes one.
        List<DPSUserId> dpsUserIds = aliIds.stream().map(ImUtils::getDPSUserId).collect(Collectors.toList());
        groupService.getMembers(cId, new ArrayList<>(dpsUserIds), new AIMGroupGetMembersListener() {
            @Override
            public void onLocal(ArrayList<AIMGroupMember> aimGroupMemberList) {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "getMembers onLocal. selfAliId=" + mImEngine.getAliId() + ",size=" + aimGroupMemberList.size());
                }
            }

            @Override
            public void onFailure(DPSError dError) {
                String errMsg = "getMembers requestUserProfile onError." + getCommonErrorInfo() + ",dpsError=" + dError;
                if (ImLog.debug()) {
                    ImLog.eTribe(TAG, errMsg);
                }
                if (callback != null) {
                    // Unlike the success path, this onError is not posted, so it runs on the
                    // thread that delivers the SDK failure; the code here is -3.
                    callback.onError(new ImException(-3, errMsg), errMsg);
                }
            }

            @Override
            public void onRefresh(ArrayList<AIMGroupMember> aimGroupMemberList) {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "getMembers onRefresh. selfAliId=" + mImEngine.getAliId() + ",membersSize=" + aimGroupMemberList.size());
                }

                List<WxImTribeContact> imTribeContactList = NewContactImUserFactory.convertTribeMemberToContacts(mImEngine.getAliId(), aimGroupMemberList, false);

                if (callback != null) {
                    mUiHandler.post(() -> callback.onSuccess(imTribeContactList));
                }

                // Computed from the raw SDK members rather than the converted list; the profile
                // request starts only after the result has been posted.
                List<ContactRequestId> notInDbUserIds = NewContactImUserFactory.getNeedRequestContacts(mImEngine.getAliId(), aimGroupMemberList);

                if (notInDbUserIds != null && notInDbUserIds.size() > 0) {
                    mImEngine.getImContactService().requestUserProfile(notInDbUserIds, cId, new ImCallback<List<ImUser>>() {
                        @Override
                        public void onSuccess(@Nullable List<ImUser> imUsers) {
                            if (ImLog.debug()) {
                                ImLog.dTribe(TAG, "getMembers requestUserProfile onSuccess. selfAliId=" + mImEngine.getAliId() + ",imUsers=" + imUsers.size());
                            }
                        }

                        @Override
                        public void onError(Throwable e, String code) {
                        }
                    }, new TrackFrom("getMembers"));
                }
            }
        });
    }

    @VisibleForTesting
    public void handleTribeMemberCountChangedEvent(ArrayList<AIMConversation> aimConversationList) {
        if (aimConversationList == null || aimConversationList.isEmpty()) {
            return;
        }
        mUiHandler.post(() -> {
            for (AIMConversation aimConversation : aimConversationList) {
                if (aimConversation == null) {
                    continue;
                }

                String conversationId = aimConversation.getCid();
                if (TextUtils.isEmpty(conversationId)) {
                    continue;
                }

                ImChannelHelper.postFlutterEventTribeSettingRefresh(conversationId);
                ImSearchTribeManager.getInstance(mImEngine.getAliId()).notifyTribeMemberChange(conversationId);
            }
        });
    }

    @VisibleForTesting
    public void handleTribeTitleChangedEvent(ArrayList<AIMConversation> aimConversationList) {
        if (aimConversationList == null || aimConversationList.isEmpty()) {
            return;
        }
        mUiHandler.post(() -> {
            for (AIMConversation aimConversation : aimConversationList) {
                if (aimConversation == null) {
                    continue;
                }

                String conversationId = aimConversation.getCid();
                String title = aimConversation.title;
                if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(title)) {
                    continue;
                }

                //缓存修改
                mImEngine.getImConversationService().updateCacheConversation(aimConversation);

                //Flutter通知群聊更新
                ImChannelHelper.postFlutterEventConversationListRefreshForce("8");
                ImChannelHelper.postFlutterEventTribeSettingRefresh(conversationId);

                //通知搜索模块修改群名
                ImSearchTribeManager.getInstance(mImEngine.getAliId()).notifyTribeTitleChanged(conversationId, title);

                // Listeners hear about the change only after the cache, Flutter and search updates
                // for that conversation have been made.
                for (ImTribeChangeListener listener : mTribeChangeListenerSet) {
                    listener.onTribeTitleChanged(conversationId, title);
                }
            }
        });
    }

    @Override
    public void leave(String cId, String bizType, ImCallback<Boolean> callback) {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "leave AIMGroupService null." + getCommonErrorInfo() + ",cId=" + cId;

            if (ImLog.debug()) {
                ImLog.eTribe(TAG, errMsg);
            }
            if (callback != null) {
                callback.onError(new ImException(errMsg), errMsg);
            }
            return;
        }

        String operatorNick = mImEngine.getImContactService().getSelfUser().getOriginName();
        AIMGroupLeave aimGroupLeave = new AIMGroupLeave(operatorNick, cId);
        groupService.leave(aimGroupLeave, new AIMGroupUpdateListener() {

            @Override
            public void onSuccess() {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "leave onSuccess." + getCommonErrorInfo() + ",cId=" + cId);
                }
                mUiHandler.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                    // Runs after the callback within the same main-thread task.
                    mImEngine.getImConversationService().removeLocalConversation(cId, null);
                });

                ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "leaveTribeBySelfSuccess").addMap("selfAliId", mImEngine.getAliId()).addMap("cId", cId));
            }

            @Override
            public void onFailure(DPSError dError) {
                String errMessage = "leave onFailure." + getCommonErrorInfo() + ",cId=" + cId + ",dpsError=" + dError;
                if (ImLog.debug()) {
                    ImLog.eTribe(TAG, errMessage);
                }
                if (callback != null) {
                    mUiHandler.post(() -> {
                        callback.onError(new RuntimeException(errMessage), errMessage);
                    });
                }

                ImUtils.monitorUT("ImTribeEventMonitor", new TrackMap("caseType", "leaveTribeBySelfFailed").addMap("selfAliId", mImEngine.getAliId()).addMap("errInfo", errMessage));
            }
        });
    }

    @Override
    public void listAllMembers(String cId, boolean excludeSelf, ImCallback<List<WxImTribeContact>> callback) {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "listAllMembers AIMGroupService null." + getCommonErrorInfo() + ",cId=" + cId;

            if (ImLog.debug()) {
                ImLog.eTribe(TAG, errMsg);
            }
            if (callback != null) {
                // Uses code -1 for the missing service, while the SDK failure below uses -3 and is
                // delivered without posting.
                callback.onError(new ImException(-1, errMsg), errMsg);
            }
            return;
        }

        groupService.listAllMembers(cId, new AIMGroupListAllMemberListener() {
            @Override
            public void onLocal(ArrayList<AIMGroupMember> aimGroupMemberList) {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "listAllMembers onLocal. selfAliId=" + mImEngine.getAliId() + ",size=" + aimGroupMemberList.size());
                }
            }

            @Override
            public void onFailure(DPSError dError) {
                String errMsg = "listAllMembers requestUserProfile onError." + getCommonErrorInfo() + ",dpsError=" + dError;
                if (ImLog.debug()) {
                    ImLog.eTribe(TAG, errMsg);
                }
                if (callback != null) {
                    callback.onError(new ImException(-3, errMsg), errMsg);
                }
            }

            @Override
            public void onRefresh(ArrayList<AIMGroupMember> aimGroupMemberList) {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "listAllMembers onRefresh. selfAliId=" + mImEngine.getAliId() + ",membersSize=" + aimGroupMemberList.size());
                }
                List<WxImTribeContact> resultWxImTribeContacts = NewContactImUserFactory.convertTribeMemberToContacts(mImEngine.getAliId(), aimGroupMemberList, excludeSelf);
                if (callback != null) {
                    mUiHandler.post(() -> {
                        callback.onSuccess(resultWxImTribeContacts);
                    });
                }

                List<ContactRequestId> notInDbUserIds = NewContactImUserFactory.getNeedRequestContacts(mImEngine.getAliId(), aimGroupMemberList);
                if (notInDbUserIds != null && notInDbUserIds.size() > 0) {
                    mImEngine.getImContactService().requestUserProfile(notInDbUserIds, cId, new ImCallback<List<ImUser>>() {
                        @Override
                        public void onSuccess(@Nullable List<ImUser> imUsers) {
                            if (ImLog.debug()) {
                                ImLog.dTribe(TAG, "listAllMembers requestUserProfile onSuccess. selfAliId=" + mImEngine.getAliId() + ",imUsers=" + aimGroupMemberList.size());
                            }
                        }

                        @Override
                        public void onError(Throwable e, String code) {
                        }
                    }, new TrackFrom("listAllMembers"));
                }

                // The same converted list that was posted to the callback is handed over for
                // saving.
                ImSearchTribeManager.getInstance(mImEngine.getAliId()).asyncSaveTribeContacts(resultWxImTribeContacts);
            }
        });
    }

    @Deprecated
    @Override
    public void listLocalMembers(String cId, long offset, long count, ImCallback<List<WxImTribeContact>> callback) {
        String errMsg = "listLocalMembers is not supported";

        if (callback != null) {
            callback.onError(new ImException(errMsg), errMsg);
        }

        ImUtils.monitorUT("listLocalMembersMonitor", new TrackMap("cId", cId).addMap("errorMsg", errMsg));
    }

    @Override
    public void removeMembers(String cId, List<String> aliIdList, ImCallback<Boolean> callback) {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "removeMembers AIMGroupService null." + getCommonErrorInfo() + ",cId=" + cId;

            if (callback != null) {
                callback.onError(new ImException(errMsg), errMsg);
            }
            return;
        }

        AIMGroupKick aimGroupKick = new AIMGroupKick();
        aimGroupKick.operatorNick = mImEngine.getImContactService().getSelfUser().getOriginName();
        aimGroupKick.cid = cId;
        aimGroupKick.users = new ArrayList<>();
        for (String aliId : aliIdList) {
            ImUser imUser = mImEngine.getImContactService().getUser(aliId);

            AIMGroupUserInfo information = new AIMGroupUserInfo();
            information.nickName = imUser == null ? aliId : imUser.getOriginName();
            information.uid = ImUtils.getDPSUserId(aliId);
            aimGroupKick.users.add(information);
        }

        groupService.removeMembers(aimGroupKick, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "removeMembers onSuccess." + getCommonErrorInfo() + ",cId=" + cId);
                }
                if (callback != null) {
                    mUiHandler.post(() -> callback.onSuccess(true));
                }
            }

            @Override
            public void onFailure(DPSError dError) {
                String errMsg = "removeMembers onFailure." + getCommonErrorInfo() + ",cId=" + cId + ",dpsError=" + dError;

                if (ImLog.debug()) {
                    ImLog.eTribe(TAG, errMsg);
                }
                if (callback != null) {
                    mUiHandler.post(() -> callback.onError(new RuntimeException(errMsg), errMsg));
                }
            }
        });
    }

    @Override
    public void updateIcon(String cId, String bizType, String iconUrl, ImCallback<Boolean> callback) {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "updateIcon AIMGroupService null." + getCommonErrorInfo() + ",cId=" + cId;
            if (callback != null) {
                callback.onError(new ImException(errMsg), errMsg);
            }
            return;
        }

        AIMGroupUpdateIcon aimGroupUpdateIcon = new AIMGroupUpdateIcon();
        aimGroupUpdateIcon.operatorNick = mImEngine.getImContactService().getSelfUser().getOriginName();
        aimGroupUpdateIcon.cid = cId;
        aimGroupUpdateIcon.icon = iconUrl;

        groupService.updateIcon(aimGroupUpdateIcon, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "updateIcon onSuccess." + getCommonErrorInfo());
                }
                if (callback != null) {
                    mUiHandler.post(() -> callback.onSuccess(true));
                }
            }

            @Override
            public void onFailure(DPSError dError) {
                String errMsg = "updateIcon onFailure." + getCommonErrorInfo() + ",dpsError=" + dError;
                if (ImLog.debug()) {
                    ImLog.eTribe(TAG, errMsg);
                }
                if (callback != null) {
                    mUiHandler.post(() -> callback.onError(new RuntimeException(errMsg), errMsg));
                }
            }
        });
    }

    @Override
    public void updateName(String cId, String bizType, String tribeName, ImCallback<Boolean> callback) {
        AIMGroupService groupService = mImEngine.getDTImCore().getGroupService();
        if (groupService == null) {
            String errMsg = "updateName AIMGroupService null." + getCommonErrorInfo() + ",cId=" + cId;
            if (callback != null) {
                callback.onError(new ImException(errMsg), errMsg);
            }
            return;
        }

        AIMGroupUpdateTitle updateTitle = new AIMGroupUpdateTitle();
        updateTitle.operatorNick = mImEngine.getImContactService().getSelfUser().getOriginName();
        updateTitle.cid = cId;
        updateTitle.title = tribeName;

        groupService.updateDefaultTitle(updateTitle, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "addMembers onSuccess." + getCommonErrorInfo() + ",updateTitle=" + updateTitle);
                }
                if (callback != null) {
                    mUiHandler.post(() -> callback.onSuccess(true));
                }
            }

            @Override
            public void onFailure(DPSError dpsError) {
                String errMsg = "updateName onFailure." + getCommonErrorInfo() + ",dpsError=" + dpsError;
                if (ImLog.debug()) {
                    ImLog.eTribe(TAG, errMsg);
                }
                if (callback != null) {
                    mUiHandler.post(() -> callback.onError(new RuntimeException(errMsg), errMsg));
                }
            }
        });
    }

    /**
     * Context suffix appended to logs and error messages, holding the own alias id and the name of
     * the current login status; getLoginStatus is dereferenced, so the login service must return a
     * status.
     */
    private String getCommonErrorInfo() {
        return "selfAliId=" + mImEngine.getAliId() + ",loginStatus=" + mImEngine.getLoginService().getLoginStatus().name();
    }

    @Override
    public void registerTribeChangeListener(ImTribeChangeListener imTribeChangeListener) {
        //注册进来的listener不为空
        if (imTribeChangeListener != null) {
            mTribeChangeListenerSet.add(imTribeChangeListener);
        }
    }

    @Override
    public void registerTribeListener() {

    }

    @Override
    public void unregisterTribeChangeListener(ImTribeChangeListener stateChangeListener) {
        if (stateChangeListener != null) {
            mTribeChangeListenerSet.remove(stateChangeListener);
        }
    }
}
