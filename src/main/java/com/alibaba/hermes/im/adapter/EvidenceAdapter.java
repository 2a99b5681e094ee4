/*
 * Shows up to MAX_IMAGE evidence image files plus an add tile, with a null entry in the list
 * standing for that tile. getItemViewType maps null entries to the add layout and files to the
 * image layout. The adapter is itself the item click listener handed to both holder types, so a
 * tap calls onAdd for the add tile and onPreview for an image. Each image row's delete button
 * reports its current position through onDelete, and removeItem drops an entry and animates its
 * removal.
 */
package com.alibaba.hermes.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.File;

public class EvidenceAdapter extends RecyclerViewBaseAdapter<File> implements OnItemClickListener {

    /**
     * Once the list holds more than this many entries, every row is laid out as an image.
     */
    public static final int MAX_IMAGE = 5;

    public interface IEvidenceClickListener {
        /**
         * Callbacks the host receives for previewing or deleting the file at a position and for
         * tapping the add tile.
         */
        void onPreview(int position);
        void onDelete(int position);
        void onAdd();
    }

    private IEvidenceClickListener mIEvidenceClickListener;

    private static final int VIEW_TYPE_ITEM_IMAGE = 0;
    private static final int VIEW_TYPE_ITEM_ADD = 1;

    public EvidenceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getArrayList() == null ? 0 : getArrayList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // For [file, file, null] the types are image, image, add; with six entries every row is an
        // image, even a null one.
        if (getArrayList() == null || getArrayList().size() > MAX_IMAGE) {
            return VIEW_TYPE_ITEM_IMAGE;
        }
        if (getArrayList().get(position) == null) {
            return VIEW_TYPE_ITEM_ADD;
        }
        return VIEW_TYPE_ITEM_IMAGE;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping the null entry asks for a new file, tapping any other entry previews it at that
        // position; with no listener set, taps are ignored.
        if (mIEvidenceClickListener != null) {
            if (getArrayList().get(position) == null) {
                mIEvidenceClickListener.onAdd();
            } else {
                mIEvidenceClickListener.onPreview(position);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long presses are left unconsumed.
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only ever returns these two types.
        switch (viewType) {
            case VIEW_TYPE_ITEM_IMAGE:
                return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_upload_evidence_image, parent, false), this);
            case VIEW_TYPE_ITEM_ADD:
                return new AddHolder(LayoutInflater.from(mContext).inflate(R.layout.item_upload_evidence_add, parent, false), this);
            default:
        }
        return null;
    }

    /**
     * Removes the file at the position; a position outside the list does nothing.
     */
    public void removeItem(int position) {
        if (getArrayList() == null || position < 0 || position >= getArrayList().size()) {
            return;
        }
        // notifyItemRemoved makes only that row animate out while later rows shift up by one.
        getArrayList().remove(position);
        notifyItemRemoved(position);
    }

    public void setIEvidenceClickListener(IEvidenceClickListener evidenceClickListener) {
        mIEvidenceClickListener = evidenceClickListener;
    }

    /**
     * Holds the add tile; it binds nothing, and its tap reaches the adapter's onItemClick through
     * the listener given to the base holder.
     */
    public class AddHolder extends ViewHolder {

        View mAdd;

        public AddHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void createViewHolderAction(View itemView) {
            mAdd = itemView.findViewById(R.id.view_upload_evidence_add);
        }

        @Override
        public void bindViewHolderAction(int position) {

        }
    }

    public class ImageHolder extends ViewHolder {

        LoadableImageView mImage;
        ImageView mDelete;
        TextView mName;

        public ImageHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void createViewHolderAction(View itemView) {
            mDelete = itemView.findViewById(R.id.view_upload_evidence_delete);
            mImage = itemView.findViewById(R.id.view_upload_evidence_image);
            mName = itemView.findViewById(R.id.view_upload_evidence_name);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // An empty or missing list leaves the row unbound.
            if (getArrayList() == null || getArrayList().size() <= 0) {
                return;
            }
            File evidence = getArrayList().get(position);
            // A null entry reaches an image row only when the list has more than MAX_IMAGE
            // entries; the row is then left as it was.
            if (evidence == null) {
                return;
            }
            mName.setText(evidence.getName());
            mImage.load(evidence.getAbsolutePath());
            // The position is read when the button is tapped, so it stays current after entries
            // are removed.
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = getAdapterPosition();
                    // getAdapterPosition returns -1 (NO_POSITION) while the holder is being
                    // removed or is not laid out, so such taps are dropped.
                    if (mIEvidenceClickListener != null && current >= 0) {
                        mIEvidenceClickListener.onDelete(current);
                    }
                }
            });
        }
    }


}
