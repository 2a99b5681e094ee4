/*
 * Persists the list of supported card types in the app cache as one comma-joined string and reads
 * it back as an array.
 */
package android.alibaba.support.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class SupportCardUtil {

    private static final String _SP_HERMES_SUPPORT_CARD_TYPE_LIST = "_sp_hermes_support_card_type_list";

    public static String[] getSupportCardType(Context context) {
        String supportTypeList = AppCacheSharedPreferences.getCacheString(context, _SP_HERMES_SUPPORT_CARD_TYPE_LIST);
        // An absent or empty stored value yields null, not an empty array; a type that contains a
        // comma comes back split in two.
        if (TextUtils.isEmpty(supportTypeList)) {
            return null;
        }
        String[] types = supportTypeList.split(",");
        return types;
    }


    public static void saveSupportCardType(Context context, ArrayList<String> typeStringList) {

        StringBuilder sb = new StringBuilder();
        // A null list leaves the stored value untouched, while an empty list stores "", which
        // getSupportCardType then reads back as null.
        if (typeStringList != null) {
            for (String type : typeStringList) {
                sb.append(type + ",");
            }
            String typeList = sb.toString();
            if (typeList.length() > 0) {
                // Drops the trailing comma, e.g. [a, b] builds "a,b," and stores "a,b".
                typeList = typeList.substring(0, typeList.length() - 1);
                AppCacheSharedPreferences.putCacheString(context, _SP_HERMES_SUPPORT_CARD_TYPE_LIST, typeList);
            } else {
                AppCacheSharedPreferences.putCacheString(context, _SP_HERMES_SUPPORT_CARD_TYPE_LIST, typeList);
            }
        }
    }

}
