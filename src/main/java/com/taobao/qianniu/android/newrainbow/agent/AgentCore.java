/*
 * Keeps a connection from this process to HostService and routes work over it. start and stop
 * record a target status and bind the service when needed. Once the binder arrives, the
 * ServiceConnection installs it in AgentExecutor, sets bound and applies the target through
 * makeStatus. RApi calls go through AgentExecutor, while HTTP, ping and bind requests go through
 * their proxy singletons, and bound only gates whether they are attempted. An entry point that
 * finds bound false calls doBind and fails at once instead of waiting, so the first attempt before
 * connecting fails and the caller must retry.
 */
package com.taobao.qianniu.android.newrainbow.agent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.taobao.qianniu.android.base.FileItem;
import com.taobao.daldafen.android.newrainbow.agent.monitor.MonitorGuestCore;
import com.taobao.daldafen.android.newrainbow.agent.monitor.MonitorGuestRApi;
import com.taobao.daldafen.android.newrainbow.agent.monitor.MonitorGuestRBRequest;
import com.taobao.daldafen.android.newrainbow.agent.request.bind.BindRBRequestProxy;
import com.taobao.qianniu.android.newrainbow.agent.request.http.HttpRBRequestProxy;
import com.taobao.qianniu.android.newrainbow.agent.request.ping.PingRBProxy;
import com.taobao.daldafen.android.newrainbow.base.exception.RainbowException;
import com.taobao.daldafen.android.newrainbow.base.request.bind.BindRBResponse;
import com.taobao.daldafen.android.newrainbow.base.request.bind.BindRBResponses;
import com.taobao.daldafen.android.newrainbow.base.request.http.HttpRBResponse;
import com.taobao.daldafen.android.newrainbow.base.request.http.HttpRBResponses;
import com.taobao.daldafen.android.newrainbow.base.request.ping.PingRBResult;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;
import com.taobao.qianniu.android.newrainbow.core.HostService;
import com.taobao.qianniu.android.newrainbow.core.rapi.IRApiExecutor;
import com.taobao.qianniu.android.newrainbow.core.rapi.RApi;
import com.taobao.qianniu.android.newrainbow.core.rapi.RApis;
import com.taobao.qianniu.android.newrainbow.core.rapi.RResponse;

import java.util.Map;

class AgentCore {

    private static final String TAG = "AgentCore";

    private AgentExecutor agentExecutor;
    /**
     * One shared connection object; the same instance must be passed to bindService and
     * unbindService so Android can match the unbind to the earlier bind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Last binder received; set on connect and cleared on disconnect.
        private IBinder binder;

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // 服务已绑定
            if(Utils.DEBUG) {
                Utils.logD(TAG,"onServiceConnected");
            }
            // The executor is installed before bound becomes true, so an execute call that sees
            // bound reaches AgentExecutor with an executor in place.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    binder = service;
                    // 设置RBEX
                    agentExecutor.setApiExecutor(IRApiExecutor.Stub.asInterface(binder));
                    bound = true;
                    // Applies the target recorded by start or stop while unbound; with toStatus
                    // still at its default 0, nothing is sent.
                    makeStatus();
                }
            });
            // Starting a separate thread lets onServiceConnected return at once, since makeStatus
            // may make a blocking cross-process call that would otherwise run on the main thread
            // where Android delivers this callback.
            t.start();

        }

        // Android calls this when the service process is lost, not after unbindService; clearing
        // the executor makes AgentExecutor.execute throw until a new connection arrives.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 服务取消绑定
            if(Utils.DEBUG) {
                Utils.logD(TAG,"onServiceDisconnected");
            }
            bound = false;
            binder = null;
            // Passing null still schedules a cache replay in AgentExecutor; each cached call then
            // fails with "executor is null", and oneshot entries stay queued for the next
            // connection.
            agentExecutor.setApiExecutor(null);
        }
    };

    /**
     * Written by the connection callbacks and doUnBind, read by every entry point from other
     * threads, hence volatile.
     */
    private volatile boolean bound;
    private Intent intent;

    /**
     * 目标状态
     */
    private volatile int toStatus;

    private Context context;

    public AgentCore(Context context) {
        this.context =context.getApplicationContext();
        // Explicit intent naming HostService, reused for every bind attempt.
        intent = new Intent(context,HostService.class);
        agentExecutor = new AgentExecutor();
    }

