/*
 * Initialises the memory cache and the disk manager the way app start-up does. It then writes the
 * same file name three times into the app_temp folder. The last argument of createFile decides
 * between two outcomes: the existing file is overwritten, or a numbered copy is made beside it.
 */
package android.nirvana.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.alibaba.support.startup.StartupInitializer;
import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file cache that the disk-manager boot task sets up, as chat screenshots and downloads use it. */
@RunWith(RobolectricTestRunner.class)
public class DiskManagerTest {

    @Test
    public void aNameInUseGetsACounterUnlessTheCallerKeepsIt() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        StartupInitializer.initMemoryCacheAndDiskManager(app, null);
        DiskManager disk = DiskManager.getInstance();

        // The first write takes the plain name shot.jpg and holds one byte.
        File first = disk.createFile("app_temp", "shot.jpg", new ByteArrayInputStream(new byte[]{1}), false);
        // Flag false with the name already taken: the two bytes are saved as shot(1).jpg, with the
        // counter placed before the extension.
        disk.createFile("app_temp", "shot.jpg", new ByteArrayInputStream(new byte[]{2, 2}), false);
        // Flag true overwrites shot.jpg itself, so the same File comes back holding 3 bytes.
        File kept = disk.createFile("app_temp", "shot.jpg", new ByteArrayInputStream(new byte[]{3, 3, 3}), true);

        assertEquals(first, kept);
        assertEquals(3, Files.readAllBytes(kept.toPath()).length);
        assertEquals(2, Files.readAllBytes(new File(first.getParentFile(), "shot(1).jpg").toPath()).length);
        assertEquals("app_temp", first.getParentFile().getName());
        // A folder name that was never registered gives null rather than a file.
        assertNull(disk.getFile("not_registered", "shot.jpg"));
    }
}
