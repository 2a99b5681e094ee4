/*
 * Decides whether a chat message's text is a bare URL that matches one of the dynamically
 * configured card patterns. The message overload rejects conversations flagged by ImUtils.isTribe,
 * then passes the element content to the string overload. That overload requires the whole text to
 * be a web URL, then searches it with each compiled pattern. Patterns are compiled from
 * DynamicCardHelper's config into a static list and reused on later calls.
 */
package com.alibaba.im.common.utils;

import android.text.TextUtils;
import android.util.Patterns;

import android.alibaba.im.common.card.DynamicCardHelper;
import android.alibaba.im.common.model.card.UrlCardConfig;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UrlCardUtil {
    /**
     * Static cache of compiled patterns shared by every call. It is null until the first URL
     * passes pureUrl and is filled lazily in matchUrl.
     */
    private static List<Pattern> mPatterns;

    /**
     * Conversations that ImUtils.isTribe accepts never get a URL card; for all others the
     * element's content decides.
     */
    public static boolean matchUrl(ImMessage msg) {
        if (msg != null && msg.getMessageElement() != null) {
            if (ImUtils.isTribe(msg.getConversationId())) {
                return false;
            }
            return matchUrl(msg.getMessageElement().content());
        }
        return false;
    }

    /**
     * 纯URL
     */
    public static boolean pureUrl(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            // matches() needs the whole content to be one URL, so text with other words around a
            // link returns false.
            return Patterns.WEB_URL.matcher(content).matches();
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean matchUrl(String content) {
        if (!pureUrl(content)) {
            return false;
        }
        try {
            /**************************
             * URL 卡片动态配置
             **************************/
            if (mPatterns == null || mPatterns.isEmpty()) {
                List<UrlCardConfig> urlHighLightCardConfig = DynamicCardHelper.getUrlCardConfigs();
                if (urlHighLightCardConfig == null || urlHighLightCardConfig.isEmpty()) {
                    return false;
                }
                mPatterns = new ArrayList<>(urlHighLightCardConfig.size());
                for (UrlCardConfig config : urlHighLightCardConfig) {
                    if (!TextUtils.isEmpty(config.pattern)) {
                        // An invalid regex is printed and skipped; the other patterns still count.
                        try {
                            mPatterns.add(Pattern.compile(config.pattern));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            for (Pattern pattern : mPatterns) {
                // find() only needs the pattern somewhere inside the URL; the first pattern that
                // hits ends the search.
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
