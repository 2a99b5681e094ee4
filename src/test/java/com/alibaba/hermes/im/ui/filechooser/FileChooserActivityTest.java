/*
 * Checks the chat's file chooser, opened the same way the chat opens it. A fragment in a host
 * activity starts it for result. On setup the chooser starts the system document picker. The test
 * then feeds that picker a result, first a real cache file and then a cancellation. It reads what
 * the chooser hands back as its own result and finish state.
 */
package com.alibaba.hermes.im.ui.filechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.im.common.model.media.FileChooserItem;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The chat's file chooser, opened by its route as the chat's file button opens it: the system picker's pick comes back as a file card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FileChooserActivityTest {

    @Test
    public void thePickedFileReturnsAsAFileCardAndACancelledPickCancels() throws Exception {
        FileChooserActivity chooser = open();
        // The chooser starts the system document picker for result as soon as it is set up, with
        // multiple selection allowed.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Writes exactly five bytes into the cache dir, so the expected size below is known.
        File file = new File(chooser.getCacheDir(), "quote.pdf");
        try (FileWriter out = new FileWriter(file)) {
            out.write("12345");
        }
        // The picker result carries a plain file-path Uri to the cache file, not a content Uri.
        Shadows.shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(file.getPath())));
        // The chooser may finish only after background work completes. The loop sleeps 20 ms and
        // drains the main looper, up to 100 times or about two seconds, until the chooser
        // finishes.
        for (int i = 0; i < 100 && !chooser.isFinishing(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultCode());
        ArrayList<FileChooserItem> cards = Shadows.shadowOf(chooser).getResultIntent()
                .getParcelableArrayListExtra("REQUEST_NAME_LOCAL_FILE_CARD");
        assertEquals(1, cards.size());
        assertEquals("quote.pdf", cards.get(0).getName());
        // The five bytes written above are expected to be formatted as "5 B".
        assertEquals("5 B", cards.get(0).getFileSize());

        // A fresh chooser is used for the cancel case, so nothing from the first pick is left
        // over.
        FileChooserActivity cancelled = open();
        Intent again = Shadows.shadowOf(cancelled).getNextStartedActivityForResult().intent;
        // A cancelled pick comes back with null data. The chooser must pass the cancel through as
        // its own result and finish.
        Shadows.shadowOf(cancelled).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }

    /**
     * Opens the chooser as the chat does. A headless fragment added to a bare FragmentActivity is
     * the caller, so the route's start-for-result is recorded on that host. The recorded intent
     * then launches the real FileChooserActivity.
     */
    private static FileChooserActivity open() {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it has a host activity before the
        // route uses it.
        chat.getSupportFragmentManager().beginTransaction().add(fragment, "chat").commitNow();
        AliSourcingHermesRouteImpl.jumpToPageFileChooser(fragment);
        ShadowActivity.IntentForResult route = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(FileChooserActivity.class.getName(), route.intent.getComponent().getClassName());
        return Robolectric.buildActivity(FileChooserActivity.class, route.intent).setup().get();
    }
}
