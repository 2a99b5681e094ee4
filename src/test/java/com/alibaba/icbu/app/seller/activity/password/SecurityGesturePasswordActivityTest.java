/*
 * Exercises the gesture lock setup by sending synthetic touch events to its 3 x 3 grid. The page
 * is opened with "checked" set to true, as its caller would, and the grid is measured to 300 x 300
 * so the draw helper can aim at each block's centre. It then checks four steps in order: a
 * three-block pattern is rejected as too short, a four-block pattern is taken as the first entry,
 * a different pattern is reported as a mismatch, and repeating the first pattern finishes the page
 * with an OK result that echoes the flag. The @After method clears the stored pattern and the
 * static instance so no state carries into the next test.
 */
package com.alibaba.icbu.app.seller.activity.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.password.gesture.GestureLockViewGroup;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock setup, opened as the bound-accounts page opens it: a pattern drawn twice is stored and answered back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SecurityGesturePasswordActivityTest {

    @After
    public void clearThePattern() {
        OAuthTokenStore.getInstance().saveScreenPassword("");
        SecurityGesturePasswordActivity.instance = null;
    }

    /** Draws through the blocks (1 to 9) of a 300 x 300 grid. */
    private static void draw(GestureLockViewGroup grid, int... blocks) {
        // All events share one timestamp, because only their order and position reach the grid,
        // not their timing.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < blocks.length; i++) {
            // Blocks are numbered row by row. For block 6, (6-1)%3 = 2 gives x = 250 and (6-1)/3 =
            // 1 gives y = 150, which is the centre of the right cell in the middle row.
            float x = 50 + 100 * ((blocks[i] - 1) % 3);
            float y = 50 + 100 * ((blocks[i] - 1) / 3);
            // Only the first event is a DOWN; each later one is a MOVE, so the grid sees one
            // continuous stroke through the blocks.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP event ends the stroke and makes the grid judge the pattern. Its 0,0 position does
        // not matter.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aPatternDrawnTwiceIsStoredAndTheLockReportedOn() {
        // The "checked" extra is what the page hands back in its result intent once the pattern is
        // stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityGesturePasswordActivity.class).putExtra("checked", true);
        SecurityGesturePasswordActivity page = Robolectric.buildActivity(SecurityGesturePasswordActivity.class, intent).setup().get();
        GestureLockViewGroup grid = page.findViewById(R.id.id_gestureLockViewGroup);
        // The grid is measured and laid out at exactly 300 x 300, so each block is 100 pixels wide
        // and the coordinates from draw land inside the intended cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        TextView label = page.findViewById(R.id.enter_password_label);
        assertEquals(page.getString(R.string.set_password), label.getText().toString());

        draw(grid, 1, 2, 3);
        // Three blocks are below the minimum length. The label says so and the setup stays at its
        // first step.
        assertEquals(page.getString(R.string.password_too_short), label.getText().toString());

        draw(grid, 1, 2, 3, 6);
        assertEquals(page.getString(R.string.input_password_again), label.getText().toString());
        // A five-block pattern does not match the four-block first entry, so the label reports the
        // error.
        draw(grid, 1, 2, 3, 6, 9);
        assertEquals(page.getString(R.string.input_password_error), label.getText().toString());

        // This repeats the first accepted pattern, so it completes the setup even though a
        // mismatch came in between.
        draw(grid, 1, 2, 3, 6);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(Shadows.shadowOf(page).getResultIntent().getBooleanExtra("checked", false));
        assertEquals(page.getString(R.string.password_set_success), ShadowToast.getTextOfLatestToast());
    }
}
