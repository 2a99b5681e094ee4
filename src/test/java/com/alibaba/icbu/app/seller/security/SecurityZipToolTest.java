/*
 * Unpacks small zips built on the fly with SecurityZipTool and checks where their entries end up.
 * A plain file and a folder land inside the unzip folder, and an entry whose name climbs upward is
 * not written above it. Each test gets a fresh temporary folder from the rule. The tool is built
 * with the same unzip folder it is later asked to unpack into.
 */
package com.alibaba.icbu.app.seller.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unpacking a zip puts its entries in the unzip folder and nowhere else. */
@RunWith(RobolectricTestRunner.class)
public class SecurityZipToolTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds plugin.zip in the temporary folder with one entry per name. Names ending in a slash
     * become folder entries with no body; the others get a short text body. newFile refuses a name
     * that already exists, so each test may call this only once.
     */
    private File zip(String... entryNames) throws IOException {
        File zip = folder.newFile("plugin.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entryNames) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write("body".getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void anEntryNamingTheParentFolderIsNotWrittenThere() throws Exception {
        File unzipDir = new File(folder.getRoot(), "www/plugins");
        SecurityZipTool tool = new SecurityZipTool(unzipDir.getPath());
        // If one "../" were removed from this name, it would still read "../note.txt", which
        // points at the parent of the plugins folder, that is www/note.txt.
        File zip = zip("....//note.txt");

        // Whether the tool throws or skips the entry, all that matters is that no file appears
        // outside the unzip folder.
        try {
            tool.unzipFile(zip.getPath(), unzipDir.getPath());
        } catch (IOException refused) {
            // the entry is refused
        }

        assertFalse(new File(folder.getRoot(), "www/note.txt").exists());
    }

    @Test
    public void aFileAtTheTopOfTheZipIsUnpacked() throws Exception {
        File unzipDir = new File(folder.getRoot(), "plugins");
        SecurityZipTool tool = new SecurityZipTool(unzipDir.getPath());

        tool.unzipFile(zip("index.html").getPath(), unzipDir.getPath());

        assertTrue(new File(unzipDir, "index.html").isFile());
    }

    @Test
    public void aFolderEntryIsMadeInsideTheUnzipFolder() throws Exception {
        File unzipDir = new File(folder.getRoot(), "plugins");
        SecurityZipTool tool = new SecurityZipTool(unzipDir.getPath());

        tool.unzipFile(zip("css/").getPath(), unzipDir.getPath());

        assertTrue(new File(unzipDir, "css").isDirectory());
        // Joining the folder and the entry name without a separator would give pluginscss beside
        // the unzip folder, so that path must not exist.
        assertFalse(new File(folder.getRoot(), "pluginscss").exists());
    }
}
