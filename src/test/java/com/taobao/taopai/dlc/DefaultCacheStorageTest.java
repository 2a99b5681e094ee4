/*
 * Builds two cache storages on one temporary root to play an earlier and the current process. It
 * puts one temporary download file from each next to a content directory, then runs the
 * maintenance job.
 */
package com.taobao.taopai.dlc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The content cache's storage: its maintenance removes what an earlier process left half-made. */
@RunWith(RobolectricTestRunner.class)
public class DefaultCacheStorageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void maintenanceRemovesAnEarlierSessionsDownloadAndKeepsTheContent() throws Exception {
        File[] roots = {folder.getRoot()};
        // Both storages share the root and differ only in their second constructor argument, which
        // gives the same content two different temporary paths.
        DefaultCacheStorage earlier = new DefaultCacheStorage(roots, 1);
        DefaultCacheStorage current = new DefaultCacheStorage(roots, 2);

        File content = current.resolveContentPath("9", "1001", "http://127.0.0.1/sticker.zip");
        assertTrue(content.mkdirs());
        File leftover = earlier.getTemporaryContentPath(content, "download");
        File own = current.getTemporaryContentPath(content, "download");
        assertTrue(leftover.createNewFile());
        assertTrue(own.createNewFile());

        // blockingAwait waits on the RxJava Completable, so every file check below sees the
        // finished clean-up.
        current.createMaintenanceJob().blockingAwait();

        assertFalse(leftover.exists());
        // The current storage's own temporary file survives, so only the other storage's leftovers
        // are removed.
        assertTrue(own.exists());
        assertTrue(content.isDirectory());
    }
}
