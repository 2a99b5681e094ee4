/*
 * Runs one process-wide connection core through a lifecycle held in status. init builds the
 * PipeHub, ChannelStateRecord and Channel and moves from S_ORIGIN to S_STOPPED. start moves to
 * S_READY and starts HostService, a connectivity receiver, the Channel and PatrolTask, and stop
 * goes back to S_STOPPED. While running, the receiver drops to S_SUSPENDED on network loss and
 * returns to S_READY on reconnect, pausing and restarting the Channel and PatrolTask. Lifecycle
 * methods are synchronized on the singleton; pipe, packet and config calls are not, and instead
 * check status or a field read once into a local.
 */
package com.taobao.qianniu.android.newrainbow.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.qianniu.android.newrainbow.base.biz.BizUtils;
import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.exception.PipeException;
import com.taobao.daldafen.android.newrainbow.base.exception.RainbowException;
import com.taobao.daldafen.android.newrainbow.base.exception.SendPacketException;
import com.taobao.daldafen.android.newrainbow.base.util.ByteUtils;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;
import com.taobao.qianniu.android.newrainbow.core.channel.Channel;
import com.taobao.qianniu.android.newrainbow.core.channel.IExtHandShaker;
import com.taobao.qianniu.android.newrainbow.core.patrol.IPatrolTaskExecutor;
import com.taobao.qianniu.android.newrainbow.core.patrol.PatrolTask;
import com.taobao.qianniu.android.newrainbow.core.pipe.PipeHub;
import com.taobao.qianniu.android.newrainbow.core.rapi.IRApiExecutor;
import com.taobao.qianniu.android.newrainbow.core.rapi.IRApiExtExecutor;
import com.taobao.qianniu.android.newrainbow.core.rapi.RApiExecutor;
import com.taobao.qianniu.android.newrainbow.core.record.ChannelStateRecord;
import com.taobao.qianniu.android.newrainbow.core.record.IStatePipe;
import com.taobao.qianniu.android.newrainbow.pipe.IPipe;

import java.util.concurrent.atomic.AtomicInteger;

public final class HostCore {

    private static final String             TAG                    = "HostCore";
    /**
     * Lifecycle values run S_ORIGIN until the first init, then S_STOPPED, S_READY and S_SUSPENDED;
     * nothing sets S_ORIGIN again, so init only ever takes effect once.
     */
    private static final int                S_ORIGIN               = -1;
    private static final int                S_STOPPED              = 0;
    private static final int                S_READY                = 1;
    private static final int                S_SUSPENDED            = 2;
    private static final HostCore           instance               = new HostCore();
    private Context                         context;
    private Channel                         channel;
    /**
     * Volatile because sendRawPacket, updateConfig, produceSimulateHeartbeat and the debug traces
     * read it without holding the monitor, while the synchronized lifecycle methods write it.
     */
    private volatile int                    status                 = S_ORIGIN;
    private PipeHub                         pipeHub;
    /**
     * Created eagerly so getRemoteAgent and setExtRemoteApiExecutor work before init; init hands
     * this same instance to HostService.attach.
     */
    private RApiExecutor                    rApiExecutor           = new RApiExecutor();
    /**
     * Starts at 1 and is bumped before use, so the first packet gets sequence 2, the next 3.
     */
    private AtomicInteger                   sequence               = new AtomicInteger(1);
    private ChannelStateRecord              channelStateRecord;
    /**
     * Non-null only between start registering it and stop unregistering it.
     */
    private NetWorkReceiver                     netWorkReceiver;

    public static HostCore getInstance() {
        return instance;
    }

    private HostCore() {
    }

