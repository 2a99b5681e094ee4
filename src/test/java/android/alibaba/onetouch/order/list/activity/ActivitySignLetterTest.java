/*
 * Builds the letter page with a "billId" extra and checks the navigation title and the address
 * loaded into its hybrid web fragment.
 */
package android.alibaba.onetouch.order.list.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.hybird.FragmentHybridCommon;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sign letter, opened from an order's sign button with the bill id: loads that bill's letter page in its web part. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivitySignLetterTest {

    @Test
    public void loadsTheLetterOfTheBill() {
        // as FragmentOrderList and FragmentOrderStatus open it
        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), ActivitySignLetter.class);
        // The bill id travels under "billId" and ends up in the letter's query string.
        intent.putExtra("billId", "B100");
        ActivitySignLetter page = Robolectric.buildActivity(ActivitySignLetter.class, intent).setup().get();

        // The title is read through getActivityNavTitle(), not from the action bar.
        assertEquals(page.getString(R.string.order_sign_title), page.getActivityNavTitle());
        FragmentHybridCommon web = (FragmentHybridCommon) page.getSupportFragmentManager()
                .findFragmentById(R.id.id_fragment_hybrid_sign_letter);
        // getUrl() is read from the web view after setup, so the load has already been asked for
        // by then.
        String url = web.getWebView().getUrl();
        // Only the page name and query are checked, not the host. The url is the failure message,
        // so a failing run shows what was loaded.
        assertTrue(url, url.contains("order_entrust.html?billId=B100"));
    }
}
