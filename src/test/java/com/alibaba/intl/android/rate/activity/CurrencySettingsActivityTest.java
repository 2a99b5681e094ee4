/*
 * Tests CurrencySettingsActivity. BizRate stores EUR and GBP as supported currencies and GBP as
 * the chosen one. The test opens the page, waits for both rows and checks that only GBP's radio
 * button is checked. It then taps the EUR row and expects the choice saved, a RESULT_OK result and
 * the page finishing.
 */
package com.alibaba.intl.android.rate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.rate.R;
import com.alibaba.intl.android.rate.sdk.biz.BizRate;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The currency settings list shows the stored currencies with the chosen one checked; a tap saves the choice and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CurrencySettingsActivityTest {

    /**
     * Searches only the rows the RecyclerView currently has as children, matching the exact text
     * of each name view. It returns null when no row matches, and the waiting loop then tries
     * again.
     */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.id_tv_currency_name);
            if (name != null && label.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listsTheCurrenciesChecksTheChosenOneAndSavesATappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        BizRate.getInstance().saveSupportCurrency(Arrays.asList(
                CurrencyConverterActivityTest.currency("EUR", "E"), CurrencyConverterActivityTest.currency("GBP", "P")));
        BizRate.getInstance().saveSelectCurrencySettings(app, "GBP");

        CurrencySettingsActivity page = Robolectric.buildActivity(CurrencySettingsActivity.class).setup().get();
        assertEquals(page.getString(R.string.ma_currency_tool_select), page.getSupportActionBar().getTitle().toString());
        RecyclerView list = page.findViewById(R.id.id_activity_list_currency_settings);
        View eur = null;
        View gbp = null;
        // Rows appear after setup returns. Each pass sleeps 50 ms, runs pending main-looper tasks
        // and lays the list out in a 1080 by 5000 area so both rows can become children, for at
        // most 100 passes.
        for (int i = 0; i < 100 && (eur == null || gbp == null); i++) {
            SystemClock.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            // Labels are built from the code and symbol: EUR and E give EUR (EUR E).
            eur = row(list, "EUR (EUR E)");
            gbp = row(list, "GBP (GBP P)");
        }
        assertFalse(((RadioButton) eur.findViewById(R.id.id_iv_selected_mark)).isChecked());
        assertTrue(((RadioButton) gbp.findViewById(R.id.id_iv_selected_mark)).isChecked());

        // The tap on the whole row is what must save the choice and close the page.
        eur.performClick();
        assertEquals("EUR", BizRate.getInstance().getSelectCurrencySettings(app));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
