package com.alibaba.icbu.privetec.inner.statis;

import java.util.List;

/**
 * One group of rules registered under a condition name; one recorded event must meet them all.
 */
class RuleItem {
    final String conName;
    final List<UtCheckRule> rules;

    RuleItem(String conName, List<UtCheckRule> rules) {
        this.conName = conName;
        this.rules = rules;
    }
}
