/*
 * Runs the file chooser activity against the storage root path it exposes, with read-storage
 * permission granted. The first test checks that the opening list shows the root's non-hidden
 * entries under the storage title, and that a toolbar click switches to a list of two start
 * folders. The second writes a large JPEG into the root, lays out the list and finds that file's
 * row. It checks that the row's icon is not a full-size decode and that an image-loader request
 * for that path is attached to the ImageView.
 */
package com.alibaba.icbu.richtext.editor.core.sourcing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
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

/** The rich-text editor's file picker, opened as its file selection screen opens it: lists the storage root, and the toolbar switches to the two start folders; a photo's row asks the image loader for its icon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FileChooserActivityTest {

    @Test
    public void listsTheStorageRootAndOffersTheStartFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, since the page reads the root during setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = new File(FileChooserActivity.sRootPath);
        root.mkdirs();
        // An empty file, so the root has at least one entry that is not hidden.
        new FileOutputStream(new File(root, "quote.pdf")).close();

        FileChooserActivity page = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(app, FileChooserActivity.class)).setup().get();
        assertFalse(page.isFinishing());
        TextView title = page.findViewById(R.id.toolbar_file_chooser_tv);
        assertEquals(page.getString(R.string.chat_file_chooser_storage), title.getText().toString());
        RecyclerView list = page.findViewById(R.id.items_recyclerview);
        // the root's entries, less the hidden ones
        assertEquals(Arrays.stream(root.list()).filter(name -> !name.startsWith(".")).count(), list.getAdapter().getItemCount());

        // Clicking the toolbar title replaces the listing with the two start folders.
        page.findViewById(R.id.toolbar_file_chooser_layout).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aPhotoRowGetsNoFullSizePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = new File(FileChooserActivity.sRootPath);
        root.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "photo.jpg"))) {
            // At 4000 by 3000, a whole-picture decode is easy to tell apart by its width.
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        FileChooserActivity page = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(app, FileChooserActivity.class)).setup().get();
        RecyclerView list = page.findViewById(R.id.items_recyclerview);
        // A RecyclerView creates its rows only during layout, so it is measured and laid out at
        // 480 by 800 before the rows are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ImageView icon = null;
        // Rows are matched by their name text, since child order is not assumed to follow file
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("photo.jpg".equals(((TextView) row.findViewById(R.id.item_tv_name)).getText().toString())) {
                icon = row.findViewById(R.id.item_icon_imageview);
            }
        }
        // the row asks the image loader for the photo instead of decoding it whole while binding
        Drawable shown = icon.getDrawable();
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 4000);
        // The tag Glide sets on a view it loads into holds the request; its text must name this
        // photo.
        assertTrue(String.valueOf(icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains("photo.jpg"));
    }
}
