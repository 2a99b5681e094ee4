/*
 * Checks ActFavorite's two-tab layout in two launches. An empty Intent gives the default: the
 * products tab selected under the favorites title. An Intent with the tab=company link and a chat
 * source selects the suppliers tab and shows the send-favorite title instead.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The favorites screen: a products tab and a suppliers tab, "tab=company" opens on the suppliers, from a chat it picks a card to send. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActFavoriteTest {

    @Test
    public void opensOnTheProductsTabUnderTheFavoritesTitle() {
        // With no data and no extras, the page starts on tab 0 with its plain title.
        ActFavorite page = Robolectric.buildActivity(ActFavorite.class, new Intent()).setup().get();
        TabLayout tabs = page.findViewById(R.id.favorite_tab_layout);
        assertEquals(2, tabs.getTabCount());
        // Tab labels are compared as literal English text, so this test depends on the default
        // locale resources.
        assertEquals("Products", tabs.getTabAt(0).getText().toString());
        assertEquals("Suppliers", tabs.getTabAt(1).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(page.getString(R.string.str_favorites), page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theCompanyLinkOpensTheSuppliersAndAChatPicksACard() {
        // The link and the _from_page extra are set on one Intent; the test checks their effects
        // together, not which of them changes the tab and which the title.
        Intent intent = new Intent().setData(Uri.parse("enalibaba://favorite?tab=company")).putExtra("_from_page", "chat");
        ActFavorite page = Robolectric.buildActivity(ActFavorite.class, intent).setup().get();
        assertEquals(1, ((TabLayout) page.findViewById(R.id.favorite_tab_layout)).getSelectedTabPosition());
        assertEquals(page.getString(R.string.str_send_favorite_title), page.getSupportActionBar().getTitle().toString());
    }
}
