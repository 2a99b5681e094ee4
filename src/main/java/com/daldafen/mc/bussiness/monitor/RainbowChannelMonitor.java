/*
 * Holds one process-wide flag saying whether RBAgent reports its channel usable, kept up to date
 * by a listener registered once when the singleton is built. On restore it sets the flag and
 * resets the TimeUtils timestamp and the WebUtils failover flags; in the main process it also
 * posts a RainbowStatusEvent, records tracking and logs. On a limit it clears the flag and, in the
 * main process, posts a failure status. isConnected reads the volatile field, so callers see the
 * latest value.
 */
package com.daldafen.mc.bussiness.monitor;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.time.TimeUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.newrainbow.agent.IChannelStateListener;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class RainbowChannelMonitor {
    private static final String TAG = "RainbowChannelMonitor";

    /**
     * Starts true, so callers see the channel as connected until the agent first reports a limit;
     * volatile because listener callbacks and readers may run on different threads.
     */
    private volatile boolean connected = true;

    static {
        ReportUtil.by(1847995173);
    }

    /**
     * Eager instance, so the listener is registered when this class is first initialized.
     */
    private static final RainbowChannelMonitor INSTANCE = new RainbowChannelMonitor();

    public static RainbowChannelMonitor getInstance() {
        return INSTANCE;
    }

    private RainbowChannelMonitor() {
        RBAgent.getInstance().regChannelStateListener(new IChannelStateListener() {
            @Override
            public void onRestore() {
                // Set before the main-process check, so every process keeps its own flag current
                // even though only the main process posts events.
                connected = true;
                TimeUtils.clearTimeStamp();
                WebUtils.setAutoFailover(true);
                WebUtils.setFailovered(false);

                if (ProcessUtils.isMainProcess()) {
                    postStatus(true);
                    QnTrackUtil.alermSuccess("Page_Msg", "connect");
                    LogUtil.d(TAG, "onRestore ");
                }

            }

            @Override
            public void onLimited(String reason, String ext) {
                connected = false;
                // A null reason still clears the flag but posts nothing; only
                // ChannelOpenFailedException is tracked as a failure, and other reasons just post
                // the status.
                if (ProcessUtils.isMainProcess() && reason != null) {
                    switch (reason) {
                        case "ChannelOpenFailedException":
                            QnTrackUtil.alermFail("Page_Msg", "connect", reason, ext);
                            break;
                        default:
                            break;
                    }
                    postStatus(false);
                    LogUtil.d(TAG, "onLimited " + reason + " - " + ext);
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }


    private void postStatus(boolean restored) {
        if (restored) {
            MsgBus.postMsg(new RainbowStatusEvent(RainbowStatusEvent.STATUS_RESTORED));
        } else {
            // When NetworkUtils.checkNetworkStatus returns true, the channel failure is posted as
            // STATUS_NETWORK_ERROR; otherwise it is posted as STATUS_DISCONNECTED.
            if (NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
                MsgBus.postMsg(new RainbowStatusEvent(RainbowStatusEvent.STATUS_NETWORK_ERROR));
            } else {
                MsgBus.postMsg(new RainbowStatusEvent(RainbowStatusEvent.STATUS_DISCONNECTED));
            }
        }
    }
}
