/*
 * Decides whether a chat text should be shown as a URL card: the whole text must be one web URL,
 * and it must also contain a match for at least one configured pattern. The patterns come from
 * DynamicCardHelper and are compiled once, then cached for the rest of the process.
 */
package com.taobao.daldafen.icbu.im.chat.card;

import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.UrlCardConfig;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DynamicCardHelper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UrlCardUtil {

    /**
     * Lazily built cache of compiled config patterns. It is shared by all callers and has no
     * locking, so two threads may both build it on first use.
     */
    private static List<Pattern> mPatterns;

    /**
     * only contains a url, no other characters
     */
    public static boolean pureUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Trims before matching, so "  example.com  " counts as a pure URL. matchUrl later
            // runs its patterns on the untrimmed string.
            return Patterns.WEB_URL.matcher(StringUtils.trim(url)).matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * the args is a url, and matches the configuration for being displayed as the biz-card
     */
    public static boolean matchUrl(String url) {
        if (!pureUrl(url)) {
            return false;
        }
        try {
            // The cache is rebuilt whenever it is empty. If the config list was empty, or no
            // pattern compiled, every call fetches and compiles again.
            if (mPatterns == null || mPatterns.isEmpty()) {
                List<UrlCardConfig> list = DynamicCardHelper.getUrlCardConfigs();
                if (list == null || list.isEmpty()) {
                    return false;
                }
                mPatterns = new ArrayList<>(list.size());
                for (UrlCardConfig c : list) {
                    if (!TextUtils.isEmpty(c.pattern)) {
                        try {
                            // A config whose pattern does not compile is logged and skipped, so
                            // the other configs still apply.
                            mPatterns.add(Pattern.compile(c.pattern));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            for (Pattern p : mPatterns) {
                // find() accepts a match anywhere in the URL, not only a whole-string match.
                if (p.matcher(url).find()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
