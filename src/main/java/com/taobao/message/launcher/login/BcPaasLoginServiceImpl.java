/*
 * Adapts the SDK LoginService for one identifier and channel: it starts login and logout, receives
 * the SDK's callbacks, maps them onto a loginStatus string drawn from LoginEvent, and posts the
 * matching event to listeners through the base class. loginStatus starts as IDEL and changes only
 * in the SDK callbacks and on logout success. login arms a delayed runnable on the UI handler that
 * reports a timeout if login has not succeeded while network, foreground and ACCS are all fine. An
 * ACCS callback cancels that runnable when the connection drops without network.
 */
package com.taobao.message.launcher.login;

import static com.taobao.message.launcher.login.LoginEvent.GET_TOKEN_FAILED;
import static com.taobao.message.launcher.login.LoginEvent.IDEL;
import static com.taobao.message.launcher.login.LoginEvent.KICK_OFF;
import static com.taobao.message.launcher.login.LoginEvent.LOGIN_FAILED;
import static com.taobao.message.launcher.login.LoginEvent.LOGIN_SUCCESS;
import static com.taobao.message.launcher.login.LoginEvent.LOG_OUT;
import static com.taobao.message.launcher.login.LoginEvent.LOIGNING;

import com.taobao.accs.ACCSClient;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageSlSReportHelper;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.AccsCallBack;
import com.taobao.message.kit.util.AccsCallbackManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginMgr;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginService;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.taobao.message.monitor.helper.LoginFullLinkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BcPaasLoginServiceImpl extends BaseLoginServiceImpl implements LoginService.EventListener {
    private final  static String  TAG="BcPaasLogin";
    private LoginService mLoginService;
    /**
     * Config key for the timeout delay in milliseconds, read in startCheckLoginTimeOut.
     */
    private final String  KEY_PAAS_LOGIN_TIME_OUT="paas_login_time_out_time";
    /**
     * Holds a LoginEvent code, or the raw status number as text for statuses onNetStatusChanged
     * does not map.
     */
    private String loginStatus= IDEL;
    private Runnable mTimeOutRunnable=new Runnable() {
        @Override
        public void run() {
            // A login that already succeeded makes the timeout a no-op.
            if(TextUtils.equals(loginStatus,LOGIN_SUCCESS)){
                return;
            }
            // Reports only when network, foreground and ACCS are all fine, so delays caused by
            // those are not counted as timeouts.
            if(NetworkUtil.isNetworkAvailable()&&!Env.isAppBackground()&&isAccsConnected()){//网路连接成功，且ACCS长链接建立，上报超时异常
                MessageSlSReportHelper.loginSlsReport("-10001","login timeout net is ok ","login ");
                MessageLog.e(TAG,"login timeout ");
            }else{
                MessageLog.e(TAG,"login timeout return ");
            }
        }
    };
    public BcPaasLoginServiceImpl(String identifier,String channelType){
        super(identifier,channelType);
        // The manager must be initialised before its login service is taken.
        LoginMgr.getInstance(identifier, channelType).initLoginMgr(null);
        mLoginService= LoginMgr.getInstance(identifier, channelType).getLoginService();
        mLoginService.addEventListener(this);
        // The callback removes itself after the first cancellation, so later connection changes no
        // longer cancel the timeout.
        AccsCallbackManager.getInstance().addAccsCallBack(new AccsCallBack() {
            @Override
            public void onConnectChange(ConnectInfo connectInfo) {
                if(connectInfo==null){
                   return;
                }
                // Cancels only when the link is down and there is no network at all.
                if(!connectInfo.connected&&!NetworkUtil.isNetworkAvailable()){
                    MessageLog.e(TAG," remove  mTimeOutRunnable "+mIdentifier);
                    UIHandler.removeCallbacks(mTimeOutRunnable);
                    AccsCallbackManager.getInstance().removeCallBack(this);
                }
            }
        });
    }

    /**
     * 统一初始化登陆接口
     */
    @Override
    public void login(ILoginCallBack iLoginCallBack) {
        MessageLog.e(TAG," triggle login  : "+mIdentifier);
        long userId=AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        //当登陆状态为成功时，回调登陆成功
        if(TextUtils.equals(loginStatus,LOGIN_SUCCESS)){
            if(iLoginCallBack!=null){
                iLoginCallBack.onLoginSuccess(userId);
            }
            return;
        }

        // The timer is armed before the SDK call so its delay covers the whole attempt.
        startCheckLoginTimeOut();
        mLoginService.login(new LoginFullLinkHelper(String.valueOf(userId)).loginFirstStep(null));
    }

    @Override
    public void logout(ILogoutCallBack iLogoutCallBack) {
        MessageLog.e(TAG," start logout : "+mIdentifier);
        long userId=AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        mLoginService.logout(new LoginFullLinkHelper(String.valueOf(userId)).loginFirstStep(null),new ICallbackResultCode<Void>() {
            @Override
            public void run(ResultCode resultCode, Void aVoid) {
                // Success sets LOG_OUT and posts it; on failure loginStatus is unchanged and the
                // passthrough error goes to the callback, SLS and the log.
                if(resultCode!=null&&resultCode.isOK()){
                    MessageLog.e(TAG," bc logout success : "+mIdentifier);
                    if(iLogoutCallBack!=null){
                        iLogoutCallBack.onLogoutSuccess(userId);
                    }
                    loginStatus = LOG_OUT;
                    postEvent(LOG_OUT);
                }else{
                    if(iLogoutCallBack!=null) {
                        iLogoutCallBack.onLogoutError(resultCode!=null?resultCode.passthroughErrorCode:null,resultCode!=null?resultCode.passthroughError:null);
                    }
                    MessageSlSReportHelper.loginSlsReport(""+(resultCode!=null?resultCode.errorCode:null),resultCode!=null?resultCode.passthroughError:null,"logout");
                    printLog(resultCode,"logout");
                }
            }
        });
    }

    @Override
    public void onNetStatusChanged(int i) {
        MessageLog.e(TAG," onNetStatusChanged  : "+i+" -->"+mIdentifier);
        // Status 4 maps to success and 3 to logging in; any other number becomes the status text
        // itself, so status 2 sets loginStatus to "2" and isLogin returns false.
        if(i==4){
            loginStatus = LOGIN_SUCCESS;
            postLoginSuccessEvent();
            MessageLog.e(TAG," onNetStatusChanged  : "+i+" -->"+mIdentifier+" loginSuccess");
        }else if(i==3){
            loginStatus = LOIGNING;
            postLoginIngEvent();
        }else{
            loginStatus= i+"";
            postEvent(i+"");//只有登陆成功为4,isLogin的判断
        }

    }

    @Override
    public void onGetAuthCodeFailed(int errorCode, String message) {
        // GET_TOKEN_FAILED is posted for every failure, before the message is examined.
        postEvent(GET_TOKEN_FAILED);
        if(!TextUtils.isEmpty(message)){
            try {
                JSONObject jsonObject=new JSONObject(message);
                String errCode = jsonObject.optString("errCode");
                String tips = jsonObject.optString("tips");
                MessageLog.e(TAG,tips);
                // Only errCode 1000 in the JSON message records the error on the account and moves
                // to LOGIN_FAILED; a message that is not JSON is caught and only logged.
                if(TextUtils.equals(errCode,"1000")){
                    IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentifier);
                    if(iAccount!=null){
                        iAccount.getExtMap().put("loginErrorCode","1000");
                        iAccount.getExtMap().put("loginErrorMsg",tips);

                    }
                    loginStatus = LOGIN_FAILED;
                    postLoginFailedEvent(new ErrorInfo(errorCode+"", message));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Every failure is reported to SLS, whether or not the message parsed.
        MessageSlSReportHelper.loginSlsReport(""+errorCode,message,"AuthCodeFailed");
        MessageLog.e(TAG," onGetAuthCodeFailed  error: "+errorCode+" "+message);
    }

    @Override
    public void onKickout(String message) {
        MessageLog.e(TAG," onKickout : "+mIdentifier+" "+message);
        // Status is set before the event is posted, so listeners checking isKickOff already see
        // true.
        loginStatus = KICK_OFF;
        String userId=AccountContainer.getInstance().getAccount(mIdentifier).getUserId()+"";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("errorInfo",new ErrorInfo("-10003",message));
        onEvent(KICK_OFF,map);
        MessageSlSReportHelper.loginSlsReport("-10003","kickOut","kickOut");
    }

    @Override
    public void onDeviceStatus(int i, int i1, int i2, Long aLong) {
        MessageLog.e(TAG," impaas onDeviceStatus : "+mIdentifier+" "+i+" "+i1+" "+i2+" "+aLong);
    }


    @Override

    public boolean isLogin() {
        // True only at LOGIN_SUCCESS; LOIGNING and every unmapped status count as not logged in.
        return TextUtils.equals(loginStatus,LOGIN_SUCCESS);
    }

    @Override
    public boolean isKickOff() {
        return TextUtils.equals(loginStatus,KICK_OFF);
    }

    private void printLog(ResultCode resultCode,String method) {
        if(resultCode==null){
            MessageLog.e(TAG,method+" error: : "+resultCode);
        }else{
            MessageLog.e(TAG,method+"  error: : "+resultCode.passthroughErrorCode+" "+resultCode.passthroughError);
        }
    }

    private void postLoginIngEvent() {
        String userId=AccountContainer.getInstance().getAccount(mIdentifier).getUserId()+"";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        onEvent(LOIGNING,map);
    }

    private void postLoginSuccessEvent() {
        MessageLog.e(TAG," postLoginSuccessEvent --> "+mIdentifier+" loginSuccess");
        /**
         * 针对登陆成功的逻辑
         */
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentifier);
        // Clears the error recorded by onGetAuthCodeFailed so a later success no longer shows the
        // old failure.
        if(iAccount.getExtMap().containsKey("loginErrorCode")){
            iAccount.getExtMap().remove("loginErrorCode");
            iAccount.getExtMap().remove("loginErrorMsg");
        }

        String userId=iAccount.getUserId()+"";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        onEvent(LOGIN_SUCCESS,map);
    }

    private void postLoginFailedEvent(ErrorInfo errorInfo) {
        String userId=AccountContainer.getInstance().getAccount(mIdentifier).getUserId()+"";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("errorInfo",errorInfo);
        onEvent(LOGIN_FAILED,map);
    }

    /**
     * Wraps the event with the current user id and sends it through onEvent to the base dispatch.
     */
    private void postEvent(String eventType) {
        String userId=AccountContainer.getInstance().getAccount(mIdentifier).getUserId()+"";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        onEvent(eventType,map);
    }
    public String getLoginStatus(){
        return loginStatus;
    }
    private void startCheckLoginTimeOut(){
        /**
         * 登陆状态为初始值，网络正常，且非后台状态，accs长链接已建立
         * 进行超时后，登陆异常上报
         */
        if(TextUtils.equals(loginStatus,IDEL)&&NetworkUtil.isNetworkAvailable()&&!Env.isAppBackground()&&isAccsConnected()){
            // Any pending check is removed first so at most one is queued.
            UIHandler.removeCallbacks(mTimeOutRunnable);
            String loginTimeOutTime = ConfigCenterManager.getDataConfig(KEY_PAAS_LOGIN_TIME_OUT, "6000");
            long timeOut=6000L;
            try {
                // A config value of "8000" gives an 8 second delay; a value that fails to parse
                // keeps the 6000 ms default.
                timeOut=Long.parseLong(loginTimeOutTime);
            }catch (Exception e){
                e.printStackTrace();
            }
            UIHandler.postDelayed(mTimeOutRunnable,timeOut);
        }
    }
    private boolean isAccsConnected(){
        try {
            // Any Throwable counts as not connected, which keeps the timer unarmed and the timeout
            // unreported.
            return ACCSClient.getAccsClient().isAccsConnected();
        }catch (Throwable e){
            e.printStackTrace();
            MessageLog.e(TAG,"isAccsConnected  error "+e);
            return false;
        }
    }
}
