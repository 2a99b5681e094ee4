/*
 * Launches the sign-in base screen with an explicit intent and checks its layout: one child in the
 * content container, a toolbar found by its id whose grandparent is the screen's root view group,
 * and a navigation icon. The back arrow is found by scanning the toolbar's children for an
 * ImageButton. Clicking it must finish the activity.
 */
package com.ali.user.mobile.icbu.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sign-in pages' base screen: it puts its content under its toolbar, whose back arrow closes the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class IcbuBaseActivityTest {

    @Test
    public void showsItsContentUnderAToolbarThatGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IcbuBaseActivity.class);
        IcbuBaseActivity activity = Robolectric.buildActivity(IcbuBaseActivity.class, intent).setup().get();

        ViewGroup content = activity.findViewById(R.id.aliuser_content);
        assertEquals(1, content.getChildCount());
        assertNotNull(activity.mToolbar);
        // The toolbar sits one layout below mViewGroup, so its parent's parent is the root.
        assertSame(activity.mViewGroup, activity.mToolbar.getParent().getParent());
        assertNotNull(activity.mToolbar.getNavigationIcon());
        assertSame(activity.mToolbar, activity.findViewById(R.id.aliuser_toolbar));
        // The page is still open before the click, so the finishing asserted below comes from the
        // click.
        assertFalse(activity.isFinishing());

        // The toolbar gives no direct handle to its navigation button, so every ImageButton child
        // is clicked.
        for (int i = 0; i < activity.mToolbar.getChildCount(); i++) {
            if (activity.mToolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                activity.mToolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
