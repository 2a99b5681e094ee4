/*
 * Exercises IMBaseActivity through its lifecycle. A missing UserContext extra makes it finish
 * during setup, and the ACTION_CLEAR_ACTIVITY local broadcast finishes an open instance. A saved
 * instance state restores mUserContext when the restarting intent lacks it. baseShowProgressDialog
 * and baseDismissProgressDialog drive a ProgressDialog that shows the aliwx_loading text. Each
 * test builds its own controller and takes it through destroy, and the looper is idled after the
 * show so posted work has run before the dialog is read.
 */
package com.alibaba.mobileim.kit.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.utility.UserContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The IM screens' base: it needs the account's user context, closes on the clear-screens broadcast and shows the loading dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class IMBaseActivityTest {

    /**
     * Puts the account under UserContext.EXTRA_USER_CONTEXT_KEY, and the tests read back its short
     * id "enaliintseller".
     */
    private static Intent withAccount() {
        return new Intent(RuntimeEnvironment.getApplication(), IMBaseActivity.class)
                .putExtra(UserContext.EXTRA_USER_CONTEXT_KEY, new UserContext("enaliintseller", "enaliint"));
    }

    @Test
    public void withoutAUserContextTheScreenCloses() {
        // The intent has no user context extra, so setup() runs onCreate, which must finish the
        // screen before setup returns.
        IMBaseActivity page = Robolectric.buildActivity(IMBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IMBaseActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theClearScreensBroadcastClosesAnOpenScreen() {
        ActivityController<IMBaseActivity> controller = Robolectric.buildActivity(IMBaseActivity.class, withAccount()).setup();
        IMBaseActivity page = controller.get();
        assertFalse(page.isFinishing());
        // mUserContext is read directly, so the field has to stay visible to this package.
        assertEquals("enaliintseller", page.mUserContext.getShortUserId());

        // sendBroadcastSync delivers to registered receivers before it returns, so isFinishing can
        // be checked at once without idling the looper.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent(IMBaseActivity.ACTION_CLEAR_ACTIVITY));
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theUserContextIsRestoredFromTheSavedState() {
        ActivityController<IMBaseActivity> controller = Robolectric.buildActivity(IMBaseActivity.class, withAccount()).setup();
        Bundle saved = new Bundle();
        // saveInstanceState fills the bundle through onSaveInstanceState, and the first controller
        // is then destroyed so only the bundle carries the context forward.
        controller.saveInstanceState(saved);
        controller.pause().stop().destroy();

        // restarted by the system with an intent that no longer carries it
        ActivityController<IMBaseActivity> restored = Robolectric.buildActivity(IMBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IMBaseActivity.class)).setup(saved);
        // setup(saved) hands the bundle to onCreate, and since the intent has no extra the short
        // id can only have come from the bundle.
        assertEquals("enaliintseller", restored.get().mUserContext.getShortUserId());
        assertFalse(restored.get().isFinishing());
        restored.pause().stop().destroy();
    }

    @Test
    public void theLoadingDialogShowsItsTextAndGoesAway() {
        ActivityController<IMBaseActivity> controller = Robolectric.buildActivity(IMBaseActivity.class, withAccount()).setup();
        IMBaseActivity page = controller.get();
        page.baseShowProgressDialog();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        // The shadow returns the message set on the dialog, which must be the loading string
        // resource.
        assertEquals(page.getString(R.string.aliwx_loading),
                Shadows.shadowOf((ProgressDialog) dialog).getMessage().toString());

        // No looper idle follows, so the dismiss has to hide the dialog within the call itself.
        page.baseDismissProgressDialog();
        assertFalse(dialog.isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theLoadingDialogGoesAwayWhenTheScreenCloses() {
        ActivityController<IMBaseActivity> controller = Robolectric.buildActivity(IMBaseActivity.class, withAccount()).setup();
        controller.get().baseShowProgressDialog();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // back pressed while loading
        controller.pause().stop().destroy();
        // No dismiss call is made here, so it is the activity's teardown through pause, stop and
        // destroy that must close the dialog.
        assertFalse(dialog.isShowing());
    }
}
