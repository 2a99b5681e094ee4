/*
 * Writes a small template zip into a temporary folder, installs it through ScriptResourceMgr and
 * checks that the nested file landed under the template's resource folder.
 */
package com.taobao.ugcvision.script;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Installing a script template from its zip package. */
@RunWith(RobolectricTestRunner.class)
public class ScriptResourceMgrTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void installsAPackageWhoseFilesSitInFoldersWithoutFolderEntries() throws Exception {
        File zip = folder.newFile("template.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("scriptFile.json"));
            out.write("{}".getBytes("UTF-8"));
            // No "images/" directory entry is written before this one, so the installer has to
            // create the parent folder itself when it extracts this entry.
            out.putNextEntry(new ZipEntry("images/bg.png"));
            // A single byte is enough content for the later isFile check.
            out.write(1);
        }
        Context context = RuntimeEnvironment.getApplication();

        // Passes the template name, the string "2" and the zip path, and requires the installer to
        // report success.
        assertTrue(ScriptResourceMgr.installScript(context, "template", "2", zip.getPath()));
        assertTrue(new File(ScriptResourceMgr.getResFolder(context, "template"), "images/bg.png").isFile());
    }
}
