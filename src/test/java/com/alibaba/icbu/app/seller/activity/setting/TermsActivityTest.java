/*
 * Starts the phone-number registration page through FlowUtil, takes the first link in its terms
 * text, and follows it to the static page. The intent started by that link is used to build
 * TermsActivity. That page's web view must load the same URL, keep JavaScript off, and end its
 * user agent with the app's marker.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.alicustomer.register.PhoneNumberInputActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The static page screen, opened from the terms link of the registration page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TermsActivityTest {

    @Test
    public void theRegistrationTermsLinkOpensItsPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The registration page is reached the way the app reaches it, so the intent FlowUtil
        // builds is exercised too.
        FlowUtil.launchPhoneNumberInputting(from);
        PhoneNumberInputActivity register = Robolectric.buildActivity(PhoneNumberInputActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        TextView terms = register.findViewById(R.id.ali_register_terms_of_service);
        // The terms text is a Spanned holding URLSpans, and exactly two links are expected across
        // its whole length.
        URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), URLSpan.class);
        assertEquals(2, links.length);

        // URLSpan.onClick is called directly with the text view as its widget, instead of tapping
        // at a text position; the started intent shows that the link goes to TermsActivity.
        links[0].onClick(terms);

        Intent sent = Shadows.shadowOf(register).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), sent.getComponent().getClassName());
        TermsActivity page = Robolectric.buildActivity(TermsActivity.class, sent).setup().get();
        HybridWebView web = page.findViewById(R.id.web_view);
        assertEquals(links[0].getURL(), web.getUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" app-seller platform-android"));
    }
}
