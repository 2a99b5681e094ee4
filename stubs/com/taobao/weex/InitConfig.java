/*
 * Stand-in for the Weex script engine (com.taobao.weex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex;

import com.alibaba.aliweex.adapter.adapter.WXAPMGeneratorAdapter;
import com.alibaba.aliweex.adapter.adapter.WXExceptionAdapter;
import com.alibaba.aliweex.adapter.adapter.WXHttpAdapter;

public class InitConfig {
    public static class Builder {
        private WXAPMGeneratorAdapter mApmGenerater;
        private WXHttpAdapter mHttpAdapter;
        private Object mImgAdapter;
        private WXExceptionAdapter mJSExceptionAdapter;
        private Object mUtAdapter;

        public void setImgAdapter(Object p0) {
            this.mImgAdapter = p0;
        }

        public void setUtAdapter(Object p0) {
            this.mUtAdapter = p0;
        }

        public void setHttpAdapter(WXHttpAdapter p0) {
            this.mHttpAdapter = p0;
        }

        public void setApmGenerater(WXAPMGeneratorAdapter p0) {
            this.mApmGenerater = p0;
        }

        public void setJSExceptionAdapter(WXExceptionAdapter p0) {
            this.mJSExceptionAdapter = p0;
        }

        /**
         * Answers null in this stub, unlike Weex, whose builder returns an InitConfig carrying the
         * adapters set on it.
         */
        public Object build() {
            return null;
        }
    }
}