    /**
     * 初始化,多次调用无效
     */
    public synchronized void init(Context context, final CConfig config, IExtHandShaker extHandShaker) {
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "init,curStatus " + status);
        }
        // Only the first call does work; later calls leave the existing channel and config in
        // place whatever arguments they pass.
        if(status == S_ORIGIN){
            // Status becomes S_STOPPED before the fields below are built, so an unsynchronized
            // caller such as updateConfig can pass its S_ORIGIN check while channel is still null,
            // which is why it checks channel separately.
            status = S_STOPPED;
            // The application context is kept so the singleton holds no reference to a
            // shorter-lived component such as an Activity.
            this.context = context.getApplicationContext();
            HostService.attach(rApiExecutor);

            CConfig initConfig = config;
            // A null config falls back to BizUtils.getDefaultConfig, and that resolved config is
            // what Channel and PatrolTask receive.
            if(initConfig == null){
                initConfig = BizUtils.getDefaultConfig(this.context,null);
            }

            pipeHub = new PipeHub();
            channelStateRecord = new ChannelStateRecord();
            // ChannelStateRecord is handed in as the Channel's IEventMonitor and PipeHub as its
            // IPacketConsumer; the same objects back openChannelStatePipe and openPipe. Building
            // the Channel already starts its state-machine thread, before start is called.
            channel  = new Channel(initConfig,pipeHub,extHandShaker,channelStateRecord);

            PatrolTask.getInstance().init(this.context,initConfig);
        }
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

    /**
     * 启动,需要在init 之后
     * @throws RainbowException
     */
    public synchronized void start() throws RainbowException {
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "start,cur " + status);
        }
        // Throws rather than initializing, since start has no config to init with; the trace is
        // closed first so debug begin and end calls stay paired.
        if(status == S_ORIGIN){
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            throw new RainbowException("Core has not been initialized");
        }
        // Only S_STOPPED starts; a call while ready or suspended does nothing. Order is the
        // service, then the receiver so network changes are heard, then the Channel's start
        // message and PatrolTask.
        if(status == S_STOPPED){
            status = S_READY;

            HostService.start(context);
            regReceiverNoLock();
            channel.start();
            PatrolTask.getInstance().start();
        }
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

    /**
     * 停止,可选择杀掉容器的进程
     */
    public synchronized void stop(String bye,boolean killProcess) {
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "stop,cur " + status);
        }
        // From S_SUSPENDED this also stops the service and receiver, which suspend left running;
        // PatrolTask.stop is called again even though suspend already stopped it.
        if(status == S_READY || status == S_SUSPENDED){
            status = S_STOPPED;
            HostService.stop(context);
            unRegReceiverNoLock();
            PatrolTask.getInstance().stop();
            // Channel.pause only queues a close message carrying bye, so the close itself happens
            // later on the state-machine thread.
            channel.pause(bye);
        }

        // Runs whatever the status was, including before init or after an earlier stop.
        if(killProcess){
            Utils.processExit();
        }
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

    /**
     * Called only by NetWorkReceiver. Only S_READY suspends, and unlike stop it keeps HostService
     * and the receiver, so a later reconnect broadcast can resume.
     */
    private synchronized void suspend(String cause){
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "suspend,cur " + status);
        }
        if(status == S_READY){
            status = S_SUSPENDED;
            PatrolTask.getInstance().stop();
            channel.pause(cause);
        }
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

    /**
     * Only undoes suspend: in S_READY or S_STOPPED a reconnect broadcast changes nothing. The
     * channel restart is queued before PatrolTask starts again.
     */
    private synchronized void resume(String cause){
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "resume,cur " + status);
        }
        if(status == S_SUSPENDED){
            status = S_READY;
            channel.restart(cause);
            PatrolTask.getInstance().start();
        }
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }


    /**
     * 打开业务通道
     * @throws com.taobao.daldafen.android.newrainbow.base.exception.PipeException
     */
    public void openPipe(byte type,int pipeId, IPipe pipe) throws PipeException {
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "openPipe,cur " + status);
        }
        // Read once into a local so the null check and the call use the same reference; pipeHub is
        // null only before init, so pipes can be opened before start.
        final PipeHub pipeHubCopy = pipeHub;
        if(pipeHubCopy == null){
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            throw new PipeException("Core has not been initialized");
        }

        pipeHubCopy.openPipe(type,pipeId,pipe);

        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

    /**
     * 关闭业务通道
     * @throws PipeException
     */
    public void closePipe(byte type,int pipeId) throws PipeException {
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "closePipe,cur " + status);
        }
        // Same init check as openPipe; status is not consulted, so closing works while stopped or
        // suspended.
        final PipeHub pipeHubCopy = pipeHub;
        if(pipeHubCopy == null){
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            throw new PipeException("Core has not been initialized");
        }

        pipeHubCopy.closePipe(type,pipeId);

        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

    /**
     * 打开状态通道
     * @throws RainbowException
     */
    public void openChannelStatePipe(int pipeId, IStatePipe statePipe) throws RainbowException {
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "openChannelStatePipe");
        }
        // channelStateRecord is set once in init and never cleared, so registration works in any
        // state after init.
        final ChannelStateRecord stateRecordCopy = channelStateRecord;
        if(stateRecordCopy == null){
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            throw new RainbowException("Core has not been initialized");
        }

        stateRecordCopy.register(pipeId,statePipe);
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

    /**
     * 关闭状态通道
     * @throws RainbowException
     */
    public void closeChannelStatePipe(int pipeId) throws RainbowException {
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "closeChannelStatePipe");
        }
        final ChannelStateRecord stateRecordCopy = channelStateRecord;
        if(stateRecordCopy == null){
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            throw new RainbowException("Core has not been initialized");
        }

        stateRecordCopy.unRegister(pipeId);
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

    /**
     * 发包
     *
     * @return proto-sequence
     * @throws com.taobao.daldafen.android.newrainbow.base.exception.SendPacketException
     */
    public int sendRawPacket(final byte[] body) throws SendPacketException {
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "sendRawPacket");
        }
        // Fails fast when stopped, suspended or uninitialized, before a sequence number is used.
        if(status != S_READY){
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            throw new SendPacketException("Core was not working or was suspended");
        }

        // The number is consumed even if stamping or the second status check fails, so returned
        // sequences can have gaps.
        final int seq = sequence.incrementAndGet();
        try {
            // Writes seq into the caller's own array starting at byte 4; any exception from the
            // write is rethrown as SendPacketException.
            ByteUtils.setInt(seq,body,4);
        }catch (Exception e){
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            throw new SendPacketException(e.getMessage(), e);
        }

        // Status is read again because suspend or stop can run on another thread after the first
        // check; only if still ready is the body queued on the channel and seq returned.
        if (status == S_READY) {
            channel.send(body);
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            return seq;
        }
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
        throw new SendPacketException("Core was not working or was suspended");
    }

    public void updateConfig(int group, CConfig config) throws RainbowException {
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "updateConfig");
        }
        if(status == S_ORIGIN){
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            throw new RainbowException("Core has not been initialized");
        }
        //notify patrol and channel
        PatrolTask.getInstance().onConfigChanged(group,config);

        // PatrolTask was already told, so if channel is still null here it has seen the new config
        // while the caller gets an exception.
        final Channel channelCopy = channel;
        if(channelCopy != null){
            channelCopy.onConfigChanged(group,config);
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            return;
        }
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
        throw new RainbowException("Core has not been initialized");
    }

    public void produceSimulateHeartbeat(){
        if (Utils.DEBUG){
            Utils.sysTraceBeginAndLog(TAG, "produceSimulateHeartbeat");
        }
        // Before init this silently does nothing; after init the Channel queues message 9 even
        // while stopped or suspended.
        if(status == S_ORIGIN){
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            return;
        }
        final Channel channelCopy = channel;
        if(channelCopy != null){
            channelCopy.produceSimulateHeartbeat();
        }

        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

    /**
     * Returns the executor that init attached to HostService; the external executor set below is
     * passed into this same object.
     */
    public IRApiExecutor.Stub getRemoteAgent(){
        return rApiExecutor;
    }
    public void setExtRemoteApiExecutor(IRApiExtExecutor extRemoteApiExecutor){
        rApiExecutor.setRemoteApiExecutor(extRemoteApiExecutor);
    }
    public void setExtPatrolTaskExecutor(IPatrolTaskExecutor extPatrolTaskExecutor){
        PatrolTask.getInstance().setPatrolTaskExtExecutor(extPatrolTaskExecutor);
    }

    /**
     * Static so it holds no HostCore reference and reaches the core through getInstance. Connected
     * resumes and disconnected suspends, and each is a no-op unless the core is in the matching
     * state.
     */
    private static class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.DEBUG){
                Utils.sysTraceBegin(TAG, "NetWorkReceiver - onReceive");
            }
            final boolean connected = NetworkUtils.isConnected(context);
            if(Utils.DEBUG){
                Utils.logD("HostNetWorkReceiver -- network changed -- " + connected);
            }
            if(connected){
                HostCore.getInstance().resume("network reconnect");
            }else {
                HostCore.getInstance().suspend("network disconnect");
            }
            if (Utils.DEBUG){
                Utils.sysTraceEnd();
            }
        }
    }

    /**
     * Called only from start, which already holds the monitor. A new receiver is made on each
     * start and stop clears it, so registrations stay paired with starts.
     */
    private void regReceiverNoLock(){
        if (Utils.DEBUG){
            Utils.sysTraceBegin(TAG, "regReceiverNoLock");
        }
        netWorkReceiver = new NetWorkReceiver();
        context.registerReceiver(netWorkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

    private void unRegReceiverNoLock(){
        if (Utils.DEBUG){
            Utils.sysTraceBegin(TAG, "unRegReceiverNoLock");
        }
        // Null after a stop or before any start, which skips a second unregister that Android
        // would reject.
        if (netWorkReceiver != null){
            context.unregisterReceiver(netWorkReceiver);
            netWorkReceiver = null;
        }
        if (Utils.DEBUG){
            Utils.sysTraceEnd();
        }
    }

}
