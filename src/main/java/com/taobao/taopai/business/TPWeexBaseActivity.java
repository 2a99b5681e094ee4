/*
 * Hosts a Weex page in this screen: init sets the root layout, creates a WeexPageFragment that
 * loads one fixed page into the fl_weex_root container, and attaches a listener that logs render
 * exceptions.
 */
package com.taobao.taopai.business;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.logging.Log;
import com.taobao.weex.WXSDKInstance;

public class TPWeexBaseActivity extends BaseActivity {

    private static final String TAG = "tpWeex";
    WeexPageFragment weexPageFragment;
    /**
     * The host is read once, when the class loads, from the taopai.weex.host system property and
     * falls back to the loopback address if it is unset; the port and page path are fixed.
     */
    private static String URL = "http://" + System.getProperty("taopai.weex.host", "127.0.0.1") + ":3333/src/pages/homepage.html?wh_weex=true";

    @Override
    public void init() {
        setContentView(R.layout.taopai_weex_root);

        weexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(this, WeexPageFragment.class, URL, URL, R.id.fl_weex_root);

        weexPageFragment.setRenderListener(new WeexListener());
    }

    public class WeexListener extends WeexPageFragment.WXRenderListenerAdapter
    {
        @Override
        public void onException(WXSDKInstance instance, String s, String s1) {
            super.onException(instance, s, s1);
            Log.e(TAG, "onException: " + s + "s1" + s1);
        }
    }
}
