/*
 * Checks that the rich-text editor saves a draft whose text runs keep their own bold flags. A stub
 * bridge installed through RichTextEditorHelper.init records each saved draft. The editor is set
 * on an activity, loaded with one rich-text paragraph holding a plain run and a bold run, and
 * asked to save. The draft is parsed back with DataParser and its runs are compared. The earlier
 * bridge is put back in finally, so other tests see it unchanged.
 */
package com.alibaba.icbu.richtext.editor.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.richtext.editor.RichTextEditorHelper;
import com.alibaba.icbu.richtext.editor.core.data.base.TextData;
import com.alibaba.icbu.richtext.editor.core.data.base.model.ImageUrl;
import com.alibaba.icbu.richtext.editor.core.data.track.IEditorTracker;
import com.alibaba.icbu.richtext.editor.core.data.v1_0.DataParser;
import com.alibaba.icbu.richtext.editor.interfaces.IImageLoadListener;
import com.alibaba.icbu.richtext.editor.interfaces.IImagePickListener;
import com.alibaba.icbu.richtext.editor.interfaces.IImageUploadListener;
import com.alibaba.icbu.richtext.editor.interfaces.IRichTextEditorBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The rich-text editor: a draft it was opened with is saved back with each run's own style. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RichTextEditorTest {

    @Test
    public void keepsPlainAndBoldRunsOfOneParagraphApart() {
        List<String> drafts = new ArrayList<>();
        // Kept so the shared bridge can be restored after the test.
        IRichTextEditorBridge before = RichTextEditorHelper.getEditorManager();
        RichTextEditorHelper.init(new IRichTextEditorBridge() {
            public void pickImage(Activity activity, IImagePickListener listener) {}
            public void loadImage(ImageUrl url, int limitSize, IImageLoadListener listener) {}
            public void uploadImage(List<String> paths, boolean compress, IImageUploadListener listener) {}
            public void saveDraft(String draft) { drafts.add(draft); }
            public void sendRichText(String html) {}
            public void sendText(String text) {}
            public void onActivityResult(int requestCode, int resultCode, Intent data) {}
            // Returns the given default, so any feature switch the editor checks takes its default
            // value.
            public boolean enableByOrangeConfig(String abCode, String domain, boolean defValue) { return defValue; }
            public IEditorTracker getTracker() { return null; }
        });
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RichTextEditor editor = new RichTextEditor(activity);
            activity.setContentView(editor);
            // One "rt" item with two runs: "Hello " without bold, and "world" with bold true.
            editor.resetData("{\"version\":\"1.0\",\"items\":[{\"type\":\"rt\",\"value\":{\"textRuns\":["
                    + "{\"text\":\"Hello \"},{\"text\":\"world\",\"bold\":true}]}}]}");
            // Idling the main looper lets any work posted by resetData run before the save.
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            editor.saveDraft();

            // The first recorded draft is parsed, and its first item is cast to TextData because
            // it was loaded as an "rt" item.
            List<TextData.TextValue.TextRun> runs =
                    ((TextData) new DataParser().getContentFromJsonStr(drafts.get(0)).items.get(0)).value.textRuns;
            // Two runs means the plain text and the bold text were not merged into one run.
            assertEquals(2, runs.size());
            assertEquals("Hello ", runs.get(0).text);
            assertFalse(runs.get(0).bold);
            assertEquals("world", runs.get(1).text);
            assertTrue(runs.get(1).bold);
        } finally {
            RichTextEditorHelper.init(before);
        }
    }
}
