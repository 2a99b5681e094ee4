/*
 * Starts the entry activity with a message view link and advances the main looper's clock six
 * seconds so delayed starts run. It then drains every activity the entry started and keeps the
 * last one whose data is the main-desktop address. Finally it checks that start's tab extra.
 */
package com.taobao.qianniu.launcher.business.splash.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The launcher's deep-link entry: a message link opens the desktop on its chat tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ExportInitActivityTest {

    @Test
    public void aMessageLinkOpensTheDesktopOnTheChatTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://message.alibaba.com/msg?targetAliId=7&chatToken=t"))
                .setClass(RuntimeEnvironment.getApplication(), ExportInitActivity.class);
        ExportInitActivity entry = Robolectric.buildActivity(ExportInitActivity.class, link).setup().get();
        // idleFor advances the paused looper's clock, so work posted with a delay of up to six
        // seconds runs before the started activities are read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent desktop = null;
        // getNextStartedActivity pops from a queue and returns null once it is empty, so the loop
        // sees every start. A later match overwrites an earlier one.
        for (Intent next; (next = Shadows.shadowOf(entry).getNextStartedActivity()) != null; ) {
            if ("http://daldafen.taobao.com/main_desktop".equals(next.getDataString())) {
                desktop = next;
            }
        }
        assertEquals(ModuleCodeInfo.ROOT_QN_SESSION.getCode(), desktop.getStringExtra("backPlatformWhichTab"));
    }
}
