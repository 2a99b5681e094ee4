/*
 * One test mounts external storage, fills its root with a folder and three files, and builds
 * FileExplorerActivity with the limits from its getIntent. It waits for the list to fill, then
 * clicks items by file name. Each click is judged by the toast it leaves and by whether the select
 * button is enabled. Select finally returns RESULT_OK with the picked file in "extra_attachment".
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The file picker of the attachment list: lists the storage root, refuses too large or unknown files, returns the picked one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FileExplorerActivityTest {

    private static void write(File file, int size) throws IOException {
        // The file holds size zero bytes; only its length matters for the size limit.
        Files.write(file.toPath(), new byte[size]);
    }

    /**
     * Depth first: each child is emptied before it is deleted, and the given directory itself is
     * kept.
     */
    private static void clear(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                clear(child);
                child.delete();
            }
        }
    }

    @Test
    public void picksASupportedFileWithinTheSizeLimit() throws Exception {
        // A mounted state makes the external storage root usable for the files below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // the storage root may keep what an earlier test in this JVM wrote there
        clear(root);
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(new File(root, "docs").mkdirs() || new File(root, "docs").isDirectory());
        write(new File(root, "a.pdf"), 10);
        // 2000 bytes, over the 1000-byte limit passed below.
        write(new File(root, "big.pdf"), 2000);
        write(new File(root, "x.exe"), 10);
        Application app = RuntimeEnvironment.getApplication();
        // The third argument matches the 1000 B named in the size error; the other arguments are
        // passed as they stand.
        Intent intent = FileExplorerActivity.getIntent(app, 0, 2, 1000, 2);
        FileExplorerActivity page = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list);
        // The listing fills asynchronously: up to 40 rounds of 50 ms, about two seconds, each
        // idling the main looper to run posted updates, stopping once four entries are in.
        for (int i = 0; i < 40 && list.getAdapter().getCount() < 4; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // what else another part of the program keeps in the storage root may be listed too
        java.util.Map<String, Integer> at = new java.util.HashMap<>();
        // Names are mapped to positions, since the order and any extra entries are not fixed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            at.put(((FileExplorerModel.FileItem) list.getAdapter().getItem(i)).file.getName(), i);
        }
        assertTrue(at.keySet().containsAll(java.util.Arrays.asList("docs", "a.pdf", "big.pdf", "x.exe")));
        // The folder is listed before the files.
        assertTrue(at.get("docs") < at.get("a.pdf"));
        // Select stays disabled until an accepted file is picked.
        assertFalse(page.findViewById(R.id.select_btn).isEnabled());

        Shadows.shadowOf(list).performItemClick(at.get("big.pdf"));
        // The oversized file is refused with its limit formatted as "1000B".
        assertEquals(page.getString(R.string.error_size_too_large, "1000B"), ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(list).performItemClick(at.get("x.exe"));
        assertEquals(page.getString(R.string.error_unsupport_type), ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(list).performItemClick(at.get("a.pdf"));
        // Only the accepted file enables select; the two refused clicks left it off.
        assertTrue(page.findViewById(R.id.select_btn).isEnabled());

        page.findViewById(R.id.select_btn).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        ArrayList<FileAttachmentItem> picked = Shadows.shadowOf(page).getResultIntent().getParcelableArrayListExtra("extra_attachment");
        assertEquals(1, picked.size());
        // The picked item's data is the file's absolute path.
        assertEquals(new File(root, "a.pdf").getAbsolutePath(), picked.get(0).getData());
    }
}
