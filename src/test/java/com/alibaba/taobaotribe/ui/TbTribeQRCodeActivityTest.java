/*
 * Opens the tribe QR code screen with the same extras the settings screen sends, then checks where
 * the code comes from against one shared preference key built from the fixture's CCODE. One test
 * saves a link under that key before opening and uses no gateway. The other two run inside a
 * LocalGateway: one gets no answer and one gets an answer to the QR code request. Each test checks
 * the Share button, the image and the stored link. Teardown destroys the activity, blanks the key
 * and resets the fixture, so no link or tribe carries over into the next test.
 */
package com.alibaba.taobaotribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.taobaotribe.TribeFixture;
import com.alibaba.wxlib.util.IMPrefsTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tribe's QR code, opened from the tribe settings: the tribe's card, its code from the saved link (among the user's other tribes) or from the link the server gives, and the server's failure to give one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbTribeQRCodeActivityTest {
    /**
     * This is the key the screen reads and writes, so a test can save a link before opening and
     * read the server's link back afterwards.
     */
    private static final String LINK_KEY = "tribe_qrcode_link" + TribeFixture.CCODE;
    /**
     * Only open() sets this, so it stays null if a test fails before opening; that is why close()
     * checks it.
     */
    private ActivityController<TbTribeQRCodeActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Overwrites the link key after every test, so a link saved or stored by one test cannot
        // reach the next.
        IMPrefsTools.setStringPrefs(RuntimeEnvironment.getApplication(), LINK_KEY, "");
        TribeFixture.reset();
    }

    /** The intent the tribe settings screen sends for its QR code row. */
    private TbTribeQRCodeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbTribeQRCodeActivity.class)
                .putExtra("user_context", TribeFixture.user())
                .putExtra("group_ccode", TribeFixture.CCODE)
                .putExtra("tribe_manage_type", "main_tribe");
        // setup() takes the activity through create, start and resume, so its views exist when
        // open() returns; any server answer comes later, hence the awaits in the tests.
        controller = Robolectric.buildActivity(TbTribeQRCodeActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Share is found by its label inside the cotitle view, so the tests check the same text a user
     * sees.
     */
    private static TextView share(TbTribeQRCodeActivity page) {
        return TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.share));
    }

    @Test
    public void showsTheTribeCardAndTheCodeOfTheSavedLink() throws Exception {
        // The extra tribe under another ccode makes the name check below show that the card is the
        // opened tribe's (TeaLovers), not just any tribe the user has.
        TribeFixture.storeTribeOf("0_G_13001_2", "CoffeeClub", null, null, TribeFixture.AMP_ID);
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        // The link is saved before opening and no LocalGateway is used here, so the code can only
        // come from the saved link.
        IMPrefsTools.setStringPrefs(RuntimeEnvironment.getApplication(), LINK_KEY, "https://qr.example/tribe/13001001");
        TbTribeQRCodeActivity page = open();
        assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.aliyw_tribe_qrcode)));

        // Share is enabled once a code is shown, so waiting on it waits for the code.
        assertTrue(LocalGateway.await(() -> share(page).isEnabled()));
        assertEquals("TeaLovers", ((TextView) page.findViewById(R.id.tribe_name_tv)).getText().toString());
        // The expected id is the label followed by 13001001, which is the last path segment of the
        // saved link.
        assertEquals(page.getString(R.string.tribe_qrcode_tribeid) + "13001001", ((TextView) page.findViewById(R.id.tribeid_tv)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.qrcode_image)).getDrawable());
    }

    @Test
    public void keepsShareOffWhenTheServerGivesNoCode() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        // This gateway answers no API, so the QR code request fails.
        try (LocalGateway gw = new LocalGateway()) {
            TbTribeQRCodeActivity page = open();
            assertTrue(LocalGateway.await(() -> "TeaLovers".equals(((TextView) page.findViewById(R.id.tribe_name_tv)).getText().toString())));
            // The toast is the visible sign of the failure; waiting for it makes sure the failure
            // path has run before the checks on what stays off.
            assertTrue(LocalGateway.await(() -> ShadowToast.shownToastCount() > 0));
            // Drains the main looper so UI work queued alongside the toast runs before the
            // negative checks, which could otherwise pass too early.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertFalse(share(page).isEnabled());
            assertNull(((ImageView) page.findViewById(R.id.qrcode_image)).getDrawable());
        }
    }


    @Test
    public void showsTheCodeOfTheLinkTheServerGivesAndKeepsTheLink() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        // Only the QR code API is answered, with a JSON body whose url field carries the link.
        try (LocalGateway gw = new LocalGateway().answer("mtop.taobao.amp.im.group.getGroupQrcode", "{\"url\":\"https://qr.example/tribe/13001001\"}")) {
            TbTribeQRCodeActivity page = open();
            assertTrue(LocalGateway.await(() -> share(page).isEnabled()));
            assertNotNull(((ImageView) page.findViewById(R.id.qrcode_image)).getDrawable());
            // The server's link must be written back under the same key the first test saves to.
            assertEquals("https://qr.example/tribe/13001001", IMPrefsTools.getStringPrefs(RuntimeEnvironment.getApplication(), LINK_KEY));
            // The first recorded gateway call must contain the CCODE, so the request is made for
            // the opened tribe.
            assertTrue(gw.calls.get(0).contains(TribeFixture.CCODE));
        }
    }
}
