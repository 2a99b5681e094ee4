/*
 * Supports handing the current chat over to a colleague. loadOnlineTeamMembers fetches the
 * account's sub-user groups, strips out the current user and the talker, may add a main-account
 * entry, keeps only online members and posts EventGetOnlineTeamMembers. fillSubuserAvatars then
 * fills avatars from the local WW_USER table and posts SubuserAvatarFilledEvent. transferToUser
 * forwards the conversation and posts ChatTransferEvent. The work runs in background jobs and
 * results reach the UI through MsgBus events, while the account and talker ids are fixed at
 * construction and shared by every job.
 */
package com.taobao.daldafen.module.im.controller;

import android.database.Cursor;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.online.OnlineStatusManager;
import com.alibaba.icbu.alisupplier.bizbase.common.SubUserManager;
import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.alisupplier.bizbase.domain.WWSubuserGroup;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.biz.WWSyncCallback;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.steelorm.dao.DBProvider;

import java.util.HashMap;
import java.util.List;

/**
 * [功能简述]转移聊天相关的数据处理类
 *
 */
public class ChatTransferController extends BaseController {

    /**
     * [功能简述]获取在线子账号团队成员的结果
     *
     */
    public static class EventGetOnlineTeamMembers extends MsgRoot {

        /**
         * False only when the group refresh returned null; an empty groups list still counts as
         * success.
         */
        public boolean isSuccess;
        public List<WWSubuserGroup> groups;

        static {
            ReportUtil.by(1327206694);
        }

        public EventGetOnlineTeamMembers(boolean isSuccess, List<WWSubuserGroup> groups) {
            this.isSuccess = isSuccess;
            this.groups = groups;
        }
    }

    public static class ChatTransferEvent extends MsgRoot {
        /**
         * success stays false when the callback produced no result; content is filled only on
         * success and errorInfo only on failure.
         */
        public boolean success;
        public String content;
        public String targetId;
        public String errorInfo = "";

        static {
            ReportUtil.by(1835012720);
        }
    }

    public static class SubuserAvatarFilledEvent extends MsgRoot {
        static {
            ReportUtil.by(1341073627);
        }
    }

    protected OpenIMManager openIMManager = OpenIMManager.getInstance();

    private static final String SUBUSER_GROUP_UPDATE_TIME_KEY = "subuser_group_update_time";
    private static final long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000;
    private IAccount account;
    /**
     * talkerId is the full id used for forwarding, while talkerShortId is compared against
     * sub-user nicks when filtering the list.
     */
    private String talkerId;
    private String talkerShortId;
    private DBProvider mDaldafenDAO = DBManager.getDBProvider();
    protected SubUserManager subUserManager = new SubUserManager();
    OnlineStatusManager onlineStatusManager = new OnlineStatusManager();
    ConfigManager configManager = ConfigManager.getInstance();

    static {
        ReportUtil.by(1970535037);
    }

    public ChatTransferController(String accountId, String talkerId) {
        // account may be null for an unknown id; loadOnlineTeamMembers checks for that before
        // doing any work.
        account = accountManager.getAccount(accountId);
        this.talkerId = talkerId;
        talkerShortId = UserNickHelper.getShortUserId(talkerId);
    }

    /**
     * [功能简述]获取子账号团队成员列表
     *
     */
    public void loadOnlineTeamMembers() {
        if (account == null) {
            LogUtil.e("BaseController", "account is null");
            return;
        }

        submitJob(new Runnable() {
            @Override
            public void run() {
                List<WWSubuserGroup> groups = subUserManager.refreshSubuserGroups(account.getUserId(),account.getNick());
                // A null list means the refresh failed, so a failure event is posted with no
                // groups.
                if(groups == null) {
                    MsgBus.postMsg(new EventGetOnlineTeamMembers(false, null));
                    return;
                }

                if(groups.size() == 0) {
                    MsgBus.postMsg(new EventGetOnlineTeamMembers(true, groups));
                    return;
                }

                // The main-account entry is added only when no listed sub-user has subId equal to
                // userId, the current user is a sub-account, and the talker is not the main
                // account itself. It is added before the status fill, so it goes through the same
                // status fill and offline filter as the others.
                boolean hasRemoved = removeSelfFromGroups(groups);
                if(!hasRemoved && UserNickHelper.isSubAccount(account.getNick()) && !talkerShortId.equals(UserNickHelper.getMainNick(account.getNick()))) {
                    addMainAccountSubuser(groups);
                }

                onlineStatusManager.fillSubuserGroupOnlineStatus(account.getUserId(), account.getNick(), groups, null, true);

                // 过滤不在线的成员
                removeOfflineSubusers(groups);

                MsgBus.postMsg(new EventGetOnlineTeamMembers(true, groups));
            }
        });
    }

