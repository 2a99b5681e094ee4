/*
 * Reports the app's online state to the server with the login token, the notification permission
 * status and one of open, close, login, logout or heartbeat. A lazily created singleton holds the
 * API worker, a started-activity counter and a repeating Timer. When the first activity starts it
 * sends open and starts hourly heartbeats; when the last one stops it sends close and stops them.
 * Login and logout exist both as async calls with a callback and as blocking calls.
 */
package com.alibaba.icbu.app.seller.service;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.api.ApiSupplier;
import com.alibaba.icbu.app.seller.api.ApiSupplier_ApiWorker;
import com.alibaba.icbu.app.seller.api.CommonResultResponse;
import com.alibaba.icbu.app.seller.util.AliNotificationUtil;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.Timer;
import java.util.TimerTask;

public class CollectOnlineEventService {
    private final int FLAG_HEART_BEAT = 1;
    /**
     * Heartbeat period: 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private final int TIME_HERAT_BEAT = 60 * 60 * 1000;

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance
     * across threads.
     */
    private static volatile  CollectOnlineEventService _instance;
    private ApiSupplier mApi;
    private Timer mTimer;
    /**
     * Count of started activities: going from 0 to 1 means open, and from 1 to 0 means close.
     */
    private int mStack = 0;

    private CollectOnlineEventService(){
        mApi = new ApiSupplier_ApiWorker();
    }

    public static CollectOnlineEventService getInstance(){
        if(_instance == null){
            synchronized (CollectOnlineEventService.class){
                if(_instance == null){
                    _instance = new CollectOnlineEventService();
                }
            }
        }

        return _instance;
    }

    /**
     * Returns true only when the response is non-null, has code 200, and its body parses to a
     * CommonResultResponse whose isSuccess is true. Any other response gives false, and network or
     * server errors are thrown.
     */
    private boolean requestReposrtOnline(Context context,String token, String status) throws InvokeException, ServerStatusException {
        boolean success = false;
        int notifyStatus = AliNotificationUtil.getNotificationAbleStatus(context);
        OceanServerResponse response = mApi.getCollectOnlineEvent(token, notifyStatus, status);
        if(response != null && response.responseCode == 200){
            CommonResultResponse resultResponse = (CommonResultResponse) response.getBody(CommonResultResponse.class);
            if(resultResponse != null){
                success = resultResponse.isSuccess();
            }
        }

        return success;
    }

    /**
     * Runs the request as a job on the network queue, taking the token from the logged-in account,
     * or null if none. A given callback gets the server's boolean on success or the thrown
     * exception on error; an Unknow exception is passed instead when either is null.
     */
    private void reportCurOnlineEvent(final Context context, final String status, final RequestCallback callback){
        LogUtil.d("AccountBind", "report current online event:" + status);
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                String token = accountInfo != null ? accountInfo.accessToken : null;
                return requestReposrtOnline(context, token, status);
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean aBoolean) {
                if(callback != null){
                    if(aBoolean != null){
                        callback.onRequestSuccess(aBoolean);
                    }else{
                        callback.onRequestFailed(new Exception("Unknow"));
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if(callback != null){
                    if(e != null){
                        callback.onRequestFailed(e);
                    }else{
                        callback.onRequestFailed(new Exception("Unknow"));
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * The timer's first tick has zero delay, so a heartbeat follows the open report at once.
     */
    private void reportAppOpenEvent(Context context){
        reportCurOnlineEvent(context, "open", null);
        openTimer();
    }

    private void reportAppCloseEvent(Context context){
        reportCurOnlineEvent(context, "close", null);
        closeTimer();
    }

    public void reportUserLoginEvent(Context context, RequestCallback callback){
        reportCurOnlineEvent(context, "login", callback);
    }

    public void reportUserLogoutEvent(Context context, RequestCallback callback){
        reportCurOnlineEvent(context, "logout", callback);
    }

    /**
     * Blocking login report on the calling thread with a caller-supplied token. Every exception is
     * caught and printed, so failure shows only as false.
     */
    public boolean syncBizUserLogin(Context context,String token){
        boolean success = false;
        try {
            LogUtil.d("AccountBind", "user login");
            success = requestReposrtOnline(context, token, "login");
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Same as syncBizUserLogin, but reports logout.
     */
    public boolean syncBizUserLogout(Context context,String token){
        boolean success = false;
        try {
            LogUtil.d("AccountBind", "user logout");
            success = requestReposrtOnline(context, token, "logout");
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }


    private void reportHeartBeat(Context context){
        reportCurOnlineEvent(context, "heartbeat", null);
    }

    /**
     * Schedules a task with no initial delay that repeats every TIME_HERAT_BEAT ms. Each tick only
     * posts FLAG_HEART_BEAT to mHandler, which sends the report.
     */
    private void openTimer(){
        if(mTimer == null){
            mTimer = new Timer();
        }else{
            mTimer.cancel();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(mHandler != null){
                    mHandler.sendEmptyMessage(FLAG_HEART_BEAT);
                }
            }
        }, 0, TIME_HERAT_BEAT);
    }

    /**
     * The reference is dropped so the next openTimer builds a new Timer, since a cancelled
     * java.util.Timer cannot schedule again.
     */
    private void closeTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the singleton, so
     * heartbeats start from that thread while the request itself still runs on the network queue.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case FLAG_HEART_BEAT:
                    reportHeartBeat(AppContext.getInstance().getContext());
                    break;
            }
        }
    };

    /**
     * The caller must register the returned callbacks with the Application; only start and stop
     * events act. Example: A starts (1, open sent), B starts (2), A stops (1), B stops (0, close
     * sent).
     */
    public Application.ActivityLifecycleCallbacks registerCollectOnlineEventService(){
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(Activity activity) {
                mStack++;
                if(mStack == 1){
                    reportAppOpenEvent(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStack--;
                if(mStack == 0){
                    reportAppCloseEvent(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            @Override
            public void onActivityDestroyed(Activity activity) { }
        };
    }

    /**
     * Success carries the server's isSuccess value, so onRequestSuccess(false) means the request
     * completed but the server reported failure.
     */
    public interface RequestCallback {
        public void  onRequestSuccess(boolean success);
        public void onRequestFailed(Exception e);
    }
}
