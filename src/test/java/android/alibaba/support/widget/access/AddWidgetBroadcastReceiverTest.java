/*
 * Calls the pin-widget receiver directly with the provider's class name and compares the latest
 * toast with two string resources. The first comparison comes before a widget of that provider is
 * bound in the shadow AppWidgetManager, the second after it. The same intent is reused both times,
 * so only the bound widget changes the outcome.
 */
package android.alibaba.support.widget.access;

import static org.junit.Assert.assertEquals;

import android.alibaba.support.widget.ProductListAppWidgetProvider;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The pin-widget callback tells whether the widget really stands on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AddWidgetBroadcastReceiverTest {

    @Test
    public void toastsFailureUntilTheWidgetIsPlacedThenSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra names the provider class whose placed widgets the receiver looks up.
        Intent callback = new Intent(app, AddWidgetBroadcastReceiver.class)
                .putExtra(AddWidgetBroadcastReceiver.EXTRA_DATA, ProductListAppWidgetProvider.class.getName());

        new AddWidgetBroadcastReceiver().onReceive(app, callback);
        // No widget of the provider is bound yet, so the failure string is the one shown.
        assertEquals(app.getString(R.string.mcms_r4cm0awhvpi__), ShadowToast.getTextOfLatestToast());

        // Binding an id to the provider's component makes the manager report an installed widget
        // for it on the next callback.
        Shadows.shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(1, new ComponentName(app, ProductListAppWidgetProvider.class));
        new AddWidgetBroadcastReceiver().onReceive(app, callback);
        assertEquals(app.getString(R.string.mcms_logm0awhomh__), ShadowToast.getTextOfLatestToast());
    }
}
