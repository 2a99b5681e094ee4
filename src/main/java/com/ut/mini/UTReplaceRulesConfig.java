package com.ut.mini;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Rules that rename pages and arg1 values of hits by prefix (see SupplierUTTracker), read from the
 * JSON of the "ut_replace_rules" config: {"enable":1,"pageRules":{...},"arg1Rules":{...}}.
 */
public class UTReplaceRulesConfig {

    /** 1 turns the rules on. */
    public int enable;
    /** Page-name prefix to its replacement. */
    public Map<String, String> pageRules = new HashMap<>();
    /** Arg1 prefix to its replacement. */
    public Map<String, String> arg1Rules = new HashMap<>();

    /**
     * @return the rules in the config, or null for an empty or unreadable config
     */
    public static UTReplaceRulesConfig parseUTLowerConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            UTReplaceRulesConfig rules = JSON.parseObject(config, UTReplaceRulesConfig.class);
            if (rules != null) {
                if (rules.pageRules == null) {
                    rules.pageRules = new HashMap<>();
                }
                if (rules.arg1Rules == null) {
                    rules.arg1Rules = new HashMap<>();
                }
            }
            return rules;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
