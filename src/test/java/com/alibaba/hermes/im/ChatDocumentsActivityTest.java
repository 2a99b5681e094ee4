/*
 * Calls the route helper from a blank activity to get the intent that chat settings would start,
 * and builds ChatDocumentsActivity from it. It checks the title, then clicks the media tab and the
 * files tab in turn. After each click it checks which list is visible and the media tab's text
 * color.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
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

/** A chat's documents, opened by the "chatDocuments" route as the chat settings open them: the media tab swaps the lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChatDocumentsActivityTest {

    @Test
    public void theMediaAndFilesTabsSwapTheListsAndHighlightTheTab() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments 1, "seller01" and "buyer01" are passed as given; the test checks only
        // where they lead.
        AliSourcingHermesRouteImpl.jumpToChatDocumentsActivity(settings, 1, "seller01", "buyer01");
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatDocumentsActivity.class.getName(), intent.getComponent().getClassName());
        ChatDocumentsActivity page = Robolectric.buildActivity(ChatDocumentsActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.atm_documents_title), page.getSupportActionBar().getTitle().toString());

        // The views are looked up once and are the same objects across both clicks.
        View files = page.findViewById(R.id.id_rv_file_list);
        View media = page.findViewById(R.id.id_rv_media_list);
        TextView mediaTab = page.findViewById(R.id.id_file_list_media);
        // The media click must hide the file list, show the media list and color the media tab
        // with colorPrimary.
        mediaTab.performClick();
        assertEquals(View.GONE, files.getVisibility());
        assertEquals(View.VISIBLE, media.getVisibility());
        assertEquals(page.getResources().getColor(R.color.colorPrimary), mediaTab.getCurrentTextColor());

        // The files click reverses this and must set the media tab back to half_black.
        page.findViewById(R.id.id_file_list_files).performClick();
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals(View.GONE, media.getVisibility());
        assertEquals(page.getResources().getColor(R.color.half_black), mediaTab.getCurrentTextColor());
    }
}
