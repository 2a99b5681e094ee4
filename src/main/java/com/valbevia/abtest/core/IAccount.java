package com.valbevia.abtest.core;

/**
 * The account an experiment is bucketed by when its sampleType is "accountId".
 */
public interface IAccount {
    String getAccountId();
}
