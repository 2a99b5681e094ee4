/*
 * Starts the shop card page for a result, then posts an empty RequestShopQRCodeEvent on MsgBus as
 * the load outcome. After the main looper runs, the image must show the broken picture drawable
 * and a failure toast must appear. Back must then finish the page with RESULT_CANCELED and a
 * RESPONSE extra holding a JSON fail object.
 */
package com.taobao.daldafen.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.common.CommonController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The shop card picker, opened by start as the "openShopCard" protocol does: a failed load shows the broken picture, and back answers a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class GetShopQRCodeActivityTest {

    @Test
    public void aFailedLoadShowsTheBrokenPictureAndBackAnswersAFailure() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 11 must arrive unchanged in the recorded IntentForResult.
        GetShopQRCodeActivity.start(caller, null, 11, 3300L);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(11, sent.requestCode);
        GetShopQRCodeActivity page = Robolectric.buildActivity(GetShopQRCodeActivity.class, sent.intent).setup().get();

        // An event built with no fields set is expected to be handled as a failed load.
        MsgBus.postMsg(new CommonController.RequestShopQRCodeEvent());
        // The bus delivers on the main thread, so idle runs the handler before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ImageView image = page.findViewById(R.id.giv_image_view);
        // getCreatedFromResId shows which drawable resource the image was set from.
        assertEquals(R.drawable.jdy_default_picture_break_icon, Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(page.getString(R.string.req_shop_qrcode_failed), ShadowToast.getTextOfLatestToast());

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        // The result extra is compared as exact text, so any change to its JSON layout breaks this
        // check.
        assertEquals("{\"fail\":{}}", Shadows.shadowOf(page).getResultIntent().getStringExtra("RESPONSE"));
    }
}
