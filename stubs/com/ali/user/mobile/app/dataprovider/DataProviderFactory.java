// Stand-in for the account sign-in SDK (com.ali.user): holds the app's DataProvider and the
// application context the SDK works with.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProviderFactory {
    private static DataProvider dataProvider = new DataProvider();

    public static DataProvider getDataProvider() {
        return dataProvider;
    }

    public static void setDataProvider(DataProvider provider) {
        if (provider != null) {
            dataProvider = provider;
        }
    }

    /** The context set on the provider, else the running application. */
    public static Context getApplicationContext() {
        Context context = dataProvider.getContext();
        if (context != null) {
            return context;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
