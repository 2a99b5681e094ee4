/*
 * Opens ChattingPicBrowserActivity with a list of BrowserPicInfo under "picinfo" and a UserContext
 * under "user_context", then lays its RecyclerView out at 1080x1920 so the cells exist. It checks
 * one cell per entry, with only the video showing video_tip_layout and its play time as minutes
 * and seconds. Tapping the video's image must set RESULT_OK with the cell's index under "position"
 * and finish the page.
 */
package com.alibaba.mobileim.kit.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.utility.UserContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The grid of a chat's pictures and videos, opened as the picture viewer opens it: one cell each, a video's length shown, a tap hands the cell's place back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChattingPicBrowserActivityTest {

    @Test
    public void showsEachPictureAndHandsBackTheTappedOne() {
        ArrayList<ChattingPicBrowserActivity.BrowserPicInfo> pictures = new ArrayList<>();
        pictures.add(picture("file:///sdcard/a.jpg", false, 0));
        // 75 seconds is the length checked below: 75 / 60 gives 1 minute and 75 % 60 gives 15
        // seconds, shown as "1:15".
        pictures.add(picture("file:///sdcard/b.mp4", true, 75));
        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(viewer, ChattingPicBrowserActivity.class)
                .putExtra("picinfo", pictures).putExtra("user_context", new UserContext("seller", "enaliint"));
        ChattingPicBrowserActivity page = Robolectric.buildActivity(ChattingPicBrowserActivity.class, intent).setup().get();

        RecyclerView grid = page.findViewById(R.id.chatting_pic_list);
        // An explicit measure and layout at a fixed screen size makes the RecyclerView create and
        // attach its cells before they are counted.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Two entries both fit in 1080x1920, so both cells are attached children in list order.
        assertEquals(2, grid.getChildCount());
        // The picture entry hides the video tip, and only the entry with isVideo true shows it.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.video_tip_layout).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.video_tip_layout).getVisibility());
        assertEquals("1:15", ((TextView) grid.getChildAt(1).findViewById(R.id.video_duration)).getText().toString());

        // The tap goes to the cell's image view, which is the view whose click hands the place
        // back.
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Index 1 is the second entry, the video, and the -1 default makes a missing extra fail.
        assertEquals(1, shadow.getResultIntent().getIntExtra("position", -1));
        assertTrue(page.isFinishing());
        // Idling after finish runs anything still posted before the test ends.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one entry in which playTime counts seconds, as the 75 to "1:15" check shows.
     */
    private static ChattingPicBrowserActivity.BrowserPicInfo picture(String url, boolean video, int seconds) {
        ChattingPicBrowserActivity.BrowserPicInfo info = new ChattingPicBrowserActivity.BrowserPicInfo();
        info.picUrl = url;
        info.isVideo = video;
        info.playTime = seconds;
        return info;
    }
}
