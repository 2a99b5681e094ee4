package com.alibaba.android.intl.darnassus.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.idlefish.flutterboost.containers.AliBoostFlutterActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The Flutter page host: it hands the Flutter container the page path and the parameters of its link, and slides in and out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DarnassusActivityTest {

    @Test
    public void handsThePagePathAndParametersToTheFlutterContainer() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), DarnassusActivity.class)
                .setData(Uri.parse("enalibaba://openFlutter/orders?tab=2"));
        DarnassusActivity page = Robolectric.buildActivity(DarnassusActivity.class, link).setup().get();

        assertEquals("openFlutter/orders", page.getUrl());
        AliBoostFlutterActivity.SerializableMap params =
                (AliBoostFlutterActivity.SerializableMap) page.getIntent().getSerializableExtra("url_param");
        assertEquals(Collections.singletonMap("tab", "2"), params);
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertEquals(R.anim.anim_window_in, shadow.getPendingTransitionEnterAnimationResourceId());

        page.finish();
        assertEquals(R.anim.anim_window_close_out, shadow.getPendingTransitionExitAnimationResourceId());
    }
}
