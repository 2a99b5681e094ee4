/*
 * Tests the picker's full-screen preview by opening it with the intent ActivityImagePreview.build
 * makes and reading its views, then tapping send and reading the result it hands back. The long
 * build overload fills every option, and the short one leaves the picked list and map null. Each
 * test builds the activity through setup(), so layout and view state are final before any
 * assertion.
 */
package android.alibaba.support.base.activity.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The picker's full-screen preview: it shows how many pictures were picked, hides what the picker turned off, and sends the picks back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityImagePreviewTest {

    @Test
    public void showsThePickedCountAndSendsThePicksBack() {
        // A mutable list of two paths: the badge must read its size, "2", and the result at the
        // send tap must equal this same list.
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // With the options passed here the edit button ends hidden and the original-image box
        // checked, unlike the short overload used further down.
        Intent open = ActivityImagePreview.build(RuntimeEnvironment.getApplication(), "bucket", picked, new HashMap<>(),
                0, 9, false, false, "/sdcard/a.jpg", "picker", true, 1L, false, true);
        ActivityImagePreview page = Robolectric.buildActivity(ActivityImagePreview.class, open).setup().get();

        TextView count = page.findViewById(R.id.send_count);
        // The badge text is the number of picked paths: 2 entries here give "2".
        assertEquals("2", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        assertTrue(page.findViewById(R.id.send).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.image_edit).getVisibility());
        assertTrue(((CheckBox) page.findViewById(R.id.image_original_image)).isChecked());

        // Send sets RESULT_OK, puts the picked paths under "_name_image_picked" and the
        // original-image choice under "_name_need_original_image", then finishes the page.
        page.findViewById(R.id.send).performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(picked, shadow.getResultIntent().getStringArrayListExtra("_name_image_picked"));
        assertTrue(shadow.getResultIntent().getBooleanExtra("_name_need_original_image", false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withNothingPickedSendIsOff() {
        // Null picked list and null map: the page must still open, treating them as nothing
        // picked.
        Intent open = ActivityImagePreview.build(RuntimeEnvironment.getApplication(), "bucket", null, null, 0, 9);
        ActivityImagePreview page = Robolectric.buildActivity(ActivityImagePreview.class, open).setup().get();
        // With zero picks send is disabled and the count badge is gone rather than showing "0".
        assertFalse(page.findViewById(R.id.send).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.send_count).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_edit).getVisibility());
    }
}
