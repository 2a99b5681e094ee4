/*
 * Opens the contact picker in select mode as a for-result start from a blank host, then checks its
 * checked strip. A contact is added straight to the page's checked list, and the strip is
 * refreshed from that list. Clicking the strip's button must finish the page with RESULT_OK and a
 * serializable target list under EXTRA_SELECT_IM_TARGET_LIST.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import android.alibaba.openatm.model.ImTarget;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The older chat tree's contact picker, opened in select mode as the image forward opens it: a checked contact shows in the strip and its button hands the targets back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ForwardActivityTest {

    @Test
    public void theCheckedStripHandsTheCheckedContactsBack() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ForwardActivity.start(chat, true, 17);
        ShadowActivity.IntentForResult start = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        ForwardActivity page = Robolectric.buildActivity(ForwardActivity.class, start.intent).setup().get();
        // With nothing checked yet, the strip is GONE.
        assertEquals(View.GONE, page.getCheckedView().getVisibility());

        ForwardCheckedItem buyer = new ForwardCheckedItem("buyer01", "880001", null, "Buyer", "Buyer Co.");
        buyer.conversationId = "c-1";
        page.getCheckedItems().add(buyer);
        // After the item is added, updateChecked is handed the same list, and with one item in it
        // the strip becomes VISIBLE.
        page.getCheckedView().updateChecked(page.getCheckedItems());
        assertEquals(View.VISIBLE, page.getCheckedView().getVisibility());

        TextView button = page.getCheckedView().findViewById(R.id.id_hermes_forward_checked_btn);
        button.performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        Intent result = Shadows.shadowOf(page).getResultIntent();
        // The extras class loader is set to ImTarget's loader so the bundle can resolve ImTarget
        // when the serialized list is read.
        result.setExtrasClassLoader(ImTarget.class.getClassLoader());
        ArrayList<ImTarget> targets = (ArrayList<ImTarget>) result.getSerializableExtra(ForwardActivity.EXTRA_SELECT_IM_TARGET_LIST);
        assertEquals(1, targets.size());
        // The target's loginId is the first value given to the checked item, "buyer01".
        assertEquals("buyer01", targets.get(0).loginId);
    }
}
