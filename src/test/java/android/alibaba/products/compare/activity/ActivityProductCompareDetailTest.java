/*
 * Reaches the compare detail the way the app does: a plain caller activity asks the route
 * singleton to jump there with two product ids. The Intent it recorded is replayed into a fresh
 * ActivityProductCompareDetail. The test grabs the latest dialog right after setup and polls while
 * the page reports its loading dialog as showing. It then expects the columns container to be
 * empty.
 */
package android.alibaba.products.compare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The compare detail, opened by the products route's helper: once the loading ends, a product that can't be loaded gets no column. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityProductCompareDetailTest {

    @Test
    public void productsThatCannotBeLoadedGetNoColumn() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingProductsRouteImpl.getInstance().jumpToPageCompareDetail(caller, new ArrayList<>(Arrays.asList("p1", "p2")));
        // getNextStartedActivity hands back the Intent the route started from the caller, so the
        // page gets the same extras the helper puts in.
        Intent intent = shadowOf(caller).getNextStartedActivity();

        ActivityProductCompareDetail page = Robolectric.buildActivity(ActivityProductCompareDetail.class, intent).setup().get();
        assertEquals(page.getString(R.string.compare_detail_title), page.getSupportActionBar().getTitle().toString());
        // Taken right after setup, so it is the dialog shown while loading; checking this
        // reference after the loop proves that dialog itself was dismissed, not just that the
        // page's flag dropped.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Up to 100 rounds of a 20 ms sleep plus a main looper drain, stopping as soon as the page
        // no longer reports its loading dialog.
        for (int i = 0; i < 100 && page.isDialogLoadingShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(loading.isShowing());
        // Zero children means neither p1 nor p2 produced a column.
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.product_compare_columns)).getChildCount());
    }
}
