/*
 * Follows LocaleChangeReceiver through an offline locale change and two later connectivity
 * broadcasts. The saved system language is first set to the marker "zz" so that any update shows.
 * With no active network, a locale-change broadcast must leave the marker in place. Once the
 * network is back, a connectivity broadcast must store the supported system language, and it may
 * do so after onReceive returns. A second connectivity broadcast must not apply the change again.
 */
package com.alibaba.icbu.alisupplier.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

/** A locale change that comes offline is held and done once on the next broadcast seen online. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LocaleChangeReceiverTest {

    @Test
    public void offlineChangeIsDoneOnceOnTheNextBroadcastOnline() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LanguageHelper languages = LanguageHelper.getInstance();
        String system = languages.getSupportedAndroidSystemLang();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = Shadows.shadowOf(connectivity);
        // Keeps Robolectric's default active network so the test can restore it after going
        // offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        LocaleChangeReceiver receiver = new LocaleChangeReceiver();
        languages.saveSystemLang("zz");

        // A null active network info is how the receiver sees that there is no connection.
        network.setActiveNetworkInfo(null);
        receiver.onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertEquals("zz", languages.getSystemLang());

        network.setActiveNetworkInfo(online);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls up to 40 times at 50 ms each, about two seconds in all, because the update can
        // finish off the test thread.
        for (int i = 0; i < 40 && !system.equals(languages.getSystemLang()); i++) {
            Thread.sleep(50);
        }
        assertEquals(system, languages.getSystemLang());

        // Resets the marker. The held change was already applied, so nothing should be pending for
        // the next broadcast.
        languages.saveSystemLang("zz");
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits 200 ms so a late update would have time to overwrite the marker before the check.
        Thread.sleep(200);
        assertEquals("zz", languages.getSystemLang());
    }
}
