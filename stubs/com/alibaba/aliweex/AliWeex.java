/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex;

import android.app.Application;
import com.alibaba.aliweex.adapter.IShareModuleAdapter;

public class AliWeex {
    private static AliWeex sInstance;
    public static AliWeex getInstance() {
        if (sInstance == null) {
            sInstance = new AliWeex();
        }
        return sInstance;
    }

    public void initWithConfig(Application p0, Config p1) {
    }

    public void init(Application p0) {
    }

    public static class Config {
        public static class Builder {
            private Object mInitConfig;
            private IShareModuleAdapter mShareModuleAdapter;

            public Object setShareModuleAdapter(IShareModuleAdapter p0) {
                this.mShareModuleAdapter = p0;
                return null;
            }

            public Object setInitConfig(Object p0) {
                this.mInitConfig = p0;
                return null;
            }
        }
    }
}
