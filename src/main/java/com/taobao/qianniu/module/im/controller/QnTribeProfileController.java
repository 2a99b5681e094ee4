/*
 * Runs tribe operations for an account on background jobs and reports each outcome as a
 * TribeProfileEvent on the default EventBus. Each operation uses its own integer code: 11 for the
 * member list, 1 for the receive setting, 14 for inviting and 5 for creating. A local member load
 * is followed by a server load, so subscribers can see two member-list events for one request,
 * each sorted owner first, then managers, then normal members. Receive-setting changes also post
 * EventSessionUpdate, and tribe creation chains into inviting the chosen users.
 */
package com.taobao.qianniu.module.im.controller;

import com.alibaba.icbu.alisupplier.api.event.EventSessionUpdate;
import com.alibaba.icbu.alisupplier.api.im.TribeProfileEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QnTribeProfileController extends BaseController {
    private static final String TAG = "QnTribeProfileController";
    protected OpenIMManager mOpenIMManager = OpenIMManager.getInstance();


    /**
     * With isSync false, loading starts from local data, which then triggers a server fetch; with
     * isSync true it goes straight to the server.
     */
    public void loadWWTribeMemberList(String accountId,long tribeId, boolean isSync) {
        if (!isSync) {
            getMembers(accountId,tribeId);
        } else {
            getMembersFromServer(accountId,tribeId);
        }
    }




    /**
     * 获取群成员列表
     */
    public void getMembers(final  String accountId,final long tribeId) {
        LogUtil.d(TAG, "加载本地群成员列表 start");
        submitJob("getMembers", new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "加载本地群成员列表 run");
                // On local success the list is posted and a server fetch follows. On error a
                // failure event is posted and no server fetch is made.
                mOpenIMManager.getIYWTribeService(accountId).getMembers(new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // Takes the first callback argument as the member list.
                        List<YWTribeMember> memberList = (List<YWTribeMember>) objects[0];
                        LogUtil.d(TAG, "加载本地群成员列表 finish");
                        postMenberListEvent(memberList,tribeId);
                        getMembersFromServer(accountId,tribeId);
                    }

                    @Override
                    public void onError(int i, String s) {
                        postMenberListEvent(null,tribeId);
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                }, tribeId);
            }
        });
    }

    private void postMenberListEvent(final List<YWTribeMember> memberList,final long tribeId) {

        // Null and empty lists are both posted directly without sorting. Null marks failure, while
        // an empty list counts as success, e.g. a tribe with no members posts isSuccess true with
        // an empty list.
        if (memberList == null || memberList.size() == 0) {
            TribeProfileEvent event = new TribeProfileEvent(11,tribeId);
            event.isSuccess = memberList != null;
            event.setObj(memberList);
            EventBus.getDefault().post(event);
            return;
        }

        // Sorting runs in another submitted job, so the event is posted asynchronously from the
        // callback's thread.
        submitJob(new Runnable() {
            @Override
            public void run() {
                List<YWTribeMember> managerList = new ArrayList<YWTribeMember>(10);
                List<YWTribeMember> normalList = new ArrayList<YWTribeMember>(memberList.size());
                List<YWTribeMember> sortedMemberList = new ArrayList<YWTribeMember>(memberList.size());
                YWTribeMember ownerTribeMember = null;
                // 群主在前，其次管理员，最后普通成员
                for (YWTribeMember tribeMember : memberList) {
                    // Role 1 fills the single owner slot, role 2 collects managers, and any other
                    // role counts as normal. For example, roles [3,1,2,3] sort to [1,2,3,3].
                    if (tribeMember.getTribeRole() == 1) {
                        ownerTribeMember = tribeMember;
                    } else if (tribeMember.getTribeRole() == 2) {
                        managerList.add(tribeMember);
                    } else {
                        normalList.add(tribeMember);
                    }
                }
                if (ownerTribeMember != null) {
                    sortedMemberList.add(ownerTribeMember);
                }
                sortedMemberList.addAll(managerList);
                sortedMemberList.addAll(normalList);
                TribeProfileEvent event = new TribeProfileEvent(11,tribeId);
                event.isSuccess = true;
                event.setObj(sortedMemberList);
                EventBus.getDefault().post(event);
            }
        });
    }


    /**
     * 获取群成员列表
     */
    public void getMembersFromServer(final String accountId,final long tribeId) {
        // Server results go through the same sort-and-post path as local ones, so subscribers
        // cannot tell which source an event came from.
        submitJob("getMembersFromServer", new Runnable() {
            @Override
            public void run() {
                mOpenIMManager.getIYWTribeService(accountId).getMembersFromServer(new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        List<YWTribeMember> memberList = (List<YWTribeMember>) objects[0];
                        LogUtil.d(TAG, "加载服务器群成员列表 finish");
                        postMenberListEvent(memberList,tribeId);
                    }

                    @Override
                    public void onError(int i, String s) {
                        postMenberListEvent(null,tribeId);
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                }, tribeId);
            }
        });
    }


    /**
     * isRecFlag chooses the action: 2 unblocks, 1 receives without alerts, and 0 blocks both the
     * tribe and its @ messages. Any other value changes only @ messages by atFlag, where 1
     * unblocks and anything else blocks.
     */
    public void changeTribeMsgRecevidStatus(final String accountId,final YWTribe tribe, final int isRecFlag, final int atFlag) {
        submitJob("changeTribeMsgRecevidStatus", new Runnable() {
            @Override
            public void run() {
                final TribeProfileEvent event = new TribeProfileEvent(1, tribe.getTribeId());
                IYWTribeService tribeService = mOpenIMManager.getIYWTribeService(accountId);
                IWxCallback callback = new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // On success the event records the tribe and new flag, and an
                        // EventSessionUpdate is also posted so session lists refresh.
                        event.setObj(tribe);
                        event.tribeId = tribe.getTribeId();
                        event.recFlag = isRecFlag;
                        event.isSuccess = true;
                        EventBus.getDefault().post(event);
                        EventSessionUpdate update = new EventSessionUpdate(accountId);
                        EventBus.getDefault().post(update);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // A non-empty error message is shown as a short toast before the failure
                        // event is posted.
                        if (s != null && s.length() > 0) {
                            ToastUtils.showShort(AppContext.getInstance().getContext(), s);
                        }
                        event.isSuccess = false;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                };
                if (isRecFlag == 2) {
                    tribeService.unblockTribe(tribe, callback);
                } else if (isRecFlag == 1) {
                    tribeService.receiveNotAlertTribeMsg(tribe, callback);
                } else if (isRecFlag == 0) {
                    tribeService.blockTribe(tribe, callback);
                    // The @ block has no callback, so only the tribe block reports through the
                    // event.
                    tribeService.blockAtMessage(tribe, null);
                } else {
                    if (atFlag == 1) {
                        tribeService.unblockAtMessage(tribe, callback);
                    } else {
                        tribeService.blockAtMessage(tribe, callback);
                    }
                }
            }
        });
    }


    public void inviteTribeMember(final String accountId,final long tribeId, final List<IYWContact> tribeUsers, final YWTribeType tribeType) {
        submitJob("inviteTribeMember", new Runnable() {
            @Override
            public void run() {
                // On error the event is posted without setting isSuccess, so it keeps whatever
                // value TribeProfileEvent starts with.
                final TribeProfileEvent event = new TribeProfileEvent(14, tribeId);
                mOpenIMManager.getIYWTribeService(accountId).inviteMembers(tribeId, tribeUsers, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        event.tribeId = tribeId;
                        event.isSuccess = true;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(int i, String s) {
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                }, tribeType);
            }
        });
    }


    //邀请创建群的人
    public void inviteTribeMemberForCreate(final String accountId,final long tribeId, final List<String> tribeUsers) {
        submitJob("inviteTribeMemberForCreate", new Runnable() {
            @Override
            public void run() {
                // Converts the user id list to an array for the contact lookup, then invites the
                // matching contacts with no callback, so this step posts no event.
                String strings[] = new String[tribeUsers.size()];
                tribeUsers.toArray(strings);

                List list = mOpenIMManager
                        .getIMContactManager(accountId).getContacts(strings);

                ArrayList<IYWContact> contactTribeUsers = new ArrayList<IYWContact>(
                        list);

                mOpenIMManager
                        .getIYWTribeService(accountId).inviteMembers(tribeId,
                        contactTribeUsers, null);

            }
        });
    }

    public void createTribe(final String accountId,final String tribeNme, final String notice, final List<String> tribeUsers, final YWTribeType tribeType) {
        submitJob("createTribe", new Runnable() {
            @Override
            public void run() {
                YWTribeCreationParam param = new YWTribeCreationParam();
                param.setNotice(notice);
                param.setTribeName(tribeNme);
                param.setUsers(tribeUsers);
                param.setTribeType(tribeType);
                // Starts with tribe id 0; the id is filled from the created tribe on success.
                final TribeProfileEvent event = new TribeProfileEvent(5, 0L);
                mOpenIMManager.getIYWTribeService(accountId).createTribe(new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // A null result still posts the event, just without a tribe id or success
                        // flag.
                        if (objects != null) {
                            // The created tribe's id drives both the event and the follow-up
                            // invite of tribeUsers, which is submitted as its own job.
                            YWTribe ywTribe = (YWTribe) objects[0];
                            event.tribeId = ywTribe.getTribeId();
                            event.isSuccess = true;
                            // 群成员邀请
                            inviteTribeMemberForCreate(accountId,ywTribe.getTribeId(), tribeUsers);
                        }
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // The error code is passed to subscribers in recFlag.
                        event.recFlag = i;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                }, param);
            }
        });
    }
}
