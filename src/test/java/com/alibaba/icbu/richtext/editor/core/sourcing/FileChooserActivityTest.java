package com.alibaba.icbu.richtext.editor.core.sourcing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The rich-text editor's file picker, opened as its file selection screen opens it: lists the storage root, and the toolbar switches to the two start folders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FileChooserActivityTest {

    @Test
    public void listsTheStorageRootAndOffersTheStartFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = new File(FileChooserActivity.sRootPath);
        root.mkdirs();
        new FileOutputStream(new File(root, "quote.pdf")).close();

        FileChooserActivity page = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(app, FileChooserActivity.class)).setup().get();
        assertFalse(page.isFinishing());
        TextView title = page.findViewById(R.id.toolbar_file_chooser_tv);
        assertEquals(page.getString(R.string.chat_file_chooser_storage), title.getText().toString());
        RecyclerView list = page.findViewById(R.id.items_recyclerview);
        // the root's entries, less the hidden ones
        assertEquals(Arrays.stream(root.list()).filter(name -> !name.startsWith(".")).count(), list.getAdapter().getItemCount());

        page.findViewById(R.id.toolbar_file_chooser_layout).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
