/*
 * Holds string keys for configuration entries: a device-model list for NEON incompatibility and
 * the OCR black and white lists. It also holds the action name of the broadcast sent when
 * configuration changes.
 */
package android.alibaba.ocr.xmedia.config;

public class ConfigConstants {

    /**
     * android neon指令集不兼容机型名称列表
     */
    public static final String XMEDIA_NEON_INCOMPATIBLE = "XMEDIA_NEON_INCOMPATIBLE";

    /**
     * 配置更新广播
     */
    public static final String CONFIG_CHANGE_ACTION = "com.alipay.mobile.client.CONFIG_CHANGE";


    /**
     * OCR黑名单配置
     */
    public static final String XMEDIA_OCR_BLACK_LIST = "XMEDIA_OCR_BLACK_LIST";

    /**
     * OCR白名单配置
     */
    public static final String XMEDIA_OCR_WHITE_LIST = "XMEDIA_OCR_WHITE_LIST";


}
