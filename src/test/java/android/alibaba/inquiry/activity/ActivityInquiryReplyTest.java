/*
 * Follows an "inquiryReply" link that carries a subject, a feedback id and a trade id, and builds
 * the reply page. It drains the looper and clears toasts, then types a reply and selects menu item
 * 1. It polls until a toast appears. The common_error toast is expected, and the page stays open.
 */
package android.alibaba.inquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.R;
import android.app.Application;
import android.nirvana.core.bus.route.Router;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The route "inquiryReply" opens the reply page for the inquiry of the link; a reply the server refuses is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityInquiryReplyTest {

    /**
     * Same depth-first EditText walk as in the editor test; here index 0 is the reply box.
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
    public void opensFromTheRouteAndTellsARefusedReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app,
                "enalibaba://inquiryReply?_name_subject=Steel&_name_feedback_id=f1&_trade_id=t1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityInquiryReply.class.getName(), intent.getComponent().getClassName());

        ActivityInquiryReply page = Robolectric.buildActivity(ActivityInquiryReply.class, intent).setup().get();
        EditText reply = edits(page.getWindow().getDecorView(), new ArrayList<>()).get(0);
        // Runs startup work, then clears toasts, so a toast shown while the page opened cannot end
        // the poll below early or be mistaken for the reply's result.
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();

        reply.setText("We can ship next week");
        page.onOptionsItemSelected(new RoboMenuItem(1));
        // Up to 100 rounds of 20 ms sleep and a main looper drain, stopping at the first toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A refused reply shows common_error, not the send-failed string used by the editor.
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
