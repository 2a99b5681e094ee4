/*
 * Checks that the search screen's receiver hides the soft keyboard for the system close-dialogs
 * broadcast only when its reason extra names the home key. The keyboard is shown first, then a
 * non-home reason and the home reason are sent in turn, and the shadow keyboard's visibility is
 * read after each.
 */
package com.taobao.daldafen.module.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The home-key receiver that the search screen registers while shown: the home key hides the keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HomePressReceiverTest {

    /**
     * Robolectric queues broadcast delivery on the main looper, so idling it makes the receiver
     * run before the caller reads any state.
     */
    private static void closeDialogs(SearchActivity page, String reason) {
        page.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheHomeKeyHidesTheSearchKeyboard() {
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        ShadowInputMethodManager keyboard = Shadows.shadowOf(imm);
        // The keyboard must be visible first, or a later hide could not be told apart from no
        // effect.
        imm.showSoftInput(page.getWindow().getDecorView(), 0);
        assertTrue(keyboard.isSoftInputVisible());

        // "recentapps" comes with the same action, and the keyboard must stay, which shows the
        // receiver filters on the reason extra and not on the action alone.
        closeDialogs(page, "recentapps");
        assertTrue(keyboard.isSoftInputVisible());
        closeDialogs(page, "homekey");
        assertFalse(keyboard.isSoftInputVisible());
    }
}
