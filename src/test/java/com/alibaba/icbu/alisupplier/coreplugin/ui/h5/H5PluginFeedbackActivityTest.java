/*
 * Covers three paths of the feedback page. Touching a star sets the star images, a save that
 * cannot be sent ends in the failure toast, and a stored review delivered as a detail event fills
 * the comment and hides the submit button. Pages are started through the static launcher from a
 * bare caller and built from the captured intent, or from a hand-made intent with the same extras.
 * The star and save tests idle the main looper themselves so that the page's pending work runs
 * before the checks.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.coreplugin.controller.H5PluginFeedbackController;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The plugin feedback page, opened by the feedback-detail protocol, rates the plugin with as many stars as the one touched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class H5PluginFeedbackActivityTest {

    /**
     * The five star image ids in display order, so index i is star i + 1.
     */
    private static final int[] STARS = {R.id.start1, R.id.start2, R.id.start3, R.id.start4, R.id.start5};

    @Test
    public void touchingTheThirdStarLightsThreeStars() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5PluginFeedbackActivity.startActivity(caller, "app-key", "", 5100L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(H5PluginFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        H5PluginFeedbackActivity page = Robolectric.buildActivity(H5PluginFeedbackActivity.class, intent).setup().get();

        ImageView third = page.findViewById(R.id.start3);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1), with no up event, is the touch the star images are
        // checked against.
        third.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the new stars' layout pass runs here, so that no traversal of this page is left waiting
        // when the test ends and the main looper's messages are dropped
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < STARS.length; i++) {
            ImageView star = page.findViewById(STARS[i]);
            // Stars 1 to 3 must come from rec_blue and stars 4 and 5 from rec_black; for example,
            // i = 2 is star 3 and blue, while i = 3 is star 4 and black.
            assertEquals("star " + (i + 1), i < 3 ? R.drawable.rec_blue : R.drawable.rec_black,
                    Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aFeedbackThatCannotBeSavedIsAnsweredAsFailed() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5PluginFeedbackActivity.startActivity(caller, "app-key", "", 5100L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        H5PluginFeedbackActivity page = Robolectric.buildActivity(H5PluginFeedbackActivity.class, intent).setup().get();

        // the page has no feedback id, so the save cannot be sent
        page.mH5PluginFeedbackController.saveFeedback(5100L, "", 3, "app-key", "7", "good");

        String failed = page.getString(R.string.op_failed);
        // The failure answer may arrive later, so the loop sleeps 20 ms and idles the looper up to
        // 100 times, about two seconds, stopping once any toast exists.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoredReviewWithoutExtendMapIsShownReadOnly() throws Exception {
        Plugin plugin = new Plugin();
        plugin.setUserId(5101L);
        plugin.setPluginId(8901);
        plugin.setAppKey("app-key-8901");
        plugin.setName("Orders");
        // The stored plugin row is keyed by user 5101 and by the app key the intent carries, and
        // the finally block deletes every plugin row of that user whatever the outcome.
        DBManager.getDBProvider().insert(plugin);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PluginFeedbackActivity.class)
                    .putExtra("appkey", "app-key-8901").putExtra("id", "").putExtra("key_user_id", 5101L);
            H5PluginFeedbackActivity page = Robolectric.buildActivity(H5PluginFeedbackActivity.class, intent).setup().get();

            JSONObject detail = new JSONObject().put("appkey", "app-key-8901").put("content", "Works well").put("score", 4);
            // The event is handed straight to the handler, with the detail placed under the
            // PLUGIN_FEEDBACK_GET method name and no extend map in it.
            page.onEventMainThread(new H5PluginFeedbackController.GetFeedbackDetailEvent(
                    new JSONObject().put(JDY_API.PLUGIN_FEEDBACK_GET.method, detail), true));

            assertEquals("Works well", ((EditText) page.findViewById(R.id.commentTextview)).getText().toString());
            // A review that already exists is shown read-only, so the commit button is gone.
            assertEquals(View.GONE, page.findViewById(R.id.commitBtn).getVisibility());
        } finally {
            DBManager.getDBProvider().delete(Plugin.class, "USER_ID = ?", new String[]{"5101"});
        }
    }
}
