/*
 * Writes a five-byte file into the app's files directory and asks the file tools for an intent
 * that opens it. It checks that the intent's data is a content URI under the package's
 * interactProvider authority, with a text/plain type. It then queries that URI through the content
 * resolver and reads back the display name and size the provider reports for it.
 */
package com.alibaba.icbu.app.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A file opened with another app is shared through the image file provider, which names it under a content URI. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImageFileProviderTest {

    @Test
    public void sharesTheFileOfTheOpenIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        Intent open = FileTools.getOpenFileIntent(file.getPath());
        Uri uri = open.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".interactProvider", uri.getAuthority());
        assertEquals("text/plain", open.getType());
        // The cursor is closed by try-with-resources; moveToFirst fails the test if the provider
        // returns no row.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("note.txt", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // 5 is the UTF-8 byte length of "hello".
            assertEquals(5, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
