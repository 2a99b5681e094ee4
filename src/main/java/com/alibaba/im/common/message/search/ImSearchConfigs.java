package com.alibaba.im.common.message.search;

import android.text.TextUtils;

import com.alibaba.intl.android.orange.OrangePlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Settings of the parsing of card messages for search, read from the remote configuration
 * namespace NAMESPACE; a value that is missing or not a number gives the default.
 */
public class ImSearchConfigs {

    public static final String NAMESPACE = "imSearchConfigs";

    private static final int DEFAULT_PARSE_MAX_COUNT = 3;
    private static final long DEFAULT_PARSE_NEXT_INTERVAL = 1000L;
    private static final long DEFAULT_PARSE_DELAY_AFTER_SAVE = 5000L;

    private static String getValue(String key) {
        Map<String, String> configs = OrangePlatform.getConfigs(NAMESPACE);
        return configs != null ? configs.get(key) : null;
    }

    private static long getLong(String key, long defaultValue) {
        String value = getValue(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    /**
     * How many times fetching one message's card is tried before the message is dropped.
     */
    public static int getParseMaxCount() {
        return (int) getLong("parseMaxCount", DEFAULT_PARSE_MAX_COUNT);
    }

    /**
     * Milliseconds between two messages of one parse round.
     */
    public static long getParseNextInterval() {
        return getLong("parseNextInterval", DEFAULT_PARSE_NEXT_INTERVAL);
    }

    /**
     * Milliseconds from saving a message to be parsed to starting a parse round.
     */
    public static long getParseDelayAfterSave() {
        return getLong("parseDelayAfterSave", DEFAULT_PARSE_DELAY_AFTER_SAVE);
    }

    /**
     * Card types whose messages are parsed, from the comma-separated setting; empty when unset.
     */
    public static List<String> getNeedParseMsgType() {
        List<String> result = new ArrayList<>();
        String value = getValue("needParseMsgType");
        if (!TextUtils.isEmpty(value)) {
            for (String type : value.split(",")) {
                if (!TextUtils.isEmpty(type.trim())) {
                    result.add(type.trim());
                }
            }
        }
        return result;
    }
}
