/*
 * Holds constants for monitoring and statistics: event IDs, type codes, page names and a tag for
 * file uploads. It has no methods or state; callers only read these values.
 */
package mtopsdk.mtop.util;

public class MtopMonitorUtil {

    /**
     * 事件ID: 降级
     */
    public static final int EVENT_ID_DEGRADE = 65113;
    /**
     * Both type codes, 301 and 399, fall between TYPE_OFFSET (300) and 400.
     */
    public static final int TYPE_ACCS_DEGRADE_EXCEPTION = 301;
    public static final int TYPE_OFFSET = 300;
    public static final int TYPE_UNCAUGHT_EXCEPTION = 399;
    /**
     * 页面名称 降级
     */
    public static final String PAGE_NAME_MTOP_ACCS_DEGRADE = "Page_MTOP_ACCS_Degrade";

    /**
     * mtop基础监控点
     */
    public static final int MTOP_BASE_EVENT_STATISTICS = 64390;


    /**
     * mtop上传监控点
     */
    public static final int MTOP_UPLOAD_EVENT_STATISTICS = 64303;

    /**
     * 文件上传 UT tag
     */
    public static final String FILE_UPLOAD_UT_TAG = "mtop.fileupload";


    /**
     * 事件ID: API 统计
     */
    public static final int EVENT_ID_MTOP_STATISTICS = 65115;
    /**
     * 页面名称 MTOP-API
     */
    public static final String PAGE_NAME_MTOP_STATISTICS = "Page_MtopAPI";
}
