/*
 * Fills one goods row with its picture, title and price, and shows a whole-number price without
 * its decimal part.
 */
package com.taobao.taopai.business.module.smartR;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.request.share.GoodsDetail;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.util.NumberUtil;

public class GoodsDetailViewHolder extends RecyclerView.ViewHolder {
    public GoodsDetailViewHolder(View itemView) {
        super(itemView);
    }

    public void onBind(GoodsDetail detail) {
        Resources res = itemView.getResources();
        ImageView iv = itemView.findViewById(R.id.tp_goods_img);
        ImageSupport.setImageUrl(iv, detail.picUrl);

        TextView descView = itemView.findViewById(R.id.tp_goods_des);
        descView.setText(detail.title);

        TextView priceView = itemView.findViewById(R.id.tv_goods_price);

        String price = detail.price;
        // NaN is passed as the fallback for a price that cannot be parsed.
        float fp = NumberUtil.parseFloat(price, Float.NaN);
        // Example: "12.00" parses to 12.0 and is shown as "12", while "12.50" is not whole and
        // keeps its original text.
        if (NumberUtil.isIntegerValue(fp)) {
            price = Integer.toString((int)fp);
        }

        // The price string is inserted into a pattern resource, which adds the surrounding text.
        priceView.setText(res.getString(R.string.taopai_price_pattern, price));
    }

    public void setImageOptions(ImageOptions imageOptions) {
        // Targets the same image view that onBind loads; the adapter calls this once, when the
        // holder is created.
        View view = itemView.findViewById(R.id.tp_goods_img);
        ImageSupport.setImageOptions((ImageView) view, imageOptions);
    }
}
