/*
 * Persists the seller app's chosen language as one string in the app cache preferences and
 * rebuilds a LanguageSetModel from it. When nothing has been stored yet, it falls back to
 * LanguageEnumSeller's default model.
 */
package com.alibaba.icbu.app.seller.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.constants.LanguageEnumSeller;
import android.alibaba.support.language.LanguageSetModel;

public class SellerLanguageUtil {
    /**
     * Both the save and read methods use this preference key, so changing it orphans any language
     * already stored.
     */
    final static String _SP_KEY_SELLER_APP_LANGUAGE_SETTING = "_sp_key_seller_app_language_setting";

    public static void saveSellerAppLanguageSetting(Context context, LanguageSetModel model){
        AppCacheSharedPreferences.putCacheString(context,
                _SP_KEY_SELLER_APP_LANGUAGE_SETTING,
                model.getLanguage());
    }

    public static LanguageSetModel getSellerAppLanguageSetting(Context context){
        String languageLocalCache = AppCacheSharedPreferences.getCacheString(context,_SP_KEY_SELLER_APP_LANGUAGE_SETTING);
        if(TextUtils.isEmpty(languageLocalCache)){
            return LanguageEnumSeller.getInstance().getLangModelDefault();
        }else{
            return LanguageEnumSeller.getInstance().getLangModelByName(languageLocalCache);
        }
    }

}
