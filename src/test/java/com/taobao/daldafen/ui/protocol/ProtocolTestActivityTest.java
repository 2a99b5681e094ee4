/*
 * Drives the protocol test page through its static launcher under Robolectric. Each test first
 * sets or clears the saved list-file path in the global preference store, then opens the page
 * through open(). The first test checks the file-picker request the page fires when no path is
 * saved; the second checks the header text and the row count the page builds from a JSON file. The
 * @After hook removes the same key, so one test's path never reaches the next.
 */
package com.taobao.daldafen.ui.protocol;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The protocol test page, opened by startActivity: without a saved list file it asks for one; with one it lists the file's protocols under its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProtocolTestActivityTest {

    /**
     * Preference key under which the page looks up the path of its saved protocol list; the tests
     * and the cleanup all write this same key.
     */
    private static final String FILE_CONF = "PROTOCOL_TEST_CONF_FILE";

    @After
    public void forgetTheFile() {
        // commit() writes synchronously, so the key is gone before the next test builds its page.
        PriviVel.global().edit().remove(FILE_CONF).commit();
    }

    private static ProtocolTestActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        ProtocolTestActivity.startActivity(app);
        // startActivity goes through the application, and other activities can be queued there
        // first, so the next started intent is not assumed to be the page.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // Keeps draining started intents until it reaches the first one whose component names
        // ProtocolTestActivity.
        while (!ProtocolTestActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = Shadows.shadowOf(app).getNextStartedActivity();
        }
        // setup() runs create, start, post-create and resume, so the views, and any picker request
        // made on opening, exist when this returns.
        return Robolectric.buildActivity(ProtocolTestActivity.class, intent).setup().get();
    }

    @Test
    public void withoutASavedFileItAsksForOne() {
        // Cleared here as well as after each test, so this test opens the page with no path
        // whatever ran before it.
        PriviVel.global().edit().remove(FILE_CONF).commit();
        ProtocolTestActivity page = open();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(page).getNextStartedActivityForResult();
        // With no saved path the page asks a content picker for a file, and its answer comes back
        // under request code 8.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(8, pick.requestCode);
    }

    @Test
    public void listsTheProtocolsOfTheSavedFile() throws Exception {
        File conf = File.createTempFile("protocols", ".json");
        conf.deleteOnExit();
        // Two JSON entries, each with a name, a detail and a percent-encoded actionurl; the
        // adapter count checked below is 2, one row per entry.
        Files.write(conf.toPath(), ("[{\"name\":\"Open chat\",\"detail\":\"opens a chat\",\"actionurl\":\"qap%3A%2F%2Fchat\"},"
                + "{\"name\":\"Scan\",\"detail\":\"scans\",\"actionurl\":\"qap%3A%2F%2Fscan\"}]").getBytes(StandardCharsets.UTF_8));
        // The absolute path is what gets stored, yet the header checked below shows only the bare
        // file name.
        PriviVel.global().edit().putString(FILE_CONF, conf.getAbsolutePath()).commit();
        ProtocolTestActivity page = open();
        // The expected header is the page's own format string filled with conf.getName(), so the
        // check holds in any locale.
        assertEquals(page.getString(R.string.protocol_test_current_conf, conf.getName()),
                ((TextView) page.findViewById(R.id.text_description)).getText().toString());
        ListView list = page.findViewById(R.id.list_view_protocols);
        assertEquals(2, list.getAdapter().getCount());
    }
}
