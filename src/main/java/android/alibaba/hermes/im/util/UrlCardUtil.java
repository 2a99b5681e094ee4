/*
 * Decides whether a chat message should show as a URL card. Its text must be exactly one web URL,
 * and that URL must contain a match for one of the regular expressions in the dynamic card config.
 * The compiled patterns are cached in two static fields and rebuilt when the config list changes.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.im.common.card.DynamicCardHelper;
import android.alibaba.im.common.model.card.UrlCardConfig;
import android.alibaba.openatm.model.ImMessage;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UrlCardUtil {

    /**
     * Compiled from the card config list and reused while DynamicCardHelper returns that same
     * list; a new config list rebuilds it.
     */
    private static List<Pattern> mPatterns;
    /**
     * Holds the list instance mPatterns was built from. It is compared by reference, so an equal
     * but new list still causes a rebuild.
     */
    private static List<UrlCardConfig> mPatternSource;

    /**
     * Uses matches, so the whole text must be a URL: "a.com" passes and "see a.com" fails. Null or
     * empty text is false.
     */
    public static boolean pureUrl(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            Pattern webUrlPattern = Patterns.WEB_URL;
            return webUrlPattern.matcher(content).matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean matchUrl(ImMessage imMessage) {
        if (imMessage == null || imMessage.getMessageElement() == null) {
            return false;
        }
        String content = imMessage.getMessageElement().content();
        return matchUrl(content);
    }

    public static boolean matchUrl(String content) {
        if (!pureUrl(content)) {
            return false;
        }
        try {
            List<UrlCardConfig> list = DynamicCardHelper.getUrlCardConfigs();
            // An absent or empty config means no card; later calls try again.
            if (list == null || list.isEmpty()) {
                return false;
            }
            // Also rebuilds while mPatterns is empty, so a config whose patterns are all blank or
            // invalid is compiled again on every call.
            if (mPatterns == null || mPatterns.isEmpty() || list != mPatternSource) {
                mPatternSource = list;
                mPatterns = new ArrayList<>(list.size());
                UrlCardConfig tmpConfig;
                String detailKey;
                for (int i = 0, len = list.size(); i < len; i++) {
                    tmpConfig = list.get(i);
                    detailKey = tmpConfig.pattern;
                    if (TextUtils.isEmpty(detailKey)) {
                        continue;
                    }
                    try {
                        // A pattern that fails to compile is skipped, and the others still apply.
                        Pattern pattern = Pattern.compile(detailKey);
                        mPatterns.add(pattern);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            for (Pattern pattern : mPatterns) {
                // Uses find, not matches, so a pattern only has to occur somewhere in the URL. The
                // first hit ends the loop.
                if (pattern.matcher(content).find()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
