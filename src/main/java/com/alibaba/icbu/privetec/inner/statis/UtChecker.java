/*
 * Collects tracking events in debug builds and checks them against registered expectations.
 * Callers declare expectations through start(name) and the Builder, whose end() appends a RuleItem
 * under that name in the singleton. recordUT stores each event's name and argument map, and
 * startCheck walks every registered name. A name passes only if each of its RuleItems is matched
 * by at least one recorded event of that name whose arguments satisfy all of the item's rules, and
 * the first failure goes to the debug log. destroy clears only the recorded events and keeps the
 * rules.
 */
package com.alibaba.icbu.privetec.inner.statis;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UtChecker {
    private static final String TAG = "ICBU-Meeting_UtChecker";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile UtChecker sUtChecker;
    /**
     * Maps an event name to the RuleItems registered for it. Registering the same name again adds
     * another item instead of replacing the first.
     */
    private Map<String, List<RuleItem>> mCheckRules = new HashMap<>();
    private List<UtRecord> mUtRecords = new ArrayList<>();


    /**
     * Joins each rule's toString with a trailing " | ", for example "KeyValueRule:page : home | ",
     * for the failure log.
     */
    private String formatRules(List<UtCheckRule> rules) {
        if (rules == null || rules.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (UtCheckRule rule : rules) {
            builder.append(rule.toString());
            builder.append(" | ");
        }
        return builder.toString();
    }

    public static UtChecker getInstance() {
        if (sUtChecker == null) {
            synchronized (UtChecker.class) {
                if (sUtChecker == null) {
                    sUtChecker = new UtChecker();
                }
            }
        }
        return sUtChecker;
    }

    private boolean isEventValid(String event, List<RuleItem> ruleItems) {
        if (ruleItems == null || ruleItems.size() == 0) {
            return true;
        }
        // 防止遍历过程中，新事件加入后报错
        List<UtRecord> utRecords = new ArrayList<>(mUtRecords);
        for (RuleItem ruleItem : ruleItems) {
            boolean valid = false;
            for (UtRecord record : utRecords) {
                if (record == null) {
                    continue;
                }
                if (record.arg1 == null) {
                    continue;
                }
                if (record.arg1.equals(event) && isOneEventFitAllRule(record, ruleItem.rules)) {
                    valid = true;
                }
            }
            // Checking stops at the first unmatched item, so later items for the same name are not
            // logged.
            if (!valid) {
                LogUtil.d(TAG, ruleItem.conName + " not valid :" + formatRules(ruleItem.rules));
                return false;
            }
        }
        return true;
    }

    private boolean isOneEventFitAllRule(UtRecord utRecord, List<UtCheckRule> ruleList) {
        if (ruleList == null || ruleList.size() == 0) {
            return true;
        }
        for (UtCheckRule rule : ruleList) {
            if (!rule.check(utRecord.args)) {
                return false;
            }
        }
        return true;
    }

    public void addRule(String conName, List<UtCheckRule> rules) {
        List<RuleItem> ruleItems = mCheckRules.get(conName);
        if (ruleItems == null) {
            ruleItems = new ArrayList<>();
            mCheckRules.put(conName, ruleItems);
        }
        ruleItems.add(new RuleItem(conName, rules));
    }

    public void recordUT(String arg1, Map<String, String> args) {
        // Outside debug builds nothing is recorded, so the list of events stays empty.
        if (!SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            return;
        }
        UtRecord utRecord = new UtRecord(arg1, args);
        mUtRecords.add(utRecord);
    }

    public void startCheck() {
        if (!SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            return;
        }
        Iterator<Map.Entry<String, List<RuleItem>>> iterator = mCheckRules.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<RuleItem>> ruleItemEntry = iterator.next();
            String event = ruleItemEntry.getKey();
            List<RuleItem> ruleList = ruleItemEntry.getValue();
            // Each name's outcome is reported only through the log line written in isEventValid.
            isEventValid(event, ruleList);
        }
    }

    public void destroy() {
        mUtRecords.clear();
    }

    public Builder start(String conName) {
        return new Builder(conName);
    }

    public static class Builder {
        String conName;
        List<UtCheckRule> rules = new ArrayList<>();

        public Builder(String conName) {
            this.conName = conName;
        }

        public Builder checkRange(String key, long min) {
            rules.add(new ValueRangeRule(key, min));
            return this;
        }

        public Builder checkRange(String key, long min, long max) {
            rules.add(new ValueRangeRule(key, min, max));
            return this;
        }

        public Builder checkExist(String key) {
            rules.add(new ExistRule(key));
            return this;
        }

        public Builder checkKeyValue(String key, String value) {
            rules.add(new KeyValueRule(key, value));
            return this;
        }

        /**
         * Registers the collected rules with the singleton from getInstance, whichever UtChecker
         * start was called on.
         */
        public void end() {
            getInstance().addRule(conName, rules);
        }
    }
}
