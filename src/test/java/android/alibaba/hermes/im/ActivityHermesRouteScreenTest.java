/*
 * Sends hermes links through the app router and checks that each one starts its screen, titled,
 * with the link's query arguments listed. check() fires the route from the application context,
 * reads the started intent from the application's shadow, builds the screen and compares its title
 * and content. The chat case instead builds ActivityChatting from an explicit intent with extras
 * and checks that its title is the target.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The hermes route screens: each route opens its screen, titled, showing the link's arguments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityHermesRouteScreenTest {

    @Test
    public void eachRouteOpensItsTitledScreenWithTheLinksArguments() {
        check("privacy_content", ActivityPrivacyContent.class, "Privacy content");
        check("qr_visiting_card", ActivityQRVisitingCard.class, "QR business card");
        check("trade_assurance_card_review", ActivityTradeAssuranceCard.class, "Trade Assurance card");
        check("tradeAssurance", ActivityTradeAssuranceHybrid.class, "Trade Assurance");
        check("user_action_history_card_review", ActivityUserActionCard.class, "User action card");
        check("keyActivityInformation", ActivityUserActionHistory.class, "Key activity information");
    }

    @Test
    public void theBusinessCardsChatOpensTheChatTitledWithItsTarget() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChatting.class)
                .putExtra("_target_id", "buyer01").putExtra("_from_page", "card");
        Activity page = Robolectric.buildActivity(ActivityChatting.class, intent).setup().get();
        assertEquals("buyer01", ((ActivityChatting) page).getSupportActionBar().getTitle().toString());
        // Extras are listed in the same sorted "key: value" form, so _from_page comes before
        // _target_id; only these two lines are required to appear.
        assertTrue(content(page).contains("_from_page: card\n_target_id: buyer01"));
    }

    private static void check(String route, Class<? extends Activity> screen, String title) {
        Application app = RuntimeEnvironment.getApplication();
        // "?id=7&b=x" shows as "b: x\nid: 7": one "key: value" line per argument, sorted by key,
        // so b comes before id.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://" + route + "?id=7&b=x");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The cast holds only if each of the six screen classes is an ActivityHermesRouteScreen,
        // which gives them the shared title and content view.
        ActivityHermesRouteScreen page = (ActivityHermesRouteScreen) Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(title, page.getSupportActionBar().getTitle().toString());
        assertEquals("b: x\nid: 7", content(page));
    }

    private static String content(Activity page) {
        return ((TextView) page.findViewById(R.id.id_hermes_route_screen_content)).getText().toString();
    }
}
