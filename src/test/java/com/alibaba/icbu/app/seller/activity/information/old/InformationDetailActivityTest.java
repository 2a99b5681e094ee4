/*
 * Opens the message detail page directly with an informationId extra and checks its waiting state.
 * A dialog is showing, while the scroll view, the network error view and the tool bar area are all
 * GONE, so neither content nor an error has been shown. A click on the title's left button then
 * has to finish the page.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A message's detail page, opened with its "informationId" (the extra its code reads; no built screen opens it): it waits for the message, and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InformationDetailActivityTest {

    @Test
    public void waitsForTheMessageAndBackCloses() {
        // The id is used only as given; the waiting state below does not depend on its value.
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
                .putExtra("informationId", "m42");

        InformationDetailActivity page = Robolectric.buildActivity(InformationDetailActivity.class, sent).setup().get();
        // The latest dialog is the one shown while the page set itself up, standing for the wait.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, page.findViewById(R.id.information_detail_scrollview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.information_detail_networkerror).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tool_bar_area).getVisibility());

        // The left title button acts as back: clicking it finishes the page even while it is still
        // waiting.
        page.findViewById(R.id.title_leftbtn).performClick();
        assertTrue(page.isFinishing());
    }
}
