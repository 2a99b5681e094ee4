/*
 * Wraps a four-state BaseStateMachine that runs on its own HandlerThread. Each public method only
 * posts a numbered message and returns, so all handling happens later on that thread. The states
 * are chained idle, building, preparing, working, each registered with the previous one as parent,
 * and idle is the initial state.
 */
package com.taobao.qianniu.android.newrainbow.core.channel;

import android.os.HandlerThread;

import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.qianniu.android.newrainbow.base.config.IConfigChangedListener;
import com.taobao.daldafen.android.newrainbow.base.exception.ChannelException;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

/**
 * 通道
 *
 */
public class Channel implements IConfigChangedListener {

    private BaseStateMachine baseStateMachine;

    private static final String TAG = "Channel";
    /**
     * 板块初始化入口
     *  @param config   配置项
     * @param pipeInterface 会话消息容器
     */
    public Channel(final CConfig config, final IPacketConsumer pipeInterface,IExtHandShaker extHandShaker,IEventMonitor eventMonitor) {
        initStateMachine(config,pipeInterface,extHandShaker,eventMonitor);
    }

    /**
     * 初始化状态机
     */
    private void initStateMachine(final CConfig config, final IPacketConsumer pipeInterface,IExtHandShaker extHandShaker,IEventMonitor eventMonitor) {
        // The thread's priority comes from the config, and the thread is started here so its
        // Looper exists before the machine is built on it.
        HandlerThread stateMachineThread = new HandlerThread("Channel StateMachine",config.getRainbowChannelStateMachineMainThreadNiceValue());
        stateMachineThread.start();
        baseStateMachine = new BaseStateMachine("Channel StateMachine", stateMachineThread.getLooper());
        baseStateMachine.setEventMonitor(eventMonitor);

        // One Core is shared by all four states, and the ids 0 to 3 given here are what
        // BaseState.transitionTo and processClose refer to.
        Core core = new Core(config);

        BaseState idle = new SIdle(0, baseStateMachine, core);
        BaseState building = new SBuilding(1, baseStateMachine, core);
        BaseState preparing = new SPreparing(2, baseStateMachine, core,extHandShaker);
        BaseState working = new SWorking(3, baseStateMachine, core, pipeInterface);

        baseStateMachine.addStateExt(building, idle);
        baseStateMachine.addStateExt(preparing, building);
        baseStateMachine.addStateExt(working, preparing);

        // All states and the initial state are set before start is called on the machine.
        baseStateMachine.setInitialState(idle);
        baseStateMachine.start();
    }

    /**
     * 启动
     */
    public void start() {
        if(Utils.DEBUG){
            Utils.logD(TAG,"start");
        }
        baseStateMachine.sendMessage(1);
    }

    /**
     * 重启
     */
    public void restart(String cause) {
        if(Utils.DEBUG){
            Utils.logD(TAG,"restart,cause " + cause);
        }
        baseStateMachine.sendMessage(2, new ChannelException("restart " + cause));
    }

    /**
     * 暂停
     */
    public void pause(String bye) {
        if(Utils.DEBUG){
            Utils.logD(TAG,"pause,cause " + bye);
        }
        baseStateMachine.sendMessage(6, new ChannelException("close " + bye));
    }

    /**
     * 发包
     */
    public void send(final byte[] body) {
        baseStateMachine.sendMessage(7, body);
    }

    /**
     * 仿真心跳
     */
    public void produceSimulateHeartbeat(){
        baseStateMachine.sendMessage(9);
    }

    /**
     * 配置变更
     */
    @Override
    public boolean onConfigChanged(int key, CConfig config) {
        // key is passed as both arg1 and arg2 with the config as payload; true is returned at
        // once, before the state machine has handled it.
        baseStateMachine.sendMessage(8, key, key, config);
        return true;
    }
}
