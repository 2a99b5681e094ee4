/*
 * Decides whether the current context matches any rule in a JSON rule list. updateCompareRule
 * parses an array of rule objects, each mapping a key to a list of accepted string values. Callers
 * fill a static and a dynamic map of key to current value. isInLists reports true when some rule
 * has every one of its keys matched by a value in either map. The inner Rule class reads the outer
 * maps directly, so a rule's answer changes as those maps are edited, with no reparsing.
 */
package com.taobao.taobaoavsdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ListUtils {
    /**
     * Non-static inner class, so each Rule is tied to the ListUtils that built it and reads that
     * instance's compare maps.
     */
    public class Rule {
        public Map<String, List<String>> rulesMap = new HashMap();

        public Rule(String ruleStr) {
            // Expects a JSON object such as {"a":["x","y"]}. Empty strings are skipped, and a key
            // whose array has no non-empty values is left out of rulesMap.
            JSONObject ruleObject = JSON.parseObject(ruleStr);
            Iterator keyIterator = ruleObject.keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                List values = new LinkedList();
                JSONArray valueArray = ruleObject.getJSONArray(key);

                for(int i = 0; i < valueArray.size(); ++i) {
                    String value = valueArray.getString(i);
                    if(!TextUtils.isEmpty(value)) {
                        values.add(value);
                    }
                }

                if(values.size() > 0) {
                    this.rulesMap.put(key, values);
                }
            }

        }

        // A rule hits only when every key matches a value from the static or the dynamic map.
        public boolean hit() {
            // Example: with {"a":["x","y"],"b":["z"]}, static a=x and dynamic b=z give hitCount 2,
            // which equals size 2, so the rule hits. Without b=z, 1 != 2 and it misses. A rulesMap
            // with no keys never hits.
            int size = this.rulesMap.size();
            int hitCount = 0;

            for(Map.Entry<String, List<String>> entry : this.rulesMap.entrySet()) {
                String key = entry.getKey();
                List<String> values = entry.getValue();
                if(ListUtils.this.mStaticCompareMap.containsKey(key)
                        && values.contains(ListUtils.this.mStaticCompareMap.get(key))
                        || ListUtils.this.mDynamicCompareMap.containsKey(key)
                        && values.contains(ListUtils.this.mDynamicCompareMap.get(key))) {
                    ++hitCount;
                }
            }

            return size > 0 && size == hitCount;
        }
    }

    /**
     * Last rule string accepted by updateCompareRule; lets an identical string skip reparsing.
     */
    private String mRawRuleStr;
    private List<Rule> mRules;
    private Map<String, String> mStaticCompareMap;
    private Map<String, String> mDynamicCompareMap;

    public ListUtils() {
        this.mStaticCompareMap = new HashMap();
        this.mDynamicCompareMap = new HashMap();
        this.mRules = new LinkedList();
    }

    /**
     * Null or empty keys and values are ignored. An existing key is overwritten, so each key holds
     * one current value.
     */
    public void addDynamicCompareStringValue(String key, String value) {
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.mDynamicCompareMap.put(key, value);
        }

    }

    public void addStaticCompareStringValue(String key, String value) {
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.mStaticCompareMap.put(key, value);
        }

    }

    /**
     * Rules are checked in order, and the first hit returns true; with no rules the answer is
     * false.
     */
    public boolean isInLists() {
        if(this.mRules != null && this.mRules.size() != 0) {
            for(int i = 0; i < this.mRules.size(); ++i) {
                if(this.mRules.get(i).hit()) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public void removeDynamicCompareStringValue(String key) {
        if(!TextUtils.isEmpty(key)) {
            this.mDynamicCompareMap.remove(key);
        }

    }

    public void removeStaticCompareStringValue(String key) {
        if(!TextUtils.isEmpty(key)) {
            this.mStaticCompareMap.remove(key);
        }

    }

    public void resetDynamicCompareMap() {
        this.mDynamicCompareMap.clear();
    }

    public void resetStaticCompareMap() {
        this.mStaticCompareMap.clear();
    }

    public void updateCompareRule(String rawRuleStr) {
        if(!TextUtils.isEmpty(rawRuleStr)) {
            // mRawRuleStr is stored before parsing, so a string that fails to parse is not retried
            // on the next identical call.
            if(!rawRuleStr.equals(this.mRawRuleStr)) {
                this.mRules.clear();
                this.mRawRuleStr = rawRuleStr;

                try {
                    // Each array element is handed to Rule as its JSON text. A parse error at any
                    // element stops the loop, and the rules added before it stay in mRules.
                    JSONArray ruleArray = JSON.parseArray(rawRuleStr);

                    for(int i = 0; i < ruleArray.size(); ++i) {
                        String ruleStr = ruleArray.getString(i);
                        if(!TextUtils.isEmpty(ruleStr)) {
                            this.mRules.add(new ListUtils.Rule(ruleStr));
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e("AVSDK", "initCompareRule exception " + throwable.toString());
                }
            }

        }
    }
}
