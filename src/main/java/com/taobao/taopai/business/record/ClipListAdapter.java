/*
 * Shows a VideoListModel as a RecyclerView of square thumbnails. Any property change of the model
 * rebinds the whole list. Each bind marks the clip at the model's current index as activated and
 * wires a tap to select that clip. Each holder loads its thumbnail asynchronously and cancels the
 * previous load when it is rebound or recycled.
 */
package com.taobao.taopai.business.record;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.api.android.Thumbnailer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Thumbnails of the clips of a VideoListModel. A tap selects the clip; the selected clip is
 * shown activated.
 */
public class ClipListAdapter extends RecyclerView.Adapter<ClipListAdapter.ClipViewHolder> {

    /**
     * At a display density of 3.0 this gives 168 px square cells.
     */
    private static final int THUMB_SIZE_DP = 56;

    private final VideoListModel model;
    private final Thumbnailer thumbnailer;

    public ClipListAdapter(VideoListModel model, Thumbnailer thumbnailer) {
        this.model = model;
        this.thumbnailer = thumbnailer;
        // Both selection and item changes arrive here, and either one triggers a full rebind.
        model.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.getItemCount();
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = Math.round(THUMB_SIZE_DP * parent.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setActivated(position == model.getCurrentIndex());
        // The position is read when the tap happens, not when the view is bound.
        view.setOnClickListener(v -> model.setCurrentIndex(holder.getAdapterPosition()));
        // A missing clip passes null, which leaves the cell blank.
        holder.load(model.getItem(position) == null ? null : model.getItem(position).getPath());
    }

    @Override
    public void onViewRecycled(ClipViewHolder holder) {
        // Disposing here keeps a late bitmap from landing in a view that has been reused.
        holder.cancel();
    }

    class ClipViewHolder extends RecyclerView.ViewHolder {
        private Disposable pending;

        ClipViewHolder(ImageView view) {
            super(view);
        }

        void load(String path) {
            // Cancelling first means an older request for another clip cannot overwrite this cell.
            cancel();
            ImageView view = (ImageView) itemView;
            // Clears the old image so the cell never shows another clip's frame while loading.
            view.setImageBitmap(null);
            if (thumbnailer == null || path == null) {
                return;
            }
            // Asks for the frame at time 0 at the cell's pixel width and delivers it on the main
            // thread; an error leaves the cell empty.
            pending = thumbnailer.getFrameAt(0, view.getLayoutParams().width)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view::setImageBitmap, error -> view.setImageBitmap(null));
        }

        void cancel() {
            if (pending != null) {
                pending.dispose();
                pending = null;
            }
        }
    }
}
