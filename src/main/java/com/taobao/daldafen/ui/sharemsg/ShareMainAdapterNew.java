/*
 * Feeds a grid of share targets, where each cell shows a target's name and icon resource. The list
 * is padded with one shared empty SharePlatform so its length is a multiple of three. getData
 * hands the list back without the entries that have no display name.
 */
package com.taobao.daldafen.ui.sharemsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.SharePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的gridview适配器
 */
public class ShareMainAdapterNew extends BaseAdapter {

    /**
     * The list length is padded up to a multiple of this.
     */
    private static final int countNum = 3;
    private LayoutInflater inflater;
    private List<SharePlatform> data;
    /**
     * One placeholder instance, reused for every padding slot and kept across setData calls.
     */
    private SharePlatform nullInfo;

    static {
        ReportUtil.track(440145770);
    }

    public ShareMainAdapterNew(Context context, List<SharePlatform> data) {
        inflater = LayoutInflater.from(context);
        setData(data);
    }

    /**
     * Copies the input, so later changes to the caller's list do not reach the grid. Padding of n
     * = 3 - size % 3 entries is added only when n < 3. For example, 7 items give n = 2 and 9
     * entries, while 6 or 0 items give n = 3 and no padding. A null input leaves an empty list.
     */
    public void setData(List<SharePlatform> data) {
        this.data = new ArrayList<SharePlatform>();
        if (data != null) {
            this.data.addAll(data);
            if (this.data != null) {
                int count = this.data.size();
                int n = countNum - count % countNum;
                if (n >= countNum) {
                } else {
                    if (nullInfo == null) {
                        nullInfo = new SharePlatform();
                    }
                    for (int i = 0; i < n; i++) {
                        this.data.add(nullInfo);
                    }
                }

            }
        }
    }


    /**
     * Keeps only entries with a non-null display name, which leaves out the padding as long as the
     * placeholder has no name.
     */
    public List<SharePlatform> getData() {
        List<SharePlatform> result = new ArrayList<SharePlatform>(data.size());
        for (SharePlatform info : data) {
            if (info.getDisplayName() != null) {
                result.add(info);
            }
        }
        return result;
    }


    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public SharePlatform getItem(int position) {
        if (data == null) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates a cell only when there is no view to reuse. It stores the ViewHolder in the
        // view's tag, so a reused cell skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_grid, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (data != null) {
            SharePlatform item = data.get(position);
            holder.textView.setText(item.getDisplayName());
            // A positive resource id sets the icon. Otherwise the image is cleared, so a recycled
            // cell does not keep the previous target's icon.
            if (item.getImg() > 0) {
                holder.imageView.setImageResource(item.getImg());
            } else {
                holder.imageView.setImageDrawable(null);
            }
        } else {
            return null;
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;

        static {
            ReportUtil.track(1922868811);
        }

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image_item);
            textView = (TextView) view.findViewById(R.id.text_item);
        }
    }


}
