/*
 * Builds a TBLiveWeexContainer on a fresh activity with a new TBLiveDynamicInstance and a null
 * third argument, then opens a web page, which must show a dialog. Destroying the container and
 * idling the main looper must leave that dialog closed.
 */
package com.taobao.alilive.aliliveframework.weex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The live room's Weex container and the web dialog it opens. */
@RunWith(RobolectricTestRunner.class)
public class TBLiveWeexContainerTest {

    @Test
    public void destroyWhileWebDialogIsOpenClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TBLiveWeexContainer container = new TBLiveWeexContainer(activity, new TBLiveDynamicInstance(activity), null);
        container.openH5("https://example.invalid/page");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be open before destroy, so a closed dialog afterwards can only be the
        // effect of destroy.
        assertTrue(dialog.isShowing());

        container.destroy();
        // Idling lets a dismissal that destroy posted to the main looper run before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
    }
}
