/*
 * Returns the primary system locale; the context argument is never read.
 */
package android.alibaba.support.widget.service;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LanguageUtils {

    public static Locale getPrimaryLanguage(Context context) {
        Configuration config = Resources.getSystem().getConfiguration();

        // API 24 and later take the first listed locale, or the default when the list is empty;
        // older releases read the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (config.getLocales().isEmpty()) {
                return Locale.getDefault();
            }

            return config.getLocales().get(0);
        } else {
            return config.locale;
        }
    }
}
