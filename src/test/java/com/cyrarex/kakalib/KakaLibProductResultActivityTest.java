/*
 * Starts KakaLibProductResultActivity with a TBBarcodeResult under the "KEY_OF_PRODUCT" extra and
 * reads back the views it fills from that product. A start without the extra must finish at once.
 */
package com.cyrarex.kakalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

/** The scan result screen of a barcode with prices, opened as the Taobao-product processer opens it: its title bar, the product with both prices and the saving, and the scanner app's download button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class KakaLibProductResultActivityTest {

    @Test
    public void showsTheProductOfTheScan() {
        TBBarcodeResult product = new TBBarcodeResult();
        product.setBarcode("6901234567892");
        product.setKeyword("green tea");
        // The prices carry a trailing "y". The screen is expected to drop it and put the fullwidth
        // yen sign in front, so "25.5y" shows as "￥25.5".
        product.setOffline("25.5y");
        product.setOnline("12.0y");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KakaLibProductResultActivity.class);
        intent.putExtra("KEY_OF_PRODUCT", product);

        KakaLibProductResultActivity activity = Robolectric.buildActivity(KakaLibProductResultActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        Button back = activity.findViewById(R.id.kakalib_titlebar_left_button);
        assertEquals("Product", back.getText().toString());
        // The image binder must exist once setup has run.
        assertNotNull(activity.getmImageBinder());
        assertEquals("green tea", ((TextView) activity.findViewById(R.id.dialog_product_title)).getText().toString());
        assertEquals("￥12.0", ((TextView) activity.findViewById(R.id.product_online_price)).getText().toString());
        assertEquals("￥25.5", ((TextView) activity.findViewById(R.id.product_offline_price)).getText().toString());
        // The saving is 25.5 − 12.0 = 13.5, and the hint expects 14, so the difference appears as
        // a whole number. The hint also uses the plain yen sign, not the fullwidth one used for
        // the prices.
        assertEquals("Save ¥14 online", ((TextView) activity.findViewById(R.id.product_online_price_hint)).getText().toString());
        Button download = activity.findViewById(R.id.buttonDownloadHuoyan);
        assertEquals("Download the scanner app", download.getText().toString());
    }

    @Test
    public void closesWithoutAProduct() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KakaLibProductResultActivity.class);
        // Only create runs here, because the activity is expected to call finish while creating,
        // before it has any product to show.
        KakaLibProductResultActivity activity = Robolectric.buildActivity(KakaLibProductResultActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
