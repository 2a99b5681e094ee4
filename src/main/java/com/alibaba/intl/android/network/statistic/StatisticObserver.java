package com.alibaba.intl.android.network.statistic;

/**
 * Takes the measures of each finished request.
 */
public interface StatisticObserver {

    void onStatisticRequestData(StatisticData statisticData);
}
