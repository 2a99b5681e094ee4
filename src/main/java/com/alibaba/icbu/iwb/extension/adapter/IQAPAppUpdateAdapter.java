package com.alibaba.icbu.iwb.extension.adapter;

import com.alibaba.icbu.iwb.extension.plugin.QAPApp;

import java.util.List;

/**
 * Told when plugins are refreshed: a new plugin, an unchanged one, or the whole list of a user.
 */
public interface IQAPAppUpdateAdapter {

    void updateNewQAP(QAPApp qapApp);

    void updateSameQAP(QAPApp qapApp);

    void updateQAPs(String userId, List<QAPApp> newQAPItems, List<QAPApp> sameQAPItems);
}
