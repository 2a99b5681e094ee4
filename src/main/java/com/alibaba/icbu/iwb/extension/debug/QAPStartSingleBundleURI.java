/*
 * Opens a single bundle URL as a page. process builds a QAPAppPageIntent with 16, sets the target
 * URL as page value along with the space id and a fixed app id, and starts it through IWB.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;

public class QAPStartSingleBundleURI extends AbsQAPURIProcessor {

    public QAPStartSingleBundleURI(String spaceId, Activity activity, String targetUrl) {
        super(spaceId, activity, targetUrl);
    }

    @Override
    public boolean process() {
        final QAPAppPageIntent pageIntent = new QAPAppPageIntent(16);
        pageIntent.setPageValue(this.targetUrl);
        pageIntent.setSpaceId(this.spaceId);
        pageIntent.setAppId("23093073");
        // StartAppException is printed and turned into false; true means only that startPage
        // returned normally.
        try {
            IWB.getInstance().startPage(activity, pageIntent);
        } catch (StartAppException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
