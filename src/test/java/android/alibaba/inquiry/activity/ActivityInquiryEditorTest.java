/*
 * Opens the editor through jumpToSeriousInquiryForResult and builds it from the intent recorded as
 * started for a result. It finds the page's EditTexts in tree order: the first holds the product
 * subject, and a message is typed into the second. It then selects menu item 1 and waits for a
 * toast. The send-failed toast is expected, and the editor stays open.
 */
package android.alibaba.inquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.inquiry.R;
import android.alibaba.inquirybase.base.InquiryInterface;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.intl.product.base.pojo.ProductCommonInfo;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The message editor opened for a product by the inquiry helper: the product's subject is filled in, a failed send is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityInquiryEditorTest {

    /**
     * Walks the view tree depth-first and adds each EditText in child order, so index 0 is the
     * first one laid out. It fills and returns the list it was given, so callers pass a new list.
     */
    static List<EditText> edits(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void showsTheProductSubjectAndTellsAFailedSend() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProductCommonInfo product = new ProductCommonInfo();
        product.productId = "p9";
        product.subject = "Steel pipes";
        // The request code is 5. Because the page is started for a result, it shows up in
        // getNextStartedActivityForResult, not in getNextStartedActivity.
        InquiryInterface.getInstance().jumpToSeriousInquiryForResult(caller, product, 5);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        ActivityInquiryEditor page = Robolectric.buildActivity(ActivityInquiryEditor.class, intent).setup().get();
        List<EditText> fields = edits(page.getWindow().getDecorView(), new ArrayList<>());
        assertEquals("Steel pipes", fields.get(0).getText().toString());

        fields.get(1).setText("Please quote 100 pieces");
        // The test expects menu item id 1 to start the send.
        page.onOptionsItemSelected(new RoboMenuItem(1));
        // Polls up to 100 rounds. Each round sleeps 20 ms so work off the main thread can finish,
        // then runs what it posted to the main looper. The loop stops at the first toast, or after
        // about 2 s, leaving the toast null for the assert.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(page.getString(R.string.common_send_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
