/*
 * Drives the favourite-card introduction as a chat opens it for a result under request code 7007,
 * then feeds the page results from its own favourites pick. The shared open() helper checks the
 * launch and rebuilds the page from the exact intent. Each test then calls onActivityResult
 * directly and reads the result code, the result data and the finishing state from the page's
 * shadow.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The favourite-card introduction, opened from the chat under 7007: it hands the favourites pick back to the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityFavoriteCardIntroduceTest {

    /**
     * Routes from a blank host with self and target ids, checks that the for-result start carries
     * code 7007, the right class and the target id, and then builds the page from that intent.
     */
    private static ActivityFavoriteCardIntroduce open() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Intent data = new Intent().putExtra("_self_id", "me01").putExtra("_target_id", "buyer01");
        AliSourcingHermesRouteImpl.jumpToPageMyFavoriteIntroduce(chat, data);
        ShadowActivity.IntentForResult start = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(7007, start.requestCode);
        assertEquals(ActivityFavoriteCardIntroduce.class.getName(), start.intent.getComponent().getClassName());
        assertEquals("buyer01", start.intent.getStringExtra("_target_id"));
        return Robolectric.buildActivity(ActivityFavoriteCardIntroduce.class, start.intent).setup().get();
    }

    @Test
    public void thePickIsHandedBackToTheChat() {
        ActivityFavoriteCardIntroduce page = open();
        assertEquals(page.getString(R.string.str_send_favorite_title), page.getSupportActionBar().getTitle().toString());

        // An OK pick under 7007 becomes the page's own result, with its "id" extra intact, and the
        // page finishes so the caller receives it.
        page.onActivityResult(7007, Activity.RESULT_OK, new Intent().putExtra("id", "p1"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("p1", Shadows.shadowOf(page).getResultIntent().getStringExtra("id"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCancelledPickKeepsThePageOpen() {
        ActivityFavoriteCardIntroduce page = open();
        // The data is null here, so the cancel path must cope without an intent and must leave the
        // page open.
        page.onActivityResult(7007, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());
    }
}
