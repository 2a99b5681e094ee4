/*
 * Calls SellerProfileH5Plugin.onMethodCall directly on a plain ParentBaseActivity with
 * "showContactManageView" and a fastjson argument object, then idles the main looper so the work
 * the plugin posts can run. Afterwards the most recent dialog must be showing and the activity's
 * loading dialog must not.
 */
package com.alibaba.mobileim.hybrid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The seller profile page's "showContactManageView" call: with both ali ids given, the loading dialog makes way for the contact menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SellerProfileH5PluginTest {

    @Test
    public void withTheContactsAliIdTheMenuOpensAndTheLoadingDialogCloses() {
        // The activity is the host for both the loading dialog and the menu.
        ParentBaseActivity page = Robolectric.buildActivity(ParentBaseActivity.class, new Intent()).setup().get();
        JSONObject args = new JSONObject();
        // Both selfAliId and targetAliId are set, the case where the menu is expected to open.
        args.put("selfAliId", "220001");
        args.put("targetAliId", "220002");

        new SellerProfileH5Plugin().onMethodCall(page, "showContactManageView", args, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // getLatestDialog returns the last dialog created, so the menu must be created after the
        // loading dialog for this to find it.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertFalse(page.isDialogLoadingShowing());
    }
}
