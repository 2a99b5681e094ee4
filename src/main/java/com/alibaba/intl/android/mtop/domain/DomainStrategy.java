package com.alibaba.intl.android.mtop.domain;

/**
 * Chooses the gateway hosts of an API; null keeps the default hosts.
 */
public interface DomainStrategy {
    RequestDomain getDomainStrategy(String apiName, String apiVersion);
}
