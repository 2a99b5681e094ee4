/*
 * Builds ActivityParentSecondary and checks its toolbar, content frame, title and bottom
 * container. It then finds the toolbar's back arrow and clicks it.
 */
package android.alibaba.support.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The secondary screen base: a toolbar as the action bar over an empty frame for fragments; the title it is given shows, and the toolbar's back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityParentSecondaryTest {

    @Test
    public void aToolbarOverAFragmentFrameWhoseBackArrowCloses() {
        ActivityParentSecondary page = Robolectric.buildActivity(ActivityParentSecondary.class, new Intent()).setup().get();

        assertNotNull(page.getToolbar());
        // R.id.content is the frame that fragments are placed in; only its type is checked here.
        assertTrue(page.findViewById(R.id.content) instanceof FrameLayout);
        page.setActivityNavTitle("Settings");
        assertEquals("Settings", page.getSupportActionBar().getTitle().toString());
        assertNotNull(page.getBottomContainer());

        // The loop takes the toolbar's ImageButton child, the last one if there are several. If
        // there is none, back stays null and the click throws.
        View back = null;
        for (int i = 0; i < page.getToolbar().getChildCount(); i++) {
            if (page.getToolbar().getChildAt(i) instanceof ImageButton) {
                back = page.getToolbar().getChildAt(i);
            }
        }
        // isFinishing is checked both before and after, so the click alone is shown to close the
        // screen.
        assertFalse(page.isFinishing());
        back.performClick();
        assertTrue(page.isFinishing());
    }
}
