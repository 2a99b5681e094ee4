/*
 * Seeds a temporary folder with three 3-byte files, each named after its key with a .0 suffix, as
 * an earlier run would leave them. It then opens the cache on that folder and checks that every
 * key is still present.
 */
package android.nirvana.core.cache.core.disk;

import static org.junit.Assert.assertTrue;

import android.nirvana.core.cache.core.impl.LruLimitedCache;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The size-limited file cache: entries stored in its folder by an earlier run. */
public class DiskCacheManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void openingKeepsTheEntriesThatFitTheLimit() throws Exception {
        File dir = folder.newFolder("cache");
        for (String key : new String[]{"a", "b", "c"}) {
            Files.write(new File(dir, key + ".0").toPath(), new byte[]{1, 2, 3});
        }

        // The 1024 limit is well above the 9 bytes on disk, so all three entries fit and none has
        // to be dropped.
        DiskCacheManager manager = DiskCacheManager.open(dir, new LruLimitedCache(1024), 1, 1);

        assertTrue(manager.contains("a"));
        assertTrue(manager.contains("b"));
        assertTrue(manager.contains("c"));
    }
}
