/*
 * Checks the terms link in the call-agreement notice for the cloud agreement access name. The view
 * is built on a live activity and given response data with only accessName set. The test finds the
 * clickable span over the first character of the terms string and clicks it. The hybrid request
 * the activity then starts must carry a URL on the terms host.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.privetec.inner.mtop.pojo.CheckAgreementResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The call agreement notice: each link of its text opens the page that the link names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LegalConfirmViewTest {

    @Test
    public void theCloudAgreementsTermsLinkOpensTheTerms() {
        // A live activity is needed because the link's click starts an activity from it, read back
        // through its shadow.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LegalConfirmView view = new LegalConfirmView(page);
        CheckAgreementResponseData data = new CheckAgreementResponseData();
        data.accessName = "aliyun_tos_agreement";
        view.setCheckAgreementResponseData(data);

        TextView text = view.findViewById(R.id.tv_legal_confirm_text);
        Spanned spanned = (Spanned) text.getText();
        // The span is looked up at the first character of the terms text, and exactly one link
        // must cover it.
        int start = spanned.toString().indexOf(page.getString(R.string.acs_meeting_legal_buyer_terms_new));
        ClickableSpan[] links = spanned.getSpans(start, start + 1, ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);

        Intent opened = shadowOf(page).getNextStartedActivity();
        String url = ((HybridRequest) opened.getParcelableExtra("_extra_hybrid_request")).mUrl;
        // The URL is passed as the failure message, so a failing run shows what was opened.
        assertTrue(url, url.startsWith("https://rulechannel.alibaba.com/"));
    }
}