    /**
     * Scans groups in list order and returns the first sub-user of the first non-empty group, or
     * null when every group is empty.
     */
    private Subuser findFirstSubuser(List<WWSubuserGroup> groups) {
        for(int i = 0; i < groups.size(); i++)
        {
            List <Subuser> subusers = groups.get(i).getSubuserList();
            if(subusers.size() > 0) {
                return subusers.get(0);
            }
        }
        return null;
    }

    /**
     * Builds a list entry for an account: nick and seller nick both get the given nick, every id
     * field gets subId, the avatar URL is derived from that id, and full and short names come from
     * the nick's spelling.
     */
    private Subuser createSubuser(long subId, String nick) {
        Subuser subuser = new Subuser();
        subuser.setNick(nick);
        subuser.setSellerNick(nick);
        subuser.setUserId(subId);
        subuser.setSellerId(subId);
        subuser.setAvatarUrl(buildAvatarUrl(subId));
        subuser.setFullName(UserNickHelper.cn2Spell(nick)); // 主账号获取拼音
        subuser.setShortName(UserNickHelper.cn2FirstSpell(nick));
        subuser.setSubId(subId);

        return subuser;
    }

    /**
     * Removes, in place, entries whose nick equals the current account's nick or the talker's
     * short id. The returned flag is true when any visited entry, even one removed right after,
     * has subId equal to userId; the caller uses it to skip adding a main-account entry.
     */
    private boolean removeSelfFromGroups(List<WWSubuserGroup> groups) {
        if(groups == null) {
            return false;
        }

        boolean hasRemoved = false;

        for(int i = 0; i < groups.size(); i++) {
            WWSubuserGroup group = groups.get(i);
            int j = 0;
            while (j < group.getSubuserList().size()) {
                Subuser subuser = group.getSubuserList().get(j);

                //子账号可能作为主账号去转了，这种情况是不需要补主账号的
                if(subuser.getSubId().equals(subuser.getUserId())){
                    hasRemoved = true;
                }

                //移除自己以及被转移的账号
                if(subuser.getNick().equals(account.getNick()) || subuser.getNick().equals(talkerShortId)) {
                    // j is not advanced after a removal because the next entry shifts into index
                    // j; incrementing would skip it.
                    group.getSubuserList().remove(j);
                    continue;
                }
                j++;
            }
        }

        return hasRemoved;
    }

    private void addMainAccountSubuser(List<WWSubuserGroup> groups) {
        // The undispatch group is fetched or created before checking for a sub-user, so an empty
        // group with id -1 may be left appended even when nothing is added.
        WWSubuserGroup undispatchGroup = getOrCreateUndispatchGroup(groups);

        Subuser subuser = findFirstSubuser(groups);
        if(subuser == null) {
            return;
        }

        String mainAccount = UserNickHelper.getMainNick(account.getNick());
        // The main-account entry borrows the first listed sub-user's userId as its id.
        Subuser mainSubuser = createSubuser(subuser.getUserId(), mainAccount);
        undispatchGroup.addSubuser(mainSubuser);
    }

    /**
     * Group id -1 marks the undispatch group; when none exists a new one, named from resources, is
     * appended to the end of the list passed in.
     */
    private WWSubuserGroup getOrCreateUndispatchGroup(List<WWSubuserGroup>groups) {
        for(int i = 0; i < groups.size(); i++) {
            WWSubuserGroup group = groups.get(i);
            if(group.getGroupId() == -1L) {
                return group;
            }
        }

        WWSubuserGroup group = new WWSubuserGroup();
        group.setGroupId(-1L);
        group.setGroupName(AppContext.getInstance().getContext().getString(R.string.undispatch_group));
        groups.add(group);

        return group;
    }

    /**
     * Drops entries whose online flag is false, using the same index pattern as
     * removeSelfFromGroups so no entry is skipped; empty groups are kept.
     */
    private void removeOfflineSubusers(List<WWSubuserGroup> groups) {
        for(int i = 0; i < groups.size(); i++)
        {
            List<Subuser> subusers = groups.get(i).getSubuserList();
            int j = 0;
            while (j < subusers.size()) {
                if(!subusers.get(j).isOnline()) {
                    subusers.remove(j);
                    continue;
                }
                j++;
            }
        }
    }

