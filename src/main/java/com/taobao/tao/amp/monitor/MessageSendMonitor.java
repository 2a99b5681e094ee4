/*
 * Tracks each outgoing message through its send states and reports one outcome per message to
 * AmpTracker under the module im_amp. beginSend and the mark methods store a Status record in the
 * shared statusMap, keyed by message code. Each mark ORs its state bit into the record's path and
 * overwrites lastStatus. reportSuccess or reportFailureByCode then turns the record into dimension
 * and measure maps through fillStat, commits them and removes the record with clear. The two stat
 * points are registered through init, which beginSend and commitSendCount run lazily on first use.
 */
package com.taobao.tao.amp.monitor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.wireless.amp.im.api.model.AMPBusinessCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPFeedMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;
import com.taobao.wireless.amp.im.api.model.AMPShareMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;
import com.taobao.wireless.amp.im.api.model.AMPVideoMessage;
import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;
import com.taobao.wireless.amp.im.api.model.AMPWeexCardMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageSendMonitor {
    static {
        ReportUtil.by(594447819);
    }

    public static final String APPMONITOR_MODULE           = "im_amp";

    public static final String APPMONITOR_CHAIN_POINT      = "chain_send_msg";

    /**
     * Set by init. Only commitSendCount and beginSend check it, so the stat points are registered
     * the first time either one runs.
     */
    private static boolean isInit = false;

    /**
     * Per-message progress record whose fields start at zero, false or null. A record that a mark
     * call creates before beginSend therefore has startTime 0 and resend false.
     */
    private static class Status {
        public long   startTime;
        public long   sendStartTime;
        public long   sendEndTime;
        public boolean resend;
        /**
         * Collects state bits across calls and is never reset within a record. After CREATED,
         * STATE_ENCODED and STATE_DISPATCHED it holds 2 | 4 | 8 = 14.
         */
        public int    path;
        public int    retry;
        public int    lastStatus;
        public String startNetType;
        public String endNetType;

        static {
            ReportUtil.by(782924043);
        }
    }

    /**
     * Entries are added by getOrCreateStatus and removed only by clear, which runs at the end of a
     * report. A code that is never reported keeps its entry.
     */
    private static Map<String, Status> statusMap = new ConcurrentHashMap<String, Status>();

    /**
     * The state values double as bit positions in Status.path, so they must stay below 32 to fit
     * an int. STATE_READ = 9 gives bit 512.
     */
    public static final int           CREATED                               = 1;
    public static final int           STATE_ENCODED                         = 2;
    public static final int           STATE_DISPATCHED                      = 3;
    public static final int           STATE_SENDING                         = 4;
    public static final int           STATE_SENT                            = 5;
    public static final int           STATE_ACKED                           = 6;
    public static final int           STATE_FAILED                          = 7;
    public static final int           STATE_RECEIVED                        = 8;
    public static final int           STATE_READ                            = 9;

    //消息唯一标识
    public static final String KEY_MESSAGE_CODE           = "message_code";
    //消息类型
    public static final String KEY_MESSAGE_TYPE           = "message_type";
    //是否重发
    public static final String KEY_RESEND                 = "resend";
    //经过的状态，按位记录（1 << 状态）
    public static final String KEY_SEND_PATH              = "send_path";
    //最后的状态
    public static final String KEY_LAST_STATUS            = "last_status";
    public static final String KEY_START_NET_TYPE         = "start_net_type";
    //停止的时候的网络状况
    public static final String KEY_END_NET_TYPE           = "end_net_type";
    //重试次数
    public static final String KEY_RETRY                  = "retry";

    //错误码
    public static final String KEY_CODE                   = "code";
    //错误子码
    public static final String KEY_SUB_CODE               = "sub_code";
    //报错信息
    public static final String KEY_INFO                   = "info";
    public static final String KEY_CVS_TYPE               = "cvs_type";

    //成功数0或者1
    public static final String KEY_SUCCESS_COUNT          = "successCount";
    //失败数0或者1
    public static final String KEY_FAIL_COUNT             = "failCount";

    //创建到上报的时间差
    public static final String KEY_SEND_TIME              = "send_time";

    //上传的时间
    public static final String KEY_UPLOAD_TIME            = "upload_time";

    //消息体
    public static final String KEY_MESSAGE_BODY = "message_body";

    //错误跟踪点
    public static final String CHAIN_SEND_MSG_ERROR_POINT = "chain_send_msg_error";

    //错误码
    public static final String ERROR_SEND_4101 = "4101";
    public static final String ERROR_SEND_4102 = "4102";
    public static final String ERROR_SEND_4103 = "4103";
    public static final String ERROR_SEND_4104 = "4104";
    public static final String ERROR_SEND_4105 = "4105";
    public static final String ERROR_SEND_4106 = "4106";
    public static final String ERROR_SEND_4107 = "4107";
    public static final String ERROR_SEND_3199 = "3199";

    /**
     * SendRpcBusiness uses CHANNEL_RPC as the send_channel dimension of its SendDuration stat.
     */
    public static final String CHANNEL_RPC = "rpc";
    public static final String CHANNEL_MTOP = "mtop";
    public static final String ERROR_RPC_NOTIFY = "2101";
    public static final String ERROR_RPC_UNKNOWN = "2102";
    public static final String ERROR_RPC_2103 = "2103";
    /**
     * beginSend sends this as the sub-code when a message arrives without a code.
     */
    public static final String ERROR_MSG_CODE_NULL = "3101";

   /**
    * Registers both stat points. Nothing here prevents a second registration; only the isInit
    * checks in the callers do.
    */
   public static void init(){
       isInit = true;
       registerChainStat();
       registerChainErrorStat();
   }



    /**
     * Lists the same keys that fillStat, reportSuccess and reportFailureByCode put into the
     * committed maps, so these lists and those puts must change together.
     */
    private static void registerChainStat() {
        List<String> dimensions = new ArrayList<>();
        dimensions.add(KEY_CVS_TYPE);
        dimensions.add(KEY_MESSAGE_CODE);
        dimensions.add(KEY_MESSAGE_TYPE);
        dimensions.add(KEY_RESEND);
        dimensions.add(KEY_SEND_PATH);
        dimensions.add(KEY_LAST_STATUS);
        dimensions.add(KEY_START_NET_TYPE);
        dimensions.add(KEY_END_NET_TYPE);
        dimensions.add(KEY_RETRY);
        dimensions.add(KEY_CODE);
        dimensions.add(KEY_SUB_CODE);
        dimensions.add(KEY_INFO);

        List<String> measures = new ArrayList<>();
        measures.add(KEY_SUCCESS_COUNT);
        measures.add(KEY_FAIL_COUNT);
        measures.add(KEY_SEND_TIME);
        measures.add(KEY_UPLOAD_TIME);

        AmpTracker.registerStat(APPMONITOR_MODULE,APPMONITOR_CHAIN_POINT,measures,dimensions,true);

    }


    /**
     * Same lists as registerChainStat plus message_body, which only the error commit in
     * reportFailureByCode fills.
     */
    private static void registerChainErrorStat() {
        List<String> dimensions = new ArrayList<>();
        dimensions.add(KEY_CVS_TYPE);
        dimensions.add(KEY_MESSAGE_CODE);
        dimensions.add(KEY_MESSAGE_TYPE);
        dimensions.add(KEY_RESEND);
        dimensions.add(KEY_SEND_PATH);
        dimensions.add(KEY_LAST_STATUS);
        dimensions.add(KEY_START_NET_TYPE);
        dimensions.add(KEY_END_NET_TYPE);
        dimensions.add(KEY_RETRY);
        dimensions.add(KEY_CODE);
        dimensions.add(KEY_SUB_CODE);
        dimensions.add(KEY_INFO);
        dimensions.add(KEY_MESSAGE_BODY);

        List<String> measures = new ArrayList<>();
        measures.add(KEY_SUCCESS_COUNT);
        measures.add(KEY_FAIL_COUNT);
        measures.add(KEY_SEND_TIME);
        measures.add(KEY_UPLOAD_TIME);

        AmpTracker.registerStat(APPMONITOR_MODULE,CHAIN_SEND_MSG_ERROR_POINT,measures,dimensions,true);

    }


    /**
     统计发送消息的次数
     */
    public static void commitSendCount( boolean isAutoReconnect){
        if (!isInit) {
            init();
        }
        // Counted under sendMsgCount, with the flag's string form "true" or "false" as the extra
        // argument and an increment of 1.0.
        AmpTracker.commitCounter(APPMONITOR_MODULE,"sendMsgCount",String.valueOf(isAutoReconnect),1.0);
    }

    public static void beginSend(AMPMessage ampMessage, boolean isResend ) {

        if(!isInit){
            init();
        }

        // A null message gives a null code here, which the empty check below handles the same way
        // as a missing code.
        String code = codeOf(ampMessage);

        AmpLog.logInfo(APPMONITOR_CHAIN_POINT,"created:"+code);

        boolean codeMissing = false;
        if (TextUtils.isEmpty(code)) {
            codeMissing = true;
            // The # prefix plus a random suffix gives a key under which the record can still be
            // stored and reported once.
            code = "#" + AmpSdkUtil.nextRandomSuffix();
        }

        // The startTime set here is the base for send_time in fillStat.
        beginStatus(code,CREATED,isResend,System.currentTimeMillis());

        if(codeMissing){
            // the message itself has no code, so report under the substitute code
            reportFailureByCode(code, ampMessage.getType(), typeNameOf(ampMessage), JSON.toJSONString(ampMessage), MonitorConstant.MESSAGE_ENCODE, ERROR_MSG_CODE_NULL, "msg code is null");
        }

    }


    public static void markEncoded(AMPMessage dto) {
        // Each mark creates the record if it is missing, so states are recorded even when
        // beginSend did not run first.
        getOrCreateStatus(codeOf(dto),STATE_ENCODED);
    }

    public static void markDispatched(AMPMessage dto) {
        getOrCreateStatus(codeOf(dto),STATE_DISPATCHED);
    }

    public static void markSending(AMPMessage dto) {
        // sendStartTime and sendEndTime give upload_time in fillStat. A later markSending
        // overwrites the start time.
        getOrCreateStatus(codeOf(dto),STATE_SENDING).sendStartTime = System.currentTimeMillis();
    }

    public static void markSent(AMPMessage dto) {
        getOrCreateStatus(codeOf(dto),STATE_SENT).sendEndTime = System.currentTimeMillis();
    }


    public static void markAcked(AMPMessage dto, String startNetType) {
        // Records STATE_ACKED and stores the given network type as start_net_type.
        setStartNet(codeOf(dto),STATE_ACKED,startNetType);
    }


    public static void markFailed(AMPMessage dto, String endNetType, int retry) {
        // Records STATE_FAILED together with end_net_type and the retry count. A second call
        // overwrites both values.
        setEndNet(codeOf(dto),STATE_FAILED,endNetType,retry);
    }


    public static void markReceived(AMPMessage dto) {
        getOrCreateStatus(codeOf(dto),STATE_RECEIVED);
    }


    public static void markRead(AMPMessage dto) {
        getOrCreateStatus(codeOf(dto),STATE_READ);
    }

    /**
     * Fills the keys shared by every commit from one record. Either map may be null and is then
     * skipped; a null record leaves both maps untouched.
     */
    private static void fillStat(String code,
                          String messageNameCode,
                          String messageType,
                          Status status,
                          Map<String, String> dimension,
                          Map<String, Double> measure) {
        if (status == null) {
            return;
        }

        // When sending has started but markSent has not run, sendEndTime is older than
        // sendStartTime, so it is set to now. For example, start 1000 and end 0 become end = now,
        // which keeps upload_time non-negative. The record itself is changed, so a second fillStat
        // call sees the same end time.
        if(status.sendEndTime < status.sendStartTime){
            status.sendEndTime = System.currentTimeMillis();
        }
        if(dimension != null){
            dimension.put(KEY_CVS_TYPE, messageNameCode);
            dimension.put(KEY_MESSAGE_CODE, code);
            dimension.put(KEY_MESSAGE_TYPE, messageType);
            dimension.put(KEY_RESEND, String.valueOf(status.resend));
            dimension.put(KEY_SEND_PATH, String.valueOf(status.path));
            dimension.put(KEY_LAST_STATUS, String.valueOf(status.lastStatus));
            // The network types stay null when markAcked or markFailed never ran for this code.
            dimension.put(KEY_START_NET_TYPE, status.startNetType);
            dimension.put(KEY_END_NET_TYPE, status.endNetType);
            dimension.put(KEY_RETRY, String.valueOf(status.retry));
        }

        if(measure != null){
            // Time from beginSend to this report: start 5000 and now 5800 give 800. If beginSend
            // never ran for the code, startTime is 0 and this equals the current epoch
            // milliseconds.
            measure.put(KEY_SEND_TIME, (double) (System.currentTimeMillis() - status.startTime));
            // Zero when neither markSending nor markSent ran, since both times are still 0.
            measure.put(KEY_UPLOAD_TIME, (double) (status.sendEndTime - status.sendStartTime));
        }
    }


    /**
     发送成功的情况，KEY_SUCCESS_COUNT=1
     @param dto   消息体
     */


    public static void reportSuccess(AMPMessage dto) {



        // dto must not be null. A message without a code has no record.
        String code = codeOf(dto);

        // Without a record nothing is committed and nothing is logged.
        Status status = code == null ? null : statusMap.get(code);
        if(status == null) {
            return;
        }

        Map<String, String> dimensionSet = new HashMap<String,String>();
        Map<String, Double> measureSet = new HashMap<String,Double>();

        // getType fills cvs_type and the class-derived name from typeNameOf fills message_type.
        fillStat(code, dto.getType(), typeNameOf(dto), status, dimensionSet, measureSet);

        measureSet.put(KEY_SUCCESS_COUNT, 1.0);
        measureSet.put(KEY_FAIL_COUNT, 0.0);

        AmpTracker.commitStat(APPMONITOR_MODULE,APPMONITOR_CHAIN_POINT,dimensionSet,measureSet);

        AmpLog.logInfo(APPMONITOR_CHAIN_POINT,"success:"+code);
        // Removing the record makes a later report for the same code return early.
        clear(code);

    }







    public static void reportFailure(AMPMessage dto, String code, String subCode, String info) {
        codeOf(dto);
        // The message is serialized with fastjson for the error point's message_body dimension.
        // The code argument becomes KEY_CODE and subCode becomes KEY_SUB_CODE.
        reportFailureByCode(codeOf(dto), dto.getType(), typeNameOf(dto), JSON.toJSONString(dto), code, subCode, info);
    }

    /**
     * 如果发送不成功，先上报到 chain_send_msg  KEY_FAIL_COUNT=1;
     * 然后上报到chain_send_msg_error （KEY_FAIL_COUNT=1;）
     */
    public static void reportFailureByCode(String code,
                                     String messageNameCode,
                                     String messageType,
                                     String messageBody,
                                     String errorCode,
                                     String subCode,
                                     String info) {


        // Without a record nothing is committed, so a failure reported twice for one code is
        // committed only once.
        Status status = code == null ? null : statusMap.get(code);
        if(status == null) {

            return;
        }

        Map<String, String> dimension = new HashMap<String,String>();
        Map<String, Double> measure = new HashMap<String,Double>();

        // Two map pairs are built because the error point also carries message_body, while the
        // chain_send_msg commit goes without it.
        fillStat(code, messageNameCode, messageType, status, dimension, measure);

        dimension.put(KEY_CODE, errorCode);
        dimension.put(KEY_SUB_CODE, subCode);
        dimension.put(KEY_INFO, info);

        measure.put(KEY_SUCCESS_COUNT, 0.0);
        measure.put(KEY_FAIL_COUNT, 1.0);


        //上传到chain_send_msg里面
        AmpTracker.commitStat(APPMONITOR_MODULE,APPMONITOR_CHAIN_POINT,dimension,measure);

        Map<String, String> dimensionSet = new HashMap<String,String>();
        Map<String, Double> measureSet = new HashMap<String,Double>();

        // This second fillStat reuses the record the first call already adjusted, so both commits
        // carry the same upload_time. send_time is read from the clock again and may be slightly
        // larger.
        fillStat(code, messageNameCode, messageType, status, dimensionSet, measureSet);

        dimensionSet.put(KEY_CODE, errorCode);
        dimensionSet.put(KEY_SUB_CODE, subCode);
        dimensionSet.put(KEY_INFO, info);
        dimensionSet.put(KEY_MESSAGE_BODY, messageBody);

        measureSet.put(KEY_SUCCESS_COUNT, 0.0);
        measureSet.put(KEY_FAIL_COUNT, 1.0);
        //上传到chain_send_msg_error
        AmpTracker.commitStat(APPMONITOR_MODULE,CHAIN_SEND_MSG_ERROR_POINT,dimensionSet,measureSet);

        //记录代码日志
        AmpLog.logInfo(APPMONITOR_CHAIN_POINT,"code:"+code+"|"+dimension.toString()+"|"+measure.toString());
        // The record is cleared only after both fillStat calls, because each needs it.
        clear(code);

    }


    /**
     * A null message gives a null code instead of an exception.
     */
    private static String codeOf(ImMessage dto) {
        if(dto == null) {
            return null;
        }
        return dto.getCode();
    }

    /**
     * A null message gives a null code instead of an exception, which every caller in this class
     * relies on.
     */
    private static String codeOf(AMPMessage dto) {
        if(dto == null){
            return null;
        }
        return dto.getCode();
    }

    /**
     * The checks run in order and the first matching class wins. A null message or any other class
     * gives "unknow".
     */
    private static String typeNameOf(AMPMessage display) {
        if(display instanceof AMPStringMessage) {
            return "text";
        }

        if(display instanceof AMPPictureMessage) {
            return "image";
        }

        if(display instanceof AMPVoiceMessage) {
            return "audio";
        }

        if(display instanceof AMPBusinessCardMessage) {
            return "business";
        }

        if(display instanceof AMPWeexCardMessage) {
            return "weex";
        }

        if(display instanceof AMPSystemMessage) {
            return "system";
        }
        if(display instanceof AMPFeedMessage) {
            return "feed";
        }
        if(display instanceof AMPShareMessage) {
            return "rich";
        }
        if(display instanceof AMPVideoMessage) {
            return "video";
        }

        return "unknow";
    }

    /**
     * A null code gets a fresh Status that is neither stored nor marked, so values set on it never
     * reach a report.
     */
    private static Status getOrCreateStatus(String code,int stat) {
        if(code == null) {
            return new Status();
        }
        Status status = statusMap.get(code);
        if(status == null) {
            status = new Status();
            statusMap.put(code,status);
        }

        // ORs in the state bit, for example STATE_SENDING (4) sets 1 << 4 = 16. lastStatus takes
        // the latest state even if it is lower than an earlier one.
        status.path |= 1 << stat;
        status.lastStatus = stat;

        return status;
    }

    /**
     * Overwrites resend and startTime on an existing record, so calling beginSend again for a code
     * restarts send_time from the new time.
     */
    private static Status beginStatus(String code, int stat, boolean isResend, long createTime) {
        Status status = getOrCreateStatus(code,stat);
        status.resend = isResend;
        status.startTime = createTime;

        return status;
    }

    private static Status setStartNet(String code, int stat, String startNetType) {
        Status status = getOrCreateStatus(code,stat);
        status.startNetType = startNetType;
        return status;
    }

    private static Status setEndNet(String code, int stat, String endNetType, int retry) {
        Status status = getOrCreateStatus(code,stat);
        status.endNetType = endNetType;
        status.retry = retry;
        return status;
    }

    /**
     * Called only after a report has been committed.
     */
    private static void clear(String code) {
        statusMap.remove(code);
    }
}
