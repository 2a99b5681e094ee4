/*
 * Runs a periodic health check through IPatrolTaskExecutor.doCheck. Off Wi-Fi it throttles itself
 * to one run every five minutes, and once more than twenty minutes have passed it commits a
 * process-alive tracking event. When RainbowChannelMonitor reports the channel connected, it
 * diagnoses bound users on a background thread, starts monitoring them and reopens the pipe if any
 * users are unbound; otherwise it calls startMonitor(6). Finally it asks IHealthService, when that
 * service is registered, to diagnose notifications. Any exception is logged instead of propagated.
 */
package com.daldafen.mc.bussiness.push;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.api.system.IHealthService;
import com.alibaba.icbu.alisupplier.bizbase.base.system.RunningEnv;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.mc.MPAliveEnvMC;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.daldafen.mc.bussiness.monitor.RainbowChannelMonitor;
import com.daldafen.mc.utils.MessagePushManagerMC;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.qianniu.android.newrainbow.core.patrol.IPatrolTaskExecutor;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class PatrolTaskMC implements IPatrolTaskExecutor {
    private static final String TAG = "PatrolTaskMC";
    /**
     * Time in ms of the last throttled or tracked run; it starts at 0, so the first call passes
     * both time gates.
     */
    private long lastCheckTime;

    static {
        ReportUtil.by(1758691273);
        ReportUtil.by(-1012184850);
    }

    @Override
    public void doCheck() {
        try {
            LogUtil.d(TAG, "doCheck");
            long curTime = System.currentTimeMillis();
            // The old value is copied before the Wi-Fi branch can overwrite lastCheckTime, so the
            // twenty-minute test compares against the previous run. Example: off Wi-Fi with the
            // last run at T, a call at T+6 min records T+6 min, but 6 min is under 20 min, so
            // nothing is tracked.
            long lastTime = lastCheckTime;
            if (!NetworkUtils.isConnectedWIFI(AppContext.getInstance().getContext())) {
                // Example: off Wi-Fi, with the last run at 0, a call at 4 minutes returns early.
                // On Wi-Fi there is no throttle, and lastCheckTime moves only when tracking fires.
                if (curTime - lastTime < 5 * 60 * 1000) {
                    return;
                }
                lastCheckTime = curTime;
            }

            //超过20分钟上传一次打点信息
            if (curTime - lastTime > 20* 60 * 1000) {
                lastCheckTime = curTime;
                String name = "Page_QN_PROCESS_ALIVE";
                int eventId = 1452020;
                // arg0 is a string stored for the foreground account, "" if absent.
                String arg0 = PriviVel.account(
                        String.valueOf(AccountManager.getInstance().getForeAccountUserId())).getString(
                        ResourceUtils.getContentsKey("utSampleJson"), "");
                // arg1 and arg2 say, as "true" or "false", whether the named service process and
                // the main process are running; arg3 and arg4 stay null.
                String arg1 = String.valueOf(RunningEnv.isProcessRunning("com.taobao.qianniu:TcmsService"));
                String arg2 = String.valueOf(MPAliveEnvMC.isMainProcessAlive());
                String arg3 = null;
                String arg4 = null;
                QnTrackUtil.commitCustomUTEvent(name, eventId, arg0, arg1, arg2, arg3, arg4);

            }

            // Diagnosis runs only while the channel is reported usable, and it is submitted to
            // ThreadManager so doCheck returns without waiting.
            if (RainbowChannelMonitor.getInstance().isConnected()) {
                //真正处理
                ThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {

                        // 诊断下绑定用户情况
                        Pair<long[], long[]> diagnoseRes = MessagePushManagerMC.getInstance().diagnose();
                        // A null result means diagnosis failed: both counts become 0, an empty
                        // user array is still passed to startMonitor, and the pipe is not
                        // reopened.
                        boolean res = diagnoseRes != null;
                        int resNum = res ? diagnoseRes.first.length : 0;
                        int unbindNum = res ? diagnoseRes.second.length : 0;
                        LogUtil.d(TAG, "diagnose res " + res + "  unbound list " + unbindNum);
                        // 弥补逻辑
                        try {
                            // 对已绑定用户进行监控
                            Long userIds[] = new Long[resNum];
                            // Copies the primitive ids into boxed Longs for startMonitor;
                            // exceptions here are swallowed so the reopen step below still runs.
                            for (int i = 0; i < resNum; i++) {
                                userIds[i] = diagnoseRes.first[i];
                            }
                            // 启动监控
                            RainbowMonitorUtils.startMonitor(3, userIds);
                        } catch (Exception e) {

                        }

                        if (res) {
                            // Reopens only when diagnosis succeeded and reported at least one
                            // unbound user.
                            if (unbindNum != 0) {
                                //存在未绑定用户时重新打开通道
                                MessagePushManagerMC.getInstance().openPipe(null);
                            }
                        }
                    }
                }, "bind-user", "RecoverReceiver", false);
            } else {
                RainbowMonitorUtils.startMonitor(6);
            }

            // Runs whichever channel branch was taken above.
            IHealthService service = ServiceManager.getInstance().getService(IHealthService.class);
            if (service != null) {
                service.diagnoseNotification();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

    }
}