    /**
     * [功能简述]转移到到指定用户
     *
     */
    public void transferToUser(final String accountId, final String targetShowNick) {
        // Runs the forward in a background job and posts one ChatTransferEvent at the end.
        submitJob(new Runnable() {
            @Override
            public void run() {
                WWSyncCallback callback = new WWSyncCallback();
                // The target's full nick is the account's prefix followed by the shown nick, and
                // it is also reported back as targetId.
                String targetNick = UserNickHelper.getPreFix(accountId) + targetShowNick;
                IMChannel.getSocketApi().forwardEhelpUser(openIMManager.getEgoAccount(accountId),
                        talkerId, targetNick, callback);

                ChatTransferEvent event = new ChatTransferEvent();
                event.targetId = targetNick;
                // The result is read as soon as forwardEhelpUser returns; a null result counts as
                // failure with errorInfo left empty, and Boolean.TRUE.equals turns a null success
                // flag into failure.
                if (callback.getResult() != null) {
                    event.success = Boolean.TRUE.equals(callback.getResult().isSuccess());
                    if (!event.success) {
                        event.errorInfo = callback.getResult().getErrorInfo();
                        QnTrackUtil.alermFail("Page_WxSdk", "socket", "forwardEhelpUser",
                                String.valueOf(callback.getResult().getErrCode()), callback.getResult().getErrorInfo());
                    } else {
                        QnTrackUtil.alermSuccess("Page_WxSdk", "socket", "forwardEhelpUser");
                        String prevUserShortNick = UserNickHelper.getShortUserId(talkerId);
                        String nextUserShortNick = UserNickHelper.getShortUserId(targetNick);
                        // Both short ids are wrapped in double quotes before being passed as the
                        // message's two format arguments.
                        event.content = AppContext.getInstance().getContext().getString(R.string.transfer_sucess_msg,
                                "\"" + prevUserShortNick + "\"",
                                "\"" + nextUserShortNick + "\"");
                    }
                } else {
                    event.success = false;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    public boolean isSubAccount(String nick) {
        // Any nick containing a colon counts as a sub-account, e.g. "shop:amy" is true and "shop"
        // is false.
        return nick.indexOf(":") != -1;
    }

    public IAccount getAccount() {
        return this.account;
    }

    /**
     * 根据用户ID获取对应头像地址
     *
     * @param userId  用户ID
     */
    public String buildAvatarUrl(long userId) {
        // The configured template is formatted with the user id and then "120" twice, so its
        // placeholders must accept a long followed by two strings in that order.
        String avatarUrlMode = configManager.getString("URL_USER_AVATAR");
        return String.format(avatarUrlMode, userId, "120", "120");
    }

    /**
     * [功能简述]填充子账号头像信息
     *
     */
    public void fillSubuserAvatars(final List<WWSubuserGroup> groups, final Subuser subuser) {
        // Builds one IN query over every nick in the groups plus the optional extra sub-user, then
        // copies non-empty avatars from WW_USER onto the matching entries and posts
        // SubuserAvatarFilledEvent.
        submitForwardCancelJob("fill_subuser_avatars", new Runnable() {
            @Override
            public void run() {
                StringBuilder sql = new StringBuilder();
                sql.append("select ").append("SHOW_NICK")
                        .append(",").append("AVATAR")
                        .append(" from ").append("WW_USER")
                        .append(" where ").append("SHOW_NICK")
                        .append(" in (");

                // Maps nick to entry so query rows can be matched back; with duplicate nicks only
                // the last entry put, the extra sub-user if it shares the nick, receives the
                // avatar.
                HashMap<String, Subuser> subusers = new HashMap<String, Subuser>();

                for (int i = 0; i < groups.size(); i++) {
                    List<Subuser> nodes = groups.get(i).getSubuserList();
                    for (int j = 0; j < nodes.size(); j++) {
                        // 单引号转义，防止SQL注入
                        sql.append("'").append(String.valueOf(nodes.get(j).getNick()).replace("'", "''")).append("'").append(",");
                        subusers.put(nodes.get(j).getNick(), nodes.get(j));
                    }
                }

                // Handles the trailing comma: an extra sub-user is appended last without one,
                // otherwise the final comma is deleted. With nicks a and b and no extra the clause
                // ends in ('a','b').
                if (subuser != null) {
                    subusers.put(subuser.getNick(), subuser);
                    sql.append("'").append(String.valueOf(subuser.getNick()).replace("'", "''")).append("'");
                } else if (subusers.size() > 0) {
                    sql.deleteCharAt(sql.length() - 1);
                }

                sql.append(")");

                // Checked after the clause is closed; with no nicks at all the query would be in
                // () and is never run.
                if (subusers.size() == 0) {
                    return;
                }

                Cursor cursor = mDaldafenDAO.a(sql.toString(), null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            String nick = cursor.getString(cursor.getColumnIndex("SHOW_NICK"));
                            String avatar = cursor.getString(cursor.getColumnIndex("AVATAR"));
                            // Rows with a null or empty avatar keep the URL the entry already had.
                            if (avatar == null || avatar.equals("")) {
                                continue;
                            }
                            Subuser findSubuser = subusers.get(nick);
                            findSubuser.setAvatarUrl(avatar);
                        }
                    } finally {
                        cursor.close();
                    }
                }

                // Posted whether or not a cursor came back, so listeners should refresh from the
                // list itself.
                MsgBus.postMsg(new SubuserAvatarFilledEvent());
            }
        });
    }
}
