/*
 * Launches the attachment viewer as a caller would, with two local image paths, null for the other
 * list, request code 21 and a starting page of 1. It then deletes the shown page through the bar's
 * single action. Finishing must report RESULT_OK with the remaining local paths under
 * RSP_DATA_LOCAL_DATA, which ties together the pager's adapter, the delete action and the result
 * intent.
 */
package com.taobao.daldafen.ui.qtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A task's attachments, opened for editing by startActivityForResult from the new task or comment: delete removes the shown one, and closing returns what is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QTaskAttachmentDetailActivityTest {

    @Test
    public void deletingTheShownAttachmentReturnsTheRest() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> local = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // After the account id come the local paths, null for the other list, request code 21, and
        // 1, the page the pager is shown on below.
        QTaskAttachmentDetailActivity.startActivityForResult(caller, 3300L, local, null, 21, 1);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(21, sent.requestCode);
        QTaskAttachmentDetailActivity page = Robolectric.buildActivity(QTaskAttachmentDetailActivity.class, sent.intent).setup().get();
        ViewPager pager = page.findViewById(R.id.gallery_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 is the second path, b.jpg, so that is the attachment the delete below applies
        // to.
        assertEquals(1, pager.getCurrentItem());

        // in editing the bar's only action is "delete"
        ViewGroup actions = page.findViewById(R.id.actionbar_actions);
        assertEquals(1, actions.getChildCount());
        // Deleting the shown page leaves one page, a.jpg, which is the single path expected in the
        // result.
        actions.getChildAt(0).performClick();
        assertEquals(1, pager.getAdapter().getCount());

        // The result is read only after finish(), when the screen hands the remaining list back to
        // the caller.
        page.finish();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals(Arrays.asList("/sdcard/a.jpg"),
                Shadows.shadowOf(page).getResultIntent().getStringArrayListExtra(QTaskAttachmentDetailActivity.RSP_DATA_LOCAL_DATA));
    }
}
