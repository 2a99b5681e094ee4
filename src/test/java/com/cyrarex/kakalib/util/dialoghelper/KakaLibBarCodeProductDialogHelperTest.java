/*
 * Builds a KakaLibBarCodeProductDialogHelper over a scanner activity and a fresh scan controller,
 * asks it to show a dialog, then finds the dialog fragment it adds under the "kakalib_result" tag.
 * The link dialog is updated in place by a later status call. The product dialog picks the price
 * to show from the product's card list. The looper is drained after each helper call, before any
 * view is read.
 */
package com.cyrarex.kakalib.util.dialoghelper;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.taobao.apirequest.ApiID;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.cyrarex.kakalib.CaptureBarcodeActivity;
import com.cyrarex.kakalib.CaptureCodeFragment;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.beans.Auction;
import com.cyrarex.kakalib.api.beans.BaseCard;
import com.cyrarex.kakalib.api.beans.PriceCard;
import com.cyrarex.kakalib.api.beans.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A scanned link on the bar-code scanner: its dialog tells that the link is being checked, then that the check could not
 * be made. A found product: its dialog shows the online price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class KakaLibBarCodeProductDialogHelperTest {

    @Test
    public void theLinkDialogTellsTheStateOfTheCheck() {
        CaptureBarcodeActivity scanner = Robolectric.buildActivity(CaptureBarcodeActivity.class).setup().get();
        // The controller is given a fragment that is never attached; only the helper's dialog code
        // is exercised.
        KakaLibBarCodeProductDialogHelper helper = new KakaLibBarCodeProductDialogHelper(
                new KakaLibScanController(new CaptureCodeFragment(), scanner));

        // An empty ApiID is enough to open the link dialog.
        helper.showQRUrlDialog(scanner, new ApiID(), "http://127.0.0.1/item");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("kakalib_result");
        TextView link = dialog.getView().findViewById(R.id.dailog_qr_content);
        TextView status = dialog.getView().findViewById(R.id.dailog_qr_url_status);
        assertEquals("http://127.0.0.1/item", link.getText().toString());
        assertEquals("Checking the link…", status.getText().toString());

        // A null result takes the no-network branch, and the same status view changes its text.
        helper.updateStatusUrlResult(scanner, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The status view found before the update is read again, so the dialog must be updated
        // rather than replaced.
        assertEquals("No network: the link could not be checked", status.getText().toString());
    }

    @Test
    public void theProductDialogShowsTheOnlinePriceWhenTheShopPriceCardHasNoOffers() {
        CaptureBarcodeActivity scanner = Robolectric.buildActivity(CaptureBarcodeActivity.class).setup().get();
        KakaLibBarCodeProductDialogHelper helper = new KakaLibBarCodeProductDialogHelper(
                new KakaLibScanController(new CaptureCodeFragment(), scanner));
        // Card "4" gets an empty offer list, so the price shown must come from card "7".
        PriceCard shop = new PriceCard();
        shop.setCardNo("4");
        shop.setAuctionList(new ArrayList<Auction>());
        Auction lowest = new Auction();
        lowest.setPrice("12.5");
        // This auction's 12.5 is the price the dialog is expected to show.
        lowest.setLowest("1");
        PriceCard online = new PriceCard();
        online.setCardNo("7");
        online.setAuctionList(Collections.singletonList(lowest));
        ProductInfo product = new ProductInfo();
        product.setKeyword("Green tea");
        product.setCardList(Arrays.<BaseCard>asList(shop, online));

        // Title and price come from the ProductInfo; the third argument is only an empty JSON
        // object.
        helper.showProductMsgDialog(scanner, product, "{}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("kakalib_result");
        assertEquals("Green tea", ((TextView) dialog.getView().findViewById(R.id.dialog_product_title)).getText().toString());
        assertEquals("\uFFE512.5", ((TextView) dialog.getView().findViewById(R.id.product_online_price)).getText().toString());
    }
}
