package com.alibaba.icbu.app.seller.activity.Language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.icbu.app.seller.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The language screen, opened by the business-manage entry's route: lists the languages, a tap stores one and restarts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChangeLanguageActivityTest {

    @Test
    public void tapOnALanguageStoresItAndRestartsTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The route starts the screen from the application, so the intent is taken from the
        // application's started activities and the page is built from it.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://language");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeLanguageActivity.class.getName(), intent.getComponent().getClassName());
        ChangeLanguageActivity page = Robolectric.buildActivity(ChangeLanguageActivity.class, intent).setup().get();

        ListView list = page.findViewById(R.id.id_list_support_language);
        ListAdapter adapter = list.getAdapter();
        // This list shows three languages.
        assertEquals(3, adapter.getCount());
        // -1 means no English row was found; if several match, the loop keeps the last one.
        int english = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("en".equals(((LanguageSetModel) adapter.getItem(i)).getLanguage())) {
                english = i;
            }
        }
        assertTrue(english >= 0);
        // The tap goes through the shadow list, by position.
        Shadows.shadowOf(list).performItemClick(english);

        // The choice is stored as "en" under the seller language key.
        assertEquals("en", AppCacheSharedPreferences.getCacheString(page, "_sp_key_seller_app_language_setting"));
        Intent restart = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theRestartOpensTheMainScreenInAFreshTask() {
        // Built without an intent, which shows the route's intent isn't needed for the list to
        // work.
        ChangeLanguageActivity page = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        ListView list = page.findViewById(R.id.id_list_support_language);
        // Taps every row whose language is "en"; the loop doesn't stop at the first match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("en".equals(((LanguageSetModel) list.getAdapter().getItem(i)).getLanguage())) {
                Shadows.shadowOf(list).performItemClick(i);
            }
        }

        // Masking each flag checks that it is set, whatever other flags the intent also carries.
        int flags = Shadows.shadowOf(page).getNextStartedActivity().getFlags();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, flags & Intent.FLAG_ACTIVITY_NEW_TASK);
        // With CLEAR_TASK as well as NEW_TASK, the main screen opens in a fresh task and the old
        // one is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, flags & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
