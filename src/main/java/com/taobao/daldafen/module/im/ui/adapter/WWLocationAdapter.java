/*
 * Feeds an AdapterView with AMap PoiItem results, showing each point's title and snippet and
 * marking the single row whose index equals selectPosition. Rows are recycled through a ViewHolder
 * kept in the convertView tag, and the selected index starts at 0, so the first result is marked
 * until the caller changes it.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.amap.api.services.core.PoiItem;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class WWLocationAdapter extends BaseAdapter {

    private List<PoiItem> pois;
    private int selectPosition = 0;
    private LayoutInflater mInflater;

    static {
        ReportUtil.by(1130996308);
    }

    public WWLocationAdapter(Context context, List<PoiItem> pois) {
        this.pois = pois;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the index; the mark moves when rows are next drawn, such as after
     * notifyDataSetChanged.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public int getCount() {
        return pois == null ? 0 : pois.size();
    }

    @Override
    public PoiItem getItem(int position) {
        // Gives null for a negative index, an index past the end or a null list, so getView skips
        // filling the texts instead of throwing.
        if (position > -1 && pois != null && position < pois.size()) {
            return pois.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ww_location_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem poiItem = getItem(position);
        if (poiItem != null) {
            holder.name.setText(poiItem.getTitle());
            holder.addressTextView.setText(poiItem.getSnippet());
        }

        // Checked on every row, including one with no item, so a reused view never keeps a mark
        // from its earlier position.
        if (selectPosition == position) {
            holder.markImage.setVisibility(View.VISIBLE);
        } else {
            holder.markImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {

        TextView name;
        TextView addressTextView;
        ImageView markImage;

        static {
            ReportUtil.by(-2032794335);
        }

        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.ww_location_name);
            addressTextView = (TextView) convertView.findViewById(R.id.ww_location_add);
            markImage = (ImageView) convertView.findViewById(R.id.ww_location_mark);
        }
    }
}
