/*
 * Builds the launch intent through AliSourcingSellerRouteImpl.jump2RfqMemberProfile from a plain
 * activity, so RFQBuyerProfileActivity gets the buyer id packed exactly as the route packs it. The
 * first test hands the page a profile by calling onRequestGetMobileBusinessBuyerProfile directly.
 * It checks the header, the company rows and the keyword row, and that sections with no data are
 * hidden. The second test shows that an empty buyer id closes the page with an error toast.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.response.entity.GetMobileBusinessBuyerProfileEntity;
import com.alibaba.icbu.app.seller.api.response.entity.RfqMemberBaseInfo;
import com.alibaba.icbu.app.seller.api.response.entity.RfqMemberCompanyInfo;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The RFQ buyer profile, opened as the RFQ pages open it for a buyer, filled from the profile the presenter brings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQBuyerProfileActivityTest {

    private static Intent launch(String buyer) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route starts an activity from the plain one, and Robolectric records that intent
        // instead of launching it. If the route started nothing, launch would return null.
        AliSourcingSellerRouteImpl.getInstance().jump2RfqMemberProfile(from, buyer);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void showsTheBuyerTheCompanyAndAtMostFiveKeywords() {
        RFQBuyerProfileActivity page = Robolectric.buildActivity(RFQBuyerProfileActivity.class, launch("buyer01")).setup().get();
        // The action bar title comes from the buyer_profiles string.
        assertEquals(page.getString(R.string.buyer_profiles), page.getSupportActionBar().getTitle().toString());
        GetMobileBusinessBuyerProfileEntity profile = new GetMobileBusinessBuyerProfileEntity();
        RfqMemberBaseInfo base = new RfqMemberBaseInfo();
        base.setFirstName("Anna");
        base.setLastName("Berg");
        base.setContryAbbr("SE");
        profile.setBaseInfo(base);
        RfqMemberCompanyInfo company = new RfqMemberCompanyInfo();
        company.setCompanyName("Berg Trading AB");
        profile.setCompanyInfo(company);
        // Six keywords are given, but only the first five are shown, joined by commas:
        // "a,b,c,d,e". "f" is dropped.
        profile.setPreferencesKeywords(Arrays.asList("a", "b", "c", "d", "e", "f"));

        View name = page.findViewById(R.id.rfq_buyer_profile_head_user_name_tv);
        View role = page.findViewById(R.id.rfq_buyer_profile_head_role_tv);
        View country = page.findViewById(R.id.rfq_buyer_profile_head_country_name_tv);
        LinearLayout companyRows = page.findViewById(R.id.rfq_buyer_profile_company_info_layout_ll);
        LinearLayout keywords = page.findViewById(R.id.rfq_buyer_profile_48hour_info_layout_ll);
        View purchases = page.findViewById(R.id.rfq_buyer_profile_buyer_info_layout_ll);
        View products = page.findViewById(R.id.rfq_buyer_profile_scan_product_tv);

        page.onRequestGetMobileBusinessBuyerProfile(profile);

        assertEquals("Anna Berg", text(name));
        // No role was set on the base info, so the role view is hidden rather than left blank.
        assertEquals(View.GONE, role.getVisibility());
        assertEquals("SE", text(country));
        // The company layout ends up with two children, and the company name is in the second one,
        // at index 1.
        assertEquals(2, companyRows.getChildCount());
        assertEquals("Berg Trading AB", text(companyRows.getChildAt(1).findViewById(R.id.item_rfq_buyer_profile_value_tv)));
        // The keyword text is likewise read from the layout's child at index 1.
        assertEquals("a,b,c,d,e", text(keywords.getChildAt(1).findViewById(R.id.item_rfq_buyer_profile_value_tv)));
        // No purchase data or scanned products are in the profile, so both sections stay GONE.
        assertEquals(View.GONE, purchases.getVisibility());
        assertEquals(View.GONE, products.getVisibility());
    }

    @Test
    public void withoutABuyerThePageCloses() {
        // An empty buyer id goes through the same route, and the page finishes during setup.
        RFQBuyerProfileActivity page = Robolectric.buildActivity(RFQBuyerProfileActivity.class, launch("")).setup().get();
        assertTrue(page.isFinishing());
        // ShadowToast keeps the most recent toast text. It must be the error string shown on the
        // way out.
        assertEquals(page.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
