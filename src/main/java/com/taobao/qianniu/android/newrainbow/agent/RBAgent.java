/*
 * Single process-wide entry point that passes sending, config, bind, HTTP and ping calls to one
 * AgentCore and holds the packet and channel-state listener hubs. init must run before the other
 * methods, because only init creates agentCore and the hubs, and start and the hub methods use
 * them without a null check. Raw-packet sending, binding and both HTTP calls check connectivity
 * first and fail with "no network" when there is none. The package-private pipe methods record an
 * open request with agentCore.cache before running it, and cancel that record before running a
 * close request.
 */
package com.taobao.qianniu.android.newrainbow.agent;

import android.content.Context;

import com.taobao.qianniu.android.base.FileItem;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.exception.RainbowException;
import com.taobao.daldafen.android.newrainbow.base.exception.SendPacketException;
import com.taobao.daldafen.android.newrainbow.base.request.bind.BindRBResponse;
import com.taobao.daldafen.android.newrainbow.base.request.bind.BindRBResponses;
import com.taobao.daldafen.android.newrainbow.base.request.http.HttpRBResponse;
import com.taobao.daldafen.android.newrainbow.base.request.http.HttpRBResponses;
import com.taobao.daldafen.android.newrainbow.base.request.ping.PingRBResult;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;
import com.taobao.qianniu.android.newrainbow.core.rapi.RApi;
import com.taobao.qianniu.android.newrainbow.core.rapi.RApis;
import com.taobao.qianniu.android.newrainbow.core.rapi.RResponse;
import com.taobao.qianniu.android.newrainbow.core.record.IStatePipe;
import com.taobao.qianniu.android.newrainbow.pipe.IPipe;

import java.util.Map;

/**
 * rainbow智能管道外观代理
 */
public class RBAgent {

    private static final String             TAG            = "RBAgent";
    /**
     * Built eagerly; all fields stay null until init.
     */
    private static final RBAgent            instance       = new RBAgent();
    /**
     * Application context; a non-null value also marks that init has already run.
     */
    private              Context            context;
    private              PacketListenerHub  packetListenerHub;    // 透传事件监听器
    private              ChannelStateListenerHub channelStateListenerHub;
    /**
     * Runs every request; created in init with the application context.
     */
    private              AgentCore          agentCore;


    public static RBAgent getInstance() {
        return instance;
    }

    private RBAgent() {

    }

