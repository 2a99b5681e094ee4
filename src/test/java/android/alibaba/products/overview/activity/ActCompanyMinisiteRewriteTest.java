/*
 * Opens ActCompanyMinisiteRewrite with a deep link carrying companyId 42 and productId p1, then
 * inspects the Intent it started for a result. The HybridRequest parcelable in that Intent holds
 * the web URL, whose path and template parameter both embed the company id and whose productId
 * parameter carries p1. Delivering a result back then finishes the page.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.intl.hybrid.models.HybridRequest;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The link "minisite?companyId=" opens the company's web minisite for the product of the link, and closes when the web page returns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActCompanyMinisiteRewriteTest {

    @Test
    public void opensTheWebMinisiteAndClosesWhenItReturns() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCompanyMinisiteRewrite.class)
                .setData(Uri.parse("enalibaba://minisite?companyId=42&productId=p1"));
        ActCompanyMinisiteRewrite page = Robolectric.buildActivity(ActCompanyMinisiteRewrite.class, intent).setup().get();
        // The web page is started for a result, so it is read from the for-result queue rather
        // than with getNextStartedActivity.
        Intent web = shadowOf(page).getNextStartedActivityForResult().intent;
        HybridRequest request = web.getParcelableExtra("_extra_hybrid_request");
        Uri page42 = Uri.parse(request.mUrl);
        assertEquals("/minisite/42/index.htm", page42.getPath());
        assertEquals("p1", page42.getQueryParameter("productId"));
        // contains rather than equals: only the company-specific script path inside the template
        // parameter is checked.
        assertTrue(page42.getQueryParameter("_wx_tpl").contains("/minisite/42/index.js"));

        // Request code 1 and result code 0, which is RESULT_CANCELED, with no data; the page
        // finishes on this callback.
        page.onActivityResult(1, 0, null);
        assertTrue(page.isFinishing());
    }
}
