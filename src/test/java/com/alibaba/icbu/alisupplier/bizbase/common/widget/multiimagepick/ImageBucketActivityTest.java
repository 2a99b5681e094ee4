/*
 * Registers a content provider under the media store authority that answers every query with three
 * picture rows. It opens the album picker with a limit of two and a confirm label, and drives the
 * grid by clicking cells built from its adapter. The confirm button starts disabled and then shows
 * the label with the picked count. A third pick is refused with a toast showing the limit.
 * Clicking confirm finishes with RESULT_OK and the picked paths under all_path.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The album picker, opened as the task editor opens it, lets the user pick up to the slots left and returns the picked paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImageBucketActivityTest {

    /** The device's media store, holding three pictures, newest first. */
    public static class Pictures extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The rows follow whatever projection the caller asks for, so the picker's query has
            // to ask for exactly two columns, an id and then a path, or MatrixCursor rejects the
            // rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {3L, "/sdcard/DCIM/c.jpg"});
            cursor.addRow(new Object[] {2L, "/sdcard/DCIM/b.jpg"});
            cursor.addRow(new Object[] {1L, "/sdcard/DCIM/a.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and writes return null or zero; only queries matter to the picker here.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksUpToTheLimitAndReturnsThePaths() {
        // Installs the provider under the media store authority, so the picker's query reaches
        // these three rows.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Intent intent = new Intent().putExtra("limit_count", 2).putExtra("confirm_text", "Upload");
        ImageBucketActivity page = Robolectric.buildActivity(ImageBucketActivity.class, intent).setup().get();
        // The picker's layout is reached by position: the first child of the content view holds
        // the grid at index 0 and the confirm button at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        Button confirm = (Button) root.getChildAt(1);
        assertEquals(3, grid.getAdapter().getCount());
        // Disabled while nothing is picked.
        assertFalse(confirm.isEnabled());

        click(grid, 0);
        click(grid, 2);
        assertEquals("Upload(2)", confirm.getText().toString());
        click(grid, 1);
        // The toast shows the limit, 2, and the third pick is ignored, so the count stays at two.
        assertEquals("2", ShadowToast.getTextOfLatestToast());
        assertEquals("Upload(2)", confirm.getText().toString());

        confirm.performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // Cells 0 and 2 hold c.jpg and a.jpg, the newest and oldest rows.
        assertArrayEquals(new String[] {"/sdcard/DCIM/c.jpg", "/sdcard/DCIM/a.jpg"},
                Shadows.shadowOf(page).getResultIntent().getStringArrayExtra("all_path"));
    }

    /**
     * Builds the cell straight from the adapter instead of the grid's laid-out children, so the
     * click works whether or not the grid has created its cells yet.
     */
    private static void click(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
    }
}