    /**
     * Sets target status 1; if already bound the start RApi is sent now, otherwise makeStatus
     * sends it when the connection callback runs.
     */
    void start(){
        if (Utils.DEBUG) {
            Utils.logD(TAG,"start");
        }
        // 设置目标状态启动
        toStatus = 1;
        // 判断当前连接状态
        if(bound){
            // 已经连接执行指令
            makeStatus();
        }else {
            // 未连接服务绑定服务
            doBind();
        }
    }

    /**
     * Sets target status 2; when unbound it still binds, so that once connected makeStatus can
     * send the stop RApi and then unbind.
     */
    void stop(){
        if (Utils.DEBUG) {
            Utils.logD(TAG,"stop");
        }
        // 标记目标状态
        toStatus = 2;

        if(bound){
            // 已经连接执行指令
            makeStatus();
        }else {
            // 未连接服务绑定服务
            doBind();
        }

    }

    /**
     * Requests a binding unless one is up; the result only tells whether the request was accepted,
     * and bound changes later in the connection callback.
     */
    private void doBind(){
        if(!bound){
            int flags;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                flags = Context.BIND_AUTO_CREATE;
            } else {
                // From API 14 on, BIND_IMPORTANT is added so the service is raised to the client's
                // foreground importance.
                flags = Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT;
            }
            try {
                // This records success only when bindService returned true.
                if (context.bindService(intent, serviceConnection, flags)) {
                    MonitorGuestCore.commitAttachSuccess();
                } else {
                    MonitorGuestCore.commitAttachFailed("bindService", "returned false");
                }
            }catch (Exception e){
                // bindService can throw, for example SecurityException; the exception type and
                // message become the reported failure cause.
                MonitorGuestCore.commitAttachFailed(e.getClass().getSimpleName(),e.getMessage());
            }
        }
    }

    /**
     * bound is cleared here directly because Android does not call onServiceDisconnected for an
     * explicit unbind.
     */
    private void doUnBind(){
        if(bound){
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Sends the RApi for the current target: 1 sends the start RApi, 2 sends the stop RApi and
     * then unbinds, any other value does nothing. Exceptions are dropped, so if the stop call
     * throws, doUnBind is skipped and the binding stays open.
     */
    private void makeStatus(){
        // 当前请求是启动则进行初始化。
        try {
            switch (toStatus) {
                case 1:
                    execute(RApis.getStaticStartApi());
                    break;
                case 2:
                    execute(RApis.generatorStopApi("main process request stop",true));
                    doUnBind();
                    break;
            }
        } catch (Exception e) {
            // void
        }
    }

    /**
     * 通过Agent执行RApi
     * @param api rapi
     * @return 结果
     */
    RResponse execute(RApi api) throws RainbowException{
        if(bound){
            try {
                // AgentExecutor wraps remote failures in RainbowException; they are reported here
                // and rethrown unchanged.
                RResponse rResponse = agentExecutor.execute(api);
                if(rResponse.isSuccess()){
                    MonitorGuestRApi.commitExecuteSuccess("api:" + api.getApi());
                }else {
                    MonitorGuestRApi.commitExecuteFailed("api:" + api.getApi(),
                            "resp code:" + rResponse.getCode(),
                            "resp cause:" + rResponse.getStringData("ce"));
                }
                return rResponse;
            }catch (Exception e){
                MonitorGuestRApi.commitExecuteFailed("api:" + api.getApi(),
                        "ex:" + e.getClass().getSimpleName(),
                        "ex message:" + e.getMessage());
                throw e;
            }
        }else {
            // Unbound: starts a bind for later calls and fails this one immediately rather than
            // waiting for the connection.
            doBind();
            MonitorGuestRApi.commitExecuteFailed("api:" + api.getApi(),
                    "-1",
                    "bound false");

            throw new RainbowException("RB has not been initialized");
        }
    }

    /**
     * 设置RApi进行缓存，后续Client断开重连后会再进行尝试。
     * @param api
     * @param withOneshot
     */
    void cache(RApi api,boolean withOneshot){
        // Delegates to AgentExecutor; the entry is replayed each time an executor is installed,
        // whether or not bound is true at the time of caching.
        agentExecutor.cache(api,withOneshot);
    }

    /**
     * 取消缓存
     * @param rApi
     */
    void cancelCache(RApi rApi){
        // Removes the RApi from both the repeated and the oneshot cache.
        agentExecutor.cancelCache(rApi);
    }

    /**
     * 请求
     * @param url             请求URL
     * @param httpMethod      请求类型
     * @param headers         请求头
     * @param params          请求参数
     * @param fileItemMap     请求文件
     * @param paramsEncode    参数编码
     * @param timeout         超时间隔
     * @return 请求结果
     */
    public HttpRBResponse sendHttpRequest(String url, String httpMethod, Map<String, String> headers,
                                                 Map<String, String> params, Map<String, FileItem> fileItemMap,
                                                 String paramsEncode, long timeout){
        // Both sendHttpRequest overloads, ping and sendBindRequest share one pattern: when bound,
        // the proxy singleton performs the request and its outcome is reported; when unbound, a
        // bind is started and a code -2 failure is returned without any request being made.
        if (bound) {
            HttpRBResponse resp = HttpRBRequestProxy.getInstance().request(url, httpMethod, headers, params, fileItemMap,
                    paramsEncode, timeout);
            if(resp.isRequestSuccess()){
                MonitorGuestRBRequest.commitHttpExecuteSuccess();
            }else {
                MonitorGuestRBRequest.commitHttpExecuteFailed(
                        "opt code: "+resp.getOperatorResultCode(),
                        "opt cause: "+resp.getErrorMsg()
                );
            }
            return resp;
        }else {
            doBind();
            MonitorGuestRBRequest.commitHttpExecuteFailed(
                    "opt code: -2",
                    "opt cause: Not lined to RB"
            );

            return HttpRBResponses.generatorOptErrorResp(-2,"Not linked to RB");
        }
    }

    /**
     * 发送HTTP请求
     * @param url             请求URL
     * @param httpMethod      请求类型
     * @param contentType     请求内容类型
     * @param headers         请求头
     * @param postBody        post的原始数据
     * @param paramsEncode    参数编码
     * @param timeout         超时时间
     * @return                请求结果
     */
    public HttpRBResponse sendHttpRequest(String url, String httpMethod, String contentType, Map<String, String> headers,
                                                 byte[] postBody, String paramsEncode, long timeout){
        // Raw-body variant: postBody is sent together with contentType instead of form params and
        // files.
        if (bound) {
            HttpRBResponse resp = HttpRBRequestProxy.getInstance().request(url, httpMethod, contentType, headers, postBody, paramsEncode,
                    timeout);
            if(resp.isRequestSuccess()){
                MonitorGuestRBRequest.commitHttpExecuteSuccess();
            }else {
                MonitorGuestRBRequest.commitHttpExecuteFailed(
                        "opt code: "+resp.getOperatorResultCode(),
                        "opt cause: "+resp.getErrorMsg()
                );
            }
            return resp;
        }else {
            doBind();
            MonitorGuestRBRequest.commitHttpExecuteFailed(
                    "opt code: -2",
                    "opt cause: Not lined to RB"
            );

            return HttpRBResponses.generatorOptErrorResp(-2,"Not linked to RB");

        }
    }

    /**
     * 执行PING操作
     * @param timeout 超时时间
     * @return 操作结果
     */
    public PingRBResult ping(long timeout){
        // When unbound, the result carries code -2, matching the other request methods.
        if (bound) {
            PingRBResult result = PingRBProxy.getInstance().ping(timeout);
            if(result.isSuccess()){
                MonitorGuestRBRequest.commitPingExecuteSuccess();
            }else {
                MonitorGuestRBRequest.commitPingExecuteFailed(
                        "opt code: "+result.getCode(),
                        "opt cause: "+result.getErrorMsg()
                );
            }
            return result;
        }else {
            doBind();
            MonitorGuestRBRequest.commitPingExecuteFailed(
                    "opt code: -2",
                    "opt cause: Not linked to RB"
            );
            return new PingRBResult(-2,"Not linked to RB");
        }
    }

    /**
     * Sends a bind request string through the proxy with the given timeout; isOptSuccess decides
     * which monitor entry is recorded.
     */
    public BindRBResponse sendBindRequest(String http,long timeout){
        if (bound) {
            BindRBResponse result = BindRBRequestProxy.getInstance().request(http,timeout);
            if(result.isOptSuccess()){
                MonitorGuestRBRequest.commitBindExecuteSuccess();
            }else {
                MonitorGuestRBRequest.commitBindExecuteFailed(
                        "opt code: "+result.getCode(),
                        "opt cause: "+result.getErrorMsg()
                );
            }
            return result;
        }else {
            doBind();
            MonitorGuestRBRequest.commitBindExecuteFailed(
                    "opt code: -2",
                    "opt cause: Not linked to RB"
            );
            return  BindRBResponses.generatorFailedResp(-2,"Not linked to RB");
        }
    }
}
