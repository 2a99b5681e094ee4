package android.alibaba.support.videoedit.adapter;

import android.alibaba.support.videoedit.model.VideoEditInfo;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of thumbnails under the trim bar, each itemW pixels wide, in the order they arrive.
 */
public class TrimVideoAdapter extends RecyclerView.Adapter<TrimVideoAdapter.TrimViewHolder> {

    private final List<VideoEditInfo> lists = new ArrayList<>();
    private final Context context;
    private final int itemW;

    public TrimVideoAdapter(Context context, int itemW) {
        this.context = context;
        this.itemW = itemW;
    }

    @Override
    public TrimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setLayoutParams(new RecyclerView.LayoutParams(itemW, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TrimViewHolder(thumb);
    }

    @Override
    public void onBindViewHolder(TrimViewHolder holder, int position) {
        holder.img.setImageBitmap(BitmapFactory.decodeFile(lists.get(position).path));
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void addItemVideoInfo(VideoEditInfo info) {
        lists.add(info);
        notifyItemInserted(lists.size() - 1);
    }

    static final class TrimViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;

        TrimViewHolder(ImageView itemView) {
            super(itemView);
            img = itemView;
        }
    }
}
