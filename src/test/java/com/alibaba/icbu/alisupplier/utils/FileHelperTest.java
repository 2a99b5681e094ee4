/*
 * Checks that moving a folder also moves the files inside its subfolders, and that the moved file
 * keeps its content.
 */
package com.alibaba.icbu.alisupplier.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Moving a folder takes its files, those of its subfolders too, to the new place. */
public class FileHelperTest {

    /**
     * The rule makes a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void movingAFolderKeepsTheFilesOfItsSubfolders() throws Exception {
        File from = folder.newFolder("from");
        // The source has a subfolder and no top-level file, so the move only succeeds if it goes
        // down into subfolders.
        new File(from, "sub").mkdirs();
        Files.write(new File(from, "sub/note.txt").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        File to = folder.newFolder("to");

        // The method reports success with true.
        assertTrue(FileHelper.moveFilesTo(from, to));

        File moved = new File(to, "sub/note.txt");
        assertTrue(moved.isFile());
        assertEquals("kept", new String(Files.readAllBytes(moved.toPath()), StandardCharsets.UTF_8));
        // The source subfolder is gone, which shows the files were moved rather than copied.
        assertFalse(new File(from, "sub").exists());
    }
}
