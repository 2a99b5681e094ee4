/*
 * Shared string keys: the progress-change broadcast action and its extras, the message resend
 * action, extras carried by messages being sent locally, a preference key for the recall tip, and
 * two configuration lookup names.
 */
package android.alibaba.im.common.utils;

public class AtmConstants {
    /**
     * 进度变更key
     */
    public static final String TARGET_ID = "targetId";
    public static final String ACTION_PROGRESS_CHANGE = "com.alibaba.intent.action.progressChange";
    public static final String EXTRA_PROGRESS_CHANGE_STATE = "state";
    public static final String EXTRA_PROGRESS_CHANGE_MESSAGE_ID = "messageId";
    public static final String EXTRA_PROGRESS_CHANGE_PROGRESS = "progress";

    public static final String EXTRA_PROGRESS_CHANGE_MESSAGE_CLIENT_ID = "messageClientId";

    public static final String EXTRA_PROGRESS_VIDEO_DURATION = "duration";
    public static final String EXTRA_PROGRESS_FILE_SIZE = "fileSize";
    /**
     * A literal placeholder token matched as text; it is not a String.format specifier.
     */
    public static final String STR_NUM_PLACE = "{{num}}";

    /**
     * 消息Service事件
     */
    public static final String ACTION_EVENT_MSG_RESEND = "enalibaba.android.intent.action.MSGRESEND";

    /**
     * 本地消息发送服务的key
     */
    public static final String MSG_LOCAL_IMG_PATH = "localFakeImgPath";
    public static final String MSG_LOCAL_IMG_WIDTH = "localFakeImgWidth";
    public static final String MSG_LOCAL_IMG_HEIGHT = "localFakeImgHeight";
    public static final String MSG_LOCAL_VIDEO_PATH = "localFakeVideoPath";
    public static final String MSG_LOCAL_VIDEO_DURATION = "localVideoDuration";
    public static final String MSG_CANCEL_SEND_KEY = "cancelFlag";
    /**
     * The cancel code is a String, so compare it with equals, not as a number.
     */
    public static final String MSG_SEND_CODE_CANCEL = "-1000";
    public static final String MSG_EXT_INFO_INPUT_KEY = "inputTranslateInfo";
    public static final String MSG_EXT_INFO_SOURCE = "inputTranslateSource";


    public final static String SP_KEY_RECALL_TIPS = "alibaba_first_recall";

    /**
     * 监测TraceLog Orange监控色值的key
     */
    public final static String ORANGE_PAAS_COLOR_NAME = "mpm_data_switch";
    public final static String ORANGE_PAAS_COLOR_KEY = "monitor_traceid_color_rate";
}
