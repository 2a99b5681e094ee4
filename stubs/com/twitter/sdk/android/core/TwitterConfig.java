// Stand-in for the Twitter SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.twitter.sdk.android.core;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class TwitterConfig {

    public static class Builder {
        public Builder(DataProviderFactory arg0) {}

        public void logger(DefaultLogger arg0) {}
    }
}
