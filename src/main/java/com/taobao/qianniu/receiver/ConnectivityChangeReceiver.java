/*
 * Watches connectivity broadcasts and records how long the device was offline. On disconnect, a
 * background task stores the current server time in seconds under no_network and posts
 * NetworkChangeEvent(false). On reconnect, NetworkChangeEvent(true) is posted at once. A
 * background task then reads and clears the stored time, acknowledges a network tracking record
 * for the foreground account, and on Wi-Fi may start a pending APK download. The no_network value
 * is the only state shared between the two branches, and -1 means no offline period is waiting to
 * be reported.
 */
package com.taobao.qianniu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.NetworkChangeEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.track.MsgTrackManager;
import com.alibaba.icbu.alisupplier.bizbase.base.update.CheckAndUpdateManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.FileStoreProxy;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.top.android.TrackConstants;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private static final String sTag = "ConnectivityChangeReceiver";
    /**
     * Created in the constructor and used only from the reconnect task to send the ack.
     */
    MsgTrackManager msgTrackManager;
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Preference key for the disconnect timestamp in seconds. A value of zero or less means there
     * is nothing to report.
     */
    static final String noNetworkKey = "no_network";

    static {
        ReportUtil.by(-1539897815);
    }

    public ConnectivityChangeReceiver() {
        LogUtil.d(sTag, "ConnectivityChangeReceiver");
        msgTrackManager = new MsgTrackManager();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The connection state is checked once per broadcast, and that single result picks the
        // branch.
        boolean isConnected = NetworkUtils.isConnected(context);
        if (isConnected) {
            LogUtil.d(sTag, "network isConnected");
            // Posted on the receiving thread before the background work starts, so listeners hear
            // about the connection without waiting for the ack.
            postNetworkConnectedEvent();
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        long notConnectTime = TrackSpHelper.getLongValue(noNetworkKey);
                        // The key is reset to -1 right after it is read, so a second connected
                        // broadcast with no disconnect in between cannot report the same offline
                        // period again. A failure later in this task is not retried, because the
                        // key is already cleared.
                        TrackSpHelper.setLongValue(noNetworkKey, -1L);
                        // The update check is nested here as well. Reconnecting on Wi-Fi alone
                        // starts no download unless a disconnect time was recorded earlier.
                        if (notConnectTime > 0) {
                            // The tag joins four fields with commas: tracker type, foreground user
                            // id, disconnect time, and current server time, both times in seconds.
                            // Offline at 1000 and back at 1060 gives "type,userId,1000,1060".
                            String[] ackFields = {String.valueOf(TrackConstants.TRACKER_TYPE_NETWORK),
                                    String.valueOf(accountManager.getForeAccountUserId()),
                                    String.valueOf(notConnectTime),
                                    String.valueOf(TimeManager.getCorrectServerTime() / 1000)};
                            String ackTag = StringUtils.join(ackFields, ",");
                            // If there is no foreground account, the ack is skipped but the Wi-Fi
                            // update check still runs.
                            final Account account = accountManager.getForeAccount();
                            if (null != account) {
                                msgTrackManager.ackPushMsg(account.getUserId(), ackTag, 2);
                            }
                            if (NetworkUtils.isConnectedWIFI(context)) {
                                checkAndDownloadUpdate();
                            }

                        }

                    } catch (Exception e) {
                        LogUtil.d(sTag, e.getMessage());
                    }
                }
            }, "ackPushMsg", sTag, false);

        } else {
            LogUtil.d(sTag, "network disConnected");
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // The time is stored in seconds, the same unit the ack tag uses. The
                    // disconnected event is posted only after the timestamp is written, and from
                    // this task rather than the receiving thread.
                    TrackSpHelper.setLongValue(noNetworkKey, TimeManager.getCorrectServerTime() / 1000);
                    postNetworkDisconnectedEvent();
                }
            }, "disconnect", sTag, false);

        }
    }

    private void postNetworkDisconnectedEvent() {
        MsgBus.postMsg(new NetworkChangeEvent(false));
    }

    private void postNetworkConnectedEvent() {
        MsgBus.postMsg(new NetworkChangeEvent(true));
    }

    /**
     * Reads cached update info from the "updateInfoSp" store. A download starts only when the URL,
     * version and local URI are all non-blank and the status is not COMPLETE. A missing status
     * reads as -1, so an update that has never started still qualifies.
     */
    private void checkAndDownloadUpdate() {
        final String downloadUrl = StringUtils.trim(FileStoreProxy.getValue("downloadUrl", null, "updateInfoSp"));
        String version = FileStoreProxy.getValue("version", null, "updateInfoSp");
        final String localUri = FileStoreProxy.getValue("localUri", null, "updateInfoSp");
        int status = FileStoreProxy.getIntValue("status", "updateInfoSp", -1);
        //未下载才开始下载
        if (StringUtils.isNotBlank(downloadUrl) && StringUtils.isNotBlank(version) && StringUtils.isNotBlank(localUri) &&
                DownloadStatus.COMPLETE.getValue() != status) {
            // The download runs as its own task so it does not hold up the reconnect task.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    CheckAndUpdateManager.downloadApk(downloadUrl, localUri);
                }
            }, "update", true);
        }

    }
}
