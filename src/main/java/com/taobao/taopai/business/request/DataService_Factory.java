/*
 * Dagger provider for DataService. create returns one shared factory, while get and newInstance
 * build a new DataService on every call, so nothing is cached.
 */
package com.taobao.taopai.business.request;

import dagger.internal.Factory;

/**
 * Dagger factory for DataService.
 */
public final class DataService_Factory implements Factory<DataService> {

    private static final DataService_Factory INSTANCE = new DataService_Factory();

    @Override
    public DataService get() {
        return newInstance();
    }

    public static DataService_Factory create() {
        return INSTANCE;
    }

    public static DataService newInstance() {
        return new DataService();
    }
}
