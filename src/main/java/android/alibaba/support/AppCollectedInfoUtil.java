package android.alibaba.support;

import android.alibaba.support.util.ApplicationUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import com.alibaba.intl.android.network.extras.InterfaceRequestExtras;

/**
 * 信息收集工具类
 */
public class AppCollectedInfoUtil implements InterfaceRequestExtras {
    private static String sDeviceId;
    public static final String _KEY_NETWORK = "network";

    /**
     * 获取设备ID，优先使用默认请求参数中的值
     */
    public static
    @Deprecated
    String getDeviceId(Context context, String carrier) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        sDeviceId = DefaultParamsUtil.getParam("deviceId");
        if (TextUtils.isEmpty(sDeviceId)) {
            return ApplicationUtil.getDeviceId(context);
        }

        return sDeviceId;
    }


    public static void setDefaultRequestParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        DefaultParamsUtil.addParam(key, value);
    }

    public static void setLanguageSetting(String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        LanguageInterface languageInterface = LanguageInterface.getInstance();
        String paramLanguage = languageInterface.getISO639NewestLanguage(language);
        DefaultParamsUtil.changeLanguage(paramLanguage);
    }

}
