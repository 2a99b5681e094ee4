/*
 * Opens the seller's QR code page the way the app does: it calls the router's jumpPage from a
 * plain activity and captures the intent Robolectric records. It checks that the intent targets
 * MyQRCodeInfoActivity with loginId in its data URI, then launches the page with that same intent.
 * onRefresh is then called directly, once with a bean and bitmap and once with nulls. Each time
 * the test checks which of the business card, minisite and empty sections is visible and what the
 * short link text reads.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.sdk.pojo.MinisiteURLBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The seller's QR codes (enalibaba://myQRCode), opened with the seller's login id as the route helper builds it: the codes and short link it is given, or the empty note. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MyQRCodeInfoActivityTest {

    @Test
    public void showsTheCodesAndShortLinkOrTheEmptyNote() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://myQRCode?loginId=seller1");
        // Robolectric records the started intent instead of launching it. A null here would mean
        // the route URI resolved to no activity.
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(MyQRCodeInfoActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("seller1", sent.getData().getQueryParameter("loginId"));
        // Reusing the routed intent means the page reads loginId from the same data URI the router
        // built.
        MyQRCodeInfoActivity page = Robolectric.buildActivity(MyQRCodeInfoActivity.class, sent).setup().get();
        View card = page.findViewById(R.id.my_qrcode_info_business_card);
        View site = page.findViewById(R.id.my_qrcode_info_minisite);
        View empty = page.findViewById(R.id.my_qrcode_info_empty);

        MinisiteURLBean bean = new MinisiteURLBean();
        bean.setShortUrl("https://s.example/q1");
        // An 8x8 bitmap and a bean with only a short URL are enough to show the business card. The
        // minisite and empty sections stay hidden.
        page.onRefresh(bean, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null);

        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, site.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("https://s.example/q1", ((TextView) page.findViewById(R.id.my_qrcode_info_short_url)).getText().toString());

        // With all arguments null the empty note shows and the short link text is cleared to "". A
        // link from the previous refresh therefore does not stay on screen.
        page.onRefresh(null, null, null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("", ((TextView) page.findViewById(R.id.my_qrcode_info_short_url)).getText().toString());
    }
}
