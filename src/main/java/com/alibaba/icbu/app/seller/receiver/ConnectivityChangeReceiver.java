/*
 * Turns network-change broadcasts into NetworkChangeEvent posts and records offline periods. On
 * disconnect, the corrected server time in seconds is saved under no_network. On the next connect
 * that value is read and reset to -1, and if it is positive it is reported through MsgTrackManager
 * for the foreground account. After that, an unfinished update download is resumed when on Wi-Fi.
 */
package com.alibaba.icbu.app.seller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.NetworkChangeEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.track.MsgTrackManager;
import com.alibaba.icbu.alisupplier.bizbase.base.update.CheckAndUpdateManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.preference.FileStoreProxy;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.daldafen.utils.TopConstant;

/**
 * Receive network state change
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    static final String KEY_NO_NETWORK = "no_network";
    private final static String sTag = "ConnectivityChangeReceiver";
    /**
     * One tracker per receiver instance, created in the constructor and used from the background
     * task in onReceive.
     */
    MsgTrackManager msgTrackManager;

    public ConnectivityChangeReceiver() {
        super();
        LogUtil.d(sTag, "ConnectivityChangeReceiver");
        msgTrackManager = new MsgTrackManager();
    }

    /**
     * 继续下载未完成的升级包
     */
    private void checkUpdateDownload() {
        final String downloadUrl =
                StringUtils.trim(FileStoreProxy.getValue("downloadUrl", null,
                        "updateInfoSp"));
        String version =
                FileStoreProxy.getValue("version", null,
                        "updateInfoSp");
        final String localUri =
                FileStoreProxy.getValue("localUri", null,
                        "updateInfoSp");
        int status =
                FileStoreProxy.getIntValue("status", "updateInfoSp", -1);
        // All three stored strings must be non-blank and the stored status must differ from
        // COMPLETE. A missing status reads as -1 and so counts as unfinished. version is only
        // checked here, not passed on.
        if (StringUtils.isNotBlank(downloadUrl) && StringUtils.isNotBlank(version) && StringUtils.isNotBlank(localUri)
                && (DownloadStatus.COMPLETE.getValue() != status)) {
            // The download runs on the update thread, so this method returns immediately.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    CheckAndUpdateManager.downloadApk(downloadUrl, localUri);
                }
            }, "update", true);

        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        boolean isConnected = NetworkUtils.isConnected(context);
        if (isConnected) {
            LogUtil.d(sTag, "network isConnected");
            // The connected event is posted synchronously on the receiving thread. The
            // disconnected event, by contrast, is posted from the background task after the
            // offline time is saved.
            connected();
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        //上次离线的时间
                        long lastOffTime = TrackSpHelper.getLongValue(KEY_NO_NETWORK);
                        // Resetting to -1 before reporting means each offline period is reported
                        // at most once, even if the report below throws.
                        TrackSpHelper.setLongValue(KEY_NO_NETWORK, -1L);
                        // Both timestamps are seconds of corrected server time. Going offline at
                        // 1000 and reconnecting at 1060 gives params ending in "1000,1060".
                        if (lastOffTime > 0) {
                            //track time
                            String[] params =
                                    new String[] {String.valueOf(TopConstant.TrackConstants.TRACKER_TYPE_NETWORK),
                                            String.valueOf(CoreApiImpl.getInstance().getAccountBehalfImpl()
                                                    .getForeAccountUserId()
                                                    ), String.valueOf(lastOffTime),
                                            String.valueOf(TimeManager.getCorrectServerTime() / 1000),};

                            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
                            // Without a foreground account nothing is acknowledged, but the
                            // offline time has already been cleared.
                            if (account != null) {
                                msgTrackManager.ackPushMsg(account.getUserId(), StringUtils.join(params, ","),
                                        2);
                            }

                            // Resuming the update download is tied to a recorded offline period: a
                            // connect event with no saved time never reaches this check.
                            if (NetworkUtils.isConnectedWIFI(context)) {
                                checkUpdateDownload();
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
                    //put offline time to local, and send later
                    TrackSpHelper.setLongValue(KEY_NO_NETWORK, TimeManager.getCorrectServerTime() / 1000);
                    disConnected();
                }
            }, "disconnect", sTag, false);
        }
    }

    private void connected() {
        MsgBus.postMsg(new NetworkChangeEvent(true));
    }

    private void disConnected() {
        MsgBus.postMsg(new NetworkChangeEvent(false));

    }

}
