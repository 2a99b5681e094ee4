/*
 * Builds a base resource directory for version 1.0.0 with a root app.js and a js/app.js, zips a
 * package holding only js/app.js, and unpacks it as an update to 1.0.1. The check is that files
 * with the same name at different depths are told apart: the packaged js/app.js replaces the old
 * one, while the root app.js comes over from the base unchanged.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Unpacking a plugin's incremental package gives the new version the package's files and the base version's other files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TaskUnZipTest {

    @Test
    public void keepsABaseFileNamedLikeTheEndOfAPackagedPath() throws Exception {
        // External storage is marked mounted before any resource directory is created or read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File base = new File(TaskCenterUtil.createResourceDir(8200L, "21281452", "1.0.0", "7.1"));
        new File(base, "js").mkdirs();
        Files.write(new File(base, "app.js").toPath(), "root".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(base, "js/app.js").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "inc.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("js/app.js"));
            out.write("new".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }

        // true and "1.0.0" tell start to unpack an incremental package over that base; null is the
        // result on success.
        assertNull(new TaskUnZip().start(8200L, "21281452", "1.0.1", zip.getPath(), true, "1.0.0", "7.1"));

        String dir = TaskCenterUtil.createResourceDir(8200L, "21281452", "1.0.1", "7.1");
        // The root file still reads "root": a base file named like the end of a packaged path is
        // kept and not mistaken for that path.
        assertEquals("root", FileTools.readTextFile(dir + "/app.js"));
        assertEquals("new", FileTools.readTextFile(dir + "/js/app.js"));
    }
}
