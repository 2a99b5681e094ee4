// Stand-in for the outside library com.tmall.android.dai (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai;

import android.content.Context;

import com.tmall.android.dai.adapter.DAIUserAdapter;

/** The settings the engine is started with. */
public class DAIConfiguration {
    private final Context context;
    private final DAIUserAdapter userAdapter;
    private final boolean debugMode;

    private DAIConfiguration(Builder builder) {
        this.context = builder.context;
        this.userAdapter = builder.userAdapter;
        this.debugMode = builder.debugMode;
    }

    public DAIUserAdapter getUserAdapter() {
        return userAdapter;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    Context getContext() {
        return context;
    }

    public static class Builder {
        private final Context context;
        private DAIUserAdapter userAdapter;
        private boolean debugMode;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setUserAdapter(DAIUserAdapter userAdapter) {
            this.userAdapter = userAdapter;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public DAIConfiguration create() {
            return new DAIConfiguration(this);
        }
    }
}
