/*
 * Opens the older language list and checks that it shows one row per supported language. It then
 * taps the last row. The app language setting must then match that row's language, and the page
 * must start MainActivity and finish. After each test the default language model is saved back
 * into both the seller store and the app store.
 */
package com.alibaba.icbu.app.seller.activity.Language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.language.LanguageSetModel;
import android.alibaba.support.language.LanguageSettingUtil;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.constants.LanguageEnumSeller;
import com.alibaba.icbu.app.seller.util.SellerLanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The older language list: every supported language, and a tap stores the choice and restarts at the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityChangeLanguageTest {

    /**
     * Resets both language stores, so later tests don't run in the language chosen here.
     */
    @After
    public void restoreTheDefault() {
        LanguageSetModel english = LanguageEnumSeller.getInstance().getLangModelDefault();
        SellerLanguageUtil.saveSellerAppLanguageSetting(RuntimeEnvironment.getApplication(), english);
        LanguageSettingUtil.saveAppLanguageSetting(english);
    }

    @Test
    public void aTappedLanguageIsStoredAndTheAppRestarts() {
        ActivityChangeLanguage page = Robolectric.buildActivity(ActivityChangeLanguage.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityChangeLanguage.class)).setup().get();
        ListView list = page.findViewById(R.id.id_list_support_language);
        int languages = LanguageEnumSeller.getInstance().getSupportLanguage().size();
        // One row per supported language.
        assertEquals(languages, list.getAdapter().getCount());
        int last = languages - 1;
        // The last row's model is read from the adapter before the tap, to compare with what gets
        // stored.
        LanguageSetModel chosen = (LanguageSetModel) list.getAdapter().getItem(last);

        // The click is made with no view, using the last position as both position and id.
        list.performItemClick(null, last, last);

        // The choice lands in the app language setting.
        assertEquals(chosen.getLanguage(), LanguageSettingUtil.getAppLanguageSetting().getLanguage());
        Intent restart = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
