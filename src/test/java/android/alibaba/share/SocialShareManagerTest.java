/*
 * Builds a plain activity and attaches it to a SocialShareManager. It then shares titled,
 * described and linked content by mail and checks that the activity is not finishing, at a point
 * where no activity can handle the mail intent.
 */
package android.alibaba.share;

import static org.junit.Assert.assertFalse;

import android.alibaba.share.model.SocialShareContent;
import android.app.Activity;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Sharing from a screen by the share sheet's own entries, on a phone that has no app for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SocialShareManagerTest {

    @Test
    public void mailWithNoMailAppKeepsTheScreen() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // checkActivities(true) makes the shadow application throw ActivityNotFoundException for
        // any intent that nothing resolves, as on a device with no mail app. Without it the start
        // would quietly succeed and this case would go untested.
        Shadows.shadowOf(page.getApplication()).checkActivities(true);
        SocialShareManager manager = new SocialShareManager();
        manager.attachActivity(page);
        SocialShareContent content = new SocialShareContent.Builder()
                .setContentTitle("Solar panel 300 W")
                .setContentDescription("A product you may like")
                .setContentUrl("https://example.com/product/42")
                .build();

        manager.shareToMail(content);

        // The test passes only if shareToMail returned without throwing and left the calling
        // screen open.
        assertFalse(page.isFinishing());
    }
}
