/*
 * A Robolectric test that walks the report form from its start helper down to an empty evidence
 * grid. The form is started for a result from a host activity, with a screenshot path in the cache
 * dir. The evidence adapter's list holds the files followed by a null, which is the slot for
 * adding more. Tapping that slot opens a menu whose album item starts the picker with the current
 * paths, and the picker's result replaces the files. Deleting every file leaves only the add slot,
 * shows the error line and disables submit.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The chat report form, opened through its start helper with the chat's screenshot: evidence grid, album picks, counter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ReportGuaranteeActivityTest {

    @Test
    public void startsWithTheScreenshotAndTakesTheAlbumPicksAsEvidence() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        String shot = new File(chat.getCacheDir(), "shot.png").getPath();
        // The arguments after the path are a login id and a message id, and the helper must start
        // the form for a result with request code 9935.
        ReportGuaranteeActivity.startReportActivity(chat, shot, "buyer01", "msg-1");
        ShadowActivity.IntentForResult start = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(9935, start.requestCode);
        ReportGuaranteeActivity page = Robolectric.buildActivity(ReportGuaranteeActivity.class, start.intent).setup().get();

        // The file is never created; the list is built from the path alone.
        assertEquals(Arrays.asList(new File(shot), null), page.evidenceAdapter.getArrayList());
        // Submit starts enabled because one evidence file is held.
        assertTrue(page.findViewById(R.id.id_activity_report_guarantee_submit).isEnabled());
        page.reportDetail.setText("fake goods");
        // The counter shows the typed length over the limit: "fake goods" has 10 characters, so it
        // reads 10/2000.
        assertEquals("10/2000", ((TextView) page.findViewById(R.id.id_activity_report_guarantee_left_input_num)).getText().toString());

        RecyclerView grid = page.findViewById(R.id.id_activity_report_guarantee_recycler_view);
        // Position 1 is the null add slot that follows the screenshot.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ListView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the menu must be the album choice.
        assertEquals(page.getString(R.string.common_from_albums), menu.getAdapter().getItem(1).toString());
        Shadows.shadowOf(menu).performItemClick(1);
        ShadowActivity.IntentForResult album = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1, album.requestCode);
        // The album picker is started with request code 1 and receives the paths already held.
        assertEquals(new ArrayList<>(Arrays.asList(shot)), album.intent.getStringArrayListExtra("_name_image_picked"));

        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // The result lists two new paths, and the screenshot, which is not among them, drops out
        // of the grid.
        Shadows.shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("_name_image_picked", picked));
        assertEquals(Arrays.asList(new File("/sdcard/a.jpg"), new File("/sdcard/b.jpg"), null), page.evidenceAdapter.getArrayList());

        for (int i = 0; i < 2; i++) {
            // The grid is measured and laid out again on each pass, so that view holders exist for
            // the items left after the previous delete.
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 800);
            // Deleting at position 0 twice removes a.jpg first and then b.jpg.
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_upload_evidence_delete).performClick();
        }
        assertEquals(Arrays.asList((File) null), page.evidenceAdapter.getArrayList());
        // With only the add slot left, the error line shows and submit is disabled.
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_activity_report_guarantee_error).getVisibility());
        assertFalse(page.findViewById(R.id.id_activity_report_guarantee_submit).isEnabled());
    }
}
