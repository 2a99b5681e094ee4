/*
 * Compares the two ways the image editor is started, by protocol and from a picture item, using
 * the same two-image list. Each test takes the intent from the caller's started-for-result record
 * and builds the page from it. It then reads the pager's position and the action bar's count of
 * actions. The protocol start opens at the given index with no actions, while the item start with
 * index 5 falls back to the first image and adds one action.
 */
package com.taobao.daldafen.ui.protocol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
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

/** The image editor, opened by the "imageEdit" protocol (startByProtocol) or by a picture item (startActivityForResult): it pages the images from the given one; only the item's start can delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MultiImageModifyActivityTest {

    /**
     * There are two file uris, so the valid start indexes are 0 and 1.
     */
    private static final ArrayList<String> IMAGES = new ArrayList<>(Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/b.jpg"));

    @Test
    public void byProtocolItPagesFromTheGivenImageWithoutDelete() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the caller, no fragment, user id 3300, the images, start index 1 and
        // request code 8.
        MultiImageModifyActivity.startByProtocol(caller, null, 3300L, IMAGES, 1, 8);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(8, sent.requestCode);
        MultiImageModifyActivity page = Robolectric.buildActivity(MultiImageModifyActivity.class, sent.intent).setup().get();
        ViewPager pager = page.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, ((ActionBar) page.findViewById(R.id.actionbar)).getActionCount());
    }

    @Test
    public void fromAPictureItemAnOutOfRangeStartOpensTheFirstImageWithDelete() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A start of 5 is past the last image, which is at index 1, and the assertion below
        // expects the pager at 0.
        MultiImageModifyActivity.startActivityForResult(caller, IMAGES, 5, 3);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        MultiImageModifyActivity page = Robolectric.buildActivity(MultiImageModifyActivity.class, sent.intent).setup().get();
        assertEquals(0, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
        // The one action here is the delete that the protocol start lacks.
        assertEquals(1, ((ActionBar) page.findViewById(R.id.actionbar)).getActionCount());
    }
}
