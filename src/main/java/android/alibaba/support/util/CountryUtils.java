/*
 * Builds a flag image URL from a country code lowercased with the English locale, so "US" becomes
 * "us.png"; a null or empty code gives null.
 */
package android.alibaba.support.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * <p>功能描述：国家工具类</p>
 */
public class CountryUtils {

    /**
     * 获取国旗URL
     * @param countryCode 国家代码
     * @return URL
     */
    public static String getCountryFlag(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        } else {
            return "https://cdn.example/mobile/g/common/flags/1.0.0/assets/" +
                    countryCode.toLowerCase(Locale.ENGLISH) + ".png";
        }
    }

}
