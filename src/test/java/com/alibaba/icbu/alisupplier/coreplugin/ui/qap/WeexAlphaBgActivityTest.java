/*
 * Builds by hand the intent that opens WeexAlphaBgActivity and starts the activity with
 * Robolectric. The QAPApp, QAPAppPage and QAPAppPageIntent share one app id and page value, and
 * they are wrapped in a QAPAppPageRecord that QAPStackInstance packs into the start arguments. The
 * test finds the fragment in lyt_ge_container and reads the record back from its arguments to
 * prove the page is hosted. It then delivers a second intent and expects the activity to be
 * finishing.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The see-through layer that a page's showAlphaBgLayer message opens, from the intent QNEventModuleAdapter
 * builds (its page record comes from the plug-in store, which nothing fills here, so the record is made as
 * IWB makes one): it hosts the layer's page, and any further intent closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WeexAlphaBgActivityTest {

    @Test
    public void hostsTheLayersPageAndClosesOnAnyNewIntent() {
        QAPApp app = new QAPApp();
        app.setId("APP_ID_PLACEHOLDER");
        QAPAppPageIntent pageIntent = new QAPAppPageIntent(16);
        pageIntent.setAppId("APP_ID_PLACEHOLDER");
        pageIntent.setPageValue("https://m.example.com/layer.htm");
        pageIntent.setPageParams(new JSONObject());
        QAPAppPage page = new QAPAppPage();
        page.setAppId("APP_ID_PLACEHOLDER");
        page.setName("layer");
        page.setValue("https://m.example.com/layer.htm");
        Application application = RuntimeEnvironment.getApplication();
        Intent layerIntent = new Intent(application, WeexAlphaBgActivity.class);
        // The layer is opened without an action bar through the extraShowActionBar flag.
        layerIntent.putExtra("extraShowActionBar", false);
        // The record goes into the Bundle here, and the hosted fragment's arguments later yield it
        // under the qapAppPageRecord key.
        Bundle bundle = QAPStackInstance.newStartPageArguments(new QAPAppPageRecord(app, page, pageIntent, "token-layer"));
        // The "time" extra is put into the same bundle, so it travels in the intent together with
        // the page arguments.
        bundle.putLong("time", SystemClock.elapsedRealtime());
        layerIntent.putExtras(bundle);

        // setup() takes the activity through create, start and resume, so the fragment is attached
        // before the lookup below.
        ActivityController<WeexAlphaBgActivity> controller = Robolectric.buildActivity(WeexAlphaBgActivity.class, layerIntent).setup();

        Fragment hosted = controller.get().getSupportFragmentManager().findFragmentById(R.id.lyt_ge_container);
        // Getting the record back shows that it passed from the intent extras into the fragment's
        // arguments unchanged in its page value.
        QAPAppPageRecord record = hosted.getArguments().getParcelable("qapAppPageRecord");
        assertEquals("https://m.example.com/layer.htm", record.getQAPAppPage().getValue());

        // This is checked before newIntent, so the finish is known to come from the new intent and
        // not from creation.
        assertFalse(controller.get().isFinishing());
        // A copy of the very same intent is delivered, which shows that even an identical request
        // closes the layer instead of reloading it.
        controller.newIntent(new Intent(layerIntent));
        assertTrue(controller.get().isFinishing());
    }
}
