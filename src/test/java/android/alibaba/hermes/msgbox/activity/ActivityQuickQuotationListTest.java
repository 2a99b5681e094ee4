/*
 * Signs a member in before each test and out after it, opens the quick quotation list through the
 * router's quickQuotationList route, and builds the activity from the intent that was started. It
 * checks that a FragmentQuickQuotationList is attached under the tag quickQuotation and that
 * getType returns null, since the route carries no filter.
 */
package android.alibaba.hermes.msgbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.im.fragment.FragmentQuickQuotationList;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The quick quotation list, opened by its route "quickQuotationList": it shows the list with no filter chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityQuickQuotationListTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void theRouteShowsTheQuotationList() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route is called without a bundle, so the intent carries no type and the page keeps
        // its default filter.
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://quickQuotationList");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityQuickQuotationList.class.getName(), intent.getComponent().getClassName());
        ActivityQuickQuotationList page = Robolectric.buildActivity(ActivityQuickQuotationList.class, intent).setup().get();
        // A fragment added with a plain commit is only attached once the main looper runs, so the
        // looper is drained before the fragment is looked up by tag.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("quickQuotation") instanceof FragmentQuickQuotationList);
        assertEquals(null, page.getType());
    }
}
