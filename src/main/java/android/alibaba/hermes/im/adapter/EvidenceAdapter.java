/*
 * Shows evidence image files as tiles, plus a tile for adding more. A null entry in the list
 * stands for the add tile, and non-null entries become image tiles showing the file name, the
 * picture and a delete button. The adapter is the item-click listener for its own holders and
 * turns taps into onAdd, onPreview or onDelete on the host's IEvidenceClickListener. removeItem
 * drops an entry and notifies only that row.
 */
package android.alibaba.hermes.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.File;

public class EvidenceAdapter extends RecyclerViewBaseAdapter<File> implements OnItemClickListener {
    /**
     * List size up to which a null entry is shown as the add tile.
     */
    public static final int MAX_IMAGE = 5;

    private static final int VIEW_TYPE_ITEM_ADD = 1;
    private static final int VIEW_TYPE_ITEM_IMAGE = 0;

    public EvidenceAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType returns only these two
        // constants.
        ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM_ADD: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_upload_evidence_add, parent, false);
                holder = new AddHolder(view, this);
                break;
            }
            case VIEW_TYPE_ITEM_IMAGE: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_upload_evidence_image, parent, false);
                holder = new ImageHolder(view, this);
                break;
            }
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Zero while no list has been set.
        return getArrayList() == null ? 0 : getArrayList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [f1, f2, null] has size 3, which is at most 5, so position 2 is the add
        // tile. In a six-entry list a null entry gets an image tile, which stays empty because
        // binding skips null files.
        if (getArrayList() != null && getArrayList().size() <= MAX_IMAGE && getArrayList().get(position) == null) {
            return VIEW_TYPE_ITEM_ADD;
        }
        return VIEW_TYPE_ITEM_IMAGE;
    }

    private IEvidenceClickListener mIEvidenceClickListener;

    @Override
    public void onItemClick(View view, int position) {
        // Nothing happens while no listener is set. The action is chosen from the entry and not
        // the view type: a null entry calls onAdd, and any other entry calls onPreview with its
        // position.
        if (mIEvidenceClickListener != null) {
            if (getArrayList().get(position) == null) {
                mIEvidenceClickListener.onAdd();
            } else {
                mIEvidenceClickListener.onPreview(position);
            }
        }
    }

    public class ImageHolder extends ViewHolder {
        ImageView mDelete;

        LoadableImageView mImage;

        TextView mName;

        public ImageHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        protected void createViewHolderAction(View view) {
            mDelete = (ImageView) itemView.findViewById(R.id.view_upload_evidence_delete);
            mImage = (LoadableImageView) itemView.findViewById(R.id.view_upload_evidence_image);
            mName = (TextView) itemView.findViewById(R.id.view_upload_evidence_name);
        }

        @Override
        public void bindViewHolderAction(final int position) {
            // A missing or empty list leaves nothing to bind.
            if (getArrayList() == null || getArrayList().size() <= 0) {
                return;
            }
            File file = getArrayList().get(position);
            // A null entry leaves the tile's views as the layout or an earlier bind left them.
            if (file == null) {
                return;
            }
            mName.setText(file.getName());
            // The image is loaded from the file's absolute path.
            mImage.load(file.getAbsolutePath());
            // The position is read when the button is tapped, so it stays current after entries
            // are removed.
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = getAdapterPosition();
                    // getAdapterPosition is negative (NO_POSITION) when the holder has no current
                    // position, for example while it is being removed, and such taps are ignored.
                    if (mIEvidenceClickListener != null && current >= 0) {
                        mIEvidenceClickListener.onDelete(current);
                    }
                }
            });
        }
    }

    public class AddHolder extends ViewHolder {
        View mAdd;

        public AddHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        protected void createViewHolderAction(View view) {
            mAdd = itemView.findViewById(R.id.view_upload_evidence_add);
        }

        /**
         * Nothing to bind: the add tile is static, and its tap goes through the adapter's
         * onItemClick.
         */
        @Override
        public void bindViewHolderAction(int position) {

        }

    }

    public void removeItem(int position) {
        // Out-of-range positions and a missing list are ignored.
        if (getArrayList() == null || position < 0 || position >= getArrayList().size()) {
            return;
        }
        getArrayList().remove(position);
        // Only the removed row is notified, so RecyclerView can animate the shift of the rows
        // after it.
        notifyItemRemoved(position);
    }

    public interface IEvidenceClickListener {
        void onAdd();

        void onPreview(int position);

        void onDelete(int position);
    }

    public void setIEvidenceClickListener(IEvidenceClickListener l) {
        mIEvidenceClickListener = l;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }
}
