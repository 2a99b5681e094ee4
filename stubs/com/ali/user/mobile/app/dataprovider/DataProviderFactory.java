// Stand-in for the outside library com.ali.user.mobile.app.dataprovider (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.app.dataprovider;

public class DataProviderFactory {
    public static DataProviderFactory getApplicationContext() {
        return new DataProviderFactory();
    }
    public static DataProviderFactory getDataProvider() {
        return new DataProviderFactory();
    }
}
