/*
 * Places the source-card view in a bare activity and answers the card-fetch API from a local
 * gateway with one canned card. The view is then initialised with a card URL. It reads the card
 * type and both ids from the URL's query, sends them in a single fetch call, and draws the
 * returned card on its root.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.inner.ui.drawable.RoundRectDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The call pages' source card: the card that the URL names is fetched and drawn in the view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SelfLoadFreeBlockCardViewTest {

    @Test
    public void theCardThatTheUrlNamesIsFetchedAndShown() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SelfLoadFreeBlockCardView view = new SelfLoadFreeBlockCardView(page);
        page.setContentView(view);
        // try-with-resources closes the gateway when the test ends, even if an assertion fails.
        try (LocalGateway gateway = new LocalGateway()) {
            // The canned reply holds one card: template meeting_card at version 1, data title
            // Pump, and a fixed layout width of 200.
            gateway.answer("mtop.alibaba.intl.mobile.interaction.fetchCard",
                    "{\"fbCardList\":[{\"template\":{\"templateName\":\"meeting_card\",\"templateVersion\":\"1\","
                            + "\"templateUrl\":\"http://localhost/meeting_card.zip\"},\"data\":{\"title\":\"Pump\"},"
                            + "\"layout\":{\"widthType\":\"fix\",\"width\":200}}]}");

            // init returns before the card is drawn, which is why the check below waits instead of
            // looking at once.
            view.init("2001", "http://card.example/card?type=2010&from=2001&to=2002&companyId=7&modelId=9");

            View root = view.findViewById(R.id.ll_card_root);
            // The card root gets a rounded-rect background only once the reply has been drawn, so
            // await waits for that condition and reports whether it was met.
            assertTrue(LocalGateway.await(() -> root.getBackground() instanceof RoundRectDrawable));
            assertEquals(1, gateway.calls.size());
            String call = gateway.calls.get(0);
            // Each recorded call is the API name, a space, then the request. Here type 2010
            // becomes cardTypeValue, from and to become fromAliId and toAliId, and
            // companyId=7&modelId=9 pass through as they appear in the URL.
            assertTrue(call, call.startsWith("mtop.alibaba.intl.mobile.interaction.fetchCard "));
            assertTrue(call, call.contains("\"cardTypeValue\":\"2010\""));
            assertTrue(call, call.contains("\"fromAliId\":\"2001\""));
            assertTrue(call, call.contains("\"toAliId\":\"2002\""));
            assertTrue(call, call.contains("companyId=7&modelId=9"));
        }
    }
}
