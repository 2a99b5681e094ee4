package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The offline UI page that the trade profile opens for a price change: it builds its page url on the configured server from the extras it is given, with a submit action for OK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class H5UIActivityTest {

    @After
    public void forgetServer() throws Exception {
        Field config = ConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Map<?, ?>) config.get(ConfigManager.getInstance())).remove("URL_JDY_SERVR");
    }

    @Test
    public void buildsThePageUrlOnTheServerFromItsExtras() {
        ConfigManager.getInstance().setConfig("URL_JDY_SERVR", "http://localhost/jdy");
        Activity trade = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("uiname", "changePrice");
        bundle.putString("tid", "77 88");
        H5UIActivity.startForResult(trade, bundle, 3, 9L);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(trade).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(9L, started.intent.getLongExtra("key_user_id", 0));

        H5UIActivity page = Robolectric.buildActivity(H5UIActivity.class, started.intent).setup().get();

        // the user id extra is a number, not text: its key goes in with an empty value
        assertEquals("http://localhost/jdy/offline/changePrice.html#tid=77%2088&key_user_id=&", page.getIntent().getStringExtra("url"));
        assertEquals("javascript:$(document).trigger('uisubmit')", page.getIntent().getStringExtra("key_button_ok"));
    }
}