    public synchronized void init(Context context) {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "init");}
        // Later init calls are ignored, so a second call with another context keeps the first
        // context, core and hubs.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            agentCore = new AgentCore(this.context);
            packetListenerHub = new PacketListenerHub();
            channelStateListenerHub = new ChannelStateListenerHub();
        }
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
    }

    public void start() {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "start");}
        // There is no null check here, so start before init throws NullPointerException; stop
        // below checks for null.
        agentCore.start();
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
    }

    public void stop() {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "stop");}
        if (agentCore != null) {
            agentCore.stop();
        }
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
    }

    /**
     * 发送透传
     * @param rawPacket 原始透传数据
     * @return 透传的sn
     * @throws SendPacketException
     */
    public int sendRawPacket(byte[] rawPacket) throws SendPacketException {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "sendRawPacket");}
        try {
            // This exception is caught below, so callers receive a SendPacketException whose
            // message is "no network" and whose cause is this one.
            if (!NetworkUtils.isConnected(context)) {
                throw new SendPacketException("no network");
            }
            RApi sendPacket = RApis.generatorSendPacketApi(rawPacket);
            RResponse rResponse = agentCore.execute(sendPacket);
            // The returned serial number is the response's int field "sn".
            return rResponse.getIntData("sn");
        } catch (Exception e) {
            if (Utils.DEBUG) {
                Utils.logE(TAG, "sendRawPacket,cause " + e.getMessage());
            }
            // Every failure, including a failed read of "sn", is rethrown as SendPacketException
            // with the original exception as cause.
            throw new SendPacketException(e.getMessage(), e);
        } finally {
            if (Utils.DEBUG) {Utils.sysTraceEnd();}
        }
    }

    public boolean updateConfig(int scene, CConfig cConfig) {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "updateConfig");}
        // Built outside the try so the catch can cache the same request.
        RApi updateConfigApi = RApis.generatorUpdateConfigApi(scene, cConfig);
        try {
            RResponse rResponse = agentCore.execute(updateConfigApi);
            if (!rResponse.isSuccess()) {
                if (Utils.DEBUG) {
                    Utils.logE(TAG, "updateConfig failed,cause " + rResponse.getCode() + " cause " + rResponse.getStringData("ce"));
                }
            }
            // An unsuccessful response only returns false. The cache call below runs only when
            // execute or reading the response throws.
            return rResponse.isSuccess();
        } catch (Exception e) {
            if (Utils.DEBUG) {
                Utils.logE(TAG, "updateConfig failed,cause " + e.getMessage());
            }
            // 缓存更新
            agentCore.cache(updateConfigApi, true);
            // false is returned even though the request was handed to agentCore.cache.
            return false;
        } finally {
            if (Utils.DEBUG) {Utils.sysTraceEnd();}
        }
    }

    /**
     * 通过rainbow进行透传绑定
     */

    public BindRBResponse sendBindRequest(String accessToken, long timeout) {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "sendBindRequest");}
        if (!NetworkUtils.isConnected(context)) {
            // -3 is the no-network code here and in both sendHttpRequest overloads. Unlike this
            // early return, the normal path also ends the debug trace.
            return BindRBResponses.generatorFailedResp(-3, "no network");
        }
        BindRBResponse bindRBResponse = agentCore.sendBindRequest(accessToken, timeout);
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
        return bindRBResponse;
    }

    /**
     * rainbow的http请求接口
     */
    public HttpRBResponse sendHttpRequest(String accessToken, String method, Map<String, String> headers, Map<String, String> params, Map<String, FileItem> fileItems,
                                          String path, long timeout) {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "sendHttpRequest");}
        if (!NetworkUtils.isConnected(context)) {
            return HttpRBResponses.generatorOptErrorResp(-3, "no network");
        }
        HttpRBResponse httpRBResponse = agentCore.sendHttpRequest(accessToken, method, headers, params, fileItems, path, timeout);
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
        return httpRBResponse;
    }

    /**
     * rainbow的http请求
     */
    public HttpRBResponse sendHttpRequest(String accessToken, String method, String contentType, Map<String, String> headers, byte[] data, String path, long timeout) {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "sendHttpRequest");}
        if (!NetworkUtils.isConnected(context)) {
            return HttpRBResponses.generatorOptErrorResp(-3, "no network");
        }
        // Raw-body variant: it passes contentType and data in place of the params and file items
        // the other overload takes.
        HttpRBResponse httpRBResponse = agentCore.sendHttpRequest(accessToken, method, contentType, headers, data, path, timeout);
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
        return httpRBResponse;
    }

    /**
     * 通过rainbow进行ping探测
     */
    public PingRBResult ping(long timeout) {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "ping");}
        // Unlike binding and HTTP, ping does no connectivity check and returns agentCore's result
        // as is.
        PingRBResult pingResult = agentCore.ping(timeout);
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
        return pingResult;
    }

    /**
     * 注册透传事件的监听
     * @param packetListener
     */
    public void regPacketListener(IPacketListener packetListener) {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "regPacketListener");}
        // The hub ignores null; the first listener of a type makes it call openPipe below.
        packetListenerHub.register(packetListener);
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
    }

    /**
     * 取消注册透传事件监听
     * @param packetListener
     */
    public void unRegPacketListener(IPacketListener packetListener) {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "unRegPacketListener");}
        // Removing a type's last listener makes the hub call closePipe below.
        packetListenerHub.unRegister(packetListener);
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
    }

    /**
     * 注册channel状态的监听
     */
    public void regChannelStateListener(IChannelStateListener channelStateListener) {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "regChannelStateListener");}
        // Delegated as is; what happens on null or duplicate listeners depends on
        // ChannelStateListenerHub.
        channelStateListenerHub.register(channelStateListener);
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
    }

    /**
     * 取消注册的channel状态的监听
     */
    public void unRegChannelStateListener(IChannelStateListener channelStateListener) {
        if (Utils.DEBUG) {Utils.sysTraceBeginAndLog(TAG, "unRegChannelStateListener");}
        channelStateListenerHub.unRegister(channelStateListener);
        if (Utils.DEBUG) {Utils.sysTraceEnd();}
    }

    /**
     * Called by PacketListenerHub for a type's first listener. Caching comes before execute, so
     * the request stays recorded even if execute throws RainbowException.
     */
    RResponse openPipe(byte stype, IPipe pipe) throws RainbowException {
        if (Utils.DEBUG) {Utils.logD(TAG, "openPipe");}
        RApi registerPipe = RApis.generatorOpenPipeApi(stype, pipe);
        // 缓存注册的管道
        agentCore.cache(registerPipe, false);
        return agentCore.execute(registerPipe);
    }

    /**
     * The record is cancelled before execute, so it is gone even if the close request fails.
     */
    RResponse closePipe(byte stype) throws RainbowException {
        if (Utils.DEBUG) {Utils.logD(TAG, "closePipe");}
        RApi closePipe = RApis.generatorClosePipeApi(stype);
        // 取消缓存注册的管道
        agentCore.cancelCache(closePipe);
        return agentCore.execute(closePipe);
    }

    /**
     * Same cache-then-execute order as openPipe, but for the state pipe, which carries no type.
     */
    RResponse openStatePipe(IStatePipe iPipe) throws RainbowException {
        if (Utils.DEBUG) {Utils.logD(TAG, "openStatePipe");}
        RApi registerStatePipe = RApis.generatorOpenStatePipe(iPipe);
        // 缓存注册的管道
        agentCore.cache(registerStatePipe, false);
        return agentCore.execute(registerStatePipe);
    }

    /**
     * Counterpart of closePipe for the state pipe, with the cancel again before execute.
     */
    RResponse closeStatePipe() throws RainbowException {
        if (Utils.DEBUG) {Utils.logD(TAG, "closeStatePipe");}
        RApi closeStatePipe = RApis.generatorCloseStatePipe();
        // 取消缓存注册的管道
        agentCore.cancelCache(closeStatePipe);
        return agentCore.execute(closeStatePipe);
    }
}
