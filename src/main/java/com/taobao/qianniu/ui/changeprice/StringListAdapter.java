/*
 * Fills a list with one row per trade rule, each row built in code as a 48dp picture beside two
 * stacked texts: the name and the rule description. Rows are reused through a holder kept in the
 * row's tag.
 */
package com.taobao.qianniu.ui.changeprice;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The price rules an order change hits, one row each: the item's picture, its name with the
 * original price, and the rule.
 */
public class StringListAdapter extends BaseAdapter {

    /** One rule row. */
    public static class TradeRule {
        public String name;
        public String ruleDesc;
        public String imgPic;
    }

    /**
     * Never null: a null constructor argument becomes an empty list, so getCount is 0 instead of
     * failing.
     */
    private final List<TradeRule> data;

    public StringListAdapter(List<TradeRule> data) {
        this.data = data == null ? new ArrayList<TradeRule>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TradeRule getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // The first time a row is made, its views are built once and the holder is stored in the
        // tag; recycled rows reuse them.
        if (convertView == null) {
            holder = new RowHolder(parent.getContext());
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        TradeRule rule = getItem(position);
        // All three fields are set on every call, so a recycled row never keeps another rule's
        // text or picture.
        holder.name.setText(rule.name);
        holder.rule.setText(rule.ruleDesc);
        ImageLoaderUtils.displayImage(rule.imgPic, holder.picture);
        return convertView;
    }

    private static class RowHolder {
        final LinearLayout root;
        final ImageView picture;
        final TextView name;
        final TextView rule;

        RowHolder(Context context) {
            // Converts dp to px by hand; with density 2.0 the padding is 16px and the picture 96px
            // square.
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (8 * density);
            int pictureSize = (int) (48 * density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(picture, new LinearLayout.LayoutParams(pictureSize, pictureSize));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            name = new TextView(context);
            rule = new TextView(context);
            texts.addView(name);
            texts.addView(rule);
            // Width 0 with weight 1 makes the text column take all width the picture leaves.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
