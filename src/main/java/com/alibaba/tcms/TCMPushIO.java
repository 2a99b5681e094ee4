/*
 * Java-side front for the native TCMPush engine that runs the push long connection, covering
 * client and device registration, token upload, alias and tag binding, start and stop, and log
 * reports. The registration, token, alias, tag and message-switch calls each time the native call
 * and report its code and elapsed milliseconds to EventTrackManager; here a native code of 0 is
 * the success path, and TCMResult carries the code plus any text the engine wrote into a
 * StringBuffer. Push data and status reach the app only after setPushDataListener registers
 * nativeEventHandler with the engine, which then forwards each callback to the current listener.
 * startPush registers the device before starting the connection, and regDefaultClientId keeps the
 * client id in PersistManager.
 */
package com.alibaba.tcms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TCMEnv;
import com.alibaba.tcms.service.ITCMPushListener;
import com.alibaba.tcms.service.TCMPush;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.track.SdkBaseInfoHelper;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.utils.TcmsConnectionModeManager;
import com.alibaba.wxlib.jnilib.CallJNI;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.PhoneInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class TCMPushIO {

    /**
     * Default client id set by regDefaultClientId, from storage or a fresh request; stays null
     * until one of those succeeds.
     */
    public  String mXpushCid;
    private static final String TAG = "TCMPushIO";
    private static final TCMPushIO instance = new TCMPushIO();

    /**
     * Shared native engine that every push operation here goes through.
     */
    private static TCMPush push = TCMPush.getInstance();
    /**
     * Target of nativeEventHandler's forwarding; while null, incoming events are dropped.
     */
    private PushDataListener dataListener;

    private TCMPushIO() {

    }

    public static TCMPushIO getInstance() {
        return instance;
    }

    /**
     * Handed to the engine in setPushDataListener; each callback reads dataListener at call time,
     * so swapping the listener needs no re-registration.
     */
    private ITCMPushListener nativeEventHandler = new ITCMPushListener() {

        /**
         *
         * 接收系统数据
         *
         * @param service            服务号
         * @param sourceClientId     发源clientId
         * @param data               系统数据
         * @param yourClientId       目的clientId
         */
        @Override
        public void onPushData(long service, String sourceClientId, String data, String yourClientId, boolean byYouCid) {
            if ( dataListener != null ) {
                dataListener.onPushData(service, sourceClientId, data, yourClientId, byYouCid);
            }

        }

        /**
         *
         * 当前长链接状态发生变化
         *
         * @param code               状态码
         * @param data               状态描述
         */
        @Override
        public void onStatus(int code, String data) {
            if ( dataListener != null ) {
                dataListener.onStatus(code, data);
            }

        }

        @Override
        public void onXpushStatus(int code, String data) {
            if ( dataListener != null ) {
                dataListener.onXpushStatus(code, data);
            }
        }

    };

    /**
     * 获取设备自己的Clientid
     *
     * @param appKey  应用的key
     * @return        返回码
     */
    @SuppressWarnings("deprecation")
    public TCMResult<String> getClientId(String appKey, Map<Integer,String> attrs) {

        TCMResult<String> result = new TCMResult<String>();
        // The native call writes the client id here; it is read only when the code is 0.
        StringBuffer cid = new StringBuffer();
        long start = System.currentTimeMillis();
        String bundleId = SysUtil.sApp.getPackageName();
        // The engine is asked with the app key plus this app's own package name.
        int code = push.java_getClientIdV2(appKey,bundleId,cid) ;
        long end = System.currentTimeMillis();

        Properties properties = new Properties();
        // Properties is a Hashtable, so a null appKey throws NullPointerException here, after the
        // native call has already run.
        properties.put("appKey", appKey);
        result.setCode(code);
        if(code == 0){
            EventTrackManager.getEventTrack().commitLowEvent("10",
                    null,"getClientId",code+"",end-start+"",properties,false);
            result.setData(cid.toString());
            return result ;
        }
        StringWriter sw  = null;
        try {
            sw = new StringWriter();
            // Never thrown; it only supplies a stack-trace string that goes with the failure
            // event, logged under the name getClientIdV2.
            RuntimeException crash = new RuntimeException("getClientIdV2 error");
            crash.printStackTrace(new PrintWriter(sw));
            String errorMsg = sw.toString();
            EventTrackManager.getEventTrack().commitLowEvent("10",
                    null,"getClientIdV2",code+"",end-start+"",properties,errorMsg,false);
        }catch (Exception e){
            PushLog.e("crashHandler",e);
        }finally {
            try {
                // Closing a StringWriter has no effect; the empty catch only satisfies the checked
                // IOException.
                sw.close();
            }catch (IOException e){
            }
        }
        return result;
    }

    /**
     * 上传device token
     *
     * @param clientId 当前应用的clientId
     * @param tokens   当前设备支持的device token列表
     * @return         返回码
     */
    public TCMResult<String> updateDeviceToken(String clientId, List<DeviceToken> tokens) {
        TCMResult<String> result = new TCMResult<String>();

        long start = System.currentTimeMillis();
        int code =  push.updateDevicetokenV2Wrapper(clientId, tokens);
        long end = System.currentTimeMillis();
        Properties properties = new Properties();
        properties.put("clientId", clientId);
        // Each token adds the key TokenType plus its type, so two tokens of one type keep only the
        // last value; a null list or null value throws here after the native call.
        for(DeviceToken token : tokens){
            properties.put("TokenType" + token.getType(),token.getValue());
        }
        result.setCode(code);
        // Only successes are tracked; a failure returns its code with no event.
        if(code == 0){
            EventTrackManager.getEventTrack().commitLowEvent("10",
                    null,"updateDeviceToken",code+"",end-start+"",properties,false);
        }
        return result;
    }

    /**
     * 绑定用户所在的alias
     *
     * @param clientId 当前应用的clientId
     * @param alias    alias值
     * @return         返回码
     */
    public int bindAlias(String clientId, String alias) {
        long start = System.currentTimeMillis();
        int code =  push.java_bindAlias(clientId, alias);
        long end = System.currentTimeMillis();
        // Reported whatever the code, with no properties; unbindAlias, setTag, unsetTag and
        // unregClientId follow the same pattern.
        EventTrackManager.getEventTrack().commitLowEvent("10",
                null,"bindAlias",code+"",end-start+"",null,false);

        return code;
    }

    /**
     * 解绑用户所在的alias
     *
     * @param clientId 当前应用的clientId
     * @param alias    alias值
     * @return         返回码
     */
    public int unbindAlias(String clientId, String alias) {
        long start = System.currentTimeMillis();
        int code =  push.java_unbindAlias(clientId, alias);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10",
                null,"unbindAlias",code+"",end-start+"",null,false);
        return code;
    }

    /**
     * 设置用户能够绑定的标签
     *
     * @param clientId 当前应用的clientId
     * @param tag 待设置的tag
     * @return      返回码
     */
    public int setTag(String clientId, String tag) {
        long start = System.currentTimeMillis();
        int code =  push.java_setTag(clientId, tag);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10",
                null,"setTag",code+"",end-start+"",null,false);
        return code;
    }

    /**
     * 设置用户能够取消绑定的标签
     *
     * @param clientId 当前应用的clientId
     * @param tag 待设置的tag
     * @return      返回码
     */
    @SuppressWarnings("unused")
    public int unsetTag(String clientId, String tag) {
        long start = System.currentTimeMillis();
        int code =  push.java_unsetTag(clientId, tag);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10",
                null,"unsetTag",code+"",end-start+"",null,false);
        return code;
    }

    @SuppressWarnings("unused")
    public int unregClientId(String clientId) {
        long start = System.currentTimeMillis();
        int code =  push.java_unregClientId(clientId);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10",
                null,"unregClientId",code+"",end-start+"",null,false);
        return code;
    }

    @SuppressWarnings("unused")
    public int enableMsgPush(String clientId, boolean enabled) {
        long start = System.currentTimeMillis();
        // The engine takes the switch as 1 or 0, and the event name records which way it was set.
        int code =  push.java_enableMsgPush(clientId, (enabled ? 1 : 0));
        long end = System.currentTimeMillis();
        if(enabled){
            EventTrackManager.getEventTrack().commitLowEvent("10",
                    null,"enableMsgPush",code+"",end-start+"",null,false);
        }else{
            EventTrackManager.getEventTrack().commitLowEvent("10",
                    null,"disableMsgPush",code+"",end-start+"",null,false);
        }
        return code;
    }

    /**
     * 设置日志输出
     *
     * @param debug 开关状态
     */
    public static void setDebug(int debug) {
        // Static and stateless on the Java side: the level goes straight to the native layer.
        CallJNI.java_setDebug(debug);
    }

    /**
     * 获取设备的设备ID
     *
     * @param attrs 设备属性
     * @return      设备信息
     */
    public TCMResult<DeviceInfo> getDeviceId(Map<String,String> attrs) {
        TCMResult<DeviceInfo> result = new TCMResult<DeviceInfo>();

        StringBuffer deviceId = new StringBuffer();
        StringBuffer deviceSecrityKey = new StringBuffer();
        // The engine fills both buffers; TCMS_VERSION is passed as its decimal string.
        int code = push.java_register(attrs,PushVersion.TCMS_VERSION+"", deviceId, deviceSecrityKey);
        result.setCode(code);

        if ( code == 0 ) {
            DeviceInfo info = new DeviceInfo();
            info.deviceId = deviceId.toString();
            info.deviceSecrityKey = deviceSecrityKey.toString();
            // The id is handed to SdkBaseInfoHelper only on success.
            SdkBaseInfoHelper.getInstance().setDeviceId(deviceId.toString());
            result.setData(info);
        }
        return result;
    }

    /**
     * 获取设备的设备ID
     *
     * @param context 传入android的application的上下文
     * @return        设备信息
     */
    public TCMResult<DeviceInfo> getDeviceId(Context context) {
        String imei = PhoneInfo.getOriginalImei(context);
        String imsi = PhoneInfo.getOriginalImsi(context);
        String mac = PhoneInfo.getLocalMacAddress(context);
        String androidid = PhoneInfo.getAndroidId(context);
        String model = PhoneInfo.getPhoneModel();
        String brand = PhoneInfo.getBrand();
        String cpuid = PhoneInfo.getCPUInfo();
        String sn = PhoneInfo.getSerialNum();

        // Missing imei, imsi and serial become empty strings; the other fields are stored as
        // returned, and mac and signature are left out when empty.
        Map<String,String> attrs = new HashMap<String,String>(11);
        attrs.put("imei", imei == null ? "" : imei);
        attrs.put("imsi", imsi == null ? "" : imsi);
        attrs.put("sn", sn == null ? "" : sn);
        attrs.put("androidid", androidid);
        attrs.put("model", model);
        attrs.put("brand", brand);
        attrs.put("cpuid", cpuid);
        attrs.put("os", "android");
        attrs.put("osver", Build.VERSION.SDK_INT + "");
        if ( !TextUtils.isEmpty(mac) ) {
            attrs.put("mac", mac);
        }

        if ( !TextUtils.isEmpty(SysUtil.sSignature) ) {
            attrs.put("signature", SysUtil.sSignature);
        }

        // Success or failure, the same result comes back; callers check isSuccess.
        TCMResult<DeviceInfo> tcmResult = getDeviceId(attrs);

        if ( !tcmResult.isSuccess() ) {
            return tcmResult;
        }

        DeviceInfo data = tcmResult.getData();
        return tcmResult;
    }

    /**
     * 获取TCMS长链接状态
     *
     * @return 长链接状态值
     */
    public int getChannelStatus() {

        return push.java_getTcmsStatus();

    }

    /**
     * 设置推送数据的监听
     *
     * @param dataListener
     */

    public void setPushDataListener(PushDataListener dataListener) {

        // Each call registers the same handler again; passing null keeps it registered but stops
        // forwarding.
        this.dataListener = dataListener;

        push.java_setListener(nativeEventHandler);
        Log.d("TCMS_CHECK","setPushDataListener");
    }

    /**
     * Hands a push command meant for an app (its appkey is not the platform's) back to the
     * current data listener, with the command's protocol as the data. Dropped while none is set.
     */
    public void dispatchToApp(long pushId, CharSequence appKey, String protocol, String msgNotification, boolean isOnlyRmdNtf) {
        if (dataListener != null) {
            // The app key is passed as a String with null kept; msgNotification and isOnlyRmdNtf
            // fill the listener's last two positions.
            dataListener.onPushData(pushId, appKey == null ? null : appKey.toString(), protocol, msgNotification, isOnlyRmdNtf);
        }
    }

    /**
     * 启动TCMS的长链接服务
     *
     * @param context         传入android的application的上下文
     */
    public void startPush(Context context) {
        // Server endpoints come from the environment chosen for this context.
        TCMEnv tcmEnv = EnvManager.getInstance().getEnv(context);
        String ipList = tcmEnv.getIpList(context);
        String defaultIp = tcmEnv.getDefaultIp();
        String allotUrl = tcmEnv.getAllotUrl();

        if(SysUtil.isDebug()) {
            Log.d("TCMS.TCMSPushIO", "startPush----------------->ipList: " + ipList +", defaultIp: " + defaultIp + ", allotUrl: " + allotUrl);
        }
        // Device registration runs first; if it fails, the connection starts with an empty device
        // id.
        TCMResult<DeviceInfo> DeviceInfoResult=getDeviceId(context);
        String deviceid="";
        if(DeviceInfoResult.isSuccess()){
            deviceid=DeviceInfoResult.getData().deviceId;
        }

        String channelno = SysUtil.getPrivateChannelNo();

        // After the mode is read, the login wake lock is taken just before java_start, which gets
        // TCMS_VERSION as a string and the channel number read above.
        int connectionMode = TcmsConnectionModeManager.getInstance().getConnectionMode();

        //登录锁
        WakeupAlarmManager.getInstance(SysUtil.sApp).acquireLoginWakeLock();

        //启动
        push.java_start(allotUrl, ipList, defaultIp,deviceid, PushVersion.TCMS_VERSION+"", channelno,connectionMode);

        String packageName = SysUtil.sApp.getPackageName();
        //发送本应用内的通道号广播
        Intent channelNoIntent = new Intent("ChannelNoAction");
        // Limited to this app's package so only its own receivers get the channel number.
        channelNoIntent.setPackage(packageName);
        channelNoIntent.putExtra("PackageName", packageName);
        channelNoIntent.putExtra("ChannelNo", channelno);
        try{
            context.sendBroadcast(channelNoIntent);
        } catch (Throwable e){
            // A failed broadcast is logged, not thrown, so startPush still returns normally after
            // the connection has started.
            PushLog.e(TAG,e.getMessage());
        }
    }

    public void startMonitor(Context context) {
    }

    public void stopMonitor() {
    }

    /**
     * 停止TCMS的长链接服务
     */
    public void stopPush() {
        push.java_stop();
    }

    /**
     * 设置长链接心跳时间
     *
     * @param clientId        当前应用的clientId
     * @param heartbeatSeconds 待设置的心跳时间
     */
    public void setHeartbeatInterval(String clientId, int heartbeatSeconds) {

        push.java_setHeartbeatInterval(clientId,heartbeatSeconds,true);
    }


    /**
     * 获取当前系统时间（毫秒）
     *
     * @return 毫秒数
     */
    public long getServiceTime() {
        // The device's own clock; no server is queried.
        return System.currentTimeMillis();
    }

    /**
     * 提交业务日志到服务端
     *
     * @param clientId 当前应用的clientId
     * @param data     日志内容
     * @return     返回码
     */
    public int report(String clientId,String data) {

        // Public reports always use type 1.
        return report(clientId,1,data);
    }

    private int report(String clientId,int type,String data) {
        if(SysUtil.isDebug()) {
            Log.d("TCMS.TCMSPushIO", "report----------------->log: " + data);
        }
        return push.report(clientId,type,data);
    }

    /**
     * 订阅，先读本地的clientid，没有才请求获取clientid
     * 反订阅，要先清空本地的clientid
     * @param context
     */
    public void regDefaultClientId(Context context){
        // A stored non-empty id is reused without any native request.
        String cid = PersistManager.getInstance().getString(context,"push_tcms_client_id_key", "");
        if (!TextUtils.isEmpty(cid)){
            mXpushCid = cid;
        }else {
            // Otherwise one is requested and stored only on success; on failure mXpushCid keeps
            // its previous value.
            TCMResult<String> tcmResult = TCMPushIO.getInstance().getClientId("1", null);
            if (tcmResult.isSuccess()) {
                PersistManager.getInstance().putString(context, "push_tcms_client_id_key", tcmResult.getData());
                mXpushCid = tcmResult.getData();
            }
        }

    }
    public void unRegDefaultClientId(Context context){
        // Clears only the stored id, so the next regDefaultClientId requests a new one; mXpushCid
        // is left as it was.
        PersistManager.getInstance().putString(context,"push_tcms_client_id_key", "");
    }
}
