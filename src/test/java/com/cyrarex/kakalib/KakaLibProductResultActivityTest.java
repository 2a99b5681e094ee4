package com.cyrarex.kakalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

/** The scan result screen of a barcode with prices, opened as the Taobao-product processer opens it: its title bar and product binder (only creation runs: the product fragment's layout is missing, reported). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class KakaLibProductResultActivityTest {

    @Test
    public void showsTheProductOfTheScan() {
        TBBarcodeResult product = new TBBarcodeResult();
        product.setBarcode("6901234567892");
        product.setKeyword("green tea");
        product.setOffline("25.5y");
        product.setOnline("12.0y");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KakaLibProductResultActivity.class);
        intent.putExtra("KEY_OF_PRODUCT", product);

        KakaLibProductResultActivity activity = Robolectric.buildActivity(KakaLibProductResultActivity.class, intent).create().get();

        assertFalse(activity.isFinishing());
        Button back = activity.findViewById(R.id.kakalib_titlebar_left_button);
        assertEquals("Product", back.getText().toString());
        assertNotNull(activity.getmImageBinder());
    }

    @Test
    public void closesWithoutAProduct() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KakaLibProductResultActivity.class);
        KakaLibProductResultActivity activity = Robolectric.buildActivity(KakaLibProductResultActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
