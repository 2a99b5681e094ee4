/*
 * Tests CurrencyConverterActivity. Each test stores two supported currencies and their rates
 * through BizRate, and stores the two chosen codes through AppCacheSharedPreferences. It then
 * opens the page, waits until the second currency name shows, types an amount into one field and
 * checks the other field. The first test opens the page through its route, and the second runs
 * under a German default locale. currency() is shared with CurrencySettingsActivityTest.
 */
package com.alibaba.intl.android.rate.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.rate.R;
import com.alibaba.intl.android.rate.presenter.CurrencyConverterPresenter;
import com.alibaba.intl.android.rate.sdk.biz.BizRate;
import com.alibaba.intl.android.rate.sdk.pojo.SupportedCurrency;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The currency tool (route "currencyTool") converts an amount typed in one currency into the other at the stored rates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CurrencyConverterActivityTest {

    /**
     * Sets code, simpleCode and name to the same code, so any label built from them follows from
     * the code and symbol alone.
     */
    static SupportedCurrency currency(String code, String symbol) {
        SupportedCurrency currency = new SupportedCurrency();
        currency.code = code;
        currency.simpleCode = code;
        currency.symbol = symbol;
        currency.name = code;
        return currency;
    }

    @Test
    public void theRouteOpensTheToolThatConvertsTypedAmounts() {
        Application app = RuntimeEnvironment.getApplication();
        BizRate.getInstance().saveSupportCurrency(Arrays.asList(currency("USD", "$"), currency("CNY", "Y")));
        // With these rates, 10 USD gives 10 × 7 ÷ 1 = 70.00 CNY, and 14 CNY gives 14 × 1 ÷ 7 =
        // 2.00 USD.
        Map<String, Double> rates = new HashMap<>();
        rates.put("USD", 7.0);
        rates.put("CNY", 1.0);
        BizRate.getInstance().saveCurrencyConverter(rates);
        // Slot 1 holds USD and slot 2 holds CNY, under the presenter's keys. These slots decide
        // which field converts into which.
        AppCacheSharedPreferences.putCacheString(app, CurrencyConverterPresenter._SELECT_CURRENCY_CODE_1, "USD");
        AppCacheSharedPreferences.putCacheString(app, CurrencyConverterPresenter._SELECT_CURRENCY_CODE_2, "CNY");

        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://currencyTool");
        // The intent the route started is reused to build the page, so the page sees exactly what
        // the route sent.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CurrencyConverterActivity.class.getName(), intent.getComponent().getClassName());
        CurrencyConverterActivity page = Robolectric.buildActivity(CurrencyConverterActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.ma_currency_tool_label), page.getSupportActionBar().getTitle().toString());

        TextView target = page.findViewById(R.id.id_text_rate_tools_country_name_2);
        // The names are filled in after setup returns. Each pass sleeps 50 ms and runs pending
        // main-looper tasks, for up to 100 passes (about 5 s), until the second name reads CNY.
        for (int i = 0; i < 100 && !"CNY".contentEquals(target.getText()); i++) {
            SystemClock.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("USD", ((TextView) page.findViewById(R.id.id_text_rate_tools_country_name_1)).getText().toString());
        assertEquals("CNY", target.getText().toString());

        ((EditText) page.findViewById(R.id.id_text_rate_tools_money_num_1)).setText("10");
        assertEquals("70.00", ((EditText) page.findViewById(R.id.id_text_rate_tools_money_num_2)).getText().toString());
        ((EditText) page.findViewById(R.id.id_text_rate_tools_money_num_2)).setText("14");
        assertEquals("2.00", ((EditText) page.findViewById(R.id.id_text_rate_tools_money_num_1)).getText().toString());
    }

    @Test
    public void convertedAmountsKeepTheDotUnderACommaLocale() {
        // The default locale is saved here and restored in finally, so the German locale cannot
        // leak into other tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Application app = RuntimeEnvironment.getApplication();
            BizRate.getInstance().saveSupportCurrency(Arrays.asList(currency("USD", "$"), currency("CNY", "Y")));
            Map<String, Double> rates = new HashMap<>();
            rates.put("USD", 7.0);
            rates.put("CNY", 1.0);
            BizRate.getInstance().saveCurrencyConverter(rates);
            AppCacheSharedPreferences.putCacheString(app, CurrencyConverterPresenter._SELECT_CURRENCY_CODE_1, "USD");
            AppCacheSharedPreferences.putCacheString(app, CurrencyConverterPresenter._SELECT_CURRENCY_CODE_2, "CNY");
            CurrencyConverterActivity page = Robolectric.buildActivity(CurrencyConverterActivity.class).setup().get();
            TextView target = page.findViewById(R.id.id_text_rate_tools_country_name_2);
            for (int i = 0; i < 100 && !"CNY".contentEquals(target.getText()); i++) {
                SystemClock.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }

            EditText money1 = page.findViewById(R.id.id_text_rate_tools_money_num_1);
            EditText money2 = page.findViewById(R.id.id_text_rate_tools_money_num_2);
            money1.setText("10");
            // A German formatter would write 70,00, but the expected text keeps the dot.
            assertEquals("70.00", money2.getText().toString());
            // Feeds back the first four characters, 70.0. The amount must parse with a dot under
            // the comma locale: 70.0 ÷ 7 = 10.00.
            money2.setText(money2.getText().toString().substring(0, 4));
            assertEquals("10.00", money1.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
