/*
 * Builds a JavaScript snippet that injects the current dark-mode colour map as CSS on the html
 * element and sets its darkmode attribute. generateInjectJS returns null when no dark-mode
 * instance exists or dark mode is disabled. Otherwise it returns a script cached in static fields
 * until the dark-mode flag changes.
 */
package android.alibaba.support.hybird.darkmode;

import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.android.intl.hybrid.darkmode.IDarkMode;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;

public class HybridDarkModeImpl {
    /**
     * The first %s receives the CSS text inside single quotes and the second receives the boolean
     * flag; setTimeout defers appending the style and setting the attribute to a later task.
     */
    private static final String JS_TEMPLATE = "!(function(css, isDarkMode) {" +
            "  var style = document.createElement('style');" +
            "  style.type = 'text/css';" +
            "  style.appendChild(document.createTextNode(css));" +
            "  setTimeout(function(){" +
            "    document.head.appendChild(style);" +
            "    var html = document.getElementsByTagName('html');" +
            "    if (html && html[0]) {" +
            "      html[0].setAttribute('darkmode', isDarkMode);" +
            "    }" +
            "  });" +
            "})('%s', '%s');";
    private static String _injectJs;
    /**
     * Null until the first build; afterwards it holds the flag the cached script was built for.
     */
    private static Boolean _isDarkModeStatus;
    public static String generateInjectJS() {
        IDarkMode darkMode = DarkModeManager.getDarkModeInstance();
        if (darkMode != null && darkMode.isEnableDarkMode()) {
            boolean isDarkMode = darkMode.isDarkMode();
            // Rebuilds when no script has been built yet or the mode has flipped; for example,
            // calls in light, light, dark mode build on the first and third calls and reuse the
            // cache on the second.
            if(_isDarkModeStatus == null || _isDarkModeStatus != isDarkMode){
                _isDarkModeStatus = (isDarkMode);
                String js = String.format(JS_TEMPLATE, getCssMapString(), isDarkMode);
                _injectJs = js;
                return js;
            }
            if(TextUtils.isEmpty(_injectJs)){
                String js = String.format(JS_TEMPLATE, getCssMapString(), isDarkMode);
                _injectJs = js;
                return js;
            }else{
                return _injectJs;
            }
        } else {
            return null;
        }
    }

    /**
     * Relies on the caller having checked that the dark-mode instance is non-null; returns one
     * rule such as html {--bg:#000;} with a declaration per map entry, or an empty string when
     * there is no map.
     */
    private static String getCssMapString() {
        IDarkMode darkMode = DarkModeManager.getDarkModeInstance();
        JSONObject darkModeColorMap = darkMode.getColorMap(darkMode.isDarkMode());
        if (darkModeColorMap == null) {
            return "";
        }
        StringBuilder cssText = new StringBuilder("html {");
        Set<String> ks = darkModeColorMap.keySet();
        if (ks != null) {
            for (String k : ks) {
                cssText.append(k).append(":").append(darkModeColorMap.get(k)).append(";");
            }
        }
        cssText.append("}");
        return cssText.toString();
    }
}
