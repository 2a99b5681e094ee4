/*
 * One test follows a terms link through RegisterTermsLinkOpener.openTermsLink into the PDF viewer.
 * A non-PDF link must go to the supplied callback and start nothing. A PDF link must start the
 * viewer with the trimmed url. The viewer, built from that intent, is then polled until its fetch
 * fails, and the test checks the error view, the hidden loading view and the failure toast.
 */
package com.ali.user.mobile.icbu.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ali.user.mobile.icbu.register.util.RegisterTermsLinkOpener;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The sign-up terms: a PDF link opens the in-app viewer, which shows its error when the file can't be fetched; other links go to the web fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RegisterTermsPdfViewerActivityTest {

    @Test
    public void aPdfLinkOpensTheViewerWhichShowsTheErrorWhenTheFileCantBeFetched() throws Exception {
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        // This list stands in for the web fallback by collecting each url that the opener hands to
        // the callback.
        List<String> inWebView = new ArrayList<>();
        RegisterTermsLinkOpener.openTermsLink(register, "https://127.0.0.1/terms.html", inWebView::add);
        assertEquals("https://127.0.0.1/terms.html", inWebView.get(0));
        // The non-PDF link started no activity, so the callback was its only outlet.
        assertNull(Shadows.shadowOf(register).getNextStartedActivity());

        // Surrounding spaces and an upper-case extension still count as a PDF link, and the extra
        // carries the trimmed url, as the next asserts show.
        RegisterTermsLinkOpener.openTermsLink(register, " http://127.0.0.1/Terms.PDF ", inWebView::add);
        Intent intent = Shadows.shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterTermsPdfViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/Terms.PDF", intent.getStringExtra("pdf_url"));

        RegisterTermsPdfViewerActivity page = Robolectric.buildActivity(RegisterTermsPdfViewerActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.aliuser_privacy_term_detail), page.getSupportActionBar().getTitle().toString());
        View error = page.findViewById(R.id.aliuser_pdf_error);
        // The fetch finishes outside the main looper's control, so the loop sleeps 20 ms and idles
        // the looper up to 150 times, roughly three seconds, until the error view appears.
        for (int i = 0; i < 150 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        // Once the error shows, the loading view must be gone rather than left spinning beside it.
        assertEquals(View.GONE, page.findViewById(R.id.aliuser_pdf_loading).getVisibility());
        // The failure is also announced with a toast, separate from the error view.
        assertEquals(page.getString(R.string.aliuser_register_pdf_open_failed), ShadowToast.getTextOfLatestToast());
    }
}
