package com.daldafen.workbench.business.feedback;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.feedback.interfaces.IFeedbackWxContainer;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.container.ContainerRouter;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.openim.model.AllConvUnread;
import com.alibaba.openatm.openim.model.UserId;
import com.alibaba.openatm.util.ImLog;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.hint.handlers.TabHintHandler;
import com.taobao.daldafen.module.im.pojo.MsgUnreadCount;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogFileUploadManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the feedback page for the foreground account, then reports account state and unread counts
 * and uploads the log.
 */
public class FeedbackContainerImpl implements IFeedbackWxContainer {
    @Override
    public void show(String feedbackUrl) {
        if (ImLog.debug()) {
            ImLog.d("FeedbackContainer", "url=" + feedbackUrl);
        }
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        // With no foreground account nothing opens. An event records the URL and the cached online
        // ali ids instead.
        if (account == null) {
            MonitorTrackInterface.getInstance().sendCustomEvent("SellerFeedback", new TrackMap("case", "FeedbackContainerShowNoAccount").addMap("feedbackUrl", feedbackUrl).addMap("aliIds", getAliIds()));
            return;
        }
        // Routing errors are swallowed, so the monitoring below still runs even when the page did
        // not open.
        try {
            ContainerRouter.getsInstance().router(AppVisibleManager.getInstance().getTopVisibleActivity(), feedbackUrl);
        } catch (Exception e) {
        }
        feedbackMonitor(account, feedbackUrl);
    }

    /**
     * Continues only when the URL has a non-empty fid query parameter. Without one, neither the
     * unread tracking nor the log upload happens. The upload starts right away and does not wait
     * for the unread query.
     */
    private void feedbackMonitor(final IAccount account, String feedbackUrl) {
        String fid = null;
        try {
            // A null or malformed URL leaves fid null, so the method returns early.
            Uri uri = Uri.parse(feedbackUrl);
            fid = uri.getQueryParameter("fid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        final TrackFrom from = new TrackFrom("FeedbackGetUnreadCount");
        final String feedbackFid = fid;
        // Read now rather than in the callback, so the event describes the state at show time.
        final String foreAccountId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();

        // Both outcomes are tracked. On error the unread data is null, so convListSize is sent as
        // -1 and no per-conversation counts are added.
        ImEngine.withAliId(MemberInterface.getInstance().getCurrentAccountAlid()).getImConversationService().getConversationsUnreadCount(new ImCallback<AllConvUnread>() {
            @Override
            public void onSuccess(@Nullable AllConvUnread data) {
                trackSellerFeedback(account, foreAccountId, feedbackFid, data);
            }

            @Override
            public void onError(Throwable e, String desc) {
                trackSellerFeedback(account, foreAccountId, feedbackFid, null);
            }
        }, from);

        //上传Tlog
        uploadTlog();
    }

    /**
     * Joins each cached online account's ali id, each followed by "_"; a null account adds an
     * empty segment. Example: ids a and b give "a_b_". A null or empty collection gives "Empty".
     */
    private String getAliIds() {
        Collection<Account> accounts = AccountManager.getInstance().getCacheOnlineAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Account account : accounts) {
                builder.append(account != null ? account.getStrAliId() : "");
                builder.append("_");
            }
            return builder.toString();
        } else {
            return "Empty";
        }
    }

