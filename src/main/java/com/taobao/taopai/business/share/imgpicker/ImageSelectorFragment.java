/*
 * Shows the device's pictures in a three-column grid and reports taps to the host activity through
 * Callback. onAttach takes the callback and the picker config from ImageSelector, and marks the
 * paths in the config's path list. onCreateView builds the grid and starts a background
 * media-store query. The query's result replaces the path list on the main thread and refreshes
 * the adapter. The marked paths live in the selected set, which onImageClick changes and the
 * adapter reads to highlight cells.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The grid of the device's pictures, newest first. With a single-pick config a tap picks the
 * picture; with a multi-pick config a tap marks or unmarks it, up to the config's limit.
 */
public class ImageSelectorFragment extends Fragment {
    private static final int COLUMNS = 3;

    /** Told what the user picks. */
    public interface Callback {
        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onSingleImageSelected(String path);

        void onCameraShot(File imageFile);

        void onChangeAlbum(String name);
    }

    /**
     * Paths in grid order, newest first; the whole list is replaced when the background query
     * finishes.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Marked paths; this set can hold paths from the config that the query never returned.
     */
    private final Set<String> selected = new HashSet<>();
    /**
     * Stays null when the host activity does not implement Callback, and then every tap is
     * ignored.
     */
    private Callback callback;
    private ImageConfig config;
    private GridAdapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
        // The config is read once, at attach, so a later ImageSelector.setImageConfig call does
        // not reach an attached fragment.
        config = ImageSelector.getImageConfig();
        // A null path list leaves nothing marked.
        if (config.getPathList() != null) {
            selected.addAll(config.getPathList());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        // The application context is handed to the background query, so the query does not use the
        // fragment's activity.
        loadImages(inflater.getContext().getApplicationContext());
        return grid;
    }

    private void loadImages(final Context context) {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                List<String> paths = new ArrayList<>();
                String[] projection = {MediaStore.Images.Media.DATA};
                // The projection holds only the DATA column, so getString(0) reads the file path;
                // rows come sorted by DATE_ADDED descending.
                try (Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                    // A null cursor ends the loop at once and yields an empty list.
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows whose file no longer exists on disk are skipped.
                        if (path != null && new File(path).exists()) {
                            paths.add(path);
                        }
                    }
                } catch (RuntimeException e) {
                    // no permission or no media store: nothing to show
                }
                return paths;
            }

            @Override
            protected void onPostExecute(List<String> paths) {
                // Runs on the main thread, so the list the adapter reads is changed only there.
                images.clear();
                images.addAll(paths);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * In single-pick mode a tap reports the path at once and leaves the selected set unchanged. In
     * multi-pick mode a tap on a marked path unmarks it; otherwise the path is added only below
     * getMaxSize. For example, with a limit of 3 and 3 paths marked, a tap on a fourth path does
     * nothing but redraw its cell.
     */
    private void onImageClick(String path, int position) {
        if (callback == null) {
            return;
        }
        if (config == null || !config.isMultiSelect()) {
            callback.onSingleImageSelected(path);
            return;
        }
        if (selected.remove(path)) {
            callback.onImageUnselected(path);
        } else if (selected.size() < config.getMaxSize()) {
            selected.add(path);
            callback.onImageSelected(path);
        }
        // Redraws the tapped cell so its highlight matches the selected set.
        adapter.notifyItemChanged(position);
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Square cells a third of the screen width, for example 1080 px / 3 = 360 px.
            int size = parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setPadding(2, 2, 2, 2);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String path = images.get(position);
            ImageView view = (ImageView) holder.itemView;
            Glide.with(view).load(new File(path)).into(view);
            // Marked paths get a highlight background; the 2 px padding leaves it showing as a
            // border around the picture.
            view.setBackgroundColor(selected.contains(path) ? Color.parseColor("#FFFF5000") : Color.TRANSPARENT);
            // The position is read at tap time instead of capturing the bound position, which can
            // be stale by then.
            view.setOnClickListener(v -> onImageClick(path, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
