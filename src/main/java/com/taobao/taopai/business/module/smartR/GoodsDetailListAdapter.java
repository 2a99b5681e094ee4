/*
 * Binds the PublishModel's goods details to list rows, one row per detail. Every row's image uses
 * one rounded-corner ImageOptions, built in the constructor.
 */
package com.taobao.taopai.business.module.smartR;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.share.PublishModel;

public class GoodsDetailListAdapter extends RecyclerView.Adapter<GoodsDetailViewHolder> {
    private final PublishModel model;
    private final ImageOptions imageOptions;

    public GoodsDetailListAdapter(Resources res, PublishModel model) {
        this.model = model;

        // Built once and shared by all view holders instead of being created per row.
        this.imageOptions = new ImageOptions.Builder()
                .setBorderRadius(res, R.dimen.taopai_item_filter_corner_radius)
                .build();
    }

    @Override
    public void onBindViewHolder(GoodsDetailViewHolder holder, int position) {
        // The position indexes the model directly, so it stays below getGoodsDetailCount.
        holder.onBind(model.getGoodsDetail(position));
    }

    @Override
    public GoodsDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.taopai_item_goods_detail, parent, false);
        GoodsDetailViewHolder holder = new GoodsDetailViewHolder(view);
        // Image options are applied once when the holder is created, so onBind only has to load
        // the URL.
        holder.setImageOptions(imageOptions);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Read from the model on each call; the adapter keeps no count of its own.
        return model.getGoodsDetailCount();
    }
}
