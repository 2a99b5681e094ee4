package com.alibaba.intl.android.mtop.domain;

import com.alibaba.intl.android.mtop.MtopRequestWrapper;

/**
 * Holds the domain strategy the application sets and asks it for the hosts of each request.
 */
public class DomainStrategyCenter {

    private static volatile DomainStrategy sDomainStrategy;

    public static void setDomainStrategy(DomainStrategy domainStrategy) {
        sDomainStrategy = domainStrategy;
    }

    /**
     * The hosts the strategy gives for the request's API, or null when there is no strategy, no
     * request, or the strategy fails.
     */
    public static RequestDomain getRequestDomainByRule(MtopRequestWrapper requestWrapper) {
        DomainStrategy strategy = sDomainStrategy;
        if (strategy == null || requestWrapper == null) {
            return null;
        }
        try {
            return strategy.getDomainStrategy(requestWrapper.getApiName(), requestWrapper.getApiVersion());
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