    /**
     * Missing numeric values are sent as -1 (or -1L for times), so every key appears in the event.
     */
    private void trackSellerFeedback(IAccount account, String foreAccountId, String feedbackFid, AllConvUnread allConvUnread) {
        TrackMap trackMap = new TrackMap("case", "FeedbackContainerShow").addMap("convListSize", allConvUnread != null ? allConvUnread.listSize : -1);
        if (allConvUnread != null) {
            trackMap.addMap("allConvUnreadTotal", allConvUnread.count);
            if (allConvUnread.unreadMap != null && allConvUnread.unreadMap.size() > 0) {
                for (Map.Entry<UserId, Integer> entry : allConvUnread.unreadMap.entrySet()) {
                    final UserId userId = entry.getKey();
                    // Each conversation's unread count is keyed by its cId. Entries without a cId
                    // are skipped, and a null count is sent as -1.
                    if (userId != null && userId.cId != null) {
                        trackMap.addMap(userId.cId, entry.getValue() != null ? entry.getValue() : -1);
                    }
                }
            }
        }

        MsgUnreadCount tabAndIconUnreadCount = TabHintHandler.getTabAndIconUnreadCount(foreAccountId);

        // account was checked non-null in show before this chain was reached.
        MonitorTrackInterface.getInstance().sendCustomEvent("SellerFeedback", trackMap.addMap("aliIds", getAliIds())
                .addMap("selfAliId", account.getStrAliId())
                .addMap("isECodeExpired", account.isECodeExpired())
                .addMap("isMTopSidExpired", account.isMTopSidExpired())
                .addMap("isMTopTokenExpired", account.isMTopTokenExpired())
                .addMap("isJdySessionExpired", account.isJdySessionExpired())
                .addMap("isOnline", account.isOnline())
                .addMap("autoLoginWW", account.getAutoLoginWW() != null ? account.getAutoLoginWW() : -1)
                .addMap("surviveStatus", account.getSurviveStatus() != null ? account.getSurviveStatus() : -1)
                .addMap("userSite", account.getUserSite() != null ? account.getUserSite() : -1)
                .addMap("lastLoginTime", account.getLastLoginTime() != null ? account.getLastLoginTime() : -1L)
                .addMap("lastLoginAppTime", account.getLastLoginAppTime() != null ? account.getLastLoginAppTime() : -1L)
                .addMap("lastLoginJdyTime", account.getLastLoginJdyTime() != null ? account.getLastLoginJdyTime() : -1L)
                .addMap("wWSiteDomain", account.getWWSiteDomain())
                .addMap("havanaSessionExpiredTime", account.getHavanaSessionExpiredTime() != null ? account.getHavanaSessionExpiredTime() : -1L)
                .addMap("ecode", TextUtils.isEmpty(account.getEcode()) ? "NoEcode" : account.getEcode())
                .addMap("mcUnreadCount", tabAndIconUnreadCount.mcCount)
                .addMap("convsUnreadCount", tabAndIconUnreadCount.convCount)
                .addMap("tabUnreadCount", tabAndIconUnreadCount.tabCount)
                .addMap("allUnreadCount", tabAndIconUnreadCount.allCount)
                .addMap("backUnreadCount", tabAndIconUnreadCount.backCount)
                .addMap("imLoginStatus", ImEngine.withAliId(account.getStrAliId()).getLoginService().getLoginStatus().name())
                .addMap("feedbackFid", feedbackFid));

    }

    /**
     * Runs on the network queue. Exceptions are printed and the job still returns true, so the
     * outcome is visible only through the listener events.
     */
    private void uploadTlog() {
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() {
                try {
                    LogFileUploadManager logFileUploadManager = new LogFileUploadManager(AppContext.getInstance().getContext());
                    Map<String, String> feedbackInfo = new HashMap<>();
                    feedbackInfo.put("title", "Chat Feedback");
                    feedbackInfo.put("content", "log");
                    feedbackInfo.put("feedbackId", "111");
                    logFileUploadManager.uploadWithFilePrefix("FEEDBACK",
                            "alibaba_seller_feedback_YOUR_APP_KEY",
                            feedbackInfo,
                            new FileUploadListener() {
                                @Override
                                public void onSucessed(String file, String feedId) {
                                    MonitorTrackInterface.getInstance().sendCustomEvent("Feedback_Upload_Tlog", new TrackMap("success", String.valueOf(true)));
                                }

                                @Override
                                public void onError(String file, String feedId, String errorMsg) {
                                    MonitorTrackInterface.getInstance().sendCustomEvent("Feedback_Upload_Tlog", new TrackMap("success", String.valueOf(false)).addMap("errorMsg", errorMsg));
                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
