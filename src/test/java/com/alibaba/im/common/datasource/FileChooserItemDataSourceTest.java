/*
 * Checks that looking up a picked uri of the file scheme yields an item whose path equals the
 * file's own path. The test writes a small temporary file, builds its file uri and compares the
 * two paths.
 */
package com.alibaba.im.common.datasource;

import static org.junit.Assert.assertEquals;

import android.alibaba.im.common.model.media.FileChooserItem;
import android.net.Uri;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chat's file lookup: turns a picked uri into the item that is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FileChooserItemDataSourceTest {

    @Test
    public void findsALocalFileByItsFileUri() throws Exception {
        File file = File.createTempFile("report", ".pdf");
        file.deleteOnExit();
        // The file gets three bytes so it is not empty when it is looked up.
        Files.write(file.toPath(), new byte[] {1, 2, 3});

        FileChooserItem item = FileChooserItemDataSource.queryFileChooserItemByUri(Uri.fromFile(file));

        assertEquals(file.getPath(), item.getPath());
    }
}
