/*
 * RecyclerView adapter that lists album entries, each row showing a cover image, a name and an
 * item count. setDatas stores the list by reference and refreshes the whole view. Each inflated
 * row gets this adapter as its click listener, and binding stores the AlbumItem as the row's tag
 * so onClick can hand it to the registered OnItemClickListener. onContextDestroy empties and drops
 * the list, after which the adapter reports zero items.
 */
package android.alibaba.support.base.activity.toolbox.adapter;

import android.alibaba.support.base.activity.toolbox.data.model.AlbumItem;
import android.alibaba.support.imaging.view.ImagePickerImageLoadView;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;

import java.util.List;

public class MultiAlbumAdapter extends RecyclerView.Adapter<MultiAlbumAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;

    private List<AlbumItem> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public MultiAlbumAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag is the AlbumItem stored by onBindViewHolder, so the listener gets the entry
            // for the row that was tapped.
            mOnItemClickListener.onItemClicked(view, (AlbumItem) view.getTag());
        }
    }

    public void onContextDestroy() {
        if (mDatas != null) {
            // This empties the same list instance passed to setDatas, so the caller's list is
            // emptied too.
            mDatas.clear();
            mDatas = null;
        }
    }

    public void setDatas(List<AlbumItem> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AlbumItem item = mDatas.get(position);
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (item == null) {
            return;
        }

        holder.itemView.setTag(item);

        Uri contentUri = item.contentUri;
        // The content URI, as a string, is used when present; otherwise getData() supplies the
        // image source.
        if (contentUri != null) {
            holder.mImageView.load(contentUri.toString());
        } else {
            holder.mImageView.load(item.getData());
        }

        if (item.getBucketName() == null) {
            holder.mNameText.setText(mContext.getString(R.string.common_album));
        } else {
            holder.mNameText.setText(item.getBucketName());
        }

        // String.valueOf matters here because setText(int) would treat the count as a string
        // resource id.
        holder.mCountText.setText(String.valueOf(item.getCount()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_album, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(this);

        return holder;
    }

    @Override
    public int getItemCount() {
        // The list is null before setDatas and after onContextDestroy, and both cases give an
        // empty list.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, AlbumItem data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImagePickerImageLoadView mImageView;
        TextView mNameText;
        TextView mCountText;

        public ViewHolder(View itemView) {
            super(itemView);

            mImageView = (ImagePickerImageLoadView) itemView.findViewById(R.id.item_image);
            mNameText = (TextView) itemView.findViewById(R.id.item_name);
            mCountText = (TextView) itemView.findViewById(R.id.item_count);
        }
    }

}
