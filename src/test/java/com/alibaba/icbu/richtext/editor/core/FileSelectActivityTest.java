/*
 * Checks the rich-text editor's file pick. FileSelectHelper.selectFile starts FileSelectActivity,
 * which starts the file chooser for a result, and the paths in that result must reach the listener
 * given in the options. The chooser's answer is simulated by calling onActivityResult with result
 * code -1 and a list of FileChooserItem under the local-file key. The second test recreates the
 * activity between starting the chooser and the answer, so the listener must still be reached
 * after a configuration change.
 */
package com.alibaba.icbu.richtext.editor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.richtext.editor.core.sourcing.FileChooserActivity;
import com.alibaba.icbu.richtext.editor.interfaces.IFileSelectListener;
import com.alibaba.icbu.richtext.editor.pub.FileSelectHelper;
import com.alibaba.icbu.richtext.editor.pub.FileSelectOption;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The rich-text editor's file pick: opens the file chooser and hands the chosen paths to the caller's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FileSelectActivityTest {

    @Test
    public void handsTheChosenPathsToTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> picked = new ArrayList<>();
        FileSelectHelper.selectFile(app, new FileSelectOption.Builder().setListener(new IFileSelectListener() {
            @Override
            public void onSelectCancel() {
            }

            @Override
            public void onSelectDone(List<String> pathList) {
                picked.addAll(pathList);
            }
        }).build());
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        FileSelectActivity page = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();

        // Setup has already made the page start the chooser for a result; its request code is kept
        // to answer it.
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FileChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        ArrayList<FileChooserItem> chosen = new ArrayList<>();
        chosen.add(new FileChooserItem("/sdcard/a.pdf", "a.pdf", "1KB", 0));
        // -1 is Activity.RESULT_OK.
        page.onActivityResult(chooser.requestCode, -1,
                new Intent().putParcelableArrayListExtra(AttachManagerConstants.REQUEST_NAME_LOCAL_FILE_CARD, chosen));

        // Only each item's path is handed on; the name, size text and last field are not.
        assertEquals(List.of("/sdcard/a.pdf"), picked);
        // After handing the paths over, the page must close itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void handsTheChosenPathsToTheListenerAfterRotation() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> picked = new ArrayList<>();
        FileSelectHelper.selectFile(app, new FileSelectOption.Builder().setListener(new IFileSelectListener() {
            @Override
            public void onSelectCancel() {
            }

            @Override
            public void onSelectDone(List<String> pathList) {
                picked.addAll(pathList);
            }
        }).build());
        ActivityController<FileSelectActivity> controller =
                Robolectric.buildActivity(FileSelectActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(controller.get()).getNextStartedActivityForResult();

        // recreate destroys and rebuilds the activity as a rotation does. The answer goes to the
        // new instance, using the request code the old one sent.
        FileSelectActivity page = controller.recreate().get();
        ArrayList<FileChooserItem> chosen = new ArrayList<>();
        chosen.add(new FileChooserItem("/sdcard/a.pdf", "a.pdf", "1KB", 0));
        page.onActivityResult(chooser.requestCode, -1,
                new Intent().putParcelableArrayListExtra(AttachManagerConstants.REQUEST_NAME_LOCAL_FILE_CARD, chosen));

        // The listener given before recreation must still get the path.
        assertEquals(List.of("/sdcard/a.pdf"), picked);
    }
}
