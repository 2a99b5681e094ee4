/*
 * Robolectric tests for the log content page. Each test writes or removes a file in LogToFile's
 * log directory. It then opens the page with an intent that names the plugin and the bare file
 * name, and reads the page's text view after typing into its search field. The first test checks
 * the full text and expects two foreground color spans for a term that occurs twice. The second
 * test expects empty text for a file that cannot be read, even after a search.
 */
package com.taobao.qianniu.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.LogToFile;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qui.component.titlebar.TitleBarViews;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A plugin's log file, opened by name from the plugin log list: it shows the file under the plugin's name and highlights each match of the typed text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QAPLogContentActivityTest {

    @Test
    public void showsTheLogAndHighlightsEachMatch() throws Exception {
        // The page gets only the file's name through the fileName extra, so the file has to sit in
        // the log directory to be found.
        File log = new File(LogToFile.getLogPath(), "orders-t8.log");
        Files.write(log.toPath(), "start\nerror one\nok\nerror two\n".getBytes(StandardCharsets.UTF_8));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QAPLogContentActivity.class);
            intent.putExtra("pluginName", "Orders");
            intent.putExtra("fileName", log.getName());
            QAPLogContentActivity page = Robolectric.buildActivity(QAPLogContentActivity.class, intent).setup().get();
            TextView text = page.findViewById(R.id.textview);
            // The expected text equals the written bytes exactly, trailing newline included.
            assertEquals("start\nerror one\nok\nerror two\n", text.getText().toString());
            assertNotNull(TitleBarViews.withText(page.findViewById(R.id.actionbar), "Orders"));

            ((EditText) page.findViewById(R.id.edittext)).setText("error");
            // Setting the search text is expected to restyle the text view without idling the
            // looper. The content holds "error" twice, in "error one" and "error two", so exactly
            // two spans are expected.
            Spanned shown = (Spanned) text.getText();
            assertEquals(2, shown.getSpans(0, shown.length(), ForegroundColorSpan.class).length);
        } finally {
            // Deleted in finally so that later tests reading the log directory do not see the
            // file, even when an assertion fails.
            log.delete();
        }
    }

    @Test
    public void searchingALogThatCannotBeReadShowsNothing() {
        File log = new File(LogToFile.getLogPath(), "missing-t9.log");
        // Makes sure the file is absent even if an earlier run left it behind; the result of the
        // delete is not needed.
        log.delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QAPLogContentActivity.class);
        intent.putExtra("pluginName", "Orders");
        intent.putExtra("fileName", log.getName());
        QAPLogContentActivity page = Robolectric.buildActivity(QAPLogContentActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.edittext)).setText("error");
        // A file that cannot be read gives empty text, and a search over it still gives empty text
        // rather than failing.
        assertEquals("", ((TextView) page.findViewById(R.id.textview)).getText().toString());
    }
}
