/*
 * Builds its whole layout in code: a three-column thumbnail grid that fills the space above a
 * full-width confirm button. onCreate reads the extras and loads the media store rows once into
 * galleries. After that, the grid cells, the tap handler, the button label and the returned result
 * all work from that list's isSeleted flags. The selection count is never stored; it is recounted
 * by scanning the list each time it is needed.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick pictures of the device gallery, newest first, up to "limit_count" of them
 * (no limit when absent). The confirm button (labelled "confirm_text") returns the picked files'
 * paths as the string array "all_path".
 */
public class ImageBucketActivity extends Activity {

    public static final String EXTRA_LIMIT_COUNT = "limit_count";
    public static final String EXTRA_CONFIRM_TEXT = "confirm_text";
    public static final String EXTRA_ALL_PATH = "all_path";

    private final List<CustomGallery> galleries = new ArrayList<>();
    private int limitCount;
    private Button confirmButton;
    private String confirmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent, Integer.MAX_VALUE means no practical cap. A limit of 0 or
        // below blocks every pick, because the count is never below it.
        limitCount = getIntent().getIntExtra(EXTRA_LIMIT_COUNT, Integer.MAX_VALUE);
        confirmText = getIntent().getStringExtra(EXTRA_CONFIRM_TEXT);
        if (confirmText == null) {
            confirmText = getString(android.R.string.ok);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        // A height of 0 with weight 1 gives the grid all the height the button leaves.
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        confirmButton = new Button(this);
        root.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // The query runs synchronously on the main thread and fills the list before the adapter is
        // attached, so the grid's first layout sees every row. Nothing reloads the list later.
        loadGalleries();
        final GalleryAdapter adapter = new GalleryAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            CustomGallery gallery = galleries.get(position);
            // Only adding a picture is checked against the limit; removing one is always allowed.
            // With a limit of 3 and three pictures picked, tapping a fourth shows a toast reading
            // "3", while tapping a picked one unpicks it.
            if (!gallery.isSeleted && selectedPaths().size() >= limitCount) {
                Toast.makeText(this, String.valueOf(limitCount), Toast.LENGTH_SHORT).show();
                return;
            }
            gallery.isSeleted = !gallery.isSeleted;
            // Redraws the cells so the overlay follows the new flag, then refreshes the count
            // shown on the button.
            adapter.notifyDataSetChanged();
            updateConfirm();
        });
        confirmButton.setOnClickListener(v -> {
            ArrayList<String> paths = selectedPaths();
            Intent data = new Intent();
            // Paths come in list order, newest first, not in the order they were tapped. The
            // button is disabled at zero, so a click always returns at least one path.
            data.putExtra(EXTRA_ALL_PATH, paths.toArray(new String[0]));
            setResult(RESULT_OK, data);
            finish();
        });
        // Sets the button's starting state: disabled, with the plain label.
        updateConfirm();
    }

    private void loadGalleries() {
        // The projection's order fixes the column indexes 0 and 1 read below.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor ends the loop at once, leaving the grid empty.
            while (cursor != null && cursor.moveToNext()) {
                CustomGallery gallery = new CustomGallery();
                gallery.id = cursor.getLong(0);
                gallery.sdcardPath = cursor.getString(1);
                // Rows without a file path are dropped, so selectedPaths never returns a null
                // entry.
                if (gallery.sdcardPath != null) {
                    galleries.add(gallery);
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Scans every picture on each call. A tap calls this once for the limit check and again in
     * updateConfirm.
     */
    private ArrayList<String> selectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (CustomGallery gallery : galleries) {
            if (gallery.isSeleted) {
                paths.add(gallery.sdcardPath);
            }
        }
        return paths;
    }

    private void updateConfirm() {
        int count = selectedPaths().size();
        confirmButton.setEnabled(count > 0);
        // With two pictures picked and the default label, the button reads, for example, "OK(2)".
        confirmButton.setText(count > 0 ? confirmText + "(" + count + ")" : confirmText);
    }

    /**
     * Reads galleries directly, so a change to a flag shows after notifyDataSetChanged; the item
     * id is the media store id.
     */
    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return galleries.size();
        }

        @Override
        public CustomGallery getItem(int position) {
            return galleries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return galleries.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are always cells built below, so the cast and the child order hold:
            // the image is child 0 and the overlay is child 1.
            FrameLayout cell = (FrameLayout) convertView;
            ImageView imageView;
            View mark;
            if (cell == null) {
                cell = new FrameLayout(ImageBucketActivity.this);
                // Once the grid has been laid out, each cell is a square a third of its width;
                // before that, the cell wraps its content. The size is fixed when a cell is
                // created, and recycled cells keep it.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView = new ImageView(ImageBucketActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mark = new View(ImageBucketActivity.this);
                // A translucent black overlay (alpha 120 of 255) over a picked picture.
                mark.setBackgroundColor(Color.argb(120, 0, 0, 0));
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            } else {
                imageView = (ImageView) cell.getChildAt(0);
                mark = cell.getChildAt(1);
            }
            CustomGallery gallery = galleries.get(position);
            // Glide loads asynchronously; a new load into a recycled ImageView replaces that
            // view's earlier request.
            Glide.with(ImageBucketActivity.this).load(gallery.sdcardPath).into(imageView);
            // Set on every bind so that a recycled cell does not keep the mark of the picture it
            // showed before.
            mark.setVisibility(gallery.isSeleted ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
