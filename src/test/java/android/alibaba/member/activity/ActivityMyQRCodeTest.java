/*
 * Opens ActivityMyQRCode through the qr_profile route and finds the first ImageView that holds a
 * bitmap. It decodes that bitmap with ZXing's QRCodeReader to read the link inside. The decoded
 * text's goto query parameter must name the profile route for the signed-in member. The @After
 * sign-out keeps one test's member from carrying into the next.
 */
package android.alibaba.member.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The route "qr_profile" shows the signed-in member's profile link as a QR code, and closes for no member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityMyQRCodeTest {

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    /**
     * Shared by both tests: fires the route on the application and checks the started intent
     * targets ActivityMyQRCode. It then builds the page from that same intent, so the page sees
     * exactly what the route put in.
     */
    private static ActivityMyQRCode open() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://qr_profile");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMyQRCode.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMyQRCode.class, intent).setup().get();
    }

    /**
     * A match found among children is kept only if its drawable is a BitmapDrawable, so icons and
     * placeholders are skipped; the view passed in is returned if it is any ImageView, so callers
     * start from a container.
     */
    private static ImageView image(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = image(((ViewGroup) view).getChildAt(i));
                if (found != null && found.getDrawable() instanceof BitmapDrawable) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCodeHoldsTheProfileLinkOfTheMember() throws Exception {
        HermesSignedInMember.signIn("ali7");
        ActivityMyQRCode page = open();

        // The search starts at the decor view, so an image anywhere in the window counts.
        Bitmap code = ((BitmapDrawable) image(page.getWindow().getDecorView()).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, with the stride equal to the width.
        // RGBLuminanceSource reads that same layout, and HybridBinarizer turns it into the
        // black-and-white matrix the reader decodes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The QR text is a URL whose goto parameter holds the in-app target, here the profile
        // route for member id ali7.
        assertEquals("profile?targetAliId=ali7", Uri.parse(text).getQueryParameter("goto"));
    }

    @Test
    public void closesWithoutASignedInMember() {
        HermesSignedInMember.signIn("");
        // The route still starts the page, since open() asserts the intent; it is the page itself
        // that finishes during setup.
        assertTrue(open().isFinishing());
    }
}
