/*
 * Shows a list of GIF search results, one image cell per GifModel, and reports taps to a listener
 * with the tapped position. Each bind stores the adapter position on the item view as its tag. The
 * shared onClick reads that tag back, so binding must happen before a click can report anything.
 * Each cell loads the model's thumbnail URL if it has one, or its main URL otherwise, as an
 * animated or a static image.
 */
package com.alibaba.mobileim.kit.gifseach.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.kit.gifseach.model.GifModel;

import java.util.List;

public class GifSearchAdapter extends RecyclerView.Adapter<GifSearchAdapter.ViewHolder> implements View.OnClickListener{

    private static final String TAG = "GifSearchAdapter";

    private List<GifModel> mGifList;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private Context mContext;

    public GifSearchAdapter(Context ctx, List<GifModel> gifs){
        mContext = ctx;
        mGifList = gifs;
    }

    @Override
    public GifSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.aliwx_gif_search_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The adapter is the one click handler for every item view. The position it reports comes
        // from the tag set in onBindViewHolder, not from the holder.
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * The tag holds the boxed Integer stored at bind time, so the cast unboxes it. With no
     * listener set, clicks are ignored.
     */
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(GifSearchAdapter.ViewHolder holder, final int position) {
        // The tag is refreshed on every bind, so a recycled view reports its current position and
        // not the one it was first created for.
        holder.itemView.setTag(position);
        GifModel gifModel = mGifList.get(position);
        // The thumbnail wins when it is non-empty. For example, main "a" with thumb "b" loads "b";
        // main "a" with an empty thumb loads "a".
        String main = gifModel.getMain();
        String gifThumb = gifModel.getGifThumb();
        if(!TextUtils.isEmpty(gifThumb)){
            main = gifThumb;
        }
        int isAnimated = gifModel.getIs_animated();
        if (!TextUtils.isEmpty(main)) {
            // The tag under the gif_iv key records load state: false while loading, set to true in
            // onSuccess once the image arrives.
            holder.gifView.setTag(R.id.gif_iv, false);
            holder.gifView.setDefaultImageResId(R.drawable.aliwx_default_image);
            holder.gifView.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
                @Override
                public void onSuccess(ImageView imageView, String url, Drawable drawable, boolean fromCache, Object[] otherParams) {
                    WxLog.d(TAG, "gifsearch onsuccess:" + url);
                    imageView.setTag(R.id.gif_iv, true);
                }
            });
            // An is_animated value of 1 loads with image type 2. Any other value, including 0,
            // loads as type 1.
            if(isAnimated == 1){//动图
                holder.gifView.setImageUrl(new IMImageViewConfig(main).setImageType(2));
            }else{
                holder.gifView.setImageUrl(new IMImageViewConfig(main).setImageType(1));
            }
        }else{
            // With no URL at all, only the placeholder is set and no image load starts.
            holder.gifView.setDefaultImageResId(R.drawable.aliwx_default_image);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, not as an error.
        return mGifList == null?0:mGifList.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        WXNetworkImageView gifView;
        public ViewHolder(View itemView) {
            super(itemView);
            gifView = (WXNetworkImageView)itemView.findViewById(R.id.gif_iv);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * The item ID is simply the position, so IDs change when items move.
     */
    public long getItemId(int position) {
        return position;
    }
}
