/*
 * Checks how QNResourceAdapter answers local-file urls. Each test writes a small file, turns its
 * absolute path into a url with localUrl, and asks the adapter for it through getResource or
 * getUCResource. A file under shared external storage must come back with its bytes. A file under
 * the app's private files directory must yield null from both entry points.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The plugin pages' resources: a local-file url (https://jdylocal?path), as the picture pickers hand them to a page, is answered with that file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QNResourceAdapterTest {

    /**
     * Creates the directory if it is missing, writes the text as UTF-8 and closes the stream
     * before returning, so the adapter sees the whole content. A file of the same name is
     * overwritten.
     */
    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Uri.encode escapes the slashes and the space in a name such as "a b.jpg", so the adapter
     * must decode the query before it can find the file.
     */
    private static String localUrl(File file) {
        return "https://jdylocal?" + Uri.encode(file.getAbsolutePath());
    }

    @Test
    public void aPickedPictureOnSharedStorageIsServed() throws Exception {
        File picture = write(new File(Environment.getExternalStorageDirectory(), "DCIM"), "a b.jpg", "jpeg");
        Context context = RuntimeEnvironment.getApplication();

        android.webkit.WebResourceResponse response = new QNResourceAdapter(context).getResource(null, localUrl(picture));

        assertNotNull(response);
        // try-with-resources reads the response's data stream whole and closes it. "jpeg" is the
        // four bytes written above, not image data.
        try (InputStream in = response.getData()) {
            assertEquals("jpeg", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aFileOfTheAppsOwnDataIsNotServedToAUcPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both private-data tests use the same name and content. Robolectric gives each test a
        // fresh application, so the files do not meet.
        File own = write(context.getFilesDir(), "account.txt", "secret");

        assertNull(new QNResourceAdapter(context).getUCResource(null, localUrl(own)));
    }

    @Test
    public void aFileOfTheAppsOwnDataIsNotServedToAWebViewPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File own = write(context.getFilesDir(), "account.txt", "secret");

        assertNull(new QNResourceAdapter(context).getResource(null, localUrl(own)));
    }
}
